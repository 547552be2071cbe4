/*
 * Stores the project list, a ProjectList subclass, in a settings file and reads it back.
 * createRegistry registers a factory under "Projects" that builds instances with the given path
 * resolver and defaults. load reads through that registry and falls back to a fresh instance from
 * the same factory when reading fails or yields nothing. writeSettings and readSettings share one
 * key layout: a "projects" list of type tags, per-index name and root keys, the selected project's
 * index, and a nested root-settings object. The ProjectRoots and RepositoryList views are built on
 * demand over this instance.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ProjectSettings extends ProjectList implements Persistable {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");

    /**
     * Rewrites each stored root path string when readSettings loads it; the last-resort fallback
     * in load uses an identity lambda here.
     */
    private final MacroResolver pathVariables;
    /**
     * Handed to every GitProject that readSettings creates; Hg projects are built without it.
     */
    private final ViewOptions defaults;
    /**
     * Replaced rather than changed by readSettings, and never set to null there, because a missing
     * stored object falls back to a new RootSettingsSet.
     */
    private RootSettingsSet rootIndex = new RootSettingsSet();

    /**
     * Private, so instances come only from the registry factory or from the last-resort fallback
     * in load.
     */
    private ProjectSettings(@NotNull MacroResolver pathVariables, @NotNull ViewOptions defaults) {
        this.pathVariables = pathVariables;
        this.defaults = defaults;
    }

    /**
     * Returns a new ViewOptions on each call; load uses it when the registry has no Projects
     * factory.
     */
    @NotNull
    public static ViewOptions getDefaults() {
        return new ViewOptions();
    }

    /**
     * The factory lambda captures pathVariables and defaults, so every ProjectSettings this
     * registry creates or reads shares them. The builder itself is returned as the registry.
     */
    @NotNull
    public static SettingsRegistry createRegistry(@NotNull MacroResolver pathVariables, @NotNull ViewOptions defaults) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("Projects", ProjectSettings.class, () -> new ProjectSettings(pathVariables, defaults));
        // Registers RootSettingsSet's descriptor on the same builder, so the registry also covers
        // the object stored under "rootSettings".
        builder.include(RootSettingsSet.createDescriptor());
        return builder;
    }

    /**
     * None of the four caught kinds of error escapes. Cast, settings and corruption errors are
     * reported together with resetFiles, and a missing file is reported without them. A null read
     * also falls through to the factory fallback.
     */
    @NotNull
    public static ProjectSettings load(@NotNull File file, @NotNull Set<File> resetFiles, @NotNull SettingsRegistry registry) {
        try {
            // A ClassCastException here means the stored root object was not a ProjectSettings.
            final ProjectSettings settings = (ProjectSettings) SettingsStore.read(SettingsStore.forFile(file), registry, ReadOptions.defaults());
            if (settings != null) {
                return settings;
            }
        } catch (ClassCastException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (SettingsException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (CorruptSettingsException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (FileNotFoundException e) {
            SettingsErrorReporter.report(e, file, LOG);
        }
        final PersistableFactory factory = registry.getFactory("Projects");
        // If no "Projects" factory is registered, the result keeps paths unchanged and uses fresh
        // default view options.
        return factory != null ? (ProjectSettings) factory.create() : new ProjectSettings(path -> path, getDefaults());
    }

    public void save(@NotNull File file, @NotNull SettingsRegistry registry) throws IOException {
        try {
            SettingsStore.write(SettingsStore.wrap(this, "Projects", registry), file, "UTF-8");
        } catch (SettingsException e) {
            // Callers see only IOException; the settings error is kept as the cause, with its
            // message.
            throw new IOException(e.getMessage(), e);
        }
    }

    @NotNull
    public List<ProjectNode> getNodes() {
        return getItems();
    }

    @NotNull
    public RootSettingsSet getRootIndex() {
        return rootIndex;
    }

    @NotNull
    public ProjectRoots getProjectRoots() {
        return new ProjectRoots(this);
    }

    @NotNull
    public RepositoryList getRepositories() {
        return new RepositoryList(this);
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        // Works on one snapshot, so the indexes written for the projects and for "selected" all
        // refer to the same order.
        final List<ProjectNode> nodes = new ArrayList<>(getItems());
        final List<String> types = new ArrayList<>();
        for (final ProjectNode node : nodes) {
            // Any node that is not an HgProject is tagged "git".
            types.add(node instanceof HgProject ? "hg" : "git");
        }
        writer.writeStrings("projects", types);
        for (int i = 0; i < nodes.size(); i++) {
            writer.writeString("project-" + i + ".name", nodes.get(i).getName());
            PathList.save(writer, "project-" + i + ".roots", nodes.get(i).getRootPaths());
        }
        // Example: with projects [A, B] and B selected, "1" is written; with no selection, null is
        // written. A selected project missing from the snapshot gives indexOf -1, which
        // readSettings turns into no selection.
        writer.writeString("selected", getSelectedProject() != null ? String.valueOf(nodes.indexOf(getSelectedProject())) : null);
        writer.writeObject("rootSettings", rootIndex);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // Each project read here is appended with add; nodes keeps only this call's projects, so
        // the selected index maps into them and not into any earlier items.
        final List<String> types = new ArrayList<>();
        reader.readStrings("projects", types);
        final List<ProjectNode> nodes = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            // Any tag other than "hg", including an unknown one, becomes a GitProject.
            final Project project = "hg".equals(types.get(i)) ? new HgProject() : new GitProject(defaults);
            final List<File> roots = new ArrayList<>();
            for (final File root : PathList.load(reader, "project-" + i + ".roots")) {
                roots.add(new File(pathVariables.resolve(root.getPath())));
            }
            project.setRootPaths(new PathList(roots));
            // A missing name leaves the project's own default name in place.
            final String name = reader.readString("project-" + i + ".name", null);
            if (name != null) {
                project.setName(name);
            }
            add(project);
            nodes.add(project);
        }
        final String selected = reader.readString("selected", null);
        // A missing "selected" key leaves the current selection untouched.
        if (selected != null) {
            try {
                final int index = Integer.parseInt(selected);
                // Example: with two projects, "1" selects the second, while "2" or "-1" clears the
                // selection; a non-number such as "x" fails below.
                setSelectedProject(index >= 0 && index < nodes.size() ? nodes.get(index) : null);
            } catch (NumberFormatException e) {
                throw new SettingsException("invalid selected project " + selected, e);
            }
        }
        // The current rootIndex is passed as the default value; a null result is replaced with a
        // new set.
        final RootSettingsSet roots = (RootSettingsSet) reader.readObject("rootSettings", rootIndex);
        rootIndex = roots != null ? roots : new RootSettingsSet();
    }
}
