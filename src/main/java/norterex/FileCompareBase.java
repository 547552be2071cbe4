/*
 * Base window that compares two sides in a text diff view, leaving subclasses to supply the diff
 * source, the thread used for UI work and the reaction when files change. prepareControls builds
 * the ComparePanel, and createContent builds the TextDiffView next to the status updater's
 * control. panelBuilder stays null until prepareControls runs, so createBottomControl, initShell,
 * shellOpened and dispose all rely on it having run first. shellOpened resets the title, opens the
 * panel, listens for one settings key and calls onFilesChanged with both sides, and dispose
 * removes that listener. Subclasses then pass comparison results to applyChanges, which fills the
 * view and clears the modified marker.
 */
package norterex;

import com.miratra.richtext.gui.Composites;
import com.miratra.richtext.gui.GuiStrings;
import com.miratra.richtext.gui.GuiTheme;
import java.util.Set;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class FileCompareBase extends AbstractFrame implements DiffWindow, PathChangeListener {
    private final GuiStrings strings;
    private final ConfigStore2 configStore;
    private final OwnerWindow ownerWindow;
    private final DiffStatusUpdater updater;
    private final PathChangeNotifier changeNotifier;
    private final FileCompareActions actions;
    private final ViewContext viewContext;
    private final ViewModel viewModel;

    protected abstract ContentComponent createDiffSource();

    protected abstract void runOnUi(Runnable runnable);

    protected abstract void onFilesChanged(CompareSide compareSide, CompareSide compareSide1);
    final CompareSide leftFile;
    final CompareSide rightFile;
    private final String baseTitle;
    private final String rightTitle;
    private TextDiffView diffView;
    private ComparePanel panelBuilder;

    protected FileCompareBase(
        @NotNull
        CompareSide leftFile,
        @NotNull
        CompareSide rightFile,
        String baseTitle,
        String rightTitle,
        @NotNull
        ViewModelFactory viewModelFactory,
        @NotNull
        FileCompareActions bStrings,
        @NotNull
        ViewContext viewContext,
        PathChangeNotifier changeNotifier,
        @NotNull
        UpdateSettings updateSettings,
        @NotNull
        GuiStrings strings,
        @NotNull
        ConfigStore2 configStore)
    {
        super(updateSettings);
        this.updater = new DiffStatusUpdater();
    	this.leftFile = leftFile;
        this.rightFile = rightFile;
        this.baseTitle = baseTitle;
        this.rightTitle = rightTitle;
        this.actions = bStrings;
        this.viewContext = viewContext;
        this.changeNotifier = changeNotifier;
        this.strings = strings;
        this.configStore = configStore;
        // The owner window is created once, from the theme singleton, for this frame.
        this.ownerWindow = GuiTheme.getInstance().createOwnerWindow(this);
        this.viewModel = ViewModelFactory.createViewModel(viewModelFactory);
        // This first title is replaced by baseTitle when the shell opens.
        this.setTitle(strings.getText("compare"));
    }

    public final void setModified(boolean modified) {
        this.updateTitle(modified);
    }

    @Override
	protected Control createContent(@NotNull Composite parent) {
        Composite diffParent = Composites.createContainer(parent);
        // The view model's value is cast to DiffViewOptions, so the model must hold that type or
        // this cast throws.
        this.diffView = new TextDiffView(diffParent, true, true, this.configStore, this.configStore.getSettings(), (DiffViewOptions) this.viewModel.getValue());
        this.diffView.setLeftTitle(this.leftFile.getLabel());
        this.diffView.setRightTitle(this.rightFile.getLabel());
        // The diff control and the status updater's control are laid out together in the same
        // container.
        this.layoutContent(this.diffView.getControl(), this.updater.createControl(this, diffParent), diffParent);

        return diffParent;
    }

    @Override
	protected void prepareControls(@NotNull Shell shell) {
        this.panelBuilder = new ComparePanel(this.ownerWindow, this.viewModel, this, this.leftFile, this.rightFile, this.rightTitle, this.actions, this.viewContext, this, this.createDiffSource(), this.configStore, this.strings);
    }

    @Override
	protected Control createBottomControl(@NotNull Shell shell) {
        return this.panelBuilder.createControl(shell);
    }

    @Override
	protected final void initShell(@NotNull Shell shell) {
        this.panelBuilder.install(this);
    }

    public void onPathsChanged(@NotNull Set set) {
        // Every notification refreshes the whole view, whatever paths the set holds.
        this.diffView.refresh();
    }

    @Override
	protected void shellOpened(@NotNull Shell shell) {
        this.updateTitle(false);
        super.shellOpened(shell);
        this.panelBuilder.opened();
        // Registered only for this settings key, after the panel has opened; dispose removes the
        // listener.
        this.changeNotifier.addListener("settings.preferences.textcomponents", this);
        // Starts the first comparison of the two sides.
        this.onFilesChanged(this.leftFile, this.rightFile);
    }

    @Override
	protected final void updateContent(final boolean force) {
        // The superclass update is deferred to the thread that the subclass's runOnUi chooses.
        this.runOnUi(new Runnable() {
            public void run() {
                FileCompareBase.super.updateContent(force);
            }
        });
    }

    @Override
	protected final void dispose() {
        super.dispose();
        this.changeNotifier.removeListener(this);
        this.panelBuilder.dispose();
    }

    @NotNull
    public final OwnerWindow getOwnerWindow() {
        OwnerWindow ownerWindow = this.ownerWindow;
        if(ownerWindow == null) {
            // The field is final and set in the constructor, so this branch could only be reached
            // if GuiTheme returned null.
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return ownerWindow;
        }
    }

    @NotNull
    public final DiffView getDiffView() {
        DiffView diffView = this.diffView;
        if(diffView == null) {
            // Reached if this is called before createContent has built the view.
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return diffView;
        }
    }

    public final void refreshDiff() {
        this.runOnUi(new RefreshDiffTask(this));
    }

    protected final void applyChanges(boolean changeLeftContent, boolean changeRightContent, @NotNull CompareResult result) {
        // A side whose content changed gets character-level markers; for example,
        // applyChanges(true, false, r) marks only the left text.
        ContentMarker leftStrategy = changeLeftContent?ContentMarker.CHARACTERS:ContentMarker.NONE;
        ContentMarker rightStrategy = changeRightContent?ContentMarker.CHARACTERS:ContentMarker.NONE;
        this.diffView.setContent(result.getLeftText(), result.getRightText(), leftStrategy, rightStrategy, ChangeNavigation.TO_FIRST_CHANGE, true, this.leftFile.getFile().getName(), this.rightFile.getFile().getName(), null);
        // The view is told its sides are equal when the two ids in the result compare equal with
        // ==.
        this.diffView.setContentsEqual(result.getLeftId() == result.getRightId());
        this.updater.update(this.diffView);
        // Applying a fresh result clears the dirty flag and the star in the title.
        this.setModified(false);
    }

    private void updateTitle(boolean modified) {
        // Adding a char to a String concatenates, so a baseTitle of "a.txt" becomes "*a.txt" while
        // the window is modified.
        this.setTitle(modified?'*' + this.baseTitle:this.baseTitle);
        this.setDirty(modified);
    }
}
