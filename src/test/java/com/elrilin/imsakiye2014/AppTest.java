/*
 * Exercises the app's screens under Robolectric against a real SQLite file and default shared
 * preferences set by hand. Each test stores a city code and name with city(), optionally builds
 * tables with db() and adds day rows with row(), then builds an activity and reads its views.
 * Before each test, AsyncTasks are held in StartApp's paused executor, so a test decides when
 * background work runs by calling StartApp.settle(). Buttons are pressed through StartApp.click,
 * which finds a view by its exact text.
 */
package com.elrilin.imsakiye2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Today's date in the same yyyy-MM-dd form the tests store in the gun column, so a row
     * inserted with it is the one the main screen shows for today.
     */
    final String today = (String) DateFormat.format("yyyy-MM-dd", new Date());

    @Before
    public void pauseTasks() {
        // Runs before every test so each gets a fresh, empty task queue; StartApp.settle would
        // fail on a null executor without it.
        StartApp.pauseTasks();
    }

    void city(String il, String name) {
        // commit writes synchronously, so the activity built right after already reads both keys.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("il", il).putString("il_adi", name).commit();
    }

    /** The app's own database, with the table DBAdapter makes and one hadith. */
    SQLiteDatabase db() {
        // Lets DBAdapter create the database file first; flags 0 opens read-write without
        // creating, so openDatabase would fail on a missing file.
        new DBAdapter(app).open().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("imsakiye_sql").getPath(), null, 0);
        // Plain create table throws if the table already exists, so this only works while
        // DBAdapter's open does not make ramazan_hadis.
        db.execSQL("create table ramazan_hadis (HADIS text, KAYNAK text)");
        // A single hadith, so whichever row the main screen picks is this one.
        db.execSQL("insert into ramazan_hadis values (?, ?)", new Object[] {"Oruç bir kalkandır.", "Buhârî"});
        return db;
    }

    void row(SQLiteDatabase db, String il, String gun) {
        // Every row gets the same times; imsak is stored as '3 24' with a space, which the main
        // screen shows as 03:24.
        db.execSQL("insert into imsakiye (il, gun, imsak, gunes, oglen, ikindi, aksam, yatsi, kible)"
                + " values (?, ?, '3 24', '5:32', '13:06', '17:06', '20:39', '22:38', '')", new Object[] {il, gun});
    }

    String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTimesHadithAndRamadanDay() {
        city("34", "İstanbul");
        SQLiteDatabase db = db();
        row(db, "34", today);
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lines run imsak, gunes, oglen, ikindi, aksam, yatsi; imsak and aksam each carry a
        // trailing space.
        assertEquals("03:24 \n05:32\n13:06\n17:06\n20:39 \n22:38", text(main, R.id.tv));
        Spanned tv = (Spanned) ((TextView) main.findViewById(R.id.tv)).getText();
        ForegroundColorSpan[] marked = tv.getSpans(0, tv.length(), ForegroundColorSpan.class);
        assertEquals(2, marked.length);
        // OR-ing in 0xFF000000 forces full alpha, so the check matches #FCE827 whatever alpha the
        // span stores.
        assertEquals(Color.parseColor("#FCE827"), marked[0].getForegroundColor() | 0xFF000000);
        // The second span covers exactly the aksam time.
        assertEquals("20:39", tv.subSequence(tv.getSpanStart(marked[1]), tv.getSpanEnd(marked[1])).toString());
        // Whitespace is collapsed so line breaks between the hadith and its source do not affect
        // the match.
        assertEquals("Oruç bir kalkandır. Kaynak :Buhârî", text(main, R.id.hadis).replaceAll("\\s+", " "));
        assertEquals("İstanbul", text(main, R.id.il_adi));
        String[] d = today.split("-");
        // Only the prefix is checked because the Ramadan day number depends on the run date.
        assertTrue(text(main, R.id.tarih).startsWith(d[2] + "." + d[1] + "." + d[0] + " - Ramazan ("));
    }

    @Test
    public void ramadanDayCountsFromJuneEighteenth() {
        city("6", "Ankara");
        SQLiteDatabase db = db();
        row(db, "6", "2015-06-18");
        row(db, "6", "2015-07-01");
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly with fixed dates, since setup() only fills today's row.
        main.vakit_doldur("6", "2015-06-18", "Ankara");
        assertEquals("18.06.2015 - Ramazan (1)", text(main, R.id.tarih));
        main.vakit_doldur("6", "2015-07-01", "Ankara");
        // June has 30 days, so 18 June to 1 July is 13 days, giving day 13 + 1 = 14.
        assertEquals("01.07.2015 - Ramazan (14)", text(main, R.id.tarih));
    }

    @Test
    public void noRowCopiesTheBundledDatabase() {
        city("34", "İstanbul");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No row exists for today, so the screen shows this text while the copy waits in the
        // paused queue.
        assertEquals("Kayıt Bulunmadı:0", text(main, R.id.tv));
        StartApp.settle();
        // After three settle rounds, the copy must have left nothing queued.
        assertFalse(StartApp.background.hasQueuedTasks());
        DBAdapter db = new DBAdapter(app).open();
        Cursor days = db.aylik_Getir("34");
        // 18 to 30 June is 13 days, and 1 to 16 July is 16, so there are 29 rows.
        assertEquals(29, days.getCount());
        days.moveToFirst();
        assertEquals("18 Haz", days.getString(0));
        days.moveToLast();
        assertEquals("16 Tem", days.getString(0));
        db.close();
    }

    @Test
    public void firstStartOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no city saved, the main screen opens Preferences for a result.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Preferences.class.getName(), asked.getComponent().getClassName());
    }

    @Test
    public void settingsShowAndStoreTheCity() {
        city("35", "İzmir");
        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        Spinner spinner = prefs.findViewById(R.id.spinner1);
        assertEquals("İzmir", spinner.getSelectedItem());
        // Position 33 holds İstanbul with code 34: the code is the position plus one, as
        // StartApp's -Dcity handling also assumes.
        spinner.setSelection(33);
        // The selection listener runs on the main looper; settle lets it store il, il_adi and
        // today's trh.
        StartApp.settle();
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("34", saved.getString("il", null));
        assertEquals("İstanbul", saved.getString("il_adi", null));
        assertEquals(today, saved.getString("trh", null));
        StartApp.click(prefs, "Kaydet");
        assertTrue(prefs.isFinishing());
        // A fresh screen checks that Kapat also finishes it.
        Preferences closed = Robolectric.buildActivity(Preferences.class).setup().get();
        StartApp.click(closed, "Kapat");
        assertTrue(closed.isFinishing());
    }

    @Test
    public void monthlyListsStoredDaysInDateOrder() {
        city("34", "İstanbul");
        SQLiteDatabase db = db();
        row(db, "34", "2015-07-01");
        row(db, "34", "2015-06-28");
        // Rows are inserted out of date order, plus one for another city that must not be listed.
        row(db, "6", "2015-06-29");
        db.close();
        ActivityController<Monthly> screen = Robolectric.buildActivity(Monthly.class).setup();
        Monthly monthly = screen.get();
        assertEquals("İstanbul", text(monthly, R.id.textView1));
        ListView list = monthly.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        StringBuilder first = new StringBuilder();
        StartApp.texts(list.getAdapter().getView(0, null, list), first);
        // Row views join every TextView's text with a trailing space; the stored times appear as
        // they are, with '3 24' not reformatted.
        assertEquals("28 Haz 3 24 5:32 13:06 17:06 20:39 22:38 ", first.toString());
        assertEquals("01 Tem", ((Cursor) list.getAdapter().getItem(1)).getString(0));
        StartApp.click(monthly, "Kapat");
        assertTrue(monthly.isFinishing());
        // The cursor is taken before destroy so its state can be checked afterwards.
        SQLiteCursor shown = (SQLiteCursor) ((CursorAdapter) list.getAdapter()).getCursor();
        screen.pause().stop().destroy();
        assertTrue(shown.isClosed());
        // Destroying Monthly must close both the list's cursor and the database behind it.
        assertFalse(shown.getDatabase().isOpen());
    }

    @Test
    public void duaShowsThePrayer() {
        city("34", "İstanbul");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.click(main, "Dua");
        assertTrue(text(main, R.id.hadis).startsWith("Allah’ım! Senin rızan için oruç tuttum"));
    }

    @Test
    public void exitAsksFromButtonAndBack() {
        city("34", "İstanbul");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.click(main, "Çıkış");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Programı Kapatmak İster Misiniz?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button handling is posted to the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Back brings up the same question again, and the positive button then finishes the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void alarmStartsTheServiceUntilStopped() {
        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        prefs.start_alarm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 10 × 60 × 1000 = 600000 ms, a ten-minute repeat.
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The fired intent must resolve to a service declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        // The first message under this tag shows the service's start command ran.
        assertEquals("Service_OK", ShadowLog.getLogsForTag("İmsakiye").get(0).msg);
        prefs.stop_alarm();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void timeTextAndDaysBetween() {
        // Built without setup(), so onCreate never runs; only the methods under test are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // Trims the text and pads the hour: " 5 12 " gives "05:12".
        assertEquals("05:12", main.saat_text(" 5 12 "));
        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        assertEquals(0, MainActivity.daysBetween(start, end));
        end.add(Calendar.HOUR, 25);
        // 25 hours later counts as 2 days, not 1.
        assertEquals(2, MainActivity.daysBetween(start, end));
    }
}
