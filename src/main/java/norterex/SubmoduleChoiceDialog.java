/*
 * Decides whether a command works on the submodule entry or on the root of the submodule
 * repository. chooseRepository answers at once when the filter rejects the entry or when both
 * locations share a repository. Otherwise it opens this dialog, whose checkbox pair lists the two
 * directories. saveSelection records the choice in rootSelected, and SelectionCallback reads that
 * field to pass the chosen handle on.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.GuiFactory;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmoduleChoiceDialog extends CheckboxItem {
    private final File file;
    private final File otherFile;
    private final boolean includeSubmodules;

    private ForkCheckbox repoChooser;
    boolean rootSelected;

    public static void chooseRepository(
            SubmoduleRepositoryInfo repoInfo,
            String title,
            String idString,
            @Nullable EntryFilter filterRef,
            @SuppressWarnings("NullableProblems") @Nullable Image image,
            @NotNull OwnerWindow window,
            @NotNull MenuItemContributor callback
    ) {
        // When a filter rejects the entry, the non-super location is used without asking; a null
        // filter never skips the checks below.
        if (!(filterRef == null || filterRef.accepts(repoInfo.getEntry()))) {
            callback.accept(repoInfo.getLocation(false));
        } else {
            StateHandle superLocation = repoInfo.getLocation(true);
            StateHandle submoduleLocation = repoInfo.getLocation(false);

            // This is an identity comparison: the same repository object behind both locations
            // leaves nothing to choose.
            if (superLocation.getRepository() == submoduleLocation.getRepository()) {
                // With the paths asserted equal, the two handles point to the same place, and the
                // non-super one is passed on.
                Assertions.assertTrue(superLocation.getPath().equals(submoduleLocation.getPath()));
                callback.accept(repoInfo.getLocation(false));
            } else {
                // Whether a filter was given becomes the initial selection of the first option.
                SubmoduleChoiceDialog dlg = new SubmoduleChoiceDialog(title,
                        idString,
                        ((LocalRepository) superLocation.getRepository()).getDirectory(),
                        ((LocalRepository) submoduleLocation.getRepository()).getDirectory(),
                        filterRef != null,
                        image,
                        window
                );

                // The dialog itself is handed to the callback, so the callback can read
                // rootSelected once the choice is saved.
                dlg.open(new SelectionCallback(callback, dlg, superLocation, submoduleLocation));
            }
        }
    }

    private SubmoduleChoiceDialog(
            String title,
            String idString,
            File file,
            File otherFile,
            boolean includeSubmodules0,
            Image image,
            @NotNull OwnerWindow window
    ) {
        super(
                268437600,
                "Select repository to work with",
                "Choose whether to perform the command on the submodule entry or on the root of the submodule repository.",
                image,
                window
        );

        this.file = file;
        this.otherFile = otherFile;
        includeSubmodules = includeSubmodules0;
        setTitle(title);
        getHelpSupport().setHelpId(idString);
    }

    @SuppressWarnings("NullableProblems")
    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite c = GuiFactory.createComposite(parent);
        PathFormatter helper = PathFormatter.getInstance();
        // Absolute paths are shortened for display; the first option shows the super repository's
        // directory and the second the submodule's.
        String superDir = helper.shorten(file.getAbsolutePath());
        String submoduleDir = helper.shorten(otherFile.getAbsolutePath());
        SettingsLayout layout = new SettingsLayout();

        repoChooser = ForkCheckbox.create(
                "Repository",
                superDir,
                submoduleDir,
                true,
                c
        );

        // The first option starts selected only when chooseRepository received a filter.
        repoChooser.setFirstSelected(includeSubmodules);

        FormBuilder builder = new FormBuilder(c);
        builder.setDefaultMargins();
        builder.setDefaultSpacing();
        builder.addFillColumn();
        builder.addColumn(0, layout);
        builder.addRow();
        // The chooser is the only control and is placed in the first row of the form.
        builder.add(repoChooser, 0, 0, 2, 1);
        return c;
    }

    @Override
    protected void saveSelection() {
        // Selecting the first option means the super location is chosen; the value is stored
        // before the base class saves its own state.
        rootSelected = repoChooser.isFirstSelected();
        super.saveSelection();
    }

}
