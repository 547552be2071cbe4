/*
 * Holds the changed and conflicting file nodes shown in a commit dialog. The constructor also
 * builds a set of the changed files' states, so callers can ask whether any, or only, given states
 * are present. Instances come from a factory over prepared lists, or from repository records that
 * a status predicate selects.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ChangedFileList extends FileSnapshot {
    public static final ChangedFileList EMPTY = new ChangedFileList(Collections.emptyList(), Collections.emptyList());
    private final StateSet selectedPaths = new StateSet();

    public static ChangedFileList of(List changedFiles, List conflictFiles) {
        return new ChangedFileList(changedFiles, conflictFiles);
    }

    /**
     * Builds one ChangedFileNode per record that passes the filter, pairing the record's state
     * view with its working-copy state. The conflict collection is left empty.
     */
    public static ChangedFileList fromRepository(SelectionSummary repository, StatusPredicate filter) {
        List records = repository.getRecords(filter);
        List items = new ArrayList();
        for (FileRecord record : (List<FileRecord>) records) {
            items.add(new ChangedFileNode(
                    record.toState(
                            true),
                    ((WorkingCopyStatus) record.getNode()).getState()));
        }

        return new ChangedFileList(items, new HashSet());
    }

    /**
     * col1 must hold only ChangedFileNode items, because each one's status is added to the state
     * set; col2 goes to the superclass unchanged.
     */
    public ChangedFileList(Collection col1, Collection col2) {
        super(col1, col2);
        for (ChangedFileNode node : (Collection<ChangedFileNode>) col1) {
            this.selectedPaths.add(node.getStatus());
        }
    }

    public boolean isEmpty() {
        return getFiles().isEmpty();
    }

    public boolean containsAny(Set paths) {
        return this.selectedPaths.containsAny(paths);
    }

    public boolean containsOnly(Set states) {
        return this.selectedPaths.containsOnly(states);
    }
}
