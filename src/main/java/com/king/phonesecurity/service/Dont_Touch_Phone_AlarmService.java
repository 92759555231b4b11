/*
 * Plays a looping alarm sound once the phone is moved after arming. onCreate reads the chosen
 * sound index from the default shared preferences, raises the music stream to full volume and
 * prepares a MediaPlayer from the matching asset. onStartCommand registers an accelerometer
 * listener and starts LockerService. The listener compares each reading with the one before it
 * and, on a large enough change, calls startAlarm, which opens DontTouchPhoneStopActivity, stops
 * listening and starts the sound. StopServiceTask stops the sound, broadcasts the closed status
 * and stops the service on its second run, but only when startAlarm has scheduled it.
 */
package com.king.phonesecurity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.king.phonesecurity.donttouchphone.DontTouchPhoneStopActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Dont_Touch_Phone_AlarmService extends Service {
  
  static SharedPreferences share;
  static SharedPreferences.Editor editor;
  /**
   * Read once in onCreate; the values 0 through 9 select the asset files s1.MP3 through s10.MP3.
   */
  int   selected_sound;
  
  
    static Context context;
    
    /**
     * Static and shared by every method here: prepared in onCreate, started in startAlarm, and
     * stopped by StopServiceTask or onDestroy.
     */
    static MediaPlayer ringer;
    AssetFileDescriptor afd;
    
    TextView txt_timer;
    private boolean isRingtone;
    
    @Override
     public void onCreate() {
      // Nothing shown changes isRingtone afterwards, so whether startAlarm plays the sound depends
      // only on whether ringer is already playing.
      isRingtone = true;
      // isFirst makes the first run of StopServiceTask a no-op, and mInitialized makes the first
      // sensor event only record a baseline.
      isFirst = true;
      mInitialized = false;
      
      
      share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());  
      selected_sound = share.getInt("DONT_TOUCH_PHONE_SOUND", 0);

      Log.e("Msg","Service started..");
      
      Log.e("Msg","SOUND :"+ Integer.toString(selected_sound) );  
      
      // Sets the music stream, which the MediaPlayer plays on by default, to its maximum; flag 0
      // shows no volume UI.
      AudioManager am =
               (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
           am.setStreamVolume(AudioManager.STREAM_MUSIC,
               am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);


           if (selected_sound == 0) {
            try {
              afd=getAssets().openFd("s1.MP3");
            } catch (IOException e) {
             
              e.printStackTrace();
            }
            Log.e("Msg 0","URI :"+ afd.toString() );
          }
           else if ( selected_sound == 1)
           {
            try {
              afd=getAssets().openFd("s2.MP3");
            } catch (IOException e) {
              
              e.printStackTrace();
            }
            Log.e("Msg 1","URI :"+ afd.toString() );
           }
           else if (selected_sound == 2)
           {
          
            try {
              afd=getAssets().openFd("s3.MP3");
            } catch (IOException e) {
               
              e.printStackTrace();
            }
            Log.e("Msg 2","URI :"+ afd.toString() );
          }
           else if (selected_sound == 3)
           {
            try {
              afd=getAssets().openFd("s4.MP3");
            } catch (IOException e) {
              
              e.printStackTrace();
            }
           }
           
           else if (selected_sound == 4)
           {
            try {
              afd=getAssets().openFd("s5.MP3");
            } catch (IOException e) {
              
              e.printStackTrace();
            }
           }
           
           else if (selected_sound == 5)
           {
            try {
              afd=getAssets().openFd("s6.MP3");
            } catch (IOException e) {
             
              e.printStackTrace();
            }
           }
           
           
           else if (selected_sound == 6)
           {
            try {
              afd=getAssets().openFd("s7.MP3");
            } catch (IOException e) {
              
              e.printStackTrace();
            }
           }
           
           
           else if (selected_sound == 7)
           {
            try {
              afd=getAssets().openFd("s8.MP3");
            } catch (IOException e) {
              
              e.printStackTrace();
            }
           }
           
           
           else if (selected_sound == 8)
           {
            try {
              afd=getAssets().openFd("s9.MP3");
            } catch (IOException e) {
             
              e.printStackTrace();
            }
           }


           else if (selected_sound == 9)
           {
            try {
              afd=getAssets().openFd("s10.MP3");
            } catch (IOException e) {
            
              e.printStackTrace();
            }
           }
           
           

           ringer  = new MediaPlayer();
           try {
             // The start offset and length limit playback to this asset's bytes within the
             // packaged file.
             ringer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
             afd.close();
             // Preparing here, synchronously, lets startAlarm() start the sound at once; looping
             // keeps it playing until something calls stop().
             ringer.prepare();
             ringer.setLooping(true);
           }
           catch (IllegalArgumentException e) {
             e.printStackTrace();
           } catch (IllegalStateException e) {
             e.printStackTrace();
           } catch (IOException e) {
             e.printStackTrace();
           }  
     }
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * The previous accelerometer reading on each axis, replaced on every event so each event is
     * compared with the one just before it.
     */
    private float mLastX, mLastY, mLastZ;
    private boolean mInitialized;

    
    
     /**
      * Index into stopIntervals that picks the auto-stop period; any value outside 0 to 2 disables
      * auto-stop.
      */
     private int stop;
      /**
       * Static, so the task and startAlarm cancel the same timer.
       */
      private static Timer mTimer = null;
      private boolean isFirst;
    
    
      
      
    /**
     * Scheduled with delay 0, so its first run happens at once and only clears isFirst; the
     * shutdown happens on the second run, one period later. With a 30000 ms period it runs at 0 ms
     * and does nothing, then at 30000 ms it stops the sound, cancels the timer, broadcasts and
     * stops the service. Resetting isFirst to true lets a later schedule skip its first run again.
     */
    class StopServiceTask extends TimerTask {

      @Override
      /**
       * {@inheritDoc}
       */
      public void run() {
        if(isFirst) {

          
          isFirst = false;
        } else {

          
          isFirst = true;
          mTimer.cancel();
          if (ringer.isPlaying()) {
            ringer.stop();
          }
          // send broadcast to tell that service is closed
          sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("SERVICE_STATUS", false));

          stopSelf();
        }
      }
    }
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
      
    
    @Override
     public int onStartCommand(Intent intent, int flags, int startId) {


     
    // One past the last index of stopIntervals, so startAlarm() schedules no auto-stop and the
    // alarm plays until it is stopped elsewhere.
    stop = stopIntervals.length;
     
     
     
       context = getApplicationContext();
      // Listening starts only here, so movement is watched only after a start command and not from
      // onCreate.
      mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
      mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      mSensorManager.registerListener(listener, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
      
      // Starts LockerService on every start command.
      Intent serviceIntent = new Intent(this, LockerService.class);
      startService(serviceIntent);
      // START_STICKY asks the system to recreate the service after it is killed; the intent is
      // never read, so the null intent of a restart does not matter.
      return Service.START_STICKY;

     }
    @Override
    public void onStart(Intent intent, int startid) {
   
    }
     
     @Override
     public IBinder onBind(Intent intent) {
       // Binding is not supported; the service is only started.
       return null;
     }
     
     @Override
     public void onDestroy() {
       // Once stopped, later movement must not start the stop screen or the sound.
       mSensorManager.unregisterListener(listener);
       if(ringer.isPlaying()) {
         ringer.stop();
       }
       // release frees the player, so ringer must not be used again until the next onCreate makes
       // a new one.
       if(ringer != null) {
         ringer.stop();
         ringer.release();
       }
      
       stopSelf();
     }

     
     
     
     
     /**
      * Auto-stop periods in milliseconds (10 s, 30 s, 60 s), used as the period of
      * StopServiceTask.
      */
     final int[] stopIntervals = new int[] {
         10000, 30000, 60000
       };

    
     
     
     
     
     
     
     
     
     
     
     /**
      * Takes the absolute change on each axis since the last event and zeroes x and y changes
      * below 2 m/s². It calls startAlarm whenever those two changes differ, so a still phone (both
      * zero) does not trigger it. For example, x going from 0.1 to 3.5 while y goes from 9.8 to
      * 9.7 gives dx 3.4 and dy 0, which triggers the alarm. Tilting slowly over many events keeps
      * each step under the threshold.
      */
     SensorEventListener listener = new SensorEventListener() {

         @SuppressWarnings("deprecation")
         public void onSensorChanged(SensorEvent event) {
           float x = event.values[0];
           float y = event.values[1];
           float z = event.values[2];
           if (mInitialized) {
             float dx = Math.abs(mLastX - x);
             float dy = Math.abs(mLastY - y);
             float dz = Math.abs(mLastZ - z);
             
 
             if (dx < 2) {
               dx = 0;
             }
             if (dy < 2) {
               dy = 0;
             }

             mLastX = x;
             mLastY = y;
             mLastZ = z;
             if (dx > dy) {
               startAlarm();
             } else if (dy > dx) {
               startAlarm();
             }
           
            
             
             
             
           } else {
             mLastX = x;
             mLastY = y;
             mLastZ = z;
             mInitialized = true;
           }
         }

         public void onAccuracyChanged(Sensor sensor, int accuracy) {
         }

       };

       

       @SuppressWarnings("deprecation")
       private void startAlarm() {
         // FLAG_ACTIVITY_NEW_TASK is required when a Service starts an activity, because it has no
         // task of its own.
         Intent i= new Intent(this, DontTouchPhoneStopActivity.class);
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(i);
          
         // Unregistering here stops further movement from reopening the stop screen once the alarm
         // is running.
         mSensorManager.unregisterListener(listener);
         if (mTimer != null) {
           mTimer.cancel();
         }
           
         Log.e("Msg","alarm start..");
         
         // The isPlaying check stops a second call from restarting a sound that is already
         // playing.
         if (isRingtone  && !ringer.isPlaying()) {
           ringer.start();
                
         }
         
     
        
         if (stop < stopIntervals.length) {
           // stop the alarm once the selected interval has passed
           mTimer = new Timer();
            
            mTimer.scheduleAtFixedRate(new StopServiceTask(), 0, stopIntervals[stop]);
           
            
         }
         
       }
       
       
}
