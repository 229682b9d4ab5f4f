/*
 * Drives the app as a user would and prints each screen's labelled texts to standard output;
 * AppTest also reuses its helpers. start() builds MainActivity, then after each press lets
 * background work finish and, if the activity asked for a child screen, runs that screen and hands
 * back a cancelled result. The static executor is shared by every helper, so pauseTasks must run
 * before settle.
 */
package com.elrilin.imsakiye2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android does at launch (MainActivity, the manifest's launcher), under
 * Robolectric, and prints what each screen shows. Not a test: the README's start command runs it.
 * -Dcity=N picks city N on the settings screen; -Dpress=Aylık,Dua clicks those main-screen buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Replaced on every pauseTasks call; AppTest reads it directly.
     */
    static PausedExecutorService background;

    /** Background tasks wait in a queue of this run's own until settle() lets them run. */
    static void pauseTasks() {
        background = new PausedExecutorService();
        // AsyncTask work now waits in this executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void start() {
        pauseTasks();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        openAsked(main);
        show(main.get());
        for (String word : System.getProperty("press", "").split(",")) {
            // An unset property splits into a single empty word, which is skipped.
            if (word.isEmpty()) continue;
            click(main.get(), word);
            settle();
            openAsked(main);
            show(main.get());
        }
    }

    /** Opens the screen that the activity asked for, lets the user act there, and returns. */
    static void openAsked(ActivityController<MainActivity> main) {
        IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
        if (asked == null) return;
        // Pausing and stopping the parent mirrors Android covering it with the child; restart and
        // resume follow once the child is gone.
        main.pause().stop();
        // Any screen other than Preferences is taken to be Monthly.
        ActivityController<? extends Activity> child = asked.intent.getComponent().getClassName().equals(
                Preferences.class.getName()) ? Robolectric.buildActivity(Preferences.class, asked.intent).setup()
                : Robolectric.buildActivity(Monthly.class, asked.intent).setup();
        String city = System.getProperty("city");
        Spinner spinner = child.get().findViewById(R.id.spinner1);
        // The city number is 1-based: -Dcity=34 selects position 33.
        if (spinner != null && city != null) spinner.setSelection(Integer.parseInt(city) - 1);
        settle();
        show(child.get());
        // Only the settings screen has the spinner, so it gets Kaydet, and Monthly gets Kapat.
        click(child.get(), spinner != null ? "Kaydet" : "Kapat");
        child.pause().stop().destroy();
        main.restart();
        // Always RESULT_CANCELED, whatever the child screen set.
        shadowOf(main.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        main.resume();
        settle();
    }

    /** Lets queued background tasks and their results run a bounded number of rounds. */
    static void settle() {
        // Three rounds, because a result handled on the main looper may queue another task; work
        // queued after the third round stays in the queue.
        for (int i = 0; i < 3; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void click(Activity activity, String word) {
        find(activity.getWindow().getDecorView(), word).performClick();
    }

    static View find(View view, String word) {
        // Matches only the full text and returns the first hit depth-first. Null means no match,
        // in which case click throws NullPointerException.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        // Starts at the content view, so window decoration is not printed.
        print(activity.findViewById(android.R.id.content));
    }

    static void print(View view) {
        // Spinner and ListView are ViewGroups, so they are checked before the generic ViewGroup
        // branch would walk their children.
        if (view instanceof Spinner) {
            System.out.println("spinner1: " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Builds every adapter row with a fresh view, not only the rows on screen.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder line = new StringBuilder();
                texts(list.getAdapter().getView(i, null, list), line);
                System.out.println(line);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText().toString().replace("\n", " | "));
        }
    }

    static void texts(View view, StringBuilder line) {
        // Each TextView's text is followed by a space, so a row ends in a trailing space, as
        // AppTest expects.
        if (view instanceof TextView) line.append(((TextView) view).getText()).append(' ');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), line);
        }
    }
}
