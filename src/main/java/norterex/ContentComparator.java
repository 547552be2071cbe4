/*
 * Static helpers for files and streams: copying streams, URL text and files; reading a stream
 * fully as bytes or UTF-8 text; recursive delete; path canonicalizing and relativizing; sorted
 * directory listings; and preparing and logging a ProcessBuilder. The methods do not share state.
 * Several are thin aliases of one another, such as readAll, copyTo, the one-argument listFiles and
 * closeOutput.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContentComparator {

    private ContentComparator() {
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then flushes; neither stream is closed
     * here.
     */
    public static void copy(@NotNull InputStream input, @NotNull OutputStream output) throws IOException {
        final byte[] buffer = new byte[8192];
        for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
            output.write(buffer, 0, count);
        }
        output.flush();
    }

    /**
     * Re-encodes line by line, so every line, including the last, ends with the given separator,
     * whatever endings the source had.
     */
    public static void copy(@NotNull URL source, @NotNull File target, @NotNull String sourceEncoding, @NotNull String targetEncoding, @NotNull LineEnding lineEnding) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.openStream(), sourceEncoding));
             Writer writer = new OutputStreamWriter(new FileOutputStream(target), targetEncoding)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                writer.write(line);
                writer.write(lineEnding.getSeparator());
            }
        } catch (IOException e) {
            // I/O failures are only printed to standard error, so the caller cannot tell that the
            // target may be missing or partly written.
            System.err.println("Could not create " + target.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    /**
     * The target comes first here; copyTo below takes the source first.
     */
    public static void copyFile(@NotNull File target, @NotNull File source) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void copyTo(@NotNull File source, @NotNull File target) throws IOException {
        copyFile(target, source);
    }

    /**
     * Collects the whole remaining stream in memory; the stream is not closed.
     */
    @NotNull
    public static byte[] readFully(@NotNull InputStream input) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copy(input, buffer);
        return buffer.toByteArray();
    }

    @NotNull
    public static byte[] readAll(@NotNull InputStream input) throws IOException {
        return readFully(input);
    }

    @NotNull
    public static String read(@NotNull InputStream input) throws IOException {
        // Decodes as UTF-8, whatever encoding the bytes were written in.
        return new String(readFully(input), StandardCharsets.UTF_8);
    }

    public static void writeFile(@NotNull File file, @NotNull String content) throws IOException {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Deletes depth first, each child before its directory, and returns whether the file is gone
     * afterwards.
     */
    public static boolean delete(@NotNull File file) {
        // A symbolic link to a directory is removed as a link, and the files it points to are left
        // alone.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            final File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Returns true also when the file did not exist to begin with.
        return file.delete() || !file.exists();
    }

    public static void deleteFile(@NotNull File file) throws IOException {
        // A file that was already gone counts as deleted, so no exception is thrown for it.
        if (!file.delete() && file.exists()) {
            throw new IOException("Could not delete " + file.getAbsolutePath());
        }
    }

    /**
     * An existing directory passes; otherwise mkdirs must create it, or an IOException is thrown.
     */
    public static void ensureDirectory(@NotNull File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create directory " + directory.getAbsolutePath());
        }
    }

    /**
     * Falls back to the absolute path when canonicalizing fails, so the result is never null.
     */
    @NotNull
    public static File canonicalize(@NotNull File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * Returns the child's path below the parent, "" for the same path, or null when it lies
     * outside; both are canonicalized first, so symbolic links and ".." parts are resolved.
     */
    @Nullable
    public static String findRelative(@NotNull File parent, @NotNull File child) {
        final String parentPath = canonicalize(parent).getPath();
        final String childPath = canonicalize(child).getPath();
        if (childPath.equals(parentPath)) {
            return "";
        }
        // The separator prevents prefix matches on sibling names: with parent /a/b, child /a/b/c/d
        // gives "c/d" but /a/bc gives null; a root such as "/" already ends in the separator and
        // is used as it is.
        final String prefix = parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator;
        return childPath.startsWith(prefix) ? childPath.substring(prefix.length()) : null;
    }

    /**
     * Lists only the directory's direct entries.
     */
    @NotNull
    public static List<File> listFiles(@NotNull File directory) {
        return listEntries(directory);
    }

    @NotNull
    public static List<File> listFiles(@NotNull File directory, boolean recursive) {
        final List<File> result = new ArrayList<>();
        for (File file : listEntries(directory)) {
            result.add(file);
            // Each directory appears before its contents, and the listing goes depth first in
            // sorted order.
            if (recursive && file.isDirectory()) {
                result.addAll(listFiles(file, true));
            }
        }
        return result;
    }

    /**
     * The result is sorted by File's natural order and is a fixed-size list.
     */
    @NotNull
    public static List<File> listEntries(@NotNull File directory) {
        final File[] files = directory.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, which gives
        // an empty list here.
        if (files == null) {
            return Collections.emptyList();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    /**
     * Maps each ".lnk" entry to the file of the same name without that suffix, so "Docs.lnk" gives
     * "Docs"; other entries are skipped, and the order is whatever list returns.
     */
    @NotNull
    public static List<File> listAdditionalEntries(@NotNull File directory) {
        final List<File> result = new ArrayList<>();
        final String[] names = directory.list();
        if (names == null) {
            return result;
        }
        for (String name : names) {
            if (name.endsWith(".lnk")) {
                // The 4 characters removed are the ".lnk" suffix.
                result.add(new File(directory, name.substring(0, name.length() - 4)));
            }
        }
        return result;
    }

    public static void configure(@NotNull ProcessBuilder processBuilder, @NotNull Logger2 log) {
        // The C locale makes the started program print its messages untranslated.
        processBuilder.environment().put("LC_MESSAGES", "C");
        logCommandLine(processBuilder, log);
    }

    /**
     * Joins the command with spaces and logs it with the working directory, if one is set; the
     * joined line is returned even when debug logging is off.
     */
    @NotNull
    public static String logCommandLine(@NotNull ProcessBuilder processBuilder, @NotNull Logger2 log) {
        final String commandLine = String.join(" ", processBuilder.command());
        // The message is only built when debug logging is enabled.
        if (log.isDebugEnabled()) {
            log.debug("executing " + commandLine + (processBuilder.directory() != null ? " in " + processBuilder.directory() : ""));
        }
        return commandLine;
    }

    public static void closeOutput(@Nullable OutputStream output) {
        closeQuietly(output);
    }

    /**
     * Ignores null and discards any IOException from close.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
