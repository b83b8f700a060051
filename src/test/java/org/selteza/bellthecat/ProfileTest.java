/*
 * Checks ProfileActivity both for a new user and when opened from Home. The first test stores a
 * mobile number with status_pf "NO" so that launch opens the profile form, fills it, picks gender
 * and district from list dialogs and saves. It then checks Home's header and what was stored. The
 * second test checks that the form opened from Home shows the user's stored values.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.ProfileActivity;

/** Job 4: the profile form, for a new user and from Home's drawer header. */
public class ProfileTest extends AppTestBase {

    /**
     * Tapping the field opens an AlertDialog list; item is the position picked, so 1 is the second
     * entry.
     */
    private static void pick(TextView field, int item) {
        field.performClick();
        ListView list = ((AlertDialog) latestDialog()).getListView();
        // performItemClick calls the list's item click listener with this row view, position and
        // id, without needing the list laid out on screen.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    @Test
    public void newUserSavesTheProfileAndReachesHome() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the values are stored before launch() reads them.
        prefs.edit().putString("mobile", "9444444444").putString("status_pf", "NO").commit();
        ProfileActivity profile = next(launch(), ProfileActivity.class);
        profile.name.setText("Hana Reed");
        profile.address.setText("5 Dock Road");
        profile.profession.setText("Nurse");
        profile.email.setText("hana@mail.example");
        profile.age.setText("33");
        pick(profile.itemText, 1);
        pick(profile.selectedText, 1);
        assertEquals("Female", profile.itemText.getText().toString());
        // Position 1 in the district list shows "Southvale" but is stored below as district "2",
        // an id rather than the name.
        assertEquals("Southvale", profile.selectedText.getText().toString());
        profile.save.performClick();

        HomeActivity home = next(profile, HomeActivity.class);
        TextView role = home.navigationView.getHeaderView(0).findViewById(R.id.address);
        // The header view with id address is expected to read "public" for the new user.
        assertEquals("public", role.getText().toString());
        assertEquals("2", prefs.getString("district", ""));
        assertEquals("Female", prefs.getString("gender", ""));
        // Saving changes status_pf from "NO" to "YES".
        assertEquals("YES", prefs.getString("status_pf", ""));
    }

    @Test
    public void editFromHomeIsFilledWithWhatIsStored() {
        HomeActivity home = home("9000000002", "2");
        home.editButton.performClick();
        // The form opened from Home's edit button must be filled from what is stored for user 2.
        ProfileActivity profile = next(home, ProfileActivity.class);
        assertEquals("Bram Holt", profile.name.getText().toString());
        assertEquals("Male", profile.itemText.getText().toString());
        assertEquals("Northfield", profile.selectedText.getText().toString());
    }
}
