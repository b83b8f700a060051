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

import b.a.c.h;
import b.q.e_2;
import b.q.g;
import b.q.h$a;
import b.q.r.d_2;

import c.d.a.t;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.callback.DismissAndExitListener;
import app.ui.callback.DismissListener;
import app.ui.callback.LogoutListener;
import app.ui.callback.OpenUrlListener;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Set;

import org.selteza.bellthecat.R;

public class HomeActivity extends h 
{
    public b.q.r.c_2 appBarConfiguration;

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
        t(toolbar);
        // This preference file is shared by all three activities; the keys read below are the ones
        // they write.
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

        // When the "have_update" key says "yes", a non-cancelable dialog appears whose only
        // choices are opening the update URL or exiting.
        if(prefs.contains("have_update"))
        {
            if(prefs.getString("have_update","").trim().equals("yes"))
            {
                final String updateUrl = prefs.getString("update_url","").trim();
                final String updateMsg = prefs.getString("update_message","").trim();

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.pd_custom_dialogue2);
                dialog.setCancelable(false);
                TextView yesBtn = (TextView)dialog.findViewById(R.id.tv_yes);
                TextView noBtn =(TextView)dialog.findViewById(R.id.tv_no);
                TextView title = (TextView)dialog.findViewById(R.id.title);
                TextView msg = (TextView)dialog.findViewById(R.id.call_list);

                title.setText("ALert");
                yesBtn.setText("UPDATE");
                noBtn.setText("EXIT");
                msg.setText(updateMsg);

                noBtn.setOnClickListener(new DismissAndExitListener(this,dialog));

                yesBtn.setOnClickListener(new OpenUrlListener(HomeActivity.this,updateUrl,dialog));
                dialog.show();

            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        View navigator = navigationView.getHeaderView(0);

        Log.e("Role Now",role);

        // Role "deo" adds nav_slideshow to the top-level set, so on that screen the up button
        // opens the drawer rather than going back.
        if(role.equals("deo"))
        {
            Menu menu1 = navigationView.getMenu();
            menu1.findItem(R.id.nav_slideshow).setVisible(false);
            menu1.findItem(R.id.nav_gallery).setVisible(false);

            b.q.r.c_2.b_2 builder = new b.q.r.c_2.b_2(
                    R.id.nav_slideshow, R.id.nav_home,R.id.nav_illustration);
            builder.b = drawer;
            appBarConfiguration = new b.q.r.c_2(builder.a, drawer, null, null);
        }else
        {
            Menu menu1 = navigationView.getMenu();
            menu1.findItem(R.id.nav_slideshow).setVisible(false);
            menu1.findItem(R.id.nav_gallery).setVisible(false);

            b.q.r.c_2.b_2 builder = new b.q.r.c_2.b_2(
                    R.id.nav_home,R.id.nav_illustration);
            builder.b = drawer;
            appBarConfiguration = new b.q.r.c_2(builder.a, drawer, null, null);
        }


        // The NavController must exist after the app bar configuration is built, since both
        // listeners below read it.
        e_2 navController = b.c.a_2.r(this, R.id.nav_host_fragment);
        b.q.r.c_2 aBC = appBarConfiguration;
        navController.a(new b.q.r.b_2(this,aBC));
        NavigationView navigationView1 = navigationView;
        navigationView.setNavigationItemSelectedListener(new d_2(navController, navigationView1));
        // Weak reference lets the destination listener stop updating the drawer after the view is
        // gone, without holding it alive.
        WeakReference<NavigationView> weakReference = new WeakReference<>(navigationView);
        navController.a(new b.q.r.e_2(weakReference,navController));




        TextView name = (TextView)navigator.findViewById(R.id.user_name);
        TextView address = (TextView)navigator.findViewById(R.id.address);
        TextView profession = (TextView)navigator.findViewById(R.id.profession);
        TextView mobile = (TextView)navigator.findViewById(R.id.mobile);
        CircleImageView profileImage = (CircleImageView)navigator.findViewById(R.id.profile_image);
        Button logoutBtn = (Button)navigator.findViewById(R.id.btn_logout);

        editButton = (ImageView)navigator.findViewById(R.id.btn_edit);



        name.setText(userName);
        // The "address" field in the header shows the role, not the stored address.
        address.setText(role);
        mobile.setText(this.mobile);
        profession.setText(this.profession);

        // An empty image name skips loading, so the header keeps its default picture.
        if(!userImage.trim().equals("")) {
            t.f(this).d("https://server.example/covid19_btc_live/"+userImage).c(profileImage, null);
        }

        profileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("Clicked","Circular image view clicked");
                Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
                // Home is finished, so returning from the profile relies on that activity starting
                // Home again.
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
                HomeActivity activity = HomeActivity.this;
                Objects.requireNonNull(activity);


                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.pd_custom_dialogue2);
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
    public boolean r() {
        e_2 navController = b.c.a_2.r(this, R.id.nav_host_fragment);
        b.q.r.c_2 aBC = appBarConfiguration;
        return navigateUp(navController, aBC) || super.r();
    }

    // Opens the drawer on a top-level destination; otherwise navigates up, rebuilding the
    // parent task through a deep link when only one destination is on the back stack.
    private static boolean navigateUp(e_2 navController, b.q.r.c_2 configuration) {
        DrawerLayout openableLayout = configuration.b;
        g currentDestination = navController.d();
        Set<Integer> topLevelDestinations = configuration.a;
        // On a top-level destination the up button opens the drawer instead of navigating, so the
        // user can never go "up" past a root screen.
        if (openableLayout != null && currentDestination != null && b.c.a_2.F(currentDestination, topLevelDestinations)) {
            // 8388611 is Gravity.START, so the drawer is looked up on the layout's start edge; a
            // layout whose drawer is on another edge makes this throw.
            View drawerView = openableLayout.d(8388611);
            if (drawerView == null) {
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
            }
            openableLayout.n(drawerView, true);
            return true;
        }
        // Counts back stack entries that are not graphs; nested graphs sit on the stack too and
        // must not count as screens.
        int count = 0;
        for (b.q.d_2 entry : navController.h) {
            if (!(entry.a instanceof b.q.h)) count++;
        }
        // With exactly one screen left, popping would empty the stack, so the parent is rebuilt as
        // a fresh task instead.
        if (count == 1) {
            g destination = navController.d();
            int id;
            b.q.h parent;
            // Climbs out of nested graphs whose start destination is the current node, because
            // going "up" to a graph's own start would land on the same screen.
            do {
                id = destination.d;
                parent = destination.c_4;
                destination = parent;
                if (destination == null) {
                    return false;
                }
            } while (parent.l == id);
            // An Activity context relaunches this same class; any other context falls back to the
            // package's launch intent, or a bare Intent if none exists.
            Context context = navController.a;
            Intent intent;
            if (context instanceof Activity) {
                intent = new Intent(context, context.getClass());
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent == null) {
                    intent = new Intent();
                }
            }
            // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so the old task is
            // wiped and the rebuilt stack replaces it.
            intent.addFlags(268468224);
            b.q.h graph = navController.d;
            if (graph == null) {
                throw new IllegalStateException("You must call setGraph() before calling getGraph()");
            }
            int destinationId = destination.d;
            // Breadth-first search from the root graph for the parent id; graphs are expanded into
            // their children, plain destinations are only matched.
            ArrayDeque<g> candidates = new ArrayDeque<>();
            candidates.add(graph);
            g found = null;
            while (!candidates.isEmpty() && found == null) {
                g node = candidates.poll();
                if (node.d == destinationId) {
                    found = node;
                    continue;
                }
                if (node instanceof b.q.h) {
                    h$a iterator = new h$a((b.q.h) node);
                    while (iterator.hasNext()) {
                        candidates.add((g) iterator.next());
                    }
                }
            }
            if (found == null) {
                String displayName = g.d(context, destinationId);
                throw new IllegalArgumentException("navigation destination " + displayName + " is unknown to this NavController");
            }
            // The id path from the root to the found node lets the relaunched activity rebuild the
            // nested graphs down to that screen.
            intent.putExtra("android-support-nav:controller:deepLinkIds", found.b());
            if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                throw new IllegalStateException("You must call setDestination() before constructing the deep link");
            }
            b.g.b.c_2 taskStackBuilder = new b.g.b.c_2(context);
            taskStackBuilder.a(new Intent(intent));
            // Every intent in the synthetic stack carries the deep link, not only the last one, so
            // each activity can restore its own position.
            for (int index = 0; index < taskStackBuilder.b_4.size(); index++) {
                taskStackBuilder.b_4.get(index).putExtra("android-support-nav:controller:deepLinkIntent", intent);
            }
            taskStackBuilder.c();
            Activity activity = navController.b_4;
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        // Plain up: pops the current destination inclusively; false when the stack is empty or
        // nothing was popped.
        return !navController.h.isEmpty() && navController.g(navController.d().d, true) && navController.b();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
