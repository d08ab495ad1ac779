// Stands in for the Play services ads MobileAds singleton that SplashScreen initializes inline.
package unnamed;

/** The process-wide ads manager; its settings manager is created once. */
public class AdManager {
    public static final Object lock = new Object();
    public static AdManager instance;
    public AdSettingsManager settingsManager;
}
