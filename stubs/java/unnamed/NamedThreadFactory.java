// Stands in for Play services' common.util.concurrent.NamedThreadFactory.
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Gives each thread the name and runs its task through PriorityRunnable at priority 0. */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final ThreadFactory factory = Executors.defaultThreadFactory();
    public NamedThreadFactory(String name) { this.name = name; }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = factory.newThread(new PriorityRunnable(runnable, 0));
        thread.setName(name);
        return thread;
    }
}
