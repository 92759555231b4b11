/*
 * Lets the user turn a charging security service on or off, toggle vibration and pick an alert
 * sound, storing each choice in the default SharedPreferences under the SCREEN_CHARGE_* keys.
 * onCreate reads the three stored values and sets the switch, backgrounds and spinner to match. It
 * then attaches listeners that write each later change back with a synchronous commit. A looping
 * zoom animation on the circle icon and a banner plus interstitial ad are also started during
 * creation. Pressing back shows the interstitial if it has loaded and finishes the activity when
 * that ad closes; otherwise it finishes at once.
 */
package com.king.phonesecurity;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.phonesecurity.otherclasses.CustomSpinner;

public class ChargerProtectionActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    //Declare components
    int SOUND_POS;
    /**
     * Only a snapshot taken in onCreate; the click handler re-reads the preference on every tap
     * instead of trusting this field.
     */
    boolean CHARGE_SERVICE;
    boolean VIBRATION_SERVICE;
    SharedPreferences share;
    Animation animFadein;
    /**
     * Recreated from share.edit() before each write, so no pending edits carry over between
     * handlers.
     */
    SharedPreferences.Editor editor;
    Button start_btn;
    CustomSpinner sound_sp;
    RelativeLayout r_top;
    ImageView r_service_start, down_a_sound, down_a_time, circle_icon_img;
    String sounds[];
    Animation zoomIn, zoomOut;
    private SwitchCompat vibration_switchButton;
    /**
     * Ad mob
     */
    //declare Ad mob components
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    /**
     * Built in LoadAd; its listener finishes this activity when the ad is closed, which is how a
     * back press that shows the ad ends the screen.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargerprotection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs right after setContentView because it looks up the banner view in this layout.
        LoadAd();

        //get data from settings
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //get default vibration form shared preferences
        VIBRATION_SERVICE = share.getBoolean("SCREEN_CHARGE_PHONE_VIBRATE", true);
        //get default service form shared preferences
        CHARGE_SERVICE = share.getBoolean("SCREEN_CHARGE_SERVICE_ON", true);
        // Defaults when nothing is saved yet: vibration on, service on, sound index 1 (spinner
        // position 2).
        SOUND_POS = share.getInt("SCREEN_CHARGE_PHONE_SOUND", 1);

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        circle_icon_img = (ImageView) findViewById(R.id.circle_icon_img);
        // circle_icon_img must be assigned before this call, because Set_Animation starts
        // animating it immediately.
        Set_Animation();

        down_a_sound = (ImageView) findViewById(R.id.down_a_sound);
        down_a_time = (ImageView) findViewById(R.id.down_a_time);

        r_service_start = (ImageView) findViewById(R.id.r_service_start);
        r_top = (RelativeLayout) findViewById(R.id.r_top);

        vibration_switchButton = (SwitchCompat) findViewById(R.id.vibration_switchButton);

        // The listener is attached before the stored state is restored, so a setChecked call that
        // changes the switch state fires onCheckedChanged, which rewrites the same value and shows
        // its toast.
        vibration_switchButton.setOnCheckedChangeListener(this);

        if (VIBRATION_SERVICE) {
            vibration_switchButton.setChecked(true);
        } else {
            vibration_switchButton.setChecked(false);
        }

        // Enabled state uses enable_bg for the header with the disable image on the button, and
        // the reverse when off; the click handler below flips between exactly these two pairs.
        if (CHARGE_SERVICE) {
            r_top.setBackgroundResource(R.drawable.enable_bg);
            r_service_start.setBackgroundResource(R.drawable.disable);

            Toast.makeText(this, "Charging Security Service is on!!", Toast.LENGTH_SHORT).show();
        } else {
            r_top.setBackgroundResource(R.drawable.disable_bg);
            r_service_start.setBackgroundResource(R.drawable.enable);
            Toast.makeText(this, "Charging Security Service is off!!", Toast.LENGTH_SHORT).show();
        }

        r_service_start = (ImageView) findViewById(R.id.r_service_start);
        down_a_time = (ImageView) findViewById(R.id.down_a_time);
        down_a_sound = (ImageView) findViewById(R.id.down_a_sound);

        r_service_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r_service_start.startAnimation(animFadein);
                // Reading the stored value rather than the field makes each tap flip whatever is
                // currently saved, so repeated taps alternate on, off, on.
                CHARGE_SERVICE = share.getBoolean("SCREEN_CHARGE_SERVICE_ON", true);
                if (CHARGE_SERVICE) {
                    //if service is on---> Change its accordingly.
                    r_top.setBackgroundResource(R.drawable.disable_bg);
                    r_service_start.setBackgroundResource(R.drawable.enable);

                    //set service pref to false
                    editor = share.edit();
                    editor.putBoolean("SCREEN_CHARGE_SERVICE_ON", false);
                    // commit() writes synchronously, so the next tap's getBoolean already sees the
                    // new value.
                    editor.commit();
                    Toast.makeText(ChargerProtectionActivity.this, "Charge Security Service is off!!", Toast.LENGTH_SHORT).show();
                } else {
                    //if service is off ---> Change its accordingly.
                    r_top.setBackgroundResource(R.drawable.enable_bg);
                    r_service_start.setBackgroundResource(R.drawable.disable);

                    //set service pref to true
                    editor = share.edit();
                    editor.putBoolean("SCREEN_CHARGE_SERVICE_ON", true);
                    editor.commit();
                    Toast.makeText(ChargerProtectionActivity.this, "Charge Security Service is on!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //spinner
        sound_sp = (CustomSpinner) findViewById(R.id.set_sound);

        sounds = getResources().getStringArray(R.array.sound_list);
        sound_sp.initializeStringValues(sounds, getString(R.string.color_spinner_hint));
        // Example: with the default SOUND_POS of 1 the spinner shows position 2, the second real
        // sound after the hint.
        sound_sp.setSelection(SOUND_POS + 1);//show selected sound from the saved int pref (position 0 is the hint)
        down_a_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound_sp.performClick();
            }
        });

        sound_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the hint entry is detected by comparing the selected item's text with
                // the hint string, and nothing is saved in that case.
                if (!adapterView.getSelectedItem().equals(getString(R.string.color_spinner_hint))) {
                    int pos = adapterView.getSelectedItemPosition();
                    //set spinner pref to pos
                    editor = share.edit();
                    // Converts back to a sounds index by removing the hint slot, e.g. position 3
                    // is stored as 2.
                    editor.putInt("SCREEN_CHARGE_PHONE_SOUND", pos - 1);
                    editor.commit();
                } else {
                    onNothingSelected(adapterView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds an endless pulse: each animation's end listener starts the other on circle_icon_img,
     * so zoom in and zoom out alternate for as long as the view animates.
     */
    private void Set_Animation() {
        zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        circle_icon_img.startAnimation(zoomIn);//start with the zoom_in animation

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
                circle_icon_img.startAnimation(zoomOut);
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
                circle_icon_img.startAnimation(zoomIn);
            }
        });
    }

    //Load Ad mob ad
    private void LoadAd() {

        // Any exception while setting up the ads is only printed, which can leave later ad fields
        // null; onBackPressed checks the interstitial for null because of this.
        try {
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            banner_adRequest = new AdRequest.Builder()
                    .build();
            admob_banner_view.loadAd(banner_adRequest);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(interstial_adRequest);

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
                    // Closing the interstitial ends the activity, completing the back press that
                    // showed it.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // If the interstitial is missing or not loaded yet, back simply finishes; otherwise the ad
        // is shown and finishing waits for onAdClosed.
        if (admob_interstitial != null && admob_interstitial.isLoaded()) {
            admob_interstitial.show();

        } else {
            this.finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the vibration switch is handled; a change from any other button falls through the
        // switch and does nothing.
        switch (buttonView.getId()) {
            case R.id.vibration_switchButton:
                if (!isChecked) {
                    //set vibrate pref to false
                    editor = share.edit();
                    editor.putBoolean("SCREEN_CHARGE_PHONE_VIBRATE", false);
                    editor.commit();
                    Toast.makeText(ChargerProtectionActivity.this, "Vibration Service is off!!", Toast.LENGTH_SHORT).show();
                } else {
                    //set vibrate pref to true
                    editor = share.edit();
                    editor.putBoolean("SCREEN_CHARGE_PHONE_VIBRATE", true);
                    editor.commit();
                    Toast.makeText(ChargerProtectionActivity.this, "Vibration Service is on!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
