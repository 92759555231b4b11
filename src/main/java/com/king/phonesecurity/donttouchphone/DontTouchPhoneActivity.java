/*
 * Configures and starts Dont_Touch_Phone_Service by storing three settings in the default shared
 * preferences: whether to vibrate, a sound index and a timer index. Each control writes its
 * preference as soon as it changes. Tapping the start image then launches the service and closes
 * the screen. Spinner positions are one more than the stored indices, and an item equal to the
 * hint text counts as no choice. Banner and interstitial ads load on open, and back shows the
 * interstitial if it is ready, closing the activity once it is dismissed.
 */
package com.king.phonesecurity.donttouchphone;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.phonesecurity.R;
import com.king.phonesecurity.otherclasses.CustomSpinner;
import com.king.phonesecurity.service.Dont_Touch_Phone_Service;

/**
 * Acts as its own checked-change listener so the vibration switch goes through onCheckedChanged.
 */
public class DontTouchPhoneActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    SharedPreferences share;
    SharedPreferences.Editor editor;
    ImageView r_service_start;
    private SwitchCompat vibration_switchButton;
    boolean VIBRATION_SERVICE;
    Button start_btn;
    CustomSpinner sound_sp, set_timer;
    /**
     * Stored indices; the matching spinner positions are these values plus one.
     */
    int SOUND_POS, TIMER_POS;
    ImageView down_a_sound, down_a_time;
    Animation animFadein;
    ImageView circle_icon_img;
    Animation zoomIn, zoomOut;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstial_adRequest;
    String[] sounds;
    String[] timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donttouchphone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LoadAd();


        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults when nothing is saved: vibration on, sound 1 and timer 3, which select spinner
        // positions 2 and 4.
        VIBRATION_SERVICE = share.getBoolean("DONT_TOUCH_PHONE_VIBRATE", true);
        SOUND_POS = share.getInt("DONT_TOUCH_PHONE_SOUND", 1);
        TIMER_POS = share.getInt("DONT_TOUCH_PHONE_SECONDS", 3);
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        circle_icon_img=(ImageView)findViewById(R.id.circle_icon_img);
        Set_Animation();
        down_a_sound = (ImageView) findViewById(R.id.down_a_sound);
        down_a_time = (ImageView) findViewById(R.id.down_a_time);
        vibration_switchButton = (SwitchCompat) findViewById(R.id.vibration_switchButton);
        // The listener is attached before setChecked below, so when the stored state differs from
        // the switch's current state, onCheckedChanged fires, rewrites the same value and shows a
        // toast.
        vibration_switchButton.setOnCheckedChangeListener(this);

        if (VIBRATION_SERVICE) {
            vibration_switchButton.setChecked(true);
        } else {
            vibration_switchButton.setChecked(false);
        }
        r_service_start = (ImageView) findViewById(R.id.r_service_start);
        down_a_time = (ImageView) findViewById(R.id.down_a_time);
        down_a_sound = (ImageView) findViewById(R.id.down_a_sound);
        r_service_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r_service_start.startAnimation(animFadein);
                Toast.makeText(DontTouchPhoneActivity.this, "Anti Theft Service is On!!", Toast.LENGTH_SHORT).show();
                // No extras go with the intent; the settings chosen here were already written to
                // preferences by the controls.
                Intent i = new Intent(DontTouchPhoneActivity.this, Dont_Touch_Phone_Service.class);
                startService(i);
                // Closes at once without the interstitial, unlike the back button.
                finish();

            }
        });
        set_timer = (CustomSpinner) findViewById(R.id.set_timer);
        sound_sp = (CustomSpinner) findViewById(R.id.set_sound);
        sounds = getResources().getStringArray(R.array.sound_list);
        sound_sp.initializeStringValues(sounds, getString(R.string.color_spinner_hint));
        timer = getResources().getStringArray(R.array.start_timer_list);
        set_timer.initializeStringValues(timer, getString(R.string.timer_spinner_hint));
        // Example: a stored sound of 1 selects position 2, and choosing position 2 later stores 2
        // - 1 = 1 again.
        sound_sp.setSelection(SOUND_POS + 1);
        set_timer.setSelection(TIMER_POS + 1);


        // The arrow images only open their matching spinner's list.
        down_a_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_timer.performClick();
            }
        });

        down_a_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound_sp.performClick();

            }
        });
        sound_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // An item whose text equals the hint writes nothing.
                if (!(adapterView.getSelectedItem().equals(getString(R.string.color_spinner_hint)))) {

                    int temp = adapterView.getSelectedItemPosition();
                    editor = share.edit();
                    // Stores position minus one; picking position 4 stores 3.
                    editor.putInt("DONT_TOUCH_PHONE_SOUND", temp - 1);
                    editor.commit();
                } else {
                    onNothingSelected(adapterView);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        set_timer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if (!(adapterView.getSelectedItem().equals(getString(R.string.timer_spinner_hint)))) {
                    int temp = adapterView.getSelectedItemPosition();
                    editor = share.edit();
                    // Same shift for the timer: position 1 stores 0.
                    editor.putInt("DONT_TOUCH_PHONE_SECONDS", temp - 1);
                    editor.commit();
                } else {
                    onNothingSelected(adapterView);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });



    }
    /**
     * Chains the two animations so that each one's end starts the other, giving an endless zoom in
     * and out on the icon.
     */
    private void Set_Animation() {
        zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        // Started before the listeners are attached; this works because zoomIn's end is reported
        // only after this method has returned.
        circle_icon_img.startAnimation(zoomIn);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circle_icon_img.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circle_icon_img.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    private void LoadAd() {

        try {
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);

            banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view.loadAd(banner_adRequest);

            // Ad unit ID comes from a string resource; the ad is loaded now so that back can show
            // it later.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(interstial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    Log.e("Ad mob", "Ad loading...");
                }

                public void onAdFailedToLoad(int errorCode) {
                    Log.e("Ad mob", "Ad Failed to Load...");
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdClosed() {
                    // Closing the interstitial also ends the activity, so the back press that
                    // showed it still leaves the screen.
                    finish();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {

        // Shows the interstitial only if it has already loaded; otherwise the activity finishes at
        // once, so back never waits for an ad.
        if (admob_interstitial != null && admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the vibration switch is handled; any other button id falls through with no effect.
        switch (buttonView.getId()) {

            case R.id.vibration_switchButton:
                // The new state is committed at once and confirmed with a toast, in either
                // direction.
                if (!isChecked) {
                    editor = share.edit();
                    editor.putBoolean("DONT_TOUCH_PHONE_VIBRATE", false);
                    editor.commit();
                    Toast.makeText(this, "Vibration Service is off!!", Toast.LENGTH_SHORT).show();
                } else {
                    editor = share.edit();
                    editor.putBoolean("DONT_TOUCH_PHONE_VIBRATE", true);
                    editor.commit();
                    Toast.makeText(this, "Vibration Service is on!!", Toast.LENGTH_SHORT).show();

                }
                break;

        }
    }


}
