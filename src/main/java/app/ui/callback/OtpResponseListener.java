/*
 * Handles server replies on OtpActivity for two requests, told apart by id. For id "1", a "New
 * User" description saves the mobile with status_pf NO and opens ProfileActivity. Any other
 * success copies the first Details record into the activity's prefs with status_pf YES and opens
 * HomeActivity, and a failed Status toasts the Description. For id "2" the Description is toasted
 * whatever Status says. Exceptions are only printed, so a bad reply leaves the user on the OTP
 * screen with no message.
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
import org.selteza.bellthecat.Activity.OtpActivity;
import org.selteza.bellthecat.Activity.ProfileActivity;

public class OtpResponseListener implements ResponseCallback {

    public final OtpActivity activity;

    public OtpResponseListener(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String id) {
        String resultResponse = response;

        try {
            // Dismissed before anything can throw, because the catch block does not call onError
            // to close it.
            activity.progressDialog.dismiss();
            Log.e("Response11", resultResponse);

            if (id.equals("1")) {
                JSONObject jsonObject = new JSONObject(activity.encoder.decrypt(resultResponse));
                // Decrypts the body a second time just for logging; the object parsed above is
                // what drives the logic.
                Log.e("response_office", activity.encoder.decrypt(resultResponse));
                String status = jsonObject.getString("Status");
                if (status.equals("true")) {
                    String description = jsonObject.getString("Description").trim();
                    // The branch depends on the exact trimmed text of Description; any other
                    // wording is treated as an existing user.
                    if (description.equals("New User")) {
                        Intent I = new Intent(activity.getApplicationContext(), ProfileActivity.class);
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        // Only mobile and status_pf are written here; every other key keeps
                        // whatever it held before.
                        editor.putString("mobile", activity.mobile);
                        editor.putString("status_pf", "NO");
                        editor.apply();
                        activity.startActivity(I);

                        activity.finish();

                    } else {
                        // An empty or missing Details array, or any missing field below, throws
                        // before the editor is touched, so nothing is saved and no screen opens.
                        JSONArray details = jsonObject.getJSONArray("Details");
                        JSONObject jsonObject1 = details.getJSONObject(0);
                        String user_id = jsonObject1.getString("user_id").trim();
                        String name = jsonObject1.getString("name").trim();
                        String address = jsonObject1.getString("address").trim();
                        String profession = jsonObject1.getString("profession").trim();
                        String email = jsonObject1.getString("email").trim();
                        String gender = jsonObject1.getString("gender").trim();
                        String age = jsonObject1.getString("age").trim();
                        String user_image = jsonObject1.getString("user_image").trim();
                        String user_type = jsonObject1.getString("user_type").trim();
                        String dist_id = jsonObject1.getString("dist_id").trim();
                        String hpc = jsonObject1.getString("hpc").trim();
                        String lac = jsonObject1.getString("lac").trim();
                        String ps = jsonObject1.getString("ps").trim();
                        String psname = jsonObject1.getString("psname").trim();
                        String dname = jsonObject1.getString("dist_name").trim();
                        String lacname = jsonObject1.getString("lac_name").trim();


                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putString("status_pf", "YES");
                        editor.putString("name", name);
                        editor.putString("address", address);
                        editor.putString("user_id", user_id);
                        editor.putString("profession", profession);
                        // The mobile is taken from activity.mobile rather than from the reply.
                        editor.putString("mobile", activity.mobile);
                        editor.putString("age", age);
                        editor.putString("gender", gender);
                        editor.putString("email", email);
                        // dist_id is stored as "district", user_type as "role" and dist_name as
                        // "d_name"; readers of these preferences must use these keys.
                        editor.putString("district", dist_id);
                        editor.putString("role", user_type);
                        editor.putString("user_image", user_image);
                        editor.putString("hpc", hpc);
                        editor.putString("lac", lac);
                        editor.putString("ps", ps);
                        editor.putString("psname", psname);
                        editor.putString("d_name", dname);
                        editor.putString("lac_name", lacname);
                        editor.apply();

                        // apply() updates the in-memory preferences at once, so HomeActivity
                        // already sees the new profile when it reads them.
                        Intent I = new Intent(activity.getApplicationContext(), HomeActivity.class);
                        activity.startActivity(I);

                        activity.finish();
                    }
                } else {
                    String description = jsonObject.getString("Description").trim();

                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();
                }
            }

            else if (id.equals("2")) {
                JSONObject jsonObject = new JSONObject(activity.encoder.decrypt(resultResponse));
                String status = jsonObject.getString("Status");
                if (status.equals("true")) {
                    String description = jsonObject.getString("Description").trim();

                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();

                } else {
                    String description = jsonObject.getString("Description").trim();

                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, String id) {
        // Dismisses the progress dialog and toasts the error; the activity is not finished, so the
        // OTP screen stays open.
        Log.e("Eroor", "gg");
        activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
