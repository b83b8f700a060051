package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertController;

import b.a.c.g.a_2;

import c.d.a.t;

import org.selteza.bellthecat.R;

/**
 * Opens a dialog that shows the full image for one assisted vote item, read from the adapter at
 * click time.
 */
public class ImageClickListener implements View.OnClickListener {
    public final AssistAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        // The position is fixed when the listener is made, so the list must not shrink before a
        // click or get throws.
        String imagePath = this.adapter.items.get(this.position).imagePath;
        a_2 builder = new a_2(this.adapter.context);
        // Inflated against the clicked view's layout_root, which may be null if the clicked view
        // lacks that id.
        View dialogView = ((LayoutInflater) this.adapter.context.getSystemService("layout_inflater")).inflate(R.layout.image_layout, (ViewGroup) view.findViewById(R.id.layout_root));
        // Uses the application context so the image load does not hold the activity.
        t.f(this.adapter.context.getApplicationContext()).d("https://files.example/uploads/" + imagePath).c((ImageView) dialogView.findViewById(R.id.fullimage), null);
        builder.a.l = dialogView;
        DismissDialogListener dismissDialogListener = new DismissDialogListener(this.adapter);
        String closeText = "CLOSE";
        AlertController.b_2 params = builder.a;
        params.f = closeText;
        params.g = dismissDialogListener;
        // Creates the dialog before showing it.
        builder.a();
        builder.b();
    }

    public ImageClickListener(AssistAdapter assistAdapter, int i) {
        this.adapter = assistAdapter;
        this.position = i;
    }
}
