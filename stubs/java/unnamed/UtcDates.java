// Stands in for Material's package-private datepicker UtcDates.
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/** Dates in UTC. */
public final class UtcDates {
    /** Today as a UTC calendar. */
    public static Calendar getTodayCalendar() { return Calendar.getInstance(TimeZone.getTimeZone("UTC")); }
}
