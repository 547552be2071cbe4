/*
 * Wizard for the license alone, made of three pages: license agreement, license-file usage and
 * support. It has no executables search; once the usage page continues, continueSetup just
 * finishes the wizard.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LicenseWizard extends AbstractRepositoryTask {

   private final UsageContext licenseContext;
   private final LicenseSource licenseSource;

   public LicenseWizard(@NotNull final LicenseSource source, @NotNull final LicenseDetails details,
                                                  @NotNull final LicenseServices hosting,
                                                  @NotNull final Application norteRex,
                                                  @NotNull final UsageContext owner,
                                                  @NotNull final OwnerWindow context) {
      super(source, details, hosting, norteRex, context);
      this.licenseContext = owner;
      this.licenseSource = source;

      setTitle(SetupStrings.getLicenseTitle());
      getDialog().getShell().setImages(WizardResources.getIcons());
   }

   @Override
   protected void createPages() {
      // The page objects are not kept here, so each one must attach itself to this wizard in its
      // constructor.
      new LicenseAgreementPage(this, "/norterex/license.html", WizardResources.getLicense(licenseSource));

      // The usage page and the support page share this content width.
      final int contentWidth = 500;
      new UsagePage("License File", this, getOwner(), contentWidth, LicenseTexts.INSTANCE, licenseContext);
      new SupportPage(contentWidth, this);
   }

   @Override
   public void continueSetup() {
      // Reached through ContinueRunnable once the usage page goes on; nothing else is left to set
      // up.
      finish();
   }
}
