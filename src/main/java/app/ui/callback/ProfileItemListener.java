/*
 * Choice-dialog handler for ProfileActivity. The tapped index picks an entry from activity.items,
 * its string form goes into itemText, and the dialog closes.
 */
package app.ui.callback;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import org.selteza.bellthecat.Activity.ProfileActivity;

public class ProfileItemListener implements DialogInterface.OnClickListener {

    public final ProfileActivity activity;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(DialogInterface dialog, int item) {

        // item indexes the list that was shown, so items must match the dialog's entries.
        String value = String.valueOf(activity.items[item]);

        activity.itemText.setText(value);
        dialog.dismiss();

    }

    public ProfileItemListener(ProfileActivity activity) {
        this.activity = activity;
    }
}
