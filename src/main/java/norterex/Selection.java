package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The files selected in a window, with their combined state; actions listen to its changes. */
public interface Selection extends Selectable {
    @NotNull
    Set getNodes();

    @NotNull
    SelectionSummary getStatus();

    @NotNull
    SelectionSummary getSummary();

    LocalRepository getRepository();

    void addListener(@NotNull ContentComponent listener);

    void register(@NotNull ContentComponent action);

    @Nullable
    Object getSelectedNode();

    /** What the selection points at, with the ref there if any. */
    @NotNull
    HasRef getTarget();

    /** Whether more than one node is selected. */
    boolean isMultiple();

    /** The project of the selected node. */
    @Nullable
    HgProject getProject();
}
