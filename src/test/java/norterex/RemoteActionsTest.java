/*
 * Drives the Remote menu of the running program against real repositories in temporary
 * directories: a bare Git repository as origin, the working tree the program has open, and a clone
 * that plays a second user pushing to the same origin. The tests share this state and run in name
 * order, each leaving the repositories as the next expects, such as origin pointing back at the
 * bare path after the ssh and proxy tests. AppDriver runs shell commands, menu choices and widget
 * lookups; waitForOutput repeats a command until its output matches. The last two tests close the
 * Git project and reopen the program on Mercurial repositories.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Remote menu on a Git working tree whose remote is a local bare repository (over ssh:// too), and Mercurial push and pull. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteActionsTest {
	/**
	 * bare is origin, work is the tree open in the program, and other commits and pushes to bare
	 * from outside it.
	 */
	private static File bare;
	private static File work;
	private static File other;

	@BeforeClass
	public static void start() throws Exception {
		bare = Files.createTempDirectory("bare").toFile();
		AppDriver.sh(bare, "git init -q --bare");
		// Pushing with -u makes work's branch track origin, so plain push and pull know their
		// target.
		work = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "git remote add origin " + bare, "git push -q -u origin HEAD");
		other = Files.createTempDirectory("other").toFile();
		// other gets its own name and email so it can commit.
		AppDriver.sh(other, "git clone -q " + bare + " . && git config user.name Other && git config user.email other@example.com");
		// The program is started on work and the setup wizard completed before any menu is used.
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
	}

	@Test
	public void a_pushFetchAndPull() throws Exception {
		AppDriver.sh(work, "echo two >> a.txt && git commit -qam second");
		AppDriver.chooseMenuItem("Remote", "Push");
		AppDriver.fillAndClick("Push", "Push");
		AppDriver.waitForOutput(bare, "git log -1 --format=%s", "second");

		AppDriver.sh(other, "git pull -q && echo three > b.txt && git add b.txt && git commit -qm third && git push -q");
		AppDriver.chooseMenuItem("Remote", "Pull");
		// The first Pull asks to configure pull; Fetch Only then moves only the upstream ref, so
		// HEAD stays on 'second'.
		AppDriver.fillAndClick("Configure Pull", "Configure");
		AppDriver.fillAndClick("Pull or Fetch", "Fetch Only");
		AppDriver.waitForOutput(work, "git log -1 --format=%s @{u}", "third");
		assertEquals("second", AppDriver.sh(work, "git log -1 --format=%s"));

		// A local commit makes the branches diverge, so merging must make a commit with two
		// parents.
		AppDriver.sh(work, "echo local > e.txt && git add e.txt && git commit -qm local");
		AppDriver.chooseMenuItem("Remote", "Pull");
		pullWith("Merge fetched remote changes");
		// %P prints the parent hashes; wc -w counting 2 shows a merge commit, whose second parent
		// is checked to be 'third'.
		AppDriver.waitForOutput(work, "git log -1 --format=%P | wc -w", "2");
		assertEquals("third", AppDriver.sh(work, "git log -1 --format=%s HEAD^2"));
		AppDriver.sh(work, "git push -q");

		AppDriver.sh(other, "git pull -q && echo remote > r.txt && git add r.txt && git commit -qm remote && git push -q");
		AppDriver.sh(work, "echo rebased > l.txt && git add l.txt && git commit -qm rebased");
		AppDriver.chooseMenuItem("Remote", "Pull");
		pullWith("Rebase local branch onto fetched changes");
		// symbolic-ref succeeding shows HEAD is on a branch again, so the rebase finished; the two
		// latest subjects show the local commit replayed on top of the remote one.
		AppDriver.waitForOutput(work, "git symbolic-ref -q HEAD > /dev/null && git log -2 --format=%s", "rebased\nremote");
		AppDriver.sh(work, "git push -q");
	}

	@Test
	public void ab_fetchAndPushOverSsh() throws Exception {
		// Skipped where no OpenSSH server is installed.
		Assume.assumeTrue("an OpenSSH server to connect to", new File("/usr/sbin/sshd").canExecute());
		final File ssh = Files.createTempDirectory("ssh").toFile();
		final int port;
		// Binding port 0 lets the system pick a free port, which is released again for sshd to
		// use.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Makes host and user keys, authorizes the user key, writes an sshd config listening on
		// localhost with key login only, and a client config under AppDriver.HOME that uses the
		// user key and skips host key checks.
		AppDriver.sh(ssh, "(mkdir -p /run/sshd 2>/dev/null || true) && ssh-keygen -q -t ed25519 -N '' -f host && ssh-keygen -q -t ed25519 -N '' -f user && cp user.pub keys"
				+ " && printf 'Port " + port + "\\nListenAddress 127.0.0.1\\nHostKey " + ssh + "/host\\nAuthorizedKeysFile " + ssh + "/keys\\n"
				+ "PasswordAuthentication no\\nStrictModes no\\nUsePAM no\\nPidFile " + ssh + "/pid\\n' > sshd_config"
				+ " && mkdir -p " + AppDriver.HOME + "/.ssh && printf 'Host 127.0.0.1\\n  IdentityFile " + ssh + "/user\\n"
				+ "  StrictHostKeyChecking no\\n  UserKnownHostsFile /dev/null\\n' > " + AppDriver.HOME + "/.ssh/config");
		final Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-f", ssh + "/sshd_config").inheritIO().start();
		try {
			// Gives sshd time to start listening before the first connection.
			Thread.sleep(1000);
			// origin becomes the same bare repository reached over ssh on localhost.
			AppDriver.sh(work, "git remote set-url origin ssh://" + System.getProperty("user.name") + "@127.0.0.1:" + port + bare);
			AppDriver.sh(other, "git pull -q --ff-only && echo ssh > s.txt && git add s.txt && git commit -qm 'over ssh' && git push -q");
			AppDriver.chooseMenuItem("Remote", "Pull");
			AppDriver.fillAndClick("Pull or Fetch", "Fetch Only");
			AppDriver.waitForOutput(work, "git log -1 --format=%s @{u}", "over ssh");
			AppDriver.sh(work, "git merge -q --ff-only @{u} && echo back > s.txt && git commit -qam 'back over ssh'");
			AppDriver.chooseMenuItem("Remote", "Push");
			AppDriver.fillAndClick("Push", "Push");
			AppDriver.waitForOutput(bare, "git log -1 --format=%s", "back over ssh");
		} finally {
			sshd.destroy();
			AppDriver.sh(work, "git remote set-url origin " + bare);
		}
	}

	@Test
	public void ac_pullInLogWindow() throws Exception {
		AppDriver.sh(other, "git pull -q --ff-only && echo log > g.txt && git add g.txt && git commit -qm 'log pull' && git push -q");
		AppDriver.selectFiles();
		// Pull is chosen from the File menu of the Log window that Query > Log opens.
		AppDriver.chooseMenuItem("Query", "Log");
		AppDriver.chooseMenuItem("File", "Pull");
		AppDriver.fillAndClick("Pull or Fetch", "Pull");
		AppDriver.waitForOutput(work, "git log --format=%s | grep -c 'log pull'", "1");
		// Closes the log window whenever it is found and succeeds only on a pass that no longer
		// finds it.
		AppDriver.waitFor("closed log window", shells -> {
			final Shell log = AppDriver.shellTitled(shells, work.getName() + " - Log");
			if (log != null) {
				log.close();
			}
			return log == null ? "closed" : null;
		});
		AppDriver.sh(work, "git push -q");
	}

	// fills name and URL into the Add Remote dialog and clicks OK where it is enabled; answers whether it was
	private static boolean addRemote(String name, String url) throws InterruptedException {
		// Returns false, not null, when OK is disabled, so waitFor stops and the caller sees the
		// refusal instead of waiting on.
		return AppDriver.waitFor("Add Remote dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Add Remote");
			if (dialog == null) {
				return null;
			}
			final List<org.eclipse.swt.widgets.Text> fields = AppDriver.findAll(new Shell[] {dialog}, org.eclipse.swt.widgets.Text.class);
			// The first Text field is the remote's name, the second its URL.
			fields.get(0).setText(name);
			fields.get(1).setText(url);
			final Button ok = AppDriver.find(new Shell[] {dialog}, Button.class, "OK");
			if (!ok.isEnabled()) {
				return false;
			}
			AppDriver.click(ok);
			return true;
		});
	}

	// in the Pull dialog, shows the options, chooses the one labelled option and clicks Pull
	private static void pullWith(String option) throws InterruptedException {
		AppDriver.waitFor("Pull or Fetch dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Pull or Fetch");
			if (dialog == null) {
				return null;
			}
			final Shell[] found = {dialog};
			for (Button button : AppDriver.findAll(found, Button.class)) {
				// Check boxes are told from push buttons by the SWT.CHECK style bit; each one
				// whose label begins with 'and ' is clicked.
				if ((button.getStyle() & org.eclipse.swt.SWT.CHECK) != 0 && button.getText().startsWith("and ")) {
					AppDriver.click(button);
				}
			}
			AppDriver.click(AppDriver.find(found, Button.class, option));
			AppDriver.click(AppDriver.find(found, Button.class, "Pull"));
			return "pulled";
		});
	}

	@Test
	public void b_synchronize() throws Exception {
		// other and work each add a commit, so Synchronize must bring in 'fourth' and send
		// 'fifth'; afterwards both repositories have the same HEAD.
		AppDriver.sh(other, "git pull -q && echo four > c.txt && git add c.txt && git commit -qm fourth && git push -q");
		AppDriver.sh(work, "echo five > d.txt && git add d.txt && git commit -qm fifth");
		AppDriver.chooseMenuItem("Remote", "Synchronize");
		AppDriver.waitForOutput(bare, "git log --format=%s | grep -c 'fourth\\|fifth'", "2");
		assertEquals(AppDriver.sh(work, "git rev-parse HEAD"), AppDriver.sh(bare, "git rev-parse HEAD"));

		// only behind, merging: a fast-forward that keeps the staged rename
		AppDriver.sh(other, "git pull -q && echo six > f.txt && git add f.txt && git commit -qm sixth && git push -q");
		// Sets pull of the current branch to merge and stages a rename, which the short status
		// must still show after Synchronize.
		AppDriver.sh(work, "git config branch.$(git branch --show-current).rebase false && git mv d.txt moved.txt");
		AppDriver.chooseMenuItem("Remote", "Synchronize");
		AppDriver.waitForOutput(work, "git log -1 --format=%s", "sixth");
		assertEquals("R  d.txt -> moved.txt", AppDriver.sh(work, "git status --short"));
		// Undoes the rename so later tests find d.txt.
		AppDriver.sh(work, "git mv moved.txt d.txt");
	}

	@Test
	public void bb_deleteOfARemoteBranchDeletesItInTheRemoteRepository() throws Exception {
		// Makes the branch gone in bare and, through the push, origin/gone in work.
		AppDriver.sh(work, "git push -q origin HEAD:refs/heads/gone");
		// selected again where the view, loading the repository again after the push, dropped the selection
		for (int attempt = 0; attempt < 5 && !AppDriver.sh(bare, "git branch --list gone").isEmpty(); attempt++) {
			BranchActionsTest.selectBranch("Remote Branches", "origin/gone");
			// The confirming process is started before Delete so it is already waiting for the
			// message box; its exit code must be 0.
			final Process ok = AppDriver.clickMessageBox(3);
			AppDriver.chooseMenuItem("Branch", "Delete");
			assertEquals(0, ok.waitFor());
			// Pauses before the loop checks bare again.
			Thread.sleep(3000);
		}
		AppDriver.waitForOutput(bare, "git branch --list gone", "");
		// The remote-tracking ref in work must be gone too, not only the branch in bare.
		assertEquals("", AppDriver.sh(work, "git branch -r --list origin/gone"));
	}

	@Test
	public void c_remotesAndPushTo() throws Exception {
		// second is added as a remote; third later replaces second's URL.
		final File second = Files.createTempDirectory("second").toFile();
		AppDriver.sh(second, "git init -q --bare");
		final File third = Files.createTempDirectory("third").toFile();
		AppDriver.sh(third, "git init -q --bare");

		AppDriver.chooseMenuItem("Remote", "Add Remote");
		// the name of a remote that exists already is refused
		assertFalse(addRemote("origin", "file://" + second.getPath()));
		assertTrue(addRemote("second", "file://" + second.getPath()));
		AppDriver.waitForOutput(work, "git remote get-url second", "file://" + second.getPath());

		// Push To opens the first-commit Push dialog, which asks for the remote (of two) and the branch to push to
		AppDriver.chooseMenuItem("Remote", "Push To");
		AppDriver.waitFor("Push dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Push");
			if (dialog == null) {
				return null;
			}
			// The first Combo picks the remote and starts on origin; the first Text names the
			// branch to push to.
			final org.eclipse.swt.widgets.Combo remote = AppDriver.findAll(new Shell[] {dialog}, org.eclipse.swt.widgets.Combo.class).get(0);
			assertEquals("origin", remote.getText());
			remote.select(remote.indexOf("second"));
			AppDriver.findAll(new Shell[] {dialog}, org.eclipse.swt.widgets.Text.class).get(0).setText("feature");
			AppDriver.click(AppDriver.find(new Shell[] {dialog}, Button.class, "Push"));
			return "pushed";
		});
		AppDriver.waitForOutput(second, "git rev-parse feature", AppDriver.sh(work, "git rev-parse HEAD"));
		// feature must land only in second, not in origin.
		assertEquals("", AppDriver.output(bare, "git branch --list feature"));

		// with two remotes, Edit URL works on the remote of the remote branch selected in the Branches view
		AppDriver.sh(work, "git push -q second HEAD:refs/heads/s && git fetch -q second");
		BranchActionsTest.selectBranch("Remote Branches", "second/s");
		AppDriver.chooseMenuItem("Remote", "Edit URL");
		AppDriver.waitFor("Edit Remote dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Edit Remote");
			if (dialog == null) {
				return null;
			}
			AppDriver.findAll(new Shell[] {dialog}, org.eclipse.swt.widgets.Text.class).get(0).setText(third.getPath());
			AppDriver.click(AppDriver.find(new Shell[] {dialog}, Button.class, "OK"));
			return "edited";
		});
		AppDriver.waitForOutput(work, "git remote get-url second", third.getPath());
		// with one remote left, Rename Remote and Delete Remote work on it
		AppDriver.sh(work, "git remote remove origin && git branch -q -u second/s");

		// 'git remote' printing only 'backup' shows second was renamed and no other remote
		// remains.
		AppDriver.chooseMenuItem("Remote", "Rename Remote");
		AppDriver.fillAndClick("Rename Remote", "Rename", "second", "backup");
		AppDriver.waitForOutput(work, "git remote", "backup");

		// the confirmation is a message box: its OK button sits in its right half
		final Process confirm = new ProcessBuilder("sh", "-c", "for i in $(seq 40); do sleep 0.5; for w in $(xdotool search --onlyvisible --class norterex); do"
				+ " [ -z \"$(xdotool getwindowname $w)\" ] && eval $(xdotool getwindowgeometry --shell $w) && xdotool mousemove $((X + WIDTH * 3 / 4)) $((Y + HEIGHT - 20)) click 1 && exit 0;"
				+ " done; done; exit 1").start();
		AppDriver.chooseMenuItem("Remote", "Delete Remote");
		// The xdotool script, started before the menu choice, polls every half second for 40
		// rounds, about 20 seconds, for a visible program window with an empty title, clicks three
		// quarters across and 20 pixels above its bottom, and exits with 1 if none appears.
		assertEquals(0, confirm.waitFor());
		// as git remote remove, with the remote's branches and the upstream naming it
		AppDriver.waitForOutput(work, "git remote; git for-each-ref refs/remotes; git config --get-regexp 'branch\\..*\\.remote'", "");
		// Restores origin and the upstream of the current branch for the later tests.
		AppDriver.sh(work, "git remote add origin " + bare + " && git fetch -q origin && git branch -q -u origin/$(git symbolic-ref --short HEAD)");

		// other pushes a new branch topic that work has not fetched; Fetch More must list it as
		// its only row.
		AppDriver.sh(other, "git checkout -q -b topic && echo t > t.txt && git add t.txt && git commit -qm topic && git push -q origin topic && git checkout -q -");
		AppDriver.chooseMenuItem("Remote", "Fetch More");
		AppDriver.waitFor("Fetch More dialog", shells -> {
			for (org.eclipse.swt.widgets.Table table : AppDriver.findAll(shells, org.eclipse.swt.widgets.Table.class)) {
				// setSelection alone notifies no listeners, so the Selection event is sent by hand
				// before Fetch.
				if (table.getItemCount() == 1 && table.getItem(0).getText().equals("topic")) {
					table.setSelection(0);
					table.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					AppDriver.click(AppDriver.find(new Shell[] {table.getShell()}, Button.class, "Fetch"));
					return "fetched";
				}
			}
			return null;
		});
		AppDriver.waitForOutput(work, "git branch -r --list origin/topic", "origin/topic");
	}

	@Test
	public void ca_fetchMoreGoesThroughTheProxyOfTheConfiguration() throws Exception {
		// A loopback server socket acts as the HTTP proxy: it forwards nothing and answers every
		// request itself.
		try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			final AtomicReference<String> request = new AtomicReference<>();
			// answers as the remote would: it has the branch viaproxy
			final String refs = pktLine("# service=git-upload-pack\n") + "0000" + pktLine(AppDriver.sh(work, "git rev-parse HEAD") + " refs/heads/viaproxy\0\n") + "0000";
			final Thread answer = new Thread(() -> {
				while (true) {
					try (Socket socket = proxy.accept()) {
						// Only the first request line is kept; later connections are still
						// answered.
						request.compareAndSet(null, new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine());
						socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/x-git-upload-pack-advertisement\r\nContent-Length: " + refs.length()
								+ "\r\nConnection: close\r\n\r\n" + refs).getBytes(StandardCharsets.US_ASCII));
					} catch (IOException e) {
						// An IOException, as when the server socket is closed at the end of the
						// test, ends the thread.
						return;
					}
				}
			});
			// Daemon, so a thread still blocked in accept can't keep the JVM alive.
			answer.setDaemon(true);
			answer.start();
			// origin gets an http URL so the listing goes over HTTP, and with http.proxy set it
			// must go through the local server.
			AppDriver.sh(work, "git config http.proxy http://127.0.0.1:" + proxy.getLocalPort() + " && git remote set-url origin http://127.0.0.1:9/x.git");
			AppDriver.chooseMenuItem("Remote", "Fetch More");
			// Waits up to 100 × 100 ms, about 10 seconds, for the first request.
			for (int i = 0; i < 100 && request.get() == null; i++) {
				Thread.sleep(100);
			}
			if (request.get() == null) {
				// past the proxy the refs can't be listed: the message box that says so is closed for the next tests
				AppDriver.clickMessageBox(2).waitFor();
			}
			// A request sent to a proxy carries the absolute URL, so this line shows the info/refs
			// query went to the proxy, not to the URL's host.
			assertEquals("GET http://127.0.0.1:9/x.git/info/refs?service=git-upload-pack HTTP/1.1", request.get());
			AppDriver.waitFor("Fetch More dialog", shells -> {
				for (Table table : AppDriver.findAll(shells, Table.class)) {
					// The advertised branch viaproxy must be the only row; Cancel closes the
					// dialog without fetching.
					if (table.getItemCount() == 1 && table.getItem(0).getText().equals("viaproxy")) {
						AppDriver.click(AppDriver.find(new Shell[] {table.getShell()}, Button.class, "Cancel"));
						return "listed";
					}
				}
				return null;
			});
		} finally {
			// Removes the proxy and restores origin even after a failure.
			AppDriver.sh(work, "git config --unset http.proxy && git remote set-url origin " + bare);
		}
	}

	/**
	 * pkt-line framing: four hex digits give the length including themselves; '#
	 * service=git-upload-pack\n' is 26 characters, so 30 gives '001e'.
	 */
	private static String pktLine(String line) {
		return String.format("%04x", line.length() + 4) + line;
	}

	@Test
	public void d_mercurialPushAndPull() throws Exception {
		// hgWork clones hgBare, sets a username in its hgrc and commits 'second', which Push must
		// send back.
		final File hgBare = AppDriver.hgRepository("echo one > a.txt", "hg commit -qAm first");
		final File hgWork = Files.createTempDirectory("hgwork").toFile();
		AppDriver.sh(hgWork, "hg clone -q " + hgBare + " . && printf '[ui]\\nusername = Tester <tester@example.com>\\n' >> .hg/hgrc && echo two >> a.txt && hg commit -qm second");
		// The Git project is closed and hgWork opened by a second start; the window whose title
		// holds its name is brought to front.
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hgWork.getPath()));
		AppDriver.waitFor("hg window", shells -> {
			for (Shell shell : shells) {
				if (shell.isVisible() && shell.getText().contains(hgWork.getName())) {
					shell.forceActive();
					return shell;
				}
			}
			return null;
		});
		AppDriver.chooseMenuItem("Remote", "Push");
		AppDriver.waitForOutput(hgBare, "hg log -l 1 --template '{desc}'", "second");

		final File hgTarget = Files.createTempDirectory("hgtarget").toFile();
		AppDriver.sh(hgTarget, "hg init");
		AppDriver.chooseMenuItem("Remote", "Push To");
		// Push To sends to an empty repository given by its path.
		AppDriver.fillAndClick("Push To", "Push", hgTarget.getPath(), "default");
		AppDriver.waitForOutput(hgTarget, "hg log -l 1 --template '{desc}'", "second");

		// A commit made directly in hgBare must reach hgWork through Pull with merge.
		AppDriver.sh(hgBare, "echo three > b.txt && hg commit -qAm third");
		AppDriver.chooseMenuItem("Remote", "Pull");
		AppDriver.fillAndClick("Pull", "Pull (Merge)");
		AppDriver.waitForOutput(hgWork, "hg log -l 1 --template '{desc}'", "third");

		// with no default path, Push asks for the remote as Push To does
		AppDriver.sh(hgWork, "sed -i '/^default *=/d' .hg/hgrc && (hg merge -q || hg update -q tip) && echo four >> b.txt && hg commit -qm fourth");
		// Waits until 'fourth' shows in a table's second column, so the program has seen the new
		// commit before Push.
		AppDriver.waitFor("fourth outgoing", shells -> AppDriver.findAll(shells, Table.class).stream()
				.anyMatch(table -> Arrays.stream(table.getItems()).anyMatch(item -> item.getText(1).equals("fourth"))) ? "listed" : null);
		AppDriver.chooseMenuItemLater("Remote", "Push");
		AppDriver.fillAndClick("Push To", "Push", hgTarget.getPath(), "default");
		AppDriver.waitForOutput(hgTarget, "hg log -l 1 --template '{desc}'", "fourth");
	}

	@Test
	public void e_mercurialForcePushCreatesTheNewBranch() throws Exception {
		// hgClone adds a commit on the new named branch feature, which Mercurial refuses to push
		// without forcing or allowing new branches.
		final File hgOrigin = AppDriver.hgRepository("echo one > a.txt && hg commit -qAm first");
		final File hgClone = Files.createTempDirectory("hgclone").toFile();
		AppDriver.sh(hgClone, "hg clone -q " + hgOrigin + " . && hg branch -q feature && echo two > b.txt && hg commit -qAm 'on feature' -u Tester");
		AppDriver.chooseMenuItem("Project", "Close");
		assertEquals(0, AppDriver.startSecondInstance("--open", hgClone.getPath()));
		AppDriver.window(hgClone);
		AppDriver.chooseMenuItem("Remote", "Push To");
		// 'default' names the clone's default path, which hg clone sets to hgOrigin.
		AppDriver.fillAndClick("Push To", "Force Push", "default", "");
		AppDriver.waitForOutput(hgOrigin, "hg log -r feature --template '{desc}'", "on feature");
	}




}
