/*
 * An Encoder that writes nothing to the stream and always returns false from encodeTo; EMPTY is
 * one shared instance for any type.
 */
package unnamed;

import java.io.OutputStream;

public class EmptyEncoder<T> implements Encoder<T> {

    public static final EmptyEncoder<?> EMPTY = new EmptyEncoder<>();

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean encodeTo(T data, OutputStream os) {

        return false;
    }
}
