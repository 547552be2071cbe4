/*
 * Gives the commit message panel the paths of the files currently selected in the dialog's tree,
 * read live on each call instead of from the saved snapshot.
 */
package norterex;

import java.util.Collection;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

class SelectedFilesSupplier implements FileSetProvider {
    final CommitDialog dialog;

    SelectedFilesSupplier(CommitDialog commitDialog) {
        this.dialog = commitDialog;
    }

    @NotNull
    public Set get() {
        final Collection files = this.dialog.fileTree.getSelection().values();
        Set result = RepositoryFile.pathsOf(files);
        return result;
    }
}
