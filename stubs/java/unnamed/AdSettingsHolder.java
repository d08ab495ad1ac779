// Stands in for the ads SDK's ad settings holder of a rewarded video manager.
package unnamed;

/** The ad settings a manager starts with. */
public class AdSettingsHolder {}
