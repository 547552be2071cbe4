/*
 * Base class for one page of a multi-page wizard: the constructor registers the page with its
 * BaseTask, and subclasses supply the description and the page's controls.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SetupPage {

    private final String title;
    private final BaseTask wizard;

    protected SetupPage(@NotNull String title, @NotNull BaseTask wizard) {
        this.title = title;
        this.wizard = wizard;
        // Registers during construction, before subclass constructors run, so the wizard holds a
        // page whose subclass fields are not yet set.
        wizard.addPage(this);
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @Nullable
    public abstract String getDescription();

    @NotNull
    public abstract Control createControl(@NotNull Composite parent);

    public void proceed() {
        wizard.showNextPage();
    }

    public void proceedDefault() {
        proceed();
    }

    @Nullable
    public Control createButtonBar() {
        return null;
    }

    @NotNull
    public final Shell getShell() {
        return wizard.getShell();
    }

    @NotNull
    public final BaseTask getWizard() {
        return wizard;
    }
}
