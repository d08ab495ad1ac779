/*
 * A mutable box for one value of any type; it is null until set.
 */
package unnamed;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ValueHolder<T> {
    public T value;
}
