// Stands in for Material's datepicker MaterialCalendar: the package-private members YearGridAdapter reads.
package unnamed;

import java.util.Collection;
import java.util.Collections;

/** A calendar: its constraints, its date selector and its style. */
public class MaterialCalendar<S> {
    private final CalendarConstraints calendarConstraints = new CalendarConstraints();
    private final DateSelector dateSelector = new DateSelector();
    private final CalendarStyle calendarStyle = new CalendarStyle();

    public CalendarConstraints getCalendarConstraints() { return calendarConstraints; }
    public DateSelector getDateSelector() { return dateSelector; }
    public CalendarStyle getCalendarStyle() { return calendarStyle; }

    /** CalendarConstraints: the first month and the number of years. */
    public static class CalendarConstraints {
        private final Month start = new Month();
        private int yearSpan;

        public Month getStart() { return start; }
        public int getYearSpan() { return yearSpan; }
    }

    /** Month: its year. */
    public static class Month {
        public int year;
    }

    /** DateSelector: the selected days in UTC milliseconds. */
    public static class DateSelector {
        public Collection<Long> getSelectedDays() { return Collections.emptyList(); }
    }
}
