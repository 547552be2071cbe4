/*
 * Commit log panel that filters rows by branch, user or message text and builds its table control
 * from a chain of setup parts. The filter fields registered in initTreeModel use the same keys
 * that matches checks, so a row passes when any enabled field matches the pattern. A preference
 * store opened from the given settings name is added as one of the parts.
 */
package norterex;

import norterex.PreferenceStore;
import com.miratra.richtext.gui.PreferenceStores;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class LogFilterPanel extends CommitListBase {
    private final FilterState filterState;
    private final PreferenceStore settings;
    private final boolean showExtras;

    public LogFilterPanel(@NotNull FilterSettings filterSettings, @NotNull FilterState filterState, @NotNull PreferenceStores preferenceStores, String settingsFile, boolean showExtras) {
        super(filterSettings);

        this.filterState = filterState;
        this.showExtras = showExtras;

        // The store name gets a ".hg" suffix, so "log" opens "log.hg".
        this.settings = preferenceStores.open(settingsFile + ".hg");
    }

    /**
     * Rows without commit info never match. Otherwise each field is tested only when its key is
     * enabled, and the first hit returns true.
     */
    protected boolean matches(@NotNull CommitRow commitRow, @NotNull PatternMatcher filterMatch, @NotNull FilterSettings filterSettings) {
        CommitInfo4 commitInfo = commitRow.getCommitInfo();

        if (commitInfo == null) {
            return false;
        }

        if (filterSettings.isEnabled("branch") && FilterFieldList.matches(commitInfo.getBranch(), filterMatch)) {
            return true;
        }

        if (filterSettings.isEnabled("user") && FilterFieldList.matches(commitInfo.getUser(), filterMatch)) {
            return true;
        }

        if (filterSettings.isEnabled("message") && FilterFieldList.matches(commitInfo.getMessage(), filterMatch)) {
            return true;
        }

        return false;
    }

    public void select(@NotNull CommitRow row) {
        selectCommit(row);
    }

    /**
     * Collects setup parts on a SelectionSource and builds the control only after all of them are
     * added. The ExtraInfoSetup part is included only when showExtras is set.
     */
    public Control createControl(Callback callback, @NotNull Composite composite, CommitSelectionListener selectionListener) {
        RowSource rowSource = new LogRowProvider(this);

        CommitColors colorStore = new CommitColors();
        GraphPainter graphStyleAdapter = new GraphPainter(new SystemColorScheme(colorStore), true);
        MessageWriter messageWriter = new ClipboardCopier(this);

        LogRowRenderer commitTable = new LogRowRenderer(rowSource, graphStyleAdapter, new GraphStyle(colorStore), messageWriter);

        SelectionSource builder = new SelectionSource(false, composite);
        this.attach(builder, commitTable);
        builder.setHeaderVisible(false);

        builder.addPart(new HighlightSetup());
        builder.addPart(new ColumnSetup());
        builder.addPart(commitTable);
        builder.addPart(new ToolbarSetup());
        builder.addPart(new FocusSetup(), false);
        builder.addPart(new FilterSetup(this.filterState));

        if (this.showExtras) {
            builder.addPart(new ExtraInfoSetup());
        }

        builder.addPart(new WrapSetup(), false);
        // initFilter runs after the FilterSetup part has been added with this panel's filter
        // state.
        this.initFilter();

        commitTable.install(builder);
        builder.addPart(new MenuSetup());

        LogRowRenderer.installRefresher(builder);

        CommitSelectionHandler2.install(builder, selectionListener);

        builder.addPart(this.settings);

        // A null callback adds neither the callback nor its ActionRunner2 part. Otherwise the
        // callback is registered and also wrapped as a runnable part.
        if (callback != null) {
            builder.addCallback(callback);
            builder.addPart(new ActionRunner2(this, callback));
        }

        Control control = builder.build();
        return control;
    }

    @Override
    protected void initTreeModel(@NotNull CommitTree filterFieldList, @NotNull FilterSettings filterSettings) {
        filterFieldList.add(new FilterField("Branch", "branch", true, filterSettings, filterFieldList));
        filterFieldList.add(new FilterField("Message", "message", true, filterSettings, filterFieldList));
        filterFieldList.add(new FilterField("User", "user", true, filterSettings, filterFieldList));
    }

    @Override
    protected boolean matchesFilter(Subscription row, PatternMatcher filterMatch, FilterSettings filterSettings) {
        return matches((CommitRow) row, filterMatch, filterSettings);
    }
}
