/*
 * Contract for writing a value of type T to an OutputStream, with a name and a boolean result from
 * encodeTo.
 */
package unnamed;

import java.io.OutputStream;

public interface Encoder<T> {
	String getName();

	boolean encodeTo(T data, OutputStream os);
}
