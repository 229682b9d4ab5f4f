/*
 * Service started by the repeating alarm that Preferences sets. Each onStart calls
 * send_notificate, which starts a new thread, and writes a log line. Binding returns null, and
 * onUnbind stops the service.
 */
package com.elrilin.imsakiye2014;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyService extends  Service {
	
	
		    @Override
	    public void onStart(Intent intent, int startId) {             
	    		send_notificate();
	    	   Log.d("İmsakiye","Service_OK");
		    }

			@Override
			public IBinder onBind(Intent intent) {return null;}

		    @Override
		    public boolean onUnbind(Intent intent) { 
		        Intent servIntent = new Intent(this, MyService.class);
		        stopService(servIntent);
		        return super.onUnbind(intent);
		    }
	public String get_json(String Url) {
		return Url;
    }
	
    public void send_notificate() {
	    Thread thread = new Thread() {
	        @Override
	        public void run() {
	        }
	    };
	    thread.start();	 
    }		
		
		  
}
