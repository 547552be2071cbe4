/*
 * Refreshes the owner dialog only while its current page exists and is not disposed, so a run that
 * comes too late does nothing.
 */
package norterex;

class RefreshTask7 implements Runnable {

    final OptionsDialog owner;

    RefreshTask7(OptionsDialog owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.currentPage == null || this.owner.currentPage.isDisposed()) {
            return;
        }

        this.owner.refresh();
    }

}
