/*
 * Builds the role-based home dashboard: it reads the signed-in user's role and location codes from
 * the "MyPrefsFile" preferences, shows only the tiles that role may use, and wires each tile to an
 * activity or to a fragment swap. On creation it shows a blocking loading dialog and sends an
 * encrypted app-version request. While resumed it polls an encrypted dashboard request once a
 * minute. Both requests report to one shared HomeResponseHandler built around this fragment.
 * showUpdateDialog offers a choice that ends with the app's activities finished either way.
 */
package org.selteza.bellthecat.Activity.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.ui.result.HomeResponseHandler;
import app.ui.result.StatusViewModel;
import app.net.request.AesCipher;
import app.net.request.CountItem;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.selteza.bellthecat.R;
import org.selteza.bellthecat.Activity.ui.AllPostsActivity;
import org.selteza.bellthecat.Activity.ui.AssistedVotesActivity;
import org.selteza.bellthecat.Activity.ui.LACActivity;
import org.selteza.bellthecat.Activity.ui.MyPostListActivity;
import org.selteza.bellthecat.Activity.ui.PSActivity;
import org.selteza.bellthecat.Activity.ui.addpost.AddPostFragment;
import org.selteza.bellthecat.Activity.ui.addvoter.AddVoterFragment;
import org.selteza.bellthecat.Activity.ui.admin.AdminFragment;

/**
 * The fields are public, so objects handed this fragment, such as the HomeResponseHandler, can
 * read and change them.
 */
public class HomeFragment extends Fragment {

    /**
     * Each is filled once in onCreateView from preferences, trimmed, with "" when the key is
     * absent; later role checks and poll payloads read these copies.
     */
    public String district,userId,role,hpcCode,lacCode,pollingStation,pollingStationName,lacName,districtName;
    public StatusViewModel homeViewModel;
    public View rootView;
    public LinearLayout newComplaintLayout,newAssistVoteLayout,assistVotesReceivedLayout,complaintsReceivedLayout,complaintsPostedLayout,assistVotesPostedLayout;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Indexed by the clicked adapter position in the recycler click listener, so it must hold the
     * same rows, in the same order, as the list shows.
     */
    public ArrayList<CountItem> items = new ArrayList<>();
    public SharedPreferences preferences;
    /**
     * A new instance is built on each onResume, and onPause removes only the one held here.
     */
    public Runnable refreshRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so polls
     * are posted to that thread.
     */
    public Handler handler = new Handler();
    public ResponseCallback responseListener = null;
    public TokenRequest httpRequest;
    public Dialog loadingDialog;
    public AesCipher payloadEncoder = new AesCipher();
    public TextView selfAssistText,allAssistText;
    /**
     * Read at each poll, not captured once, so a change takes effect on the next request.
     */
    public String callFilter = "all";
    public int appVersionCode = 0;

    @Override
    @SuppressLint("LongLogTag")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same StatusViewModel instance survives view re-creation
        // while the fragment lives.
        homeViewModel = ViewModelProviders.of(this).get(StatusViewModel.class);

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = rootView.findViewById(R.id.text_home);
        newComplaintLayout = rootView.findViewById(R.id.ll_new_complaint);
        newAssistVoteLayout = rootView.findViewById(R.id.ll_new_assistVote);
        complaintsPostedLayout = rootView.findViewById(R.id.ll_comp_posted);
        assistVotesPostedLayout = rootView.findViewById(R.id.ll_asstvotes_posted);
        complaintsReceivedLayout = rootView.findViewById(R.id.ll_complaint_rcvd);
        assistVotesReceivedLayout = rootView.findViewById(R.id.ll_asstvotes_recvd);

        selfAssistText = rootView.findViewById(R.id.txt_selfassist);
        TextView selfComplaintText = rootView.findViewById(R.id.txt_selfcomplaint);
        TextView allComplaintsText = rootView.findViewById(R.id.txt_all_comps);
        allAssistText = rootView.findViewById(R.id.txt_all_asst);

        // clear the flag and notify the host activity when the fragment is added and visible
        setHasOptionsMenu(false);

        complaintsPostedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MyPostListActivity.class);
                startActivity(i);
            }
        });

        complaintsReceivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), AllPostsActivity.class);
                startActivity(i);
            }
        });

        assistVotesReceivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), AssistedVotesActivity.class);
                startActivity(i);
            }
        });

        // This tile is visible for PRO, PO1, DEO and CEO, but only PRO and PO1 open the activity;
        // a DEO or CEO tap does nothing.
        assistVotesPostedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (role.equals("PRO") || role.equals("PO1")){
                    Intent i = new Intent(getActivity().getApplicationContext(), AssistedVotesActivity.class);
                    startActivity(i);
                }

            }
        });

        // Nested scrolling is off so the list scrolls with its parent, and fixed size lets
        // RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView = rootView.findViewById(R.id.mRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // A grid with span count 1 lays out as a one-column vertical list; it fits the
        // LinearLayoutManager field because GridLayoutManager extends it.
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(new AdminFragment.RecyclerClickListener(getActivity().getApplicationContext(), recyclerView ,new AdminFragment.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override public void onItemClick(View view, int position) {
                Intent i;
                // A CEO row opens LACActivity with the row's lacNumber in the "dist" extra; any
                // other role opens PSActivity with the same value in the "lac" extra.
                if(role.equals("CEO")){
                    i = new Intent(getActivity().getApplicationContext(),LACActivity.class);
                    i.putExtra("dist",items.get(position).lacNumber);
                }else{
                    i = new Intent(getActivity().getApplicationContext(),PSActivity.class);
                    i.putExtra("lac",items.get(position).lacNumber);
                }
                startActivity(i);

            }
            @Override public void onItemLongClick(View view, int position) {
            }
        }));

        // The role must be read before any tile is tapped, since the click listeners above call
        // role.equals and would fail on a null role.
        preferences = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        district = preferences.getString("district","").trim();
        userId = preferences.getString("user_id","").trim();
        role = preferences.getString("role","").trim();
        hpcCode = preferences.getString("hpc","").trim();
        lacCode = preferences.getString("lac","").trim();
        pollingStation = preferences.getString("ps","").trim();
        pollingStationName = preferences.getString("psname","").trim();
        lacName = preferences.getString("lac_name","").trim();
        districtName = preferences.getString("d_name","").trim();

        Log.e("  ROL AFTER LOGIN  --------- ",role.toString());

        // Each branch sets every tile itself. An empty or unknown role matches none, so each
        // layout keeps the visibility it was inflated with.
        if(role.equals("public") || role.equals("1")){
            complaintsPostedLayout.setVisibility(View.VISIBLE);
            newComplaintLayout.setVisibility(View.VISIBLE);
            newAssistVoteLayout.setVisibility(View.GONE);
            assistVotesReceivedLayout.setVisibility(View.GONE);
            complaintsReceivedLayout.setVisibility(View.GONE);
            assistVotesPostedLayout.setVisibility(View.GONE);
        }else if(role.equals("PRO") || role.equals("PO1")){
            complaintsPostedLayout.setVisibility(View.GONE);
            newComplaintLayout.setVisibility(View.GONE);
            newAssistVoteLayout.setVisibility(View.VISIBLE);
            assistVotesReceivedLayout.setVisibility(View.GONE);
            complaintsReceivedLayout.setVisibility(View.GONE);
            assistVotesPostedLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else if(role.equals("DEO") ||role.equals("RO") ){


            // DEO and RO both show the list; only a DEO also sees the posted assisted-votes tile.
            if(role.equals("RO")){
                assistVotesPostedLayout.setVisibility(View.GONE);
            }else {
                assistVotesPostedLayout.setVisibility(View.VISIBLE);
            }

            complaintsPostedLayout.setVisibility(View.GONE);
            newComplaintLayout.setVisibility(View.GONE);
            newAssistVoteLayout.setVisibility(View.GONE);
            assistVotesReceivedLayout.setVisibility(View.GONE);
            complaintsReceivedLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else if(role.equals("CEO")){
            assistVotesPostedLayout.setVisibility(View.VISIBLE);
            complaintsPostedLayout.setVisibility(View.GONE);
            newComplaintLayout.setVisibility(View.GONE);
            newAssistVoteLayout.setVisibility(View.GONE);
            assistVotesReceivedLayout.setVisibility(View.GONE);
            complaintsReceivedLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // It is made non-cancelable so the user cannot dismiss it by tapping outside or pressing
        // back. No code in this class dismisses it, so it stays up until other code that holds
        // this fragment does.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.setContentView(R.layout.custom_dialog_lay);
        loadingDialog.setCancelable(false);

        loadingDialog.show();

        // One listener serves both the version request and every poll. Besides URL and payload,
        // the requests differ only in the last sendRequest argument: "2" for the version request
        // and "1" for the poll.
        responseListener = new HomeResponseHandler(this);

        // Flag 0 asks for basic package info only. The version code read from it is stored for
        // code outside this method.
        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionCode = pinfo.versionCode;

        // The version request sends a fixed device_id string, while each poll sends the device's
        // ANDROID_ID.
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id","DEVICE_123");
        httpRequest = new TokenRequest(responseListener, getActivity().getApplicationContext());
        try {
            // The parameter map becomes a JSON string and is passed through AesCipher.encrypt
            // before sending. A failure in either step is only printed, so the fragment still
            // finishes building its view.
            httpRequest.sendRequest("https://dashboard.example/covid19_btc_live/"+"getAppVersion.php",payloadEncoder.encrypt(new JSONObject(params).toString()),"2");//call api
        } catch (Exception e) {
            e.printStackTrace();
        }


        newComplaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home fragment inside nav_host_fragment is swapped for the new fragment. With
                // a null back-stack name, Back pops the transaction and returns here.
                Fragment fragment = new AddPostFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.addToBackStack(null); // add to back stack
                fragmentTransaction.commit();
            }
        });

        newAssistVoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new AddVoterFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.addToBackStack(null); // add to back stack
                fragmentTransaction.commit();


            }
        });

        // update the role text whenever the view model's message changes
        homeViewModel.message.observe(getViewLifecycleOwner(), new Observer<String>() {
            // The emitted value is ignored; the text comes only from role and the LAC,
            // polling-station and district fields read from preferences. With a role that matches
            // no branch, the text is never set.
            @Override
            public void onChanged(String value) {

                if (role.equals("public") || role.equals("1")) {
                    textView.setText("You are logged in as Citizen user");
                } else if (role.equals("PRO") || role.equals("2")) {
                    textView.setText("You are logged in as Presiding Officer\nLAC : " + lacCode + "-" + lacName + "\n" + "Polling Station : " + pollingStation + "-" + pollingStationName);
                } else if (role.equals("PO1") || role.equals("3")) {
                    textView.setText("You are logged in as First Polling Officer\nLAC : " + lacCode + "-" + lacName + "\n" + "Polling Station : " + pollingStation + "-" + pollingStationName);
                } else if (role.equals("DEO") || role.equals("6")) {
                    textView.setText("You are logged in as District election Officer\n" + "District : " + districtName);
                } else if (role.equals("RO") || role.equals("7")) {
                    textView.setText("You are logged in as Returning Officer\n" + "LAC : " + lacName);
                } else if (role.equals("CEO") || role.equals("7")) {
                    textView.setText("You are logged in as Chief Electoral Officer, Eastshire");
                }
            }
        });


         return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The parameters are collected inside run, so each poll sends the field values current at
        // that moment.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("Handlers", "Called on main thread");

                HashMap<String, String> objParams = new HashMap<>();
                // Looked up through the activity on every run, which relies on the fragment still
                // being attached; onPause stops the loop first.
                objParams.put("device_id", Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID));
                objParams.put("dist_id",district);
                objParams.put("user_id",userId);
                objParams.put("role",role);
                objParams.put("hpc",hpcCode);
                objParams.put("lac",lacCode);
                objParams.put("ps",pollingStation);
                objParams.put("callfrom",callFilter);
                // A new TokenRequest is made for every poll, each one reusing the shared
                // responseListener.
                httpRequest = new TokenRequest(responseListener, rootView.getContext());
                try {
                    httpRequest.sendRequest("https://dashboard.example/covid19_btc_live/"+"getDashboard.php",payloadEncoder.encrypt(new JSONObject(objParams).toString()),"1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // repeat every 60 seconds
                handler.postDelayed(this, 60000);
            }
        };
        // The first post runs the refresh right away, and each run then schedules itself again
        // 60000 ms later, so the dashboard polls once a minute until onPause removes the callback.
        handler.post(refreshRunnable);

    }

    /**
     * Removing the callback here stops the once-a-minute loop. A later onResume starts a fresh
     * loop with one immediate request.
     */
    @Override
    public void onPause(){
        super.onPause();
        Log.e("haiiiii", "123456");
        handler.removeCallbacks(refreshRunnable);

    }

    /**
     * Builds a non-cancelable dialog that shows the given message. Both buttons end in
     * finishAffinity, which finishes this activity and those below it in the task that share its
     * affinity, so the user cannot carry on in the app from here.
     */
    public void showUpdateDialog(String message, final String url){

        final Dialog pd_custom_dialog;

        pd_custom_dialog= new Dialog(getContext());

        pd_custom_dialog.setContentView(R.layout.pd_custom_dialogue2);
        pd_custom_dialog.setCancelable(false);

        final TextView tv_yes,tv_no,tv_title,call_list;

        tv_title = pd_custom_dialog.findViewById(R.id.title);
        tv_yes = pd_custom_dialog.findViewById(R.id.tv_yes);
        tv_no = pd_custom_dialog.findViewById(R.id.tv_no);
        call_list = pd_custom_dialog.findViewById(R.id.call_list);

        tv_title.setText("ALert");
        tv_yes.setText("UPDATE");
        tv_no.setText("EXIT");
        call_list.setText(message);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finishAffinity only starts finishing the activities, so dismiss still runs right
                // after and closes the dialog window.
                getActivity().finishAffinity();
                pd_custom_dialog.dismiss();

            }
        });

        tv_yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // ACTION_VIEW hands the given url to whichever app handles it, for example a
                // browser or store page, and then the app's activities are finished behind it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                getActivity().finishAffinity();

                pd_custom_dialog.dismiss();

            }
        });
        // Nothing else closes the dialog: back and outside taps are blocked, so one of the two
        // buttons must be pressed.
        pd_custom_dialog.show();
    }
}
