/*
 * Click listener that closes the dialog it was given whenever the view it is set on is tapped; it
 * keeps no other state.
 */
package app.callbacks.addpost;

import android.app.Dialog;
import android.view.View;

import org.selteza.bellthecat.Activity.ui.addpost.AddPostFragment;

public class PostDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public PostDialogDismissListener(AddPostFragment fragment, Dialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
