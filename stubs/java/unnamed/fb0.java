// Stands in for the ads SDK's mediation adapter source of a rewarded video manager (R8 name fb0).
package unnamed;

/** Where mediation adapters come from. */
public class fb0 {}
