/*
 * Displays notice records as comment rows in a RecyclerView, each with a name, text, date and an
 * avatar that Picasso loads from the uploads base URL.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.selteza.bellthecat.R;

import app.net.request.NoticeRecord;

public class CommentsAdapter extends RecyclerView.Adapter {
    public List<NoticeRecord> comments;
    public Context context;

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView commentDate;
        public TextView commentText;
        public TextView username;

        public CommentViewHolder(View view) {
            super(view);
            this.username = (TextView) view.findViewById(R.id.txtusername);
            this.commentText = (TextView) view.findViewById(R.id.txt_comment);
            this.avatar = (CircleImageView) view.findViewById(R.id.img_user);
            this.commentDate = (TextView) view.findViewById(R.id.comment_date);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        // Record fields map onto the row by their place in the code, not by their names: link
        // fills the user name, title fills the comment text and body fills the date line.
        commentViewHolder.username.setText(this.comments.get(i).link);
        commentViewHolder.commentText.setText(this.comments.get(i).title);
        commentViewHolder.commentDate.setText(this.comments.get(i).body);
        // The date field supplies the avatar file path, which is appended to the base URL as it
        // is; the user icon stands in while the image loads.
        Picasso.with(this.context).load("https://files.example/uploads/" + this.comments.get(i).date)
                .placeholder(R.drawable.user_icon).into(commentViewHolder.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comments_adapter, viewGroup, false));
    }

    /**
     * Takes a raw List, stored by reference, and reads each element as a NoticeRecord on bind, so
     * any other element type fails with a ClassCastException when its row binds.
     */
    public CommentsAdapter(List list, Context context) {
        this.comments = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }
}
