package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

final class LicenseAgreementPage extends SetupPage {

    private final String resource;
    private final String licenseName;
    private Button acceptButton;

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
        final Text text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        text.setText(loadText());
        final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
        textData.heightHint = 220;
        textData.widthHint = 500;
        text.setLayoutData(textData);
        acceptButton = new Button(composite, SWT.CHECK);
        acceptButton.setText("I accept the terms of the license agreement");
        return composite;
    }

    @Override
    public void proceed() {
        if (acceptButton == null || !acceptButton.getSelection()) {
            Dialogs.showError(getShell(), "Please accept the license agreement.", "You can use " + ProgramName.getName() + " only if you accept the terms of the " + licenseName + ".", true, getWizard().getOwner());
            return;
        }
        super.proceed();
    }

    @NotNull
    private String loadText() {
        try (InputStream input = LicenseAgreementPage.class.getResourceAsStream(resource)) {
            if (input == null) {
                return licenseName;
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
                out.write(buffer, 0, count);
            }
            final String html = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return html.replaceAll("\\s+", " ")
                    .replaceAll("(?i)<br\\s*/?>", "\n")
                    .replaceAll("(?i)</p>|</h[1-6]>|</li>", "\n\n")
                    .replaceAll("<[^>]*>", "")
                    .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
                    .replaceAll(" *\n *", "\n")
                    .replaceAll("\n{3,}", "\n\n")
                    .trim();
        } catch (IOException e) {
            return licenseName;
        }
    }
}
