/*
 * Checks Home's drawer for a returning officer and logout for a citizen. The first test reads the
 * header texts and menu item visibility, then records drawer state changes through a listener to
 * see what the up button does. The second test declines the logout dialog, then accepts it, and
 * checks that number entry opens and the preferences file is emptied.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.MobileActivity;

/** Job 5: the home screen's drawer, its header, the up button and logout. */
public class HomeTest extends AppTestBase {

    @Test
    public void drawerHeaderItemsAndUpButton() {
        HomeActivity home = home("9000000004", "4");
        View header = home.navigationView.getHeaderView(0);
        // The header shows the user's name, short role, mobile number and profession.
        assertTrue(shows(header, "Dev Marsh"));
        assertTrue(shows(header, "RO"));
        assertTrue(shows(header, "9000000004"));
        assertTrue(shows(header, "Civil servant"));
        Menu menu = home.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_home).isVisible());
        assertTrue(menu.findItem(R.id.nav_illustration).isVisible());
        // The gallery and slideshow items are hidden from this user.
        assertFalse(menu.findItem(R.id.nav_gallery).isVisible());
        assertFalse(menu.findItem(R.id.nav_slideshow).isVisible());

        // A one-element array is used because the anonymous listener cannot assign a local
        // variable but can change an array element.
        final int[] state = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        assertTrue(home.onSupportNavigateUp());
        // Going from STATE_IDLE to STATE_SETTLING shows the up button set the drawer moving, not
        // just that onSupportNavigateUp returned true.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
    }

    @Test
    public void logoutAsksFirst() {
        HomeActivity home = home("9000000006", "6");
        View logout = home.navigationView.getHeaderView(0).findViewById(R.id.btn_logout);
        logout.performClick();
        Dialog ask = latestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "Are You Sure Logout?"));
        ask.findViewById(R.id.tv_no).performClick();
        assertFalse(ask.isShowing());
        // getNextStartedActivity gives null when nothing was started, so declining starts no
        // screen.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        logout.performClick();
        // Each click on logout builds a new dialog, so latestDialog() is read again here.
        latestDialog().findViewById(R.id.tv_yes).performClick();
        next(home, MobileActivity.class);
        // getAll().isEmpty() requires every stored key to be gone, not only the login ones.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
