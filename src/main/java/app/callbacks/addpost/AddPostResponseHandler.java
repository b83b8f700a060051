/*
 * Handles the two server replies used by the add-post screen: request "1" fills the complaint
 * category picker and request "2" reports the result of submitting a post. Both dismiss the
 * fragment's progress dialog, decrypt the body with its requestEncoder and branch on the Status
 * string, and the server's Description is shown in a snackbar. Failures of any kind go to onError
 * with a generic message.
 */
package app.callbacks.addpost;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import app.net.request.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.addpost.AddPostFragment;

public class AddPostResponseHandler implements ResponseCallback {
    /**
     * Fragment whose dialog, lists, adapter and view this handler uses; its view must exist when a
     * reply arrives, because every snackbar is anchored to it.
     */
    public final AddPostFragment fragment;

    public AddPostResponseHandler(AddPostFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onResponse( String response, String reqId) {
        Log.e("Response11",response);
        // A null reqId, or a missing Status or Description key, throws inside this try and ends in
        // onError.
        try {
            // request 1 loads the complaint categories
            if (reqId.equals("1")) {

                fragment.progressDialog.dismiss();
                JSONObject jObj = new JSONObject(fragment.requestEncoder.decrypt(response));
                Log.e("response_office",fragment.requestEncoder.decrypt(response));
                String status=jObj.getString("Status");
                if (status.equals("true"))
                {
                    // Names and ids are appended side by side, so entry i of complaintTypes and
                    // entry i of complaintCategories describe the same category; the lists are not
                    // cleared first, so a repeated request appends the categories again.
                    JSONArray complaintCategory=jObj.getJSONArray("ComplaintCategory");
                    for (int i=0;i<complaintCategory.length();i++)
                    {
                        JSONObject item=complaintCategory.getJSONObject(i);
                        String categ_name=item.getString("categ_name").trim();
                        String categ_id=item.getString("categ_id").trim();
                        fragment.complaintTypes.add(categ_name);
                        fragment.complaintCategories.add(categ_id);

                    }
                    fragment.spinnerAdapter.notifyDataSetChanged();
                }
                else {
                    final Snackbar snackbar = Snackbar.make(fragment.getView(), jObj.getString("Description").trim(), Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                }
            }
            // request 2 submits the post
            else if (reqId.equals("2")) {

                fragment.progressDialog.dismiss();
                JSONObject jObj = new JSONObject(fragment.requestEncoder.decrypt(response));
                Log.e("response_office",fragment.requestEncoder.decrypt(response));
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
        // Called by the network layer and by the catch blocks above; dismisses the dialog and
        // shows errorString in a plain snackbar.
        fragment.progressDialog.dismiss();
        Log.e("Error11",errorString);
        final Snackbar snackbar = Snackbar.make(fragment.getView(),errorString, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

}
