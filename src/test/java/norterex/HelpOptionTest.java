/*
 * Runs the launcher class in a separate JVM with --help and its own empty home directory, reads
 * its merged output to the end, and expects exit code 0 within 60 seconds and each listed option
 * in the text.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class HelpOptionTest {
	@Test
	public void helpPrintsTheOptionsAndExits() throws Exception {
		// A fresh home keeps the child from reading or writing the settings of the other tests.
		final File home = Files.createTempDirectory("norterex-home").toFile();
		final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), NorteRexLauncher.class.getName(), "--help")
				.redirectErrorStream(true).start();
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The output is read to the end before waiting, so a child that fills the pipe cannot
		// block while the test waits for it.
		try (InputStream input = process.getInputStream()) {
			input.transferTo(output);
		}
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		final String text = output.toString();
		// The whole output is the assertion message, so a failure shows what was printed.
		for (String option : new String[] {"--open", "--log", "--blame", "--cwd", "--help"}) {
			assertTrue(text, text.contains(option));
		}
	}
}
