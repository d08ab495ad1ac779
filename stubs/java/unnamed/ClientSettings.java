// Stands in for Play services' ClientSettings (com.google.android.gms.common.internal).
package unnamed;

/** The account and scopes a client connects with; it carries nothing. */
public class ClientSettings {}
