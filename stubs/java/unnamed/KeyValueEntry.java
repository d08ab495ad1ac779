// Stands in for Play services' GservicesValue (a keyed setting with a default).
package unnamed;

/** A setting: its key, its default value, and how to read it. */
public abstract class KeyValueEntry<T> {
    public final String key;
    public final T value;

    public KeyValueEntry(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public abstract Object resolve(String key);
}
