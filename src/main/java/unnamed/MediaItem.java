package unnamed;

import android.net.Uri;

/**
 * One photo, audio or document of an Explorer tab.
 */
public class MediaItem {

    public String title;
    public String name;
    public String cacheName;
    public String path;
    public Uri uri;
    public String duration;
    public long size;
    public boolean selected;
}
