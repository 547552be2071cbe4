package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Asks the user a question, built by the subclass, and waits for the answer. */
abstract class PromptTask {
	public static final int FIRST = 8;
	public static final int SECOND = 4;
	public static final int CANCEL = 0;

	@NotNull
	protected abstract QuestionDialog createPrompt();

	/** FIRST or SECOND for the button chosen, CANCEL if the question was closed without an answer. */
	public int showAndGetResult() {
		final Display display = Display.getDefault();
		final int[] result = {CANCEL};
		display.syncExec(() -> {
			final Set<Shell> before = new HashSet<>(Arrays.asList(display.getShells()));
			createPrompt().show(index -> result[0] = index == 0 ? FIRST : index == 1 ? SECOND : CANCEL);
			for (Shell shell : display.getShells()) {
				if (!before.contains(shell)) {
					while (!shell.isDisposed()) {
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					}
				}
			}
		});
		return result[0];
	}
}
