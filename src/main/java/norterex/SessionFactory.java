package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory extends RepositoryProvider
{
    /** Opens a view of the repository of a working tree; the caller closes it. */
    @NotNull
    default RepositoryView openView(@NotNull File workTree) {
        return new RepositoryView(new FileLocation(workTree), (Repository4) open(workTree));
    }
}
