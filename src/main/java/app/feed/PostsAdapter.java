/*
 * Shows profile items as feed posts in a RecyclerView, choosing for each row a type tag, an
 * optional post image and, for video rows, a tap handler. The item's name field selects the post
 * type, while other fields carry the text, the image path, the video link and the avatar path.
 * VideoClickListener reads feedItems and context back from this adapter at tap time, so both must
 * stay valid while rows exist.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.selteza.bellthecat.R;

import app.net.request.Profile;

public class PostsAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Held by reference, so each row binds from whatever the list holds at bind time.
     */
    public ArrayList<Profile> feedItems;

    public class PostsViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public ImageView authorBadge;
        public TextView description;
        public ImageView image;
        public TextView postTime;
        public TextView title;
        public TextView typeTagText;
        public TextView username;
        public ImageView typeTagIcon;

        public PostsViewHolder(View view) {
            super(view);
            this.avatar = (CircleImageView) view.findViewById(R.id.img_user);
            this.username = (TextView) view.findViewById(R.id.txtUsername);
            this.postTime = (TextView) view.findViewById(R.id.txtPostTime);
            this.title = (TextView) view.findViewById(R.id.post_title);
            this.description = (TextView) view.findViewById(R.id.post_descr);
            this.image = (ImageView) view.findViewById(R.id.post_image);
            this.authorBadge = (ImageView) view.findViewById(R.id.imgAuth);
            this.typeTagText = (TextView) view.findViewById(R.id.type_tag_text);
            this.typeTagIcon = (ImageView) view.findViewById(R.id.type_tag_image);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.support_tap);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PostsViewHolder postsViewHolder = (PostsViewHolder) holder;
        this.feedItems.get(i).address.equals("home");
        // An email value of "admin" shows the author badge and any other value hides it, so a
        // recycled row never keeps a stale badge.
        if (this.feedItems.get(i).email.equals("admin")) {
            postsViewHolder.authorBadge.setVisibility(View.VISIBLE);
        } else {
            postsViewHolder.authorBadge.setVisibility(View.GONE);
        }
        this.feedItems.get(i).gender.equals("t");

        // Only COMPLAINT, VIDEO and POSTER set the tag and image; a row with any other name keeps
        // the tag, icon and image visibility left by the holder's previous bind.
        if (feedItems.get(i).name.equals("COMPLAINT")) {
            postsViewHolder.typeTagIcon.setImageResource(R.drawable.comp_icon);
            postsViewHolder.typeTagText.setText("COMPLAINT");
            // fatherName holds the post image path; a blank or whitespace-only value hides the
            // image instead of loading the bare uploads folder.
            if (!this.feedItems.get(i).fatherName.trim().equals("")) {
                postsViewHolder.image.setVisibility(View.VISIBLE);
                Picasso.with(this.context).load("https://files.example/uploads/" + this.feedItems.get(i).fatherName)
                        .placeholder(R.drawable.placeholde_post_image).into(postsViewHolder.image);
            } else {
                postsViewHolder.image.setVisibility(View.GONE);
            }
        } else if (this.feedItems.get(i).name.equals("VIDEO")) {
            postsViewHolder.typeTagIcon.setImageResource(R.drawable.video_icon);
            postsViewHolder.typeTagText.setText("PROMOTIONAL VIDEO");
            // Video rows show a fixed video image rather than a loaded one, and it is visible only
            // when motherName is non-empty; that value is not trimmed here, so a link made only of
            // spaces still shows the image.
            postsViewHolder.image.setImageResource(R.drawable.video_image);
            if (!this.feedItems.get(i).motherName.equals("")) {
                postsViewHolder.image.setVisibility(View.VISIBLE);
            } else {
                postsViewHolder.image.setVisibility(View.GONE);
            }
        } else if (this.feedItems.get(i).name.equals("POSTER")) {
            postsViewHolder.typeTagIcon.setImageResource(R.drawable.image_icon);
            postsViewHolder.typeTagText.setText("PROMOTIONAL POSTER");
            // Posters follow the same image rule as complaints, with a different tag and icon.
            if (!this.feedItems.get(i).fatherName.trim().equals("")) {
                postsViewHolder.image.setVisibility(View.VISIBLE);
                Picasso.with(this.context).load("https://files.example/uploads/" + this.feedItems.get(i).fatherName)
                        .placeholder(R.drawable.placeholde_post_image).into(postsViewHolder.image);
            } else {
                postsViewHolder.image.setVisibility(View.GONE);
            }
        }

        // Only video rows open a link; other rows clear the listener a recycled video row left.
        if (this.feedItems.get(i).name.equals("VIDEO")) {
            postsViewHolder.image.setOnClickListener(new VideoClickListener(this, i));
        } else {
            postsViewHolder.image.setOnClickListener(null);
        }

        this.feedItems.get(i).category.trim().equals("yes");
        this.feedItems.get(i).aadhaar.trim().equals("t");
        this.feedItems.get(i).age.trim().equals("no");
        // Text fields map by their place in the code: pincode fills the user name, village the
        // time, district the title and block the description.
        postsViewHolder.username.setText(this.feedItems.get(i).pincode);
        postsViewHolder.postTime.setText(this.feedItems.get(i).village);
        postsViewHolder.title.setText(this.feedItems.get(i).district);
        postsViewHolder.description.setText(this.feedItems.get(i).block);
        // mobile supplies the avatar file path under the uploads base URL, with the user icon as
        // the placeholder.
        Picasso.with(this.context).load("https://files.example/uploads/" + this.feedItems.get(i).mobile)
                .placeholder(R.drawable.user_icon).into(postsViewHolder.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every holder is created from the single posts layout; all post types share it and differ
        // only in what binding shows.
        return new PostsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.posts_adapter, viewGroup, false));
    }

    /**
     * Keeps the list and the context; the preferences argument is not stored.
     */
    public PostsAdapter(ArrayList<Profile> arrayList, Context context, SharedPreferences sharedPreferences) {
        this.feedItems = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.feedItems.size();
    }
}
