/*
 * Runs a small state machine on one text field: each OK press hands the typed text to onPinEntered
 * and clears the field, while currentChecked and firstPin record how far a change or a new PIN has
 * got. The PIN is kept under APP_PIN in the default shared preferences, which the check path reads
 * and the confirm path writes.
 */
package com.king.phonesecurity.pin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.king.phonesecurity.R;

/**
 * PIN screen. The int extra "type" picks the job: 0 sets the app PIN, 2 changes it (the current
 * PIN first), 4 checks it. Setting or changing asks the new PIN twice. RESULT_OK is set only
 * when the job is done; Back leaves without it.
 */
public class CustomPinActivity extends AppCompatActivity {
    public static final int ENABLE_PIN = 0;
    public static final int CHANGE_PIN = 2;
    public static final int UNLOCK_PIN = 4;

    SharedPreferences share;
    TextView pin_title;
    EditText pin_edit;
    Button pin_ok;
    int type;
    boolean currentChecked;
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no "type" extra the screen checks the PIN; any value other than 2 or 4 takes the
        // new-PIN path, like 0.
        type = getIntent().getIntExtra("type", UNLOCK_PIN);
        pin_title = (TextView) findViewById(R.id.pin_title);
        pin_edit = (EditText) findViewById(R.id.pin_edit);
        pin_ok = (Button) findViewById(R.id.pin_ok);
        if (type == UNLOCK_PIN) {
            pin_title.setText("Enter your PIN");
        } else if (type == CHANGE_PIN) {
            pin_title.setText("Enter your current PIN");
        } else {
            pin_title.setText("Enter a new 4-digit PIN");
        }

        pin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinEntered(pin_edit.getText().toString());
                pin_edit.setText("");
            }
        });
    }

    private void onPinEntered(String pin) {
        // Anything but exactly four digits, such as "123" or "12a4", is refused before any state
        // changes, so a bad entry never counts as a first or second PIN.
        if (!pin.matches("\\d{4}")) {
            Toast.makeText(this, "The PIN must be 4 digits.", Toast.LENGTH_SHORT).show();
        } else if (type == UNLOCK_PIN || (type == CHANGE_PIN && !currentChecked)) {
            // With no saved PIN getString returns null and no entry equals it, so checking or
            // changing reports a wrong PIN.
            if (!pin.equals(share.getString("APP_PIN", null))) {
                Toast.makeText(this, "Wrong PIN.", Toast.LENGTH_SHORT).show();
            } else if (type == UNLOCK_PIN) {
                setResult(RESULT_OK);
                finish();
            } else {
                currentChecked = true;
                pin_title.setText("Enter a new 4-digit PIN");
            }
        } else if (firstPin == null) {
            firstPin = pin;
            pin_title.setText("Enter the new PIN again");
        } else if (firstPin.equals(pin)) {
            // commit writes synchronously, so the PIN is stored before the caller gets RESULT_OK.
            share.edit().putString("APP_PIN", pin).commit();
            Toast.makeText(this, "PIN saved.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch, e.g. 1234 then 1243, drops the first entry so both must be typed again;
            // currentChecked stays set, so a change does not ask for the current PIN again.
            firstPin = null;
            Toast.makeText(this, "The PINs do not match. Start again.", Toast.LENGTH_SHORT).show();
            pin_title.setText("Enter a new 4-digit PIN");
        }
    }
}
