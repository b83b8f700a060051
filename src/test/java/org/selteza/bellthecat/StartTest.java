/*
 * Checks where the launcher sends each kind of user. Nothing stored leads to MobileActivity, and
 * status_pf "NO" leads to ProfileActivity. For a logged-in user the server reply rewrites the
 * stored values, or clears them when the user is refused. The tests also cover an update prompt,
 * an unreachable server, an unreadable reply and requests that fail.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.MobileActivity;
import org.selteza.bellthecat.Activity.ProfileActivity;
import org.selteza.bellthecat.Activity.SplashActivity;

import app.net.request.ImageRequest;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;
import app.ui.callback.SplashResponseListener;
import stubserver.StubServer;

/** Job 1: the launcher routes by what is stored and asks the server about a logged-in user. */
public class StartTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    @Test
    public void routesByWhatIsStored() {
        // With nothing stored, launch goes to number entry.
        next(launch(), MobileActivity.class);

        prefs().edit().putString("mobile", "9111111111").putString("status_pf", "NO").commit();
        next(launch(), ProfileActivity.class);
    }

    @Test
    public void loggedInUserIsRefreshedFromTheServer() {
        returning("9000000001", "1", HomeActivity.class);
        assertEquals("Asha Fern", prefs().getString("name", ""));
        assertEquals("PRO", prefs().getString("role", ""));
        assertEquals("Maple Street School", prefs().getString("psname", ""));
        // have_update is "no" here, while the update test below, with the installed version code
        // set to 0, expects "yes".
        assertEquals("no", prefs().getString("have_update", ""));
    }

    @Test
    public void unknownOrBlockedUserIsClearedAndSentToNumberEntry() {
        returning("9000000007", "7", MobileActivity.class);
        assertEquals("User Blocked/User Not Exist", ShadowToast.getTextOfLatestToast());
        // Removing status_pf means a later launch again finds no logged-in user.
        assertFalse(prefs().contains("status_pf"));
    }

    @Test
    public void newerVersionOnTheServerAsksToUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        // Both versionCode and longVersionCode are set to 0, so whichever one the app reads is
        // below the server's version.
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.versionCode = 0;
        installed.setLongVersionCode(0);

        HomeActivity home = returning("9000000006", "6", HomeActivity.class);
        assertEquals("yes", prefs().getString("have_update", ""));
        waitForText(home, "A new version is available");
        Dialog update = latestDialog();
        assertTrue(shows(update.getWindow().getDecorView(), "UPDATE"));
        update.findViewById(R.id.tv_yes).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store/apps/details?id=org.selteza.bellthecat", store.getDataString());
        // Accepting the update opens the store listing with ACTION_VIEW and finishes Home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void noServerReachableIsToldToTheUser() {
        // These values make the launcher treat the user as logged in, so it contacts the server
        // that is then stopped.
        prefs().edit().putString("status_pf", "YES").putString("mobile", "9000000006").putString("user_id", "6").commit();
        StubServer.stop();
        try {
            SplashActivity splash = launch();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("No internet Access, Check your internet connection.", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(splash).getNextStartedActivity());
        } finally {
            // Restarting the server in finally keeps it running for later tests even when an
            // assertion above fails.
            StubServer.start();
        }
    }

    /** A reply that can't be read, and a request that can't be made, end as failed requests. */
    @Test
    public void unreadableReplyAndRequestThatCantBeMadeAreToldAsFailures() {
        SplashActivity splash = launch();
        // A string that is not a valid reply, passed straight to the listener, ends in the general
        // failure toast.
        new SplashResponseListener(splash).onResponse("not a reply", "1");
        assertEquals("Something went wrong, Please Try Later", ShadowToast.getTextOfLatestToast());

        final List<String> failed = new ArrayList<>();
        // Each failure is recorded as "id: message", so both the request id and the text can be
        // checked; replies are ignored.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(String response, String id) {
            }

            @Override
            public void onError(String error, String id) {
                failed.add(id + ": " + error);
            }
        };
        new TokenRequest(callback, splash).sendRequest("https://server.example/covid19_btc_live/checkUser.php", "not a token", "1");
        new ImageRequest(callback, splash).sendRequest("https://app.example/covid19_btc_live/savePost.php", "not a token", "", "2");
        // Both requests are sent with a bad token, and both must reach onError; the asserts also
        // expect id "1" to fail first.
        waitFor(() -> failed.size() == 2);
        assertEquals("1: Something went wrong, Please Try Later", failed.get(0));
        assertEquals("2: Something went wrong, Please Try Later", failed.get(1));
    }
}
