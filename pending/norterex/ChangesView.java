package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.ChangeCallback;

public abstract class ChangesView extends AbstractToolBarView implements ChangeCallback, PathChangeListener {
    private final DiffOptions options;
    private CommandFactoryProvider loader;
    private ContentLoader reader;

    protected abstract RepositoryProvider3 createSource(Object file);

    protected ChangesView(@NotNull ViewModelFactory factory, @NotNull ViewLayout layout, @NotNull DiffOptions options) {
        super("Changes", null, factory, layout);
        this.options = options;
        this.setListener(this);
    }

    public final void onPathsChanged(@NotNull Set paths) {
        this.getViewer().refresh();
    }

    @Override
    @NotNull
    protected final ChangesSource createChangesSource(@NotNull Object node) {
        RepositoryProvider3 source = this.createSource(node);
        return new RepositoryChangesFetcher(source, this.loader, this.reader, this.options);
    }

    public final void setLoaderAndReader(@NotNull CommandFactoryProvider loader, @NotNull ContentLoader reader) {
        Assertions.assertTrue(this.loader == null);
        Assertions.assertTrue(this.reader == null);
        this.loader = loader;
        this.reader = reader;
    }
}
