package org.selteza.bellthecat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (README): the stand-in server, then the launcher as Robolectric hosts it, up to the
 * screen it opens, which is printed. Surefire's default includes leave it out of the tests; run it
 * with {@code mvn -q test -Dtest=AppStart}.
 */
public class AppStart extends AppTestBase {

    /**
     * Prints the visible text of the tree, depth first. A hidden view is skipped with all its
     * children, and an empty field prints its hint.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        final Activity splash = launch();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = open(screen, started[0]);
        System.out.println("Screen: " + screen.getSimpleName());
        print(shown.getWindow().getDecorView());
    }
}
