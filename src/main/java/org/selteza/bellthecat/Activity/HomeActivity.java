/*
 * Builds the main screen after sign-in from the user profile saved in the "MyPrefsFile"
 * preferences. onCreate reads the profile strings, shows a blocking update dialog when the stored
 * flag asks for one, and picks the drawer's top-level destinations by role. It then wires the
 * drawer and toolbar to the navigation controller and fills the drawer header with name, role,
 * mobile, profession and photo. appBarConfiguration must be built in onCreate before
 * onSupportNavigateUp reads it. The header photo and edit icon open ProfileActivity and close this
 * screen, and the logout button opens a confirmation dialog whose buttons go to DismissListener
 * and LogoutListener.
 */
package org.selteza.bellthecat.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.squareup.picasso.Picasso;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.callback.DismissAndExitListener;
import app.ui.callback.DismissListener;
import app.ui.callback.LogoutListener;
import app.ui.callback.OpenUrlListener;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Set;

import org.selteza.bellthecat.R;

public class HomeActivity extends AppCompatActivity 
{
    /**
     * Top-level destinations for the toolbar, built in onCreate and read again in
     * onSupportNavigateUp; on these destinations the toolbar shows the drawer icon instead of an
     * up arrow.
     */
    public AppBarConfiguration appBarConfiguration;

    /**
     * Filled from preferences in onCreate; each read defaults to an empty string, so the later
     * trim and equals calls never see null.
     */
    public String userName,mobile,profession,role,userImage;
    public NavigationView navigationView;
    public ImageView editButton;
    public SharedPreferences prefs;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // MobileActivity opens the same preferences file, so values stored during registration are
        // the ones read here.
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
         fab.setVisibility(View.GONE);
        /*getting the data*/

        userName = prefs.getString("name","").trim();
        prefs.getString("address","").trim();
        prefs.getString("age","").trim();
        profession = prefs.getString("profession","").trim();
        prefs.getString("district","").trim();
        prefs.getString("email","").trim();
        prefs.getString("gender", "").trim();
        mobile = prefs.getString("mobile", "").trim();
        prefs.getString("user_id","").trim();
        role = prefs.getString("role", "").trim();
        userImage = prefs.getString("user_image","").trim();


        userImage = prefs.getString("user_image","").trim();

        // The update dialog appears only when the key exists and its trimmed value is exactly
        // "yes"; "Yes", "no" or a missing key skip it.
        if(prefs.contains("have_update"))
        {
            if(prefs.getString("have_update","").trim().equals("yes"))
            {
                final String updateUrl = prefs.getString("update_url","").trim();
                final String updateMsg = prefs.getString("update_message","").trim();

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.pd_custom_dialogue2);
                // Not cancelable, so back or an outside touch cannot close it; the user has to
                // pick one of the two buttons.
                dialog.setCancelable(false);
                TextView yesBtn = (TextView)dialog.findViewById(R.id.tv_yes);
                TextView noBtn =(TextView)dialog.findViewById(R.id.tv_no);
                TextView title = (TextView)dialog.findViewById(R.id.title);
                TextView msg = (TextView)dialog.findViewById(R.id.call_list);

                title.setText("ALert");
                yesBtn.setText("UPDATE");
                noBtn.setText("EXIT");
                msg.setText(updateMsg);

                // DismissAndExitListener gets this activity and the dialog, so it can act on both.
                noBtn.setOnClickListener(new DismissAndExitListener(this,dialog));

                // OpenUrlListener gets the stored update URL together with the dialog.
                yesBtn.setOnClickListener(new OpenUrlListener(HomeActivity.this,updateUrl,dialog));
                dialog.show();

            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // Index 0 is the first header of the NavigationView; every profile widget below is looked
        // up inside it, not in the activity layout.
        View navigator = navigationView.getHeaderView(0);

        Log.e("Role Now",role);

        // The two branches hide the same two menu items; they differ only in that the "deo" role
        // also counts nav_slideshow as top-level, so that screen gets the drawer icon rather than
        // an up arrow.
        if(role.equals("deo"))
        {
            Menu menu1 = navigationView.getMenu();
            menu1.findItem(R.id.nav_slideshow).setVisible(false);
            menu1.findItem(R.id.nav_gallery).setVisible(false);

            AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                    R.id.nav_slideshow, R.id.nav_home,R.id.nav_illustration);
            // Linking the drawer lets the toolbar icon on a top-level destination open it.
            builder.setDrawerLayout(drawer);
            appBarConfiguration = builder.build();
        }else
        {
            Menu menu1 = navigationView.getMenu();
            menu1.findItem(R.id.nav_slideshow).setVisible(false);
            menu1.findItem(R.id.nav_gallery).setVisible(false);

            AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                    R.id.nav_home,R.id.nav_illustration);
            builder.setDrawerLayout(drawer);
            appBarConfiguration = builder.build();
        }


        // Needs nav_host_fragment from activity_home, so it must run after setContentView;
        // setupWithNavController makes a tap on a drawer item navigate to the matching
        // destination.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);




        TextView name = (TextView)navigator.findViewById(R.id.user_name);
        TextView address = (TextView)navigator.findViewById(R.id.address);
        // These locals shadow the profession and mobile fields, which is why the setText calls
        // below use this.mobile and this.profession to reach the stored strings.
        TextView profession = (TextView)navigator.findViewById(R.id.profession);
        TextView mobile = (TextView)navigator.findViewById(R.id.mobile);
        CircleImageView profileImage = (CircleImageView)navigator.findViewById(R.id.profile_image);
        Button logoutBtn = (Button)navigator.findViewById(R.id.btn_logout);

        editButton = (ImageView)navigator.findViewById(R.id.btn_edit);



        name.setText(userName);
        // The view with id address is given the role string.
        address.setText(role);
        mobile.setText(this.mobile);
        profession.setText(this.profession);

        // A photo is requested only when a file name is stored; the name is appended to the server
        // base path and Picasso loads it into the circle view in the background.
        if(!userImage.trim().equals("")) {
            Picasso.with(this).load("https://server.example/covid19_btc_live/"+userImage).into(profileImage);
        }

        profileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("Clicked","Circular image view clicked");
                Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so leaving
                // ProfileActivity does not return to this instance.
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("Clicked","Circular image view clicked");
                Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
                finish();
            }
        });


        logoutBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Log.e("Clicked","Circular image view clicked");
                // The outer activity is used both as the dialog's context and as the context
                // handed to the button listeners.
                HomeActivity activity = HomeActivity.this;


                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.pd_custom_dialogue2);
                    // Not cancelable, so logout is confirmed or declined only through the two
                    // buttons.
                    dialog.setCancelable(false);
                    TextView yesBtn = (TextView)dialog.findViewById(R.id.tv_yes);
                    TextView noBtn =(TextView)dialog.findViewById(R.id.tv_no);
                    TextView title = (TextView)dialog.findViewById(R.id.title);
                    TextView msg = (TextView)dialog.findViewById(R.id.call_list);


                    title.setText("Alert");
                    yesBtn.setText("Yes");
                    noBtn.setText("No");
                    msg.setText("Are You Sure Logout?");

                    noBtn.setOnClickListener(new DismissListener(activity,dialog));

                    yesBtn.setOnClickListener(new LogoutListener(activity,dialog));
                    dialog.show();



            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp opens the drawer on a top-level destination or pops back otherwise; when it
        // reports false the platform's default up handling runs.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates R.menu.main into the toolbar; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
