/*
 * Reports the result of the add-voter submission, request "2". It dismisses the fragment's
 * progress dialog, decrypts the body with the fragment's aesCipher and shows the server's
 * Description in a snackbar; on Status "true" it also clears the form and goes back. Other request
 * ids are ignored, and parse or runtime failures go to onError with a generic message.
 */
package app.callbacks.addvoter;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import app.net.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.addvoter.AddVoterFragment;

public class AddVoterResponseHandler implements ResponseCallback {

    public  final AddVoterFragment fragment;

    public AddVoterResponseHandler(AddVoterFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onResponse( String response, String reqId) {
        Log.e("Response11",response);
        try {

            // Any other reqId falls through with the progress dialog still open; a null reqId
            // throws and ends in onError.
            if (reqId.equals("2")) {

                fragment.progressDialog.dismiss();
                // A body that does not parse as a JSON object, or lacks Status or Description,
                // throws and is caught at the bottom of this method.
                JSONObject jObj = new JSONObject(fragment.aesCipher.decrypt(response));
                Log.e("response_office",fragment.aesCipher.decrypt(response));
                String status=jObj.getString("Status");
                if (status.equals("true"))
                {
                    final Snackbar snackbar = Snackbar.make(fragment.getView(), jObj.getString("Description").trim(), Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                    fragment.clearForm();
                    fragment.getActivity().onBackPressed();
                }
                else {
                    final Snackbar snackbar = Snackbar.make(fragment.getView(), jObj.getString("Description").trim(), Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", reqId);
        } catch (Exception e) {
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", reqId);
        }
    }


    @Override
    public void onError(String errorString, String reqId) {
        fragment.progressDialog.dismiss();
        Log.e("Error11",errorString);

        final Snackbar snackbar = Snackbar.make(fragment.getView(), errorString, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();

    }
}
