/*
 * Runs when the user agrees to go on without executables, and stores null for both Git and Hg in
 * the wizard.
 */
package norterex;

class SkipExecutablesAction extends AbstractTask {

    final GitExecutablesPage page;

    SkipExecutablesAction(final GitExecutablesPage page) {
        this.page = page;
    }

    @Override
    protected void execute() {
       ((SetupWizard)page.getWizard()).applyExecutables(null, null);
    }
 }
