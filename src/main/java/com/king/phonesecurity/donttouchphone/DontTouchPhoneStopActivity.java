/*
 * Alarm screen that keeps sounding until the user enters a PIN. onCreate reads the vibrate and
 * sound preferences, calls App.lock(), and then takes one of two branches on
 * AppHelper.PowerConnection_Act. When the flag is set, it saves and dims the brightness, raises
 * the music volume to maximum and prepares a looping MediaPlayer, which Play_Sound starts later.
 * When the flag is clear, it only vibrates. Finish_All_Service opens the PIN screen, and
 * onActivityResult either stops everything and calls App.unlock(), or locks again. The static
 * fields are shared state, so the static methods need onCreate to have run first.
 */
package com.king.phonesecurity.donttouchphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.king.phonesecurity.App;
import com.king.phonesecurity.R;
import com.king.phonesecurity.otherclasses.AppHelper;
import com.king.phonesecurity.pin.CustomPinActivity;
import com.king.phonesecurity.service.Dont_Touch_Phone_AlarmService;
import com.king.phonesecurity.service.Dont_Touch_Phone_Service;
import com.king.phonesecurity.service.LockerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DontTouchPhoneStopActivity extends Activity {


    Button stop_btn;
    /**
     * Both fields point at the most recently created instance, because onCreate sets them; the
     * static methods below act on that instance.
     */
    public static DontTouchPhoneStopActivity d_activity;
    static Activity mContext;
    private WindowManager.LayoutParams params;
    private boolean isVibrate;
    private final List blockedKeys = new ArrayList(Arrays.asList(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    /**
     * ringer is created only in the power-connection branch and is static so Play_Sound and
     * onActivityResult can reach it.
     */
    static MediaPlayer ringer;
    AssetFileDescriptor afd;
    /**
     * Matches the PIN result in onActivityResult to the request made by Finish_All_Service.
     */
    private static final int REQUEST_CODE_ENABLE = 13;
    static Vibrator vibrator;
    static SharedPreferences share;
    /**
     * Read from SCREEN_CHARGE_PHONE_VIBRATE with a default of true; only Play_Sound checks it.
     */
    static boolean ischargeVibrate;

    static SharedPreferences.Editor editor;
    /**
     * Index into the assets s1..s10: value n opens "s(n+1).MP3", so 3 opens s4.MP3.
     */
    int selected_sound;

    // Dims the screen to a near-minimum brightness; the screen stays on.
    private void dimScreen() {
        try {
            setBrightness(5);
        } catch (Exception e) {

        }
    }

    public void setBrightness(int sets) {

        // Clamps to 0..255, the range the system brightness setting takes; 300 becomes 255 and -4
        // becomes 0. Writing this setting needs the write-settings permission, and dimScreen
        // swallows any failure.
        if (sets < 0)
            sets = 0;
        else if (sets > 255)
            sets = 255;

        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, sets);
    }

    /**
     * Holds the system brightness read before dimScreen overwrites it; it is saved under
     * CURRENT_BRIGHTNESS.
     */
    int curBrightnessValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_DISMISS_KEYGUARD dismisses a keyguard that is not secure, so this screen shows
        // without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // requestWindowFeature has to run before setContentView, which is why it sits above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_donttouchphonestop);

        mContext = DontTouchPhoneStopActivity.this;
        d_activity = this;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isVibrate = share.getBoolean("DONT_TOUCH_PHONE_VIBRATE", true);
        ischargeVibrate = share.getBoolean("SCREEN_CHARGE_PHONE_VIBRATE", true);
        selected_sound = share.getInt("SCREEN_CHARGE_PHONE_SOUND", 0);

        params = this.getWindow().getAttributes();
        // Paired with App.unlock() after a correct PIN; any other result calls App.lock() again.
        App.lock();

        if (AppHelper.PowerConnection_Act) {
            try {
                curBrightnessValue = Settings.System.getInt(
                        getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);


                // commit() writes synchronously, so the old brightness is stored before the
                // delayed dimScreen runs.
                editor = share.edit();
                editor.putInt("CURRENT_BRIGHTNESS", curBrightnessValue);
                editor.commit();


            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // The Handler posts to this thread's looper, so dimScreen runs about 300 ms after
            // onCreate returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dimScreen();
                }
            }, 300);
            AudioManager am =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Flag 0 shows no volume UI; the music stream is set to its maximum for the alarm.
            am.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
            // Chooses one asset per selected_sound value, 0 through 9; afd holds the opened
            // descriptor for the player below.
            if (selected_sound == 0) {
                try {
                    afd=getAssets().openFd("s1.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("Msg 0", "URI :" + afd.toString());
            } else if (selected_sound == 1) {
                try {
                    afd=getAssets().openFd("s2.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("Msg 1", "URI :" + afd.toString());
            } else if (selected_sound == 2) {
                try {
                    afd=getAssets().openFd("s3.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("Msg 2", "URI :" + afd.toString());
            } else if (selected_sound == 3) {
                try {
                    afd=getAssets().openFd("s4.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selected_sound == 4) {
                try {
                    afd=getAssets().openFd("s5.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selected_sound == 5) {
                try {
                    afd=getAssets().openFd("s6.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selected_sound == 6) {
                try {
                    afd=getAssets().openFd("s7.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selected_sound == 7) {
                try {
                    afd=getAssets().openFd("s8.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selected_sound == 8) {
                try {
                    afd=getAssets().openFd("s9.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selected_sound == 9) {
                try {
                    afd=getAssets().openFd("s10.MP3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The player is prepared here but not started; Play_Sound starts it.
            ringer=new MediaPlayer();
            try {
                // The offset and length select the sound's byte range inside the asset descriptor.
                // afd is closed right after, because the player keeps its own reference once
                // setDataSource returns.
                ringer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                afd.close();
                ringer.prepare();
                // Looping keeps the sound going until onActivityResult stops it.
                ringer.setLooping(true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Vibrates until vibrator.cancel() in onActivityResult. The pattern alternates off and
            // on times starting with a 60 ms pause; repeat index 1 loops from the 120 ms entry,
            // skipping that first pause. Only while DONT_TOUCH_PHONE_VIBRATE is set.
            if (isVibrate) {
                vibrator.vibrate(new long[]{60, 120, 180, 240, 300, 360, 420, 480}, 1);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Left empty so the back key does nothing; the only path shown that finishes the screen is a
     * successful PIN result.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * This method is static and goes through mContext, so onCreate must have run. The PIN result
     * comes back to that instance's onActivityResult with REQUEST_CODE_ENABLE.
     */
    public static void Finish_All_Service() {
        Intent intent = new Intent(mContext,
                CustomPinActivity.class);
        intent.putExtra("type", CustomPinActivity.UNLOCK_PIN);
        mContext.startActivityForResult(intent, REQUEST_CODE_ENABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Unlocks only when both hold: the result answers this request, and the PIN screen
        // returned RESULT_OK.
        if (REQUEST_CODE_ENABLE == requestCode && resultCode == RESULT_OK) {
            vibrator.cancel();
            Intent intent = new Intent(mContext, Dont_Touch_Phone_Service.class);
            mContext.stopService(intent);

            Intent alarmIntent = new Intent(mContext, Dont_Touch_Phone_AlarmService.class);
            mContext.stopService(alarmIntent);

            Intent lockerIntent = new Intent(mContext, LockerService.class);
            mContext.stopService(lockerIntent);

            // finish() only schedules destruction, so the ringer and flag cleanup below still
            // runs.
            mContext.finish();

            if (AppHelper.PowerConnection_Act) {
                if (ringer != null && ringer.isPlaying()){
                    ringer.stop();
                }

                if (ringer != null) {
                    ringer.stop();
                    ringer.release();
                }
            }
            // Clearing the flag means a later onCreate takes the vibrate-only branch unless
            // something sets the flag again.
            AppHelper.PowerConnection_Act = false;
            App.unlock();

        } else {
            // A cancelled PIN or any other request code locks again.
            App.lock();
        }
    }

    /**
     * Acts only in power-connection mode and relies on onCreate having prepared ringer. The
     * isPlaying check lets repeated calls leave a sound that is already playing alone.
     */
    public static void Play_Sound() {
        if (AppHelper.PowerConnection_Act) {
            if (ischargeVibrate) {
                long[] pattern = {60, 120, 180, 240, 300, 360, 420, 480};
                vibrator.vibrate(pattern, 1);
            }
            if (!ringer.isPlaying()) {
                ringer.start();
            }
        }

    }
}
