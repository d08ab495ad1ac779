package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "AdWorker(<prefix>) #n", with n counting up from 1 per factory. AtomicInteger
 * keeps the numbers unique across threads.
 */
public final class AdWorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter;

    public final String namePrefix;

    public AdWorkerThreadFactory(String string) {
        this.namePrefix = string;
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String string2 = this.namePrefix;
        int n = this.threadCounter.getAndIncrement();
        // Capacity is only a sizing hint. String.valueOf turns a null prefix into "null" here and
        // in append.
        StringBuilder sb = new StringBuilder(23 + String.valueOf(string2).length());
        String string;
        sb.append("AdWorker(").append(string2).append(") #").append(n);
        string = sb.toString();
        Thread thread = new Thread(runnable, (String) string);
        return thread;
    }
}
