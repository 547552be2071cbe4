/*
 * A compare service for editing the index. It hands IndexCompareOptions and the host's settings
 * and resources to AbstractCompareService, and it creates an IndexConflictSolver for conflicts.
 * openIndexEditor runs line-ending detection on the three contents, loads a TreeViewState and
 * returns an IndexEditorSession. The package-visible fields hold the collaborators that
 * IndexEditorSession reads when it builds the dialog.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class IndexEditorService extends AbstractCompareService implements IndexEditorProvider {
  final ClientFactory session;
  final FileSystemService fileSystem;
  final PathChangeNotifier indexFactory;
  final EditorConfig editorConfig;
  final UpdateSettings messageSink;
  private final DiffOptions fileWriter;
  final ContentProvider repositoryRef;
  final ConfigStore2 editorOptions;
  private final ProjectLocation projectLocation;

  public IndexEditorService( @NotNull ServiceHost host, @NotNull ContentProvider repositoryRef, @NotNull FileSystemService fileSystem, @NotNull PathChangeNotifier indexFactory, @NotNull FileNodeFactory fileNodeFactory, @NotNull UpdateSettings messageSink, ContentLoader contentLoader, @NotNull DiffOptions fileWriter, @NotNull ConfigStore2 editorOptions, @NotNull EditorConfig editorConfig, @NotNull ToolLookup toolLookup ) {
    super( repositoryRef, fileSystem, new IndexCompareOptions(), indexFactory, fileNodeFactory, messageSink, contentLoader, fileWriter, host.getConfiguration().getPrimarySettings(), host.getConfiguration().getSecondarySettings(), toolLookup, host.getResourceSource(), host.getResourceTarget(), editorConfig, editorOptions );
    this.repositoryRef = repositoryRef;
    this.session = host.getResourceSource();
    this.editorConfig = editorConfig;
    this.fileSystem = fileSystem;
    this.indexFactory = indexFactory;
    this.messageSink = messageSink;
    this.editorOptions = editorOptions;
    this.fileWriter = fileWriter;
    this.projectLocation = host.getProjectLocation();
  }

  @Override
  protected ConflictSolver createConflictSolver( RepositoryEntry2 repository, CommandRegistry commandRegistry ) {
    return new IndexConflictSolver( repository, commandRegistry );
  }

  public ActionListener openIndexEditor( @NotNull RepositoryEntry2 repository, @NotNull File fromContent, @NotNull File toContent, @NotNull File indexContent, @NotNull EncodedText encodedText, @NotNull EncodedText encodedText1, @NotNull EncodedText encodedText2, @NotNull IndexEditorOptions options ) throws AppException {
    TreeViewState state;
    try {
      // Each content file goes through detectLineEnding with its own EncodedText before loadState
      // is given the same objects.
      this.fileWriter.detectLineEnding( fromContent, encodedText );
      this.fileWriter.detectLineEnding( toContent, encodedText1 );
      this.fileWriter.detectLineEnding( indexContent, encodedText2 );
      state = IndexEditorDialog.loadState( fromContent, toContent, indexContent, encodedText, encodedText1, encodedText2 );
    }
    catch ( IOException e ) {
      // An IOException from detection or loading becomes an AppException that names the index
      // file.
      throw new AppException( "Could not open the Index Editor for file \'" + indexContent + "\'.", e );
    }
    // The session receives the to and index texts as its left and right content.
    return new IndexEditorSession( this, repository, state, encodedText1, encodedText2, options );
  }

  @Override
  protected String getCompareTitle() {
    File projectFile = this.projectLocation.getFile();
    // The title is the project file's parent directory path. It is null when there is no project
    // file or the file has no parent.
    return projectFile != null ? projectFile.getParent() : null;
  }
}
