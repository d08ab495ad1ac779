// Stands in for Play services' IObjectWrapper and ObjectWrapper (com.google.android.gms.dynamic), one class here.
package unnamed;

import android.os.Binder;
import android.os.IBinder;

/** A Binder that carries one object across an in-process interface call. */
public class ObjectWrapper<T> extends Binder {
    public final T value;

    public ObjectWrapper(T value) {
        this.value = value;
    }

    public static Object unwrap(ObjectWrapper<?> wrapper) {
        return wrapper.value;
    }

    /** The interface side: turns a received Binder back into the wrapper. */
    public static abstract class Stub extends ObjectWrapper<Object> {
        public Stub() {
            super(null);
        }

        public static ObjectWrapper asInterface(IBinder binder) {
            return binder instanceof ObjectWrapper ? (ObjectWrapper) binder : null;
        }
    }
}
