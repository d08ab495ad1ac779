// Stands in for Play services' com.google.android.gms.common.api.Result.
package unnamed;

/** The result of an API call. */
public interface ApiResult {}
