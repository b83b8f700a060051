/*
 * Handles the server reply for the mobile-number step on MobileActivity. onResponse hides the
 * progress dialog and decrypts the body with the activity's encoder. For request id "1", a Status
 * of "true" moves to OtpActivity with the entered number; any other Status shows the Description
 * as a toast. Any exception is routed to onError, which dismisses the dialog again and toasts the
 * fixed message.
 */
package app.ui.callback;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.net.request.ResponseCallback;

import org.json.JSONObject;
import org.selteza.bellthecat.Activity.MobileActivity;
import org.selteza.bellthecat.Activity.OtpActivity;

public class MobileResponseListener implements ResponseCallback {

    public final MobileActivity activity;

    public MobileResponseListener(MobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String id) {
        String resultResponse = response;
        try {
            activity.progressDialog.dismiss();
            Log.e("Response11", resultResponse);

            // Only id "1" is handled; any other id just closes the dialog.
            if (id.equals("1")) {
                JSONObject jsonObject = new JSONObject(activity.encoder.decrypt(resultResponse));
                String status = jsonObject.getString("Status");

                if (status.equals("true")) {
                    Intent I = new Intent(activity.getApplicationContext(), OtpActivity.class);
                    // The number is read from the text field when the reply arrives, so edits made
                    // while waiting are what OtpActivity receives.
                    I.putExtra("mobile", activity.mobileNo.getText().toString());
                    activity.startActivity(I);
                    activity.finish();
                } else {
                    String description = jsonObject.getString("Description").trim();
                    Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Parse or missing-key errors are printed and shown as a failed request.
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
