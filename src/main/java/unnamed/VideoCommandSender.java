/*
 * Keeps the latest video playback speed, progress and completion state under a lock. Each progress
 * update queues a task on the shared executor with the old and new progress. sendCommand queues an
 * event to the web view on that same executor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class VideoCommandSender extends VideoController.Stub {
	public boolean completed;
	public int progress;
	public float speed;
	public final Object lock = new Object();
	public VideoCallback callback;
	public final AdWebView listener;
	public final float threshold;
	public boolean paused;

	public VideoCommandSender(AdWebView listener, float threshold) {
		this.listener = listener;
		this.threshold = threshold;
	}

	public void updateProgress(float speed, int progress, boolean completed) {
		int oldProgress;
		synchronized (lock) {
			this.speed = speed;
			this.completed = completed;
			// The old progress is read and replaced inside one lock, so each update's old value is
			// the one the previous update stored.
			oldProgress = this.progress;
			this.progress = progress;
		}
		AppContext.getExecutor().execute(new ProgressUpdateTask(this, oldProgress, progress));
	}

	public final void sendCommand(final String command, Map<String, String> params) {
		// The caller's map is copied, so adding "action" never changes it; a null map becomes an
		// empty one.
		params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
		params.put("action", command);
		final Map<String, String> params2 = params;
		// This runs on the shared executor, so sendCommand returns before sendEvent runs.
		AppContext.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				listener.sendEvent("pubVideoCmd", params2);
			}
		});
	}


}
