// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.repo.HgRuntimeException;

public final class Internals {
	private Internals() {
	}

	public static File getInstallationConfigurationFileToWrite(SessionContext ctx) {
		// A fixed Unix path on every platform and the context is ignored, unlike hg4j, which picks
		// the installation file by platform.
		return new File("/etc/mercurial/hgrc");
	}

	public static File getUserConfigurationFileToWrite(SessionContext ctx) {
		File hgrc = new File(home(ctx), ".hgrc");
		File xdg = xdgConfigFile(ctx);
		return !hgrc.isFile() && xdg.isFile() ? xdg : hgrc;
	}

	/** The system and user configuration, read in the order hg reads them. */
	public static ConfigFile readConfiguration(SessionContext ctx) throws HgIOException {
		ConfigFile config = new ConfigFile(ctx);
		String hgrcPath = ctx.getenv("HGRCPATH");
		List<File> locations = new ArrayList<>();
		if (hgrcPath != null) {
			for (String entry : hgrcPath.split(File.pathSeparator)) {
				if (!entry.isEmpty()) {
					addRcLocation(locations, new File(entry));
				}
			}
		}
		else {
			addRcLocation(locations, getInstallationConfigurationFileToWrite(ctx));
			addRcLocation(locations, new File("/etc/mercurial/hgrc.d"));
			locations.add(new File(home(ctx), ".hgrc"));
			locations.add(xdgConfigFile(ctx));
		}
		for (File location : locations) {
			config.addLocation(location);
		}
		return config;
	}

	private static void addRcLocation(List<File> locations, File location) {
		File[] rcFiles = location.listFiles((dir, name) -> name.endsWith(".rc"));
		if (rcFiles == null) {
			locations.add(location);
		}
		else {
			Arrays.sort(rcFiles);
			locations.addAll(Arrays.asList(rcFiles));
		}
	}

	private static File home(SessionContext ctx) {
		String home = ctx.getenv("HOME");
		return new File(home != null ? home : System.getProperty("user.home"));
	}

	private static File xdgConfigFile(SessionContext ctx) {
		String xdg = ctx.getenv("XDG_CONFIG_HOME");
		return new File(xdg != null ? new File(xdg) : new File(home(ctx), ".config"), "hg/hgrc");
	}

	/** Runs hg with plain (script-stable) output in the given directory and returns its output. */
	public static byte[] run(File dir, String... args) throws HgRuntimeException {
		List<String> command = new ArrayList<>();
		command.add("hg");
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir);
		Map<String, String> env = builder.environment();
		env.put("HGPLAIN", "1");
		env.put("HGENCODING", "UTF-8");
		try {
			Process process = builder.start();
			process.getOutputStream().close();
			CompletableFuture<byte[]> err = CompletableFuture.supplyAsync(() -> readAll(process.getErrorStream()));
			byte[] out = process.getInputStream().readAllBytes();
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				throw new HgRuntimeException("hg " + String.join(" ", args) + " failed (" + exitCode + "): "
						+ new String(err.join(), StandardCharsets.UTF_8).trim(), null);
			}
			return out;
		}
		catch (IOException e) {
			throw new HgRuntimeException("Can not run hg: " + e.getMessage(), e);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new HgRuntimeException("Interrupted while running hg", e);
		}
	}

	/** Output lines of a template that separates its fields with \0. */
	public static List<String[]> records(byte[] output) {
		List<String[]> result = new ArrayList<>();
		for (String line : new String(output, StandardCharsets.UTF_8).split("\n")) {
			if (!line.isEmpty()) {
				result.add(line.split("\0", -1));
			}
		}
		return result;
	}

	/** Revisions of a file's revlog, oldest first: {nodeid, linkrev, p1 nodeid}; empty if hg has none. */
	public static List<String[]> fileRevlog(File dir, String path) {
		byte[] out;
		try {
			out = run(dir, "debugindex", "--debug", path);
		}
		catch (HgRuntimeException e) {
			if (e.getMessage().contains("non-revlog")) {
				return new ArrayList<>();
			}
			throw e;
		}
		List<String[]> result = new ArrayList<>();
		List<String> header = null;
		for (String line : new String(out, StandardCharsets.UTF_8).split("\n")) {
			List<String> columns = Arrays.asList(line.trim().split("\\s+"));
			if (header == null) {
				header = columns;
			}
			else if (columns.size() == header.size()) {
				result.add(new String[] { columns.get(header.indexOf("nodeid")), columns.get(header.indexOf("linkrev")), columns.get(header.indexOf("p1-nodeid")) });
			}
		}
		return result;
	}

	/** The stored text of a file revision, with the copy metadata block if it has one. */
	public static byte[] fileRevisionData(File dir, String path, Nodeid revision) {
		return run(dir, "debugdata", path, revision.toString());
	}

	private static byte[] readAll(InputStream in) {
		try {
			return in.readAllBytes();
		}
		catch (IOException e) {
			return new byte[0];
		}
	}
}
