package norterex;

import java.text.DateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class ProjectWindow extends ProjectViewTab {
    private final AppContext app;
    private final MenuCatalog menus = new MenuCatalog();
    private final RepositoryContent content;
    private final ToolBarAdapter toolBar;
    private final StatusPanel statusPanel;

    public ProjectWindow(@NotNull AppContext app, boolean noRepositoryLayout) {
        super(app);
        this.app = app;
        register(app.getIndex());

        final Shell shell = getShell();
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);

        final ToolbarBuilder fileToolbar = menus.createFileToolbar();
        content = new RepositoryContent(this, app, fileToolbar, noRepositoryLayout);

        final ActionRegistry actions = menus.getActionRegistry();
        registerActions(actions);
        menus.getMenuBar().createMenuBar(shell, actions, new ActionInfo());

        toolBar = new ToolBarAdapter(new ToolBar(shell, SWT.FLAT | SWT.RIGHT), true);
        toolBar.getToolBar().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileToolbar.add(toolBar, actions);

        final Control control = content.createControl(shell);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final NotificationCenter notifications = app.getNotifications();
        statusPanel = new StatusPanel(DateFormat.getTimeInstance(DateFormat.SHORT), new NotificationPanelInstaller(
                app.getSettingsManager().getNotifications(), notifications, notifications, Icons.getNotificationsIcon()));
        statusPanel.buildPanel(this, shell).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.addListener(SWT.Close, event -> statusPanel.stopUpdates());

        shell.setSize(1000, 700);
        shell.addListener(SWT.Activate, event -> {
            content.onActivate();
            toolBar.refresh();
        });
        updateTitle();
    }

    @Override
    public AbstractTabPage createContext() {
        return content;
    }

    @Override
    public void showProject(ProjectNode repository, boolean activate) {
        app.getSettingsManager().getProjects().setSelectedProject(repository);
        content.showSession(repository, activate);
        toolBar.refresh();
    }

    @NotNull
    public StatusPanel getStatusPanel() {
        return statusPanel;
    }

    @NotNull
    @Override
    public OwnerWindow getUiContext() {
        return getRepositoryCache();
    }

    private void registerActions(@NotNull ActionRegistry actions) {
        actions.register(new ContentComponent("Refresh") {
            @Override
            protected void execute() {
                content.refresh();
            }
        }, ActionIds.refresh);
        actions.register(new ContentComponent("New Project Window") {
            @Override
            protected void execute() {
                app.getProjectWindows().reset();
            }
        }, ActionIds.newWindow);
        actions.register(new ContentComponent("Open Working Tree") {
            @Override
            protected void execute() {
                final DirectoryDialog dialog = new DirectoryDialog(getShell());
                dialog.setText("Open Working Tree");
                final String path = dialog.open();
                if (path != null) {
                    final Thread thread = new Thread(() -> app.getProjectWindows().select(path), "open-working-tree");
                    thread.setDaemon(true);
                    thread.start();
                }
            }
        }, ActionIds.projectOpenWorkingTree);
        actions.register(new ContentComponent("Clone") {
            @Override
            protected void execute() {
                content.startClone(null);
            }
        }, ActionIds.projectClone);
        actions.register(new ContentComponent("Close Project") {
            @Override
            protected void execute() {
                showProject(null, false);
            }
        }, ActionIds.projectClose);
        actions.register(new ContentComponent("Unchanged Files") {
            @Override
            protected void execute() {
                final ProjectNode project = content.getSession();
                if (project != null) {
                    project.getRootNode().setViewUnchangedFiles(!project.getRootNode().getViewUnchangedFiles());
                    content.refresh();
                }
            }
        }, ActionIds.viewUnchanged);
        actions.register(new ContentComponent("Exit") {
            @Override
            protected void execute() {
                for (ManagedWindow window : getTabs().getItems()) {
                    window.getShell().close();
                }
            }
        }, ActionIds.exit);
    }
}
