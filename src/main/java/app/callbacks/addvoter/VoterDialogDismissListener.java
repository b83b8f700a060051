/*
 * Click listener that closes the dialog it was given whenever the view it is set on is tapped; it
 * keeps no other state.
 */
package app.callbacks.addvoter;

import android.app.Dialog;
import android.view.View;

import org.selteza.bellthecat.Activity.ui.addvoter.AddVoterFragment;

public class VoterDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public VoterDialogDismissListener(AddVoterFragment fragment, Dialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onClick(View source) {
        dialog.dismiss();
    }
}
