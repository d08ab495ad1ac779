package unnamed;

/**
 * Holds an {@link ItemProvider} and forwards refresh requests to it.
 */
public class ListAdapterHolder {
    public final ItemProvider<?> adapter;

    public ListAdapterHolder(ItemProvider<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Tells the adapter's observers that its data changed.
     */
    public void refresh() {
        adapter.notifier.notifyChanged();
    }
}
