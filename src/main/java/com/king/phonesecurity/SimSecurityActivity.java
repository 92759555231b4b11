/*
 * Screen with two switches that turn the email and SMS alert services on or off. Their states are
 * stored as the booleans EMAIL_SERVICE and SMS_SERVICE in the default shared preferences, and both
 * default to true. onCreate reads the stored values, sets the switches and starts an endless
 * zoom-in, zoom-out pulse on an icon; a settings row opens SimSettingActivity. On back, a loaded
 * interstitial ad is shown and its close finishes the activity; otherwise the activity finishes at
 * once.
 */
package com.king.phonesecurity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SimSecurityActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener  {
    RelativeLayout r_sim_setting;
    private SwitchCompat mail_switchButton,sms_switchButton;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    /**
     * Read only in onCreate. Switch changes write to preferences directly and do not update these
     * fields.
     */
    boolean SMS_SERVICE, EMAIL_SERVICE;
    ImageView circle_icon_img, round_circel_img;
    Animation zoomIn, zoomOut;
    //**************For Ads********
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simsecurity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LoadAd();
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SMS_SERVICE = share.getBoolean("SMS_SERVICE", true);
        EMAIL_SERVICE = share.getBoolean("EMAIL_SERVICE", true);
        circle_icon_img = (ImageView) findViewById(R.id.circle_icon_img);
        round_circel_img = (ImageView) findViewById(R.id.round_circel_img);
        r_sim_setting = (RelativeLayout) findViewById(R.id.r_sim_setting);
        Set_Animation();
        mail_switchButton = (SwitchCompat) findViewById(R.id.mail_switchButton);
        sms_switchButton = (SwitchCompat) findViewById(R.id.sms_switchButton);
        // The listener is attached before setChecked. So when the stored state differs from the
        // switch's initial state, onCheckedChanged fires on open, rewrites the same value and
        // shows its toast.
        mail_switchButton.setOnCheckedChangeListener(this);
        if (EMAIL_SERVICE)mail_switchButton.setChecked(true);
        else mail_switchButton.setChecked(false);
        sms_switchButton.setOnCheckedChangeListener(this);
        if(SMS_SERVICE)sms_switchButton.setChecked(true);
        else sms_switchButton.setChecked(false);
        r_sim_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SimSecurityActivity.this,SimSettingActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Each animation starts the other when it ends, so the icon keeps pulsing. The listeners are
     * attached right after the first start, before the zoom-in can reach its end.
     */
    private void Set_Animation() {
        zoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_in);
        zoomOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_out);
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, and the view id selects which preference key to
        // write. Any other id falls through and does nothing.
        switch (buttonView.getId()) {
            case R.id.mail_switchButton:
                // For example, turning the mail switch off stores EMAIL_SERVICE=false, commits
                // synchronously and then shows "Email Service is off!!".
                if (!isChecked) {
                    editor = share.edit();
                    editor.putBoolean("EMAIL_SERVICE", false);
                    editor.commit();
                    Toast.makeText(this, "Email Service is off!!", Toast.LENGTH_SHORT).show();
                } else {
                    editor = share.edit();
                    editor.putBoolean("EMAIL_SERVICE", true);
                    editor.commit();
                    Toast.makeText(this, "Email Service is on!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sms_switchButton:
                if (!isChecked) {
                    editor = share.edit();
                    editor.putBoolean("SMS_SERVICE", false);
                    editor.commit();
                    Toast.makeText(this, "SMS Service is off!!", Toast.LENGTH_SHORT).show();
                } else {
                    editor = share.edit();
                    editor.putBoolean("SMS_SERVICE", true);
                    editor.commit();
                    Toast.makeText(this, "SMS Service is on!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Loads the banner and starts loading the interstitial for onBackPressed. Exceptions are
     * printed and ignored so onCreate continues.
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
        // With no loaded ad, for example while it is still loading or after it failed, back
        // finishes the activity immediately.
        if (admob_interstitial != null && admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else
            finish();
    }


}
