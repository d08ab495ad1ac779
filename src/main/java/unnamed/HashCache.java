/*
 * Maps each Glide Key to the hex SHA-256 digest of the bytes its updateDiskCacheKey writes,
 * memoising results in a 1000-entry LruCache. The cache is locked only around get and put, so two
 * threads missing the same key may both hash it before one put replaces the other.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashCache {

    public final LruCache<Key, String> cache =
            new LruCache<Key, String>(1000);

    public String hashOf(Key key) {
        String cachedObject;
        synchronized (cache) {
            cachedObject = cache.get(key);
        }
        String safeKey = cachedObject;
        if (cachedObject == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

                key.updateDiskCacheKey(messageDigest);
                safeKey =
                        Util.sha256BytesToHex(messageDigest.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            synchronized (cache) {
                cache.put(key, safeKey);
            }
        }
        return safeKey;
    }
}
