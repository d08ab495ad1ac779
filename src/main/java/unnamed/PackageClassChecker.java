/*
 * Checks which classes from a comma-separated list can be assigned to the class named "bs" in
 * another package's code. The result is stored as a bit mask in the shared static flagsHex.
 */
package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.Locale;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class PackageClassChecker {

    /**
     * Holds the hex mask from the last computeSupportedMask call, or "err" when the package or its
     * "bs" class could not be loaded.
     */
    public static String flagsHex;
    public static final Object lock = new Object();

    /**
     * Sets one bit per listed class that is assignable to the package's "bs" class,
     * stored as a hex string, or "err" if the package cannot be loaded.
     */
    public static void computeSupportedMask(
            Context appContext, String classesToCheck, String packageName) {
        String errorResult = "err";
        Class<?> parentClass;
        ClassLoader classLoader;
        try {
            // CONTEXT_INCLUDE_CODE is what gives the package context a class loader that can load
            // that package's classes.
            classLoader = appContext.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader();
            // Passing false loads the class without running its static initializers; checkClasses
            // below are loaded the same way.
            parentClass = Class.forName("bs", false, classLoader);
        } catch (Throwable e) {
            flagsHex = errorResult;
            return;
        }
        // A BigInteger built from one zero byte is 0, so with no assignable class the stored
        // result is "0".
        BigInteger mask = new BigInteger(new byte[1]);
        String[] classes = classesToCheck.split(",");
        for (int i = 0; i < classes.length; ++i) {
            boolean assignable = false;
            try {
                // A failure on one name only leaves its bit clear; the remaining names are still
                // checked.
                assignable = parentClass.isAssignableFrom(Class.forName(classes[i], false, classLoader));
            } catch (Throwable e) {
            }
            if (assignable) {
                mask = mask.setBit(i);
            }
        }
        // Bit i matches the i-th listed name. Example: for "A,B,C" with A and C assignable, bits 0
        // and 2 give 5, stored as "5".
        flagsHex = String.format(Locale.US, "%X", mask);

    }
}
