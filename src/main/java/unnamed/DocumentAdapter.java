package unnamed;

import android.content.Context;
import android.view.View;

import asav.multishare.R;

/**
 * Rows of the document tab, drawn from AppCache.documentItems, with an icon for the MIME type.
 */
public class DocumentAdapter extends TabAdapter {

    public DocumentAdapter(Context context, View rootView) {
        super(context, rootView, 60000);
    }

    @Override
    public boolean isSelected(int position) {
        return AppCache.documentItems.get(position).selected;
    }

    @Override
    public void bind(RowHolder holder, int position) {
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
    }

    @Override
    public int getItemCount() {
        return AppCache.documentItems.size();
    }
}
