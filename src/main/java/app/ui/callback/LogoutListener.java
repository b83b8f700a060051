/*
 * Logout button handler. It closes the dialog, wipes the HomeActivity's shared preferences, then
 * replaces HomeActivity with MobileActivity.
 */
package app.ui.callback;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.MobileActivity;

public class LogoutListener implements View.OnClickListener {

    public final HomeActivity activity;
    public final Dialog dialog;

    public LogoutListener(HomeActivity activity,Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        SharedPreferences.Editor editor = activity.prefs.edit();
        // clear() drops every stored key, so the saved profile and login state are gone; apply()
        // writes to disk asynchronously.
        editor.clear();
        editor.apply();
        Intent I = new Intent(activity.getApplicationContext(), MobileActivity.class);
        activity.startActivity(I);
        // Finishing HomeActivity removes it from the back stack, so Back from MobileActivity does
        // not return to it.
        activity.finish();
    }
}
