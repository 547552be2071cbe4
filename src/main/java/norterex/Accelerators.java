/*
 * Holds per-view keyboard accelerator tables and the completion key stroke, and moves them to and
 * from a settings file. load reads a file through SettingsStore with the mapping from
 * createSerializer, which registers AcceleratorsFactory for the "AllAccelerators" type, and the
 * object is then filled by readSettings. save goes the other way through writeSettings. Each view
 * table starts as null and is created empty by its getter on first access, so a file that lacks a
 * table still yields an empty one. getEntries merges the tables into one map.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import com.miratra.richtext.gui.KeyStroke;

public final class Accelerators implements Persistable, ConfigSerializable, Versioned {
    /**
     * SWT.MOD1 is the platform's primary modifier: Command on macOS, Ctrl on other systems.
     */
    public static final int PRIMARY_MODIFIER = org.eclipse.swt.SWT.MOD1;

    private static final Logger2 log = LoggerFactory.getLogger("norterex.accelerators");
    /**
     * The eight view tables below stay null until their getter creates an empty one or
     * readSettings assigns whatever the file holds, which may itself be null.
     */
    private ViewContext compareAccelerators;
    private ViewContext conflictSolverAccelerators;
    private ViewContext projectAccelerators;
    private ViewContext gitAnnotateAccelerators;
    private ViewContext indexEditorAccelerators;
    private ViewContext logAccelerators;
    private ViewContext hgAnnotateAccelerators;
    private ViewContext hgLogAccelerators;
    private KeyStroke completionKeyStroke;

    /**
     * Never returns null. A file that fails the cast, cannot be parsed or cannot be found is
     * reported, and a fresh empty instance is returned instead. Null arguments are rejected up
     * front with IllegalArgumentException.
     */
    public static Accelerators load(File file, Set errors) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (errors == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            try {
                // The cast holds only when the file's root was built by the "AllAccelerators"
                // mapping; any other root type ends in the ClassCastException branch.
                Accelerators accelerators = (Accelerators) SettingsStore.read(SettingsStore.forFile(file), createSerializer(), ReadOptions.defaults());
                if (accelerators != null) {
                    return accelerators;
                }
                throw new IllegalStateException("@NotNull method must not return null");
            } catch (ClassCastException e) {
                // Cast, settings and corruption failures are all reported together with the errors
                // set, so the caller can collect them.
                SettingsErrorReporter.report(e, file, log, errors);
            } catch (SettingsException e) {
                SettingsErrorReporter.report(e, file, log, errors);
            } catch (CorruptSettingsException e) {
                SettingsErrorReporter.report(e, file, log, errors);
            } catch (FileNotFoundException e) {
                // A missing file goes through the report overload that takes no errors set, then
                // falls through to the same empty default.
                SettingsErrorReporter.report(e, file, log);
            }
            // Reached only after one of the catches. Every table then comes up empty through its
            // lazy getter, and the completion key uses its default.
            return new Accelerators();
        }
    }

    Accelerators() {
    }

    /**
     * Creates and keeps an empty table on the first call, so later calls and writeSettings see the
     * same instance. The other view getters follow the same pattern.
     */
    public ViewContext getCompareAccelerators() {
        if (this.compareAccelerators == null) {
            this.compareAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.compareAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ViewContext getConflictSolverAccelerators() {
        if (this.conflictSolverAccelerators == null) {
            this.conflictSolverAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.conflictSolverAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ViewContext getLogAccelerators() {
        if (this.logAccelerators == null) {
            this.logAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.logAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ViewContext getProjectAccelerators() {
        if (this.projectAccelerators == null) {
            this.projectAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.projectAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ViewContext getGitAnnotateAccelerators() {
        if (this.gitAnnotateAccelerators == null) {
            this.gitAnnotateAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.gitAnnotateAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ViewContext getIndexEditorAccelerators() {
        if (this.indexEditorAccelerators == null) {
            this.indexEditorAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.indexEditorAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ViewContext getHgLogAccelerators() {
        if (this.hgLogAccelerators == null) {
            this.hgLogAccelerators = new ViewContext();
        }
        ViewContext viewContext = this.hgLogAccelerators;
        if (viewContext != null) {
            return viewContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Writes the whole object as UTF-8 under the root name "Accelerators", using the same mapping
     * that load uses. I/O failures reach the caller as IOException.
     */
    public void save(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            SettingsStore.write(SettingsStore.wrap(this, "Accelerators", createSerializer()), file, "UTF-8");
        } catch (SettingsException e) {
            // A SettingsException is handed to Assertions.unreachable instead of being declared to
            // the caller.
            Assertions.unreachable(e);
        }
    }

    /**
     * Stores the default into the field on first use, so writeSettings writes a concrete key
     * stroke even when none was ever read.
     */
    public KeyStroke getCompletionKeyStroke() {
        if (this.completionKeyStroke == null) {
            this.completionKeyStroke = DefaultKeyStrokes.DEFAULT;
        }
        KeyStroke keyStroke = this.completionKeyStroke;
        if (keyStroke != null) {
            return keyStroke;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Merges the tables, in the listed order, into a LinkedHashMap. When two views bind the same
     * key, putAll lets the later view win: a key set in both compare and log ends with the log
     * value. Calling the getters here also creates any missing table.
     */
    public java.util.Map<String, KeyStroke> getEntries() {
        java.util.Map<String, KeyStroke> entries = new java.util.LinkedHashMap<String, KeyStroke>();
        for (ViewContext context : new ViewContext[] {getCompareAccelerators(), getConflictSolverAccelerators(), getProjectAccelerators(), getGitAnnotateAccelerators(), getIndexEditorAccelerators(), getLogAccelerators(), getHgLogAccelerators()}) {
            entries.putAll(context.getEntries());
        }
        return entries;
    }

    /**
     * Builds a fresh mapping on each call: the root type plus whatever ViewContext.configure
     * registers for nested tables.
     */
    private static ConfigMapping createSerializer() {
        ConfigBuilder builder = new ConfigBuilder();
        builder.register("AllAccelerators", Accelerators.class, new AcceleratorsFactory());
        ViewContext.configure(builder);
        if (builder != null) {
            return builder;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Keys written here must match readSettings exactly. Several are shorter than the field names
     * (gitAnnotate, project, hgAnnotate, hgLog), and renaming any of them would make existing
     * files load that table as null, that is, empty. Tables are written straight from the fields,
     * so a table never touched is written as null.
     */
    public void writeSettings(SettingsWriter writer) throws SettingsException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writeField("compareAccelerators", this.compareAccelerators);
        writer.writeField("conflictSolverAccelerators", this.conflictSolverAccelerators);
        writer.writeField("gitAnnotate", this.gitAnnotateAccelerators);
        writer.writeField("indexEditorAccelerators", this.indexEditorAccelerators);
        writer.writeField("logAccelerators", this.logAccelerators);
        writer.writeField("project", this.projectAccelerators);
        writer.writeField("hgAnnotate", this.hgAnnotateAccelerators);
        writer.writeField("hgLog", this.hgLogAccelerators);
        // Uses the getter rather than the field, so the default stroke is written instead of null.
        KeyStroke.write("completionKeyStroke", getCompletionKeyStroke(), writer);
    }

    /**
     * Each key falls back to null when it is absent from the file; the lazy getters later replace
     * that null with an empty table.
     */
    public void readSettings(SettingsReader reader) throws SettingsException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.compareAccelerators = (ViewContext) reader.readField("compareAccelerators", (Persistable) null);
        this.conflictSolverAccelerators = (ViewContext) reader.readField("conflictSolverAccelerators", (Persistable) null);
        this.gitAnnotateAccelerators = (ViewContext) reader.readField("gitAnnotate", (Persistable) null);
        this.indexEditorAccelerators = (ViewContext) reader.readField("indexEditorAccelerators", (Persistable) null);
        this.logAccelerators = (ViewContext) reader.readField("logAccelerators", (Persistable) null);
        this.projectAccelerators = (ViewContext) reader.readField("project", (Persistable) null);
        this.hgAnnotateAccelerators = (ViewContext) reader.readField("hgAnnotate", (Persistable) null);
        this.hgLogAccelerators = (ViewContext) reader.readField("hgLog", (Persistable) null);
        this.completionKeyStroke = KeyStroke.read("completionKeyStroke", reader);
    }
}
