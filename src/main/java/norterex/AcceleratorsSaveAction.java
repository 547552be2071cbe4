/*
 * Save callback for the accelerators dialog; it notifies the page's settings store that the
 * accelerators setting changed for its tab.
 */
package norterex;

class AcceleratorsSaveAction extends AbstractTask {
    final AcceleratorsSettingsPage page;

    AcceleratorsSaveAction(AcceleratorsSettingsPage page) {
        this.page = page;
    }

    @Override
    protected void run() {
        this.page.settingsStore.notifyChanged("settings.accelerators", this.page.tabName);
    }
}
