/*
 * Usage-type page that goes on through ContinueRunnable into the owning wizard's continueSetup. It
 * overrides both version hooks. When the product version is past its grace period,
 * checkVersionThen asks the user and offers a download or continuing anyway, while
 * requireCurrentVersion only shows a download notice and never continues. Otherwise both defer to
 * the base class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UsagePage extends AbstractUsagePage {

   public UsagePage(@NotNull final String title, @NotNull final AbstractRepositoryTask setup, @NotNull final OwnerWindow context, final int contentWidth, @NotNull final LicenseInfo licenseInfo, @NotNull final UsageContext usageContext) {
      super(title, setup, context, contentWidth, licenseInfo, usageContext);
   }

   @Override
   public void proceed() {
      proceedWith(new ContinueRunnable(this));
   }

   @Override
   public void proceedDefault() {
      // Taking the default choice follows the same path as an explicit proceed.
      proceed();
   }

   @Override
   protected void checkVersionThen(final Runnable nextRunnable) {
      final ProductVersion version = ProductVersion.getInstance();
      if (version.isExpiredWithGrace(false)) {
         // Continuing anyway runs RunAfterActionAdapter, which calls continueAfterWarning, so the
         // base check still runs before nextRunnable.
         DownloadDialogs.askWithDownload(getShell(),
                                    "Are you sure to evaluate this outdated NorteRex/Hg version?",
                                    "This version of NorteRex/Hg is outdated. Please consider to use the most recent version from www.vendor.example.",
                                    "Download New Version",
                                    ProductVersion.getInstance().getDownloadUrl(),
                                    "Continue Anyway", Strings2.getCancel(),
                                    false,
                                    ((AbstractRepositoryTask)getWizard()).getOwner()).open(new RunAfterActionAdapter(this, nextRunnable));
      }
      else {
         super.checkVersionThen(nextRunnable);
      }
   }

   @Override
   protected void requireCurrentVersion(final Runnable nextRunnable) {
      final ProductVersion version = ProductVersion.getInstance();
      if (version.isExpiredWithGrace(false)) {
         // The dialog only runs CommonTasks.NONE, so nextRunnable is not run on this path.
         DownloadDialogs.showWithDownload(
                 getShell(),
                     "Please install the most recent version of NorteRex/Hg.",
                     "This version of NorteRex/Hg is outdated. Please get the most recent version from www.vendor.example.",
                     "Download New Version",
                     ProductVersion.getInstance().getDownloadUrl(),
                     false,
                     ((AbstractRepositoryTask)getWizard()).getOwner()
         ).open(CommonTasks.NONE);
      }
      else {
         super.requireCurrentVersion(nextRunnable);
      }
   }

   // runs the inherited check, skipping the outdated-version warning of this page
   void continueAfterWarning(final Runnable nextRunnable) {
      // Going through this class's override instead would reopen the same dialog after every
      // confirmation.
      super.checkVersionThen(nextRunnable);
   }
}
