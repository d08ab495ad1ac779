package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import com.bumptech.glide.Glide;

/**
 * Rows of the photo tab, drawn from AppCache.imageItems; selected rows use their own layout.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.RowHolder> {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;

    public PhotoAdapter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public int getItemViewType(int position) {
        return AppCache.imageItems.get(position).selected ? 1 : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(TextBuilder.inflate(parent, viewType == 1 ? R.layout.item_file_selected_view : R.layout.item_file_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        MediaItem item = AppCache.imageItems.get(position);
        holder.titleView.setText(item.title);
        holder.sizeView.setText(SharingUtils.formatSize(item.size));
        Glide.with(context).load(item.uri).override(150, 150).centerCrop().placeholder(R.color.grey2).into(holder.imageView);
        holder.itemView.setOnClickListener(new SelectClickListener(this, recyclerView, rootView, holder.imageView, position, 10000));
        holder.itemView.setOnLongClickListener(new AudioLongClickListener(this));
    }

    @Override
    public void onViewRecycled(RowHolder holder) {
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return AppCache.imageItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The row views; the document and app tabs use the same row layouts.
     */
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
