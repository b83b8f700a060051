/*
 * Fills the polling-station count screen from one encrypted reply. onResponse decrypts a reply
 * tagged "1", builds a fresh list of CountItem rows from its ps_wise array and installs a
 * LacAdapter on the RecyclerView, the same adapter class LacCallback uses. A false status, a parse
 * failure or an error each leave the list hidden behind noDataView.
 */
package app.callback;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.feed.LacAdapter;
import app.net.request.CountItem;
import app.net.request.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.PSActivity;

public class PsCallback implements ResponseCallback {

    public final PSActivity activity;

    @Override
    public void onResponse(String response, String requestId) {
        Log.e("Response11", response);

        try {

            if(requestId.equals("1")){

                // The dialog is closed as soon as a tagged reply arrives; replies with other tags
                // leave it open.
                activity.loadingDialog.dismiss();

                JSONObject jObject = new JSONObject(activity.encryptor.decrypt(response));

                Log.e("response_office", activity.encryptor.decrypt(response));
                String status = jObject.getString("Status");


                if (status.equals("true")) {


                    // A new list replaces activity.pollingStations on every successful reply;
                    // nothing is appended or paged.
                    activity.pollingStations = new ArrayList<>();
                    JSONArray orders_office = jObject.getJSONArray("ps_wise");

                        // A missing field throws and no adapter is set; the catch shows the
                        // empty-state view.
                        for (int i = 0; i < orders_office.length(); i++) {

                            JSONObject order_office = orders_office.getJSONObject(i);

                            // ps_no, ps_name and count fill the CountItem's three fields in the
                            // same order LacCallback uses for lac_no, ac_name and count.
                            String ps_no = order_office.getString("ps_no").trim();
                            String ps_name = order_office.getString("ps_name").trim();
                            String count = order_office.getString("count").trim();


                            Log.e("lac", ps_name);
                            CountItem item = new CountItem(ps_no, ps_name, count);
                            activity.pollingStations.add(item);
                        }

                        // The adapter is set only on success. Visibility is not touched, so the
                        // list keeps its earlier state.
                        activity.adapter = new LacAdapter(activity.pollingStations, activity.getApplicationContext());
                        activity.recyclerView.setAdapter(activity.adapter);

                } else {
                    String error_message = jObject.getString("Description");


                    // A false Status shows Description as a long toast before switching to the
                    // empty-state view.
                    Toast.makeText(activity.getApplicationContext(),
                            error_message, Toast.LENGTH_LONG).show();
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.noDataView.setVisibility(View.VISIBLE);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Both catch paths call onError, which closes the dialog and swaps the list for
            // noDataView without showing the message.
            onError("Something went wrong, Please Try Later", requestId);
        } catch (Exception e) {
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", requestId);
        }
    }

    @Override
    public void onError(String error, String requestId) {
        activity.loadingDialog.dismiss();
        activity.recyclerView.setVisibility(View.GONE);
        activity.noDataView.setVisibility(View.VISIBLE);

    }

    public PsCallback(PSActivity activity) {
        this.activity = activity;
    }
}
