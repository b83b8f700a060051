/*
 * Decides where SplashActivity sends the user from the server's reply to request id "1". A
 * UserExist of "false" in the decrypted reply clears all preferences, warns and opens
 * MobileActivity. Otherwise a Status of "true" refreshes the stored profile from the first Details
 * record and records update info from VersionDetails, while any other Status toasts the
 * Description. Both of these paths then open HomeActivity. Exceptions go to onError, which only
 * shows a toast.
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
import org.selteza.bellthecat.Activity.MobileActivity;
import org.selteza.bellthecat.Activity.SplashActivity;

public class SplashResponseListener implements ResponseCallback {

    public final SplashActivity activity;

    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String id) {
        String resultResponse = response;

        try {
            Log.e("Response11", resultResponse);


            // Any other id is ignored and the splash screen stays.
            if (id.equals("1")) {
                JSONObject jsonObject = new JSONObject(activity.encoder.decrypt(resultResponse));
                Log.e("response_office111", activity.encoder.decrypt(resultResponse));
                String status = jsonObject.getString("Status");

                // Status and UserExist are both read before either is acted on; a reply missing
                // either key throws and reaches onError instead of navigating.
                String exist = jsonObject.getString("UserExist");
                if (exist.equals("false")) {
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    editor.clear();
                    editor.apply();
                    Toast.makeText(activity.getApplicationContext(), "User Blocked/User Not Exist", Toast.LENGTH_LONG).show();
                    Intent I = new Intent(activity.getApplicationContext(), MobileActivity.class);
                    activity.startActivity(I);
                    activity.finish();
                    // Returning skips the HomeActivity launch at the end of this branch.
                    return;
                }


                if (status.equals("true")) {
                    JSONArray details = jsonObject.getJSONArray("Details");

                    // Only the first Details entry is used; an empty array throws before the
                    // editor is touched.
                    JSONObject jsonObject1 = details.getJSONObject(0);

                    String user_id = jsonObject1.getString("user_id").trim();
                    String name = jsonObject1.getString("name").trim();
                    String address = jsonObject1.getString("address").trim();
                    String profession = jsonObject1.getString("profession").trim();
                    String email = jsonObject1.getString("email").trim();
                    String gender = jsonObject1.getString("gender").trim();
                    String age = jsonObject1.getString("age").trim();
                    // user_type from the reply is stored as "role" and dist_id as "district", the
                    // same keys OtpResponseListener writes.
                    String role = jsonObject1.getString("user_type").trim();
                    String user_image = jsonObject1.getString("user_image").trim();
                    String district = jsonObject1.getString("dist_id").trim();
                    String hpc = jsonObject1.getString("hpc").trim();
                    String lac = jsonObject1.getString("lac").trim();
                    String ps = jsonObject1.getString("ps").trim();
                    String psname = jsonObject1.getString("psname").trim();
                    String dname = jsonObject1.getString("dist_name").trim();
                    String lacname = jsonObject1.getString("lac_name").trim();


                    // Unlike the OTP path, mobile is not written here, so the stored mobile from
                    // earlier is kept.
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    editor.putString("status_pf", "YES");
                    editor.putString("name", name);
                    editor.putString("address", address);
                    editor.putString("user_id", user_id);
                    editor.putString("profession", profession);
                    editor.putString("age", age);
                    editor.putString("gender", gender);
                    editor.putString("email", email);
                    editor.putString("district", district);
                    editor.putString("role", role);
                    editor.putString("user_image", user_image);
                    editor.putString("hpc", hpc);
                    editor.putString("lac", lac);
                    editor.putString("ps", ps);
                    editor.putString("psname", psname);
                    editor.putString("d_name", dname);
                    editor.putString("lac_name", lacname);
                    editor.apply();


                    // Records whether the server reports a newer app version than the installed one
                    JSONArray jsonArray = null;
                    // getJSONArray throws if VersionDetails is absent. The profile has already
                    // been applied by then, so it is saved, but the user gets the error toast and
                    // HomeActivity is not launched.
                    jsonArray = jsonObject.getJSONArray("VersionDetails");
                    // An empty VersionDetails array leaves have_update and its related keys as
                    // they were.
                    if (jsonArray.length() > 0) {

                        JSONObject object = jsonArray.getJSONObject(0);
                        String version_code = object.getString("version_code").trim();
                        String playstore_url = object.getString("playstore_url").trim();
                        String description = object.getString("description").trim();

                        // A non-numeric version_code throws NumberFormatException, handled the
                        // same way. Example: a server code of 12 against a currentVersionCode of
                        // 10 sets have_update to yes with the url and message; 10 or lower sets
                        // no.
                        int version_code_int = Integer.parseInt(version_code);
                        SharedPreferences.Editor editor1 = activity.preferences.edit();

                        if (version_code_int > activity.currentVersionCode) {
                            editor1.putString("have_update", "yes");
                            editor1.putString("update_url", playstore_url);
                            editor1.putString("update_message", description);
                            editor1.apply();
                        } else
                            editor1.putString("have_update", "no");

                        // This apply() commits the "no" case; on the update path it runs a second
                        // time with nothing new.
                        editor1.apply();

                    }


                } else {
                    String description = jsonObject.getString("Description").trim();

                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();


                }
                // Reached for both Status outcomes, so a failed status still ends on HomeActivity
                // after the toast.
                Intent I = new Intent(activity.getApplicationContext(), HomeActivity.class);
                activity.startActivity(I);

                activity.finish();

            }
        } catch (Exception e) {
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", id);
        }
    }

    @Override
    public void onError(String error, String id) {
        // No dialog is dismissed and no screen is opened, so SplashActivity stays in front.
        Log.e("Eroor", "gg");
        Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
