/*
 * Captures everything two wizard views need and builds one of them on request: a SetupWizard when
 * useLocal is true, otherwise a LicenseWizard. The owner window is looked up from the current
 * GuiTheme when the view is created, not when this object is constructed.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

class ChangeViewCreator extends AbstractViewCreator {
    final boolean useLocal;
    final LicenseDetails repository;
    final AppPaths history;
    final ServiceFactory filter;
    final SettingsManager revisionSource;
    final UrlQuery pathFilter;
    final ClientFactory settings;
    final Application callback;
    final LicenseSource remoteSource;
    final LicenseFormatter remoteHandler;
    final NorteRexLauncher owner;

    /**
     * Stores the arguments unchanged. Each branch of createView uses only some of them: the
     * LicenseWizard path needs remoteSource and remoteHandler, while the SetupWizard path needs
     * history, filter, revisionSource and settings.
     */
    ChangeViewCreator(NorteRexLauncher norteRexLauncher, boolean useLocal, LicenseDetails licenseDetails, AppPaths commitFilePool, ServiceFactory revisionFilter, SettingsManager hostingProviderSnapshot, UrlQuery fileFilter, ClientFactory settings, Application callback, LicenseSource repositoryInfo, LicenseFormatter licenseFormatter) {
        super();
        this.owner = norteRexLauncher;
        this.useLocal = useLocal;
        this.repository = licenseDetails;
        this.history = commitFilePool;
        this.filter = revisionFilter;
        this.revisionSource = hostingProviderSnapshot;
        this.pathFilter = fileFilter;
        this.settings = settings;
        this.callback = callback;
        this.remoteSource = repositoryInfo;
        this.remoteHandler = licenseFormatter;
    }

    @Override
    protected View createView() {
        View view;
        OwnerWindow ownerWindow = GuiTheme.getCurrent().getOwnerWindow();
        if (this.useLocal) {
            // Hosting providers are read from revisionSource at this point, so the wizard gets the
            // list as it stands when the view is created.
            view = new SetupWizard(this.repository, this.history, this.filter, this.revisionSource.getHostingProviders(), this.pathFilter, this.settings, this.callback, ownerWindow);
        } else {
            view = new LicenseWizard(this.remoteSource, this.repository, this.remoteHandler, this.callback, this.pathFilter, ownerWindow);
        }
        if (view != null) {
            return view;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }
}
