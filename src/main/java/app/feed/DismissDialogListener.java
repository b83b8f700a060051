/*
 * Dismisses the dialog whose button was tapped; the adapter passed to the constructor is not kept.
 */
package app.feed;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(AssistAdapter assistAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
