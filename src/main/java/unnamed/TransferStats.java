package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Overall totals of the selection (files and bytes sent to each receiver) and the bytes sent so
 * far, added to by the server's handler threads.
 */
public class TransferStats {

    public static int fileCount;
    public static long totalSize;
    public static final AtomicLong transferredBytes = new AtomicLong();

    public static void addTransferred(long n) {
        transferredBytes.addAndGet(n);
    }

    public static long sentBytes() {
        return transferredBytes.get();
    }
}
