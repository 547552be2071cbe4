/*
 * Builds a Mercurial repository with an unresolved merge in which m.txt and n.txt differ on their
 * second line between the two heads, and writes a shell script plus a tools.xml that registers it
 * as the external tool Solve. It then solves m.txt in the conflict solver by taking the other side
 * and saving, and n.txt by running the tool. Each is marked resolved, and the merge is committed;
 * the committed file list shows only the two files.
 */
package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.junit.Test;

/** The conflict solver of a Mercurial file in conflict: both sides shown, one taken and saved, then marked resolved through the ConflictResolver of the first-commit ConflictMergeTool; another file solved by the configured external tool, then marked resolved as its ExternalSolverTask offers; the merge commit leaves hg's .orig backups out. */
public class HgConflictSolverTest {
	@Test
	public void takeTheirsOrRunTheExternalToolThenMarkResolvedAndCommit() throws Exception {
		// Changeset two writes B-one; the working copy then goes back to the first changeset and
		// commits three with B-two, so merging two into three conflicts in both files; "|| true"
		// keeps the expected merge failure from failing the setup.
		final File work = AppDriver.hgRepository("printf 'a\\nb\\nc\\n' > m.txt && cp m.txt n.txt && hg commit -qAm one",
				"printf 'a\\nB-one\\nc\\n' > m.txt && cp m.txt n.txt && hg commit -qm two",
				"hg update -q 0 && printf 'a\\nB-two\\nc\\n' > m.txt && cp m.txt n.txt && hg commit -qm three", "hg merge -q --tool internal:merge || true");
		final File solve = new File(work.getParentFile(), work.getName() + "-solve.sh");
		// The script ignores the file's content and overwrites its first argument with a fixed
		// text.
		Files.write(solve.toPath(), "#!/bin/sh\nprintf 'a\\nEXTERNAL\\nc\\n' > \"$1\"\n".getBytes(StandardCharsets.UTF_8));
		solve.setExecutable(true);
		final File settings = new File(AppDriver.HOME, ".norterex/1");
		settings.mkdirs();
		// Written before the program starts; the tool's parameters ${filePath} hand the file's
		// path to the script as its first argument, for every file through the pattern *.
		Files.write(new File(settings, "tools.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<Tools type=\"Tools\">\n"
				+ "<object key=\"tools\" type=\"ToolList\"><string key=\"count\">1</string><object key=\"tool-0\" type=\"ExternalEditorTool\">"
				+ "<string key=\"name\">Solve</string><boolean key=\"useForOpen\">false</boolean><string key=\"filePattern\">*</string>"
				+ "<object key=\"fileStarter\" type=\"ExternalTool\"><string key=\"command\">" + solve.getPath() + "</string>"
				+ "<string key=\"parameters\">${filePath}</string></object><boolean key=\"forFilesNotDirectories\">true</boolean></object></object>\n</Tools>\n")
				.getBytes(StandardCharsets.UTF_8));
		AppDriver.start("--open", work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.fileRows("m.txt");
		AppDriver.selectFiles("m.txt");
		AppDriver.chooseMenuItem("Query", "Conflict Solver");
		AppDriver.waitFor("both sides shown", shells -> {
			final List<StyledText> texts = AppDriver.findAll(shells, StyledText.class);
			for (int i = 0; i + 1 < texts.size(); i++) {
				// The first text must hold the working copy side, B-two, and the next the
				// merged-in side, B-one, so Take Theirs below yields B-one.
				if (texts.get(i).getText().equals("a\nB-two\nc\n") && texts.get(i + 1).getText().equals("a\nB-one\nc\n")) {
					return "shown";
				}
			}
			return null;
		});
		click("Take Theirs");
		click("Save");
		// Checks the saved file on disk before Resolve is used.
		AppDriver.waitForOutput(work, "cat m.txt", "a\nB-one\nc");
		click("Resolve");
		AppDriver.waitForOutput(work, "hg resolve -l m.txt", "R m.txt");
		AppDriver.selectFiles("n.txt");
		AppDriver.chooseMenuItem("Query", "Conflict Solver");
		click("External Tool");
		AppDriver.waitForOutput(work, "cat n.txt", "a\nEXTERNAL\nc");
		click("Resolve");
		AppDriver.waitForOutput(work, "hg resolve -l n.txt", "R n.txt");
		AppDriver.chooseMenuItem("Local", "Commit");
		CommitActionsTest.fillMessage("Commit", "Commit", "merged");
		// The files list names only m.txt and n.txt, so no backup file went into the commit.
		AppDriver.waitForOutput(work, "hg log -l 1 --template '{desc}: {files}'", "merged: m.txt n.txt");
	}

	/**
	 * Returns the button itself, so the wait ends once a button with that text exists and has been
	 * clicked.
	 */
	private static void click(String text) throws InterruptedException {
		AppDriver.waitFor(text, shells -> {
			final Button button = AppDriver.find(shells, Button.class, text);
			if (button != null) {
				AppDriver.click(button);
			}
			return button;
		});
	}
}
