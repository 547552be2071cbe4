package norterex;

/**
 * A callback that receives one value; in MenuBuilder this is the menu being filled, to which it
 * adds items.
 */
public interface MenuItemContributor<T> {
    void accept(T value);
}
