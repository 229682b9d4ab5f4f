/*
 * Main screen of the prayer-times app: it reads the chosen city number and name from default
 * shared preferences, looks up today's row through DBAdapter, and fills the time, hadith, city and
 * date views. vakit_doldur is the central step, called from onCreate, onResume and the copy task's
 * onPostExecute. When it finds no row it starts CopyDatabaseTask once, guarded by kopyalandi, and
 * the task calls vakit_doldur again on the UI thread. Settings and the monthly list are opened for
 * a result, and returning from either shows the interstitial ad if it has loaded.
 */
package com.elrilin.imsakiye2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends Activity {
	
			SharedPreferences mSharedPrefs = null;
			private InterstitialAd interstitialAd;
			/**
			 * Set on the first empty lookup so the copy task runs at most once per activity
			 * instance. Without it, an empty result after the copy would start the task again from
			 * onPostExecute and keep looping.
			 */
			boolean kopyalandi = false;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	 interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	        AdRequest adRequest = new AdRequest.Builder().build();
	        // The same request is reused for the banner below; the interstitial is only shown
	        // later, in onActivityResult.
	        interstitialAd.loadAd(adRequest);
	    setContentView(R.layout.activity_main);
		AdView adView = this.findViewById(R.id.adView);
	    adView.loadAd(adRequest);
	    
	      
	    TextView tv = findViewById(R.id.tv); 
	    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/comic.ttf");  
	    tv.setTypeface(font);  
	    TextView tv1 = findViewById(R.id.tv1); 
	    tv1.setTypeface(font);  
	    TextView tv_il = findViewById(R.id.il_adi); 
	    tv_il.setTypeface(font);   
	    TextView hds = findViewById(R.id.hadis); 
	    hds.setTypeface(font);   
	    TextView trh1 = findViewById(R.id.tarih); 
	    trh1.setTypeface(font);   
	    // '0' is the default when no city has been chosen yet, since Preferences stores numbers
	    // starting at '1'. With no city, the settings screen opens instead of a lookup.
	    String il = mSharedPrefs.getString("il","0");
	    String il_adi = mSharedPrefs.getString("il_adi","Ayarlardan Şehir Seçiniz");
	    String trh = (String) DateFormat.format("yyyy-MM-dd", new Date());
	    if (il=="0") {
		   set_open(null);
	    }else{
	    	vakit_doldur(il,trh,il_adi);
	    }
	  }
	  protected void onActivityResult(int requestCode,int resultCode,Intent data)
	  {
	    // Both child screens are started with request code 1 and the code is not checked, so the
	    // ad appears after returning from either one, provided loading has finished.
	    if(interstitialAd.isLoaded()) 
	      interstitialAd.show();
	    super.onActivityResult(requestCode, resultCode, data);
	  }
	  
	   protected void onResume() {
		    // Re-reads the preferences so a city picked in Preferences shows at once. On first
		    // launch this runs right after onCreate, so vakit_doldur is called twice.
		    String il = mSharedPrefs.getString("il","0");
		    String il_adi = mSharedPrefs.getString("il_adi","Ayarlardan Şehir Seçiniz");
		    String trh = (String) DateFormat.format("yyyy-MM-dd", new Date());
		    vakit_doldur(il,trh,il_adi);
		   super.onResume();
		  }
	    /**
	     * If no row exists for this city and day, the task copies the bundled database, once per
	     * screen, and calls this method again when it finishes.
	     */
	    public void vakit_doldur(String il,String gun,String il_adi) {
	    	DBAdapter db = new DBAdapter(this);
		    db.open();
		    Cursor c = db.gunluk_Getir(il,gun);
		    // With an empty result, the zero count is shown and the copy task refills the screen
		    // when it ends.
		    if (c.getCount()==0) {
			      if (!kopyalandi) {
			      kopyalandi = true;
			      CopyDatabaseTask copyTask = new CopyDatabaseTask();
			      copyTask.execute();
			      }
			    	TextView tv = findViewById(R.id.tv);
			    	tv.setText("Kayıt Bulunmadı:"+String.valueOf(c.getCount()));
			    	c.close();
			    
			}else {
			    	TextView tv = findViewById(R.id.tv);
			    	tv.setText("");
		    	if (c != null ) {
				    if  (c.moveToFirst()) {
				        do {
				        	// imsak and aksam are drawn in yellow through Html.fromHtml; the other
				        	// four are plain lines, giving six lines per row.
				        	tv.append(Html.fromHtml("<font color='#FCE827'>"+saat_text(c.getString(c.getColumnIndex("imsak")))+"</font> <br>"));
				        	tv.append(saat_text(c.getString(c.getColumnIndex("gunes")))+"\n");
				        	tv.append(saat_text(c.getString(c.getColumnIndex("oglen")))+"\n");
				        	tv.append(saat_text(c.getString(c.getColumnIndex("ikindi")))+"\n");
				        	tv.append(Html.fromHtml("<font color='#FCE827'>"+saat_text(c.getString(c.getColumnIndex("aksam")))+"</font> <br>"));
				        	tv.append(saat_text(c.getString(c.getColumnIndex("yatsi"))));
				        }while (c.moveToNext());
				    }

				    // One random hadith and its source go under the times. The cursor is moved to
				    // its first row without a check, so the table is expected to hold at least one
				    // row.
				    Cursor h = db.hadis_getir();
				    if (h != null ) {
					    h.moveToFirst();
				    	TextView Hds = findViewById(R.id.hadis);
						Hds.setText(Html.fromHtml(h.getString(h.getColumnIndex("HADIS"))+" <br> <br> "+ "Kaynak :"+h.getString(h.getColumnIndex("KAYNAK"))));
						h.close();
				    }
			    }
	
		    c.close();
	    	TextView tv_il = findViewById(R.id.il_adi);
		    tv_il.setText(il_adi);
	    	
	    	TextView tarih = findViewById(R.id.tarih);
	    	// gun is "yyyy-MM-dd", so tarih_parca holds {year, month, day}, and the date is
	    	// shown as dd.MM.yyyy.
	    	String[] tarih_parca = gun.split("-");
	    	String yeni_tarih = tarih_parca[2]+"."+tarih_parca[1]+"."+tarih_parca[0];
	    	// Day number shown after "Ramazan": in month 6 it is the day minus 17, otherwise 13
	    	// plus the day. So month 06 day 28 gives 11, and month 07 day 05 gives 18.
	    	long fark = 0;
	    	if (Integer.valueOf(tarih_parca[1])==6){
	    		fark  = Integer.valueOf(tarih_parca[2]) - 17;
	    	}else{
	    		fark  =  13+Integer.valueOf(tarih_parca[2]);
	    	}
	    	
	    	tarih.setText(yeni_tarih+" - Ramazan ("+String.valueOf(fark)+")");
		    }
		    db.close();
		  
	    }
	  
	  /**
	   * Pads the trimmed time with '00', turns the space into a colon and keeps the last five
	   * characters: '4 05' becomes '004:05' and then '04:05', while '12 30' becomes '12:30'. At
	   * least three characters must remain after trimming, or the substring start goes negative.
	   */
	  public String saat_text(String text) {
		  String st="00"+text.trim().replace(" ", ":");
		  return st.substring(st.length()- 5,st.length());
	  }

	  public Boolean isFileExsist(String filepath) {
		    File file = new File(filepath);
		    return file.exists();
	  }
	  /**
	   * Steps a copy of startDate forward one day at a time while it is before endDate, so the
	   * result is 0 when start is on or after end. The caller's calendars are left unchanged.
	   */
	  public static long daysBetween(Calendar startDate, Calendar endDate) { 
		    Calendar date = (Calendar) startDate.clone(); 
		    long daysBetween = 0; 
		    while (date.before(endDate)) { 
		        date.add(Calendar.DAY_OF_MONTH, 1); 
		        daysBetween++; 
		    } 
		    return daysBetween; 
		}	  
    public void set_open(View v) {
        Intent intent = new Intent(this, Preferences.class);
        startActivityForResult(intent, 1);    
    }
    public void aylik_open(View v) {  //Aylık açı
        Intent intent = new Intent(this, Monthly.class);
        startActivityForResult(intent, 1);
    }

	  public void cikis(View arg0) { //Çıkış
			AlertDialog.Builder builder;	
			builder = new AlertDialog.Builder(this);
    		builder.setTitle("Çıkış");
    		builder.setMessage("Programı Kapatmak İster Misiniz?");
	 
    		builder.setPositiveButton("Evet",
    	                          new DialogInterface.OnClickListener() 
    	                {
    	                public void onClick(DialogInterface dialog, int which) 
    	                {
    	                 dialog.dismiss();
    	                 finish();
    	                }
    	        });
	 
    		builder.setNegativeButton("Hayır",
    	                          new DialogInterface.OnClickListener() 
    	                {
    	                public void onClick(DialogInterface dialog, int which) 
    	                {
    	                dialog.dismiss();
    	                }
    		});
	 
    		builder.create();
    		builder.show();
	}
	 /**
	  * Maps the four ad request error codes to short English text; any other code gives an empty
	  * string.
	  */
	 private String getErrorReason(int errorCode) {
		    String errorReason = "";
		    switch(errorCode) {
		    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
		        errorReason = "Internal error";
		        break;
		    case AdRequest.ERROR_CODE_INVALID_REQUEST:
		        errorReason = "Invalid request";
		        break;
		    case AdRequest.ERROR_CODE_NETWORK_ERROR:
		        errorReason = "Network Error";
		        break;
		    case AdRequest.ERROR_CODE_NO_FILL:
		        errorReason = "No fill";
		        break;
		    }
		    return errorReason;
		  }

	 /**
	  * Replaces the hadith view's text with a fixed prayer; the next vakit_doldur that finds a row
	  * puts a hadith back.
	  */
	 public void dua(View v) {
		 TextView Hds = findViewById(R.id.hadis);
			Hds.setText("Allah’ım! Senin rızan için oruç tuttum, Sana inandım, Sana güvendim, Senin rızkınla orucumu açtım, hamdolsun verdiğin nimetlere, sağlık ve afiyete. \n Ey bağışlaması bol Rabb’im! Beni, ailemi, milletimi, devletimi, ve bütün inananları koru, rahmetini ve yardımını esirgeme üzerimizden, bizlere yaşama sevinci ver. Her türlü güçlüğe karşı dayanma gücü ver, Senin her şeye gücün yeter. Amin.");
}

	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	cikis(null);
	        	// the confirmation dialog decides whether to finish
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	  
	  /**
	   * Runs the asset copy off the UI thread and then refreshes the screen. As an inner class it
	   * reads the activity's preferences and calls its methods.
	   */
	  class CopyDatabaseTask extends AsyncTask<Void, Void, Void> {
		  TextView tv; 
		    @Override
		    protected void onPreExecute() {
		      super.onPreExecute();
		 
		    }
		 
		    @Override
		    protected Void doInBackground(Void... arg0) {
		    	ContextWrapper cw = new ContextWrapper(getApplicationContext());
		    	// Turns the files directory into the databases directory: '<app dir>/files'
		    	// becomes '<app dir>/databases/', where SQLiteOpenHelper keeps imsakiye_sql.
		    	String DB_PATH=cw.getFilesDir().getAbsolutePath()+"/databases/";
		    	DB_PATH=DB_PATH.replace("/files","");
		    	String DB_NAME="imsakiye_sql";
		        // The copy happens only when the database file already exists, so it overwrites
		        // the file the helper created. If the file is absent, only a log line is written.
		        if (isFileExsist(DB_PATH+DB_NAME)) {
		            Log.d("database", "New database is being copied to device!");
		            byte[] buffer = new byte[1024];
		            OutputStream myOutput = null;
		            int length;
		            try {
		             InputStream myInput =     getBaseContext().getAssets().open(DB_NAME);
		             myOutput = new FileOutputStream(DB_PATH+DB_NAME);
		             // read returns -1 at the end, which stops the loop. Each pass writes only the
		             // bytes actually read into the 1024-byte buffer.
		             while((length = myInput.read(buffer))>0){
		               myOutput.write(buffer, 0, length);
		             }
		             myOutput.close(); 
		             myOutput.flush();
		             myInput.close();
		             Log.d("database", "New database has been copied to device!");
		            }catch (IOException e) {
		             Log.d("database", DB_PATH+" : "+e.getMessage().toString());	          
		             }
		           }else{
				      Log.d("database", "mevcut değil:"+DB_PATH+DB_NAME);	        	   
		           }
		      return null;
		    }
		 
		    @Override
		    protected void onPostExecute(Void result) {
		      super.onPostExecute(result);
			    // Re-runs the lookup on the UI thread with current preferences and today's date.
			    // kopyalandi is already true, so an empty result will not start another copy.
			    String il = mSharedPrefs.getString("il","0");
			    String il_adi = mSharedPrefs.getString("il_adi","Ayarlardan Şehir Seçiniz");
			    String trh = (String) DateFormat.format("yyyy-MM-dd", new Date());
		    	vakit_doldur(il,trh,il_adi);
		    }
  }
}
