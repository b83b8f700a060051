/*
 * Collects a mobile number and registers it with the server. The register button checks the
 * length, shows a non-cancelable progress dialog, and sends the device id and number as encrypted
 * JSON through TokenRequest with request tag "1". Server results and local failures both go to
 * MobileResponseListener, which is built with this activity. onRestart closes the screen once
 * preferences hold "isUser".
 */
package org.selteza.bellthecat.Activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.net.request.AesCipher;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import app.ui.callback.MobileResponseListener;

import java.util.HashMap;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

public class MobileActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public EditText mobileNo;
    public Button register;
    public Dialog progressDialog;

    public TokenRequest networkTask;
    /**
     * Receives the outcome of each request together with its tag; created in onCreate before any
     * click can send.
     */
    public ResponseCallback presenter = null;
    /**
     * Encrypts the JSON request body before it is sent.
     */
    public AesCipher encoder = new AesCipher();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        presenter = new MobileResponseListener(MobileActivity.this);
        register = findViewById(R.id.btn_reg);
        mobileNo = findViewById(R.id.ed_mobile);

        register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Only the character count is checked here: "98765" is rejected with a toast,
                // while any ten characters pass.
                if(mobileNo.getText().toString().length() != 10)
                {
                    Toast.makeText(getApplicationContext(),"Please enter valid mobile number", Toast.LENGTH_LONG).show();
                }else{

                    // Kept in a field rather than a local so it stays reachable after the click
                    // handler returns.
                    progressDialog = new Dialog(MobileActivity.this);
                    progressDialog.setContentView(R.layout.custom_dialog_lay);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    HashMap<String,String> data = new HashMap<String, String>();
                    // ANDROID_ID is sent as device_id alongside the typed number.
                    data.put("device_id",Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    data.put("mobile",mobileNo.getText().toString());

                    networkTask =new TokenRequest(presenter, MobileActivity.this);
                    try {
                        // If building or encrypting the body throws, the same tag "1" goes to
                        // onError, so the listener treats it like a failed registration.
                        networkTask.sendRequest("https://server.example/covid19_btc_live/" + "registerMobile.php", encoder.encrypt(new JSONObject(data).toString()), "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                        presenter.onError("Something went wrong, Please Try Later", "1");
                    }
                }
            }
        });

    }

    @Override
    public void onRestart() {
        super.onRestart();

        // "isUser" is checked only for presence, not value; once it is set, returning to this
        // screen closes it.
        if(prefs.contains("isUser"))
            finish();
    }
}
