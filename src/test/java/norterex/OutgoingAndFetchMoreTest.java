/*
 * Checks the Outgoing view of a Git clone, Fetch More under a narrowed fetch refspec, and
 * reordering unpushed commits by drag and drop. The setup clones a bare repository's main and adds
 * two local commits; the tests share that clone and run in name order. waitForOutgoing polls the
 * view until it lists exactly the given messages. The drag test sends SWT drag and drop events
 * straight to the view's drag source and drop target, and builds them through reflection with
 * dndEvent.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Outgoing view of a Git clone with commits not pushed yet; Fetch More with a narrowed fetch refspec. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OutgoingAndFetchMoreTest {
	/**
	 * The bare remote; a_outgoingUntilPushed checks its main and b_fetchMoreWithNarrowedRefspec
	 * adds a branch to it.
	 */
	private static File bare;
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		bare = Files.createTempDirectory("bare").toFile();
		AppDriver.sh(bare, "git init -q --bare");
		AppDriver.gitRepository("echo one > a.txt", "git add . && git commit -qm first", "git remote add origin " + bare, "git push -q origin HEAD:refs/heads/main");
		work = Files.createTempDirectory("work").toFile();
		// second and third are committed after the clone, so both start out unpushed.
		AppDriver.sh(work, "git clone -q -b main " + bare + " . && git config user.name Tester && git config user.email tester@example.com"
				+ " && echo two > b.txt && git add b.txt && git commit -qm second && echo three > c.txt && git add c.txt && git commit -qm third");
		AppDriver.start(work.getPath());
		AppDriver.runSetupWizard();
		AppDriver.window(work);
	}

	// the messages that the Outgoing view lists, once they are these
	private static void waitForOutgoing(String... messages) throws InterruptedException {
		// The view lists newest first, and the comparison keeps that order; no messages waits for
		// an empty view.
		final List<String> expected = List.of(messages);
		AppDriver.waitFor("outgoing " + expected, shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				// The Outgoing view is recognised by three columns headed Commit and Message; only
				// the first such table is compared.
				if (table.getColumnCount() == 3 && table.getColumn(0).getText().equals("Commit") && table.getColumn(1).getText().equals("Message")) {
					final List<String> rows = new ArrayList<>();
					for (TableItem item : table.getItems()) {
						rows.add(item.getText(1));
					}
					return rows.equals(expected) ? rows : null;
				}
			}
			return null;
		});
	}

	@Test
	public void a_outgoingUntilPushed() throws Exception {
		AppDriver.chooseMenuItem("Window", "Outgoing");
		waitForOutgoing("third", "second");
		AppDriver.chooseMenuItem("Remote", "Push");
		AppDriver.fillAndClick("Push", "Push");
		AppDriver.waitForOutput(bare, "git log -1 --format=%s main", "third");
		waitForOutgoing();
		// An empty range from the upstream to HEAD means no local commit is left unpushed.
		assertEquals("", AppDriver.sh(work, "git log --oneline @{u}..HEAD"));
	}

	@Test
	public void b_fetchMoreWithNarrowedRefspec() throws Exception {
		// The narrowed refspec makes fetch bring only main, so a branch made on the remote stays
		// unfetched.
		AppDriver.sh(work, "git config remote.origin.fetch +refs/heads/main:refs/remotes/origin/main");
		AppDriver.sh(bare, "git branch side main");
		AppDriver.chooseMenuItem("Remote", "Fetch More");
		AppDriver.waitFor("Fetch More dialog", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				// side is the only branch missing locally, so the dialog table holds just that
				// row.
				if (table.getItemCount() == 1 && table.getItem(0).getText().equals("side")) {
					table.setSelection(0);
					// setSelection sends no event, so Selection is sent by hand.
					table.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					AppDriver.click(AppDriver.find(new org.eclipse.swt.widgets.Shell[] {table.getShell()}, org.eclipse.swt.widgets.Button.class, "Fetch"));
					return "fetched";
				}
			}
			return null;
		});
		AppDriver.waitForOutput(work, "git branch -r --format='%(refname:short)' | sort | tr '\\n' ' '", "origin/main origin/side");
	}

	@Test
	public void c_draggingAnOutgoingCommitBelowAnotherReordersTheUnpushedCommits() throws Exception {
		// third was pushed in a_outgoingUntilPushed, so only fourth and fifth are unpushed, listed
		// fifth then fourth.
		AppDriver.sh(work, "echo four > d.txt && git add d.txt && git commit -qm fourth && echo five > e.txt && git add e.txt && git commit -qm fifth");
		AppDriver.chooseMenuItem("Window", "Outgoing");
		waitForOutgoing("fifth", "fourth");
		// the view's SWT drag source and drop target get the events that a drag of the first row below the last one sends them
		AppDriver.waitFor("dragged", shells -> {
			for (Table table : AppDriver.findAll(shells, Table.class)) {
				if (table.getColumnCount() == 3 && table.getColumn(1).getText().equals("Message") && table.getItemCount() == 2) {
					final Rectangle first = table.getItem(0).getBounds(1);
					final Rectangle last = table.getItem(1).getBounds(1);
					table.setSelection(0);
					// The drop point lies 5 pixels below the last row and is converted to display
					// coordinates, while the drag start uses table coordinates.
					final Point to = table.toDisplay(last.x + 20, last.y + last.height + 5);
					((DragSource) table.getData(DND.DRAG_SOURCE_KEY)).notifyListeners(DND.DragStart, dndEvent(first.x + 20, first.y + first.height / 2));
					final DropTarget target = (DropTarget) table.getData(DND.DROP_TARGET_KEY);
					target.notifyListeners(DND.DragOver, dndEvent(to.x, to.y));
					target.notifyListeners(DND.Drop, dndEvent(to.x, to.y));
					return "dropped";
				}
			}
			return null;
		});
		// fifth now comes before fourth in history, so fourth is the newest commit and third, the
		// pushed one, keeps its place.
		AppDriver.waitForOutput(work, "git log --format=%s -3 | tr '\\n' ' '", "fourth fifth third");
		waitForOutgoing("fourth", "fifth");
	}

	// an event of SWT's drag and drop (its class is package-private) at x, y
	private static Event dndEvent(int x, int y) {
		try {
			// The class is looked up by name and its no-argument constructor is opened through
			// reflection.
			final java.lang.reflect.Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
			constructor.setAccessible(true);
			final Event event = (Event) constructor.newInstance();
			event.x = x;
			event.y = y;
			// doit is true so the listeners do not see the drag or drop as refused.
			event.doit = true;
			return event;
		} catch (ReflectiveOperationException e) {
			// Any reflection failure becomes an unchecked exception, which fails the test that
			// asked for the event.
			throw new IllegalStateException(e);
		}
	}
}
