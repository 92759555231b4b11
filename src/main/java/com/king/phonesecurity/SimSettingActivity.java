/*
 * Lets the user set the alert email address, the alert SMS number and the stored SIM identity, all
 * kept in the default shared preferences. onCreate reads the current alert values and wires two
 * layouts to open the email and number dialogs. It captures the SIM's country, operator, serial
 * and device ID only when the SIM state is ready. Each dialog saves on its yes button, but the SIM
 * dialog copies the fields captured in onCreate plus a number found by scanning device accounts,
 * so it saves only if onCreate saw a ready SIM. A banner ad is requested first, and a failure
 * there is only printed.
 */
package com.king.phonesecurity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.phonesecurity.pin.CustomPinActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SimSettingActivity extends AppCompatActivity {

    SharedPreferences share;
    RelativeLayout r_email_change, r_sms_change;
    private String alertedEmail, alertedNumber;
    TelephonyManager telephonyManager;
    String simOperatorName;
    /**
     * Stays null unless onCreate saw a ready SIM; the SIM dialog treats null here as no SIM
     * detected.
     */
    String simCountry = null;
    String simSerial;
    String Device_Id;
    String simOperatorCode;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    SharedPreferences.Editor editor;
    /**
     * Asset path that each dialog builder loads into a Typeface and applies to its buttons and
     * text views.
     */
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    /**
     * Only one dialog object is held at a time, and building a new one replaces the reference that
     * every yes and no listener dismisses.
     */
    Dialog ad_conform_dialog;
    Button btn_ad_yes, btn_ad_no;
    TextView txt_ad_header, txt_ad_message;
    MaterialEditText dialog_sms_edit;
    String ad_message, ad_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simsetting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LoadAd();


        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Empty string when nothing has been saved yet; the dialogs write new values straight to
        // preferences and do not update these two fields.
        alertedNumber = share.getString("ALERTE_NO", "");
        alertedEmail = share.getString("ALERTE_EMAIL", "");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Sampled once, so if the SIM becomes ready later the SIM fields stay unset until the
        // activity is created again.
        int simState = telephonyManager.getSimState();
        r_email_change = (RelativeLayout) findViewById(R.id.r_email_change);
        r_sms_change = (RelativeLayout) findViewById(R.id.r_sms_change);
        r_sms_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Change_SMS_No();
            }
        });
        r_email_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Change_Email_Add();
            }
        });
        // Only the ready state fills the fields; every other state leaves them null, which the SIM
        // dialog reports as no SIM detected.
        switch (simState) {
            case (TelephonyManager.SIM_STATE_READY):
                this.simCountry = telephonyManager.getSimCountryIso();
                this.simOperatorCode = telephonyManager.getSimOperator();
                this.simOperatorName = telephonyManager.getSimOperatorName();
                this.simSerial = telephonyManager.getSimSerialNumber();
                this.Device_Id = telephonyManager.getDeviceId();
                break;
        }
    }

    private void Reset_Sim_info() {
        ChangeSIMChangeDialog();
    }

    private void Change_Email_Add() {

        GotoEmailChangeDialog();

    }

    private void Change_SMS_No() {


        GotoSMSChangeDialog();

    }

    /**
     * Opens CustomPinActivity with CHANGE_PIN passed as the type extra.
     */
    private void Change_App_Pin() {
        Intent pin_intent = new Intent(SimSettingActivity.this, CustomPinActivity.class);
        pin_intent.putExtra("type", CustomPinActivity.CHANGE_PIN);
        startActivity(pin_intent);
    }

    /**
     * The three dialog builders share one set of dialog and view fields and build nothing while a
     * dialog is showing. The click listeners read those fields, so they act on the dialog shown.
     */
    public void GotoEmailChangeDialog() {
        // A null dialog means none has been built yet in this activity, so the builder goes on to
        // create one.
        if (ad_conform_dialog != null && ad_conform_dialog.isShowing())
            return;
        ad_conform_dialog = new Dialog(SimSettingActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.change_email_dialog);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        dialog_sms_edit = (MaterialEditText) ad_conform_dialog.findViewById(R.id.dialog_sms_edit);
        // The typeface is loaded from assets again each time a dialog is built.
        Typeface font_type = Typeface.createFromAsset(getAssets(),
                roboto_font_path);
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);
        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The typed text is stored as is, so an empty field replaces any earlier
                    // address with an empty string.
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

    public void GotoSMSChangeDialog() {
        if (ad_conform_dialog != null && ad_conform_dialog.isShowing())
            return;
        ad_conform_dialog = new Dialog(SimSettingActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same steps as the email dialog with its own layout; the yes button writes ALERTE_NO
        // instead.
        ad_conform_dialog.setContentView(R.layout.change_sms_dialog);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        dialog_sms_edit = (MaterialEditText) ad_conform_dialog.findViewById(R.id.dialog_sms_edit);
        Typeface font_type = Typeface.createFromAsset(getAssets(),
                roboto_font_path);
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
                    // The same key onCreate reads into alertedNumber.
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

    public void ChangeSIMChangeDialog() {

        if (ad_conform_dialog != null && ad_conform_dialog.isShowing())
            return;
        ad_conform_dialog = new Dialog(SimSettingActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout is not searched for an edit field, so dialog_sms_edit keeps whatever the
        // last email or SMS dialog assigned.
        ad_conform_dialog.setContentView(R.layout.change_sim_info);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        Typeface font_type = Typeface.createFromAsset(getAssets(),
                roboto_font_path);
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);
        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Null means onCreate captured nothing; the user gets a toast, nothing is
                    // written, and the dialog still closes below.
                    if (simCountry == null) {
                        Toast.makeText(SimSettingActivity.this, "SIM Card Not Detecting", Toast.LENGTH_SHORT).show();

                    } else {

                        editor = share.edit();
                        // Stores the values captured in onCreate, not fresh ones, so a SIM swapped
                        // while this screen is open is not seen.
                        editor.putString("SIM_SERIAL", simSerial);
                        editor.putString("SIM_COUNTRY", simCountry);
                        editor.putString("SIM_OPER_CODE", simOperatorCode);
                        editor.putString("SIM_OPER_NAME", simOperatorName);
                        editor.putString("DEVICE_ID", Device_Id);
                        // Comes from the account scan and is an empty string when no account
                        // matches.
                        String Ph_No = getMyPhoneNumber();
                        editor.putString("SIM_PH_NO", Ph_No);
                        editor.commit();
                        Toast.makeText(SimSettingActivity.this, "SIM Information Set Successfully.", Toast.LENGTH_SHORT).show();

                    }
                    ad_conform_dialog.dismiss();

                } catch (Exception e) {
                    Toast.makeText(SimSettingActivity.this, "SIM Information Not Set.", Toast.LENGTH_SHORT).show();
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
     * The number always comes from the account scan.
     */
    private String getMyPhoneNumber() {
        return getNoFromWatsApp();
    }


    /**
     * Walks every account on the device and keeps the last match, so later accounts override
     * earlier ones. Example: account A has the type checked below and name "12345", and account B
     * is named "91777"; after A phoneNumber is "12345", after B it is "91777", and "91777" is
     * returned.
     */
    private String getNoFromWatsApp() {
        AccountManager am = AccountManager.get(this);
        Account[] accounts = am.getAccounts();

        String acname, actype, phoneNumber;
        phoneNumber = "";
        for (Account ac : accounts) {
            acname = ac.name;
            actype = ac.type;
            // Prints every account name and type to standard output.
            System.out.println("Accounts : " + acname + ", " + actype);
            if (actype.equals("com.whatsapp")) {
                phoneNumber = ac.name;
            }
            // Runs for every account whatever the type test above decided, so a matching name
            // overrides a type match from the same or an earlier account.
            if (acname.startsWith("91")) {
                phoneNumber = acname;

            } else if (acname.endsWith("@gmail.com")) {


            } else if (acname.endsWith("@yahoo.com")) {


            } else if (acname.endsWith("@hotmail.com")) {

            }
        }
        // Empty string when no account passed either test.
        return phoneNumber;

    }

    private void LoadAd() {

        // Any exception while finding the banner view or loading the ad is printed and ignored, so
        // the screen still opens.
        try {
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);

            banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
