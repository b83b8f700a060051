/*
 * Loads a single post by id and lets the signed-in user comment on it. onCreate reads the
 * district, user id and image path from the "MyPrefsFile" preferences and the post id from the
 * intent. It then shows a blocking progress dialog and sends an encrypted JSON request to
 * getPostsById.php, whose reply goes to PostDetailsResponseHandler, built with this activity. The
 * send button checks the comment length and posts it to managePost.php through a fresh
 * TokenRequest that reuses the same handler. Both requests carry the device id, district, post id,
 * user id and callFrom.
 */
package org.selteza.bellthecat.Activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import app.feed.CommentsAdapter;
import app.callback.PostDetailsResponseHandler;
import app.net.request.AesCipher;
import app.net.request.NoticeRecord;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

public class PostDetailsActivity extends AppCompatActivity {

    public String userImagePath,postId, district, userId;
    public SharedPreferences prefs;
    public CircleImageView userImage;
    public ImageView postImage, sendButton;
    public TextView username, postTime, postTitle, postDescription;
    public ScrollView scrollView;
    /**
     * Sent as "callfrom" in both requests; it is never reassigned here.
     */
    public String callFrom="admin";

    public TokenRequest requestTask;
    public ResponseCallback responseListener = null;
    public View snackbarAnchor;
    public Snackbar snackbar;
    public Dialog progressDialog;
    /**
     * One cipher instance encrypts every request sent from this screen.
     */
    public AesCipher requestEncoder = new AesCipher();
    public LinearLayoutManager layoutManager;
    public RecyclerView commentsRecyclerView;
    public RecyclerView.Adapter commentsAdapter;
    public List<NoticeRecord> comments = new ArrayList<>();
    public EditText comment;
    public CircleImageView commentingUserIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Post Details");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        snackbarAnchor = findViewById(R.id.snackbar);
        prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        district = prefs.getString("district", "").trim();
        userId = prefs.getString("user_id", "").trim();
        userImagePath = prefs.getString("user_image", "").trim();
        // The activity must be started with a "post_id" extra: a missing extras bundle or value
        // makes this line throw before any view is set up.
        postId = extras.getString("post_id").trim();


        userImage = findViewById(R.id.img_user);

        username = findViewById(R.id.txtUsername);
        postTime = findViewById(R.id.txtPostTime);
        postTitle = findViewById(R.id.post_title);
        postDescription = findViewById(R.id.post_descr);
        postImage = findViewById(R.id.post_image);
        TextView displayTagText = findViewById(R.id.type_tag_text);
        ImageView displayTagImage = findViewById(R.id.type_tag_image);
        LinearLayout supportButton = findViewById(R.id.support_tap);
        sendButton=findViewById(R.id.btn_send);
        comment = findViewById(R.id.ed_comment_text);

         commentingUserIcon=findViewById(R.id.commenting_user_icon);

         scrollView=findViewById(R.id.scrlView);

        // The avatar URL is the server base joined with the stored image path; the placeholder is
        // shown until Picasso finishes loading.
        Picasso.with(getApplicationContext()).load("https://app.example/covid19_btc_live/" + userImagePath.trim())
                .placeholder(R.drawable.placeholde_post_image).into(commentingUserIcon);



        responseListener = new PostDetailsResponseHandler(this);
        progressDialog = new Dialog(PostDetailsActivity.this);
        progressDialog.setContentView(R.layout.custom_dialog_lay);
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user, so whatever dismisses it must run on every
        // reply; if encryption throws below, nothing is sent and the handler's onError closes it.
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        // ANDROID_ID identifies this device to the server as "device_id".
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("device_id", deviceId);
        params.put("dist_id", district);
        params.put("post_id", postId);
        params.put("user_id", userId);
        params.put("callfrom", callFrom);


        requestTask = new TokenRequest(responseListener, this);
        String encryptedProfileDetailsParams;
        try {
            // The parameter map becomes a JSON string, and only its encrypted form is sent; the
            // third argument "1" is the same tag handed to onError on failure.
            encryptedProfileDetailsParams = requestEncoder.encrypt(new JSONObject(params).toString());
            requestTask.sendRequest("https://app.example/covid19_btc_live/" + "getPostsById.php", encryptedProfileDetailsParams, "1");

        } catch (Exception e) {
            responseListener.onError("Something went wrong, Please Try Later", "1");
        }

        commentsRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerViewComments);
        // With nested scrolling off, the list does not scroll by itself inside a scrolling parent.
        commentsRecyclerView.setNestedScrollingEnabled(false);
        commentsRecyclerView.setHasFixedSize(true);
        // A one-column GridLayoutManager lays the comments out as a plain vertical list.
        layoutManager = new GridLayoutManager(PostDetailsActivity.this.getApplicationContext(), 1);
        commentsRecyclerView.setLayoutManager(layoutManager);
        //Create comments Adapter
        commentsAdapter = new CommentsAdapter((ArrayList<NoticeRecord>) comments, this);
        commentsRecyclerView.setAdapter(commentsAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before either outcome, whether the comment is rejected or
                // sent.
                hideSoftKeyboard(v);
                // Length is measured after trimming, so "   short note   " counts as 10 characters
                // and is rejected; 15 or more visible characters go through.
                if (comment.getText().toString().trim().length()< 15) {
                    snackbar = Snackbar.make(snackbarAnchor, "Your Comment Text Length must be minimum 15 Characters. Please Check.!", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorAccent);
                    snackbar.show();
                } else {
                    // ch is always true here and reaches the server as the string "true" in
                    // "cur_status".
                    Boolean ch=true;
                    String commentText=comment.getText().toString().trim();
                    Log.e("Checked",ch.toString());
                    Log.e("flgSwitch","comment");
                    Log.e("comment",commentText.toString());

                    // Same fields as the load request, plus the trimmed text, "cur_status" and the
                    // "comment" operation.
                    Map<String, String> params = new HashMap<>();
                    String deviceId = Settings.Secure.getString(PostDetailsActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    params.put("device_id", deviceId);
                    params.put("dist_id", district);
                    params.put("post_id", postId);
                    params.put("user_id", userId);
                    params.put("comment", commentText);
                    params.put("callfrom", callFrom);
                    params.put("cur_status", ch.toString());
                    params.put("operation", "comment");

                    // Each tap replaces requestTask with a new TokenRequest that reports to the
                    // same handler as the initial load.
                    requestTask = new TokenRequest(responseListener, PostDetailsActivity.this);
                    String encryptedProfileDetailsParams;
                    try {

                        encryptedProfileDetailsParams = requestEncoder.encrypt(new JSONObject(params).toString());
                        requestTask.sendRequest("https://app.example/covid19_btc_live/" + "managePost.php", encryptedProfileDetailsParams, "1");

                    } catch (Exception e) {
                        responseListener.onError("Something went wrong, Please Try Later", "1");
                    }
                }
            }
        });

    }

    public void hideSoftKeyboard(View v) {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token; flag 0 hides the keyboard without extra conditions.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the Up arrow enabled in onCreate, which closes this screen; the
        // call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
