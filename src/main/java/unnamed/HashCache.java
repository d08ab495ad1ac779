package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashCache {

    public final BoundedCache<CacheKey, String> cache =
            new BoundedCache<CacheKey, String>(1000);

    public String hashOf(CacheKey key) {
        String cachedObject;
        synchronized (cache) {
            cachedObject = cache.map.get(key);
        }
        String safeKey = cachedObject;
        if (cachedObject == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

                key.writeTo(messageDigest);
                safeKey =
                        HexUtils.toHex(messageDigest.digest());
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
