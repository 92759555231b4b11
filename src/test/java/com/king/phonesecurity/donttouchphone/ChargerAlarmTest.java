/*
 * Plays out the charger alarm from plug-in to a PIN-confirmed stop, watching the overlay windows,
 * wake lock, brightness, volume, media player and vibrator through Robolectric shadows. Plugging
 * in starts DontTouchPhoneStopActivity, which shows the lock overlay; unplugging sounds the alarm;
 * the stop button swaps the overlay for a PIN check. App.lockView and
 * AppHelper.PowerConnection_Act are static, so setUp and tearDown reset them between tests.
 */
package com.king.phonesecurity.donttouchphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.king.phonesecurity.App;
import com.king.phonesecurity.LockScreenViewActicity;
import com.king.phonesecurity.R;
import com.king.phonesecurity.otherclasses.AppHelper;
import com.king.phonesecurity.pin.CustomPinActivity;
import com.king.phonesecurity.service.Dont_Touch_Phone_AlarmService;
import com.king.phonesecurity.service.Dont_Touch_Phone_Service;
import com.king.phonesecurity.service.LockerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charger alarm, and stopping an alarm with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class ChargerAlarmTest {
    Application app;
    SharedPreferences share;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        share = PreferenceManager.getDefaultSharedPreferences(app);
        // Static, so a value left by an earlier test in the same process would carry over; each
        // test starts with the charger not owning the stop screen.
        AppHelper.PowerConnection_Act = false;
        // The device's part: a battery, a screen brightness, and media info for the player.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Asset file descriptors become strings keyed by offset, so the ringer's data source can
        // be compared with the expected asset's.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    }

    @After
    public void tearDown() {
        // lock() returns early while App.lockView is set, so a view left by one test would stop
        // the next test from adding its overlay.
        App.unlock();
    }

    /**
     * Collects every LockScreenViewActicity among the views the window manager holds; an empty
     * list means no overlay is up.
     */
    static List<LockScreenViewActicity> lockViews(Application app) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<LockScreenViewActicity> shown = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof LockScreenViewActicity) {
                shown.add((LockScreenViewActicity) view);
            }
        }
        return shown;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Past the next frame: the lock view's animation keeps a layout pass waiting in the queue.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Plugs in the charger and builds the stop screen from the intent the app started in response.
     */
    private DontTouchPhoneStopActivity chargerConnected() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        Intent opened = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DontTouchPhoneStopActivity.class, opened).setup().get();
    }

    /**
     * -1 means the setting is unset.
     */
    private int brightness() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void chargerAlarmLocksDimsAndPreparesThenSoundsOnUnplug() throws Exception {
        // Sound setting 2 is expected to load the asset s3.MP3.
        share.edit().putInt("SCREEN_CHARGE_PHONE_SOUND", 2).commit();
        chargerConnected();
        assertEquals(1, lockViews(app).size());
        lockViews(app).get(0).turnOnScreen();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The brightness from setUp, 120, is saved under CURRENT_BRIGHTNESS before the screen is
        // dimmed; 300 ms later it is 5.
        assertEquals(120, share.getInt("CURRENT_BRIGHTNESS", -1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(5, brightness());
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AssetFileDescriptor s3 = app.getAssets().openFd("s3.MP3");
        assertEquals(DataSource.toDataSource(s3.getFileDescriptor(), s3.getStartOffset(), s3.getLength()),
                shadowOf(DontTouchPhoneStopActivity.ringer).getDataSource());
        // The ringer is prepared while plugged in and only starts, looping and with vibration, on
        // unplug.
        assertFalse(DontTouchPhoneStopActivity.ringer.isPlaying());

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(DontTouchPhoneStopActivity.ringer.isPlaying());
        assertTrue(DontTouchPhoneStopActivity.ringer.isLooping());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    /**
     * With SCREEN_CHARGE_SERVICE_ON false, a plug-in opens no screen and adds no overlay.
     */
    @Test
    public void chargerAlarmOffOpensNothing() {
        share.edit().putBoolean("SCREEN_CHARGE_SERVICE_ON", false).commit();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(lockViews(app).isEmpty());
    }

    /**
     * Clicks stop on the overlay, checks the overlay is gone, and returns the PIN request, which
     * must be CustomPinActivity with type 4, the check path.
     */
    private Intent pressStop(DontTouchPhoneStopActivity stop) {
        lockViews(app).get(0).findViewById(R.id.btn_stop).performClick();
        assertTrue(lockViews(app).isEmpty());
        ShadowActivity.IntentForResult request = shadowOf(stop).getNextStartedActivityForResult();
        assertEquals(CustomPinActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(4, request.intent.getIntExtra("type", -1));
        return request.intent;
    }

    /**
     * Types one PIN and confirms it; a wrong PIN leaves the screen open, so Back closes it, and
     * its result stays RESULT_CANCELED because only a match sets a result.
     */
    private int enterPin(Intent request, String pin) {
        CustomPinActivity check = Robolectric.buildActivity(CustomPinActivity.class, request).setup().get();
        ((EditText) check.findViewById(R.id.pin_edit)).setText(pin);
        check.findViewById(R.id.pin_ok).performClick();
        if (!check.isFinishing()) {
            check.onBackPressed();
        }
        return shadowOf(check).getResultCode();
    }

    /**
     * A wrong PIN brings the overlay back and keeps the alarm playing; the right one stops sound
     * and vibration, the three services and the stop screen, and removes the overlay.
     */
    @Test
    public void stopNeedsTheRightPinAndThenEndsEverything() {
        share.edit().putString("APP_PIN", "1234").commit();
        DontTouchPhoneStopActivity stop = chargerConnected();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        broadcast(Intent.ACTION_POWER_DISCONNECTED);

        Intent request = pressStop(stop);
        // Pressing stop already restores the saved brightness of 120, before any PIN is checked.
        assertEquals(120, brightness());
        assertEquals(Activity.RESULT_CANCELED, enterPin(request, "0000"));
        // The PIN screen's result is passed to the stop screen by hand, as the system would on
        // return.
        shadowOf(stop).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, lockViews(app).size());
        assertFalse(stop.isFinishing());
        assertTrue(DontTouchPhoneStopActivity.ringer.isPlaying());

        request = pressStop(stop);
        assertEquals(Activity.RESULT_OK, enterPin(request, "1234"));
        shadowOf(stop).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(DontTouchPhoneStopActivity.ringer.isPlaying());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        Set<String> stopped = new HashSet<>();
        // Drains the queue of stopped services into a set, so the order they stopped in does not
        // matter.
        for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(service.getComponent().getClassName());
        }
        assertTrue(stopped.contains(Dont_Touch_Phone_Service.class.getName()));
        assertTrue(stopped.contains(Dont_Touch_Phone_AlarmService.class.getName()));
        assertTrue(stopped.contains(LockerService.class.getName()));
        assertTrue(stop.isFinishing());
        assertTrue(lockViews(app).isEmpty());
    }
}
