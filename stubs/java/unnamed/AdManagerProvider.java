// Stands in for the Play services ads client-side provider of the settings factory.
package unnamed;

/** Hands out the one shared AdSettingsFactory. */
public class AdManagerProvider {
    private static final AdSettingsFactory factory = new AdSettingsFactory();
    public static AdSettingsFactory getFactory() { return factory; }
}
