package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class LicenseAgreementPage extends SetupPage {

    private final String resource;
    private final String licenseName;
    private Button acceptButton;

    /**
     * The resource is the license text to display and licenseName the name used in the page's
     * messages.
     */
    LicenseAgreementPage(@NotNull BaseTask wizard, @NotNull String resource, @NotNull String licenseName) {
        super("License Agreement", wizard);
        this.resource = resource;
        this.licenseName = licenseName;
    }

    @Override
    public String getDescription() {
        return "Please read the " + licenseName + " carefully.";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        // LicenseViewer builds the text control from the resource; it fills the composite's single
        // column above the checkbox.
        final Control text = LicenseViewer.createViewer(resource, composite);
        final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // These hints request an initial text area of about 500 by 220 pixels, which can still
        // grow because the data fills both directions.
        textData.heightHint = 220;
        textData.widthHint = 500;
        text.setLayoutData(textData);
        acceptButton = new Button(composite, SWT.CHECK);
        acceptButton.setText("I accept the terms of the license agreement");
        return composite;
    }

    @Override
    public void proceed() {
        // The button is null until createControl has run, and that case is refused just like an
        // unchecked box, so proceeding is never possible without an explicit acceptance.
        if (acceptButton == null || !acceptButton.getSelection()) {
            Dialogs.showError(getShell(), "Please accept the license agreement.", "You can use " + ProgramName.getName() + " only if you accept the terms of the " + licenseName + ".", true, getWizard().getOwner());
            return;
        }
        // The wizard only advances past this point, after acceptance.
        super.proceed();
    }
}
