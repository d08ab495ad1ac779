package unnamed;

import java.util.Comparator;

/**
 * Orders the app list by label, ignoring case.
 */
public class AppNameComparator implements Comparator<AppInfo> {

    public AppNameComparator(AppListFragment.LoadAppsTask task) {
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a.label, b.label);
    }
}
