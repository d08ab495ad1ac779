/*
 * Receives a batch of files from another device over plain socket requests to
 * ShareUtils.hotspotAddress. FileListTask fetches a JSON list from "/list", fills the shared
 * AppCache.items, records a history session with one database row per item, and then calls
 * startDownload. startDownload launches DownloadTask instances one after another, each fetching
 * "/file=<path>" with the session cookie captured from the list response. Each file is written
 * through MediaStore Downloads on Android Q and later, or to a file path on older versions. The
 * list must be loaded first, because every DownloadTask indexes AppCache.items and updates rows
 * keyed by historyId and each item's dbId.
 */
package asav.sharein.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;
import asav.sharein.home.Home;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppCache;
import unnamed.FileEntry;
import unnamed.FileListAdapter;
import unnamed.GpsUtils;
import unnamed.HttpExchange;
import unnamed.LocationSettingsClickListener;
import unnamed.MainActivity;
import unnamed.PermissionSheet;
import unnamed.RetryListRunnable;
import unnamed.ShareFileDatabase;
import unnamed.ShareFileItem;
import unnamed.ShareHistoryDatabase;
import unnamed.ShareSessionBean;
import unnamed.ShareUtils;
import unnamed.SharingUtils;
import unnamed.TextBuilder;

public class Downloader extends MainActivity {
	/**
	 * Incremented in each DownloadTask.onPreExecute and set back to 0 at the end of every
	 * FileListTask.onPostExecute.
	 */
	public static int startedCount;
	/**
	 * Counts only successful downloads, so it can stay below the item count after a run that had
	 * failures.
	 */
	public static int completedCount;
	public ProgressBar progressBar;
	public TextView percentView;
	public TextView totalFilesView;
	public TextView totalSizeView;
	public TextView requestStatusView;
	public TextView speedView;
	public LinearLayout downloadTotalLayout;
	public LinearLayout progressPercentLayout;
	public FrameLayout downloadListLayout;
	public FrameLayout requestFilesLayout;
	public FrameLayout downloadButton;
	public RecyclerView fileListView;
	public FileListAdapter fileAdapter;
	/**
	 * Sum of the listed sizes of all items; it is the denominator of the overall percent.
	 */
	public long totalBytes = 0L;
	/**
	 * Running total across all files, added to only when progress is reported or a file ends.
	 */
	public long downloadedBytes = 0L;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isActive;
	public int downloadPercent = 0;
	/**
	 * Static, so it survives across tasks; every file request sends it as the Cookie header.
	 */
	public static String sessionCookie = "";
	/**
	 * Timestamp folder shared by every file of one run, set in startDownload.
	 */
	public String downloadFolderName = "";
	/**
	 * Stays -1 until the session row is inserted; while it is -1, no per-file rows are created.
	 */
	public long historyId = -1L;

	@Override
	public void onBackPressed() {
		// Any item that did not succeed keeps completedCount below the size, so the dialog also
		// appears after a finished run with failures, e.g. 2 of 3 succeeded gives 2 < 3.
		if (Downloader.completedCount < AppCache.items.size()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this)
					.inflate(R.layout.dialog_sender_coonect_close, null);
			builder.setView(view);
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			Button quitBtn = (Button) view.findViewById(R.id.quit);
			Button notNowBtn = (Button) view.findViewById(R.id.notNow);
			quitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Downloader.this, Home.class);
					// NEW_TASK with CLEAR_TASK empties the back stack, so Home becomes the only
					// activity and this screen is finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					Downloader.this.startActivity(intent);
				}
			});
			// The dialog is not cancelable, so this button is the only way to close it without
			// leaving.
			notNowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return;
		}
		Intent intent = new Intent(this, Home.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this)
				.inflate(R.layout.activity_downloader, null, false);
		this.requestFilesLayout = (FrameLayout) contentView
				.findViewById(R.id.requestFilesView);
		this.downloadTotalLayout = (LinearLayout) contentView
				.findViewById(R.id.downloadTotalView);
		this.progressPercentLayout = (LinearLayout) contentView
				.findViewById(R.id.progressPercentView);
		this.downloadListLayout = (FrameLayout) contentView
				.findViewById(R.id.downloadListView);
		this.downloadButton = (FrameLayout) contentView
				.findViewById(R.id.downloadBtn);
		this.progressBar = (ProgressBar) contentView
				.findViewById(R.id.progressBar);
		this.percentView = (TextView) contentView
				.findViewById(R.id.percent);
		this.totalFilesView = (TextView) contentView
				.findViewById(R.id.totalFiles);
		this.totalSizeView = (TextView) contentView
				.findViewById(R.id.totalSize);
		this.requestStatusView = (TextView) contentView
				.findViewById(R.id.requestListStatus);
		this.speedView = (TextView) contentView
				.findViewById(R.id.speed);
		// The views are looked up on the inflated content before it is attached to the inherited
		// drawerLayout.
		this.drawerLayout.addView(contentView, 2);
		this.fileListView = (RecyclerView) contentView
				.findViewById(R.id.fileList);
		this.fileAdapter = new FileListAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		this.fileListView.setAdapter(this.fileAdapter);
		this.fileListView.setLayoutManager(layoutManager);
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The list request runs on the thread pool; downloading only starts from its
		// onPostExecute.
		new FileListTask(connectivityManager)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
		isActive = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = false;
	}

	/**
	 * Click entry for the download button; the View argument is not used.
	 */
	public void onStartDownLoad(View view) {
		startDownload();
	}

	public final void startDownload() {
		Date calendar = Calendar.getInstance().getTime();
		// HH gives 24-hour time, so a run at 14:07:09 ends its folder name in "_140709"; runs
		// within the same second share a folder.
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
		this.downloadFolderName = sdf.format(calendar);
		this.downloadButton.setVisibility(View.GONE);
		this.progressPercentLayout.setVisibility(View.VISIBLE);

		// Starts at index 0 with autoNext false, so each finished task launches the one for the
		// next index.
		new Downloader.DownloadTask(this, (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE), 0,
				this.downloadFolderName, false)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new Void[0]);
	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops a
	 * sibling such as "/d/xy" from matching the base "/d/x". Example: base "/d/x" with a name
	 * "../y" resolves to "/d/y", which does not start with "/d/x/", so the result is false.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * A negative existingRowId inserts a new row and returns insertFile's result, which callers
	 * store as the item's dbId. Otherwise the row with that ID is overwritten and the method
	 * returns the count of updated rows, not an id.
	 */
	public static long saveShareFile(Downloader downloader, long sessionId, ShareFileItem item,
			long existingRowId) {
		ShareFileDatabase fileDb = new ShareFileDatabase(downloader);
		if (existingRowId < 0) {
			// The session id is stored as text in the SHA_ID column.
			return fileDb.insertFile(item, sessionId + "");
		} else {
			String shaId = sessionId + "";
			SQLiteDatabase db = fileDb.getWritableDatabase();
			try {
				ContentValues cv = new ContentValues();
				cv.put("SHA_ID", shaId);
				cv.put("FILE_NAME", item.fileName);
				cv.put("FILE_PATH", item.filePath);
				cv.put("APP_PKG", item.appPkg);
				cv.put("INSTALL_PATH_URI", item.installPath);
				cv.put("SIZE", item.size);
				cv.put("IS_APP", item.isApp);
				cv.put("STATUS", item.status);
				// On update, CREATED_AT is replaced with the time of the update.
				cv.put("CREATED_AT", System.currentTimeMillis());
				return db.update("share_file_table", cv, "ID = ?",
						new String[]{existingRowId + ""});
			} finally {
				// The database is closed in finally, even when update throws.
				db.close();
			}
		}
	}

	/**
	 * One task downloads the single item at fileIndex and, in onPostExecute, may chain the task
	 * for the next index.
	 */
	public class DownloadTask extends AsyncTask<Void, Object, Boolean> {
		public Context context;
		public ConnectivityManager connectivityManager;
		public int fileIndex;
		public String folderName;
		public String filePath = "";
		/**
		 * Only a false value makes onPostExecute start the next task; with true the chain stops
		 * after this item.
		 */
		public boolean autoNext = false;

		public DownloadTask(Context context, ConnectivityManager connectivityManager,
				int fileIndex, String folderName, boolean autoNext) {
			this.context = context;
			this.connectivityManager = connectivityManager;
			this.fileIndex = fileIndex;
			this.folderName = folderName;
			this.autoNext = autoNext;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			Downloader.this.fileListView.smoothScrollToPosition(this.fileIndex);
			// onPreExecute runs on the UI thread, so this static counter is only changed there.
			Downloader.startedCount++;
		}

		@Override
		public Boolean doInBackground(Void... ignored) {
			// If the socket cannot be opened it stays null, and the method returns FALSE at the
			// null check further down.
			Socket socket = null;
			try {
				socket = SharingUtils.openSocketOnWifi(
						this.connectivityManager, ShareUtils.hotspotAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (socket != null) {
				OutputStream outputStream = null;
				try {
					long lastSpeed = 0L;
					String displayPathOverride = null;
					// For an item that carries a package name and whose remote path contains the
					// literal "<-!->", the package name is passed as the path override to both
					// path builders.
					if (!TextUtils.isEmpty(AppCache.items
							.get(fileIndex).appPkg)
							&& AppCache.items.get(fileIndex).path
							.contains("<-!->")) {
						displayPathOverride = AppCache.items
								.get(fileIndex).appPkg;
					}
					// Sends the same User-Agent as the list request, plus the cookie from that
					// request, so the sender can match the two.
					HttpExchange httpExchange = new HttpExchange(socket,
							"/file=" + AppCache.items
									.get(fileIndex).path);
					httpExchange.headers.put("User-Agent",
							"AsAvR783kgskdugy7seriut");
					httpExchange.headers.put("Cookie", Downloader.sessionCookie);
					InputStream fileInputStream = httpExchange
							.readResponse();
					// The per-file percent is computed against this length.
					long fileLength = httpExchange.contentLength;
					if (httpExchange.fileName.length() >= 0) {
						String fileName = httpExchange.fileName;
						File directory = null;
						try {
							// mkdirs' result is ignored; if building the path throws, directory
							// stays null.
							directory =
									new File(ShareUtils.buildDownloadPath(
											Downloader.this.getString(R.string.app_name),
											fileName, folderName, displayPathOverride));
							if (!directory.exists()) {
								directory.mkdirs();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						File file = directory;
						// From Q on, writing goes through MediaStore, so the directory check is
						// skipped. Before Q, a missing directory falls through to return FALSE.
						if ((file != null && file.exists()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							ShareFileItem item = AppCache.items
									.get(fileIndex);
							String separator = File.separator;
							// A readable location under the Downloads folder, kept on the item and
							// persisted with it.
							item.filePath = "Storage" +
									separator +
									Environment.DIRECTORY_DOWNLOADS +
									separator +
									Downloader.this.getString(R.string.app_name) +
									separator +
									ShareUtils.resolveSharedPath(
											fileName, folderName, displayPathOverride);
							// Rejects a sender-supplied name that resolves outside the directory.
							// The exception is caught below and the task returns FALSE.
							if (!Downloader.isInsideFolder(file, new File(file, fileName))) {
								throw new Exception("Invalid FileName!!!");
							}
							filePath = file.getAbsolutePath() + separator + fileName;
							AppCache.items
									.get(fileIndex).installPath = filePath;
							// On Q and later, a Downloads row is inserted with the relative path,
							// and installPath is replaced by the content URI string. Before Q, the
							// absolute path set above is kept and the file is opened directly.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								ContentValues contentValues = new ContentValues();
								contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
								contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
										Environment.DIRECTORY_DOWNLOADS +
												separator +
												Downloader.this.getString(R.string.app_name) +
												separator +
												ShareUtils.resolveSharedPath(
														fileName, folderName, displayPathOverride));
								Uri insertedUri = Downloader.this.getContentResolver().insert(
										MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
								outputStream = Downloader.this.getContentResolver().openOutputStream(insertedUri);
								AppCache.items
										.get(fileIndex).installPath = insertedUri.toString();
							} else {
								outputStream = new FileOutputStream(filePath);
							}
							// bytesReadSinceLast holds bytes not yet reported; totalBytesRead
							// holds bytes of this file already reported.
							byte[] buffer = new byte[4096];
							long lastTime = System.currentTimeMillis();
							long bytesReadSinceLast = 0L;
							long totalBytesRead = 0L;
							while (true) {
								int bytesRead = fileInputStream.read(buffer, 0, buffer.length);
								// At end of stream, unreported bytes are added to the overall
								// total. The file percent counts them too: for example, 9000
								// reported plus 1000 pending of a 10000-byte file gives 100. The
								// speed shown is the last measured one.
								if (bytesRead == -1) {
									downloadedBytes += bytesReadSinceLast;
									// An empty file or list counts as complete.
									downloadPercent = totalBytes > 0 ? (int) (downloadedBytes * 100L / totalBytes) : 100;
									int percent = fileLength > 0 ? (int) ((totalBytesRead + bytesReadSinceLast) * 100L / fileLength) : 100;
									String speed = SharingUtils.formatSpeed(lastSpeed);
									publishProgress(percent, speed);
									socket.close();
									// Applies only to a non-app item that names a package. Every
									// entry of any app item whose name matches this file's name,
									// ignoring case, is pointed at this file's installPath.
									if (!TextUtils.isEmpty(AppCache.items
											.get(fileIndex).appPkg) && !AppCache.items
											.get(fileIndex).isApp) {
										// point matching split entries of app items at the downloaded file
										for (int fileItem = 0; fileItem < AppCache.items.size(); fileItem++) {
											if (AppCache.items.get(fileItem).isApp) {
												for (int indexSize = 0; indexSize < AppCache.items
														.get(fileItem).entries.size(); indexSize++) {
													if (AppCache.items
															.get(fileItem).entries
															.get(indexSize).name
															.equalsIgnoreCase(AppCache.items
																	.get(fileIndex).fileName)) {
														AppCache.items
																.get(fileItem).entries
																.get(indexSize).path = AppCache.items
																.get(fileIndex).installPath;
													}
												}
											}
										}
									}
									return Boolean.TRUE;
								} else {
									outputStream.write(buffer, 0, bytesRead);
									bytesReadSinceLast += bytesRead;
									long now = System.currentTimeMillis();
									long timeAfterLastProbe = now - lastTime;
									// report progress and speed at most every 500 ms
									if (timeAfterLastProbe > 499L) {
										// The pending bytes are moved into both totals here and
										// reset below, so no byte is counted twice.
										downloadedBytes += bytesReadSinceLast;
										totalBytesRead += bytesReadSinceLast;
										downloadPercent = (int) (downloadedBytes * 100L / totalBytes);
										// Multiplying by 100 first keeps the integer result from
										// truncating to 0; for example, 250000 of 1000000 gives
										// 25.
										int percent = (int) (100L * totalBytesRead / fileLength);
										double timeInSeconds = timeAfterLastProbe;
										// The interval is in milliseconds, so 1,000,000 bytes over
										// 500 ms gives 2,000,000 bytes per second, rounded up.
										double bytesPerSecond = bytesReadSinceLast / (timeInSeconds / 1000.0);
										lastSpeed = (long) Math.ceil(bytesPerSecond);
										String speed = SharingUtils.formatSpeed(lastSpeed);
										publishProgress(percent, speed);
										lastTime = System.currentTimeMillis();
										bytesReadSinceLast = 0L;
									}
								}
							}
						}
						// Reached only when the directory check fails before Q.
						socket.close();
						return Boolean.FALSE;
					} else {
						throw new Exception("Invalid FileName!!!");
					}
				} catch (Exception e) {
					// Any failure, including a rejected file name, is logged and the method falls
					// through to return FALSE.
					Log.e("TAG", "doInBackground: ", e);
				} finally {
					// The stream is closed here on every path that opened it, including the
					// successful return.
					try {
						if (outputStream != null) {
							outputStream.close();
						}
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (socket == null) {
				return Boolean.FALSE;
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return Boolean.FALSE;
		}

		@Override
		public void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			Downloader.this.progressBar.setProgress(Downloader.this.downloadPercent);
			Downloader.this.percentView.setText("" + Downloader.this.downloadPercent);
			Downloader.this.speedView.setText((String) values[1]);
			AppCache.items
					.get(fileIndex).progress = (Integer) values[0];
			Downloader.this.fileAdapter.notifyItemChanged(fileIndex);
		}

		@Override
		public void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// Progress is cleared either way; status 1 marks success and -1 marks failure.
			AppCache.items
					.get(fileIndex).progress = 0;
			if (success == Boolean.TRUE) {
				AppCache.items
						.get(fileIndex).status = 1;
				Downloader.this.fileAdapter.notifyItemChanged(fileIndex);
				Downloader.completedCount++;
				TextView totalFilesView = Downloader.this.totalFilesView;
				StringBuilder prefix = TextBuilder.create("# ");
				prefix.append(Downloader.completedCount)
						.append("/")
						.append(AppCache.items.size());
				totalFilesView.setText(prefix.toString());
			} else {
				// Before Q, a failure after the path was chosen deletes the partial file and shows
				// a toast. Otherwise only the status changes.
				if (this.filePath.length() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					AppCache.items
							.get(fileIndex).status = -1;
					Downloader.this.fileAdapter.notifyItemChanged(fileIndex);
					new File(this.filePath).delete();
					Toast.makeText(this.context, "Failed", Toast.LENGTH_SHORT).show();
				} else {
					AppCache.items
							.get(fileIndex).status = -1;
					Downloader.this.fileAdapter.notifyItemChanged(fileIndex);
				}
			}
			ShareFileItem item = AppCache.items
					.get(fileIndex);
			// Rewrites the item's existing row so the final status and paths are persisted. The
			// returned count is not used.
			Downloader.saveShareFile(
					Downloader.this, Downloader.this.historyId, item, item.dbId);
			// The index is advanced even after a failure, so one bad file does not stop the
			// remaining files.
			fileIndex++;
			if (fileIndex < AppCache.items.size()) {
				if (!this.autoNext) {
					new Downloader.DownloadTask(Downloader.this,
							(ConnectivityManager) Downloader.this.getSystemService(Context.CONNECTIVITY_SERVICE),
							fileIndex, this.folderName, false)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[0]);
					return;
				}
				return;
			}
			// After the last item, a snackbar offers to turn location off, but only if it is still
			// on and the location settings were opened through PermissionSheet.
			if (GpsUtils.isGpsEnabled(Downloader.this) &&
					PermissionSheet.openedLocationSettings) {
				Snackbar snackbar =
						Snackbar.make(Downloader.this.downloadListLayout,
								Downloader.this.getString(R.string.disable_gps), Snackbar.LENGTH_LONG);
				snackbar.setAction(Downloader.this.getString(R.string.close_gps),
						new LocationSettingsClickListener(Downloader.this));
				snackbar.setActionTextColor(Downloader.this.getResources().getColor(R.color.colorPrimaryDark));
				snackbar.show();
			}
		}
	}

	/**
	 * Requests the file list, fills AppCache.items, stores the session and per-file rows, then
	 * either starts downloading or schedules a retry.
	 */
	public class FileListTask extends AsyncTask<Void, Void, String> {
		/**
		 * The count the sender reports in the response headers, checked later against the number
		 * of parsed entries.
		 */
		public int remoteCount = 0;
		public String remoteName;
		public String remotePic;
		public ConnectivityManager connectivityManager;

		public FileListTask(ConnectivityManager connectivityManager) {
			this.connectivityManager = connectivityManager;
		}

		/**
		 * Gives code that holds only the task access to the enclosing Downloader.
		 */
		public Downloader outer() {
			return Downloader.this;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The list is cleared before the request, so stale items from an earlier attempt are
			// not shown while it runs.
			AppCache.items.clear();
			Downloader.this.downloadTotalLayout.setVisibility(View.GONE);
			Downloader.this.downloadListLayout.setVisibility(View.GONE);
			Downloader.this.requestFilesLayout.setVisibility(View.VISIBLE);
			TextView requestStatusView = Downloader.this.requestStatusView;
			StringBuilder statusBuilder = TextBuilder.create("Requesting file list...\n\nConnecting: ");
			statusBuilder.append(ShareUtils.hotspotAddress);
			requestStatusView.setText(statusBuilder.toString());
		}

		@Override
		public String doInBackground(Void... ignored) {
			String response = null;
			Socket socket = null;
			try {
				socket = SharingUtils.openSocketOnWifi(this.connectivityManager, ShareUtils.hotspotAddress);
			} catch (IOException ignoredException) {
				ignoredException.printStackTrace();
			}
			if (socket != null) {
				try {
					HttpExchange exchange = new HttpExchange(socket, "/list");
					exchange.headers.put("Content-Type", "application/json");
					exchange.headers.put("User-Agent", "AsAvR783kgskdugy7seriut");
					// Identifies this receiver to the sender with its avatar and device name.
					String avatarBase64 = ShareUtils.getAvatar(Downloader.this);
					exchange.headers.put("Profile-Pic", avatarBase64);
					String deviceName = ShareUtils.getDeviceName(Downloader.this).trim();
					// A name shorter than 2 characters after trimming is replaced by "Android-"
					// followed by the current milliseconds.
					if (deviceName.length() < 2) {
						deviceName = "Android-" + System.currentTimeMillis();
					}
					exchange.headers.put("Device-Name", deviceName);
					InputStream inputStream = exchange.readResponse();
					this.remoteCount = exchange.fileCount;
					this.remoteName = exchange.deviceName;
					this.remotePic = exchange.profilePicUrl;
					// An empty cookie leaves the previous static value in place.
					if (!TextUtils.isEmpty(exchange.cookie)) {
						Downloader.sessionCookie = exchange.cookie;
					}
					// The whole body is collected as bytes and decoded once as UTF-8, so
					// multi-byte characters are not split.
					int readByte = inputStream.read();
					ByteArrayOutputStream inputBuilder = new ByteArrayOutputStream();
					while (readByte != -1) {
						inputBuilder.write(readByte);
						readByte = inputStream.read();
					}
					String jsonResponse = inputBuilder.toString("UTF-8");
					socket.close();
					// An empty body becomes null, and the parse in onPostExecute then takes the
					// error path.
					return jsonResponse.length() >= 1 ? jsonResponse : null;
				} catch (Exception e) {
					Log.e("TAG", "doInBackground: ", e);
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (socket == null) {
				return null;
			}
			try {
				socket.close();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onPostExecute(String jsonResponse) {
			super.onPostExecute(jsonResponse);
			try {
				// Each object must have name, path and size. is_app, multipart and app_pkg are
				// optional.
				JSONArray filesArray = new JSONArray(jsonResponse);
				AppCache.items.clear();
				Downloader.this.totalBytes = 0L;
				Downloader.this.requestFilesLayout.setVisibility(View.GONE);
				Downloader.this.downloadTotalLayout.setVisibility(View.VISIBLE);
				Downloader.this.downloadListLayout.setVisibility(View.VISIBLE);
				for (int index = 0; index < filesArray.length(); index++) {
					JSONObject fileObj = filesArray.getJSONObject(index);
					String fileName = fileObj.getString("name");
					String filePath = fileObj.getString("path");
					ShareFileItem item = new ShareFileItem(fileName, filePath, fileObj.getLong("size"));
					Downloader.this.totalBytes += item.size;
					if (fileObj.has("is_app")) {
						item.isApp = fileObj.getBoolean("is_app");
					}
					if (fileObj.has("multipart")) {
						item.isMultipart = fileObj.getBoolean("multipart");
						if (item.isMultipart) {
							// split_names and split_sizes are read as parallel arrays, so index i
							// of each describes one entry.
							JSONArray splitNames = fileObj.getJSONArray("split_names");
							JSONArray splitSizes = fileObj.getJSONArray("split_sizes");
							for (int splitIndex = 0; splitIndex < splitNames.length(); splitIndex++) {
								FileEntry entry = new FileEntry(splitNames.getString(splitIndex),
										splitSizes.getLong(splitIndex));
								item.entries.add(entry);
							}
						}
					}
					if (fileObj.has("app_pkg")) {
						item.appPkg = fileObj.getString("app_pkg");
					}
					AppCache.items.add(item);
				}
				ShareHistoryDatabase database = new ShareHistoryDatabase(Downloader.this);
				// txType "1" is stored for this session. Its count comes from the sender's header
				// rather than from the parsed list.
				ShareSessionBean session = new ShareSessionBean(-1);
				session.txType = "1";
				session.createdAt = System.currentTimeMillis();
				session.size = "" + Downloader.this.totalBytes;
				session.count = "" + this.remoteCount;
				session.deviceName = TextUtils.isEmpty(this.remoteName) ? "" : this.remoteName;
				session.profilePic = TextUtils.isEmpty(this.remotePic) ? "" : this.remotePic;
				Downloader.this.historyId = database.insertSession(session);
				// When insertSession returns -1, the loop condition fails at once and no file rows
				// are written, so each dbId keeps its default.
				for (int index1 = 0; index1 < AppCache.items.size() && -1L < Downloader.this.historyId; index1++) {
					ShareFileItem item = AppCache.items.get(index1);
					item.dbId = Downloader.saveShareFile(
							Downloader.this, Downloader.this.historyId, item, -1L);
				}
				Downloader.this.totalFilesView.setText("# 0/" + AppCache.items.size());
				Downloader.this.totalSizeView.setText(SharingUtils.formatSize(Downloader.this.totalBytes));
				Downloader.this.downloadButton.setVisibility(View.VISIBLE);
				// Downloading starts automatically only when the header count matches the parsed
				// count. Otherwise a RetryListRunnable is posted on this thread's looper after one
				// second.
				if (this.remoteCount == AppCache.items.size()) {
					Downloader.this.startDownload();
				} else {
					new Handler().postDelayed(new RetryListRunnable(this), 1000L);
				}
				Downloader.this.fileAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				// Any exception during parsing or storing returns the screen to the request view
				// with a connection error.
				Downloader.this.requestFilesLayout.setVisibility(View.VISIBLE);
				Downloader.this.downloadTotalLayout.setVisibility(View.GONE);
				Downloader.this.downloadListLayout.setVisibility(View.GONE);
				TextView requestStatusView = Downloader.this.requestStatusView;
				StringBuilder errorBuilder = TextBuilder.create("Unable to connect ");
				errorBuilder.append(ShareUtils.hotspotAddress);
				requestStatusView.setText(errorBuilder.toString());
				ex.printStackTrace();
			}
			// The counters are reset on both the success path and the error path.
			Downloader.startedCount = 0;
			Downloader.completedCount = 0;
		}
	}
}
