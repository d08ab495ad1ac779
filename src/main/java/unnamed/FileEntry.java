package unnamed;

/**
 * One split of an app: its file name, size and, once downloaded, its local path.
 */
public class FileEntry {

    public String name;
    public long size;
    public String path;

    public FileEntry(String name, long size) {
        this.name = name;
        this.size = size;
    }
}
