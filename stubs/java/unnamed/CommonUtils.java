// Stands in for the ads SDK's utility class that AdWebView.getCommonUtils() returns (not the app's server helpers).
package unnamed;

/** Ads utilities. */
public class CommonUtils {
    /** Returns the base URL that ad HTML loads with; the stand-in keeps it as given. */
    public String toBaseUrl(String url) { return url; }
}
