package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds an {@link RecyclerView.Adapter} and forwards refresh requests to it.
 */
public class ListAdapterHolder {
    public final RecyclerView.Adapter<?> adapter;

    public ListAdapterHolder(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Tells the adapter's observers that its data changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
