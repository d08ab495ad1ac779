/*
 * Plain holder for one video row: its MediaStore id, title, content URI, duration text, byte size
 * and MIME type, plus whether it is selected in the list.
 */
package unnamed;

import android.net.Uri;

/**
 * One video of the Explorer's video tab.
 */
public class VideoItem {

    public String id;
    public String title;
    public Uri uri;
    public String duration;
    public long size;
    public String mimeType;
    /**
     * Starts false; the constructor does not set it.
     */
    public boolean selected;

    public VideoItem(String id, String title, Uri uri, String duration, long size, String mimeType) {
        this.id = id;
        this.title = title;
        this.uri = uri;
        this.duration = duration;
        this.size = size;
        this.mimeType = mimeType;
    }
}
