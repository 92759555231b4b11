/*
 * Drives each settings screen under Robolectric by clicking its views, then checks the default
 * shared preferences, toasts and started intents that result. Preference reads pass a default
 * opposite to the expected value, so an assertion passes only if the screen really wrote the key.
 * Dialog answers go through answerDialog and spinner choices through select, and select waits for
 * the main looper before anything is read back.
 */
package com.king.phonesecurity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.king.phonesecurity.donttouchphone.DontTouchPhoneActivity;
import com.king.phonesecurity.otherclasses.DemoDeviceAdminReceiver;
import com.king.phonesecurity.pin.CustomPinActivity;
import com.king.phonesecurity.service.Dont_Touch_Phone_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The switches, spinners, rows and dialogs of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    Application app;
    SharedPreferences share;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Frames only as the clock moves, so the screens' endless zoom loops do not hold up idling.
        ShadowChoreographer.setPaused(true);
        // The screens are created as if these permissions had been granted at install.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS");
        share = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Changes the selection, then runs the main looper's queued work so the change has been
     * handled before preferences are read.
     */
    private void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Answers the latest dialog: types text into its dialog_sms_edit field when text is non-null,
     * clicks the given button and checks the dialog closed; a null text suits dialogs that only
     * ask yes or no.
     */
    private void answerDialog(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.dialog_sms_edit)).setText(text);
        }
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Each switch click flips one key: the first click on the mail switch turns EMAIL_SERVICE off
     * with a toast, and two clicks on the SMS switch bring SMS_SERVICE back to true. The SIM
     * settings row opens SimSettingActivity.
     */
    @Test
    public void simSecuritySwitchesStoreTheirKeysAndRowOpensSimSettings() {
        SimSecurityActivity screen = Robolectric.buildActivity(SimSecurityActivity.class).setup().get();
        screen.findViewById(R.id.mail_switchButton).performClick();
        assertFalse(share.getBoolean("EMAIL_SERVICE", true));
        assertEquals("Email Service is off!!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.sms_switchButton).performClick();
        assertFalse(share.getBoolean("SMS_SERVICE", true));
        screen.findViewById(R.id.sms_switchButton).performClick();
        assertTrue(share.getBoolean("SMS_SERVICE", false));

        screen.findViewById(R.id.r_sim_setting).performClick();
        assertEquals(SimSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back is called directly; the screen is expected to finish rather than stay open.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Yes stores the typed contact under its key; No on the number dialog leaves ALERTE_NO unset,
     * and only the later Yes stores 5550199.
     */
    @Test
    public void simSettingDialogsChangeAlertContactsOnlyOnYes() {
        SimSettingActivity screen = Robolectric.buildActivity(SimSettingActivity.class).setup().get();
        screen.findViewById(R.id.r_email_change).performClick();
        answerDialog("new@mail.example", R.id.dialog_clear_btn_yes);
        assertEquals("new@mail.example", share.getString("ALERTE_EMAIL", null));
        screen.findViewById(R.id.r_sms_change).performClick();
        answerDialog("5550199", R.id.dialog_clear_btn_no);
        assertNull(share.getString("ALERTE_NO", null));
        screen.findViewById(R.id.r_sms_change).performClick();
        answerDialog("5550199", R.id.dialog_clear_btn_yes);
        assertEquals("5550199", share.getString("ALERTE_NO", null));
    }

    /**
     * Resetting the SIM snapshot with no SIM only toasts and writes no SIM_SERIAL; with a ready
     * SIM a newly built screen stores the SIM's serial and country. The PIN row opens
     * CustomPinActivity with type 2, its change path.
     */
    @Test
    public void settingsOpenPinChangeAndResetTheSimSnapshot() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        SettingActivity noSim = Robolectric.buildActivity(SettingActivity.class).setup().get();
        noSim.findViewById(R.id.r_reset_sim).performClick();
        answerDialog(null, R.id.dialog_clear_btn_yes);
        assertEquals("SIM Card Not Detecting", ShadowToast.getTextOfLatestToast());
        assertNull(share.getString("SIM_SERIAL", null));

        noSim.findViewById(R.id.r_app_pin).performClick();
        Intent pin = shadowOf(noSim).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(2, pin.getIntExtra("type", -1));

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimSerialNumber("8991002");
        shadowOf(telephony).setSimCountryIso("us");
        SettingActivity withSim = Robolectric.buildActivity(SettingActivity.class).setup().get();
        withSim.findViewById(R.id.r_reset_sim).performClick();
        answerDialog(null, R.id.dialog_clear_btn_yes);
        assertEquals("SIM Information Set Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("8991002", share.getString("SIM_SERIAL", null));
        assertEquals("us", share.getString("SIM_COUNTRY", null));
    }

    /**
     * The advance-protection row asks the system to add DemoDeviceAdminReceiver as device admin;
     * the result code picks the toast, RESULT_OK for success and RESULT_CANCELED for failure.
     */
    @Test
    public void deviceAdminRequestGivesItsTwoToasts() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.r_adv_protection).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(new ComponentName(app, DemoDeviceAdminReceiver.class),
                request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The same request is answered twice to see both toasts without a second click.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Advance protection enabled!", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Advance protection enabled FAILED!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opening the screen toasts that the service is on, and r_service_start toggles
     * SCREEN_CHARGE_SERVICE_ON off and then on again.
     */
    @Test
    public void chargerProtectionStoresServiceVibrationAndSound() {
        ChargerProtectionActivity screen = Robolectric.buildActivity(ChargerProtectionActivity.class).setup().get();
        assertEquals("Charging Security Service is on!!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.r_service_start).performClick();
        assertFalse(share.getBoolean("SCREEN_CHARGE_SERVICE_ON", true));
        screen.findViewById(R.id.r_service_start).performClick();
        assertTrue(share.getBoolean("SCREEN_CHARGE_SERVICE_ON", false));
        screen.findViewById(R.id.vibration_switchButton).performClick();
        assertFalse(share.getBoolean("SCREEN_CHARGE_PHONE_VIBRATE", true));

        // The stored sound is the spinner position minus one (5 gives 4); position 0 stores
        // nothing, so 4 stays.
        select(screen, R.id.set_sound, 5);
        assertEquals(4, share.getInt("SCREEN_CHARGE_PHONE_SOUND", -1));
        select(screen, R.id.set_sound, 0);
        assertEquals(4, share.getInt("SCREEN_CHARGE_PHONE_SOUND", -1));
    }

    /**
     * Sound and timer are again stored as position minus one (10 gives 9, 1 gives 0). The start
     * row starts Dont_Touch_Phone_Service and finishes the screen.
     */
    @Test
    public void dontTouchStoresItsSettingsAndStartArmsTheService() {
        DontTouchPhoneActivity screen = Robolectric.buildActivity(DontTouchPhoneActivity.class).setup().get();
        screen.findViewById(R.id.vibration_switchButton).performClick();
        assertFalse(share.getBoolean("DONT_TOUCH_PHONE_VIBRATE", true));
        select(screen, R.id.set_sound, 10);
        assertEquals(9, share.getInt("DONT_TOUCH_PHONE_SOUND", -1));
        select(screen, R.id.set_timer, 1);
        assertEquals(0, share.getInt("DONT_TOUCH_PHONE_SECONDS", -1));

        screen.findViewById(R.id.r_service_start).performClick();
        assertEquals(Dont_Touch_Phone_Service.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
