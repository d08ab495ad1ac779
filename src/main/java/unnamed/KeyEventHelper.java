/*
 * Emulates unhandled-key-event dispatch on Android versions below API 28. handleUnhandledKeyEvent
 * sends a key to the view that captured its key code, using a KeyTracker stored as a tag on the
 * view. dispatchUnhandledKeyEvent runs an Activity's, Dialog's or plain view's dispatch stages in
 * order before falling back to the callback. On API 28 and later the first method returns false
 * and the second calls the callback directly. Reflection lookups of the action bar's menu handler
 * and the dialog's key listener are cached in static fields and tried at most once per process.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import asav.multishare.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class KeyEventHelper {
    /**
     * Set to true after the first lookup attempt even when it fails, so a missing method is never
     * searched for again and onMenuKeyEventMethod stays null.
     */
    public static boolean menuMethodResolved;
    public static Method onMenuKeyEventMethod;
    /**
     * Works the same way for the dialog field: it is set after one attempt, and onKeyListenerField
     * stays null if the field was not found.
     */
    public static boolean keyListenerResolved;
    public static Field onKeyListenerField;

    public static boolean handleUnhandledKeyEvent(View v, KeyEvent event) {
        WeakHashMap<View, String> viewNames = UnhandledKeyEventManager.viewNameMap;
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        ArrayList<WeakReference<View>> trackedViews = UnhandledKeyEventManager.KeyTracker.trackedViews;
        // The tracker is created lazily and kept as a tag, so its state lasts as long as the view
        // does.
        UnhandledKeyEventManager.KeyTracker tracker =
                (UnhandledKeyEventManager.KeyTracker) v.getTag(R.id.tag_unhandled_key_event_manager);
        if (tracker == null) {
            tracker = new UnhandledKeyEventManager.KeyTracker();
            v.setTag(R.id.tag_unhandled_key_event_manager, tracker);
        }
        WeakReference<KeyEvent> lastEvent = tracker.lastEvent;
        // The same event is only handled once.
        if (lastEvent != null && lastEvent.get() == event) {
            return false;
        }
        // The event is held weakly, so the tracker never keeps a processed KeyEvent alive.
        tracker.lastEvent = new WeakReference<>(event);

        if (tracker.capturedKeys == null) {
            tracker.capturedKeys = new SparseArray<>();
        }
        SparseArray<WeakReference<View>> capturedKeys = tracker.capturedKeys;
        WeakReference<View> capturedView = null;
        // On key up, the capture for that key code is read and removed, so it ends with the key's
        // release. Other actions only read it. Example: if a view captured a key code, the down
        // event and the up event both reach it, and the next down returns false.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int index = capturedKeys.indexOfKey(event.getKeyCode());
            if (index >= 0) {
                capturedView = capturedKeys.valueAt(index);
                capturedKeys.removeAt(index);
            }
        }
        if (capturedView == null) {
            capturedView = capturedKeys.get(event.getKeyCode());
        }
        if (capturedView != null) {
            View view = capturedView.get();
            if (view != null && UnhandledKeyEventManager.isAttached(view)) {
                tracker.dispatchToListeners(view, event);
            }
            // Returns true even when the captured view was collected or detached, so the event
            // still counts as consumed.
            return true;
        }
        return false;
    }

    public interface KeyEventCallback {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    /**
     * Dispatches a key event through the activity, dialog or view behind {@code orig}, falling
     * back to {@code callback} when nothing else consumes it.
     *
     * @return {@code true} if the event was consumed
     */
    public static boolean dispatchUnhandledKeyEvent(
            KeyEventCallback callback,
            View viewWithRootScope,
            Window.Callback orig,
            KeyEvent event) {
        // A null callback returns false before the version check, on every API level.
        if (callback == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // API 28 and later handle the fallback dispatching themselves.
            return callback.dispatchKeyEvent(event);
        }
        // Each stage returns as soon as one consumes the event. The menu key goes through the
        // action bar, then the window's view hierarchy, then the unhandled-event manager on the
        // decor view, then KeyEvent.dispatch with the activity as receiver. The callback is not
        // consulted on this path.
        if (orig instanceof Activity) {
            Activity activity = (Activity) orig;
            activity.onUserInteraction();
            Window window = activity.getWindow();
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                final android.app.ActionBar ab = activity.getActionBar();
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && ab != null) {
                    // The action bar's menu key handler is looked up once by reflection.
                    if (!menuMethodResolved) {
                        try {
                            onMenuKeyEventMethod = ab.getClass().getMethod(
                                    "onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignored) {
                        }
                        menuMethodResolved = true;
                    }
                    boolean handled = false;
                    if (onMenuKeyEventMethod != null) {
                        try {
                            // If invocation fails, the exception is swallowed and handled stays
                            // false, so dispatch continues to the window.
                            handled = (Boolean) onMenuKeyEventMethod.invoke(ab, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                        }
                    }
                    if (handled) {
                        return true;
                    }
                }
            }
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            final View decor = window.getDecorView();

            // When decor is null, KeyEvent.dispatch gets no dispatcher state, so no long-press or
            // tracking state is kept across events.
            return UnhandledKeyEventManager.dispatchUnhandled(decor, event)
                    || event.dispatch(
                            activity,
                            decor != null
                                    ? decor.getKeyDispatcherState()
                                    : null,
                    activity);
        }

        if (orig instanceof Dialog) {
            Dialog dialog = (Dialog) orig;
            DialogInterface.OnKeyListener listener = null;
            // The dialog's key listener is private, so it is read by reflection.
            if (!keyListenerResolved) {
                try {
                    onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    onKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                keyListenerResolved = true;
            }
            if (onKeyListenerField != null) {
                try {
                    listener = (DialogInterface.OnKeyListener)
                            onKeyListenerField.get(dialog);
                } catch (IllegalAccessException ignored) {
                }
            }
            // The dialog's own key listener gets the first chance, before the window hierarchy and
            // the decor-level fallbacks.
            if (listener != null && listener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            Window window = dialog.getWindow();
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            final View decor = window.getDecorView();

            return UnhandledKeyEventManager.dispatchUnhandled(decor, event)
                    || event.dispatch(
                            dialog,
                            decor != null
                                    ? decor.getKeyDispatcherState()
                                    : null,
                    dialog);
        }

        // For anything that is neither an Activity nor a Dialog, unhandled dispatch runs from the
        // given view only if one was given, and the callback is the last resort.
        return (viewWithRootScope != null
                && UnhandledKeyEventManager.dispatchUnhandled(viewWithRootScope, event))
                || callback.dispatchKeyEvent(event);
    }

}
