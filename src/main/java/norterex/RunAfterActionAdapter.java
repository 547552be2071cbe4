/*
 * Task given to the outdated-version dialog; running it passes the continuation to the usage
 * page's inherited version check.
 */
package norterex;

class RunAfterActionAdapter extends AbstractTask {

    final UsagePage page;
    final Runnable continuation;

    RunAfterActionAdapter(final UsagePage page, final Runnable continuation) {
        this.page = page;
        this.continuation = continuation;
    }

    @Override
    protected void execute() {
       page.continueAfterWarning(continuation);
    }
 }
