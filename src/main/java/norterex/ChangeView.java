package norterex;

import org.jetbrains.annotations.NotNull;

/** A view that shows the changes of a repository. */
public interface ChangeView {
    void navigate(@NotNull ChangeNavigation target);
}
