/*
 * Handles the server reply after a profile submission on ProfileActivity. The progress dialog is
 * dismissed first, outside the try, and then the body for request id "1" is decrypted and parsed.
 * On Status "true" the Description is toasted and the first Details entry is copied into the
 * activity's preferences with status_pf YES. HomeActivity then replaces the profile screen.
 * Otherwise the Description is toasted and the user stays; any exception goes to onError.
 */
package app.ui.callback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.net.request.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.ProfileActivity;

public class ProfileResponseListener implements ResponseCallback {

    public final ProfileActivity activity;

    public ProfileResponseListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String id) {
        String resultResponse = response;

        activity.progressDialog.dismiss();

        try {

            Log.e("Response11", resultResponse);
            if (id.equals("1")) {
                JSONObject jsonObject = new JSONObject(activity.encoder.decrypt(resultResponse));

                String status = jsonObject.getString("Status");
                if (status.equals("true")) {
                    String description = jsonObject.getString("Description").trim();

                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();

                    // Only the first element of Details is read; an empty array throws and ends in
                    // onError before anything is saved.
                    JSONArray details = jsonObject.getJSONArray("Details");

                    JSONObject jsonObject1 = details.getJSONObject(0);
                    String user_id = jsonObject1.getString("user_id").trim();
                    String name = jsonObject1.getString("name").trim();
                    String address = jsonObject1.getString("address").trim();
                    String profession = jsonObject1.getString("profession").trim();
                    // The local names differ from the keys they read, but each value is written
                    // back under its source key. For example, the value read from "age" is held in
                    // gender and stored as "age"; no mobile preference is written here.
                    String mobile = jsonObject1.getString("email").trim();
                    String email = jsonObject1.getString("gender").trim();
                    String gender = jsonObject1.getString("age").trim();
                    // The role preference comes from the "role" key here, not from "user_type" as
                    // in the other listeners.
                    String age = jsonObject1.getString("role").trim();
                    String user_type = jsonObject1.getString("user_image").trim();
                    String dist_id = jsonObject1.getString("dist_id").trim();

                    // Uses the activity's preferences field; all keys go in one apply(), so
                    // readers see the profile update together.
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    editor.putString("status_pf", "YES");
                    editor.putString("name", name);
                    editor.putString("address", address);
                    editor.putString("user_id", user_id);
                    editor.putString("profession", profession);
                    editor.putString("age", gender);
                    editor.putString("gender", email);
                    editor.putString("email", mobile);
                    editor.putString("district", dist_id);
                    editor.putString("role", age);
                    editor.putString("user_image", user_type);
                    editor.apply();

                    Intent I = new Intent(activity.getApplicationContext(), HomeActivity.class);
                    activity.startActivity(I);

                    activity.finish();


                } else {
                    String description = jsonObject.getString("Description").trim();

                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", id);
        }
    }

    @Override
    public void onError(String error, String id) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
