/*
 * Robolectric tests for complaints, run as citizen "6" and as district officer "3". The helpers
 * open the complaint form and wait for its types to load. They pick a type through the spinner and
 * post a complaint with a camera photo. The officer reaches all complaints through the admin list
 * and opens a row's details. The tests cover posting, the order of validation messages, the
 * gallery permission and clearing the form, the citizen's own list, the details screen and its
 * comments, paging both lists past 50 rows, and how a video row handles its link.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.ui.AllPostsActivity;
import org.selteza.bellthecat.Activity.ui.MyPostListActivity;
import org.selteza.bellthecat.Activity.ui.PostDetailsActivity;
import org.selteza.bellthecat.Activity.ui.addpost.AddPostFragment;
import org.selteza.bellthecat.Activity.ui.home.HomeFragment;

import app.net.request.Profile;

/** Jobs 7, 9, 10 and 11: a citizen's complaint, the lists of complaints and a complaint's comments. */
public class ComplaintTest extends AppTestBase {

    /**
     * The dashboard tile navigates to the form; shown casts whatever the nav host shows to
     * AddPostFragment.
     */
    private static AddPostFragment newComplaint(HomeActivity home) {
        home.findViewById(R.id.ll_new_complaint).performClick();
        final AddPostFragment form = shown(home);
        // Waits for more than one type, because the tests pick positions 1 and 2, and for the
        // loading dialog to close before the form is used.
        waitFor(() -> form.complaintTypes.size() > 1 && !form.progressDialog.isShowing());
        return form;
    }

    private static void chooseType(AddPostFragment form, int position) {
        // Idling lets the spinner's selection callback run; position 2 is expected to set
        // complaintCategory to "2", as the validation test asserts.
        form.complaintSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Row 0 is the camera and row 1 the gallery; performItemClick needs no view here.
     */
    private static void choosePhotoSource(int item) {
        ListView sources = latestDialog().findViewById(R.id.call_list);
        sources.performItemClick(null, item, item);
    }

    /** Posts a complaint with a camera photo from a citizen's home screen; back on the dashboard after. */
    private static void postComplaint(HomeActivity home, String title) {
        AddPostFragment form = newComplaint(home);
        // The server's type list must put "Voter intimidation" at index 1, the type this helper
        // selects.
        assertEquals("Voter intimidation", form.complaintTypes.get(1));
        chooseType(form, 1);
        form.titleInput.setText(title);
        form.descriptionInput.setText("Seen at the gate of the polling station this morning");
        form.photoButton.performClick();
        choosePhotoSource(0);
        takePhoto(home);
        assertEquals(View.VISIBLE, form.photoPreview.getVisibility());
        form.submitButton.performClick();
        // The success message must show before the form returns to the dashboard.
        waitForText(home, "Complaint posted successfully");
        waitFor(() -> shown(home) instanceof HomeFragment);
    }

    @Test
    public void citizenPostsAComplaintWithAPhoto() {
        HomeActivity home = home("9000000006", "6");
        postComplaint(home, "Crowd at the gate");
    }

    @Test
    public void complaintNeedsTypeThenTitleThenDescription() {
        HomeActivity home = home("9000000006", "6");
        AddPostFragment form = newComplaint(home);
        // Validation runs type, then title, then description; each step fills one more field and
        // expects the next message.
        form.submitButton.performClick();
        waitForText(home, "Please select complaint type");
        // Lets the previous message hide, so the next one can show and be found.
        settle();
        chooseType(form, 2);
        assertEquals("2", form.complaintCategory);
        form.submitButton.performClick();
        waitForText(home, "Please enter the title");
        settle();
        form.titleInput.setText("Posters");
        form.submitButton.performClick();
        waitForText(home, "Please enter the description");
        assertTrue(shown(home) instanceof AddPostFragment);
    }

    @Test
    public void galleryAsksForStoragePermissionFirstAndClearEmptiesTheForm() {
        HomeActivity home = home("9000000006", "6");
        AddPostFragment form = newComplaint(home);
        form.photoButton.performClick();
        choosePhotoSource(1);
        // Choosing the gallery first asks for WRITE_EXTERNAL_STORAGE. The test grants it and then
        // calls the activity's result callback itself, which must start the picker.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picker is expected to be ACTION_PICK over external images.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        pickUnreadablePicture(home, gallery);
        // An unreadable pick leaves the preview hidden, as if no photo had been chosen.
        assertEquals(View.GONE, form.photoPreview.getVisibility());

        chooseType(form, 1);
        form.titleInput.setText("Title");
        form.descriptionInput.setText("Description");
        // Clear must also reset the chosen type to "", not only the two text fields.
        form.clearButton.performClick();
        assertEquals("", form.titleInput.getText().toString());
        assertEquals("", form.descriptionInput.getText().toString());
        assertEquals("", form.complaintCategory);
        assertEquals(View.GONE, form.photoPreview.getVisibility());
    }

    @Test
    public void myComplaintsListTheUsersOwnPosts() {
        HomeActivity home = home("9000000006", "6");
        // Posting first guarantees a row by user "6", whose name is expected to show as "Finn
        // Ash".
        postComplaint(home, "Loudspeaker van");
        home.findViewById(R.id.ll_comp_posted).performClick();
        final MyPostListActivity mine = next(home, MyPostListActivity.class);
        waitFor(() -> mine.posts.size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = mine.recyclerView.getChildAt(0);
        assertTrue(shows(row, "Loudspeaker van"));
        assertTrue(shows(row, "COMPLAINT"));
        assertTrue(shows(row, "Finn Ash"));
        // The post's photo is shown, and imgAuth stays hidden for this post.
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgAuth).getVisibility());
    }

    /** The district officer's admin screen opens all complaints. */
    private static AllPostsActivity allComplaints(String mobile, String userId) {
        HomeActivity home = home(mobile, userId);
        // Navigates straight to the admin destination rather than through the drawer.
        Navigation.findNavController(home, R.id.nav_host_fragment).navigate(R.id.nav_slideshow);
        RecyclerView admin = shown(home).getView().findViewById(R.id.mRecyclerView);
        // Lets the admin list lay out, so row 0 exists for shows and tapRow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shows(admin, "Manage Posts"));
        tapRow(admin, 0);
        return next(home, AllPostsActivity.class);
    }

    /** All complaints, where a row opens its details. */
    private static PostDetailsActivity openLatestComplaint(String mobile, String userId) {
        final AllPostsActivity all = allComplaints(mobile, userId);
        waitFor(() -> all.posts.size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 0 must show the first post's title. The details tests expect it to be the complaint
        // posted just before, so the list is expected to start with the newest.
        assertTrue(shows(all.recyclerView.getChildAt(0), all.posts.get(0).title));
        tapRow(all.recyclerView, 0);
        PostDetailsActivity details = next(all, PostDetailsActivity.class);
        // The details screen must receive the id of the tapped row.
        assertEquals(all.posts.get(0).postId, details.postId);
        return details;
    }

    @Test
    public void allComplaintsOpenTheDetailsOfARow() {
        HomeActivity citizen = home("9000000006", "6");
        postComplaint(citizen, "Gifts handed out");
        PostDetailsActivity details = openLatestComplaint("9000000003", "3");
        waitForText(details, "Gifts handed out");
        assertEquals("Finn Ash", details.username.getText().toString());
    }

    @Test
    public void commentUnderFifteenCharactersIsRefusedALongerOneIsSaved() {
        HomeActivity citizen = home("9000000006", "6");
        postComplaint(citizen, "Queue jumping");
        PostDetailsActivity details = openLatestComplaint("9000000003", "3");
        waitForText(details, "Queue jumping");
        // "too short" is 9 characters, under the 15-character minimum, so it is refused.
        details.comment.setText("too short");
        details.sendButton.performClick();
        waitForText(details, "Your Comment Text Length must be minimum 15 Characters");
        settle();

        // 39 characters, enough to be saved.
        details.comment.setText("An officer has been sent to the station");
        details.sendButton.performClick();
        waitForText(details, "Comment added successfully");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shows(details.commentsRecyclerView, "An officer has been sent to the station"));
        // The comment is expected to show under officer "3"'s name, "Cora Lind".
        assertTrue(shows(details.commentsRecyclerView, "Cora Lind"));
        // The input is emptied after a successful save.
        assertEquals("", details.comment.getText().toString());
    }

    @Test
    public void bothListsLoadTheNextPageAtTheEndOfTheFirst() {
        HomeActivity citizen = home("9000000006", "6");
        // 51 complaints by user "6" without images, titled "Handbill 0" to "Handbill 50", so each
        // list needs a second page of at least one row.
        sendMany("savePost.php", "", 51, "post_title", "Handbill ", "posted_user", "6", "mobile", "9000000006",
                "dist_id", "2", "post_type", "COMPLAINT", "post_description", "Left at the gate", "is_complaint_post", "t");
        citizen.findViewById(R.id.ll_comp_posted).performClick();
        final MyPostListActivity mine = next(citizen, MyPostListActivity.class);
        scrollToNextPage(mine.recyclerView, () -> mine.posts.size());
        // In this list, the prefixed text is checked through each post's district field.
        eachOnce(51, "Handbill ", mine.posts.stream().map(p -> p.district));

        // The officer's list of all complaints must hold the same 51 exactly once as well.
        final AllPostsActivity all = allComplaints("9000000003", "3");
        scrollToNextPage(all.recyclerView, () -> all.posts.size());
        eachOnce(51, "Handbill ", all.posts.stream().map(p -> p.title));
    }

    /**
     * A post row built by hand with the given type and video link; all other values are fixed and
     * posted by user "5".
     */
    private static Profile row(String type, String videoLink) {
        return new Profile("1", type, "", videoLink, "Rally", "Watch it", "2026-12-13 09:00:00", "5", "Elin Shore", "",
                "CEO", "", "", "f", "", "2", "", "", "", "", "", "f", "f", "f", "0", "", "mypost", "no");
    }

    /** A video row's link that nothing on the device opens is told; a row bound to its holder after opens nothing. */
    @Test
    public void videoLinkNothingOpensIsToldAndARecycledRowDropsIt() {
        // User "5" is stored before the list opens; the activity is opened directly with an empty
        // intent.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putString("user_id", "5").commit();
        final MyPostListActivity mine = open(MyPostListActivity.class, new Intent());
        // The initial load must finish before rows are added by hand, so the two do not
        // interleave.
        waitFor(() -> !mine.loadingDialog.isShowing());
        mine.posts.add(row("VIDEO", "www.video.example/rally"));
        mine.posts.add(row("COMPLAINT", ""));
        mine.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View image = mine.recyclerView.getChildAt(0).findViewById(R.id.post_image);
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, so the link's view intent fails as it would on a device with nothing
        // to open it.
        shadowOf(mine.getApplication()).checkActivities(true);
        image.performClick();
        waitForText(mine, "Invalid Video Link found");

        // Rebinding the first holder to the COMPLAINT row, which has no link, must remove the
        // click listener the video row set.
        mine.adapter.onBindViewHolder(mine.recyclerView.getChildViewHolder(mine.recyclerView.getChildAt(0)), 1);
        assertFalse(image.hasOnClickListeners());
    }
}
