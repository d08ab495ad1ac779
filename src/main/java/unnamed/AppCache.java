/*
 * Holds app-wide lists as static final ArrayLists, so every screen works on the same instances.
 * The references never change, but their contents do, and ArrayList has no synchronization of its
 * own, so callers on different threads must coordinate. It also holds byte-array keys as public
 * static fields.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Lists shared by the screens: the Explorer tabs, the selection (the bottom sheet, also the list
 * the sender serves) and the receiver's file list.
 */
public class AppCache {

    /**
     * The current selection, kept in insertion order.
     */
    public static final ArrayList<SelectionEntry> transfers = new ArrayList<>();
    public static final ArrayList<MediaItem> imageItems = new ArrayList<>();
    public static final ArrayList<MediaItem> audioItems = new ArrayList<>();
    public static final ArrayList<VideoItem> videos = new ArrayList<>();
    public static final ArrayList<AppInfo> apps = new ArrayList<>();
    public static final ArrayList<MediaItem> documentItems = new ArrayList<>();
    /**
     * Typed as Object, so readers must cast the entries.
     */
    public static final ArrayList<Object> fileItems = new ArrayList<>();
    public static final ArrayList<Object> contactItems = new ArrayList<>();
    /**
     * AppInstallerActivity looks entries up by its INDEX extra, so indices must stay stable while
     * that screen runs.
     */
    public static final ArrayList<ShareFileItem> items = new ArrayList<>();

    /**
     * These arrays are neither final nor copied, so a change made by any code is seen by every
     * reader.
     */
    public static byte[] boardKey = new byte[]{98, 111, 97, 114, 100};
    public static byte[] brandKey = new byte[]{98, 114, 97, 110, 100};
    public static byte[] placeholderKey = new byte[]{98, 111, 111, 116, 108, 111, 97, 100, 101, 114};
    public static byte[] deviceKey = new byte[]{100, 101, 118, 105, 99, 101};
    public static byte[] displayKey = new byte[]{100, 105, 115, 112, 108, 97, 121};
    public static byte[] hostKey = new byte[]{104, 111, 115, 116};
    public static byte[] idKey = new byte[]{105, 100};
    public static byte[] buildIdKey = new byte[]{98, 117, 105, 108, 100, 95, 105, 100};
    public static byte[] productKey = new byte[]{112, 114, 111, 100, 117, 99, 116};
    public static byte[] tagsKey = new byte[]{116, 97, 103, 115};
    public static byte[] typeKey = new byte[]{116, 121, 112, 101};
    public static byte[] userKey = new byte[]{117, 115, 101, 114};
    public static byte[] androidIdKey = new byte[]{97, 110, 100, 114, 111, 105, 100, 95, 105, 100};
    public static byte[] releaseKey = new byte[]{114, 101, 108, 101, 97, 115, 101};
    public static byte[] sdkKey = new byte[]{115, 100, 107};
    public static byte[] fbKey = new byte[]{102, 98, 95, 105, 100};
}
