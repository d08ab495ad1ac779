/*
 * Wraps a value of type Z together with a size and a recycle method.
 */
package unnamed;

public interface Resource<Z> {
	int getSize();

	void recycle();

	Z get();
}
