/*
 * Opens the installer screen for the clicked file list item. It passes the item's position and a
 * name forced to end in .apk, and animates the row's icon and name views as shared elements tagged
 * icon and fname.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import asav.sharein.receiver.AppInstallerActivity;

public class InstallerClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final int position;
    public final FileListAdapter.FileViewHolder holder;

    public InstallerClickListener(FileListAdapter adapter, int position, FileListAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String name = AppCache.items.get(position).fileName;

        // The check ignores case, so Game.APK is kept as is while game becomes game.apk.
        if (!name.toLowerCase().endsWith(".apk"))
            name += ".apk";

        // Any failure while launching is printed and shown as a short toast of the exception text
        // instead of propagating.
        try {
            Intent intent = new Intent(v.getContext(), AppInstallerActivity.class);
            intent.putExtra("INDEX", position);
            intent.putExtra("NAME", name);

            Pair<View, String> icon = new Pair<>(holder.icon, "icon");
            Pair<View, String> text = new Pair<>(holder.name, "fname");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    adapter.activity, icon, text);
            v.getContext().startActivity(intent, options.toBundle());
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(v.getContext(), e+"", Toast.LENGTH_SHORT).show();
        }
    }
}
