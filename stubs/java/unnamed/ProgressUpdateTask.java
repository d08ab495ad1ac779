// Stands in for the ads SDK's video progress task; it would tell VideoCallback of start/pause/end.
package unnamed;

/** Carries one progress change; the stand-in has no callback to tell. */
public class ProgressUpdateTask implements Runnable {
    public final VideoCommandSender owner;
    public final int oldProgress, newProgress;

    public ProgressUpdateTask(VideoCommandSender owner, int oldProgress, int newProgress) {
        this.owner = owner;
        this.oldProgress = oldProgress;
        this.newProgress = newProgress;
    }

    @Override
    public void run() {}
}
