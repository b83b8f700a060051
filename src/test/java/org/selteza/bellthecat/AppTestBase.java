package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.SplashActivity;

import app.net.request.AesCipher;
import app.net.request.ImageRequest;
import app.net.request.ResponseCallback;
import stubserver.StubServer;

/** Drives the app as its host does: the launcher first, then each screen the app starts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Lets the screen settle: a snackbar times out and hides, so the next one shows on its own (the
     * material snackbar queue outlives a test).
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds (the
     * stand-in answers on Volley's threads).
     */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, "timed out");
    }

    public static void waitFor(Callable<Boolean> condition, String message) {
        // A wall-clock limit of 20 seconds, separate from the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        try {
            // Each round advances the main looper 20 ms and sleeps 20 ms so Volley's threads can
            // deliver. fail throws an Error, which passes the catch unchanged; an exception from
            // the condition, such as a null dialog, becomes an AssertionError.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail(message);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The launcher, as the host starts it; what earlier screens started is left behind. */
    public static SplashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Empties the queue of started intents, so next() sees only what this launcher starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return open(SplashActivity.class, intent);
    }

    /** Waits for the screen that {@code from} starts, checks it is {@code screen}, and opens it. */
    public static <T extends Activity> T next(final Activity from, Class<T> screen) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return open(screen, started[0]);
    }

    /** A returning user: what the OTP screen stores, then the launcher. */
    public static <T extends Activity> T returning(String mobile, String userId, Class<T> screen) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the launcher reads these values; status_pf "YES" sends it to
        // the server check.
        context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("status_pf", "YES").putString("mobile", mobile).putString("user_id", userId).commit();
        return next(launch(), screen);
    }

    public static boolean shows(View view, String text) {
        // A substring match on any TextView, buttons included, searched depth first.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        // A TextView has no children, so the recursion stops there.
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "]";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Waits until the screen (or its latest dialog) shows the text. */
    public static void waitForText(final Activity activity, final String text) {
        // The failure message is built before waiting, so it lists the screen's texts as they were
        // at the start.
        waitFor(() -> shows(activity.getWindow().getDecorView(), text)
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)),
                "no \"" + text + "\" in " + texts(activity.getWindow().getDecorView()));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on a list row, as a finger gives it. */
    public static void tapRow(View list, int row) {
        // row is a child index among the laid-out views, not an adapter position.
        View child = ((ViewGroup) list).getChildAt(row);
        // Two pixels inside the row's top-left corner, in the list's coordinates.
        float x = child.getLeft() + 2, y = child.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the up event posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A returning officer or citizen of the stand-in's data, on the dashboard with its counts loaded. */
    public static HomeActivity home(String mobile, String userId) {
        HomeActivity home = returning(mobile, userId, HomeActivity.class);
        // Expects the dashboard to have shown a dialog; a null one throws in the condition and
        // fails the wait.
        waitFor(() -> !latestDialog().isShowing());
        return home;
    }

    /** The fragment that the home screen's nav host shows now. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(HomeActivity home) {
        // Fragment transactions commit later, so pending navigation is run first.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's own child manager holds the shown destination, under the host's id.
        return (T) host.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Answers the camera that a fragment of {@code activity} asked for, with a small photo. */
    public static void takePhoto(FragmentActivity activity) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the last request was for the camera.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The camera's thumbnail arrives as a bitmap in the "data" extra; 8 by 8 keeps it small.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, photo);
    }

    /**
     * Sends {@code n} forms through the app's own ImageRequest, as its forms send them, field
     * {@code numbered} of each holding the prefix and its number, and waits for the replies.
     */
    public static void sendMany(String endpoint, String image, int n, String numbered, String prefix, String... fields) {
        final int[] replies = {0};
        ResponseCallback counter = new ResponseCallback() {
            @Override
            public void onResponse(String response, String id) {
                replies[0]++;
            }

            @Override
            public void onError(String error, String id) {
                fail(error);
            }
        };
        try {
            for (int i = 0; i < n; i++) {
                JSONObject form = new JSONObject().put(numbered, prefix + i);
                // fields runs key, value, key, value; an odd count throws and is reported as an
                // AssertionError.
                for (int f = 0; f < fields.length; f += 2) form.put(fields[f], fields[f + 1]);
                new ImageRequest(counter, RuntimeEnvironment.getApplication()).sendRequest(
                        "https://app.example/covid19_btc_live/" + endpoint, new AesCipher().encrypt(form.toString()), image, "2");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Waits for all n replies; any error reply fails the test.
        waitFor(() -> replies[0] == n);
    }

    /**
     * Scrolls a list to the end of its first page of 50 rows, waits for the next page and for any
     * further reply, and checks that the list kept its place.
     */
    public static void scrollToNextPage(RecyclerView list, Callable<Integer> rows) {
        // The first page must be exactly 50 rows, with its progress dialog closed.
        waitFor(() -> rows.call() == 50 && !latestDialog().isShowing());
        // A distance far past the end, so the list reaches its last row whatever the row height.
        list.scrollBy(0, 1000000);
        waitFor(() -> rows.call() > 50 && !latestDialog().isShowing());
        // Another half second of real time lets any duplicate page arrive before the checks.
        final long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        // Beyond row 40 means the list stayed near the end rather than jumping back to the top.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 40);
    }

    /** Checks that {@code n} of the texts start with the prefix, each of them once. */
    public static void eachOnce(int n, String prefix, Stream<String> texts) {
        List<String> hits = texts.filter(t -> t.startsWith(prefix)).collect(Collectors.toList());
        // The first check counts the hits; the second fails on duplicates. For example, 51 rows
        // loaded twice give 102 hits but only 51 distinct ones.
        assertEquals(n, hits.size());
        assertEquals(n, new HashSet<>(hits).size());
    }

    /** Answers the gallery pick with a picture whose file can't be read, as a device decodes it. */
    public static void pickUnreadablePicture(Activity activity, Intent gallery) {
        Robolectric.setupContentProvider(UnreadableGallery.class, "gallery.test");
        // Decoding a file that isn't there then gives null, as it does on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
    }

    /** A gallery whose pictures' files can't be read: their DATA path names no file. */
    public static class UnreadableGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One value per row fits only a one-column projection; a wider projection makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A path that names no file.
            cursor.addRow(new Object[]{"/sdcard/DCIM/gone.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
