/*
 * Builds a mailto link whose subject is the program name, the displayed version and the licence
 * state in parentheses, and hands it to Browser.open. When that fails, an error dialog names the
 * support address so the user can write by hand.
 */
package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** Help > Contact Support: a mail to the support, its subject naming the version and the licence state. */
public final class ContactSupportAction extends ContentComponent {
    private final LicenseDetails license;

    public ContactSupportAction(@NotNull LicenseDetails license) {
        super(SupportTexts.getLabel());
        setDescription(SupportTexts.getDescription());
        this.license = license;
    }

    @Override
    protected void execute() {
        final String subject = ProgramName.getName() + " " + ProductVersion.getInstance().getDisplayedVersion() + " (" + license.getLicenseState() + ")";
        // URLEncoder encodes spaces as "+", which a mailto subject would not turn back into
        // spaces, so each "+" becomes "%20"; a literal plus is already "%2B" and is not affected.
        final String url = "mailto:" + ProgramName.getSupportEmail() + "?subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8).replace("+", "%20");
        if (!Browser.open(url)) {
            Dialogs.showError("Contact Support", "Could not open your mail program.", "Please write to " + ProgramName.getSupportEmail() + ".", false, null);
        }
    }
}
