/*
 * Settings screen with three rows: one starts a PIN change, one stores the current SIM details,
 * and one asks the system to make the app a device administrator. onCreate reads the alert number
 * and email from the default shared preferences. Only when the SIM state is ready does it copy the
 * SIM country, operator code and name, serial and device id into fields, which the SIM dialog
 * later writes to preferences. The dialog builders share one set of dialog and widget fields, so
 * only one dialog can be open at a time. On back, a loaded interstitial ad is shown and its close
 * finishes the activity; otherwise the activity finishes at once.
 */
package com.king.phonesecurity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.phonesecurity.otherclasses.DemoDeviceAdminReceiver;
import com.king.phonesecurity.pin.CustomPinActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SettingActivity extends AppCompatActivity {
    /**
     * Passed to startActivityForResult by Device_Admin_Permission and matched in onActivityResult.
     * It must differ from any other request code this activity uses so the results can be told
     * apart.
     */
    static final int ACTIVATION_REQUEST = 47; // identifies device admin request

    Button btn_ad_yes, btn_ad_no;
    DevicePolicyManager devicePolicyManager;
    ComponentName demoDeviceAdmin;
    TextView txt_ad_header, txt_ad_message;
    String ad_message, ad_header;
    /**
     * Single dialog slot shared by all dialog builders. Each builder returns early while it is
     * showing, and the button, text and edit fields are rebound to whichever dialog was built
     * last.
     */
    Dialog ad_conform_dialog;
    static final String TAG = "DevicePolicyDemoActivity";
    RelativeLayout r_app_pin, r_reset_sim, r_adv_protection;
    TelephonyManager telephonyManager;
    /**
     * Filled only in onCreate when the SIM state is ready. Otherwise simCountry stays null, which
     * the SIM dialog uses as its no-SIM test.
     */
    String simCountry = null, simOperatorCode, simOperatorName, simSerial, Device_Id;
    private String alertedNumber;
    private String alertedEmail;
    MaterialEditText dialog_sms_edit;
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    /**
     * Default app-wide preferences; this screen writes ALERTE_NO, ALERTE_EMAIL, the SIM_* keys and
     * DEVICE_ID.
     */
    SharedPreferences share;
    SharedPreferences.Editor editor;

    //**************For Ads******************
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // LoadAd catches its own exceptions, so an ad failure here does not stop the rest of
        // onCreate.
        LoadAd();


        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Both default to an empty string when nothing has been saved yet.
        alertedNumber = share.getString("ALERTE_NO", "");
        alertedEmail = share.getString("ALERTE_EMAIL", "");

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here, so a SIM inserted after the screen opens is not seen until the activity
        // is created again.
        int simState = telephonyManager.getSimState();
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names the receiver that the system enables as device administrator; it is passed in the
        // add-admin intent.
        demoDeviceAdmin = new ComponentName(SettingActivity.this, DemoDeviceAdminReceiver.class);
        r_app_pin = (RelativeLayout) findViewById(R.id.r_app_pin);
        r_reset_sim = (RelativeLayout) findViewById(R.id.r_reset_sim);
        r_adv_protection = (RelativeLayout) findViewById(R.id.r_adv_protection);

        r_app_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Change_App_Pin();
            }
        });
        r_reset_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset_Sim_info();
            }
        });
        r_adv_protection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device_Admin_Permission();
            }
        });
        // Only the READY state fills the SIM fields. For example, SIM_STATE_ABSENT leaves
        // simCountry null, and pressing Yes in the SIM dialog then shows "SIM Card Not Detecting".
        switch (simState) {
            case (TelephonyManager.SIM_STATE_READY):
                simCountry = telephonyManager.getSimCountryIso();
                simOperatorCode = telephonyManager.getSimOperator();
                simOperatorName = telephonyManager.getSimOperatorName();
                simSerial = telephonyManager.getSimSerialNumber();
                // These telephony getters need the phone-state permission to be granted before
                // this runs.
                Device_Id = telephonyManager.getDeviceId();
                break;
        }

    }

    /**
     * Opens the system screen that asks the user to enable demoDeviceAdmin. The user's choice
     * returns through onActivityResult under ACTIVATION_REQUEST.
     */
    private void Device_Admin_Permission() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Activate now, perfect protection and more secure!");
        startActivityForResult(intent, ACTIVATION_REQUEST);
    }

    /**
     * Shows the confirmation dialog that saves the SIM snapshot taken in onCreate.
     */
    private void Reset_Sim_info() {
        ChangeSIMChangeDialog();

    }

    private void Change_Email_Add() {
        GotoEmailChangeDialog();
    }

    private void Change_SMS_No() {
        GotoSMSChangeDialog();
    }

    private void Change_App_Pin() {
        Intent pin_intent = new Intent(SettingActivity.this, CustomPinActivity.class);
        // CustomPinActivity reads the "type" extra; this screen always asks for a PIN change.
        pin_intent.putExtra("type", CustomPinActivity.CHANGE_PIN);
        startActivity(pin_intent);
    }


    /**
     * Each call builds a new dialog and overwrites the shared dialog fields, unless a dialog is
     * still showing. The click handlers read those fields, so they act on the dialog shown.
     */
    public void GotoEmailChangeDialog() {
        if (ad_conform_dialog != null && ad_conform_dialog.isShowing())
            return;
        ad_conform_dialog = new Dialog(SettingActivity.this, R.style.TransparentBackground);
        // The no-title feature has to be requested before setContentView, which the window rejects
        // afterwards.
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.change_email_dialog);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        dialog_sms_edit = (MaterialEditText) ad_conform_dialog.findViewById(R.id.dialog_sms_edit);
        // The font is loaded from assets again on every dialog build.
        Typeface font_type = Typeface.createFromAsset(getAssets(), roboto_font_path);
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);
        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saves the text exactly as typed, an empty string included, with no format
                    // check; commit writes synchronously. The catch still dismisses the dialog, so
                    // a failure does not leave it open.
                    String temp_str = dialog_sms_edit.getText().toString();
                    editor = share.edit();
                    editor.putString("ALERTE_EMAIL", temp_str);
                    editor.commit();
                    ad_conform_dialog.dismiss();
                } catch (Exception e) {
                    ad_conform_dialog.dismiss();
                }

            }
        });
        btn_ad_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_conform_dialog.dismiss();

            }
        });
        ad_conform_dialog.show();

    }

    /**
     * Built the same way as GotoEmailChangeDialog, but with the SMS layout, and it stores the
     * entered text under ALERTE_NO instead of ALERTE_EMAIL.
     */
    public void GotoSMSChangeDialog() {
        if (ad_conform_dialog != null && ad_conform_dialog.isShowing())
            return;
        ad_conform_dialog = new Dialog(SettingActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.change_sms_dialog);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        dialog_sms_edit = (MaterialEditText) ad_conform_dialog.findViewById(R.id.dialog_sms_edit);
        Typeface font_type = Typeface.createFromAsset(getAssets(), roboto_font_path);
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);
        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String temp_str = dialog_sms_edit.getText().toString();
                    editor = share.edit();
                    editor.putString("ALERTE_NO", temp_str);
                    editor.commit();
                    ad_conform_dialog.dismiss();
                } catch (Exception e) {
                    ad_conform_dialog.dismiss();
                }

            }
        });
        btn_ad_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_conform_dialog.dismiss();

            }
        });
        ad_conform_dialog.show();

    }

    /**
     * Confirmation dialog with no input field. Yes copies the onCreate SIM snapshot, plus a number
     * found among the device accounts, into preferences.
     */
    public void ChangeSIMChangeDialog() {
        if (ad_conform_dialog != null && ad_conform_dialog.isShowing())
            return;
        ad_conform_dialog = new Dialog(SettingActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.change_sim_info);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        Typeface font_type = Typeface.createFromAsset(getAssets(), roboto_font_path);
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);
        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null simCountry means onCreate saw no ready SIM. Nothing is saved, but the
                    // dialog is still dismissed below.
                    if (simCountry == null)
                        Toast.makeText(SettingActivity.this, "SIM Card Not Detecting", Toast.LENGTH_SHORT).show();
                    else {
                        editor = share.edit();
                        editor.putString("SIM_SERIAL", simSerial);
                        editor.putString("SIM_COUNTRY", simCountry);
                        editor.putString("SIM_OPER_CODE", simOperatorCode);
                        editor.putString("SIM_OPER_NAME", simOperatorName);
                        editor.putString("DEVICE_ID", Device_Id);
                        // The number comes from the device accounts, not from the telephony
                        // service; an empty string is saved when no account matches.
                        String Ph_No = getMyPhoneNumber();
                        editor.putString("SIM_PH_NO", Ph_No);
                        editor.commit();
                        Toast.makeText(SettingActivity.this, "SIM Information Set Successfully.", Toast.LENGTH_SHORT).show();
                    }
                    ad_conform_dialog.dismiss();
                } catch (Exception e) {
                    // If anything throws before commit, such as the account lookup, the values
                    // already put are never committed; the user sees a failure toast and the
                    // dialog closes.
                    Toast.makeText(SettingActivity.this, "SIM Information Not Set.", Toast.LENGTH_SHORT).show();
                    ad_conform_dialog.dismiss();
                }

            }
        });
        btn_ad_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_conform_dialog.dismiss();

            }
        });
        ad_conform_dialog.show();

    }

    private String getMyPhoneNumber() {
        return getNoFromWatsApp();
    }

    private String getNoFromWatsApp() {
        String phoneNumber = "";
        AccountManager am = AccountManager.get(this);
        Account[] accounts = am.getAccounts();
        for (Account ac : accounts) {
            String acname = ac.name;
            String actype = ac.type;
            System.out.println("Accounts : " + acname + ", " + actype);
            if (actype.equals("com.whatsapp")) {
                phoneNumber = ac.name;
            }
            if (acname.startsWith("91")) {
                // Account names starting with 91 are taken as phone numbers;
                // later matches replace earlier ones
                phoneNumber = acname;
            } else if (acname.endsWith("@gmail.com") || acname.endsWith("@yahoo.com") || acname.endsWith("@hotmail.com")) {
                // E-mail accounts are ignored.
            }
        }
        return phoneNumber;
    }

    /**
     * Loads a banner into the layout's AdView and starts loading the interstitial that
     * onBackPressed may show. Any exception, such as a missing banner view, is printed and ignored
     * so the screen still opens.
     */
    private void LoadAd() {
        try {
            //**************Admob Banner Ads********************
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            banner_adRequest = new AdRequest.Builder()
                    .build();
            // Start loading the ad in the background.
            admob_banner_view.loadAd(banner_adRequest);
            //*******************Admob Interstitial Ads ************************
            admob_interstitial = new InterstitialAd(this);
            // Insert the Ad Unit ID
            admob_interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
            interstial_adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            admob_interstitial.loadAd(interstial_adRequest);
            // Set Ad Listener to use the callbacks below
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("Ad mob", "Ad loading...");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("Ad mob", "Ad Failed to Load...");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial finishes the activity, which completes the back
                    // press that showed it.
                    finish();
                }
            });
            //********************end admob interstitial ads**************
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // isLoaded is false while the ad is still loading or after it failed, so back then
        // finishes at once. The null check covers LoadAd throwing before the interstitial was
        // created.
        if (admob_interstitial != null && admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Only ACTIVATION_REQUEST is handled here; any other code is passed to the superclass.
        switch (requestCode) {
            case ACTIVATION_REQUEST:
                // RESULT_OK means the user activated the admin; cancelling or leaving the system
                // screen gives the failure toast.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(SettingActivity.this, "Advance protection enabled!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this, "Advance protection enabled FAILED!", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
