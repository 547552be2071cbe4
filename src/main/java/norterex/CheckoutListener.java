/*
 * A callback with one method, checkedOut, which receives a repository view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CheckoutListener {
    void checkedOut(@NotNull RepositoryView view);
}
