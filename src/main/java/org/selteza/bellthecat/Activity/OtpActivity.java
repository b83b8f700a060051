/*
 * Verifies the one-time password sent to a mobile number passed in the launching intent. The
 * submit button sends the number and typed code, encrypted, to the verification endpoint with
 * request tag "1"; the resend link repeats the registration call with tag "2". Both requests
 * report to one OtpResponseListener, which can tell them apart only by that tag. Each request
 * first shows a non-cancelable progress dialog stored in progressDialog. Change mobile goes back
 * to MobileActivity, and the back key is ignored.
 */
package org.selteza.bellthecat.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.net.request.AesCipher;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import app.ui.callback.OtpResponseListener;

import java.util.HashMap;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

public class OtpActivity extends AppCompatActivity {

    public String mobile;
    public SharedPreferences prefs;
    public EditText otp;
    public Button action;
    public TextView changeMobile,resendOtp,otpStatus;
    public Dialog progressDialog;
    public TokenRequest networkTask;
    /**
     * One listener serves both request kinds; the string tag passed with each call is what
     * separates a resend result from a verification result.
     */
    public ResponseCallback presenter = null;
    public AesCipher encoder = new AesCipher();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        action = findViewById(R.id.btn_reg);
        otp = findViewById(R.id.ed_mobile);
        changeMobile = findViewById(R.id.mobile_ch_text);
        otpStatus = findViewById(R.id.otp_st_text);
        resendOtp = findViewById(R.id.otp_resend);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry a "mobile" string extra; if the extras or that key are missing,
        // the value is null and trim throws before the screen is built.
        this.mobile = bundle.getString("mobile").trim();
        otpStatus.setText("One Time Password(OTP) have sent to "+mobile);
        Log.e("mobile",this.mobile);
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        presenter = new OtpResponseListener(OtpActivity.this);
        changeMobile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),MobileActivity.class);
                startActivity(intent);
                // Finishing means this screen is not kept under the new MobileActivity, which
                // starts a fresh registration.
                finish();
            }
        });
        resendOtp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Same ten-character rule as MobileActivity, applied to the number received in the
                // intent rather than to typed input.
                if(mobile.length() != 10)
                {
                    Toast.makeText(getApplicationContext(),"Please enter valid mobile number", Toast.LENGTH_LONG).show();
                }else{

                    // Each click builds a new dialog and overwrites the field, so only the latest
                    // dialog stays reachable through it.
                    progressDialog = new Dialog(OtpActivity.this);
                    progressDialog.setContentView(R.layout.custom_dialog_lay);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    HashMap<String,String> data = new HashMap<String, String>();
                    data.put("device_id",Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    data.put("mobile",mobile);
                    networkTask =new TokenRequest(presenter, OtpActivity.this);
                    try {
                        // Same endpoint and payload as the first registration, but tag "2" marks
                        // it as a resend for the listener.
                        networkTask.sendRequest("https://server.example/covid19_btc_live/" + "registerMobile.php", encoder.encrypt(new JSONObject(data).toString()), "2");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while encrypting or sending is reported under the resend
                        // tag, so the listener handles it on the same path as a failed resend.
                        presenter.onError("Something went wrong, Please Try Later", "2");
                    }
                }
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty code is rejected; length and digits are left for the server to
                // judge.
                if(otp.getText().toString().length() == 0)
                {
                    Toast.makeText(getApplicationContext(),"Please enter valid OTP", Toast.LENGTH_LONG).show();
                }else{

                    progressDialog = new Dialog(OtpActivity.this);
                    progressDialog.setContentView(R.layout.custom_dialog_lay);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The verification body carries the mobile number and code but no device id,
                    // unlike the registration body.
                    HashMap<String,String> data = new HashMap<String, String>();
                    data.put("mobile",mobile);
                    data.put("otp",otp.getText().toString());
                    networkTask =new TokenRequest(presenter, OtpActivity.this);
                    try {
                        // Tag "1" marks this as the verification request for OtpResponseListener.
                        networkTask.sendRequest("https://server.example/covid19_btc_live/" + "otpVerification.php", encoder.encrypt(new JSONObject(data).toString()), "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                        presenter.onError("Something went wrong, Please Try Later", "1");
                    }

                }
            }
        });
    }


    /**
     * The empty body swallows the back key, so the change-mobile link is the in-app way back to
     * number entry.
     */
    @Override
    public void onBackPressed()
    {
        // DO Nothing
    }
}
