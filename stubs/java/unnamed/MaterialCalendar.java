// Stands in for Material's package-private datepicker MaterialCalendar: the fields YearGridAdapter reads (R8 names).
package unnamed;

import java.util.Collection;
import java.util.Collections;

/** A calendar: Y its constraints, X its date selector, b0 its style. */
public class MaterialCalendar<S> {
    public final Constraints Y = new Constraints();
    public final Selector X = new Selector();
    public final CalendarStyle b0 = new CalendarStyle();

    /** CalendarConstraints: b is the first month, f the number of years. */
    public static class Constraints {
        public final Month b = new Month();
        public int f;
    }

    /** Month: e is its year. */
    public static class Month {
        public int e;
    }

    /** DateSelector: e() gives the selected days in UTC milliseconds. */
    public static class Selector {
        public Collection<Long> e() { return Collections.emptyList(); }
    }
}
