/*
 * Thread factory for a pool of ad workers: each new thread runs the given runnable and is named
 * AdWorker(prefix) #n, where n comes from one counter shared by every thread this factory makes.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdWorkerThreadFactory implements ThreadFactory {
    /**
     * Starts at 1 and is read-then-incremented atomically, so concurrent newThread calls never get
     * the same number.
     */
    public final AtomicInteger threadCounter;

    public final String namePrefix;

    public AdWorkerThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        int n = this.threadCounter.getAndIncrement();
        // The capacity is only a size hint; String.valueOf makes a null prefix count as the four
        // characters of "null".
        StringBuilder sb = new StringBuilder(23 + String.valueOf(this.namePrefix).length());
        sb.append("AdWorker(").append(this.namePrefix).append(") #").append(n);
        return new Thread(runnable, sb.toString());
    }
}
