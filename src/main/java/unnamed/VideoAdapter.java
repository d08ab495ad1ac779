/*
 * Lists the cached videos in a RecyclerView, using a separate layout for selected items. Each bind
 * fills title, duration and size text and loads a thumbnail through Glide. Clicks go to a new
 * SelectClickListener built from this adapter, the attached RecyclerView and the root view, which
 * is why onAttachedToRecyclerView stores the view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public View rootView;
    public Context context;

    @Override
    public int getItemViewType(int index)
    {
        // View type 1 marks a selected video and 0 an unselected one; onCreateViewHolder maps
        // these to the two layouts.
        if(AppCache.videos.get(index).selected)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == 1)
        {
            return new VideoViewHolder(TextBuilder.inflate(viewGroup, R.layout.item_video_selected_view, viewGroup, false));
        }
        return new VideoViewHolder(TextBuilder.inflate(viewGroup, R.layout.item_video_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, final int position) {
        videoViewHolder.titleView.setText(AppCache.videos.get(position).title);
        // Duration is parsed as milliseconds and formatted as a UTC time from the epoch, so the
        // clock reading equals the length: 125000 gives "02:05".
        Date date = new Date(Long.valueOf(AppCache.videos.get(position).duration));
        // Lengths over 3599000 ms add hours: 3600000 gives "01:00:00", while 3599000 stays
        // "59:59".
        SimpleDateFormat durationFormat = new SimpleDateFormat(Long.valueOf(AppCache.videos.get(position).duration) > 3599000 ? "HH:mm:ss" : "mm:ss");
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        videoViewHolder.durationView.setText(durationFormat.format(date));
        // Below 922 KB the size shows in kilobytes, otherwise in megabytes: 2097152 bytes is 2048
        // KB, so it prints "2.00 Mb".
        videoViewHolder.sizeView.setText(AppCache.videos.get(position).size / 1024 <922 ? String.format("%.2f Kb", (float)AppCache.videos.get(position).size/1024) : String.format("%.2f Mb", (float)AppCache.videos.get(position).size/(1024*1024)));
        // Loads a 170 by 90 thumbnail fitted inside the view, showing a tenth-size preview first
        // and a grey placeholder until then.
        DrawableRequestBuilder<?> request = Glide.with(context).load(AppCache.videos.get(position).uri);
        request.override(170, 90);
        request.fitCenter();
        request.thumbnail(0.1f);
        request.placeholder(R.color.grey2);
        request.into(videoViewHolder.thumbnail);
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  new SelectClickListener(VideoAdapter.this, recyclerView, rootView, videoViewHolder.thumbnail, position, 30000).onClick(v);
            }
        });
        videoViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops the parent from intercepting this touch and consumes the long press.
                v.getParent().requestDisallowInterceptTouchEvent (true);
                return true;
            }
        });
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        // Clears the drawable so a reused holder does not briefly show the previous video's
        // thumbnail.
        holder.thumbnail.setImageDrawable(null);
    }

    //ViewHolder class
    public class VideoViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView durationView;
        public TextView sizeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(R.id.size);
            durationView = itemView.findViewById(R.id.duration_view);
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return AppCache.videos.size();
    }

    /**
     * Null until the adapter is attached; the click listener reads it when an item is tapped.
     */
    public RecyclerView recyclerView;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public VideoAdapter(Context context, View rootView)
    {
        this.context = context;
        this.rootView = rootView;
    }

}
