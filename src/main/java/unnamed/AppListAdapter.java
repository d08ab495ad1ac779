package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Rows of the app tab, drawn from AppCache.apps: icon, label and the size of the base APK plus
 * its splits.
 */
public class AppListAdapter extends TabAdapter {

    public AppListAdapter(Context context, View rootView) {
        super(context, rootView, 50000);
    }

    @Override
    public boolean isSelected(int position) {
        return AppCache.apps.get(position).selected;
    }

    @Override
    public void bind(RowHolder holder, int position) {
        AppInfo app = AppCache.apps.get(position);
        holder.imageView.setImageDrawable(app.icon);
        holder.titleView.setText(app.label);
        holder.sizeView.setText(SharingUtils.formatSize(app.totalSize));
    }

    @Override
    public int getItemCount() {
        return AppCache.apps.size();
    }
}
