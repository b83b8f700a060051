/*
 * Binds a list of name items to a RecyclerView, with one row per item that shows only its name.
 * onCreateViewHolder inflates the row layout and caches its text view, and onBindViewHolder writes
 * the item at the given position into that view.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.selteza.bellthecat.R;

import app.net.request.NameItem;

public class AdminListAdapter extends RecyclerView.Adapter {
    public List<NameItem> admins;

    public class AdminViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public AdminViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.txtreviewtext);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((AdminViewHolder) holder).nameText.setText(this.admins.get(i).name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AdminViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adminlist_adapter, viewGroup, false));
    }

    public AdminListAdapter(List<NameItem> list, Context context) {
        // The adapter keeps the caller's list itself rather than a copy, so later edits to it
        // appear once the adapter is notified; the Context argument is not stored.
        this.admins = list;
    }

    @Override
    public int getItemCount() {
        return this.admins.size();
    }
}
