// Stands in for Material's package-private datepicker CalendarItemStyle; it applies no styling.
package unnamed;

import android.widget.TextView;

/** Styles a calendar item. */
public class CalendarItemStyle {
    public void styleItem(TextView item) {}
}
