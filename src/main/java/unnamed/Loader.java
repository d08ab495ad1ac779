/*
 * A loader hands data to a Consumer and takes an Action; NoOpAction does nothing.
 */
package unnamed;

public interface Loader<T> {
    interface Consumer<T> {
        void accept(T data);
    }

    interface Action {
        void run();
    }

    class NoOpAction implements Action {
        @Override
        public void run() {
        }
    }
    void load(Consumer<T> consumer, Action action);
}
