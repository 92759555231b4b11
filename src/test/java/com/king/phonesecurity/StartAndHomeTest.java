/*
 * Follows the first-run path and the home menu under Robolectric: the launch intent, the setup
 * screen's checks and its PIN round trip, the home tiles, the exit dialog and the policy text.
 * Started activities are read from the shadow's queue. Results coming back to a screen are fed in
 * by hand with receiveResult, and the PIN screen is built from the exact request intent so its
 * type extra matches.
 */
package com.king.phonesecurity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.king.phonesecurity.donttouchphone.DontTouchPhoneActivity;
import com.king.phonesecurity.pin.CustomPinActivity;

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

/** The launcher, first-run setup, the home menu and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    Application app;
    SharedPreferences share;
    TelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Frames only as the clock moves, so the screens' endless zoom loops do not hold up idling.
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS");
        share = PreferenceManager.getDefaultSharedPreferences(app);
        // Tests that depend on the SIM set its state on this shadow before building a screen.
        telephony = app.getSystemService(TelephonyManager.class);
    }

    /**
     * Pops the next started activity's class name; each call consumes one entry, and with none
     * started it throws on the null intent.
     */
    private String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The first launch goes to setup and finishes the launcher; once INTRO_SCREEN is false, a new
     * launch goes home.
     */
    @Test
    public void launcherOpensSetupUntilSetupIsDoneThenHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(IntroActivity.class.getName(), nextScreen(first));
        assertTrue(first.isFinishing());

        // commit writes at once, so the next SplashActivity reads false.
        share.edit().putBoolean("INTRO_SCREEN", false).commit();
        Activity later = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(HomeActivity.class.getName(), nextScreen(later));
    }

    /**
     * An absent SIM blocks setup even with both contacts filled: a toast and no next screen.
     */
    @Test
    public void setupRefusesWithoutSim() {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.emg_email_edit)).setText("owner@mail.example");
        ((EditText) intro.findViewById(R.id.emg_sms_edit)).setText("5550100");
        intro.findViewById(R.id.nextBt).performClick();
        assertEquals("sim card not detecting", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Checks run in order: the email must be filled before the SMS number is checked, and only
     * then is the PIN screen requested with type 0, the set path.
     */
    @Test
    public void setupChecksContactsThenSetsPinAndStoresEverything() {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(telephony).setSimOperator("40445");
        shadowOf(telephony).setSimOperatorName("Operator");
        shadowOf(telephony).setSimSerialNumber("8991001");
        shadowOf(telephony).setDeviceId("355001");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The setup screen shows the SIM serial as soon as it is created.
        assertEquals("8991001", ((TextView) intro.findViewById(R.id.sim_serial_number)).getText().toString());

        intro.findViewById(R.id.nextBt).performClick();
        assertEquals("Reference Email Id Is Compulsory For Security.", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.emg_email_edit)).setText("owner@mail.example");
        intro.findViewById(R.id.nextBt).performClick();
        assertEquals("Reference SMS NO Is Compulsory For Security.", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.emg_sms_edit)).setText("5550100");
        ((EditText) intro.findViewById(R.id.owername_edit)).setText("Owner");
        intro.findViewById(R.id.nextBt).performClick();

        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(CustomPinActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.intent.getIntExtra("type", -1));
        // A cancelled PIN screen leaves setup unfinished: INTRO_SCREEN stays true and the setup
        // screen stays open.
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(share.getBoolean("INTRO_SCREEN", true));
        assertFalse(intro.isFinishing());
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, request.intent).setup().get();
        // Two equal entries finish the set path with RESULT_OK, which is then passed back to setup
        // as its result.
        for (String typed : new String[]{"1234", "1234"}) {
            ((EditText) pin.findViewById(R.id.pin_edit)).setText(typed);
            pin.findViewById(R.id.pin_ok).performClick();
        }
        shadowOf(intro).receiveResult(request.intent, shadowOf(pin).getResultCode(), null);

        // After OK, everything typed and read from the SIM is stored, INTRO_SCREEN turns false and
        // setup hands over to home.
        assertEquals("owner@mail.example", share.getString("ALERTE_EMAIL", null));
        assertEquals("5550100", share.getString("ALERTE_NO", null));
        assertEquals("Owner", share.getString("OWERNAME", null));
        assertEquals("8991001", share.getString("SIM_SERIAL", null));
        assertEquals("in", share.getString("SIM_COUNTRY", null));
        assertEquals("40445", share.getString("SIM_OPER_CODE", null));
        assertEquals("Operator", share.getString("SIM_OPER_NAME", null));
        assertEquals("355001", share.getString("DEVICE_ID", null));
        assertEquals("", share.getString("SIM_PH_NO", null));
        assertFalse(share.getBoolean("INTRO_SCREEN", true));
        assertEquals(HomeActivity.class.getName(), nextScreen(intro));
        assertTrue(intro.isFinishing());
    }

    /**
     * Each tile must open its screen, and that screen is then built from the opened intent to show
     * it starts. Rate uses the store app URL with this package's id, the first choice in
     * AppClass.RateApp.
     */
    @Test
    public void homeTilesOpenTheirScreensAndRateOpensTheStorePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] tiles = {R.id.sim_img, R.id.setting_img, R.id.donttouch_img, R.id.charger_img, R.id.privacy_img};
        Class<?>[] screens = {SimSecurityActivity.class, SettingActivity.class, DontTouchPhoneActivity.class,
                ChargerProtectionActivity.class, PolicyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // setup() runs create, start and resume, so a crash while opening fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
        }
        home.findViewById(R.id.rate_img).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the first intent is checked; the web fallback is used only when no store app
        // answers.
        assertEquals("market://details?id=com.king.phonesecurity", rate.getDataString());
    }

    /**
     * Back only shows the exit dialog; No closes it and keeps home, Yes finishes home.
     */
    @Test
    public void backOnHomeAsksBeforeExit() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Searches all text under the decor view, so the phrase may sit in any view of the layout.
     */
    @Test
    public void policyScreenSaysWhatIsStored() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertTrue(shadowOf(policy.getWindow().getDecorView()).innerText().contains("stores on this phone"));
    }
}
