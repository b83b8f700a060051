/*
 * Lists recorded assisted votes for one ps value, fetched in pages of 50 from the getAssistedVote
 * endpoint and shown through an AssistAdapter. The ps and lac that are asked for depend on the
 * stored role. PRO and PO1 users use their own values from preferences, while other roles take
 * them from the "ps" and "lac" extras that PSActivity puts on its intent. loadAssistedVotes is
 * called once from onCreate and again on endless scroll. An AssistedVotesCallback built with this
 * activity handles each reply through the public fields.
 */
package org.selteza.bellthecat.Activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.net.request.AesCipher;
import app.net.request.AssistedVoteItem;
import app.net.request.EndlessScrollListener;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;
import app.feed.AssistAdapter;
import app.callback.AssistedVotesCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

public class AssistedVotesActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public String lac;
    public String ps;
    public String userId;
    public String role;
    public Snackbar snackbar;
    public View snackbarView;
    public Dialog loadingDialog;
    public String district;
    /**
     * Starting value only; loadAssistedVotes overwrites it from the role before every request.
     */
    public String callFrom = "my";

    public RecyclerView recyclerView;
    public Integer offset = 0;
    /**
     * Loads triggered by scrolling happen only when this differs from offset. Both start at 0.
     */
    public Integer previousOffset = 0;
    public ResponseCallback callback = null;
    public TokenRequest apiTask;
    public AesCipher encryptor = new AesCipher();
    public LinearLayoutManager layoutManager;

    /**
     * Handed to the AssistAdapter and reachable by the reply handling through this public field.
     */
    public List<AssistedVoteItem> votes = new ArrayList<>();
    public RecyclerView.Adapter adapter;
    /**
     * Text view from the layout, kept in a public field for the reply handling.
     */
    public TextView noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assisted_votes);
        Intent viewIntent = getIntent();
        Bundle extras = viewIntent.getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ASD Votes Recorded");
        snackbarView = findViewById(R.id.snackbar);
        prefs = getSharedPreferences("MyPrefsFile", 0);
        district = prefs.getString("district", "").trim();
        userId = prefs.getString("user_id", "").trim();
        role = prefs.getString("role", "").trim();
        // The lac from preferences stays only for PRO and PO1 users; other roles overwrite it from
        // the intent below.
        lac = prefs.getString("lac", "").trim();
        // Example: role "deo" is neither PRO nor PO1, so ps and lac come from the intent extras.
        // Any caller that starts this screen for such a role must therefore supply both extras.
        // Values from preferences are trimmed, but values from extras are not.
        if (!role.equals("PRO") && !role.equals("PO1")){
            ps = getIntent().getExtras().getString("ps");
            lac = getIntent().getExtras().getString("lac");
        }
        else{
            ps = prefs.getString("ps", "").trim();
        }
        callback = new AssistedVotesCallback(this);
        noDataView = (TextView) findViewById(R.id.nodata);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The cast holds because votes is initialised as an ArrayList.
        adapter = new AssistAdapter((ArrayList<AssistedVoteItem>) votes, this, prefs);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Triggered only when new data needs to be appended to the list
                Log.e("iside on scroll", "gfsdjh");
                if(!previousOffset.equals(offset)) {
                    loadAssistedVotes();
                }
            }
        });
        // First page, at offset 0.
        loadAssistedVotes();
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

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadAssistedVotes()
    {
        // A non-cancellable dialog is shown on every load; the reply's handler dismisses it, and
        // its onError does when the request can't be made.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.custom_dialog_lay);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        postData.put("offset", Integer.toString(offset));
        // Fifty votes per page, starting at the current offset.
        postData.put("limit", "50");
        postData.put("dist_id", district);
        // The user id goes out as posted_user here, not as user_id.
        postData.put("posted_user", userId);
        postData.put("lac_no", lac);
        postData.put("ps_no", ps);

        // Example: role "deo" or "6" asks for callfrom "all", while "PRO" asks for "my". The role
        // is fixed after onCreate, so every load of one screen sends the same value.
        if (role.equals("deo") || role.equals("6")) {
            callFrom = "all";
        } else {
            callFrom = "my";
        }
        postData.put("callfrom", callFrom);
        // A new TokenRequest is made per load, and all of them report to the same callback.
        apiTask = new TokenRequest(callback, this);
        try {

            // An exception from encryption is reported to the callback like a failed request.
            apiTask.sendRequest("https://api.example/covid19_btc_live/" + "getAssistedVote.php", encryptor.encrypt(new JSONObject(postData).toString()), "1");
        } catch (Exception e) {
            callback.onError("Something went wrong, Please Try Later", "1");
        }
    }
}
