package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

/**
 * Rows of the app tab, drawn from AppCache.apps: icon, label and the size of the base APK plus
 * its splits.
 */
public class AppListAdapter extends RecyclerView.Adapter<PhotoAdapter.RowHolder> {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;

    public AppListAdapter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public int getItemViewType(int position) {
        return AppCache.apps.get(position).selected ? 1 : 0;
    }

    @Override
    public PhotoAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoAdapter.RowHolder(TextBuilder.inflate(parent, viewType == 1 ? R.layout.item_file_selected_view : R.layout.item_file_view, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.RowHolder holder, int position) {
        AppInfo app = AppCache.apps.get(position);
        holder.imageView.setImageDrawable(app.icon);
        holder.titleView.setText(app.label);
        holder.sizeView.setText(SharingUtils.formatSize(app.installTime));
        holder.itemView.setOnClickListener(new SelectClickListener(this, recyclerView, rootView, holder.imageView, position, 50000));
        holder.itemView.setOnLongClickListener(new AudioLongClickListener(this));
    }

    @Override
    public int getItemCount() {
        return AppCache.apps.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
