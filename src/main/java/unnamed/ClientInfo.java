package unnamed;

/**
 * One client of the sender: whether it may download, its history row and the file it asked for last.
 */
public class ClientInfo {

    public final boolean allowed;
    public long id;
    public int currentIndex;

    public ClientInfo(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
