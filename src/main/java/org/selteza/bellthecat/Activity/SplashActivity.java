/*
 * Launch screen that picks the first screen from the stored "status_pf" preference. A missing key
 * opens number entry and the exact value "NO" opens the profile; each of these finishes this
 * activity. Any other value, "YES" included, posts the device id, mobile and user id, encrypted as
 * JSON, to the checkUser endpoint through TokenRequest. The response goes to the listener built in
 * that branch.
 */
package org.selteza.bellthecat.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.net.request.AesCipher;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import app.ui.callback.SplashResponseListener;

import java.util.HashMap;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

/**
 * The launcher: sends a new user to number entry, an unfinished profile to ProfileActivity, and asks
 * the server about a logged-in user (SplashResponseListener opens the next screen).
 */
public class SplashActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    /**
     * Stays 0 if the package lookup below throws.
     */
    public int currentVersionCode;
    public TokenRequest networkTask;
    public ResponseCallback presenter = null;
    public AesCipher encoder = new AesCipher();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An absent key, not an empty value, marks a user who never got past number entry.
        if (!preferences.contains("status_pf")) {
            startActivity(new Intent(getApplicationContext(), MobileActivity.class));
            // Finishing removes the splash screen from the back stack, so Back does not return to
            // it.
            finish();
        } else if (preferences.getString("status_pf", "").equals("NO")) {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
            finish();
        } else {
            // The listener exists only in this branch, so it is null in the other two, and the
            // catch below is the only place that relies on it.
            presenter = new SplashResponseListener(SplashActivity.this);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("mobile", preferences.getString("mobile", ""));
            data.put("user_id", preferences.getString("user_id", ""));
            networkTask = new TokenRequest(presenter, SplashActivity.this);
            try {
                // Same request id "1" as the error reported below, so the listener handles success
                // and failure under one id.
                networkTask.sendRequest("https://server.example/covid19_btc_live/" + "checkUser.php", encoder.encrypt(new JSONObject(data).toString()), "1");
            } catch (Exception e) {
                e.printStackTrace();
                presenter.onError("Something went wrong, Please Try Later", "1");
            }
        }
    }
}
