/*
 * Computes the text comparison shown for one DiffSource. computeResult opens a RepositoryView for
 * the source's location and asks the source for a DiffPair. If either side has content, it loads a
 * text format for the file, runs CompareResult.compute and wraps the outcome in a ChangesContent.
 * Once the view is open, it is released on every exit. The tree and line-ending getters return
 * fields that computeResult sets, so they stay null until a call has reached the comparison.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.util.CancelledException;
import org.jetbrains.annotations.Nullable;

public final class DiffPreview implements PreviewProvider {
  private static final Logger2 log = LoggerFactory.getLogger( "norterex.preview" );
  private final RepositoryRef dataSource;
  private final ContentLoader treeFactory;
  private final DiffSource source;
  private final DiffOptions settings;
  private TextFormat oldTree;
  private TextFormat newTree;
  private LineEnding oldFormat;
  private LineEnding newFormat;

  public DiffPreview( @NotNull DiffSource source, @NotNull RepositoryRef dataSource, @NotNull ContentLoader treeFactory, @NotNull DiffOptions settings ) {
    this.source = source;
    this.dataSource = dataSource;
    this.treeFactory = treeFactory;
    this.settings = settings;
  }

  public FilePath getPath() {
    return this.source.getRootPath();
  }

  public ChangesContent computeResult( CancellationChecker registration ) throws IOException, CancelledException {
    Location location = this.source.getRepository();
    RepositoryView view = this.dataSource.openView( location );

    DiffPair diffDescriptor;
    try {
      diffDescriptor = this.source.computeDiff( view );
      // A null pair means there is nothing to compare; the finally block still releases the view.
      if ( diffDescriptor == null ) {
        return null;
      }

      ContentBlob left = diffDescriptor.oldBlocks;
      ContentBlob right = diffDescriptor.newBlocks;
      if ( left != null || right != null ) {
        RepositoryFile vcsFile = new RepositoryFile( location, this.source.getRootPath() );
        this.oldTree = this.treeFactory.loadTextFormat( vcsFile, false );
        // Both sides load their format from the same file with the same flag, so old and new text
        // are decoded alike.
        this.newTree = this.treeFactory.loadTextFormat( vcsFile, false );
        CompareResult result = CompareResult.compute( this.oldTree, this.newTree, left, right, this.settings, registration );
        this.oldFormat = result.getOldLineEnding();
        this.newFormat = result.getNewLineEnding();
        // A side gets BLOCKS only when its pair flag is set and the comparison found a line ending
        // for it. For example, oldBlockMode true with a null old ending gives NONE.
        ContentMarker leftMode = diffDescriptor.oldBlockMode && this.oldFormat != null ? ContentMarker.BLOCKS : ContentMarker.NONE;
        ContentMarker rightMode = diffDescriptor.newBlockMode && this.newFormat != null ? ContentMarker.BLOCKS : ContentMarker.NONE;
        return new ChangesContent( result, leftMode, rightMode );
      }
    }
    catch ( AppException e ) {
      log.error( e.getMessage(), e );
      // The AppException is logged with its stack and rethrown as an IOException that carries only
      // its message.
      throw new IOException( e.getMessage() );
    }
    finally {
      view.release();
    }

    // Reached when both sides of the pair are null.
    return null;
  }

  @NotNull
  public RepositoryFile getFile() {
    RepositoryFile file = new RepositoryFile( this.source.getRepository(), this.source.getRootPath() );
    return file;
  }

  @NotNull
  public TextFormat getOldTree() {
    return this.oldTree;
  }

  @NotNull
  public TextFormat getNewTree() {
    return this.newTree;
  }

  @Nullable
  public LineEnding getOldFormat() {
    return this.oldFormat;
  }

  @Nullable
  public LineEnding getNewFormat() {
    return this.newFormat;
  }
}
