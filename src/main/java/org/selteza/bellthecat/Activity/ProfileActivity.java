/*
 * Profile form that is pre-filled from the "MyPrefsFile" preferences when created. Gender and
 * district are each picked from an AlertDialog list whose click listener is handed this activity.
 * Save shows a blocking progress dialog and gathers the device id, the stored mobile and user id,
 * and the form values into a map. It encrypts that map as a single JSON string and posts it
 * through TokenRequest, and the listener built in onCreate receives the outcome under request id
 * "1".
 */
package org.selteza.bellthecat.Activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.net.request.AesCipher;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import app.ui.callback.ProfileItemListener;
import app.ui.callback.ProfileResponseListener;
import app.ui.callback.ProfileSelectListener;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

/**
 * The user's profile form, filled with what is stored; save sends it and ProfileResponseListener
 * stores the reply and opens Home.
 */
public class ProfileActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public Dialog progressDialog;
    public EditText name, address, profession, email, age;
    public Button save;
    public TextView itemText, selectedText;
    /**
     * Labels for the gender dialog; save sends whatever text the gender view shows, so the label
     * itself is what goes out, not an index.
     */
    public CharSequence[] items = {"Male", "Female", "Other"};
    /**
     * Parallel resource arrays, where displayItems[i] is the name of the district whose id is
     * valueItems[i]; the lookup in onCreate depends on both arrays having the same order and
     * length.
     */
    public String[] displayItems, valueItems;
    /**
     * District id, not its name, sent as dist_id on save; it starts as "" and is replaced by the
     * stored value in onCreate.
     */
    public String selectedValue = "";
    public TokenRequest networkTask;
    /**
     * Built in onCreate before any click can happen, so the save handler and its catch block
     * always find it set.
     */
    public ResponseCallback presenter = null;
    public AesCipher encoder = new AesCipher();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The same preferences file SplashActivity reads, so the mobile and user id stored earlier
        // are visible here.
        preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        presenter = new ProfileResponseListener(ProfileActivity.this);
        name = findViewById(R.id.ed_name);
        address = findViewById(R.id.ed_address);
        profession = findViewById(R.id.ed_profession);
        email = findViewById(R.id.ed_email);
        age = findViewById(R.id.ed_age);
        itemText = findViewById(R.id.txt_gender);
        selectedText = findViewById(R.id.txt_district);
        save = findViewById(R.id.btn_save);
        displayItems = getResources().getStringArray(R.array.district_names);
        valueItems = getResources().getStringArray(R.array.district_ids);

        name.setText(preferences.getString("name", ""));
        address.setText(preferences.getString("address", ""));
        profession.setText(preferences.getString("profession", ""));
        email.setText(preferences.getString("email", ""));
        age.setText(preferences.getString("age", ""));
        itemText.setText(preferences.getString("gender", ""));
        selectedValue = preferences.getString("district", "");
        // Maps the stored id to its position, e.g. stored "3" at valueItems[2] shows
        // displayItems[2]; an unknown or empty id gives -1, and the district text keeps its layout
        // default.
        int district = Arrays.asList(valueItems).indexOf(selectedValue);
        if (district >= 0) {
            selectedText.setText(displayItems[district]);
        }

        itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ProfileActivity.this).setItems(items, new ProfileItemListener(ProfileActivity.this)).show();
            }
        });
        selectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ProfileActivity.this).setItems(displayItems, new ProfileSelectListener(ProfileActivity.this)).show();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap and replaces the one in the public field; it
                // cannot be cancelled, so the form stays covered until other code dismisses it.
                progressDialog = new Dialog(ProfileActivity.this);
                progressDialog.setContentView(R.layout.custom_dialog_lay);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> data = new HashMap<String, String>();
                // ANDROID_ID identifies this device to the server alongside the stored mobile and
                // user id.
                data.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                // Both values default to "" if no earlier screen stored them, and are sent as ""
                // in that case.
                data.put("mobile", preferences.getString("mobile", ""));
                data.put("user_id", preferences.getString("user_id", ""));
                data.put("name", name.getText().toString());
                data.put("address", address.getText().toString());
                data.put("profession", profession.getText().toString());
                data.put("email", email.getText().toString());
                data.put("gender", itemText.getText().toString());
                data.put("age", age.getText().toString());
                data.put("dist_id", selectedValue);
                networkTask = new TokenRequest(presenter, ProfileActivity.this);
                try {
                    // The whole map is sent as one encrypted string; "1" is the request id the
                    // callbacks receive, and the catch below reports its failure under that same
                    // id.
                    networkTask.sendRequest("https://server.example/covid19_btc_live/" + "saveProfile.php", encoder.encrypt(new JSONObject(data).toString()), "1");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure to encrypt or send goes through the same error callback as a
                    // server error, so the listener's error path runs in both cases.
                    presenter.onError("Something went wrong, Please Try Later", "1");
                }
            }
        });
    }
}
