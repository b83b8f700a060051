package app.net.request;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loading only clears when the item count grows, so each onLoadMore must end with items appended.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener  {
    // The current page index
    public int currentPage = 1;
    // The total number of items in the dataset after the last load
    public int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    public boolean loading = true;

    public LinearLayoutManager layoutManager;

    public int visibleItemCount,totalItemCount,visibleItemIndex;

    public EndlessScrollListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
        visibleItemCount = recyclerView.getChildCount();
        RecyclerView.Adapter mAdapter = (recyclerView != null)? recyclerView.getAdapter(): null;
        totalItemCount = (mAdapter != null) ? mAdapter.getItemCount() : 0;
        visibleItemIndex = layoutManager.findFirstVisibleItemPosition();

        // If it's still loading, we check to see if the dataset count has grown; if so we conclude it has finished loading and remember the new total.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // If it isn't currently loading, we check to see if we are within 5 items of the end and need to load more data.
        // If we do need to load some more data, we execute onLoadMore with the next page.
        if (!loading && (totalItemCount - visibleItemCount)<=(visibleItemIndex + 5)) {
            // Incremented before the call, so the first load asks for page 2.
            currentPage++;
            onLoadMore(currentPage);
            loading = true;

        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page);
}
