/*
 * Opens a dialog that shows an assisted-vote item's full image when its label is tapped. The
 * position is fixed when the row binds, but the item is looked up only at click time, so the list
 * must still hold that index when the tap happens.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import org.selteza.bellthecat.R;

public class ImageClickListener implements View.OnClickListener {
    public final AssistAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        String imagePath = this.adapter.items.get(this.position).imagePath;
        // AlertDialog.Builder needs a themed Activity context, so the adapter's context has to be
        // one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        View dialogView = ((LayoutInflater) this.adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_layout, (ViewGroup) view.findViewById(R.id.layout_root));
        Picasso.with(this.adapter.context.getApplicationContext()).load("https://files.example/uploads/" + imagePath).into((ImageView) dialogView.findViewById(R.id.fullimage));
        builder.setView(dialogView);
        DismissDialogListener dismissDialogListener = new DismissDialogListener(this.adapter);
        String closeText = "CLOSE";
        // The CLOSE button only dismisses the dialog.
        builder.setPositiveButton(closeText, dismissDialogListener);
        builder.create();
        builder.show();
    }

    public ImageClickListener(AssistAdapter assistAdapter, int i) {
        this.adapter = assistAdapter;
        this.position = i;
    }
}
