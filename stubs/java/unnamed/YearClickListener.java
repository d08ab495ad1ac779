// Stands in for Material's YearGridAdapter click listener; the stand-in calendar has no month to move to.
package unnamed;

import android.view.View;

/** The click on a year of a YearAdapter. */
public class YearClickListener implements View.OnClickListener {
    public YearClickListener(YearAdapter adapter, int year) {}
    @Override
    public void onClick(View view) {}
}
