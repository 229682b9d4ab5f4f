/*
 * Settings screen where the user picks a city from the iller array in a spinner. Each selection is
 * written at once to default shared preferences as il (position plus one), il_adi (the item text)
 * and trh (today as yyyy-MM-dd); MainActivity and Monthly read these keys. start_alarm and
 * stop_alarm schedule and cancel repeating starts of MyService through AlarmManager.
 */
package com.elrilin.imsakiye2014;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class Preferences extends Activity {
	  AlarmManager alarm_mgr;
	  
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_preferences);
	    AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

	    Spinner spinner = findViewById(R.id.spinner1);
	    ArrayAdapter<CharSequence> adapter =  ArrayAdapter.createFromResource(this,
	                R.array.iller, R.layout.spinnera);
	    spinner.setAdapter(adapter);
	    SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    String il_no = mSharedPrefs.getString("il","0");
	    // Stored numbers are spinner positions plus one, so one is subtracted to restore the last
	    // choice.
	    spinner.setSelection(Integer.valueOf(il_no)-1);
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view,
	                    int i, long l) {
	            	// Positions start at 0 and city numbers at 1: the third item gives il '3'.
	            	String il =String.valueOf(i+1);
	            	String il_adi = adapterView.getItemAtPosition(i).toString();
	        		String trh = (String) DateFormat.format("yyyy-MM-dd", new Date());
	        		SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	        		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
	        		mPrefsEditor.putString("il", il);
	        		mPrefsEditor.putString("il_adi", il_adi);
	        		mPrefsEditor.putString("trh", trh);
	        		// commit writes synchronously, so MainActivity.onResume sees the new city once
	        		// this screen closes.
	        		mPrefsEditor.commit();

	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               return;
	            }
	        });
	  }

	  public void start_alarm() {  //Alarm başlangıcı
		  SharedPreferences settings=getSharedPreferences("xmlFile",MODE_PRIVATE);
		  // UpdateFrequency is in minutes, default 10. Multiplying by 1000*60 gives milliseconds,
		  // so 10 becomes 600000 ms between starts, with the first start due immediately.
		  int UpdateFreq = settings.getInt("UpdateFrequency", 10);
	    	Intent i = new Intent(getBaseContext(), MyService.class); 
	        // stop_alarm builds an intent with the same target and request code, so its
	        // PendingIntent matches this one and cancel removes the alarm.
	        PendingIntent pending_intent = PendingIntent.getService(getBaseContext(), 159753, i, 0);  
	    	alarm_mgr = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
	    	alarm_mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(),UpdateFreq*1000*60 , pending_intent);
	  }

	  public void stop_alarm() {
	    	Intent i = new Intent(getBaseContext(), MyService.class); 
	        PendingIntent pending_intent = PendingIntent.getService(getBaseContext(), 159753, i, 0);  
	    	alarm_mgr = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
	    	alarm_mgr.cancel(pending_intent);
	    	
		    Intent intent = new Intent(this, MyService.class);
		    stopService(intent);

	  }

	  public void save_settings(View v) {
		  SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		  SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		  // The city was already committed on selection, so this commit carries nothing new and
		  // the call only closes the screen.
		  mPrefsEditor.commit();
	      finish();
	  }
	  public void kapat(View v) {  //geri çıkış
	        finish();
	    }
}
