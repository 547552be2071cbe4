package norterex;

import org.jetbrains.annotations.NotNull;

class BlameResult implements ActionListener {
	final BlameView blame;
	final BlameOperation owner;

	BlameResult(BlameOperation operation, BlameView view) {
		owner = operation;
		blame = view;
	}

	@Override
	public void apply(@NotNull OwnerWindow ownerWindow) {
		this.blame.show();
	}
}
