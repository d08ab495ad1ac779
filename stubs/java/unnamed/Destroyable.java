// Stands in for Play services ads' destroyable interface.
package unnamed;

/** Something that can be destroyed. */
public interface Destroyable {
    void destroy();
}
