/*
 * Resumes setup by calling continueSetup on the task that owns the given usage page.
 */
package norterex;

class ContinueRunnable implements Runnable {

    final UsagePage page;

    ContinueRunnable(final UsagePage page) {
        this.page = page;
    }

    public void run() {
       ((AbstractRepositoryTask)page.getWizard()).continueSetup();
    }
 }
