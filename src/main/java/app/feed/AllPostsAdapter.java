/*
 * Shows post items in a RecyclerView, each row carrying a user name, post time, title, description
 * and a round avatar that Picasso loads asynchronously. Rows are inflated once per view holder and
 * rebound as they scroll, so every bind has to set each view it touches.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.selteza.bellthecat.R;

import app.net.request.PostItem;

public class AllPostsAdapter extends RecyclerView.Adapter {
    public ArrayList<PostItem> posts;
    public Context context;

    public class AllPostsViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView description;
        public ImageView image;
        public TextView postTime;
        public TextView title;
        public TextView username;

        public AllPostsViewHolder(View view) {
            super(view);
            this.avatar = (CircleImageView) view.findViewById(R.id.img_user);
            this.username = (TextView) view.findViewById(R.id.txtUsername);
            this.postTime = (TextView) view.findViewById(R.id.txtPostTime);
            this.title = (TextView) view.findViewById(R.id.post_title);
            this.description = (TextView) view.findViewById(R.id.post_descr);
            this.image = (ImageView) view.findViewById(R.id.post_image);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // always returns this type.
        AllPostsViewHolder allPostsViewHolder = (AllPostsViewHolder) holder;
        // The post image view is hidden on every bind, so this adapter shows no post images,
        // whatever a recycled row had set before.
        allPostsViewHolder.image.setVisibility(View.GONE);
        allPostsViewHolder.username.setText(this.posts.get(i).username);
        allPostsViewHolder.postTime.setText(this.posts.get(i).postTime);
        allPostsViewHolder.title.setText(this.posts.get(i).title);
        allPostsViewHolder.description.setText(this.posts.get(i).description);
        // The avatar URL is built from the item's imagePath, which is appended as it is, so an
        // empty path requests the bare uploads folder.
        // The user icon stands in while the image loads or when it fails.
        Picasso.with(this.context).load("https://files.example/uploads/" + this.posts.get(i).imagePath)
                .placeholder(R.drawable.user_icon).into(allPostsViewHolder.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies the layout parameters.
        return new AllPostsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_posts_adapter, viewGroup, false));
    }

    /**
     * Stores the list by reference and the context for Picasso; the preferences argument is not
     * kept.
     */
    public AllPostsAdapter(ArrayList<PostItem> arrayList, Context context, SharedPreferences sharedPreferences) {
        this.posts = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list gives an empty view.
        return this.posts.size();
    }
}
