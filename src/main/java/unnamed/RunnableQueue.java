/*
 * Holds background runnables until drain is called, then hands them to BackgroundExecutor in
 * insertion order; anything enqueued after that goes straight to the executor. Both methods hold
 * the same lock, so a runnable cannot be added to the list after drain has emptied it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class RunnableQueue {
    public final List<Runnable> pendingRunnables = new ArrayList<>();
    public final List<Runnable> mainThreadRunnables = new ArrayList<>();

    public final Object lock = new Object();

    public boolean ready = false;

    public void enqueue(Runnable runnable) {
        synchronized (this.lock) {
            if (this.ready) {
                BackgroundExecutor.execute(runnable);
            } else {
                this.pendingRunnables.add(runnable);
            }
        }
    }

    public void drain() {
        synchronized (this.lock) {
            // A second drain does nothing; ready never goes back to false.
            if (this.ready) {
                return;
            }
            for (Runnable runnable : this.pendingRunnables) {
                BackgroundExecutor.execute(runnable);
            }
            for (Runnable runnable : this.mainThreadRunnables) {
                MainThreadHandler.handler.post(runnable);
            }
            this.pendingRunnables.clear();
            this.mainThreadRunnables.clear();
            this.ready = true;
        }
    }
}
