/*
 * Acts as the app's main menu: each feature icon fades and starts its own activity, the rate icon
 * hands off to AppClass.RateApp, and the privacy icon opens PolicyActivity. onCreate loads a
 * banner ad, reads the saved alert number and e-mail from default SharedPreferences, and wires the
 * icons. The pulsing zoom loop on round_circel_img is rebuilt in onResume, so it restarts whenever
 * the activity comes back to the foreground. Pressing back does not finish directly but opens a
 * custom Yes/No exit dialog built by exit().
 */
package com.king.phonesecurity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.phonesecurity.donttouchphone.DontTouchPhoneActivity;
import com.king.phonesecurity.otherclasses.AppClass;
import com.king.phonesecurity.otherclasses.AppHelper;

import java.util.Arrays;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    SharedPreferences share;
    SharedPreferences.Editor editor;
    /**
     * Read in onCreate from ALERTE_NO and ALERTE_EMAIL; each is an empty string when its key was
     * never written.
     */
    private String alertedNumber;
    private String alertedEmail;

    /**
     * Each call to exit() replaces these with the new dialog and its views.
     */
    String ad_header;
    String ad_message;
    TextView txt_ad_header, txt_ad_message;
    Button btn_ad_yes, btn_ad_no;
    Dialog ad_conform_dialog;

    /**
     * round_circel_img carries the looping pulse, and the other icons share animFadein as tap
     * feedback.
     */
    ImageView circle_icon_img, sim_img, setting_img, donttouch_img, charger_img, rate_img, privacy_img, round_circel_img;
    Animation animFadein;
    Animation zoomIn, zoomOut;

    //declare Ad mob components
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so round_circel_img is already assigned here; fresh
        // Animation objects are loaded on every resume and startAnimation replaces whatever was
        // running on the view.
        Set_Animation();
    }

    /**
     * Each animation's end listener starts the other on round_circel_img, so zoom in and zoom out
     * alternate without end.
     */
    private void Set_Animation() {
        zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        round_circel_img.startAnimation(zoomIn);//start with the zoom_in animation

        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                //start zoom_out animation when zoom_in animation ends
                round_circel_img.startAnimation(zoomOut);
            }
        });

        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                //start zoom_in animation when zoom_out animation ends
                round_circel_img.startAnimation(zoomIn);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LoadAd();

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        alertedNumber = share.getString("ALERTE_NO", "");
        alertedEmail = share.getString("ALERTE_EMAIL", "");

        circle_icon_img = (ImageView) findViewById(R.id.circle_icon_img);
        round_circel_img = (ImageView) findViewById(R.id.round_circel_img);
        // One Animation instance is reused by every icon's click handler.
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        sim_img = (ImageView) findViewById(R.id.sim_img);
        setting_img = (ImageView) findViewById(R.id.setting_img);
        donttouch_img = (ImageView) findViewById(R.id.donttouch_img);
        charger_img = (ImageView) findViewById(R.id.charger_img);
        rate_img = (ImageView) findViewById(R.id.rate_img);
        privacy_img = (ImageView) findViewById(R.id.privacy_img);

        sim_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade starts on the icon in the same click that launches the next activity,
                // so the activity opens without waiting for the fade to finish.
                sim_img.startAnimation(animFadein);
                Intent i = new Intent(HomeActivity.this, SimSecurityActivity.class);
                startActivity(i);
            }
        });

        setting_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting_img.startAnimation(animFadein);
                Intent i = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        donttouch_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donttouch_img.startAnimation(animFadein);
                Intent i = new Intent(HomeActivity.this, DontTouchPhoneActivity.class);
                startActivity(i);
            }
        });

        charger_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charger_img.startAnimation(animFadein);
                Intent i = new Intent(HomeActivity.this, ChargerProtectionActivity.class);
                startActivity(i);
            }
        });

        rate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.RateApp(HomeActivity.this);
            }
        });

        privacy_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, PolicyActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Splits a comma-separated recipient string into a list, dropping whitespace around each comma
     * (for example "a , b" gives [a, b]), and logs it; any exception is silently ignored.
     */
    private void Send_Mail() {
        try {
            Log.i("SendMailActivity", "Send Button Clicked.");
            List<String> toEmailList = Arrays.asList("contact@mail.example".split("\\s*,\\s*"));
            Log.i("SendMailActivity", "To List: " + toEmailList);
        } catch (Exception e) {
        }
    }

    //Load Ad mob ad
    private void LoadAd() {
        // Only a banner is requested on this screen; a failure is printed and the menu keeps
        // working without an ad.
        try {
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            banner_adRequest = new AdRequest.Builder()
                    .build();
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the confirmation dialog, so the activity only finishes from its
        // Yes button.
        exit(this);
    }

    /**
     * Each call creates a new dialog and overwrites the shared dialog and view fields, so the
     * click handlers always refer to the dialog built by the latest call.
     */
    public void exit(Context mContext) {

        // TransparentBackground style plus FEATURE_NO_TITLE lets the dialog_exit layout supply the
        // whole look; the title feature has to be requested before setContentView.
        ad_conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.dialog_exit);

        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);

        // The font is loaded from assets on every call and applied to both buttons and both text
        // views.
        Typeface font_type = Typeface.createFromAsset(mContext.getAssets(), AppHelper.roboto_font_path);
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        btn_ad_yes.setText("Yes");
        btn_ad_no.setText("No");
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);


        ad_header = "Exit";
        ad_message = "Are you sure you want to exit?";

        txt_ad_header.setText(ad_header);
        txt_ad_message.setText(ad_message);

        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // finish() only schedules teardown, so the dialog is dismissed in the same
                    // click and does not stay open while the activity closes.
                    finish();
                    ad_conform_dialog.dismiss();

                } catch (ActivityNotFoundException mExcNF) {
                    // If an ActivityNotFoundException is thrown, the dialog is still dismissed.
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

        // Shown after all text, fonts and listeners are set, so the user never sees an
        // unconfigured dialog.
        ad_conform_dialog.show();
    }
}
