/*
 * A menu action that opens the licence wizard for the session's current licence, labelled with the
 * shared registration text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Help > Register: the licence wizard on the current licence. */
public final class RegisterAction extends ContentComponent {
    private final AppSession session;
    private final OwnerWindow owner;

    public RegisterAction(@NotNull AppSession session, @NotNull OwnerWindow owner) {
        super(RegistrationTexts.getLabel());
        this.session = session;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        final LicenseDetails license = session.getLicense();
        final LicenseFormatter formatter = session.getSettingsManager().getSettings().getLicenseFormatter();
        // The licence status is rendered with the formatter from the current settings, and both
        // are read again on each run rather than kept from construction.
        new LicenseWizard(license.getStatus(formatter), license, formatter, ProductVersion.getInstance(), new UrlQuery(license), owner).show();
    }
}
