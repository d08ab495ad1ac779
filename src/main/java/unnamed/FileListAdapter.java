/*
 * Binds the shared AppCache.items list to RecyclerView cards, choosing each card's layout from the
 * item's status. Each bind fills in the name, size, progress and a Glide-loaded 100x100 icon. For
 * status 1 it also shows the saved path, and shows an install button only while
 * Downloader.isActive and the item is an app. DownloadClickListener handles clicks on the whole
 * card and InstallerClickListener handles the install button; both receive the adapter and the
 * position.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;
import asav.sharein.receiver.Downloader;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class FileListAdapter extends RecyclerView.Adapter {

    public Activity activity;

    public FileListAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's status doubles as the view type, so status 0, status 1 and every other value
        // map to three different layouts.
        return AppCache.items.get(position).status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new FileViewHolder(TextBuilder.inflate(parent,R.layout.file_list_item_card,parent,false));
        if (viewType == 1)
            return new FileViewHolder(TextBuilder.inflate(parent,R.layout.file_list_item_complete_card,parent,false));
        // Any status other than 0 or 1, for example 2 or -1, gets the failed card.
        return new FileViewHolder(TextBuilder.inflate(parent, R.layout.file_list_item_failed_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FileViewHolder)holder).name.setText(AppCache.items.get(position).fileName);
        ((FileViewHolder)holder).size.setText(AppCache.items.get(position).getSizeText());
        ((FileViewHolder)holder).progress.setProgress(AppCache.items.get(position).progress);
        // The icon is reloaded on every bind in both branches, so a recycled holder does not keep
        // a previous item's image.
        if(AppCache.items.get(position).isApp){
            DrawableRequestBuilder<?> request = Glide.with(((FileViewHolder)holder).itemView.getContext()).load(R.drawable.android_300);
            request.override(100,100);
            request.into(((FileViewHolder)holder).icon);
        } else {
            DrawableRequestBuilder<?> request = Glide.with(((FileViewHolder)holder).itemView.getContext()).load(R.drawable.blank);
            request.override(100,100);
            request.into(((FileViewHolder)holder).icon);
        }
        if(getItemViewType(position) == 1){
            if(Downloader.isActive) {
                ((FileViewHolder) holder).path.setText(AppCache.items.get(position).filePath);
            } 
        }
        // Only complete cards touch the install button, because the holder leaves that field null
        // when a layout has no such view.
        if(getItemViewType(position) == 1){
            if(AppCache.items.get(position).isApp && Downloader.isActive) {
                ((FileViewHolder) holder).installButton.setVisibility(View.VISIBLE);
            } else {
                ((FileViewHolder) holder).installButton.setVisibility(View.GONE);
            }
        }
        // The install listener is attached only on API 21 and above; on older versions this bind
        // sets no listener on the button.
        if(getItemViewType(position) == 1 && AppCache.items.get(position).isApp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Downloader.isActive){
                ((FileViewHolder)holder).installButton.setOnClickListener(new InstallerClickListener(this,position,((FileViewHolder)holder)));
            }
        ((FileViewHolder)holder).itemView.setOnClickListener(new DownloadClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        // The size is read live from AppCache.items, so changes to that list need a RecyclerView
        // notify call to keep the view in sync.
        return AppCache.items.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name, size, path;
        public Button installButton;
        public ProgressBar progress;

        public FileViewHolder(View view) {
            super(view);


            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.fname);
            size = (TextView) view.findViewById(R.id.fsize);
            path = (TextView) view.findViewById(R.id.downloadPath);
            progress = (ProgressBar)  view.findViewById(R.id.progress);
            // The button exists only in some layouts; when it is absent the field stays null.
            if(view.findViewById(R.id.install_button)!= null){
                installButton = (Button) view.findViewById(R.id.install_button);
            }

        }
    }

}
