/*
 * Click handler for a dialog button that closes every activity in the HomeActivity task with
 * finishAffinity, then dismisses the dialog it was given.
 */
package app.ui.callback;

import android.app.Dialog;
import android.view.View;

import org.selteza.bellthecat.Activity.HomeActivity;

public class DismissAndExitListener implements View.OnClickListener {

    public final HomeActivity activity;
    public final Dialog dialog;

    public DismissAndExitListener(HomeActivity activity,Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.finishAffinity();
        dialog.dismiss();
    }
}
