/*
 * Holds one shared pool of two threads, created when the class loads, whose threads are named
 * through NamedThreadFactory with GAC_Executor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GacExecutors {
	public static final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("GAC_Executor"));
}
