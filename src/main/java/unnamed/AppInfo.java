/*
 * Mutable public-field holder for one app's label, package name, icon, byte size and selection
 * state. The constructor sets only those; totalSize and the split name and size lists change only
 * through their public fields.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {


    public String label;
    public String packageName;
    public Drawable icon;
    public boolean selected;
    public long size;

    public long totalSize;
    public List<String> splitNames = new ArrayList<>();
    public List<Long> splitSizes = new ArrayList<>();

    /**
     * A new instance starts unselected, with no splits and totalSize at 0.
     */
    public AppInfo(String label, String packageName, Drawable icon, long size, String version) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = false;
        this.size = size;
    }

}
