/*
 * Fetches per-lac counts for a district from the getDashboard endpoint once, when the screen is
 * created. Tapping a row opens PSActivity for that row's lac. The district comes from the "dist"
 * intent extra, and the other request fields come from stored preferences. A LacCallback built
 * with this activity receives the reply and can reach the public lacs list, noDataView and
 * adapter. The tap handler reads lacs by row position, so that list must match the rows shown.
 */
package org.selteza.bellthecat.Activity.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.net.request.AesCipher;
import app.net.request.CountItem;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;
import app.callback.LacCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.selteza.bellthecat.Activity.ui.admin.AdminFragment;
import org.selteza.bellthecat.R;

public class LACActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ResponseCallback callback = null;
    public TokenRequest apiTask;
    public AesCipher encryptor = new AesCipher();
    /**
     * Indexed by the tap handler with the row position. Each entry's lacNumber becomes the "lac"
     * extra for PSActivity.
     */
    public ArrayList<CountItem> lacs = new ArrayList<>();
    public Dialog loadingDialog;
    public SharedPreferences prefs;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter adapter;
    /**
     * Nothing here changes it, so the request always sends "all".
     */
    public String callFrom = "all";
    public String userId;
    public String role;
    public String hpcCode;
    public String ps;
    public TextView noDataView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l_a_c);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("LAC List");
        View snackbarView = findViewById(R.id.snackbar);
        prefs = getSharedPreferences("MyPrefsFile", 0);
        String district = prefs.getString("district", "").trim();
        userId = prefs.getString("user_id", "").trim();
        role = prefs.getString("role", "").trim();
        hpcCode = prefs.getString("hpc", "").trim();
        String lac = getIntent().getExtras().getString("lac");
        ps = prefs.getString("ps", "").trim();
        String psName = prefs.getString("psname", "").trim();
        String lacName = prefs.getString("lac_name", "").trim();
        String distName = prefs.getString("d_name", "").trim();
        // The loading dialog cannot be cancelled; the reply's handler dismisses it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.custom_dialog_lay);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        callback = new LacCallback(this);
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The district is taken from the caller's "dist" extra rather than from preferences, so
        // callers must start this screen with extras present.
        postData.put("dist_id", getIntent().getExtras().getString("dist"));
        postData.put("user_id", userId);
        postData.put("role", role);
        postData.put("hpc", hpcCode);
        postData.put("lac", "");
        postData.put("ps", ps);
        postData.put("callfrom", callFrom);
        // Built with the application context, whereas the paged list screens pass the activity
        // itself.
        apiTask = new TokenRequest(callback, getApplicationContext());
        try {
            // An exception from encryption is printed, and the dialog closes with a message.
            apiTask.sendRequest("https://api.example/covid19_btc_live/" + "getDashboard.php", encryptor.encrypt(new JSONObject(postData).toString()), "1");
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Something went wrong, Please Try Later", Toast.LENGTH_LONG).show();
        }
        // The list setup below runs whether or not the request could be sent.
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        noDataView = (TextView) findViewById(R.id.nodata);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // A one-column grid, kept through the LinearLayoutManager type.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // onCreate runs once per instance, so this listener is attached exactly once.
        recyclerView.addOnItemTouchListener(new AdminFragment.RecyclerClickListener(getApplicationContext(), recyclerView, new AdminFragment.OnItemClickListener() {
            @TargetApi(16)
            @Override
            public void onItemClick(View view, int position) {
                Intent psLac = new Intent(getApplicationContext(), PSActivity.class);
                // Example: tapping the third row passes lacs.get(2).lacNumber to PSActivity, which
                // reads it as its "lac" extra.
                psLac.putExtra("lac", lacs.get(position).lacNumber);
                startActivity(psLac);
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

        if (id == android.R.id.home) {
            // Home closes the screen, and the item still goes to the superclass.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
