/*
 * Immutable set of display options made of four flags, two text fields and two Long values, with a
 * shared EMPTY instance for the defaults.
 */
package unnamed;

public final class DisplayConfig
{
    public static final DisplayConfig EMPTY;
    public final String textOne;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final String textTwo;
    public final boolean flagThree;
    public final boolean flagFour;
    public final Long longOne;
    public final Long longTwo;
    
    static {
        // EMPTY has every flag false and every reference field null.
        EMPTY = new DisplayConfig(false, false, null, false, null, false, null, null, null);
    }
    
    public DisplayConfig(final boolean flagOne, final boolean flagTwo, final String textOne, final boolean flagThree, final String textTwo, final boolean flagFour, final Long longOne, final Long longTwo, final DisplayConfigBuilder builder) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.textOne = null;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.textTwo = null;
        this.longOne = null;
        this.longTwo = null;
    }
}
