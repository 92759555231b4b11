/*
 * Collects the owner name, an alert email and an alert SMS number, and shows the SIM country,
 * operator code, operator name and serial when the SIM is ready. The Next button checks that a SIM
 * was read and that both alert fields are filled, then starts CustomPinActivity in ENABLE_PIN mode
 * for a result. When that activity returns RESULT_OK, onActivityResult saves the typed values, the
 * SIM and device fields read in onCreate, and a phone number found among device accounts to
 * default shared preferences. It then opens HomeActivity and closes this screen. Activity fields
 * carry this state between onCreate, the click handler and the result callback.
 */
package com.king.phonesecurity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.king.phonesecurity.pin.CustomPinActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Setup screen. It collects the owner name and alert contacts and reads the SIM details. Once the
 * PIN screen returns with the PIN set, it stores everything in default shared preferences and
 * opens HomeActivity.
 */
public class IntroActivity extends AppCompatActivity {
    Button nextBt;
    MaterialEditText emg_sms_edit,emg_email_edit,owername_edit;
    TextView sim_country_iso,sim_serial_number,sim_operator_code,sim_operator_name;
    TelephonyManager telephonyManager;
    /**
     * simCountry stays null unless the SIM state is SIM_STATE_READY, and both onCreate and the
     * Next handler treat that null as the no-SIM signal.
     */
    String simCountry = null,simOperatorCode,simOperatorName,simSerial,  getsimSerial,Device_Id;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    String ref_email,ref_sms,owener_name;
    /**
     * Request code that ties the CustomPinActivity result back to the save branch in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ENABLE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getsimSerial=share.getString("SIM_SERIAL","");

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        sim_serial_number=(TextView)findViewById(R.id.sim_serial_number);
        sim_country_iso=(TextView)findViewById(R.id.sim_country_iso);
        sim_operator_code=(TextView)findViewById(R.id.sim_operator_code);
        sim_operator_name=(TextView)findViewById(R.id.sim_operator_name);
        owername_edit=(MaterialEditText)findViewById(R.id.owername_edit);
        emg_email_edit=(MaterialEditText)findViewById(R.id.emg_email_edit);
        emg_sms_edit=(MaterialEditText)findViewById(R.id.emg_sms_edit);

        nextBt=(Button)findViewById(R.id.nextBt);
        // Only the ready state reads SIM data; any other state leaves the country, operator,
        // serial and device id fields null.
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                simCountry = telephonyManager.getSimCountryIso();
                simOperatorCode = telephonyManager.getSimOperator();
                simOperatorName = telephonyManager.getSimOperatorName();
                simSerial = telephonyManager.getSimSerialNumber();
                Device_Id = telephonyManager.getDeviceId();
                break;
            }


        if(simCountry==null)
        {
            Toast.makeText(this,"sim card not detecting",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The labels are filled only when a SIM was read, so without one they keep whatever
            // text they already had.
            sim_serial_number.setText(simSerial);
            sim_country_iso.setText(simCountry);
            sim_operator_code.setText(simOperatorCode);
            sim_operator_name.setText(simOperatorName);
        }



        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time and kept in fields so onActivityResult can save
                // them after the PIN screen returns; pressing Next again overwrites them.
                ref_email=emg_email_edit.getText().toString();
                ref_sms=emg_sms_edit.getText().toString();
                owener_name=owername_edit.getText().toString();

                // Checks run in this order and stop at the first failure; only an exact empty
                // string fails, so whitespace passes, and the owner name is not checked at all.
                if(simCountry==null)
                {
                    Toast.makeText(IntroActivity.this,"sim card not detecting",Toast.LENGTH_SHORT).show();
                }
                else if(ref_email.equals(""))
                {
                    Toast.makeText(IntroActivity.this, "Reference Email Id Is Compulsory For Security.", Toast.LENGTH_SHORT).show();
                }
                else if(ref_sms.equals(""))
                {
                    Toast.makeText(IntroActivity.this, "Reference SMS NO Is Compulsory For Security.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent = new Intent(IntroActivity.this, CustomPinActivity.class);
                    intent.putExtra("type", CustomPinActivity.ENABLE_PIN);
                    startActivityForResult(intent, REQUEST_CODE_ENABLE);
                }



            }
        });


    }

    private String getMyPhoneNumber(){
        return getNoFromWatsApp();
    }
    // Looks through the device accounts for one that holds a phone number
    private String getNoFromWatsApp() {
        AccountManager accManager = AccountManager.get(this);
        Account[] accArray = accManager.getAccounts();

        String acname, actype;
        String phoneNumber = "";

        // Every account is checked and later matches overwrite earlier ones, so the last matching
        // account wins; with no match the empty string is returned. For example, an account of
        // type com.whatsapp followed by one named 91abc yields 91abc.
        for (Account ac : accArray)
        {
            acname = ac.name;
            actype = ac.type;

            System.out.println("Accounts : " + acname + ", " + actype);

            if (actype.equals("com.whatsapp"))
                phoneNumber = ac.name;

            // A name starting with 91 is taken whatever its account type.
            if (acname.startsWith("91"))
            {
                phoneNumber = acname;
            }

            else
                if (acname.endsWith("@gmail.com") || acname.endsWith("@yahoo.com") || acname.endsWith("@hotmail.com"))
            {

            }

        }
        return phoneNumber;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PIN screen that set the PIN (RESULT_OK) completes setup. The values saved are the
        // ones captured on the last Next press together with the SIM fields read in onCreate.
        switch (requestCode) {
            case REQUEST_CODE_ENABLE:
                if (resultCode != RESULT_OK)
                    break;
                // The editor is created only on success, so cancelling the PIN screen saves
                // nothing and leaves this screen open for another try.
                editor=share.edit();
                editor.putString("OWERNAME",owener_name);
                editor.putString("ALERTE_EMAIL",ref_email);
                editor.putString("ALERTE_NO",ref_sms);
                editor.putString("SIM_SERIAL",simSerial);
                editor.putString("SIM_COUNTRY",simCountry);
                editor.putString("SIM_OPER_CODE",simOperatorCode);
                editor.putString("SIM_OPER_NAME",simOperatorName);
                editor.putString("DEVICE_ID",Device_Id);

                // May be an empty string when no account matched; it is stored as is.
                String Ph_No=getMyPhoneNumber();

                    editor.putString("SIM_PH_NO",Ph_No);


                // commit writes synchronously, so the stored values are in place before
                // HomeActivity starts, and finish then removes this screen from the back stack.
                editor.putBoolean("INTRO_SCREEN", false);
                editor.commit();
                Intent i = new Intent(IntroActivity.this, HomeActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }


}
