/*
 * Shows an admin menu as a single-column list holding one "Manage Posts" entry, and tapping that
 * entry opens AllPostsActivity. RecyclerClickListener turns raw touches into item clicks. It feeds
 * each intercepted event to a GestureDetector and reports a click only when the detector
 * recognises a single tap over a child view. Long presses are reported from the detector's own
 * callback instead. Item positions come from each view holder's adapter position and are matched
 * against the index in nameItems.
 */
package org.selteza.bellthecat.Activity.ui.admin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.AdminListAdapter;
import app.net.request.NameItem;
import app.ui.model.DashboardViewModel;

import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.selteza.bellthecat.Activity.ui.AllPostsActivity;
import org.selteza.bellthecat.R;

public class AdminFragment extends Fragment {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public LinearLayoutManager layoutManager;
    public ArrayList<NameItem> nameItems = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DashboardViewModel dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

        View root = inflater.inflate(R.layout.fragment_admin, container, false);

        getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // The list is rebuilt on each view creation, so the menu holds exactly one item however
        // often the view is recreated.
        nameItems = new ArrayList<NameItem>();

        recyclerView = (RecyclerView) root.findViewById(R.id.mRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 lays the items out as one column.
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        NameItem item = new NameItem("Manage Posts","");
        nameItems.add(item);

        adapter = new AdminListAdapter(nameItems, getContext());
        recyclerView.setAdapter(adapter);

        // Registers the touch listener directly in the RecyclerView's item touch listener list
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity().getApplicationContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(View view, int position) {
                // Position is the index in nameItems, so 0 is the only entry, "Manage Posts".
                if (position == 0) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AllPostsActivity.class);
                    startActivity(intent);
                }
            }
        }));


        return root;
    }

    /**
     * Works only as an interceptor. Events are examined in onInterceptTouchEvent and never
     * claimed, so onTouchEvent is left empty.
     */
    public static class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
        public OnItemClickListener listener;
        public GestureDetector gestureDetector;

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, final MotionEvent e) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // With no child under the touch point, no click is reported, for example when tapping
            // empty space below the last item.
            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // gestureDetector.onTouchEvent returns true for the event that completes a single tap,
            // because onSingleTapUp returns true; down, move and scroll events return false here.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                OnItemClickListener onItemClickListener = listener;
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                // getAdapterPosition can be -1 while an adapter update is pending, so a listener
                // may receive -1 as well as the explicit fallback.
                onItemClickListener.onItemClick(childView, viewHolder != null ? viewHolder.getAdapterPosition() : -1);
            }
            // Returning false leaves the gesture with the RecyclerView and its children, so
            // scrolling and the children's own touch handling keep working.
            return false;
        }

        public RecyclerClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            // The detector holds the RecyclerView captured here. Long presses are resolved against
            // it directly, because onLongPress fires from the detector's timer rather than through
            // onInterceptTouchEvent's return value.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        OnItemClickListener onItemClickListener = listener;
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                        onItemClickListener.onItemLongClick(child, viewHolder != null ? viewHolder.getAdapterPosition() : -1);
                    }
                }
            });
        }
    }

    /**
     * Receives item taps and long presses from RecyclerClickListener, together with the item's
     * adapter position or -1.
     */
    public interface OnItemClickListener {
        void onItemLongClick(View view, int position);

        void onItemClick(View view, int position);
    }
}
