/*
 * Fixed set of file status kinds, each with a label and four icons cut from one shared sheet:
 * plain, selected, faded, and faded plus selected. Some kinds register under FileStatus3 flags so
 * that fromStatus can map a flag to its kind. Kinds built with no flags are reachable only through
 * their constants.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import com.miratra.richtext.gui.IconSheet;
import org.eclipse.swt.graphics.Image;

public final class FileStatus4 {
    private static final IconSheet iconSheet;
    /**
     * Filled by the constructor and keyed by FileStatus3 flag.
     */
    private static final Map instancesByFlag;

    public static final FileStatus4 CONFLICT;
    public static final FileStatus4 NORMAL;
    public static final FileStatus4 IGNORED;
    public static final FileStatus4 UNSCANNED;
    public static final FileStatus4 MODIFIED_INDEX;
    public static final FileStatus4 MODIFIED_WT;
    public static final FileStatus4 MODIFIED_WT_INDEX;
    public static final FileStatus4 MERGE;
    public static final FileStatus4 MISSING;
    public static final FileStatus4 REMOVED;
    public static final FileStatus4 UNVERSIONED;

    private final Image iconNormal;
    private final Image iconSelected;
    private final Image iconFaded;
    private final Image iconFadedSelected;
    private final String label;

    /**
     * Returns null for any flag that no kind registered.
     */
    public static FileStatus4 fromStatus(FileStatus3 flag) {
        return (FileStatus4) instancesByFlag.get(flag);
    }

    /**
     * Loads the four icon variants by passing indices 0 to 3, together with the status code, to
     * the sheet.
     */
    private FileStatus4(String label, int state, FileStatus3... flags) {
        this.label = label;

        this.iconNormal = iconSheet.getImage(0, state);
        this.iconSelected = iconSheet.getImage(1, state);
        this.iconFaded = iconSheet.getImage(2, state);
        this.iconFadedSelected = iconSheet.getImage(3, state);

        for (FileStatus3 flag : flags) {
            Assertions.check(instancesByFlag.get(flags) == null);
            instancesByFlag.put(flag, this);
        }
    }

    @Override
    public String toString() {
        return label;
    }

    public Image getIcon(boolean selected) {
        return getIcon(selected, false);
    }

    /**
     * faded chooses between the faded pair and the plain pair, and selected then picks within that
     * pair; getIcon(selected) is the unfaded case.
     */
    public Image getIcon(boolean selected, boolean faded) {
        Image image;

        if (faded) {
            image = selected ? iconFadedSelected : iconFaded;
        } else {
            image = selected ? iconSelected : iconNormal;
        }

        return image;
    }

    static {
        // The sheet and the map must exist before any instance is built, since the constructor
        // reads both; the constants below rely on this order. Example: IGNORED is registered under
        // both the IGNORED and NESTED_ROOT flags.
        iconSheet = new IconSheet(Icons.getFilesIcon(), 16, 16, 0);
        instancesByFlag = new HashMap();
        CONFLICT = new FileStatus4("conflict", FileStatusCode.CONFLICT);
        NORMAL = new FileStatus4("normal", FileStatusCode.NORMAL, new FileStatus3[]{FileStatus3.TRACKED});
        IGNORED = new FileStatus4("ignored", FileStatusCode.IGNORED, new FileStatus3[]{FileStatus3.IGNORED, FileStatus3.NESTED_ROOT});
        UNSCANNED = new FileStatus4("unscanned", FileStatusCode.UNSCANNED);
        MODIFIED_INDEX = new FileStatus4("modified-index", FileStatusCode.MODIFIED_INDEX);
        MODIFIED_WT = new FileStatus4("modified-wt", FileStatusCode.MODIFIED_WT);
        MODIFIED_WT_INDEX = new FileStatus4("modified-wt-index", FileStatusCode.MODIFIED_WT_INDEX);
        MERGE = new FileStatus4("merge", FileStatusCode.MERGE);
        MISSING = new FileStatus4("missing", FileStatusCode.MISSING, new FileStatus3[]{FileStatus3.MISSING});
        REMOVED = new FileStatus4("removed", FileStatusCode.REMOVED);
        UNVERSIONED = new FileStatus4("unversioned", FileStatusCode.UNVERSIONED, new FileStatus3[]{FileStatus3.UNTRACKED});
    }
}
