// Stands in for the ads SDK's settings task base.
package unnamed;

/** A Runnable whose run() calls execute(). */
public abstract class OptionTask implements Runnable {
    public OptionTask(Object unused) {}
    public abstract void execute();
    @Override
    public void run() { execute(); }
}
