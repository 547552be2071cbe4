package norterex;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.Test;

/** Dragging a ref label of the Git log's graph onto another commit: a branch moves there, the checked-out one resets HEAD there; the HEAD label checks out the branch or commit it is dropped on. */
public class RefDragTest {
	private static File work;
	private static String title;

	@BeforeClass
	public static void start() throws Exception {
		// three commits: first and second on main, then topic work on a topic branch made from
		// second; main is checked out again at the end
		work = AppDriver.gitRepository("echo a > a && git add a && git commit -qm first && git branch -M main", "echo b > b && git add b && git commit -qm second",
				"git checkout -qb topic && echo c > c && git add c && git commit -qm 'topic work' && git checkout -q main");
		title = work.getName() + " - Log";
		AppDriver.start("--log", work.getPath());
		// the answering process starts before the setup wizard so it is already waiting when the
		// warning shows; its exit status is checked once the wizard is done
		final Process warning = AppDriver.answerPasswordWarning();
		AppDriver.runSetupWizard();
		assertEquals(0, warning.waitFor());
	}

	@Test
	public void draggedBranchMovesAndDraggedHeadChecksOut() throws Exception {
		// main~1 is the commit named first
		final String first = AppDriver.sh(work, "git rev-parse main~1");
		drag(label("topic work", "topic"), label("first", null));
		choose("Set 'topic' to ");
		AppDriver.waitForOutput(work, "git rev-parse topic", first);

		// the first drag set topic to first, so the topic label now sits on the first row
		drag(label("second", "HEAD"), label("first", "topic"));
		choose("Check out branch 'topic'");
		AppDriver.waitForOutput(work, "git symbolic-ref --short HEAD", "topic");

		// the checked-out branch dropped on a commit resets HEAD there; the HEAD label dropped on a commit without branch checks it out detached
		final String second = AppDriver.sh(work, "git rev-parse main");
		drag(label("first", "topic"), label("second", null));
		choose("Reset HEAD to ");
		// git status --porcelain must print nothing, because the output has to equal the hash
		// alone
		AppDriver.waitForOutput(work, "git rev-parse topic; git status --porcelain", second);
		drag(label("second", "HEAD"), label("first", null));
		choose("Check out commit ");
		AppDriver.waitForOutput(work, "git rev-parse HEAD; git symbolic-ref -q HEAD || echo detached", first + "\ndetached");
	}

	// the screen point of the label named name (HEAD for the HEAD marker; null: the row's message) of the log's row whose message is message
	private static Point label(String message, String name) throws InterruptedException {
		return AppDriver.waitFor(name + " at " + message, shells -> {
			final Shell shell = AppDriver.shellTitled(shells, title);
			final Table table = shell == null ? null : AppDriver.findAll(new Shell[] {shell}, Table.class).get(0);
			for (TableItem item : table == null ? new TableItem[0] : table.getItems()) {
				if (!item.getText(0).equals(message)) {
					continue;
				}
				final Rectangle cell = item.getBounds(0);
				// walks the message cell one pixel at a time and asks the row's graph layout what
				// lies at each x; the first hit is the label's left edge, and x + 3 lands just
				// inside it
				for (int x = cell.x; x < cell.x + cell.width; x++) {
					for (Object part : ((CommitRow) item.getData()).getLayout().findItemsAt(x)) {
						final Object data = ((GraphPartItem) part).getData();
						final String found = data instanceof RefEntry ? ((RefEntry) data).getRef().getName() : String.valueOf(data);
						if (name != null && name.equals(found)) {
							return table.toDisplay(x + 3, cell.y + cell.height / 2);
						}
					}
				}
				if (name == null) {
					// with no label named, the point is 10 pixels left of the cell's right end,
					// past any labels
					return table.toDisplay(cell.x + cell.width - 10, cell.y + cell.height / 2);
				}
			}
			return null;
		});
	}

	// drags with the mouse from one screen point to the other
	private static void drag(Point from, Point to) throws Exception {
		// press, pause, then six moves of a sixth of the way each: from (100, 100) to (100, 160)
		// the y steps are 110, 120 and so on up to 160; release after a last pause
		final StringBuilder moves = new StringBuilder("xdotool mousemove " + from.x + " " + from.y + " mousedown 1; sleep 0.3;");
		for (int i = 1; i <= 6; i++) {
			moves.append(" xdotool mousemove ").append(from.x + (to.x - from.x) * i / 6).append(' ').append(from.y + (to.y - from.y) * i / 6).append("; sleep 0.15;");
		}
		moves.append(" sleep 0.3; xdotool mouseup 1");
		assertEquals(0, new ProcessBuilder("sh", "-c", moves.toString()).inheritIO().start().waitFor());
	}

	// chooses the drop item whose text starts with text in the drop's choice dialog and confirms it
	private static void choose(String text) throws InterruptedException {
		AppDriver.waitFor("drop item " + text, shells -> {
			for (Button choice : AppDriver.findAll(shells, Button.class)) {
				if (choice.getText().startsWith(text)) {
					AppDriver.click(choice);
					final Button ok = AppDriver.find(new Shell[] {choice.getShell()}, Button.class, "OK");
					// OK is clicked from a later run of the display's queue, after this callback
					// has returned
					choice.getDisplay().asyncExec(() -> AppDriver.click(ok));
					return "chosen";
				}
			}
			return null;
		});
		// an empty syncExec returns only after the display thread has run what was queued before
		// it, including the OK click
		AppDriver.display().syncExec(() -> { });
	}
}
