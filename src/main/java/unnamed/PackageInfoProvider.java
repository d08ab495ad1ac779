/*
 * Looks up application info for a package name through the context's package manager, passing the
 * flags on unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInfoProvider {

	public final Context context;


	public PackageInfoProvider(Context context) {
		this.context = context;
	}

	/**
	 * Throws NameNotFoundException when no installed package has that name.
	 */
	public ApplicationInfo getApplicationInfo2(String appName, int uids) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(appName, uids);
	}
}
