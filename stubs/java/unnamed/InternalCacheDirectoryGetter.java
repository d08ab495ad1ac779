// Stands in for the cache directory getter inside Glide 3's InternalCacheDiskCacheFactory (an anonymous class there).
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/** The named folder in the app's internal cache directory. */
public class InternalCacheDirectoryGetter implements DiskLruCacheFactory.CacheDirectoryGetter {
    private final Context context;
    private final String name;

    public InternalCacheDirectoryGetter(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public File getCacheDirectory() {
        File cacheDirectory = context.getCacheDir();
        return cacheDirectory == null ? null : name == null ? cacheDirectory : new File(cacheDirectory, name);
    }
}
