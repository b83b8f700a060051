/*
 * Updates the home fragment from replies chosen by request id. Id "1" carries an encrypted summary
 * that the fragment's payloadEncoder decrypts; the result is parsed as JSON and written into text
 * views and a new list adapter. Id "2" carries plain JSON update entries, which are compared with
 * the fragment's version code. Every path and onError dismiss the fragment's loading dialog. Any
 * exception is printed and swallowed, so the screen keeps whatever was updated before the failure,
 * and any other id is only logged.
 */
package app.ui.result;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import app.feed.LacAdapter;
import app.net.request.CountItem;
import app.net.request.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.home.HomeFragment;

public class HomeResponseHandler implements ResponseCallback {
    /**
     * The handler reads and writes the fragment's fields directly, so loadingDialog, role, the
     * text views, recyclerView and rootView must be set before a reply arrives.
     */
    public final HomeFragment fragment;
    public HomeResponseHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response,String requestId) {
        Log.e("Response11",response);
        try {
            if (requestId.equals("1")) {
                fragment.loadingDialog.dismiss();

                JSONObject jObject = new JSONObject(fragment.payloadEncoder.decrypt(response));
                Log.e("response_office",fragment.payloadEncoder.decrypt(response));

                // Android's getString turns a JSON boolean true into "true", so either a string or
                // a boolean status passes this check.
                if(jObject.getString("Status").equals("true")) {
                    // The list is replaced, not appended to, on every successful summary.
                    fragment.items = new ArrayList<>();

                    fragment.selfAssistText.setText(jObject.getString("SelfAssist"));
                    fragment.allAssistText.setText(jObject.getString("Assist"));

                    // For these three roles the self-assist view is overwritten with the Assist
                    // value, so both views show the same number. A null role throws here and is
                    // swallowed below.
                    if (fragment.role.equals("DEO") || fragment.role.equals("RO") || fragment.role.equals("CEO")) {
                        fragment.selfAssistText.setText(jObject.getString("Assist"));
                    }

                    // CEO replies are read from District_Wise with dist_no and district_name, and
                    // other roles from LAC_Wise with lac_no and ac_name. Both map to
                    // CountItem(number, name, count).
                    if (fragment.role.equals("CEO")) {
                        JSONArray InfoArray = jObject.getJSONArray("District_Wise");

                        // A missing key in any entry throws before the adapter is set, so the list
                        // keeps the entries parsed so far but the view never shows them.
                        for(int i = 0; i < InfoArray.length(); i++) {
                            JSONObject InfoObj = InfoArray.getJSONObject(i);

                            String lac_no = InfoObj.getString("dist_no").trim();
                            String lac_name = InfoObj.getString("district_name").trim();
                            String count = InfoObj.getString("count").trim();

                            Log.e("lac",lac_name);

                            CountItem item = new CountItem(lac_no,lac_name,count);
                            fragment.items.add(item);
                        }
                    }
                    else{
                        JSONArray InfoArray = jObject.getJSONArray("LAC_Wise");

                        for(int i = 0; i < InfoArray.length(); i++) {
                            JSONObject InfoObj = InfoArray.getJSONObject(i);

                            String lac_no = InfoObj.getString("lac_no").trim();
                            String lac_name = InfoObj.getString("ac_name").trim();
                            String count = InfoObj.getString("count").trim();

                            Log.e("lac",lac_name);

                            CountItem item = new CountItem(lac_no,lac_name,count);
                            fragment.items.add(item);
                        }
                    }


                    // A new adapter is built for every reply instead of the existing one being
                    // updated.
                    fragment.adapter = new LacAdapter(fragment.items, fragment.rootView.getContext());
                    fragment.recyclerView.setAdapter(fragment.adapter);
                }
                else {
                    String msg = jObject.getString("Description");
                    // Snackbar.make throws if the fragment has no view, for example after it is
                    // destroyed; the catch below swallows that.
                    Snackbar snackbar = Snackbar.make(fragment.getView(), msg, Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                }

            }
            else if(requestId.equals("2")){
                fragment.loadingDialog.dismiss();

                // This reply is parsed as plain JSON, without the decrypt used for id "1".
                JSONObject jObject = new JSONObject(response);

                if(jObject.getString("Status").equals("true")) {
                    JSONArray InfoArray = jObject.getJSONArray("Description");

                    for(int i = 0; i < InfoArray.length(); i++) {
                        JSONObject InfoObj = InfoArray.getJSONObject(i);
                        String updateCode = InfoObj.getString("version_code").trim();
                        String playUrl = InfoObj.getString("playstore_url").trim();
                        String desc = InfoObj.getString("description").trim();

                        // A non-numeric version_code throws here and the generic catch swallows
                        // it. With "12" against appVersionCode 10, the dialog opens, once for each
                        // entry above the current version.
                        int versionCode = Integer.parseInt(updateCode);

                        if(versionCode > fragment.appVersionCode){
                            fragment.showUpdateDialog(desc, playUrl);
                        }
                    }
                }

                fragment.loadingDialog.dismiss();
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error,String requestId) {
        // The message and id are ignored, and only the loading dialog is closed.
        fragment.loadingDialog.dismiss();
    }
}
