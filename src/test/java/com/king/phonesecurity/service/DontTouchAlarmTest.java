/*
 * Runs the don't-touch feature under Robolectric. The Start button asks for
 * Dont_Touch_Phone_Service, which schedules an alarm for Dont_Touch_Phone_AlarmService. That
 * service starts LockerService, reads the accelerometer, and on enough movement opens
 * DontTouchPhoneStopActivity and plays a looping sound through its static ringer. Robolectric only
 * records started services and alarms, so the tests pull each recorded intent and build the
 * service themselves. The steps run in order, and the main looper's clock is moved by hand to
 * reach the alarm.
 */
package com.king.phonesecurity.service;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.king.phonesecurity.App;
import com.king.phonesecurity.R;
import com.king.phonesecurity.donttouchphone.DontTouchPhoneActivity;
import com.king.phonesecurity.donttouchphone.DontTouchPhoneStopActivity;
import com.king.phonesecurity.otherclasses.AppHelper;
import com.king.phonesecurity.otherclasses.DemoDeviceAdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The don't-touch alarm from Start to the first movement, and LockerService. */
@RunWith(RobolectricTestRunner.class)
public class DontTouchAlarmTest {
    Application app;
    SharedPreferences share;
    Sensor accelerometer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Pausing the choreographer ties frame callbacks to the main looper's fake clock, so time
        // passes only through idleFor.
        ShadowChoreographer.setPaused(true);
        share = PreferenceManager.getDefaultSharedPreferences(app);
        // Static flag, reset so a value set elsewhere in the same run does not change how the
        // services behave.
        AppHelper.PowerConnection_Act = false;
        // The device's part: an accelerometer and media info for the player.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        // Every media source reports a 1000 ms duration and no preparation delay, so the ringer
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Maps an asset descriptor and its offset to a string. This lets the ringer's data source
        // be compared with the asset opened later in the test.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    }

    @After
    public void tearDown() {
        App.unlock();
    }

    /**
     * The z axis stays at 9.8, roughly gravity on a phone lying flat, so only x and y vary between
     * readings.
     */
    private void move(float x, float y) {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, 9.8f}).build());
    }

    @Test
    public void startArmsAfterTheDelayThenTheFirstClearMovementSoundsTheAlarm() throws Exception {
        // A delay of 0 seconds still gives a gap: no alarm exists after 5 s, but one does after 7
        // s. Sound 3 leads the ringer to the asset s4.MP3.
        share.edit().putInt("DONT_TOUCH_PHONE_SECONDS", 0).putInt("DONT_TOUCH_PHONE_SOUND", 3).commit();
        DontTouchPhoneActivity screen = Robolectric.buildActivity(DontTouchPhoneActivity.class).setup().get();
        screen.findViewById(R.id.r_service_start).performClick();
        // Clicking Start only records the service intent, so the service is built and started by
        // hand from it.
        Intent arming = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Dont_Touch_Phone_Service.class, arming).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextScheduledAlarm also removes the alarm. Its PendingIntent's saved intent is what
        // would start the alarm service.
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Dont_Touch_Phone_AlarmService.class.getName(), alarm.getComponent().getClassName());

        Robolectric.buildService(Dont_Touch_Phone_AlarmService.class, alarm).create().startCommand(0, 1);
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The first reading sets the rest position. Moving 1.5 in x and 1.9 in y from it stays
        // quiet, while 1.5 and 4.5 opens the stop screen and starts the sound.
        move(0, 0);
        move(1.5f, 1.9f);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(Dont_Touch_Phone_AlarmService.ringer.isPlaying());

        move(1.5f, 4.5f);
        Intent stop = shadowOf(app).getNextStartedActivity();
        assertEquals(DontTouchPhoneStopActivity.class.getName(), stop.getComponent().getClassName());
        assertTrue(Dont_Touch_Phone_AlarmService.ringer.isPlaying());
        assertTrue(Dont_Touch_Phone_AlarmService.ringer.isLooping());
        AssetFileDescriptor s4 = app.getAssets().openFd("s4.MP3");
        // Both sides pass through the descriptor transform set in setUp, so equality means the
        // ringer was given s4.MP3 at the same offset.
        assertEquals(DataSource.toDataSource(s4.getFileDescriptor(), s4.getStartOffset(), s4.getLength()),
                shadowOf(Dont_Touch_Phone_AlarmService.ringer).getDataSource());

        // With DONT_TOUCH_PHONE_VIBRATE never written, the stop screen vibrates on opening.
        Robolectric.buildActivity(DontTouchPhoneStopActivity.class, stop).setup();
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void stoppedServicesNeitherArmNorSound() {
        share.edit().putInt("DONT_TOUCH_PHONE_SECONDS", 0).commit();
        // Destroying the service right after its start command leaves no alarm, even after the 7 s
        // that arming took in the first test.
        Robolectric.buildService(Dont_Touch_Phone_Service.class).create().startCommand(0, 1).destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(app.getSystemService(android.app.AlarmManager.class)).peekNextScheduledAlarm());

        // After destroy, the alarm service no longer reacts to the same jump in y that opened the
        // stop screen in the first test.
        Robolectric.buildService(Dont_Touch_Phone_AlarmService.class).create().startCommand(0, 1).destroy();
        move(0, 0);
        move(0, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stopScreenStaysStillWhenDontTouchVibrationIsOff() {
        // With DONT_TOUCH_PHONE_VIBRATE set to false, the stop screen skips vibrating.
        share.edit().putBoolean("DONT_TOUCH_PHONE_VIBRATE", false).commit();
        Robolectric.buildActivity(DontTouchPhoneStopActivity.class).setup();
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void lockerServiceLocksOnlyWhileTheAdminIsActive() {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // With no active device admin, LockerService leaves the device unlocked.
        Robolectric.buildService(LockerService.class).create().startCommand(0, 1);
        assertFalse(keyguard.isDeviceLocked());

        // Registering DemoDeviceAdminReceiver as the active admin lets a new LockerService
        // instance lock the device.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, DemoDeviceAdminReceiver.class));
        Robolectric.buildService(LockerService.class).create().startCommand(0, 1);
        assertTrue(keyguard.isDeviceLocked());
    }
}
