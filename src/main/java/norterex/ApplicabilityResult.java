/*
 * Re-checks, on the UI side, whether a wrapped operation still applies to the repositories
 * resolved in its background step, against a fresh snapshot. When it no longer applies, it marks
 * each affected root as changed and shows a message to the user. The chain owner.owner leads from
 * the WrappedRunner to its OperationWrapper, which supplies the action context, the refresh
 * listener and the title source.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ApplicabilityResult implements ActionListener {
    final Set repositories;
    final WrappedRunner owner;

    ApplicabilityResult(WrappedRunner owner1, Set repositories1) {
        owner = owner1;
        repositories = repositories1;
    }

    public void apply(@NotNull OwnerWindow window) {
        if (window == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RepositorySnapshot state = ((OperationWrapper) owner.owner).repository.getSnapshot();
            // An empty set counts as not applicable without asking the wrapper, so resolving no
            // repositories always leads to the refresh and the message below.
            boolean isApplicable = repositories.size() > 0 && owner.owner.isApplicable(repositories, state);
            if (!isApplicable) {
                // Takes the text of this resource minus its first character and strips it from the
                // end of the handler's title when present, so the dialog title drops that trailing
                // piece.
                String suffix = Strings2.getText("a").substring(1);
                String title = owner.owner.resultHandler.getTitle();
                if (title.endsWith(suffix)) {
                    title = title.substring(0, title.length() - suffix.length());
                }

                // Collecting into a set means each distinct root is reported once, even when
                // several items share it.
                Set refreshLocations = new HashSet();
                Iterator iterator = repositories.iterator();

                while (iterator.hasNext()) {
                    RepositoryItem key = (RepositoryItem) iterator.next();
                    RefreshRoot storageLocation = Assertions.assertNotNull(key.getRepositoryPath());
                    refreshLocations.add(storageLocation);
                }

                iterator = refreshLocations.iterator();

                while (iterator.hasNext()) {
                    RefreshRoot location = (RefreshRoot) iterator.next();
                    // Each root is reported as changed from its ROOT path with the DEFAULT kind,
                    // so the whole root is covered rather than single files.
                    owner.owner.operation.getContext().onPathsChanged(location, Collections.singleton(new ChangeEntry(FilePath.ROOT, ChangeKind.DEFAULT)));
                }

                Dialogs.showMessage(
                        title,
                        "Operation is not applicable anymore on the selected repositories.",
                        "After refreshing Git meta information from file system, the operation has been found to be not applicable anymore.",
                        false,
                        window
                );
            }

        }
    }
}
