// Stands in for Material's package-private datepicker CalendarStyle.
package unnamed;

/** Item styles of the years: other years, selected years and the current year. */
public class CalendarStyle {
    public final CalendarItemStyle year = new CalendarItemStyle(), selectedYear = new CalendarItemStyle(), todayYear = new CalendarItemStyle();
}
