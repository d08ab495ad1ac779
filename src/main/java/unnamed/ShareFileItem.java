/*
 * Turns the current selection in AppCache.transfers into the list of files a receiver can fetch,
 * and serializes that list as JSON. getAppList walks the selection rows and skips the category
 * headers. It makes one item per plain file, and for an app one item for the app plus one item per
 * split APK. getAppListJson calls getAppList and copies each item's fields into one JSON object.
 * The same item type also carries receiver-side fields (install path, status, progress, database
 * id) that these two methods leave unset.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One file of a transfer: a row of the receiver's list, of the history and of the sender's list.
 * path is the sender's "/file=" path; status is 0 queued, 1 done, -1 failed.
 */
public class ShareFileItem {

    public String fileName;
    public String path;
    public long size;
    public boolean isApp;
    public boolean isMultipart;
    public List<FileEntry> entries = new ArrayList<>();
    public String appPkg;
    public String installPath;
    public String filePath;
    public int status;
    public int progress;
    public long dbId;
    public String message;

    public ShareFileItem(String fileName, String path, long size) {
        this.fileName = fileName;
        this.path = path;
        this.size = size;
    }

    public String getSizeText() {
        return SharingUtils.formatSize(size);
    }

    /**
     * The sender's list, built from AppCache.transfers without the headers: a file as "<index>file";
     * an app as its package, followed by one row per split ("<package><-!-><split>").
     */
    public static ArrayList<ShareFileItem> getAppList() {
        ArrayList<ShareFileItem> list = new ArrayList<>();
        for (int i = 0; i < AppCache.transfers.size(); i++) {
            SelectionEntry entry = AppCache.transfers.get(i);
            // Header rows have a category that is an exact multiple of 10000, for example 10000 or
            // 50000; only item rows such as 10001 are listed.
            if (entry.category % 10000 == 0) {
                continue;
            }
            // Categories 50000 to 59999 are apps. Any other item gets the path "<i>file", where i
            // counts every transfer row, headers included. For example, in [header 10000, item
            // 10001, header 50000, app 50001] the file item's path is "1file".
            if (entry.category / 10000 != 5) {
                list.add(new ShareFileItem(entry.title, i + "file", entry.size));
                continue;
            }
            ShareFileItem app = new ShareFileItem(entry.title, entry.subtitle, entry.size);
            app.isApp = true;
            app.appPkg = entry.subtitle;
            // An app counts as multipart as soon as it has a single split name; entryNames and
            // entrySizes are read in parallel, so they need the same length.
            app.isMultipart = entry.entryNames.size() > 0;
            for (int j = 0; j < entry.entryNames.size(); j++) {
                app.entries.add(new FileEntry(entry.entryNames.get(j), entry.entrySizes.get(j)));
            }
            list.add(app);
            for (FileEntry split : app.entries) {
                // Split rows come right after their app and keep the app's package in appPkg, but
                // isApp stays false.
                ShareFileItem splitItem = new ShareFileItem(split.name, entry.subtitle + "<-!->" + split.name, split.size);
                splitItem.appPkg = entry.subtitle;
                list.add(splitItem);
            }
        }
        return list;
    }

    /**
     * getAppList() as the JSON array the receiver reads.
     */
    public static String getAppListJson() {
        JSONArray array = new JSONArray();
        try {
            for (ShareFileItem item : getAppList()) {
                JSONObject object = new JSONObject();
                object.put("name", item.fileName);
                object.put("path", item.path);
                object.put("size", item.size);
                // Both app rows and their split rows have appPkg set, so both get "is_app" and
                // "app_pkg". The split rows get is_app false.
                if (item.appPkg != null) {
                    object.put("is_app", item.isApp);
                    object.put("app_pkg", item.appPkg);
                }
                // Only the app row itself carries "multipart" and the parallel "split_names" and
                // "split_sizes" arrays; for an app without splits both arrays are empty.
                if (item.isApp) {
                    JSONArray names = new JSONArray();
                    JSONArray sizes = new JSONArray();
                    for (FileEntry split : item.entries) {
                        names.put(split.name);
                        sizes.put(split.size);
                    }
                    object.put("multipart", item.isMultipart);
                    object.put("split_names", names);
                    object.put("split_sizes", sizes);
                }
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
