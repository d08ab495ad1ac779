/*
 * Binds rows of the shared AppCache.imageItems list by position, passing the photo category 10000
 * to TabAdapter, and draws each thumbnail through Glide from the item's content URI.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import asav.multishare.R;

import com.bumptech.glide.Glide;

/**
 * Rows of the photo tab, drawn from AppCache.imageItems, with a thumbnail.
 */
public class PhotoAdapter extends TabAdapter {

    public PhotoAdapter(Context context, View rootView) {
        super(context, rootView, 10000);
    }

    @Override
    public boolean isSelected(int position) {
        return AppCache.imageItems.get(position).selected;
    }

    @Override
    public void bind(RowHolder holder, int position) {
        MediaItem item = AppCache.imageItems.get(position);
        holder.titleView.setText(item.title);
        holder.sizeView.setText(SharingUtils.formatSize(item.size));
        // Decoded at 150 by 150 and centre-cropped, with a grey placeholder until loaded.
        Glide.with(context).load(item.uri).override(150, 150).centerCrop().placeholder(R.color.grey2).into(holder.imageView);
    }

    @Override
    public void onViewRecycled(RowHolder holder) {
        // Clears the old thumbnail so a reused row does not show it.
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return AppCache.imageItems.size();
    }
}
