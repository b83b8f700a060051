/*
 * Feeds assisted-vote rows to the activity page by page. onResponse decrypts replies tagged "1",
 * appends one AssistedVoteItem per entry to activity.votes, counts each in activity.offset and
 * refreshes the adapter, switching between the list and noDataView as the reply warrants. onError
 * closes the loading dialog. For one exact no-result text it attaches a scroll listener that posts
 * the next encrypted request for the same district, user, lac and ps back through
 * activity.callback; other errors show a snackbar and the empty-state view. Paging stops once a
 * page leaves offset equal to previousOffset.
 */
package app.callback;

import android.app.Dialog;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.feed.AssistAdapter;
import app.net.request.AssistedVoteItem;
import app.net.request.EndlessScrollListener;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.AssistedVotesActivity;
import org.selteza.bellthecat.R;

/**
 * Handles replies for the assisted-votes list; each successful reply appends its rows, and an
 * empty first page shows the empty-state view.
 */
public class AssistedVotesCallback implements ResponseCallback {

    public final AssistedVotesActivity activity;

    @Override
    public void onResponse(String response, String requestId) {
        Log.e("Response11", response);

        try {

            if(requestId.equals("1")){

                activity.loadingDialog.dismiss();
                // The field is read at reply time, so this closes the dialog onLoadMore last
                // stored on the activity.
                activity.loadingDialog.dismiss();
                // A decrypt or parse failure reaches the catch blocks, which only print the trace;
                // the list and view visibility stay as they were.
                JSONObject jObject = new JSONObject(activity.encryptor.decrypt(response));

                Log.e("response_office", activity.encryptor.decrypt(response));
                String status = jObject.getString("Status");


                if (status.equals("true")) {
                    // previousOffset records this page's start, which onLoadMore compares with
                    // offset.
                    activity.previousOffset = activity.offset;

                    // With zero rows on the first page the list is hidden and the empty-state view
                    // shown before returning.
                    if (jObject.getInt("RateCount") == 0 && activity.offset == 0) {
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.noDataView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // A later page with RateCount 0 skips the early return and lands here. For
                    // example, at offset 50 with an empty Description array, the list stays
                    // visible and no rows are added; previousOffset is now also 50, so no further
                    // page is requested.
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.noDataView.setVisibility(View.GONE);

                    // Description must be the row array here; getJSONArray throws if it is
                    // anything else, ending the handling in the catch.
                    JSONArray orders_office = jObject.getJSONArray("Description");

                    // Rows are appended to the list the adapter shows, and offset counts them all.
                    for (int i = 0; i < orders_office.length(); i++) {

                        JSONObject order_office = orders_office.getJSONObject(i);

                        // Every key is required. A missing one throws out of the loop, keeping
                        // rows already appended and counted but skipping the adapter refresh.
                        String id = order_office.getString("id").trim();
                        String voters_serial = order_office.getString("voters_serial").trim();
                        String image_url = order_office.getString("image_url").trim();
                        String voters_remarks = order_office.getString("voters_remarks").trim();
                        String hpc_no = order_office.getString("hpc_no").trim();
                        String lac_no = order_office.getString("lac_no").trim();
                        String ps_no = order_office.getString("ps_no").trim();
                        String entry_datetime = order_office.getString("entry_datetime").trim();
                        String posted_user = order_office.getString("posted_user").trim();
                        String posted_user_name = order_office.getString("posted_user_name").trim();
                        String posted_user_image = order_office.getString("posted_user_image").trim();
                        String posted_user_role = order_office.getString("posted_user_role").trim();
                        String posted_user_psname = order_office.getString("posted_user_psname").trim();

                        // The fixed "all" argument is passed between posted_user_role and
                        // posted_user_psname.
                        AssistedVoteItem voteItem = new AssistedVoteItem(id, voters_serial, image_url, voters_remarks, hpc_no,
                                lac_no, ps_no, entry_datetime, posted_user, posted_user_name, posted_user_image,
                                posted_user_role, "all", posted_user_psname);
                        activity.votes.add(voteItem);
                        activity.offset++;
                    }


                    activity.adapter.notifyDataSetChanged();


                } else {
                    // A false Status swaps the list for noDataView and leaves votes and both
                    // offsets unchanged.
                    String error_message = jObject.getString("Description");
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.noDataView.setVisibility(View.VISIBLE);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, String requestId) {
        // The dialog closes before branching, so neither path leaves it on screen.
        activity.loadingDialog.dismiss();

        // Only this exact, case-sensitive text attaches the scroll listener; other messages take
        // the snackbar branch.
        if (error.equals("No Result. Check your details and try again")) {

            // Request the next page when the list is scrolled further
            activity.recyclerView.addOnScrollListener(new EndlessScrollListener(activity.layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    Log.e("iside on scroll", "gfsdjh");
                    // A further page is requested only while offset differs from the last page's
                    // start.
                    if (!Objects.equals(activity.previousOffset, activity.offset)) {
                        Log.e("iside on scroll", Integer.toString(activity.offset));

                        // The new non-cancelable dialog is stored on the activity so that
                        // onResponse dismisses it when the page arrives.
                        activity.loadingDialog = new Dialog(activity);
                        activity.loadingDialog.setContentView(R.layout.custom_dialog_lay);
                        activity.loadingDialog.setCancelable(false);
                        activity.loadingDialog.show();

                        // The body filters by district, posting user, lac and ps, and asks for 50
                        // rows starting at the number already held. For example, it sends offset
                        // "100" after two full pages.
                        HashMap<String, String> params = new HashMap<>();

                        String device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

                        params.put("device_id", device_id);
                        params.put("offset", Integer.toString(activity.offset));
                        params.put("limit", "50");
                        params.put("dist_id", activity.district);
                        params.put("posted_user", activity.userId);
                        params.put("lac_no", activity.lac);
                        params.put("ps_no", activity.ps);
                        params.put("callfrom", activity.callFrom);


                        // Replies come back to activity.callback under tag "1", which onResponse
                        // handles.
                        activity.apiTask = new TokenRequest(activity.callback, activity.getApplicationContext());
                        try {

                            String url = "https://data-server.example/covid19_btc_live/" + "getAssistedVote.php";

                            // The params map is serialized to JSON and encrypted with the
                            // encryptor that decrypts replies.
                            activity.apiTask.sendRequest(url, activity.encryptor.encrypt(new JSONObject(params).toString()), "1");

                        } catch (Exception ignored) {
                            // A failure building or sending the request is reported with a generic
                            // message that does not match the no-result text.
                            activity.callback.onError("Something went wrong, Please Try Later", "1");
                        }

                    }


                }
            });

        } else {
            Log.e("Error11", error);
            activity.snackbar = Snackbar
                    .make(activity.snackbarView, error, Snackbar.LENGTH_LONG);
            activity.snackbar
                    .getView()
                    .setBackgroundResource(R.color.colorAccent);
            activity.snackbar.show();
            // Besides the snackbar, other errors also replace the list with the empty-state view,
            // even when rows are already loaded.
            activity.recyclerView.setVisibility(View.GONE);
            activity.noDataView.setVisibility(View.VISIBLE);
        }

    }

    public AssistedVotesCallback(AssistedVotesActivity activity) {
        this.activity = activity;
    }
}
