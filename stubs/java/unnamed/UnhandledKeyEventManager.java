// Stands in for androidx.core's package-private ViewCompat.UnhandledKeyEventManager (key events before API 28).
package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import asav.multishare.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/** Offers unhandled key events to the views' OnUnhandledKeyEventListenerCompat listeners, deepest first. */
public class UnhandledKeyEventManager {
    public static final WeakHashMap<View, String> viewNameMap = new WeakHashMap<>();
    public static boolean isAttached(View view) { return ViewCompat.isAttachedToWindow(view); }

    /** A view that consumes a key down captures that key code in the root's KeyTracker. */
    public static boolean dispatchUnhandled(View root, KeyEvent event) {
        View consumer = root == null ? null : findConsumer(root, event);
        KeyTracker tracker = consumer == null ? null : (KeyTracker) root.getTag(R.id.tag_unhandled_key_event_manager);
        if (tracker != null && tracker.capturedKeys != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            tracker.capturedKeys.put(event.getKeyCode(), new WeakReference<>(consumer));
        }
        return consumer != null;
    }

    private static View findConsumer(View view, KeyEvent event) {
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View consumer = findConsumer(((ViewGroup) view).getChildAt(i), event);
            if (consumer != null) return consumer;
        }
        return KeyTracker.dispatchToListeners(view, event) ? view : null;
    }

    /** Per-root state kept in the root view's tag: the last event and the captured keys. */
    public static class KeyTracker {
        public static final ArrayList<WeakReference<View>> trackedViews = new ArrayList<>();
        public WeakReference<KeyEvent> lastEvent;
        public SparseArray<WeakReference<View>> capturedKeys;

        public static boolean dispatchToListeners(View view, KeyEvent event) {
            ArrayList<?> listeners = (ArrayList<?>) view.getTag(R.id.tag_unhandled_key_listeners);
            for (int i = listeners == null ? -1 : listeners.size() - 1; i >= 0; i--) {
                if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(i)).onUnhandledKeyEvent(view, event)) return true;
            }
            return false;
        }
    }
}
