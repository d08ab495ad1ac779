package unnamed;

import java.util.Map;

public interface Headers {
    /**
     * Built once, when the interface is initialized, from a fresh builder's headers.
     */
    Headers DEFAULT = createDefault();

    Map<String, String> getHeaders();

    static Headers createDefault() {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        return new LazyHeaders((builder).headers);
    }
}
