package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class VideoListFragment extends Fragment {

	public ImageView notFoundView;

	public RecyclerView recyclerView;
	/**
	 * The adapter is static and shared by all instances. Each onCreateView replaces it.
	 */
	public static VideoAdapter adapter;
	public boolean loading = false,allLoaded = false;
	/**
	 * Each load appends at most 28 more videos.
	 */
	public int pageSize = 28;
	/**
	 * The cursor position the next page starts at; skipped rows are counted too.
	 */
	public int offset = 0;
	public ProgressBar loadingBar;
	public ProgressBar bottomLoadingBar;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		recyclerView = view.findViewById(R.id.recycler);
		loadingBar = view.findViewById(R.id.loading);
		bottomLoadingBar = view.findViewById(R.id.bottomLoading);

		notFoundView = view.findViewById(R.id.notFound);


		adapter=new VideoAdapter(getContext(),view);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);


		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can start loading more.
                if(dy<=0 )return;
                int visible = layoutManager.getChildCount();
                int count = layoutManager.getItemCount();
                int first = layoutManager.findFirstVisibleItemPosition();

				// Starts the next page when visible + first reaches count, unless a load is
				// running or everything is loaded.
				if(!loading && !allLoaded && visible+first >=count)
					new VideoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}

		});
		// The first page loads only when AppCache.videos is empty. Otherwise the cached items are
		// shown as they are.
		if(AppCache.videos.size()<1 && !loading)
			new VideoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



		return view;
	}



	/**
	 * Pages through MediaStore videos, newest first, and appends usable entries to
	 * AppCache.videos. The loading flag, the list and views are changed only in onPreExecute and
	 * onPostExecute.
	 */
	public class VideoLoadTask extends AsyncTask<Void, VideoItem, Void> {

	    public int previousCount = 0,currentCount = 0;
		public ArrayList<VideoItem> page = new ArrayList<>();
		public String sortOrder = MediaStore.Video.Media.DATE_ADDED+" DESC";

		@Override
		public Void doInBackground(Void... voids) {
			String[] projection = {
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.MIME_TYPE
			};



			Cursor cursor = null;
			try{
				cursor = getActivity().getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						projection,
						null,
						null,
						sortOrder);

				// Paging starts at the cursor row where the last page stopped. With offset 28 and
				// 100 rows, this pass reads positions 28 to 55.
				int previousSize = offset;
				int fetchTillCount = previousSize+pageSize;
				int collection = cursor.getCount();
				// When the page would reach the last row, reading runs to the end and allLoaded
				// stops later loads. With offset 28 and 40 rows, it reads 28 to 39.
				if(fetchTillCount < collection){
					collection = fetchTillCount;
				}else{
					allLoaded = true;
				}

				cursor.moveToPosition(previousSize);

				// moveToNext sits in the update clause, so every continue still advances the
				// cursor.
				for(int i = previousSize;i<collection;i++,cursor.moveToNext()){
					long videoId =  cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));

					ParcelFileDescriptor pfd = null;
					try
					{
						Uri onlineUri = ContentUris.withAppendedId(
								MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
								videoId
						);


						// Rows whose file cannot be opened, or whose descriptor is invalid, are
						// skipped. The descriptor is closed before skipping.
						pfd = getActivity().getContentResolver().openFileDescriptor(onlineUri, "r");
						if(pfd!=null){
							FileDescriptor fd = pfd.getFileDescriptor();
							if(fd==null || !fd.valid()){
								pfd.close();
								continue;
							}
						}else continue;

						// Uses DISPLAY_NAME, or TITLE when that is empty. If both are empty, it
						// uses "File" plus the row index, e.g. "File7".
						String videoName = cursor.getString(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)))?
								cursor.getColumnIndex(MediaStore.Video.Media.TITLE)
								:cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
						if(TextUtils.isEmpty(videoName)){
							videoName = "File"+i;
						}
						String videoDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
						long videoSize =  cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
						String videoType =  cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

						// Only rows with a duration, a size of at least 1 byte and a MIME type are
						// kept.
						if(!TextUtils.isEmpty(videoDuration) && videoSize>=1 && !TextUtils.isEmpty(videoType)){
							VideoItem videoItem = new VideoItem(videoId+"",videoName,onlineUri,videoDuration,videoSize,videoType);
							page.add(videoItem);
						}
						pfd.close();

					}
					catch (Exception e)
					{
						// A failure on one row is logged, its descriptor closed, and the loop
						// continues with the next row.
						e.printStackTrace();
						if (pfd != null) try { pfd.close(); } catch (Exception ignored) { }

					}
				}
				offset = collection;
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(cursor!=null)
					cursor.close();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			loading = false;
			// The task of a screen closed or turned meanwhile adds nothing; the new screen loads.
			if (getActivity() == null) return;
			AppCache.videos.addAll(page);


			bottomLoadingBar.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);

			if(AppCache.videos.size()>0){
				if(recyclerView.getVisibility()!=View.VISIBLE){
					recyclerView.setVisibility(View.VISIBLE);
				}
				if(notFoundView.getVisibility()!=View.GONE){
					notFoundView.setVisibility(View.GONE);
				}
			}else{
				if(recyclerView.getVisibility()!=View.GONE){
					recyclerView.setVisibility(View.GONE);
				}
				if(notFoundView.getVisibility()!=View.VISIBLE){
					notFoundView.setVisibility(View.VISIBLE);
				}
				// With no videos, the not-found view is shown and no adapter calls are made.
				return;
			}

			currentCount = AppCache.videos.size();
			// Calls adapter.notifyItemInserted for each index added since onPreExecute recorded previousCount.
			for(int i = previousCount; i < currentCount ;i++){
				adapter.notifyItemInserted(i);
			}

			// Scrolls only when at least two items were added. From 28, a count of 30 scrolls to
			// 28, while 29 does not.
			if(previousCount+1<currentCount){
				recyclerView.scrollToPosition(previousCount);
			}


		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Setting loading before the background work keeps the scroll listener from starting a
			// second load. The full-screen bar shows for the first page and the bottom bar for
			// later pages.
			loading = true;
			((AppCache.videos.size()<1)?loadingBar:bottomLoadingBar).setVisibility(View.VISIBLE);
			previousCount = AppCache.videos.size();
		}
	}


}
