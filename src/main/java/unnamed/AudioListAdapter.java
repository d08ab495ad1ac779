/*
 * Shows the tracks in the shared AppCache.audioItems list as RecyclerView rows, using a
 * highlighted layout for selected tracks. Each bind fills in the title, a clock-style duration and
 * a Kb or Mb size. It then loads the track's embedded cover art through Glide, either from a
 * per-track file in the cache directory or straight from the retriever's bytes. One
 * MediaMetadataRetriever, made in the constructor, is reused by every bind. Click and long-click
 * listeners receive the adapter itself, and recyclerView is set once the adapter is attached.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AudioListAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Created once in the constructor and shared by all binds; each bind points it at a new source
     * before reading art.
     */
    public MediaMetadataRetriever metadataRetriever;
    public View rootView;
    /**
     * Stays null until onAttachedToRecyclerView runs.
     */
    public RecyclerView recyclerView;

    public AudioListAdapter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.metadataRetriever = new MediaMetadataRetriever();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        AudioViewHolder audioViewHolder;
        // The view type comes from getItemViewType, where 1 means a selected item, so selected
        // rows inflate item_audio_selected_view.
        if (viewType == 1) {
            audioViewHolder = new AudioViewHolder(TextBuilder.inflate(parent, R.layout.item_audio_selected_view, parent, false));
        } else {
            audioViewHolder = new AudioViewHolder(TextBuilder.inflate(parent, R.layout.item_audio_view, parent, false));
        }

        return audioViewHolder;
    }

    @Override
    public int getItemCount() {
        // Reads the shared static list directly; the adapter keeps no copy of its own.
        return AppCache.audioItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Because selection decides the view type, a notified change to an item's selected flag
        // rebinds it with the other layout.
        if (AppCache.audioItems.get(position).selected) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AudioViewHolder holder = (AudioViewHolder) viewHolder;
        holder.titleView.setText(AppCache.audioItems.get(position).title);
        // The duration is in milliseconds. 3599000 ms is 59:59, so only durations longer than that
        // switch to HH:mm:ss.
        long duration = Long.valueOf(AppCache.audioItems.get(position).duration);
        DateFormat durationFormat = new SimpleDateFormat(duration > 3599000 ? "HH:mm:ss" : "mm:ss");
        // Formatting in UTC makes the millisecond count read as elapsed time: 125000 ms prints
        // 02:05, with no shift by the device's zone offset.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.durationView.setText(durationFormat.format(new Date(duration)));

        // The test uses whole kilobytes. For example, 500000 bytes is 488 Kb and shows as 488.28
        // Kb, while 1000000 bytes is 976 Kb and shows as 0.95 Mb.
        if ((AppCache.audioItems.get(position).size / 1024) < 922) {
            holder.sizeView.setText(String.format("%.2f Kb", (float) AppCache.audioItems.get(position).size / 1024));
        } else {
            holder.sizeView.setText(String.format("%.2f Mb", (float) AppCache.audioItems.get(position).size / 1048576));
        }

        try {
            // The returned path already ends in a separator, so cacheName is appended directly.
            String directory = ShareUtils.getCacheDirectory(context);
            DrawableRequestBuilder<?> requestBuilder;
            if (directory != null) {
                File data = new File(directory + AppCache.audioItems.get(position).cacheName);
                // Embedded artwork is extracted only when its cache file is missing. Later binds
                // reuse the file; one left empty by a track without art shows the error icon.
                if (!data.exists()) {
                    metadataRetriever.setDataSource(context, AppCache.audioItems.get(position).uri);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(data)) {
                        fileOutputStream.write(metadataRetriever.getEmbeddedPicture());
                    }
                }

                // override fixes the decode size at 75 by 75 pixels, and crossFade animates the
                // change from the placeholder.
                requestBuilder = Glide.with(context).load(data);
                requestBuilder.override(75, 75);
                requestBuilder.crossFade();
            } else {
                // Without a cache directory, the art bytes are read again on every bind and handed
                // straight to Glide.
                metadataRetriever.setDataSource(context, AppCache.audioItems.get(position).uri);
                requestBuilder = Glide.with(context).load(metadataRetriever.getEmbeddedPicture());
                requestBuilder.override(75, 75);
                requestBuilder.crossFade();
            }
            // The same icon is shown while loading and when Glide fails.
            requestBuilder.placeholder(R.drawable.ic_audiotrack);
            requestBuilder.error(R.drawable.ic_audiotrack);
            requestBuilder.into(holder.imageView);
        } catch (Exception ignored) {
        }

        // Listeners are replaced on every bind, so a reused row acts for its current position
        // rather than the one it last showed.
        holder.itemView.setOnClickListener(new AudioClickListener(this, position, holder));
        holder.itemView.setOnLongClickListener(new AudioLongClickListener(this));
    }

    /**
     * Clearing the drawable stops the previous track's art from showing on a reused row before the
     * new load finishes.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((AudioViewHolder) holder).imageView.setImageDrawable(null);
    }

    /**
     * Looks up the four child views once per inflated row; both layouts must provide the image,
     * title, size and duration_view ids.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView durationView;
        public ImageView imageView;
        public TextView titleView;
        public TextView sizeView;

        public AudioViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            durationView = (TextView) itemView.findViewById(R.id.duration_view);
        }
    }

}
