/*
 * Entry that stores an Integer value under a string key through the KeyValueEntry constructor.
 */
package unnamed;

public final class IntegerKeyEntry extends KeyValueEntry {
    public IntegerKeyEntry(String key, Integer value) {
        super(key, value);
    }

    @Override
    public Object resolve(String key) {
        throw null;
    }
}
