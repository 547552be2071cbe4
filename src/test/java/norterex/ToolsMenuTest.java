/*
 * Checks that a tool defined in the Tools menu runs an external command on the selected file.
 * Setup writes a one-tool tools.xml into the settings folder and builds a git repository with a
 * modified a.txt. It then starts the program on that repository. The test picks the menu item and
 * waits for the command's output to show up in log.txt in the same settings folder.
 */
package norterex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

public class ToolsMenuTest {
	private static File repository;

	@BeforeClass
	public static void startProgram() throws Exception {
		final Path settings = AppDriver.HOME.toPath().resolve(".norterex/1");
		Files.createDirectories(settings);
		// The single tool, Count Lines, runs wc -l on ${filePath}, matches every file (pattern *)
		// and applies to files only; the test picks it by this name.
		Files.write(settings.resolve("tools.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<Tools type=\"Tools\">\n"
				+ "  <object key=\"tools\" type=\"ToolList\">\n"
				+ "    <string key=\"count\">1</string>\n"
				+ "    <object key=\"tool-0\" type=\"ExternalEditorTool\">\n"
				+ "      <string key=\"name\">Count Lines</string>\n"
				+ "      <boolean key=\"useForOpen\">false</boolean>\n"
				+ "      <string key=\"filePattern\">*</string>\n"
				+ "      <object key=\"fileStarter\" type=\"ExternalTool\">\n"
				+ "        <string key=\"command\">wc</string>\n"
				+ "        <string key=\"parameters\">-l ${filePath}</string>\n"
				+ "      </object>\n"
				+ "      <boolean key=\"forFilesNotDirectories\">true</boolean>\n"
				+ "    </object>\n"
				+ "  </object>\n"
				+ "</Tools>\n").getBytes(StandardCharsets.UTF_8));
		// a.txt is committed with one line, then two lines are appended without a commit, so it
		// holds three newlines and wc -l prints 3.
		repository = AppDriver.gitRepository("printf 'one\\n' > a.txt", "git add . && git commit -qm first", "printf 'two\\nthree\\n' >> a.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("a.txt");
	}

	@Test
	public void toolsMenuRunsAToolOnTheSelectedFile() throws Exception {
		// The expected output is looked for in the log, so the process logger is raised to DEBUG
		// before the tool runs.
		Logger.getLogger("norterex.process").setLevel(Level.DEBUG);
		AppDriver.selectFiles("a.txt");
		AppDriver.chooseMenuItem("Tools", "Count Lines");
		final Path log = AppDriver.HOME.toPath().resolve(".norterex/1/log.txt");
		final String expected = "out: 3 " + new File(repository, "a.txt").getCanonicalPath();
		// Polls at most 100 times, 100 ms apart, about ten seconds, because the output may arrive
		// after chooseMenuItem returns.
		for (int i = 0; i < 100 && !read(log).contains(expected); i++) {
			Thread.sleep(100);
		}
		assertTrue(read(log), read(log).contains(expected));
	}

	private static String read(Path file) {
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A log that is missing or unreadable reads as empty, so polling goes on.
			return "";
		}
	}
}
