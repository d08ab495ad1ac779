package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the selection: a category header (category % 10000 == 0, with count and totalSize)
 * or a selected item (category = base + running count of its category). Rows are equal when their
 * category is.
 */
public class SelectionEntry implements Comparable<SelectionEntry> {

    public int category;
    public long size;
    public String title;
    public int listIndex;
    public String subtitle;
    public Uri uri;
    public Drawable icon;
    public int count;
    public long totalSize;
    public List<String> entryNames = new ArrayList<>();
    public List<Long> entrySizes = new ArrayList<>();

    public SelectionEntry(int category, long size, String title, int listIndex) {
        this.category = category;
        this.size = size;
        this.title = title;
        this.listIndex = listIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectionEntry && ((SelectionEntry) o).category == category;
    }

    @Override
    public int hashCode() {
        return category;
    }

    @Override
    public int compareTo(SelectionEntry o) {
        return Integer.compare(category, o.category);
    }
}
