/*
 * Abstract view for one project in a window. Each instance is numbered from a static counter and
 * holds a project selection and a window handle made by GuiTheme at creation. The repository is
 * whatever session the page from createContext reports. updateTitle builds the window title from
 * the repository name, program name, version and an expiry or license note. findSiblingFile looks
 * through a view's other project tabs for a root shared with a given project.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectViewTab extends AbstractView {
    /**
     * Takes the static counter's value and then increments it, so instances are numbered 0, 1, 2
     * in creation order.
     */
    private final int instanceIndex = instanceCounter++;
    private static int instanceCounter;
    private final OwnerWindow repositoryCache = GuiTheme.getInstance().create(this);
    private final RepositoryServices services;
    private final ProjectSelection viewContext;

    public abstract AbstractTabPage createContext();

    public abstract void showProject(ProjectNode repository, boolean activate);

    @Nullable
    public static File findSiblingFile(@NotNull ProjectNode node, @NotNull ProjectViewTab view) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (view == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            PathList rootTexts = node.getRootPaths();
            Iterator tabIterator = view.getTabs().getItems().iterator();

            while (true) {
                ManagedWindow tab;
                do {
                    do {
                        if (!tabIterator.hasNext()) {
                            return null;
                        }

                        tab = (ManagedWindow) tabIterator.next();
                    } while (!(tab instanceof ProjectViewTab));
                } while (tab == view);

                ProjectNode otherRepository = ((ProjectViewTab) tab).getRepository();
                if (otherRepository != null) {
                    Iterator rootIterator = otherRepository.getRootPaths().iterator();

                    while (rootIterator.hasNext()) {
                        File root = (File) rootIterator.next();
                        if (rootTexts.getPaths().contains(root)) {
                            return root;
                        }
                    }
                }
            }
        }
    }

    protected ProjectViewTab(@NotNull RepositoryServices services) {
        super(services.getIndex().getSettings());
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.services = services;
        // The selection is created with this tab, so it is built after the superclass constructor.
        this.viewContext = new ProjectSelection(this, services);
        this.setTitle(services.getUiContext().getString("project"));
    }

    @Override
    public String toString() {
        return super.toString() + " (index=" + this.instanceIndex + ")";
    }

    public void setEnabled(boolean enabled) {
        super.applyEnabled(enabled);
    }

    public int getIndex() {
        return this.instanceIndex;
    }

    public OwnerWindow getRepositoryCache() {
        return this.repositoryCache;
    }

    public ProjectSelection getViewContext() {
        return this.viewContext;
    }

    public ProjectNode getRepository() {
        // Calls createContext each time, so the result follows that page's current session and may
        // be null.
        return this.createContext().getSession();
    }

    public final void updateTitle() {
        // Must run on the UI thread.
        GuiTheme.checkUiThread();
        StringBuilder builder = new StringBuilder();
        ProjectNode repository = this.getRepository();
        if (repository != null) {
            builder.append(repository.getName());
            builder.append(" - ");
        }

        builder.append(ProgramName.getName());
        builder.append(" ");
        builder.append(ProductVersion.getInstance().getDisplayedVersion());
        LicenseInfo2 licenseInfo = this.services.getBranchStore().getLicenseInfo();
        boolean hasLicense = licenseInfo.isLicensed();
        LicenseFormatter source = this.services.getEventBus();
        Date licenseExpiry = source.getEvaluationEnd();
        // The build expiry is skipped when the setting hideBetaExpirationDate is true. It is also
        // dropped when a license exists whose expiry comes earlier than the build's.
        Date buildExpiry = Settings.getBoolean("hideBetaExpirationDate", false) ? null : ProductVersion.getInstance().getExpiryDate();
        if (hasLicense && licenseExpiry != null && buildExpiry != null && licenseExpiry.getTime() < buildExpiry.getTime()) {
            buildExpiry = null;
        }

        // With a build expiry, the title ends with an English month name and day, without a year;
        // otherwise LicenseDetails appends the license note.
        if (buildExpiry != null) {
            builder.append(" (expires on ");
            builder.append((new SimpleDateFormat("MMMM d", Locale.US)).format(buildExpiry));
            builder.append(")");
        } else {
            LicenseDetails.append(licenseInfo, source, builder);
        }

        this.setTitle(builder.toString());
    }
}
