/*
 * Fills the LAC count screen from one encrypted reply. onResponse decrypts a reply tagged "1",
 * builds a fresh list of CountItem rows from its LAC_Wise array and installs a new LacAdapter on
 * the RecyclerView. A false status, a parse failure or an error each end with the list hidden
 * behind noDataView; parse failures are routed through onError.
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
import org.selteza.bellthecat.Activity.ui.LACActivity;

public class LacCallback implements ResponseCallback {

    public final LACActivity activity;

    @Override
    public void onResponse(String response, String requestId) {
        Log.e("Response11", response);

        try {

            if(requestId.equals("1")){

                // The dialog is dismissed as soon as a tagged reply arrives; replies with other
                // tags leave it open.
                activity.loadingDialog.dismiss();

                JSONObject jObject = new JSONObject(activity.encryptor.decrypt(response));

                Log.e("response_office", activity.encryptor.decrypt(response));
                String status = jObject.getString("Status");


                if (status.equals("true")) {


                    // Each reply replaces the list instead of appending, so there is no paging
                    // state here.
                    activity.lacs = new ArrayList<>();
                    JSONArray orders_office = jObject.getJSONArray("LAC_Wise");

                        // A missing field throws and no adapter is set; the catch shows the
                        // empty-state view.
                        for (int i = 0; i < orders_office.length(); i++) {

                            JSONObject order_office = orders_office.getJSONObject(i);

                            // lac_no, ac_name and count become the CountItem's three fields in
                            // that order.
                            String lac_no = order_office.getString("lac_no").trim();
                            String ac_name = order_office.getString("ac_name").trim();
                            String count = order_office.getString("count").trim();


                            Log.e("lac", ac_name);
                            CountItem item = new CountItem(lac_no, ac_name, count);
                            activity.lacs.add(item);
                        }

                        // The adapter is set only on success. The list's visibility is not changed
                        // here, so it keeps whatever state it had.
                        activity.adapter = new LacAdapter(activity.lacs, activity.getApplicationContext());
                        activity.recyclerView.setAdapter(activity.adapter);

                } else {
                    String error_message = jObject.getString("Description");

                    // A false Status shows Description as a long toast, then the empty-state view.
                    Toast.makeText(activity.getApplicationContext(),
                            error_message, Toast.LENGTH_LONG).show();
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.noDataView.setVisibility(View.VISIBLE);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Both catch paths pass requestId to onError, which closes the dialog and swaps the
            // list for noDataView; the message text itself is not shown.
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

    public LacCallback(LACActivity activity) {
        this.activity = activity;
    }
}
