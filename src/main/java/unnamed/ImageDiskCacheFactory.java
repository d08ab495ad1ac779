/*
 * Builds a Glide disk LRU cache in the app's internal cache directory, capped at 262144000 bytes
 * (250 MiB).
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

public final class ImageDiskCacheFactory extends DiskLruCacheFactory {
  public ImageDiskCacheFactory(Context context) {
    super(new InternalCacheDirectoryGetter(context, "image_manager_disk_cache"), 262144000);
  }
}
