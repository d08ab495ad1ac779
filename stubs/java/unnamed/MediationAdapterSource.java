// Stands in for the ads SDK's mediation adapter source of a rewarded video manager.
package unnamed;

/** Where mediation adapters come from. */
public class MediationAdapterSource {}
