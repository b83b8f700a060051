/*
 * Choice-dialog handler for ProfileActivity that keeps two parallel arrays in step. The tapped
 * index shows displayItems[item] in selectedText, stores valueItems[item] in selectedValue and
 * closes the dialog.
 */
package app.ui.callback;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import org.selteza.bellthecat.Activity.ProfileActivity;

public class ProfileSelectListener implements DialogInterface.OnClickListener {

    public final ProfileActivity activity;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(DialogInterface dialog, int item) {

        String value = String.valueOf(activity.displayItems[item]);
        // Both arrays must share length and order, or the shown label and the stored value
        // disagree.
        activity.selectedValue = String.valueOf(activity.valueItems[item]);

        activity.selectedText.setText(value);
        dialog.dismiss();

    }

    public ProfileSelectListener(ProfileActivity activity) {
        this.activity = activity;
    }
}
