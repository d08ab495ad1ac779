package unnamed;

/**
 * An ad controller that exposes its settings and can be destroyed.
 */
public interface AdController extends Destroyable {
    /**
     * Returns ad settings.
     */
    AdSettings getSettings();

}
