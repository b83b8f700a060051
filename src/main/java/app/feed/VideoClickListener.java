package app.feed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Opens the row's video link in an external viewer, or shows a snackbar when the link is too
 * short or nothing on the device opens it.
 */
public class VideoClickListener implements View.OnClickListener {
    public final PostsAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        // A trimmed link of 10 characters or fewer counts as invalid.
        if (this.adapter.feedItems.get(this.position).motherName.trim().length() > 10) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.adapter.feedItems.get(this.position).motherName.trim()));
            try {
                this.adapter.context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        Snackbar snackbar = Snackbar.make(view, "Invalid Video Link found", Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    public VideoClickListener(PostsAdapter postsAdapter, int i) {
        this.adapter = postsAdapter;
        this.position = i;
    }
}
