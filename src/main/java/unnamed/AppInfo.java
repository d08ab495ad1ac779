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

    public long installTime;
    public List<String> tags = new ArrayList<>();
    public List<Long> history = new ArrayList<>();

    /**
     * A new instance starts unselected, with empty tags and history and installTime at 0.
     */
    public AppInfo(String label, String packageName, Drawable icon, long size, String version) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = false;
        this.size = size;
    }

}
