/*
 * Shows a scrolling list of recent complaints and opens a post's details when a row is tapped. The
 * complaints come in pages of 50 from the getAllPosts endpoint, with callfrom set to "admin".
 * onCreate reads the district and user id from the "MyPrefsFile" preferences, wires the list to an
 * AllPostsAdapter over the posts list, and makes the first loadPosts call. loadPosts builds the
 * request fields, encrypts them as JSON and sends them through TokenRequest. An AllPostsCallback
 * built with this activity handles the reply, and the list, offsets, dialog and adapter are public
 * fields it can reach.
 */
package org.selteza.bellthecat.Activity.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.net.request.AesCipher;
import app.net.request.EndlessScrollListener;
import app.net.request.PostItem;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;
import app.feed.AllPostsAdapter;
import app.callback.AllPostsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.admin.AdminFragment;
import org.selteza.bellthecat.R;

public class AllPostsActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public String userId;
    public Snackbar snackbar;
    public View snackbarView;
    public Dialog loadingDialog;
    public String district;
    /**
     * Sent as callfrom on every request. It is "admin" here, while MyPostListActivity sends "my"
     * to the same endpoint.
     */
    public String callFrom = "admin";

    public RecyclerView recyclerView;
    /**
     * Page start sent with each request. An offset of 0 also marks the first load, which is the
     * one that attaches the row tap listener.
     */
    public Integer offset = 0;
    /**
     * Compared with offset before an endless-scroll load, which happens only when the two differ.
     * Both start at 0, so scrolling fetches nothing until one of them is changed.
     */
    public Integer previousOffset = 0;
    public ResponseCallback callback = null;
    public TokenRequest apiTask;
    public AesCipher encryptor = new AesCipher();
    public LinearLayoutManager layoutManager;

    /**
     * Handed to the adapter and indexed by row position in the tap handler, so its order must
     * match the rows shown.
     */
    public List<PostItem> posts = new ArrayList<>();
    public RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post_list);
        Intent viewIntent = getIntent();
        Bundle extras = viewIntent.getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("All Recent Complaints");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        snackbarView = findViewById(R.id.snackbar);
        prefs = getSharedPreferences("MyPrefsFile", 0);
        district = prefs.getString("district", "").trim();
        userId = prefs.getString("user_id", "").trim();
        // Replaces the field's initial list before the adapter is built, so the adapter and the
        // tap handler are given the same instance.
        posts = new ArrayList<>();
        callback = new AllPostsCallback(this);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // A one-column grid, kept through the LinearLayoutManager type that EndlessScrollListener
        // takes.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The cast holds because posts was just assigned an ArrayList.
        adapter = new AllPostsAdapter((ArrayList<PostItem>) posts, this,prefs);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Triggered only when new data needs to be appended to the list
                Log.e("iside on scroll", "gfsdjh");
                if(!previousOffset.equals(offset)) {
                    loadPosts();
                }
            }
        });
        // First page, requested at offset 0.
        loadPosts();
    }

    public void loadPosts()
    {
        // A new dialog is created and shown on every call. It cannot be cancelled by the user; the
        // reply's handler dismisses it, and its onError does when the request can't be made.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.custom_dialog_lay);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HashMap<String, String> postData = new HashMap<String, String>();
        // ANDROID_ID identifies the device to the server with each request.
        postData.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        postData.put("offset", Integer.toString(offset));
        // Pages are 50 long, so at offset 0 the request asks for 50 posts starting at the first.
        postData.put("limit", "50");
        postData.put("dist_id", district);
        postData.put("user_id", userId);

        postData.put("callfrom", callFrom);
        // A fresh TokenRequest is made for each load, and every reply goes to the same callback.
        apiTask = new TokenRequest(callback, this);
        try {

            // An exception from encryption is reported to the callback like a failed request.
            apiTask.sendRequest("https://api.example/covid19_btc_live/" + "getAllPosts.php", encryptor.encrypt(new JSONObject(postData).toString()), "1");
        } catch (Exception e) {
            callback.onError("Something went wrong, Please Try Later", "1");
        }
        // Tapping a row opens PostDetailsActivity with that post's id; the first load, the only
        // one at offset 0, adds this listener once.
        if (offset == 0) recyclerView.addOnItemTouchListener(new AdminFragment.RecyclerClickListener(getApplicationContext(), recyclerView, new AdminFragment.OnItemClickListener() {
            @TargetApi(16)
            @Override
            public void onItemClick(View view, int position) {
                Intent postDetailScreen = new Intent(getApplicationContext(), PostDetailsActivity.class);
                        // The position comes from the touch listener and indexes posts directly,
                        // so it must be within the list's current size.
                        postDetailScreen.putExtra("post_id", posts.get(position).postId.trim());
                        startActivity(postDetailScreen);
                    }


            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow, enabled in onCreate, closes this screen; the item is still passed on to
        // the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
