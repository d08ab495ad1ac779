package unnamed;

/**
 * A class that hosts components.
 */
public abstract class ComponentHost extends ComponentBase implements ComponentOwner {

    /**
     * Gets a component with the specified name and base class.
     */
    public abstract <T extends Component> T findComponent(String name,
            Class<T> base);

}
