/*
 * Lists every stored day for the chosen city with its six times. It reads the city number and name
 * from default preferences, opens DBAdapter, and binds the aylik_Getir cursor to a ListView
 * through a SimpleCursorAdapter using the row layout. The database and cursor stay open for the
 * activity's life.
 */
package com.elrilin.imsakiye2014;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Monthly extends Activity {
	  DBAdapter db;
	  Cursor cursor;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_monthly);
		AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    String il_no = mSharedPrefs.getString("il","0");
	    String il_adi = mSharedPrefs.getString("il_adi","0");	    
	    TextView tv = findViewById(R.id.textView1);
	    tv.setText(il_adi);
	    db = new DBAdapter(this);
	    db.open();
	    cursor = db.aylik_Getir(il_no);
	    // Column order must match the view ids in to, position by position. _id is the
	    // day-and-month label built by the query and fills R.id.gun.
	    String[] columns = new String[] {"_id","imsak","gunes","oglen","ikindi","aksam","yatsi"};
	    int[] to = new int[] { R.id.gun,R.id.imsak,R.id.gunes,R.id.oglen,R.id.ikindi,R.id.aksam,R.id.yatsi};
	    SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(
	            this, R.layout.row,
	            cursor,columns,to,0);
	    ListView listView = findViewById(R.id.listView1);
	            listView.setAdapter(dataAdapter);
	  }

	  @Override
	  protected void onDestroy() {
	    // The list shows the cursor until the screen goes, so both are closed only here.
	    cursor.close();
	    db.close();
	    super.onDestroy();
	  }

	  public void kapat(View v) {  
        finish();
    }

}
