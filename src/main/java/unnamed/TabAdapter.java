/*
 * Base adapter for the list tabs. Subclasses say whether a position is selected and fill the row.
 * The adapter turns that into a view type, chooses between the plain and the selected row layout,
 * and wires each bound row to the selection click listener and the audio long-click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

/**
 * Rows of the photo, document and app tabs: one row layout each for unselected and selected rows;
 * a tap selects the row's item under its category (SelectClickListener).
 */
public abstract class TabAdapter extends RecyclerView.Adapter<TabAdapter.RowHolder> {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public final int category;

    public TabAdapter(Context context, View rootView, int category) {
        this.context = context;
        this.rootView = rootView;
        this.category = category;
    }

    public abstract boolean isSelected(int position);

    public abstract void bind(RowHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // View type 1 means selected and 0 means not; onCreateViewHolder relies on exactly these
        // two values.
        return isSelected(position) ? 1 : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Selected and unselected rows use different layouts, so a row that changes selection must
        // be rebound (for example through notifyItemChanged) to get the other layout.
        return new RowHolder(TextBuilder.inflate(parent, viewType == 1 ? R.layout.item_file_selected_view : R.layout.item_file_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        bind(holder, position);
        // A new listener is made on each bind and captures this bind's position. recyclerView is
        // null until the adapter is attached, so the listener gets null if binding ever came
        // first.
        holder.itemView.setOnClickListener(new SelectClickListener(this, recyclerView, rootView, holder.imageView, position, category));
        holder.itemView.setOnLongClickListener(new AudioLongClickListener(this));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeps the attached list so click listeners can act on it; a later attach to another list
        // replaces it.
        this.recyclerView = recyclerView;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView sizeView;

        public RowHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(R.id.size);
        }
    }
}
