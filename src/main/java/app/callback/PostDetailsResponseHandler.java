/*
 * Fills the post-details screen from a server reply and reports failures. For request "1" it
 * dismisses the activity's progress dialog, decrypts the body with the activity's requestEncoder
 * and parses it as JSON. When Status is "true" it writes each Description item into the activity's
 * post views, rebuilds the comment list and scrolls to the bottom; otherwise it shows the server's
 * Description in a snackbar. Every failure inside onResponse goes to onError, which can also be
 * called on its own. All state lives in public fields of PostDetailsActivity, which must be set up
 * before a reply arrives.
 */
package app.callback;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.PostDetailsActivity;
import org.selteza.bellthecat.R;

import app.net.request.NoticeRecord;
import app.net.request.ResponseCallback;

public class PostDetailsResponseHandler implements ResponseCallback {

    /**
     * Activity whose views, lists, dialog and encoder every callback reads and writes.
     */
    public  final PostDetailsActivity activity;

    public PostDetailsResponseHandler(PostDetailsActivity activity)
    {
        this.activity=activity;
    }
    @Override
    public void onResponse( String response, String reqId) {
        Log.e("Response11",response);
        try {
            if (reqId.equals("1")) {
                activity.progressDialog.dismiss();


                // A body that does not parse as a JSON object throws JSONException, which is
                // handled at the bottom of this method.
                JSONObject jObj = new JSONObject(activity.requestEncoder.decrypt(response));
                Log.e("response_office",activity.requestEncoder.decrypt(response));
                String status=jObj.getString("Status");
                if (status.equals("true"))
                {
                    // The list is cleared once, before the loop, so comments from every
                    // Description item pile up in one list instead of only the last item's.
                    activity.comments.clear();
                    JSONArray description=jObj.getJSONArray("Description");
                    // Each item writes into the same header views, so with several items the last
                    // item's title, text, author and image are what stay on screen.
                    for (int i=0;i<description.length();i++)
                    {
                       JSONObject item=description.getJSONObject(i);

                       // getString throws JSONException when a key is missing, so one absent field
                       // stops the refresh and shows the generic error; views already updated keep
                       // their new values.
                       final String post_id=item.getString("post_id").trim();
                       String post_type=item.getString("post_type").trim();
                         String image_url=item.getString("image_url").trim();
                         // video_url is captured by the tap listener below and read only when the
                         // image is tapped.
                         final String video_url=item.getString("video_url").trim();
                         String post_title=item.getString("post_title").trim();
                         String post_description=item.getString("post_description").trim();
                         String posted_date_time=item.getString("posted_date_time").trim();
                         String posted_user_id=item.getString("posted_user_id").trim();
                         String posted_user_name=item.getString("posted_user_name").trim();
                         String posted_user_image=item.getString("posted_user_image").trim();
                         String posted_user_role=item.getString("posted_user_role").trim();
                         String posted_ip=item.getString("posted_ip").trim();
                         String lat_longs=item.getString("lat_longs").trim();
                         String is_complaint_post=item.getString("is_complaint_post").trim();
                         String complaint_category=item.getString("complaint_category").trim();
                         String dist_id=item.getString("dist_id").trim();
                         String approved_user_id=item.getString("approved_user_id").trim();
                         String approved_user_name=item.getString("approved_user_name").trim();
                         String approved_user_image=item.getString("approved_user_image").trim();
                         String approved_user_role=item.getString("approved_user_role").trim();
                         String approved_date=item.getString("approved_date").trim();
                         String is_public=item.getString("is_public").trim();
                         String is_deleted=item.getString("is_deleted").trim();
                         String is_important=item.getString("is_important").trim();
                         String liked=item.getString("liked").trim();
                        String liketext=item.getString("liketext").trim();


                        boolean isOfficer = posted_user_role.trim().equals("admin");

                        // Empties the comment input each time the post is shown again.
                        activity.comment.setText("");

                        // COMPLAINT and POSTER load image_url into postImage with a placeholder,
                        // VIDEO shows a fixed video picture, and an empty URL hides the view; any
                        // other post_type leaves postImage as it was.
                        if(post_type.equals("COMPLAINT")){
                            if(!image_url.equals("")){
                                activity.postImage.setVisibility(View.VISIBLE);
                                Picasso.with(activity.getApplicationContext()).load("https://media.example/files/"+image_url.trim())
                                        .placeholder(R.drawable.placeholde_post_image).into(activity.postImage);
                            }else {
                                activity.postImage.setVisibility(View.GONE);
                            }
                        }else if(post_type.equals("VIDEO")){
                            activity.postImage.setImageResource(R.drawable.video_image);
                            if(!video_url.equals("")){
                                activity.postImage.setVisibility(View.VISIBLE);
                            }else {
                                activity.postImage.setVisibility(View.GONE);
                            }
                        }else if (post_type.equals("POSTER")){
                            if(!image_url.trim().equals("")){
                                activity.postImage.setVisibility(View.VISIBLE);
                                Picasso.with(activity.getApplicationContext()).load("https://media.example/files/" + image_url)
                                        .placeholder(R.drawable.placeholde_post_image).into(activity.postImage);
                            }else {
                                activity.postImage.setVisibility(View.GONE);
                            }
                        }

                        // The tap handler is attached only for VIDEO posts.
                        if (post_type.equals("VIDEO")){
                            activity.postImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Links of ten characters or fewer are rejected: "" or "abc"
                                    // show the snackbar, while a full http link is handed to
                                    // ACTION_VIEW so the system picks an app to open it.
                                    if(video_url.trim().length()>10){
                                        Intent browserIntent =new  Intent(Intent.ACTION_VIEW, Uri.parse(video_url.trim()));
                                        activity.startActivity(browserIntent);
                                    }else {
                                        Snackbar snackbar = Snackbar.make(v,"Invalid Video Link found", Snackbar.LENGTH_LONG);
                                        snackbar.setAction("Action", null);
                                        snackbar.show();
                                    }

                                }
                            });
                        }

                        activity.username.setText(posted_user_name);
                        activity.postTime.setText(posted_date_time);
                        activity.postTitle.setText(post_title);
                        activity.postDescription.setText(post_description);

                        // The user icon is shown while the author's picture loads.
                        Picasso.with(activity.getApplicationContext()).load("https://media.example/files/" + posted_user_image)
                                .placeholder(R.drawable.user_icon).into(activity.userImage);

                        // A missing comment_array throws like any other missing key; each comment
                        // is tagged with its item's post_id.
                        JSONArray comment_array=item.getJSONArray("comment_array");
                        int n = comment_array.length();
                        for (int j=0;j<comment_array.length();j++) {

                            JSONObject commentItem = comment_array.getJSONObject(j);
                                String comment_time = commentItem.getString("comment_time").trim();
                                String comm_id = commentItem.getString("comm_id").trim();
                                String comment_text = commentItem.getString("comment_text").trim();
                                String commented_user = commentItem.getString("commented_user").trim();
                                String commented_user_name = commentItem.getString("commented_user_name").trim();
                                String commented_user_image = commentItem.getString("commented_user_image").trim();
                                String commented_user_role = commentItem.getString("commented_user_role").trim();
                                String flag = commentItem.getString("flag").trim();

                                // The arguments go in as post id, comment id, text, time, then the
                                // user fields and flag, an order that differs from the order the
                                // fields are read.
                                NoticeRecord comment = new NoticeRecord(post_id, comm_id, comment_text, comment_time, commented_user, commented_user_name, commented_user_image, commented_user_role, flag);
                            activity.comments.add(comment);
                        }
                        // The adapter is notified once per item, after that item's comments are
                        // appended.
                        activity.commentsAdapter.notifyDataSetChanged();
                    }
                    // UpdateMessage is checked only on the success branch and shown in an
                    // accent-coloured snackbar.
                    if (jObj.has("UpdateMessage"))
                    {
                        Log.e("Stat","tested" );
                        activity.snackbar = Snackbar.make(activity.snackbarAnchor,jObj.getString("UpdateMessage"), Snackbar.LENGTH_LONG);
                        View sbView = activity.snackbar.getView();
                        sbView.setBackgroundResource(R.color.colorAccent);
                        activity.snackbar.show();

                    }

                    // Scrolls to the content's bottom once the new rows are laid out, so the
                    // newest comments, added last, are in view.
                    activity.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // getChildAt(0) expects the scroll view to hold its content child;
                            // that child's bottom is the farthest scroll offset.
                            activity.scrollView.scrollTo(0, activity.scrollView.getChildAt(0).getBottom());
                        }
                    });


                }
                else
                {
                    // On failure, Description is read as a message string, not as the array used
                    // on success.
                    activity.snackbar = Snackbar.make(activity.snackbarAnchor,jObj.getString("Description"), Snackbar.LENGTH_LONG);
                    View sbView = activity.snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorAccent);
                    activity.snackbar.show();
                }
            }
        } catch (JSONException e) {
            // Both catch blocks show the same generic text; the exception details go only to the
            // stack trace log.
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", reqId);
        } catch (Exception e) {
            e.printStackTrace();
            onError("Something went wrong, Please Try Later", reqId);
        }
    }


    @Override
    public void onError(String errorString, String reqId) {
        activity.progressDialog.dismiss();

        Log.e("Error11",errorString);

        activity.snackbar = Snackbar.make(activity.snackbarAnchor,errorString, Snackbar.LENGTH_LONG);
        View sbView = activity.snackbar.getView();
        sbView.setBackgroundResource(R.color.colorAccent);
        activity.snackbar.show();

    }
}
