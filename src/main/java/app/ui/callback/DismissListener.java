/*
 * Dialog button handler that only dismisses its dialog; the HomeActivity passed to the constructor
 * is never stored.
 */
package app.ui.callback;

import android.app.Dialog;
import android.view.View;

import org.selteza.bellthecat.Activity.HomeActivity;

public class DismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissListener(HomeActivity activity,Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
