/*
 * Lists assisted-vote items in a RecyclerView with name, time, serial number, constituency and
 * polling-station text, plus an avatar. Each bound row also gets a tap target that opens the
 * item's image in a dialog through ImageClickListener. That listener reads this adapter's items
 * and context back at tap time, so both fields must stay set for as long as the rows exist.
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

import app.net.request.AssistedVoteItem;

public class AssistAdapter extends RecyclerView.Adapter {
    public ArrayList<AssistedVoteItem> items;
    public Context context;

    public class AssistViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView postTime;
        public TextView username;
        /**
         * asdSerial and constituencyInfo reuse the title and description view ids of the row
         * layout.
         */
        public TextView asdSerial, constituencyInfo, viewImageLabel;

        public AssistViewHolder(View view) {
            super(view);
            this.avatar = (CircleImageView) view.findViewById(R.id.img_user);
            this.username = (TextView) view.findViewById(R.id.txtUsername);
            this.postTime = (TextView) view.findViewById(R.id.txtPostTime);
            this.asdSerial = (TextView) view.findViewById(R.id.post_title);
            this.constituencyInfo = (TextView) view.findViewById(R.id.post_descr);
            ImageView imageView = (ImageView) view.findViewById(R.id.post_image);
            TextView textView = (TextView) view.findViewById(R.id.type_tag_text);
            ImageView typeTagImage = (ImageView) view.findViewById(R.id.type_tag_image);
            this.viewImageLabel = (TextView) view.findViewById(R.id.txtViewImage);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.support_tap);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AssistViewHolder assistViewHolder = (AssistViewHolder) holder;
        this.items.get(i).location.equals("home");
        assistViewHolder.username.setText(this.items.get(i).name);
        assistViewHolder.postTime.setText(this.items.get(i).time);
        // For serial number 123 this shows "ASD Serial No. : 123".
        assistViewHolder.asdSerial.setText(new StringBuilder("ASD Serial No. : ").append(this.items.get(i).serialNo).toString());
        TextView textView = assistViewHolder.constituencyInfo;
        // Builds two lines: with constituency 45, station name School and station number 7, the
        // text is "Legislative Assembly Constituency No.: 45" followed by "Polling Station :
        // School-7".
        StringBuilder builder = new StringBuilder("Legislative Assembly Constituency No.: ");
        builder.append(this.items.get(i).constituencyNo);
        builder.append("\nPolling Station : ");
        builder.append(this.items.get(i).stationName);
        builder.append("-");
        builder.append(this.items.get(i).stationNumber);
        textView.setText(builder.toString());

        // A new listener on each bind captures this position and replaces the one a recycled row
        // held, so a tap opens the image of the item now shown.
        assistViewHolder.viewImageLabel.setOnClickListener(new ImageClickListener(this, i));
        // The avatar path is appended to the uploads base URL without checks, and the user icon
        // shows while the image loads.
        Picasso.with(this.context).load("https://files.example/uploads/" + this.items.get(i).avatarPath)
                .placeholder(R.drawable.user_icon).into(assistViewHolder.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AssistViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assist_adapter, viewGroup, false));
    }

    /**
     * Keeps the list by reference and the context for Picasso and the dialogs; the preferences
     * argument is ignored.
     */
    public AssistAdapter(ArrayList<AssistedVoteItem> arrayList, Context context, SharedPreferences sharedPreferences) {
        this.items = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
