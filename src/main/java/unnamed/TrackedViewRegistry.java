package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A list of {@link ViewToTrack}s.
 */
@ParametersAreNonnullByDefault
public class TrackedViewRegistry implements Iterable<ViewToTrack> {

    public final List<ViewToTrack> views = new LinkedList<>();

    /**
     * Sets the flag of the entry corresponding to a provided view.
     *
     * @param view view to mark
     * @return {@code true} if view was registered, {@code false} otherwise
     */
    public boolean markFlagged(AdWebView view) {
        // The entry's state must be a TrackedViewState, or the cast throws.
        ViewToTrack viewToTrack = findEntry(view);
        if (viewToTrack != null) {
            ((TrackedViewState) viewToTrack.state).flagged = true;
            return true;
        }
        return false;
    }

    /**
     * Searches AppContext.getViewRegistry() and matches by reference. Returns null when no entry
     * holds the view.
     */
    public final ViewToTrack findEntry(AdWebView view) {
        for (ViewToTrack viewToTrack : AppContext.getViewRegistry()) {
            if (viewToTrack.view == view) {
                return viewToTrack;
            }
        }
        return null;
    }

    @Override
    public Iterator<ViewToTrack> iterator() {
        return views.iterator();
    }
}
