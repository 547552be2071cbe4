/*
 * A content loader that can also open an index editor from three files (from, to and index), each
 * with its own EncodedText.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface IndexEditorProvider extends ContentLoader {
  ActionListener openIndexEditor( @NotNull RepositoryEntry2 repository, @NotNull File fromContent, @NotNull File toContent, @NotNull File indexContent, @NotNull EncodedText fromText, @NotNull EncodedText toText, @NotNull EncodedText indexText, @NotNull IndexEditorOptions options ) throws AppException;
}
