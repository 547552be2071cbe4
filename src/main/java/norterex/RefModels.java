/*
 * Holds three color schemes for the commit graph: the panel's current scheme, one built for branch
 * coloring and one for mergeable coloring, the last two created from the panel and the graph
 * cache. getModels returns them in that order. describeModel maps any scheme to the title of its
 * kind.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

final class RefModels {
    private final ColorScheme defaultModel;
    private final ColorScheme historyModel;
    private final ColorScheme statusModel;

    public RefModels(CommitsPanel view, LogGraphCache cache) {
        defaultModel = view.getColorScheme();
        historyModel = BranchColorScheme.create(view, cache);
        statusModel = MergeableColorScheme.create(view, cache);
    }

    public List getModels() {
        return Arrays.asList(defaultModel, historyModel, statusModel);
    }

    public ColorScheme getDefaultModel() {
        return defaultModel;
    }

    public ColorScheme getHistoryModel() {
        return historyModel;
    }

    public ColorScheme getStatusModel() {
        return statusModel;
    }

    public String describeModel(ColorScheme model) {
        // Unwrapping first lets a wrapped scheme still match its concrete type.
        model = ColorSchemeWrapper.unwrap(model);
        // Mergeable is tested before Branch, and anything matching neither, including the default
        // scheme, gets the default title.
        if (model instanceof MergeableColorScheme) {
            return LogStrings.getMergableColoringTitle();
        } else if (model instanceof BranchColorScheme) {
            return LogStrings.getBranchColoringTitle();
        } else {
            return LogStrings.getDefaultColoringTitle();
        }
    }
}
