package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

/**
 * Rows of the document tab, drawn from AppCache.documentItems, with an icon for the MIME type.
 */
public class DocumentAdapter extends RecyclerView.Adapter<PhotoAdapter.RowHolder> {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;

    public DocumentAdapter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public int getItemViewType(int position) {
        return AppCache.documentItems.get(position).selected ? 1 : 0;
    }

    @Override
    public PhotoAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoAdapter.RowHolder(TextBuilder.inflate(parent, viewType == 1 ? R.layout.item_file_selected_view : R.layout.item_file_view, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.RowHolder holder, int position) {
        MediaItem item = AppCache.documentItems.get(position);
        holder.titleView.setText(item.title);
        holder.sizeView.setText(SharingUtils.formatSize(item.size));
        // The same icons as the selection sheet (FileSelectAdapter); name holds the MIME type.
        String mime = item.name == null ? "" : item.name;
        int icon = R.drawable.blank;
        if (mime.toLowerCase().contains("pdf")) icon = R.drawable.pdf;
        else if (mime.contains("csv")) icon = R.drawable.csv;
        else if (mime.contains("plain")) icon = R.drawable.txt;
        else if (mime.contains("xls") || mime.contains("excel")) icon = R.drawable.xls;
        else if (mime.contains("zip") || mime.contains(".rar")) icon = R.drawable.zip;
        holder.imageView.setImageResource(icon);
        holder.itemView.setOnClickListener(new SelectClickListener(this, recyclerView, rootView, holder.imageView, position, 60000));
        holder.itemView.setOnLongClickListener(new AudioLongClickListener(this));
    }

    @Override
    public int getItemCount() {
        return AppCache.documentItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
