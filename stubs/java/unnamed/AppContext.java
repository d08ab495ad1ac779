// Stands in for the ads SDK's static service locator.
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

/** Shared ads services: executor, utilities, the tracked-view registry and view-tree listener helpers. */
public final class AppContext {
    private static final AppContext helper = new AppContext();
    private static final TrackedViewRegistry viewRegistry = new TrackedViewRegistry();
    private static final CommonUtils utils = new CommonUtils();
    public static TrackedViewRegistry getViewRegistry() { return viewRegistry; }
    public static Executor getExecutor() { return AsyncTask.THREAD_POOL_EXECUTOR; }
    public static CommonUtils getUtils() { return utils; }
    public static AppContext config() { return helper; }
    public static AppContext listenerHelper() { return helper; }
    public static AppContext activityHelper() { return helper; }

    private static ViewTreeObserver observer(Activity activity) {
        return activity.getWindow().getDecorView().getViewTreeObserver();
    }

    public void addGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer(activity).addOnGlobalLayoutListener(listener);
    }

    public void addGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void addScrollListener(Activity activity, ViewTreeObserver.OnScrollChangedListener listener) {
        observer(activity).addOnScrollChangedListener(listener);
    }

    public void addScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
        view.getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    public void removeScrollListener(Activity activity, ViewTreeObserver.OnScrollChangedListener listener) {
        observer(activity).removeOnScrollChangedListener(listener);
    }

    public void removeLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer(activity).removeOnGlobalLayoutListener(listener);
    }
}
