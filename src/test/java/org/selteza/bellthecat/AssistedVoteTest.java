/*
 * Robolectric tests for assisted votes, run as user "1" (an officer expected to record votes) and
 * as user "2" (expected to have none). The helpers open the new-vote form from the dashboard tile
 * and attach a camera photo by choosing the first entry of the photo-source dialog. The tests
 * cover the dashboard count growing after a vote, the order of validation messages, clearing the
 * form, the list of recorded votes with its photo dialog, an empty list, loading a second page of
 * 51 votes, and a gallery pick that cannot be read.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.ui.AssistedVotesActivity;
import org.selteza.bellthecat.Activity.ui.addvoter.AddVoterFragment;
import org.selteza.bellthecat.Activity.ui.home.HomeFragment;

/** Jobs 8 and 12: a polling officer records an assisted voter, and lists the votes recorded. */
public class AssistedVoteTest extends AppTestBase {

    /**
     * shown is generic, so the result is cast to AddVoterFragment here; if the tile opens a
     * different fragment, this throws ClassCastException.
     */
    private static AddVoterFragment newVote(HomeActivity home) {
        home.findViewById(R.id.ll_new_assistVote).performClick();
        return shown(home);
    }

    /**
     * Row 0 of the source list is expected to be the camera. takePhoto asserts that the next
     * activity started for a result is an image capture, so the click must come before it.
     */
    private static void photo(HomeActivity home, AddVoterFragment form) {
        form.photoButton.performClick();
        ListView sources = latestDialog().findViewById(R.id.call_list);
        sources.performItemClick(null, 0, 0);
        takePhoto(home);
    }

    /** Records an assisted voter from a polling officer's home screen; back on the dashboard after. */
    static void recordVote(final HomeActivity home, String serial) {
        AddVoterFragment form = newVote(home);
        form.titleEdit.setText(serial);
        photo(home, form);
        form.searchButton.performClick();
        // Recording is done only once the nav host is back on the dashboard.
        waitFor(() -> shown(home) instanceof HomeFragment);
    }

    @Test
    public void officerRecordsAnAssistedVoterAndTheCountGrows() {
        final HomeActivity home = home("9000000001", "1");
        final HomeFragment dashboard = shown(home);
        // The count text is empty until the dashboard's data arrives, so it is parsed only after
        // it fills, e.g. "3" means "4" is expected after the vote.
        waitFor(() -> dashboard.selfAssistText.getText().length() > 0);
        final int before = Integer.parseInt(dashboard.selfAssistText.getText().toString());
        AddVoterFragment form = newVote(home);
        form.titleEdit.setText("412");
        form.remarksEdit.setText("Visually impaired");
        photo(home, form);
        assertEquals(View.VISIBLE, form.imageView.getVisibility());
        form.searchButton.performClick();
        waitForText(home, "Assisted voter recorded successfully");
        // Compared as text, so the dashboard must show exactly before + 1 once it is back.
        waitFor(() -> shown(home) instanceof HomeFragment
                && String.valueOf(before + 1).equals(((HomeFragment) shown(home)).selfAssistText.getText().toString()));
    }

    @Test
    public void voteNeedsSerialThenPhotoAndClearEmptiesTheForm() {
        HomeActivity home = home("9000000001", "1");
        AddVoterFragment form = newVote(home);
        // The serial is checked before the photo, so an empty form reports the serial first.
        form.searchButton.performClick();
        waitForText(home, "Please enter Voters Serial Number");
        // Lets the first message time out, so the photo message can show and be found.
        settle();
        form.titleEdit.setText("77");
        form.searchButton.performClick();
        waitForText(home, "Assisted Voters Photo Capturing is Manadatory");

        photo(home, form);
        // Clearing must empty the serial and the image data and hide the preview, without leaving
        // the form.
        form.clearButton.performClick();
        assertEquals("", form.titleEdit.getText().toString());
        assertEquals("", form.imageBase64);
        assertEquals(View.GONE, form.imageView.getVisibility());
        assertTrue(shown(home) instanceof AddVoterFragment);
    }

    @Test
    public void officerListsOwnVotesAndViewsAPhoto() {
        HomeActivity home = home("9000000001", "1");
        // Records one vote with serial "58" first, so the list has at least that row.
        recordVote(home, "58");

        home.findViewById(R.id.ll_asstvotes_posted).performClick();
        final AssistedVotesActivity votes = next(home, AssistedVotesActivity.class);
        waitFor(() -> votes.votes.size() > 0);
        // Gives the RecyclerView time to lay out, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = votes.recyclerView.getChildAt(0);
        assertTrue(shows(row, "ASD Serial No. : 58"));
        assertTrue(shows(row, "Polling Station : Maple Street School-1"));
        row.findViewById(R.id.txtViewImage).performClick();
        Dialog photo = latestDialog();
        assertTrue(photo.isShowing());
        assertTrue(shows(photo.getWindow().getDecorView(), "CLOSE"));
        // button1 is the dialog's positive button, the one labelled CLOSE above.
        photo.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!photo.isShowing());
    }

    @Test
    public void noVotesShowTheEmptyView() {
        HomeActivity home = home("9000000002", "2");
        home.findViewById(R.id.ll_asstvotes_posted).performClick();
        final AssistedVotesActivity votes = next(home, AssistedVotesActivity.class);
        waitFor(() -> votes.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, votes.recyclerView.getVisibility());
    }

    @Test
    public void votesListLoadsTheNextPageAtTheEndOfTheFirst() {
        HomeActivity home = home("9000000001", "1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG, Base64 encoded, is the photo sent with every form; PNG ignores the
        // quality argument.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
        // 51 votes, one more than a 50-row page, with serials "S-0" to "S-50", so the second page
        // must hold at least one of them.
        sendMany("addAssistedVote.php", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), 51, "v_serial", "S-",
                "posted_user", "1", "mobile", "9000000001", "dist_id", "1", "hpc", "1", "lac", "1", "ps", "1");
        home.findViewById(R.id.ll_asstvotes_posted).performClick();
        final AssistedVotesActivity votes = next(home, AssistedVotesActivity.class);
        scrollToNextPage(votes.recyclerView, () -> votes.votes.size());
        // All 51 serials appearing exactly once shows that the pages neither overlap nor skip
        // rows.
        eachOnce(51, "S-", votes.votes.stream().map(v -> v.serialNo));
    }

    @Test
    public void galleryPhotoThatCantBeReadIsSkipped() {
        HomeActivity home = home("9000000001", "1");
        AddVoterFragment form = newVote(home);
        // Granting storage first lets the gallery tap start the picker at once, instead of asking
        // for permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.photoButton.performClick();
        ListView sources = latestDialog().findViewById(R.id.call_list);
        // Row 1 of the source list is the gallery.
        sources.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        pickUnreadablePicture(home, gallery);
        // The unreadable picture must leave the form without image data and with the preview
        // hidden.
        assertEquals("", form.imageBase64);
        assertEquals(View.GONE, form.imageView.getVisibility());
    }
}
