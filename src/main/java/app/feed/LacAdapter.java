/*
 * Lists constituency counts in a RecyclerView, with one row per item showing a combined
 * number-and-name label and a count.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.selteza.bellthecat.R;

import app.net.request.CountItem;

public class LacAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference from the constructor; the Context passed in is not stored.
     */
    public ArrayList<CountItem> lacs;

    public class LacViewHolder extends RecyclerView.ViewHolder {
        public TextView count;
        public TextView name;

        public LacViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.name);
            this.count = (TextView) view.findViewById(R.id.count);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LacViewHolder lacViewHolder = (LacViewHolder) holder;
        TextView textView = lacViewHolder.name;
        // Joins the number and name with a hyphen, so number 12 and name North show as "12-North".
        textView.setText(this.lacs.get(i).lacNumber + "-" + this.lacs.get(i).lacName);
        // The count is passed straight to setText, and this code does no formatting of it.
        lacViewHolder.count.setText(this.lacs.get(i).count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LacViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lac_adapter, viewGroup, false));
    }

    public LacAdapter(ArrayList<CountItem> arrayList, Context context) {
        this.lacs = arrayList;
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return this.lacs.size();
    }
}
