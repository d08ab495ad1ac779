/*
 * Holds a view, an optional activity and up to two view-tree listeners, and registers or
 * unregisters those listeners through AppContext helpers. attachListeners registers each non-null
 * listener on the view and, when an activity is set, with the activity too. The attached flag
 * makes repeated attach calls do nothing until detachListeners clears it. reset clears started and
 * then detaches.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class LayoutListenerAttacher {

    public final View view;
    public Activity activity;
    public boolean ready;
    public boolean started;
    public boolean attached;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public ViewTreeObserver.OnScrollChangedListener scrollListener;

    public LayoutListenerAttacher(Activity activity, View view, ViewTreeObserver.OnGlobalLayoutListener layoutListener, ViewTreeObserver.OnScrollChangedListener scrollListener) {
        this.activity = activity;
        this.view = view;
        this.layoutListener = layoutListener;
        this.scrollListener = scrollListener;
    }

    public final void attachListeners() {
        // Guards against registering the same listeners twice.
        if (!attached) {
            if (layoutListener != null) {
                if (activity != null)
                    AppContext.config().addGlobalLayoutListener(activity, layoutListener);
                AppContext.listenerHelper().addGlobalLayoutListener(view, layoutListener);
            }
            if (scrollListener != null) {
                if (activity != null)
                    AppContext.config().addScrollListener(activity, scrollListener);
                AppContext.listenerHelper().addScrollListener(view, scrollListener);
            }
            attached = true;
        }
    }

    /**
     * Without an activity this returns at once and attached stays as it was; otherwise removal
     * goes through the activity-level helpers only.
     */
    public final void detachListeners() {
        if (activity == null)
            return;
        if (attached) {
            if (layoutListener != null && activity != null)
                AppContext.activityHelper().removeLayoutListener(activity, layoutListener);
            if (scrollListener != null && activity != null)
                AppContext.config().removeScrollListener(activity, scrollListener);

            attached = false;
        }
    }

    /**
     * Clears started before detaching, so it is cleared even when detach returns early.
     */
    public void reset() {
        started = false;

        detachListeners();
    }
}
