// Stands in for Play services ads' IVideoController AIDL interface.
package unnamed;

/** Controls an ad's video. */
public interface VideoController {
    /** The controller's implementation side. */
    abstract class Stub implements VideoController {}
}
