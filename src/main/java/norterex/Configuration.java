/*
 * Keeps passwords keyed by id in a Properties table, each value held as Base64 of its UTF-8 bytes,
 * optionally backed by a file. load reads that file into a new store, and a missing file gives an
 * empty store; create starts empty without reading. setPassword saves as soon as anything changed,
 * and save writes only when there is a file and the store is modified or the file does not exist
 * yet. prepareSave creates the file's parent directories, which the FileOutputStream in save needs
 * to exist. All instance methods are synchronized on the store, sharing the table and the modified
 * flag.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Configuration {

    /**
     * Entry whose presence alone answers hasMasterPassword.
     */
    private static final String MASTER_PASSWORD_KEY = "master-password";

    private final File file;
    private final Properties passwords = new Properties();
    /**
     * Set when the table has changes not yet written; cleared only by a save that succeeds.
     */
    private boolean modified;

    private Configuration(@Nullable File file) {
        this.file = file;
    }

    @NotNull
    public static Configuration create(@Nullable File file) {
        return new Configuration(file);
    }

    @NotNull
    public static Configuration load(@Nullable File file) throws IOException {
        final Configuration configuration = new Configuration(file);
        if (file != null) {
            try (InputStream input = new FileInputStream(file)) {
                // Properties.load throws IllegalArgumentException on a malformed unicode escape,
                // which becomes an IOException naming the file.
                configuration.passwords.load(input);
            } catch (FileNotFoundException e) {
                // no passwords stored yet
            } catch (IllegalArgumentException e) {
                throw new IOException("invalid password store " + file, e);
            }
        }
        return configuration;
    }

    @Nullable
    public synchronized String getPassword(@NotNull String id) {
        final String value = passwords.getProperty(id);
        if (value == null) {
            return null;
        }
        try {
            // A stored value that is not valid Base64 yields null, the same as an unknown id.
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public synchronized void setPassword(@NotNull String id, @Nullable String value) {
        if (value == null) {
            // Removing an absent id leaves the flag as it was; the |= keeps an earlier change that
            // is still unsaved.
            modified |= passwords.remove(id) != null;
        } else {
            passwords.setProperty(id, Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
            modified = true;
        }
        // A failed earlier save leaves the flag set, so the next call retries the write.
        if (modified) {
            try {
                save();
            } catch (IOException e) {
                // Write failures are logged, not thrown, so the caller's change stays in memory
                // and the store stays modified.
                LoggerFactory.getLogger("norterex.settings").error("error writing the password store", e);
            }
        }
    }

    /**
     * Tests key presence only, so an entry that fails to decode still counts.
     */
    public synchronized boolean hasPassword(@NotNull String id) {
        return passwords.containsKey(id);
    }

    public synchronized boolean hasMasterPassword() throws IOException, GeneralSecurityException {
        // An existing but unreadable file is an error; a file that does not exist just means no
        // master password.
        if (file != null && file.exists() && !file.canRead()) {
            throw new IOException("Can't read " + file);
        }
        return passwords.containsKey(MASTER_PASSWORD_KEY);
    }

    public synchronized void prepareSave() {
        // The result of mkdirs is not checked; a failure shows up later when save opens the file.
        if (file != null && file.getParentFile() != null && !file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
        }
    }

    public synchronized void save() throws IOException {
        // Without a file nothing is persisted; an unchanged store is still written when the file
        // is missing, so the first save creates it.
        if (file == null || !modified && file.exists()) {
            return;
        }
        try (OutputStream output = new FileOutputStream(file)) {
            passwords.store(output, null);
        }
        modified = false;
    }
}
