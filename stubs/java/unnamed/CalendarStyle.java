// Stands in for Material's package-private datepicker CalendarStyle (R8 field names).
package unnamed;

/** Item styles: d other years, e selected years, f the current year. */
public class CalendarStyle {
    public final CalendarItemStyle d = new CalendarItemStyle(), e = new CalendarItemStyle(), f = new CalendarItemStyle();
}
