/*
 * Runs a GitHubServer on a temporary root that holds alice's password and a bare demo repository
 * with main and feature branches, makes a clone of it through the server's URL with a local
 * feature branch, and starts the program on a separate Git repository. The tests run in name order
 * and build on each other: a_ adds alice's Enterprise account that b_ to j_ use, and c_ opens the
 * clone's log window for the later tests. Pull request #1 comes from c_ and #2 from d_, and i_ and
 * j_ merge and reject them; the comment added in e_ is edited in f_ and deleted in g_. k_ and l_
 * put TLS in front, first an openssl server that demands a client certificate, then an in-process
 * forwarder whose certificate the account trusts by fingerprint. The server's store, read as JSON,
 * shows what the program sent.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GitHubServer;

/** GitHub Enterprise accounts in Preferences, their repositories in the clone dialog, pull requests and comments in the log window, against the GitHub stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostingProvidersTest {
	/**
	 * Started once in startProgram and stopped after the last test.
	 */
	private static GitHubServer server;
	/**
	 * The program's own project, a repository with a committed a.txt and an uncommitted second
	 * line.
	 */
	private static File repository;
	/**
	 * A working copy cloned through the server's URL; its log window is the one most tests drive.
	 */
	private static File clone;

	@BeforeClass
	public static void startProgram() throws Exception {
		final File serverRoot = Files.createTempDirectory("github").toFile();
		// alice's login and password, the same pair post() and enterPassword use.
		Files.write(new File(serverRoot, "users.properties").toPath(), "alice=secret\n".getBytes(StandardCharsets.ISO_8859_1));
		// Source history: main with "first", and feature one commit ahead with "feature work"
		// adding a second line.
		final File source = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first && git branch -M main",
				"git checkout -qb feature && echo two >> a.txt && git commit -qam 'feature work' && git checkout -q main");
		new File(serverRoot, "alice").mkdir();
		// The bare copy sits at alice/demo.git under the root, the path the clone URL below uses.
		AppDriver.sh(serverRoot, "git clone -q --bare " + source.getPath() + " alice/demo.git");
		server = new GitHubServer(0, serverRoot);
		clone = new File(serverRoot.getParentFile(), serverRoot.getName() + "-clone");
		// After the clone, feature is made a local branch tracking origin/feature, so both
		// branches are local in the clone.
		AppDriver.sh(serverRoot.getParentFile(), "git clone -q " + server.getRootUrl() + "alice/demo.git " + clone.getName()
				+ " && cd " + clone.getName() + " && git branch -q --track feature origin/feature");
		// The trailing echo leaves a.txt modified, so the project has a changed file to list.
		repository = AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "echo two >> a.txt");
		AppDriver.start(repository.getPath());
		AppDriver.runSetupWizard("Free NorteRex/Hg evaluation for commercial use");
		AppDriver.fileRows("a.txt");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void a_addGitHubEnterpriseAccountInPreferences() throws Exception {
		AppDriver.chooseMenuItem("Edit", "Preferences");
		AppDriver.waitFor("hosting providers page", shells -> {
			final Shell preferences = AppDriver.shellTitled(shells, "Preferences");
			if (preferences == null) {
				return null;
			}
			final TabFolder pages = AppDriver.findAll(new Shell[] {preferences}, TabFolder.class).get(0);
			// Tab index 2 is chosen before its Add... button is looked up.
			pages.setSelection(2);
			final Button add = AppDriver.find(new Shell[] {preferences}, Button.class, "Add...");
			// The click is queued with asyncExec, so this check returns before the Add dialog
			// opens.
			preferences.getDisplay().asyncExec(() -> AppDriver.click(add));
			return "add";
		});
		AppDriver.waitFor("account settings", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Add Hosting Provider");
			final Button enterprise = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Use a GitHub Enterprise instance") : null;
			if (enterprise == null) {
				return null;
			}
			// Account is filled before the Enterprise option is clicked, and Server URL after it.
			field(dialog, "Account:").setText("alice");
			AppDriver.click(enterprise);
			field(dialog, "Server URL:").setText(server.getRootUrl());
			final Button generate = AppDriver.find(new Shell[] {dialog}, Button.class, "Generate API Token");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(generate));
			return "generate";
		});
		// A wrong password first, so the failure path is taken before the right one.
		enterPassword("wrong");
		// the code's message "Failed to request token for 'alice': Bad credentials" comes in a native message box
		new ProcessBuilder("sh", "-c", "sleep 3; xdotool key Return").inheritIO().start().waitFor();
		// After the failed request the token dialog must still be open, with its Password field
		// emptied.
		AppDriver.waitFor("password cleared", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Generate API Token");
			return dialog != null && field(dialog, "Password:").getText().isEmpty() ? "cleared" : null;
		});
		// The second try uses alice's real password from users.properties.
		enterPassword("secret");
		AppDriver.waitFor("token", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Add Hosting Provider");
			// Waits until the token dialog has closed while the Add dialog is still open, which
			// happens only once the token was obtained.
			if (AppDriver.shellTitled(shells, "Generate API Token") != null || dialog == null) {
				return null;
			}
			final Button ok = AppDriver.find(new Shell[] {dialog}, Button.class, "OK");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(ok));
			return "ok";
		});
		AppDriver.waitFor("account listed", shells -> {
			final Shell preferences = AppDriver.shellTitled(shells, "Preferences");
			// The account list of the preferences page must hold exactly one entry before the
			// preferences are saved with OK.
			if (AppDriver.shellTitled(shells, "Add Hosting Provider") != null || preferences == null
			    || AppDriver.findAll(new Shell[] {preferences}, org.eclipse.swt.widgets.List.class).get(0).getItemCount() != 1) {
				return null;
			}
			AppDriver.click(AppDriver.find(new Shell[] {preferences}, Button.class, "OK"));
			return "saved";
		});
		// The saved file must name the account and the API address, the server's root URL followed
		// by api/v3.
		final String saved = new String(Files.readAllBytes(AppDriver.HOME.toPath().resolve(".norterex/1/hostingProviders.xml")), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("alice") && saved.contains(server.getRootUrl() + "api/v3"));
	}

	@Test
	public void b_cloneDialogListsTheAccountsRepositoriesAndClonesOne() throws Exception {
		AppDriver.chooseMenuItemLater("Project", "Clone");
		AppDriver.waitFor("hosting provider menu", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Clone");
			final Button button = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Hosting Provider") : null;
			if (button == null) {
				return null;
			}
			AppDriver.click(button);
			// Item 0 of the button's menu is the single account a_ added; its Selection is sent
			// later through asyncExec.
			final MenuItem account = button.getMenu().getItem(0);
			dialog.getDisplay().asyncExec(() -> account.notifyListeners(SWT.Selection, new Event()));
			return "account";
		});
		final List<String> rows = AppDriver.waitFor("repositories", shells -> {
			final Shell page = AppDriver.shellTitled(shells, "GitHub Projects");
			final Table table = page != null ? AppDriver.find(new Shell[] {page}, Table.class, null) : null;
			if (table == null || table.getItemCount() == 0) {
				return null;
			}
			// Columns 0 and 1 of the first row, which the assertion below expects to be the
			// repository name and then its owner.
			final List<String> names = Arrays.asList(table.getItem(0).getText(0), table.getItem(0).getText(1));
			final Button select = AppDriver.find(new Shell[] {page}, Button.class, "Select");
			page.getDisplay().asyncExec(() -> AppDriver.click(select));
			return names;
		});
		assertEquals(Arrays.asList("demo", "alice"), rows);
		final File target = new File(repository.getParentFile(), repository.getName() + "-demo");
		AppDriver.waitFor("url filled", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Clone");
			// Waits until the projects page has closed and the first text field holds a URL ending
			// in alice/demo.git; the second field takes the target directory.
			if (dialog == null || AppDriver.shellTitled(shells, "GitHub Projects") != null) {
				return null;
			}
			final List<Text> fields = AppDriver.findAll(new Shell[] {dialog}, Text.class);
			if (!fields.get(0).getText().endsWith("alice/demo.git")) {
				return null;
			}
			fields.get(1).setText(target.getPath());
			final Button finish = AppDriver.find(new Shell[] {dialog}, Button.class, "Finish");
			// While Finish is missing or disabled, the check returns null and the target path is
			// set again on the next try.
			if (finish == null || !finish.isEnabled()) {
				return null;
			}
			dialog.getDisplay().asyncExec(() -> AppDriver.click(finish));
			return "clone";
		});
		// The new clone's HEAD history must be the single commit "first", so main was checked out
		// rather than feature.
		AppDriver.waitForOutput(target, "git log --format=%s", "first");
	}

	@Test
	public void c_pullRequestRefreshListsTheRemotesPullRequestsInTheLogsBranches() throws Exception {
		// Pull request #1 is created straight on the server with basic authentication, asking to
		// merge feature into main.
		post("alice", "secret", "api/v3/repos/alice/demo/pulls", "{\"title\":\"Feature work\",\"head\":\"feature\",\"base\":\"main\"}");
		// The answering process starts before the log window opens and must end with 0 after it.
		final Process warning = AppDriver.answerPasswordWarning();
		assertEquals(0, AppDriver.startSecondInstance("--log", clone.getPath()));
		assertEquals(0, warning.waitFor());
		AppDriver.chooseMenuItem("Pull Request", "Refresh");
		// Exactly one pull request is expected, labelled with its number and title.
		assertEquals(Arrays.asList("#1: Feature work"), AppDriver.waitFor("pull requests", shells -> {
			final List<String> pulls = pullRequests(shells);
			return pulls.isEmpty() ? null : pulls;
		}));
	}

	@Test
	public void d_pullRequestCreateOpensOneForTheSelectedBranch() throws Exception {
		selectCommit("feature work");
		AppDriver.chooseMenuItemLater("Pull Request", "Create");
		AppDriver.waitFor("create dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Create Pull Request");
			if (dialog == null) {
				return null;
			}
			final List<Text> fields = AppDriver.findAll(new Shell[] {dialog}, Text.class);
			// Three text fields in order: first set to main, then the title, then the body.
			fields.get(0).setText("main");
			fields.get(1).setText("Second request");
			fields.get(2).setText("Made in the log window");
			final Button create = AppDriver.find(new Shell[] {dialog}, Button.class, "Create");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(create));
			return "create";
		});
		// The newer request comes first, #2 above #1.
		assertEquals(Arrays.asList("#2: Second request", "#1: Feature work"), AppDriver.waitFor("second listed", shells -> {
			final List<String> pulls = pullRequests(shells);
			return pulls.size() == 2 ? pulls : null;
		}));
		// The store shows that body and title reached the server as typed.
		final String store = server.getStore().toJSONString();
		assertTrue(store, store.contains("\"body\":\"Made in the log window\"") && store.contains("\"title\":\"Second request\""));
	}

	@Test
	public void e_commentsAddPostsACommitCommentTypedInAFieldBesideItsLabel() throws Exception {
		selectCommit("feature work");
		AppDriver.chooseMenuItemLater("Comments", "Add");
		// the label's right end, the field's left end, width and height, the dialog's width and the field's line height
		final int[] layout = AppDriver.waitFor("comment dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Add Comment");
			final Button add = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Add Comment") : null;
			if (add == null) {
				return null;
			}
			final Text text = field(dialog, "Text:");
			// The label is the control just before the text field among their parent's children.
			final org.eclipse.swt.graphics.Rectangle label = text.getParent().getChildren()[Arrays.asList(text.getParent().getChildren()).indexOf(text) - 1].getBounds();
			final int[] found = {label.x + label.width, text.getBounds().x, text.getSize().x, text.getSize().y, dialog.getSize().x, text.getLineHeight()};
			text.setText("Looks good to me");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(add));
			return found;
		});
		// The label must end no further right than the field starts, the field must be wider than
		// half the dialog, and at least three lines tall; with a 600-pixel dialog the field must
		// be over 300 wide.
		assertTrue(Arrays.toString(layout), layout[0] <= layout[1] && layout[2] > layout[4] / 2 && layout[3] >= 3 * layout[5]);
		// The comment must be stored on the tip of feature, the commit selected above.
		final String sha = AppDriver.output(clone, "git rev-parse feature").trim();
		AppDriver.waitFor("comment stored", shells -> {
			final String store = server.getStore().toJSONString();
			return store.contains("\"body\":\"Looks good to me\"") && store.contains("\"commit_id\":\"" + sha + "\"") ? store : null;
		});
		AppDriver.waitFor("comment shown", shells -> comments(shells).equals(Arrays.asList("Looks good to me")) ? "shown" : null);
	}

	@Test
	public void f_commentsEditChangesTheCommentSelectedInTheCommentsView() throws Exception {
		selectComment("Looks good to me");
		AppDriver.chooseMenuItemLater("Comments", "Edit");
		AppDriver.waitFor("edit dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Edit Comment");
			final Button edit = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Edit Comment") : null;
			if (edit == null) {
				return null;
			}
			AppDriver.findAll(new Shell[] {dialog}, Text.class).get(0).setText("Ship it");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(edit));
			return "edit";
		});
		AppDriver.waitFor("comment changed", shells -> comments(shells).equals(Arrays.asList("Ship it")) ? "shown" : null);
		final String store = server.getStore().toJSONString();
		// The old text must be gone from the store, so the comment was replaced, not a second one
		// added.
		assertTrue(store, store.contains("\"body\":\"Ship it\"") && !store.contains("Looks good to me"));
	}

	@Test
	public void g_commentsDeleteRemovesTheCommentSelectedInTheCommentsView() throws Exception {
		selectComment("Ship it");
		// The answering process starts before Delete opens its confirmation, and is waited for
		// before the result is checked.
		final Process confirm = AppDriver.clickMessageBox(3);
		AppDriver.chooseMenuItemLater("Comments", "Delete");
		confirm.waitFor();
		AppDriver.waitFor("comment deleted", shells -> comments(shells).isEmpty() ? "deleted" : null);
		final String store = server.getStore().toJSONString();
		assertTrue(store, !store.contains("Ship it"));
	}

	@Test
	public void ga_reviewCommentsShowBelowTheirLinesAndGotoNextAndPreviousSelectThem() throws Exception {
		// ga_ sorts after g_ and before h_, so it runs on the log window the comment tests left.
		final String sha = AppDriver.output(clone, "git rev-parse feature").trim();
		// Two review comments on pull request #1, on a.txt of the feature tip at positions 1 and
		// 2.
		for (int position = 1; position <= 2; position++) {
			post("alice", "secret", "api/v3/repos/alice/demo/pulls/1/comments",
			     "{\"body\":\"On line " + position + "\",\"commit_id\":\"" + sha + "\",\"path\":\"a.txt\",\"position\":" + position + "}");
		}
		AppDriver.chooseMenuItem("Pull Request", "Refresh");
		selectCommit("feature work");
		AppDriver.waitFor("both comments below their lines of a.txt", shells -> {
			final Shell log = AppDriver.shellTitled(shells, clone.getName() + " - Log");
			// The second table of the log window lists the commit's files; its single row is
			// selected and announced only if nothing is selected yet.
			final Table files = AppDriver.findAll(new Shell[] {log}, Table.class).get(1);
			if (files.getItemCount() == 1 && files.getSelectionCount() == 0) {
				files.setSelection(0);
				files.notifyListeners(SWT.Selection, new Event());
			}
			final com.miratra.richtext.gui.QStyledText text = changesText(shells);
			return text != null && text.getText().equals("one\ntwo\n") && text.b(0) > 0 && text.b(1) > 0 ? "shown" : null;
		});
		// Goto Next twice walks from line one to line two, Goto Previous goes back to one; each
		// step waits until the selected text of the changes view is that line.
		for (String[] step : new String[][] {{"Goto Next", "one\n"}, {"Goto Next", "two\n"}, {"Goto Previous", "one\n"}}) {
			AppDriver.chooseMenuItem("Comments", step[0]);
			AppDriver.waitFor(step[1], shells -> changesText(shells).getSelectionText().equals(step[1]) ? "selected" : null);
		}
		// From the first comment nothing lies earlier, so a label ending in "No more comments."
		// must appear.
		AppDriver.chooseMenuItem("Comments", "Goto Previous");
		AppDriver.waitFor("No more comments.", shells -> {
			for (Label label : AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, clone.getName() + " - Log")}, Label.class)) {
				if (label.getText().endsWith("No more comments.")) {
					return "shown";
				}
			}
			return null;
		});
	}

	// the right text of the log window's Changes view
	private static com.miratra.richtext.gui.QStyledText changesText(Shell[] shells) {
		final List<com.miratra.richtext.gui.QStyledText> texts = AppDriver.findAll(new Shell[] {AppDriver.shellTitled(shells, clone.getName() + " - Log")},
		                                                                         com.miratra.richtext.gui.QStyledText.class);
		// Null unless the log window holds exactly two such texts, the right one being the second.
		return texts.size() == 2 ? texts.get(1) : null;
	}

	@Test
	public void h_pullRequestFetchFetchesTheSelectedPullRequest() throws Exception {
		selectPullRequest("#1: Feature work");
		AppDriver.chooseMenuItem("Pull Request", "Fetch");
		// The tip of feature, for comparing with the fetched pull request below.
		final String feature = AppDriver.output(clone, "git rev-parse feature").trim();
		AppDriver.waitForOutput(clone, "git log -1 --format=%s refs/pull/1/head", "Pull Request #1: Feature work");
		// The fetched ref is a commit whose second parent is the feature tip.
		assertEquals(feature, AppDriver.output(clone, "git rev-parse refs/pull/1/head^2").trim());
	}

	@Test
	public void i_pullRequestMergeMergesTheSelectedPullRequestOnTheServer() throws Exception {
		selectPullRequest("#1: Feature work");
		AppDriver.chooseMenuItemLater("Pull Request", "Merge");
		AppDriver.waitFor("merge dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Merge Pull Request");
			// This local button shadows the server field inside the lambda.
			final Button server = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Merge on the server, with the commit message:") : null;
			if (server == null) {
				return null;
			}
			AppDriver.click(server);
			final Button merge = AppDriver.find(new Shell[] {dialog}, Button.class, "Merge");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(merge));
			return "merge";
		});
		// After the merge, only #2 is left in the list.
		AppDriver.waitFor("merged and gone", shells -> pullRequests(shells).equals(Arrays.asList("#2: Second request")) ? "gone" : null);
		final String store = server.getStore().toJSONString();
		assertTrue(store, store.contains("\"merged\":true"));
		// The clone's origin/main must reach the feature tip, so the server's main moved to the
		// request's head.
		AppDriver.waitForOutput(clone, "git rev-parse origin/main", AppDriver.output(clone, "git rev-parse feature"));
	}

	@Test
	public void j_pullRequestRejectClosesTheSelectedPullRequest() throws Exception {
		selectPullRequest("#2: Second request");
		// As in g_, the answering process starts before Reject asks for confirmation.
		final Process confirm = AppDriver.clickMessageBox(3);
		AppDriver.chooseMenuItemLater("Pull Request", "Reject");
		confirm.waitFor();
		AppDriver.waitFor("rejected and gone", shells -> pullRequests(shells).isEmpty() ? "gone" : null);
		final String store = server.getStore().toJSONString();
		// No request in the store may still be open.
		assertTrue(store, !store.contains("\"state\":\"open\""));
	}

	@Test
	public void k_anAccountsClientCertificateIsSentToAnHttpsServerThatAsksForOne() throws Exception {
		final File certs = Files.createTempDirectory("certs").toFile();
		AppDriver.sh(certs, "openssl req -x509 -newkey rsa:2048 -nodes -keyout server.key -out server.crt -days 2 -subj /CN=127.0.0.1 -addext subjectAltName=IP:127.0.0.1"
				+ " && openssl req -x509 -newkey rsa:2048 -nodes -keyout client.key -out client.crt -days 2 -subj /CN=bob-client"
				+ " && openssl pkcs12 -export -inkey client.key -in client.crt -out client.p12 -passout pass:certpw"
				+ " && " + System.getProperty("java.home") + "/bin/keytool -importcert -noprompt -file server.crt -keystore trust.jks -storepass changeit");
		// The JVM's default trust store becomes trust.jks, so the server's self-signed certificate
		// is accepted.
		System.setProperty("javax.net.ssl.trustStore", new File(certs, "trust.jks").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		final int port;
		// A free port is found by binding an ephemeral socket and closing it again.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// -Verify 1 makes s_server demand a client certificate, -CAfile client.crt lets the
		// self-signed client one verify, and -www answers with a status page; its output goes to
		// server.log.
		final Process server = new ProcessBuilder("openssl", "s_server", "-accept", "127.0.0.1:" + port, "-cert", "server.crt", "-key", "server.key",
				"-Verify", "1", "-CAfile", "client.crt", "-www").directory(certs).redirectErrorStream(true).redirectOutput(new File(certs, "server.log")).start();
		try {
			// The extra fields are the client certificate file and its password, as label and text
			// pairs.
			addEnterpriseAccount("bob", "token", port, "Client Certificate:", new File(certs, "client.p12").getPath(), "Certificate Password:", "certpw");
			AppDriver.chooseMenuItemLater("Project", "Clone");
			// the server's answer is its status page, not JSON: the code's message about it comes in a native message box
			final Process dismiss = AppDriver.clickMessageBox(2);
			AppDriver.waitFor("bob's repositories asked for", shells -> {
				final Shell dialog = AppDriver.shellTitled(shells, "Clone");
				final Button button = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Hosting Provider") : null;
				if (button == null) {
					return null;
				}
				AppDriver.click(button);
				final MenuItem account = button.getMenu().getItem(0);
				dialog.getDisplay().asyncExec(() -> account.notifyListeners(SWT.Selection, new Event()));
				return "account";
			});
			// Waits until the message box about the non-JSON answer has been answered.
			dismiss.waitFor();
			final String log = new String(Files.readAllBytes(new File(certs, "server.log").toPath()), StandardCharsets.UTF_8);
			// The server log must show the client certificate's subject and no report of a missing
			// certificate.
			assertTrue(log, log.contains("CN = bob-client") && !log.contains("peer did not return a certificate"));
		} finally {
			// Stops s_server whether or not the test passed.
			server.destroy();
		}
	}

	@Test
	public void l_anAccountsServerFingerprintLetsItTrustTheServersCertificate() throws Exception {
		final File certs = Files.createTempDirectory("certs").toFile();
		// The key and certificate are packed into tls.p12 under password pw, the one tlsFront
		// uses, and the SHA-1 fingerprint goes to the file sha1.
		AppDriver.sh(certs, "openssl req -x509 -newkey rsa:2048 -nodes -keyout tls.key -out tls.crt -days 2 -subj /CN=127.0.0.1 -addext subjectAltName=IP:127.0.0.1"
				+ " && openssl pkcs12 -export -inkey tls.key -in tls.crt -out tls.p12 -passout pass:pw && openssl x509 -in tls.crt -noout -fingerprint -sha1 > sha1");
		// Keeps only the text after the last '=' of openssl's line, trimmed.
		final String fingerprint = new String(Files.readAllBytes(new File(certs, "sha1").toPath()), StandardCharsets.US_ASCII).replaceAll(".*=", "").trim();
		final int port = tlsFront(new File(certs, "tls.p12"));
		// Closes any Clone or GitHub Projects dialog that k_ left open, so the new clone dialog is
		// the only one.
		AppDriver.waitFor("clone dialogs left open closed", shells -> {
			for (String dialog : new String[] {"GitHub Projects", "Clone"}) {
				if (AppDriver.shellTitled(shells, dialog) != null) {
					AppDriver.shellTitled(shells, dialog).close();
				}
			}
			return "closed";
		});
		addEnterpriseAccount("alice", "secret", port, "Server Fingerprint:", fingerprint);
		AppDriver.chooseMenuItemLater("Project", "Clone");
		AppDriver.waitFor("the new account's repositories asked for", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Clone");
			final Button button = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Hosting Provider") : null;
			if (button == null) {
				return null;
			}
			AppDriver.click(button);
			final MenuItem account = button.getMenu().getItem(0);
			dialog.getDisplay().asyncExec(() -> account.notifyListeners(SWT.Selection, new Event()));
			return "account";
		});
		assertEquals("demo", AppDriver.waitFor("repositories over TLS", shells -> {
			final Shell page = AppDriver.shellTitled(shells, "GitHub Projects");
			final Table table = page != null ? AppDriver.find(new Shell[] {page}, Table.class, null) : null;
			if (table == null || table.getItemCount() == 0) {
				return null;
			}
			final String name = table.getItem(0).getText(0);
			// Both dialogs are closed once the name is read, so no later step finds them open.
			page.close();
			AppDriver.shellTitled(shells, "Clone").close();
			return name;
		}));
	}

	// serves the stand-in over TLS with the certificate of the PKCS12 file, on a free port
	private static int tlsFront(File keys) throws Exception {
		// The password must match the one the PKCS12 file was exported with in l_.
		final java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = new java.io.FileInputStream(keys)) {
			store.load(in, "pw".toCharArray());
		}
		final javax.net.ssl.KeyManagerFactory factory = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, "pw".toCharArray());
		final javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
		// Only key managers are given; null trust managers and randomness leave the defaults.
		context.init(factory.getKeyManagers(), null, null);
		// Listens on the loopback address only, with a backlog of 10, on a free port.
		final java.net.ServerSocket listener = context.getServerSocketFactory().createServerSocket(0, 10, java.net.InetAddress.getLoopbackAddress());
		// Accepts forever on a daemon thread; each TLS connection gets a plain connection to the
		// server's own port, and two more daemon threads copy the bytes each way.
		daemon(() -> {
			while (true) {
				final java.net.Socket client = listener.accept();
				final java.net.Socket target = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), server.getPort());
				// Each copy runs until its input stream ends or an IOException ends it.
				daemon(() -> client.getInputStream().transferTo(target.getOutputStream()));
				daemon(() -> target.getInputStream().transferTo(client.getOutputStream()));
			}
		});
		return listener.getLocalPort();
	}

	/**
	 * Like Runnable but allowed to throw IOException, so accept and transferTo can run in a
	 * lambda.
	 */
	private interface IoTask {
		void run() throws java.io.IOException;
	}

	/**
	 * Runs the task on a new daemon thread; an IOException only ends that thread.
	 */
	private static void daemon(IoTask task) {
		final Thread thread = new Thread(() -> {
			try {
				task.run();
			} catch (java.io.IOException e) {
				// the connection ended
			}
		});
		// Daemon threads do not keep the JVM alive, so the endless accept loop and the copiers end
		// with the tests.
		thread.setDaemon(true);
		thread.start();
	}

	private static void selectComment(String text) throws InterruptedException {
		AppDriver.waitFor(text, shells -> {
			final Table table = commentsTable(shells);
			for (int i = 0; table != null && i < table.getItemCount(); i++) {
				// Column 1 holds the comment text, the same column commentsTable finds by its
				// header.
				if (table.getItem(i).getText(1).equals(text)) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
					return "selected";
				}
			}
			return null;
		});
	}

	// the texts of the comments in the Comments view of the log window
	private static List<String> comments(Shell[] shells) {
		final Table table = commentsTable(shells);
		final List<String> texts = new java.util.ArrayList<>();
		// With no log window or comments table the list stays empty.
		for (int i = 0; table != null && i < table.getItemCount(); i++) {
			texts.add(table.getItem(i).getText(1));
		}
		return texts;
	}

	private static Table commentsTable(Shell[] shells) {
		final Shell log = AppDriver.shellTitled(shells, clone.getName() + " - Log");
		for (Table table : log == null ? new java.util.ArrayList<Table>() : AppDriver.findAll(new Shell[] {log}, Table.class)) {
			// The comments table is the one whose second column is headed Comment.
			if (table.getColumnCount() > 1 && table.getColumn(1).getText().equals("Comment")) {
				return table;
			}
		}
		return null;
	}

	private static void selectPullRequest(String label) throws InterruptedException {
		AppDriver.waitFor(label, shells -> {
			final Shell log = AppDriver.shellTitled(shells, clone.getName() + " - Log");
			for (Tree tree : log == null ? new java.util.ArrayList<Tree>() : AppDriver.findAll(new Shell[] {log}, Tree.class)) {
				for (TreeItem item : tree.getItems()) {
					if (item.getText().equals(label)) {
						tree.setSelection(item);
						final Event event = new Event();
						// The event carries the item as its selected item.
						event.item = item;
						tree.notifyListeners(SWT.Selection, event);
						return "selected";
					}
				}
			}
			return null;
		});
	}

	private static void selectCommit(String message) throws InterruptedException {
		AppDriver.waitFor(message, shells -> {
			final Shell log = AppDriver.shellTitled(shells, clone.getName() + " - Log");
			final Table table = log != null ? AppDriver.findAll(new Shell[] {log}, Table.class).get(0) : null;
			for (int i = 0; table != null && i < table.getItemCount(); i++) {
				// Column 0 of the log window's first table holds the commit message.
				if (table.getItem(i).getText(0).equals(message)) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
					return "selected";
				}
			}
			return null;
		});
	}

	// the incoming pull requests, listed at the top of the Branches tree of the log window
	private static List<String> pullRequests(Shell[] shells) {
		final Shell log = AppDriver.shellTitled(shells, clone.getName() + " - Log");
		final List<String> pulls = new java.util.ArrayList<>();
		for (Tree tree : log == null ? new java.util.ArrayList<Tree>() : AppDriver.findAll(new Shell[] {log}, Tree.class)) {
			for (TreeItem item : tree.getItems()) {
				// Only top-level items whose data is a PullRequestItem count, so other branch
				// groups are left out.
				if (item.getData() instanceof PullRequestItem) {
					pulls.add(item.getText());
				}
			}
		}
		return pulls;
	}

	private static void post(String login, String password, String path, String json) throws Exception {
		final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.getRootUrl() + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Basic authentication: login and password joined by a colon, Base64-encoded.
		connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8)));
		connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// Reading the response code sends the request; 201 is expected for a created resource.
		assertEquals(201, connection.getResponseCode());
	}

	private static void enterPassword(String password) throws InterruptedException {
		AppDriver.waitFor("password dialog", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Generate API Token");
			final Button ok = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "OK") : null;
			// Returns null until the dialog and its enabled OK button are there, then fills the
			// password and queues the click.
			if (ok == null || !ok.isEnabled()) {
				return null;
			}
			field(dialog, "Password:").setText(password);
			dialog.getDisplay().asyncExec(() -> AppDriver.click(ok));
			return "entered";
		});
	}

	private static Text field(Shell shell, String label) {
		for (Label candidate : AppDriver.findAll(new Shell[] {shell}, Label.class)) {
			final Control[] siblings = candidate.getParent().getChildren();
			final int index = Arrays.asList(siblings).indexOf(candidate);
			// Matches only a label with exactly this text whose next sibling is a text field, and
			// returns that field.
			if (candidate.getText().equals(label) && index + 1 < siblings.length && siblings[index + 1] instanceof Text) {
				return (Text) siblings[index + 1];
			}
		}
		throw new AssertionError("no field " + label);
	}

	// Preferences > Hosting Providers: the earlier accounts removed, a GitHub Enterprise account at https://127.0.0.1:port/ added with
	// the further fields given as label and text pairs, and the preferences saved
	private static void addEnterpriseAccount(String account, String token, int port, String... fields) throws InterruptedException {
		AppDriver.chooseMenuItem("Edit", "Preferences");
		AppDriver.waitFor("add account", shells -> {
			final Shell preferences = AppDriver.shellTitled(shells, "Preferences");
			if (preferences == null) {
				return null;
			}
			AppDriver.findAll(new Shell[] {preferences}, TabFolder.class).get(0).setSelection(2);
			removeAccounts(preferences);
			final Button add = AppDriver.find(new Shell[] {preferences}, Button.class, "Add...");
			preferences.getDisplay().asyncExec(() -> AppDriver.click(add));
			return "add";
		});
		AppDriver.waitFor("account saved", shells -> {
			final Shell dialog = AppDriver.shellTitled(shells, "Add Hosting Provider");
			final Button enterprise = dialog != null ? AppDriver.find(new Shell[] {dialog}, Button.class, "Use a GitHub Enterprise instance") : null;
			if (enterprise == null) {
				return null;
			}
			field(dialog, "Account:").setText(account);
			field(dialog, "Token:").setText(token);
			AppDriver.click(enterprise);
			field(dialog, "Server URL:").setText("https://127.0.0.1:" + port + "/");
			// The extra fields go in label and text pairs; an odd count makes fields[i + 1] out of
			// bounds.
			for (int i = 0; i < fields.length; i += 2) {
				field(dialog, fields[i]).setText(fields[i + 1]);
			}
			final Button ok = AppDriver.find(new Shell[] {dialog}, Button.class, "OK");
			dialog.getDisplay().asyncExec(() -> AppDriver.click(ok));
			return "ok";
		});
		AppDriver.waitFor("preferences saved", shells -> {
			final Shell preferences = AppDriver.shellTitled(shells, "Preferences");
			if (AppDriver.shellTitled(shells, "Add Hosting Provider") != null || preferences == null) {
				return null;
			}
			AppDriver.click(AppDriver.find(new Shell[] {preferences}, Button.class, "OK"));
			return "saved";
		});
	}

	// the earlier accounts go, so that the clone dialog offers the one added next alone
	private static void removeAccounts(Shell preferences) {
		final org.eclipse.swt.widgets.List accounts = AppDriver.findAll(new Shell[] {preferences}, org.eclipse.swt.widgets.List.class).get(0);
		// Each round selects the first entry and clicks Remove, so the loop ends only if each
		// click removes the selected entry.
		while (accounts.getItemCount() > 0) {
			accounts.select(0);
			AppDriver.click(AppDriver.find(new Shell[] {preferences}, Button.class, "Remove"));
		}
	}
}
