package unnamed;

/**
 * Mutable single-value box; value stays null until it is assigned.
 */
@ScreenTag
public class ValueHolder<T> {
    public T value;
}
