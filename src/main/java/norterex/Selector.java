package norterex;

import org.jetbrains.annotations.NotNull;

/** Decides how a commit met in a history walk is passed on to a visitor. */
interface Selector {

	Selector DEFAULT = new Selector() {
		@Override
		public boolean select(@NotNull ChangeSet commit, @NotNull Predicate visitor) throws AppException {
			return visitor.test(commit);
		}

		@Override
		public void finish() {
		}
	};

	boolean select(@NotNull ChangeSet commit, @NotNull Predicate visitor) throws AppException;

	void finish() throws AppException;
}
