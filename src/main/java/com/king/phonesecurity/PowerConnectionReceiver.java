/*
 * Reacts to charger plug and unplug broadcasts. On connect, if SCREEN_CHARGE_SERVICE_ON is true
 * (the default when unset), it sets AppHelper.PowerConnection_Act and starts
 * DontTouchPhoneStopActivity in a new task. On disconnect it plays that activity's sound, but only
 * while its static instance exists.
 */
package com.king.phonesecurity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.king.phonesecurity.donttouchphone.DontTouchPhoneStopActivity;
import com.king.phonesecurity.otherclasses.AppHelper;

public class PowerConnectionReceiver extends BroadcastReceiver {
	static	PendingIntent pendingIntent;
	boolean service_on;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	
    @Override
    public void onReceive(Context context, Intent intent) {

    	 try {

			 share = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			 service_on=share.getBoolean("SCREEN_CHARGE_SERVICE_ON",true);
			 
			 if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
				{
			
			        Log.e("status", "ACTION_POWER_CONNECTED");
			     
			        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                   // Passing a null receiver registers nothing and just returns the last sticky
                   // ACTION_BATTERY_CHANGED intent, or null if there is none.
                   Intent batteryStatus = context.registerReceiver(null, ifilter);
                   
			     int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			        
			         if(batteryStatus != null) {
		                     int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		                     int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		                     // The float cast avoids integer division: level 45 with scale 100
		                     // gives 0.45.
		                     float batteryPct = level / (float)scale;
						    if(service_on)
						     {
			               AppHelper.PowerConnection_Act =true;
						     Intent dialogIntent = new Intent(context, DontTouchPhoneStopActivity.class);
						     // A receiver's context is not an activity, so starting one from here
						     // needs FLAG_ACTIVITY_NEW_TASK.
						     dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                context.startActivity(dialogIntent);
					       
						     }
			       }
			        
				    
				    
				  } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
					  
					  if(DontTouchPhoneStopActivity.d_activity!=null)
					  { 
						  DontTouchPhoneStopActivity.Play_Sound();
					  }
					  
						}
		} catch (Exception e) {
			 // Any exception, including one from a null action, is logged and dropped, so none
			 // escapes onReceive.
			 Log.e("E_ PowerConnectior",e.toString());
			
		}
        

    }
}
