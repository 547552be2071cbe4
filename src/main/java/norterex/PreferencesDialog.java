/*
 * onChanged builds a modal, resizable shell with three tabs, fills each tab from the current
 * ApplicationSettings and opens the shell without waiting; confirm does the same. OK first reads
 * both executables, and only if both are valid does it write the executables, the SSH switch and
 * the account set back and save all settings. Cancel only disposes the shell. Account edits change
 * the set object got from getSettings, and OK passes that set to replaceSettings.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.TabFactory;

/** The preferences dialog: its pages of the Git and Hg executables, of the SSH client and of the hosting provider accounts, stored in the application settings. */
final class PreferencesDialog implements StateListener2, DialogManager {
    private final SettingsManager settingsManager;
    private final ClientFactory clientFactory;

    PreferencesDialog(@NotNull SettingsManager settingsManager, @NotNull ClientFactory clientFactory) {
        this.settingsManager = settingsManager;
        this.clientFactory = clientFactory;
    }

    @Override
    public void confirm(boolean initial, @NotNull OwnerWindow owner) {
        onChanged(initial, owner);
    }

    @Override
    public void onChanged(boolean initial, @NotNull OwnerWindow owner) {
        final ApplicationSettings settings = settingsManager.getSettings();
        final Shell shell = new Shell(owner.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText(PreferencesTexts.getTitle());
        shell.setLayout(new GridLayout(2, false));
        final TabFolder pages = TabFactory.createTabFolder(shell);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        // The tab folder spans both columns used by the OK and Cancel buttons below it; 550 is its
        // width hint in pixels.
        data.widthHint = 550;
        pages.setLayoutData(data);
        final VcsExecutablesPanel executables = new VcsExecutablesPanel();
        TabFactory.createTab(pages, "Executables").setControl(executables.buildControl(null, owner, null, pages));
        executables.setGitExecutable(settings.getGitSettings().getExecutable(), false);
        executables.setHgExecutable(settings.getHgSettings().getExecutable(), false);
        final SshClientPanel sshClient = new SshClientPanel();
        TabFactory.createTab(pages, "SSH Client").setControl(sshClient.createControl(pages));
        sshClient.setNorteRexSelected(settings.getSshSettings().isEnabled());
        final HostingProviders hostingProviders = settingsManager.getHostingProviders();
        final Set<SettingsHolder> accounts = hostingProviders.getSettings();
        TabFactory.createTab(pages, "Hosting Providers").setControl(createHostingProvidersPage(pages, accounts, hostingProviders, owner));

        final Button ok = createButton(shell, "OK");
        shell.setDefaultButton(ok);
        ok.addListener(SWT.Selection, event -> {
            final File git;
            final File hg;
            // Both executables are read before anything is written. An invalid one is reported,
            // and the dialog stays open with no setting changed.
            try {
                git = executables.getGitExecutable();
                hg = executables.getHgExecutable();
            } catch (SettingsException2 e) {
                InvalidValueReporter.report(e, owner);
                return;
            }
            settings.getGitSettings().setExecutable(git);
            settings.getHgSettings().setExecutable(hg);
            settings.getSshSettings().setEnabled(sshClient.isNorteRexSelected());
            hostingProviders.replaceSettings(accounts);
            // All settings are saved once, after every value has been set.
            settingsManager.save();
            shell.dispose();
        });
        createButton(shell, "Cancel").addListener(SWT.Selection, event -> shell.dispose());
        shell.pack();
        // Centers the dialog over the owner's shell, or over the primary monitor when there is no
        // owner shell. Example: owner x 100 and width 800 with a dialog width of 600 give x = 100
        // + (800 - 600) / 2 = 200.
        final Rectangle bounds = owner.getShell() != null ? owner.getShell().getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
        shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
        // open returns at once; the listeners on the buttons do the rest.
        shell.open();
    }

    @NotNull
    private Composite createHostingProvidersPage(@NotNull Composite parent, @NotNull Set<SettingsHolder> accounts, @NotNull HostingProviders hostingProviders,
                                                 @NotNull OwnerWindow owner) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(2, false));
        final List list = new List(page, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
        // shown holds the accounts in row order, so a selected row index leads to its account.
        final java.util.List<SettingsHolder> shown = new ArrayList<SettingsHolder>();
        final Runnable fill = () -> {
            shown.clear();
            shown.addAll(accounts);
            // Sorting by name, with null names first, gives the rows a fixed order that shown and
            // the list both follow.
            shown.sort(Comparator.comparing(SettingsHolder::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
            list.removeAll();
            for (SettingsHolder account : shown) {
                // Row text is the account name, with the provider's display name for that account
                // in parentheses.
                list.add(account.getName() + " (" + HostingProviders.getProvider(account.getProviderId()).getDisplayNameFor(account) + ")");
            }
        };
        fill.run();
        final Button add = createButton(page, "Add...");
        add.addListener(SWT.Selection, event -> {
            // The supplier gives the dialog the current account set each time it asks for it.
            final ProviderDialog dialog = new ProviderDialog(() -> accounts, hostingProviders.getSettingsFactory(), clientFactory, owner);
            dialog.open(new AbstractTask() {
                @Override
                protected void run() {
                    // Adds the dialog's result, which must not be null here, and rebuilds the
                    // rows.
                    accounts.add(Assertions.notNull(dialog.getResult()));
                    fill.run();
                }
            });
        });
        final Button remove = createButton(page, "Remove");
        // Replaces the GridData set by createButton, so that Remove sits at the top of the second
        // row beside the list, which spans two rows.
        remove.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        remove.addListener(SWT.Selection, event -> {
            // With no row selected the index is -1, and nothing happens.
            if (list.getSelectionIndex() >= 0) {
                // The account is taken from shown, not from the row text, so two accounts with
                // equal names are told apart.
                accounts.remove(shown.get(list.getSelectionIndex()));
                fill.run();
            }
        });
        return page;
    }

    @NotNull
    private static Button createButton(@NotNull Composite parent, @NotNull String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        // Only OK grabs the spare horizontal space; with END alignment this pushes OK and Cancel
        // together to the right edge.
        final GridData data = new GridData(SWT.END, SWT.CENTER, text.equals("OK"), false);
        // Every button gets a 90-pixel width hint, so the buttons match in width.
        data.widthHint = 90;
        button.setLayoutData(data);
        return button;
    }
}
