package norterex;

import org.jetbrains.annotations.NotNull;

/** A text input that others may fill: setText(...) replaces its text, notifyChanged() tells its listeners. */
public interface TextSink {
	void setText(@NotNull String text);

	void notifyChanged();
}
