/*
 * Checks the home dashboard for each role, and the drill-down from its counts list. dashboard()
 * opens Home for one user, waits until the fragment has filled selfAssistText, and checks the role
 * line. rowsLoaded() waits for adapter rows and then runs the main looper briefly, so rows can be
 * read and tapped. The tests tap rows through LACActivity, PSActivity and AssistedVotesActivity,
 * and two of them first record a vote with AssistedVoteTest.recordVote, so what they expect
 * depends on that earlier step.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.ui.AssistedVotesActivity;
import org.selteza.bellthecat.Activity.ui.LACActivity;
import org.selteza.bellthecat.Activity.ui.PSActivity;
import org.selteza.bellthecat.Activity.ui.home.HomeFragment;

/** Jobs 6, 13, 14 and 16: the dashboard by role, the counts per district, LAC and PS, and the guideline. */
public class DashboardTest extends AppTestBase {

    /**
     * roleLine may span several lines, as for officers whose line also names a district, LAC or
     * polling station; shows() matches it against the whole fragment view.
     */
    private static HomeFragment dashboard(String mobile, String userId, String roleLine) {
        HomeActivity home = home(mobile, userId);
        final HomeFragment dashboard = shown(home);
        // Until selfAssistText has text, the fragment may still be empty, so the role line is
        // asserted only after this wait.
        waitFor(() -> dashboard.selfAssistText.getText().length() > 0);
        assertTrue(shows(dashboard.getView(), roleLine));
        return dashboard;
    }

    /**
     * tile is a view id from the fragment's layout; the result is View.VISIBLE, View.INVISIBLE or
     * View.GONE, and an id missing from the layout makes findViewById return null and this line
     * throw.
     */
    private static int visibility(HomeFragment dashboard, int tile) {
        return dashboard.getView().findViewById(tile).getVisibility();
    }

    /**
     * Rows are only bound after the adapter is set and has at least one item; the 100 ms of looper
     * time lets posted work run before getChildAt or tapRow reads the rows.
     */
    private static void rowsLoaded(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tilesAndRoleLineFollowTheRole() {
        // A citizen sees the complaint tiles but not the assisted-vote tile.
        HomeFragment citizen = dashboard("9000000006", "6", "You are logged in as Citizen user");
        assertEquals(View.VISIBLE, visibility(citizen, R.id.ll_new_complaint));
        assertEquals(View.VISIBLE, visibility(citizen, R.id.ll_comp_posted));
        assertEquals(View.GONE, visibility(citizen, R.id.ll_new_assistVote));

        HomeFragment pro = dashboard("9000000001", "1",
                "Presiding Officer\nLAC : 1-Northfield Town\nPolling Station : 1-Maple Street School");
        assertEquals(View.VISIBLE, visibility(pro, R.id.ll_new_assistVote));
        assertEquals(View.VISIBLE, visibility(pro, R.id.ll_asstvotes_posted));
        assertEquals(View.GONE, visibility(pro, R.id.ll_new_complaint));
        // A presiding officer gets the assisted-vote tiles and no counts list at all.
        assertEquals(View.GONE, pro.recyclerView.getVisibility());

        // Only the role line is checked for the first polling officer.
        dashboard("9000000002", "2", "First Polling Officer");

        // A returning officer's line names only the LAC, and the counts list is shown while the
        // posted-votes tile is hidden.
        HomeFragment ro = dashboard("9000000004", "4", "Returning Officer\nLAC : Northfield Hills");
        assertEquals(View.GONE, visibility(ro, R.id.ll_asstvotes_posted));
        assertEquals(View.VISIBLE, ro.recyclerView.getVisibility());
    }

    @Test
    public void districtOfficerSeesItsLacsAndARowOpensThePsList() {
        HomeFragment deo = dashboard("9000000003", "3", "District election Officer\nDistrict : Northfield");
        assertEquals(View.VISIBLE, visibility(deo, R.id.ll_asstvotes_posted));
        rowsLoaded(deo.recyclerView);
        // This district is expected to have two LAC rows; row 1 is LAC 2, so the PSActivity opened
        // by tapping it must carry lac "2".
        assertEquals(2, deo.items.size());
        assertTrue(shows(deo.recyclerView.getChildAt(1), "2-Northfield Hills"));
        tapRow(deo.recyclerView, 1);
        PSActivity ps = next(deo.getActivity(), PSActivity.class);
        assertEquals("2", ps.lac);
    }

    @Test
    public void chiefOfficerGoesFromDistrictsToLacsToStationsToVotes() {
        // A vote with serial 1207 is recorded first, as user 2, so that the last screen of the
        // drill-down has a row to show; the test expects it under LAC 1, polling station 2.
        AssistedVoteTest.recordVote(home("9000000002", "2"), "1207");
        HomeFragment ceo = dashboard("9000000005", "5", "Chief Electoral Officer");
        rowsLoaded(ceo.recyclerView);
        assertTrue(shows(ceo.recyclerView.getChildAt(0), "1-Northfield"));
        assertEquals(3, ceo.items.size());
        // Row 0 is district 1, then row 0 of the LAC list is LAC 1, and row 1 of the station list
        // is the second station: lac "1" and ps "2".
        tapRow(ceo.recyclerView, 0);

        LACActivity lacs = next(ceo.getActivity(), LACActivity.class);
        rowsLoaded(lacs.recyclerView);
        assertTrue(shows(lacs.recyclerView, "1-Northfield Town"));
        assertTrue(shows(lacs.recyclerView, "2-Northfield Hills"));
        tapRow(lacs.recyclerView, 0);

        PSActivity stations = next(lacs, PSActivity.class);
        rowsLoaded(stations.recyclerView);
        assertEquals(3, stations.pollingStations.size());
        assertTrue(shows(stations.recyclerView.getChildAt(2), "3-River Road Library"));
        tapRow(stations.recyclerView, 1);

        AssistedVotesActivity votes = next(stations, AssistedVotesActivity.class);
        assertEquals("2", votes.ps);
        assertEquals("1", votes.lac);
        rowsLoaded(votes.recyclerView);
        assertTrue(shows(votes.recyclerView, "ASD Serial No. : 1207"));
    }

    @Test
    public void countsAreAskedAgainEveryMinute() {
        final HomeFragment ceo = dashboard("9000000005", "5", "Chief Electoral Officer");
        rowsLoaded(ceo.recyclerView);
        // count is held as a String, so it is parsed here to compute the expected next value, for
        // example 3 becoming "4".
        final int before = Integer.parseInt(ceo.items.get(0).count);
        AssistedVoteTest.recordVote(home("9000000001", "1"), "901");
        // Right after the new vote the dashboard still shows the old figure; it changes only when
        // the counts are asked for again.
        assertEquals(String.valueOf(before), ceo.items.get(0).count);
        // Moves the main looper's clock forward 60 seconds, which runs any delayed task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> String.valueOf(before + 1).equals(ceo.items.get(0).count));
    }

    @Test
    public void illustrationOpensTheGuidelineAndGoesBack() {
        HomeActivity home = home("9000000006", "6");
        // Runs the drawer item's action as if the user had picked it; idle() then runs queued
        // main-thread work before the started intent is read.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_illustration, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Uri.parse("https://app.example/covid19_btc_live/pdf/illustrativeguideline.pdf"), pdf.getData());
        // Opening the PDF must leave Home still showing HomeFragment.
        assertTrue(shown(home) instanceof HomeFragment);
    }
}
