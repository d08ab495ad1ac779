// Stands in for Play services' Objects.ToStringHelper.
package unnamed;

/** Builds "Name{a=1, b=2}" for an object. */
public final class ToStringHelper {
    private final StringBuilder builder;
    private int count;

    public ToStringHelper(Object target, Object unused) {
        builder = new StringBuilder(target.getClass().getSimpleName()).append('{');
    }

    public ToStringHelper add(String name, Object value) {
        builder.append(count++ > 0 ? ", " : "").append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() { return builder + "}"; }
}
