package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.SplashActivity;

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
        long end = System.currentTimeMillis() + 20000;
        try {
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
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The launcher, as the host starts it; what earlier screens started is left behind. */
    public static SplashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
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
        context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("status_pf", "YES").putString("mobile", mobile).putString("user_id", userId).commit();
        return next(launch(), screen);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "]";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Waits until the screen (or its latest dialog) shows the text. */
    public static void waitForText(final Activity activity, final String text) {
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
        View child = ((ViewGroup) list).getChildAt(row);
        float x = child.getLeft() + 2, y = child.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A returning officer or citizen of the stand-in's data, on the dashboard with its counts loaded. */
    public static HomeActivity home(String mobile, String userId) {
        HomeActivity home = returning(mobile, userId, HomeActivity.class);
        waitFor(() -> !latestDialog().isShowing());
        return home;
    }

    /** The fragment that the home screen's nav host shows now. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (T) host.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Answers the camera that a fragment of {@code activity} asked for, with a small photo. */
    public static void takePhoto(FragmentActivity activity) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, photo);
    }
}
