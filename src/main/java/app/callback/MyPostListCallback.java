/*
 * Loads posts page by page into activity.posts as Profile rows. onResponse decrypts a reply tagged
 * "1", builds one Profile per entry of its Description array, counts each in activity.offset and
 * refreshes the adapter once; a false status is shown in a snackbar. onError closes the loading
 * dialog. For one exact no-result text it attaches a scroll listener whose onLoadMore encrypts the
 * next page request and sends it via a new TokenRequest back to activity.callback. onResponse sets
 * previousOffset and offset, and onLoadMore compares them to decide whether to request again.
 */
package app.callback;

import android.app.Dialog;
import android.provider.Settings;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import app.net.request.EndlessScrollListener;
import app.net.request.Profile;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.MyPostListActivity;
import org.selteza.bellthecat.R;

public class MyPostListCallback implements ResponseCallback {

    public final MyPostListActivity activity;

    @Override
    public void onResponse(String response, String requestId) {
        Log.e("Response11", response);

        try {

            // Only tag "1" is handled; replies under another tag are logged and otherwise ignored,
            // leaving the dialog open.
            if(requestId.equals("1")){

                // loadingDialog is read when the reply arrives, so this closes the dialog
                // onLoadMore most recently stored.
                activity.loadingDialog.dismiss();
                activity.loadingDialog.dismiss();
                // The reply is decrypted before parsing; decrypt and JSON failures reach the catch
                // blocks, which only print the trace.
                JSONObject jObject = new JSONObject(activity.encryptor.decrypt(response));

                Log.e("response_office", activity.encryptor.decrypt(response));
                String status = jObject.getString("Status");


                if (status.equals("true")) {

                    // previousOffset keeps this page's start; onLoadMore requests again only while
                    // it differs from offset, so a page that adds no rows ends the paging.
                    activity.previousOffset = activity.offset;

                    // An empty page returns with previousOffset equal to offset, which stops
                    // further requests. Worked: a full page of 50 moves offset from 0 to 50, and
                    // onLoadMore asks for offset 50; if that page is empty, previousOffset becomes
                    // 50 too and scrolling sends nothing more.
                    if (jObject.getInt("RateCount") == 0) {
                        return;
                    }

                    // On success Description carries the row array; on a false status it carries
                    // the message text.
                    JSONArray orders_office = jObject.getJSONArray("Description");

                    for (int i = 0; i < orders_office.length(); i++) {

                        JSONObject order_office = orders_office.getJSONObject(i);

                        // Each key is read with getString, which throws when the key is missing.
                        // Such a row ends the loop with earlier rows kept and counted, but with no
                        // adapter refresh.
                        String postId = order_office.getString("post_id").trim();
                        String postType = order_office.getString("post_type").trim();
                        String imageUrl = order_office.getString("image_url").trim();
                        String videoUrl = order_office.getString("video_url").trim();
                        String postTitle = order_office.getString("post_title").trim();
                        String postDescription = order_office.getString("post_description").trim();
                        String postedDateTime = order_office.getString("posted_date_time").trim();
                        String postedUserId = order_office.getString("posted_user_id").trim();
                        String postedUserName = order_office.getString("posted_user_name").trim();
                        String postedUserImage = order_office.getString("posted_user_image").trim();
                        String postedUserRole = order_office.getString("posted_user_role").trim();
                        String postedIp = order_office.getString("posted_ip").trim();
                        String latLongs = order_office.getString("lat_longs").trim();
                        String isComplaintPost = order_office.getString("is_complaint_post").trim();
                        String complaintCategory = order_office.getString("complaint_category").trim();
                        String distId = order_office.getString("dist_id").trim();
                        String approved_user_id = order_office.getString("approved_user_id").trim();
                        String approved_user_name = order_office.getString("approved_user_name").trim();
                        String approved_user_image = order_office.getString("approved_user_image").trim();
                        String approved_user_role = order_office.getString("approved_user_role").trim();
                        String approved_date = order_office.getString("approved_date").trim();
                        String is_public = order_office.getString("is_public").trim();
                        String is_deleted = order_office.getString("is_deleted").trim();
                        String is_important = order_office.getString("is_important").trim();
                        String liked = order_office.getString("liked").trim();
                        String likeText = order_office.getString("liketext").trim();


                        // comment_array is required. An empty array becomes the text "no", and a
                        // non-empty one becomes its serialized JSON text.
                        JSONArray comment_array = order_office.getJSONArray("comment_array");
                        String comentArray =  "no";
                        if (comment_array.length() > 0) {
                            comentArray = comment_array.toString();
                        }
                        // The constant "mypost" sits where AllPostsCallback passes "admin".
                        Profile item = new Profile( postId, postType,
                                imageUrl, videoUrl, postTitle, postDescription, postedDateTime,
                                postedUserId, postedUserName, postedUserImage, postedUserRole,
                                postedIp, latLongs, isComplaintPost, complaintCategory, distId,
                                approved_user_id, approved_user_name, approved_user_image, approved_user_role,
                                approved_date, is_public, is_deleted, is_important, liked, likeText, "mypost", comentArray);


                        activity.posts.add(item);

                        // offset counts every row received and is the start position sent with the
                        // next page request.
                        activity.offset++;
                    }
                    activity.adapter.notifyDataSetChanged();



                } else {
                    // A false Status shows the Description text in a long snackbar without
                    // changing posts or either offset.
                    String error_message = jObject.getString("Description");
                    activity.snackbar = Snackbar
                            .make(activity.snackbarView, error_message, Snackbar.LENGTH_LONG);
                    activity.snackbar
                            .getView()
                            .setBackgroundResource(R.color.colorAccent);
                    activity.snackbar.show();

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
        activity.loadingDialog.dismiss();

        // Only this exact, case-sensitive text attaches the scroll listener; every other message
        // takes the snackbar branch.
        if (error.equals("No Result. Check your details and try again")) {

            // Request the next page when the list is scrolled further
            activity.recyclerView.addOnScrollListener(new EndlessScrollListener(activity.layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    Log.e("iside on scroll", "gfsdjh");
                    // The request is skipped once the last page added no rows, which leaves
                    // offset equal to that page's start.
                    if (!Objects.equals(activity.previousOffset, activity.offset)) {
                        Log.e("iside on scroll", Integer.toString(activity.offset));

                        // The new dialog is stored on the activity so onResponse can dismiss it
                        // when the page arrives; the user cannot cancel it meanwhile.
                        activity.loadingDialog = new Dialog(activity);
                        activity.loadingDialog.setContentView(R.layout.custom_dialog_lay);
                        activity.loadingDialog.setCancelable(false);
                        activity.loadingDialog.show();

                        // The body asks for 50 rows starting at the count already held, along with
                        // dist_id, user_id and callfrom. For example, it sends offset "50" after
                        // one full page.
                        HashMap<String, String> params = new HashMap<>();

                        String device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

                        params.put("device_id", device_id);
                        params.put("offset", Integer.toString(activity.offset));
                        params.put("limit", "50");
                        params.put("dist_id", activity.district);
                        params.put("user_id", activity.userId);
                        params.put("callfrom", activity.callFrom);


                        activity.apiTask = new TokenRequest(activity.callback, activity.getApplicationContext());
                        try {

                            // The endpoint and parameter keys are the same as in AllPostsCallback;
                            // the values are read from this activity.
                            String url = "https://data-server.example/covid19_btc_live/" + "getAllPosts.php";

                            // params is serialized to JSON and encrypted with the encryptor that
                            // also decrypts replies.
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
            // Any other error text is shown as-is in a long snackbar tinted with colorAccent.
            activity.snackbar = Snackbar
                    .make(activity.snackbarView, error, Snackbar.LENGTH_LONG);
            activity.snackbar
                    .getView()
                    .setBackgroundResource(R.color.colorAccent);
            activity.snackbar.show();
        }

    }

    public MyPostListCallback(MyPostListActivity activity) {
        this.activity = activity;
    }
}
