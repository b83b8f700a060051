/*
 * Dialog button handler that opens the given url in whichever app handles ACTION_VIEW. It then
 * closes every activity in HomeActivity's task and dismisses the dialog.
 */
package app.ui.callback;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.selteza.bellthecat.Activity.HomeActivity;

public class OpenUrlListener implements View.OnClickListener {

    public final HomeActivity activity;
    public final String url;
    public final Dialog dialog;

    public OpenUrlListener(HomeActivity activity, String url,Dialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // If no app can handle the intent, startActivity throws ActivityNotFoundException and the
        // later steps do not run.
        Intent I = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(I);
        activity.finishAffinity();
        dialog.dismiss();
    }
}
