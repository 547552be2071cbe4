/*
 * Fills the wizard's executables page with the given Git and Hg paths, then shows that page;
 * SetupWizard.setExecutables runs it on the GUI thread.
 */
package norterex;

import java.io.File;

class ApplyExecutablesRunnable implements Runnable {

    final File gitFile;
    final File hgFile;
    final SetupWizard wizard;

    ApplyExecutablesRunnable(final SetupWizard wizard, final File gitFile, final File hgFile) {
        this.wizard = wizard;
        this.gitFile = gitFile;
        this.hgFile = hgFile;
    }

    public void run() {
       wizard.executablesPage.setExecutables(gitFile, hgFile);
       wizard.showPage(wizard.executablesPage);
    }
 }
