/*
 * Full-screen lock view that inflates view_lock into itself, hides the system bars, loads a banner
 * ad and keeps the circle icon pulsing by chaining two zoom animations. Its stop button calls
 * App.unlock, asks DontTouchPhoneStopActivity to end its services and writes back the brightness
 * saved under CURRENT_BRIGHTNESS. It also holds helpers that write the system brightness setting
 * and take wake locks that turn the screen on or let the proximity sensor turn it off.
 */
package com.king.phonesecurity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.phonesecurity.donttouchphone.DontTouchPhoneStopActivity;

public class LockScreenViewActicity extends FrameLayout
{


	Animation zoomIn,zoomOut;
	SharedPreferences.Editor editor;
	ImageView btn_stop,circle_icon_img;

	SharedPreferences share;

	 /**
	  * All three constructors call init, so mPowerManager, the child views and share are set
	  * whether the view is built from code or from XML.
	  */
	 public LockScreenViewActicity(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init();
	    }
	 public LockScreenViewActicity(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init();
	    }

	    public LockScreenViewActicity(Context context) {
	        super(context);
	        init();
	    }
	    private GestureDetector mGestureDetector;
	    private PowerManager mPowerManager;
	    private PowerManager.WakeLock mWakeLock;

		/**
		 * Drops system brightness to 1; any exception from the settings write is swallowed so the
		 * caller carries on.
		 */
		private void dimScreen() {
			try {
		setBrightness(1);  
			} catch (Exception e) {
		
			}
		    }  

		    /**
		     * Acquires a full-brightness wake lock that also wakes the screen, keeping it in
		     * mWakeLock; mPowerManager is set by init, which every constructor runs first.
		     */
		    public void turnOnScreen(){

		        // turn on screen
		        Log.v("ProximityActivity", "ON!");
		        mWakeLock = mPowerManager.newWakeLock (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
		        mWakeLock.acquire();

		    }

		    /**
		     * The proximity wake lock turns the screen off while the proximity sensor is covered
		     * and back on when it is uncovered.
		     */
		    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public void turnOffScreen(){
		        // turn off screen
		        Log.v("ProximityActivity", "OFF!");
		        mWakeLock = mPowerManager.newWakeLock (PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
		        mWakeLock.acquire();

		    }
	 
     /**
      * Clamps the value into the setting's 0 to 255 range, so 300 is written as 255 and -5 as 0,
      * then writes it as the system-wide SCREEN_BRIGHTNESS.
      */
     public void setBrightness(int brightness) {  
       if (brightness < 0) {  
          brightness = 0;  
       } else if (brightness > 255) {  
          brightness = 255;  
        }  
    ContentResolver cResolver = getContext().getApplicationContext().getContentResolver();  
    Settings.System.putInt(cResolver,  
          Settings.System.SCREEN_BRIGHTNESS, brightness);  
      }

    AdView admob_banner_view;
    AdRequest banner_adRequest;
	    private void init() 
	    {
	         mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
             setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		    				|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		    				|View.SYSTEM_UI_FLAG_FULLSCREEN);

	    	 // Inflation must come before the findViewById calls below, which would otherwise
	    	 // return null.
	    	 inflate(getContext(), R.layout.view_lock, this);

		  admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		  banner_adRequest = new AdRequest.Builder().build();
		  admob_banner_view.loadAd(banner_adRequest);

	    	 btn_stop=(ImageView)findViewById(R.id.btn_stop);
		     circle_icon_img=(ImageView)findViewById(R.id.circle_icon_img);

			Set_Animation();

		     share = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());


			 btn_stop.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 App.unlock();
					 DontTouchPhoneStopActivity. Finish_All_Service();

					 // Restores the saved brightness, falling back to 10 when none was stored.
					 int curBrightnessValue = share.getInt("CURRENT_BRIGHTNESS",10);
					 setBrightness(curBrightnessValue);

				 }
			 });
		}

	
	
	/**
	 * Each animation's end starts the other, so the icon zooms in and out for as long as the view
	 * keeps drawing. The listeners are attached in the same call as the first start, before any
	 * frame runs, so the first end is still caught.
	 */
	private void Set_Animation()
	{
		zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
		zoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

		circle_icon_img.startAnimation(zoomIn);

		zoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                circle_icon_img.startAnimation(zoomOut);
            }
        });
		zoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                circle_icon_img.startAnimation(zoomIn);
            }
        });
	}
	
	
}
