/*
 * Backs a RecyclerView whose rows are the entries of the shared list AppCache.transfers, which it
 * reads on every call and also sorts. getItemViewType splits that list into category header rows
 * and item rows, onCreateViewHolder inflates a layout for each type, and onBindViewHolder fills in
 * titles, sizes and thumbnails. Images load through Glide, and audio album art is pulled out with
 * one shared MediaMetadataRetriever. Callers change AppCache.transfers and then call refreshList
 * or refreshSheetState, which rebind the rows and hide or reveal the bottom sheet depending on
 * whether the list is empty.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import asav.multishare.R;
import asav.sharein.expl.Explorer;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class FileSelectAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide requests, resource lookups and the retriever's data source; the constructor
     * stores an Explorer here.
     */
    public Context context;
    /**
     * refreshSheetState hides this sheet when the list empties and collapses it back into view
     * when entries return.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheet;
    /**
     * Created once in the constructor and reused by every audio row; each bind points it at that
     * row's uri before reading the picture.
     */
    public MediaMetadataRetriever retriever;

    @Override
    public int getItemViewType(int position) {
        // Categories are grouped in ranges of 10000; exact multiples are section headers.
        if (AppCache.transfers.get(position).category % 10000 == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * refreshSheetState gives it a 120 dp top margin when the list is empty.
     */
    public ViewPager viewPager;

    /**
     * One holder class serves both the header and the item layouts, so each layout must provide
     * the views that the bind code for its type touches.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail,delete;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public TextView sizeTextView;

        public ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
            titleTextView = itemView.findViewById(R.id.title);
            subTitleTextView = itemView.findViewById(R.id.subTitle);
            sizeTextView = itemView.findViewById(R.id.size);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, where 1 is a header and 0 is an item.
        if (viewType == 1) {
            return new ItemHolder(TextBuilder.inflate(parent, R.layout.item_select_header_view, parent, false));

        } else {
            return new ItemHolder(TextBuilder.inflate(parent, R.layout.item_select_content_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ItemHolder holder = (ItemHolder) holder1;
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {

            // Header rows put the category's item count in the subtitle and show its totalSize.
            holder.titleTextView.setText(AppCache.transfers.get(position).title);
            holder.subTitleTextView.setText(AppCache.transfers.get(position).count + "");

            // Sizes below 922 KB show in KB and larger ones in MB: 500000 bytes gives 488 and
            // shows "488.28 KB", while 944128 bytes gives 922 and shows "0.90 MB".
            if (AppCache.transfers.get(position).totalSize / 1024 < 922) {
                float x = AppCache.transfers.get(position).totalSize / 1024f;
                String s = String.format("%.2f KB", x);
                holder.sizeTextView.setText(s);
            } else {
                float x = AppCache.transfers.get(position).totalSize / (1024f * 1024f);
                String s = String.format("%.2f MB", x);
                holder.sizeTextView.setText(s);
            }

            // Only these five category values set a header icon.
            if (AppCache.transfers.get(position).category == 10000) {
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo));
            } else if (AppCache.transfers.get(position).category == 20000) {
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audiotrack));
            } else if (AppCache.transfers.get(position).category == 30000) {
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_movie));
            } else if (AppCache.transfers.get(position).category == 50000) {
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android));
            } else if (AppCache.transfers.get(position).category == 60000) {
                holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file));
            }

        } else {
            holder.titleTextView.setText(AppCache.transfers.get(position).title);
            holder.subTitleTextView.setText(AppCache.transfers.get(position).subtitle);

            // Uses the same 922 KB switch as the header, applied to this single entry's size.
            if (AppCache.transfers.get(position).size / 1024 < 922) {
                float x = AppCache.transfers.get(position).size / 1024f;
                String s = String.format("%.2f KB", x);
                holder.sizeTextView.setText(s);
            } else {
                float x = AppCache.transfers.get(position).size / (1024f * 1024f);
                String s = String.format("%.2f MB", x);
                holder.sizeTextView.setText(s);
            }

            // A new listener is set on every bind, so a recycled row never keeps the position of
            // the item it showed earlier.
            holder.delete.setOnClickListener(new DeleteClickListener(FileSelectAdapter.this, position));

            // The ranges are tested in ascending order, and each test only bounds the key from
            // above, so the first range whose upper end exceeds the key wins: 25003 gives 15003 in
            // the first test and 5003 in the second, so it takes the audio branch.
            int key = AppCache.transfers.get(position).category;

            if (key - 10000 < 10000) {
                // Images load at 150x150 behind a grey placeholder.
                DrawableRequestBuilder<?> requestBuilder = Glide.with(context).load(AppCache.transfers.get(position).uri);
                requestBuilder.override(150, 150);
                requestBuilder.placeholder(R.color.grey2);
                requestBuilder.into(holder.thumbnail);
            } else if (key - 20000 < 10000) {
                // Album art is cached as a file named after the AppCache.audioItems entry at listIndex.
                // It is extracted on the first bind and reused afterwards. Any exception in this
                // block shows the audio icon instead.
                try {
                    DrawableRequestBuilder<?> requestBuilder;
                    String path = ShareUtils.getCacheDirectory(context);
                    if (path != null) {
                        File imageFile = new File(path + AppCache.audioItems.get(AppCache.transfers.get(position).listIndex).cacheName);

                        if (imageFile.exists()) {
                            Log.d("TAG", "onBindViewHolder: EXIST");
                        } else {
                            retriever.setDataSource(context, AppCache.transfers.get(position).uri);

                            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                                fileOutputStream.write(retriever.getEmbeddedPicture());
                            }
                            Log.d("TAG", "onBindViewHolder: NOT EXIST");
                        }

                        requestBuilder = Glide.with(context).load(imageFile);
                        requestBuilder.override(75, 75);
                        requestBuilder.crossFade();
                    } else {
                        // With no cache directory, the embedded picture is read again on every
                        // bind and its bytes go to Glide directly.
                        Log.d("TAG", "onBindViewHolder: PATH NULL");
                        retriever.setDataSource(context, AppCache.transfers.get(position).uri);
                        requestBuilder = Glide.with(context).load(retriever.getEmbeddedPicture());
                        requestBuilder.override(75, 75);
                        requestBuilder.crossFade();
                    }
                    // The placeholder and the error image are both the audio icon, so a Glide
                    // failure looks the same as a caught exception.
                    requestBuilder.placeholder(R.drawable.ic_audiotrack);
                    requestBuilder.error(R.drawable.ic_audiotrack);
                    requestBuilder.into(holder.thumbnail);
                } catch (Exception ignored) {
                    // A reused row must not keep the image of the item it showed before.
                    Glide.clear(holder.thumbnail);
                    holder.thumbnail.setImageResource(R.drawable.ic_audiotrack);
                }

            } else if (key - 30000 < 10000) {
                DrawableRequestBuilder<?> requestBuilder = Glide.with(context).load(AppCache.transfers.get(position).uri);
                // Video frames load at 170x90, and a preview at a tenth of that size is shown
                // first.
                requestBuilder.override(170, 90);
                requestBuilder.crossFade();
                requestBuilder.thumbnail(0.1f);
                requestBuilder.placeholder(R.color.grey2);
                requestBuilder.into(holder.thumbnail);
            } else if (key - 50000 < 10000) {
                // App rows show the drawable stored on the entry, and any exception falls back to
                // the generic application icon.
                try {
                    holder.thumbnail.setImageDrawable(AppCache.transfers.get(position).icon);
                } catch (Exception e) {
                    holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_application));
                }
            } else {
                DrawableRequestBuilder<?> requestBuilder;
                // Keys in the 60000 range choose an icon from the subtitle, read as a MIME type,
                // and any higher key gets the blank icon.
                if (key - 60000 < 10000) {
                    String mime = AppCache.transfers.get(position).subtitle;
                    int icon;
                    // The tests run in order, so a subtitle that holds both "pdf" and "zip" gets
                    // the PDF icon; only this first test ignores case.
                    if (mime.toLowerCase().contains("pdf")) {
                        icon = R.drawable.pdf;
                        requestBuilder = Glide.with(context).load(icon);
                    } else if (mime.contains("csv")) {
                        icon = R.drawable.csv;
                        requestBuilder = Glide.with(context).load(icon);
                    } else if (mime.contains("plain")) {
                        icon = R.drawable.txt;
                        requestBuilder = Glide.with(context).load(icon);
                    } else if (mime.contains("xls") || mime.contains("excel")) {
                        icon = R.drawable.xls;
                        requestBuilder = Glide.with(context).load(icon);
                    } else if (mime.contains("zip") || mime.contains(".rar")) {
                        icon = R.drawable.zip;
                        requestBuilder = Glide.with(context).load(icon);
                    } else {
                        icon = R.drawable.blank;
                        requestBuilder = Glide.with(context).load(icon);
                    }
                } else {
                    requestBuilder = Glide.with(context).load(R.drawable.blank);
                }
                // A resource that fails to load also shows the blank icon.
                requestBuilder.error(R.drawable.blank);
                requestBuilder.into(holder.thumbnail);
            }
        }
    }

    public FileSelectAdapter(Explorer context, BottomSheetBehavior<FrameLayout> bottomSheet, ViewPager viewPager) {
        this.context = context;
        this.bottomSheet = bottomSheet;
        this.viewPager = viewPager;

        retriever = new MediaMetadataRetriever();
    }

    @Override
    public int getItemCount() {
        return AppCache.transfers.size();
    }

    /**
     * Sorts the selection by id, so each category header comes before its items, then refreshes.
     */
    public void refreshList() {
        // Uses the entries' natural ordering, and the rebind inside refreshSheetState then shows
        // the new order.
        Collections.sort(AppCache.transfers);
        refreshSheetState();
    }

    public void refreshSheetState() {
        // Rebinds every row, so positions captured by the delete listeners are set again after a
        // sort or removal.
        notifyDataSetChanged();

        Log.d("TAG", "notifyAdapterDataSetChanged: ");

        // An empty list makes the sheet hideable and hides it, and pushes the pager down 120 dp.
        if (AppCache.transfers.size() < 1) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            marginLayoutParams.setMargins(0, ShareUtils.dpToPx(120, context), 0, 0);
            viewPager.setLayoutParams(marginLayoutParams);

            bottomSheet.setHideable(true);
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            // With entries present, only a hidden sheet is changed, to collapsed; an expanded or
            // collapsed sheet keeps its state.
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }
}
