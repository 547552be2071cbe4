/*
 * Builds a setup page with three radio options (evaluation, a license file, non-commercial use),
 * and proceedWith acts on the one selected before running the given next step. The license file
 * field and its chooser both switch the selection to the license option, which is also preselected
 * when the current license has expired. The evaluation path starts an evaluation only on a new
 * installation, and non-commercial use always starts one; both remove an expired license file
 * before going on. The license option imports the chosen file. Each failure shows an error dialog
 * and stops without running the next step.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractUsagePage extends SetupPage {

    private final OwnerWindow context;
    /**
     * Width hint for each description label, so long descriptions wrap at this width.
     */
    private final int contentWidth;
    private final LicenseInfo texts;
    private final UsageContext usageContext;
    private Button evaluationButton;
    private Button licenseButton;
    private Button nonCommercialButton;
    private Text licenseFileText;

    protected AbstractUsagePage(@NotNull String title, @NotNull AbstractRepositoryTask wizard, @NotNull OwnerWindow context, int contentWidth,
                                @NotNull LicenseInfo texts, @NotNull UsageContext usageContext) {
        super(title, wizard);
        this.context = context;
        this.contentWidth = contentWidth;
        this.texts = texts;
        this.usageContext = usageContext;
    }

    @Override
    public String getDescription() {
        return texts.getProjectTypePrompt();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        // Each option adds a full-width radio with an indented description label below it. The
        // file text and its choose button sit between the license option and the non-commercial
        // option in the two-column grid.
        evaluationButton = createOption(composite, texts.getFreeEvaluationTitle(), texts.getTrialDescription());
        licenseButton = createOption(composite, texts.getRegisteredSupportLabel(), texts.getLicensedDescription());
        licenseFileText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        final GridData fileData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        fileData.horizontalIndent = 20;
        licenseFileText.setLayoutData(fileData);
        licenseFileText.setMessage(LicenseTexts2.chooseFileMessage());
        final Button chooseButton = new Button(composite, SWT.PUSH);
        chooseButton.setText("Choose...");
        chooseButton.addListener(SWT.Selection, event -> chooseLicenseFile());
        // Any change to the path, whether typed or set by the chooser, selects the license option.
        licenseFileText.addListener(SWT.Modify, event -> selectOption(licenseButton));
        nonCommercialButton = createOption(composite, texts.getNonCommercialLabel(), texts.getNonCommercialDescription());

        final LicenseStatus status = usageContext.getLicense().getLicenseState();
        // Only an expired license preselects an option. Otherwise none is selected, and proceeding
        // without a choice shows the project-type prompt as an error.
        if (status == LicenseStatus.LICENSE_EXPIRED) {
            selectOption(licenseButton);
        }
        return composite;
    }

    @NotNull
    private Button createOption(@NotNull Composite composite, @NotNull String label, @NotNull String description) {
        final Button button = new Button(composite, SWT.RADIO);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final Label descriptionLabel = new Label(composite, SWT.WRAP);
        descriptionLabel.setText(description);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        data.horizontalIndent = 20;
        data.widthHint = contentWidth;
        descriptionLabel.setLayoutData(data);
        return button;
    }

    /**
     * setSelection on one radio does not clear the others, so all three are set: the given one on
     * and the other two off.
     */
    private void selectOption(@NotNull Button option) {
        evaluationButton.setSelection(option == evaluationButton);
        licenseButton.setSelection(option == licenseButton);
        nonCommercialButton.setSelection(option == nonCommercialButton);
    }

    private void chooseLicenseFile() {
        final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setText("Select License File");
        final String path = dialog.open();
        // Null means the dialog was cancelled, which leaves the field and the selection unchanged.
        if (path != null) {
            licenseFileText.setText(path);
            selectOption(licenseButton);
        }
    }

    protected final void proceedWith(@NotNull Runnable nextRunnable) {
        final AbstractRepositoryTask wizard = (AbstractRepositoryTask) getWizard();
        final LicenseServices evaluation = wizard.getEvaluation();
        final LicenseSource source = wizard.getLicenseSource();
        if (evaluationButton.getSelection()) {
            checkVersionThen(() -> {
                // On a new installation the evaluation begins. Otherwise the user may go on only
                // if verifyKey is false and an evaluation end exists; in any other case an error
                // is shown and the next step is skipped.
                if (evaluation.isNewInstallation()) {
                    evaluation.begin(true, source);
                } else if (evaluation.verifyKey(source) || evaluation.getEvaluationEnd() == null) {
                    Dialogs.showError(getShell(), "The evaluation period has ended.", "This version of " + ProgramName.getName() + " can't be evaluated any more. Please choose a license file or non-commercial use.", true, context);
                    return;
                }
                if (discardExpiredLicense()) {
                    nextRunnable.run();
                }
            });
        } else if (licenseButton.getSelection()) {
            // The path is trimmed before import. A non-null result is the error text to show, and
            // null means the import succeeded.
            final String error = wizard.getLicense().importLicense(new File(licenseFileText.getText().trim()));
            if (error != null) {
                Dialogs.showError(getShell(), error, LicenseTexts2.attachmentHintMessage(), true, context);
                return;
            }
            nextRunnable.run();
        } else if (nonCommercialButton.getSelection()) {
            requireCurrentVersion(() -> {
                evaluation.begin(false, source);
                if (discardExpiredLicense()) {
                    nextRunnable.run();
                }
            });
        } else {
            Dialogs.showError(getShell(), texts.getProjectTypePrompt(), null, true, context);
        }
    }

    /**
     * Returns false after showing the IO error, so callers skip the next step.
     */
    private boolean discardExpiredLicense() {
        try {
            usageContext.getLicense().discardExpiredLicense();
            return true;
        } catch (IOException e) {
            Dialogs.showError(getShell(), "The expired license file could not be removed.", e.getMessage(), true, context);
            return false;
        }
    }

    /**
     * Hook that, by default, runs the step at once.
     */
    protected void checkVersionThen(@NotNull Runnable nextRunnable) {
        nextRunnable.run();
    }

    protected void requireCurrentVersion(@NotNull Runnable nextRunnable) {
        nextRunnable.run();
    }
}
