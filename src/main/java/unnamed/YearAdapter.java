package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * An {@link RecyclerView.Adapter Adapter} that shows one year per item
 * and handles click events on each year.
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    public final MaterialCalendar<?> calendar;

    public YearAdapter(MaterialCalendar<?> calendar) {
        this.calendar = calendar;
    }

    /**
     * Converts the provided year to its position in the list.
     */
    public int toYearIndex(int year) {
        return year - this.calendar.getCalendarConstraints().getStart().year;
    }

    @Override
    public int getItemCount() {
        // The count is the year span, with positions counted from the year of the first month.
        return calendar.getCalendarConstraints().getYearSpan();
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = (TextView) TextBuilder.inflate(parent, R.layout.mtrl_calendar_year, parent, false);
        return new YearViewHolder(item);
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        // This is the inverse of toYearIndex. With a base of 1900, position 124 is 2024.
        int year = calendar.getCalendarConstraints().getStart().year + position;
        String yearText = holder.yearText.getContext().getString(R.string.mtrl_picker_navigate_to_year_description);

        holder.yearText.setText(String.format(Locale.getDefault(), "%d", year));
        holder.yearText.setContentDescription(String.format(yearText, year));

        CalendarStyle style = calendar.getCalendarStyle();
        Calendar today = UtcDates.getTodayCalendar();

        // The current year uses style.todayYear and other years use style.year.
        CalendarItemStyle item = today.get(Calendar.YEAR) == year ? style.todayYear : style.year;

        // today is reused as scratch space here. A year containing any selected day
        // takes style.selectedYear, which overrides the current-year style.
        for (Long day : calendar.getDateSelector().getSelectedDays()) {
            today.setTimeInMillis(day);
            if (today.get(Calendar.YEAR) == year) {
                item = style.selectedYear;
            }
        }
        item.styleItem(holder.yearText);

        // A new listener is set on each bind, so a recycled view reports the year it now shows.
        holder.yearText.setOnClickListener(new YearClickListener(this, year));
    }

    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public final TextView yearText;

        public YearViewHolder(TextView itemView) {
            super(itemView);
            yearText = itemView;
        }
    }
}
