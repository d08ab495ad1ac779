// Stands in for the ads SDK's tracked web view entry.
package unnamed;

/** An ad web view and its tracking state. */
public class ViewToTrack {
    public AdWebView view;
    public Object state;
}
