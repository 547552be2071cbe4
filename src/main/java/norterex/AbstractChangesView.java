/*
 * Base for a toolbar view titled "Changes" whose previews are diffs. The constructor registers the
 * view as its own path-change listener, so any change refreshes the viewer whatever paths it
 * reports. createChangesSource wraps a subclass-built DiffSource in a DiffPreview, together with
 * the repository reference and content loader stored by initialize.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractChangesView extends AbstractToolBarView implements PathChangeListener {
  private final DiffOptions settings;
  private RepositoryRef dataSource;
  private ContentLoader treeFactory;

  protected abstract DiffSource createSource( @NotNull Object item );

  protected AbstractChangesView( ItemActionListener actionListener, @NotNull ViewModelFactory viewModelFactory, @NotNull ViewSettings componentFactory, @NotNull DiffOptions settings ) {
    super( "Changes", actionListener, viewModelFactory, componentFactory );
    this.settings = settings;
    addPathChangeListener( this );
  }

  public final void onPathsChanged( @NotNull Set paths ) {
    this.getViewer().refresh();
  }

  @Override
  @NotNull
  protected final PreviewProvider createChangesSource( @NotNull Object argument ) {
    DiffSource source = this.createSource( argument );
    DiffPreview preview = new DiffPreview( source, this.dataSource, this.treeFactory, this.settings );
    return preview;
  }

  /**
   * Call at most once, and before any preview is built, because createChangesSource passes these
   * fields on exactly as they stand.
   */
  public final void initialize( @NotNull RepositoryRef dataSource, @NotNull ContentLoader treeFactory ) {
    Assertions.assertTrue( this.dataSource == null );
    Assertions.assertTrue( this.treeFactory == null );
    this.dataSource = dataSource;
    this.treeFactory = treeFactory;
  }
}
