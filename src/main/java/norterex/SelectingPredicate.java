/*
 * Tests a changeset by passing it and the wrapped visitor to the selector and returning its
 * answer; SneakyThrows lets checked exceptions escape undeclared.
 */
package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

final class SelectingPredicate implements Predicate {
	@NotNull
	private final Selector selector;
	@NotNull
	private final Predicate visitor;

	SelectingPredicate(@NotNull Selector selector, @NotNull Predicate visitor) {
		this.selector = selector;
		this.visitor = visitor;
	}

	@Override
	@SneakyThrows
	public boolean test(ChangeSet commit) {
		return selector.select(commit, visitor);
	}
}
