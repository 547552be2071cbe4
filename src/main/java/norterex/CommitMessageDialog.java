/*
 * Dialog that lists commits from a remote log so the user can pick one whose message is reused.
 * When settings are saved, the chosen commit's message goes to the contributor given at
 * construction. Only one commit can be selected, and the dialog restores its size under its own
 * key.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitMessageDialog extends Dialog {
    private final MenuItemContributor selectedCommit;

    public CommitMessageDialog(@NotNull RemoteLog selection, @NotNull AppContext owner, @NotNull MenuItemContributor selectedCommit, @NotNull OwnerWindow ownerWindow) {
        super(selection, CommitTexts.getSelectCommitTitle(), CommitTexts.getChooseMessageDescription(), null, owner, null, ownerWindow);
        this.selectedCommit = selectedCommit;

        String title = CommitTexts.getSelectMessageTitle();
        setTitle(title);
        getOkButton().setText(CommitTexts.getSelectName());
        getCommitList().setSingleSelection();

        restoreBounds(new com.miratra.richtext.gui.DialogBoundsStore().getBounds(
                "hg.commit.selectFromLog",
                640));
    }

    @Override
    protected void fillDescription(DescriptionArea description) throws ValidationException {
        description.setText("Select the commit whose message should be used.");
    }

    @NotNull
    @Override
    protected Control createContents(@NotNull Composite parent) {
        final Composite panel = createListArea(parent);

        setChangeListener(ChangeListener.create());

        return panel;
    }

    @Override
    protected void saveSettings() {
        // Assertions.notNull guards against no selected commit or a commit without a message. The
        // contributor is called before super.saveSettings.
        final CommitInfo details = (CommitInfo) Assertions.notNull(getCommitList().getSelectedItem());
        selectedCommit.accept(Assertions.notNull(details.getMessage()));

        super.saveSettings();
    }
}
