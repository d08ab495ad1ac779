// Stands in for the ads SDK's ad response.
package unnamed;

/** An ad server response: its status, base URL and HTML. */
public class AdResponse {
    public int status;
    public String baseUrl;
    public String html;
}
