/*
 * Supplies HTTP headers as a map; DEFAULT is built once from an unmodified Glide LazyHeaders
 * builder, whose getHeaders serves as this interface's method.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

public interface Headers {
    Headers DEFAULT = createDefault();

    Map<String, String> getHeaders();

    static Headers createDefault() {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        return (builder).build()::getHeaders;
    }
}
