package com.king.phonesecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher: opens the setup screen until setup has set INTRO_SCREEN to false, then the home
 * screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean intro = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("INTRO_SCREEN", true);
        startActivity(new Intent(this, intro ? IntroActivity.class : HomeActivity.class));
        finish();
    }
}
