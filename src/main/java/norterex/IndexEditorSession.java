/*
 * A deferred action that opens the index editor. It holds the state and texts that
 * IndexEditorService prepared. When applied, it builds an IndexEditorDialog from them and from the
 * owning service's collaborators, then opens it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IndexEditorSession implements ActionListener {
  final RepositoryEntry2 repository;
  final TreeViewState indexData;
  final EncodedText leftContent;
  final EncodedText rightContent;
  final IndexEditorOptions options;
  final IndexEditorService owner;

  IndexEditorSession( IndexEditorService owner, RepositoryEntry2 repository, TreeViewState indexData, EncodedText leftContent, EncodedText rightContent, IndexEditorOptions options ) {
    this.owner = owner;
    this.repository = repository;
    this.indexData = indexData;
    this.leftContent = leftContent;
    this.rightContent = rightContent;
    this.options = options;
  }

  /**
   * Each call builds and opens a new dialog, titled with the repository name followed by " - Index
   * Editor".
   */
  public void apply( @NotNull OwnerWindow owner ) {
    ( new IndexEditorDialog( this.owner.messageSink, this.repository.getName() + " - Index Editor", this.owner.indexFactory, this.owner.session, this.owner.repositoryRef.getContentSource(),
            this.owner.fileSystem.getFileSystem(), this.owner.editorConfig.getTextSettings(), this.indexData, this.leftContent, this.rightContent, this.options, this.owner.editorOptions, this.owner.editorConfig.getDisplaySettings() ) ).open();
  }
}
