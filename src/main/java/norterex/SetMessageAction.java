/*
 * Action labelled with a shortened message. When run, it adds the full message to a history and
 * updates a text span.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SetMessageAction extends ContentComponent {
	private final TextSpan repo;
	private final String message;
	private final MessageHistory history;

	public SetMessageAction(@NotNull String message, @NotNull TextSpan repo, @NotNull MessageHistory history) {
		this.message = message;
		this.repo = repo;
		this.history = history;

		String text = message.replace('\n', ' ');
		// Example: a 40-character message keeps its first 30 characters plus '...', giving a
		// 33-character label.
		if (text.length() > 30) {
			text = text.substring(0, 30) + "...";
		}

		setText(text);
	}

	@Override
	protected void execute() {
		history.add(message);
		repo.update();
	}
}
