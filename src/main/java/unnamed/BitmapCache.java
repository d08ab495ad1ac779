/*
 * Holds bitmaps keyed by integer in a concurrent map, next to an atomic counter, so threads can
 * share both without extra locking.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class BitmapCache {


	public Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();
	public AtomicInteger counter = new AtomicInteger(0);

}
