/*
 * Waits for a countdown whose length is chosen in the preferences, then asks AlarmManager to start
 * Dont_Touch_Phone_AlarmService one second later. onCreate reads the delay index and keeps the
 * application context in a static field. Each onStartCommand cancels any running countdown and
 * starts a new one, and onDestroy cancels the countdown.
 */
package com.king.phonesecurity.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class Dont_Touch_Phone_Service extends Service {

	boolean isRunning = false;
	private static final String TAG = "MyService";
	
	static Context context;
	static CountDownTimer cTimer;
	static boolean alarmScheduled;
	static PendingIntent pendingIntent;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	static int s_sound;
	static int TIMER_POS;
	 /**
	  * Countdown lengths in seconds: 5, 10 and 30 seconds, then 1, 5, 10 and 15 minutes. TIMER_POS
	  * picks one, and its default of 3 gives 60 s.
	  */
	 static int []startIntervals= {5 ,10 , 30 , 60 , 300 , 600 , 900 };
	

	@Override
	public void onCreate() {
		Log.i(TAG, "Service onCreate");
		
		 context = getApplicationContext();
		isRunning = true;
		  share= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
	      
	      s_sound = share.getInt("DONT_TOUCH_PHONE_SOUND", 1);
	      TIMER_POS  = share.getInt("DONT_TOUCH_PHONE_SECONDS", 3);
	}	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Service onStartCommand");
	   
		// cTimer is static, so cancelling it first keeps repeated start commands from running two
		// countdowns at once.
		if(cTimer != null) {
			cTimer.cancel();
		}
		reverseTimer(startIntervals[TIMER_POS]);
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "Service onBind");
		return null;
	}

	
	// Counts down the given seconds, then schedules the alarm service
	  public void reverseTimer(int Seconds) {
	        
	        // The extra 1000 ms lengthens the countdown, so 60 seconds becomes 61000 ms and
	        // onFinish comes about 61 s after the start.
	        final int millis = (Seconds * 1000) + 1000 ;
			     cTimer = new CountDownTimer(millis, 1000){
	            public void onTick(long millisUntilFinished){
	                // Splits the remaining time into mm:ss for the log tag; for example, 75000 ms
	                // gives "01:15".
	                int seconds = (int) (millisUntilFinished / 1000);
	                int minutes = seconds / 60;
	                seconds = seconds % 60;
	              
	                 Log.e(String.format("%02d", minutes) + ":" + String.format("%02d", seconds), "Timer is Running.");
	               
	            }

				
	            public void onFinish() {
	                
	            	// Uses the static context set in onCreate, which runs before any start command
	            	// can begin a countdown.
	            	Intent myIntent = new Intent(Dont_Touch_Phone_Service.context , Dont_Touch_Phone_AlarmService.class);
	            	 
		               pendingIntent = PendingIntent.getService(Dont_Touch_Phone_Service.context, 0, myIntent, 0);
		               AlarmManager alarmManager = (AlarmManager) Dont_Touch_Phone_Service.context.getSystemService(Context.ALARM_SERVICE);
		               Calendar calendar = Calendar.getInstance();
		               calendar.setTimeInMillis(System.currentTimeMillis());
		               calendar.add(Calendar.SECOND, 1);
		               Log.e("Msg","time finish..");
		               // RTC_WAKEUP wakes the device at the wall-clock time one second from now,
		               // and the PendingIntent then starts the alarm service.
		               alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		              

		               alarmScheduled = true;
		               
	            }
				

	        }.start();

	    
	    }
	
	
	@Override
	public void onDestroy() {
		isRunning = false;
		// Disarming during the countdown must not schedule the alarm service afterwards.
		if(cTimer != null) {
			cTimer.cancel();
		}
		Log.i(TAG, "Service onDestroy");
	}
}
