package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** Orders the threads of a thread dump by name. */
final class TextColor implements Comparator<Thread> {
	final ThreadDumper dumper;

	TextColor(@NotNull ThreadDumper dumper) {
		this.dumper = dumper;
	}

	@Override
	public int compare(Thread thread1, Thread thread2) {
		return thread1.getName().compareToIgnoreCase(thread2.getName());
	}
}
