// Stands in for the ads SDK's tracking state of a web view.
package unnamed;

/** Whether a tracked view was flagged. */
public class TrackedViewState {
    public boolean flagged;
}
