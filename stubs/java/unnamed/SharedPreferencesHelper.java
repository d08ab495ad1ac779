// Stands in for the ads SDK's preference helper and its runner of callables.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/** The ads SDK's own preferences, and a runner for callables. */
public final class SharedPreferencesHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("admob", Context.MODE_PRIVATE);
    }

    public static <T> T evaluate(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
