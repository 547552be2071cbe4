/*
 * Base for cherry-pick prompts where both answers proceed: accepting or declining first stores the
 * matching commit option in the owner's settings, then runs the subclass's cherry-pick with that
 * flag.
 */
package norterex;

abstract class CherryPickChoice extends AbstractChoice {
    final CherryPickAction2 owner;

    CherryPickChoice(CherryPickAction2 owner) {
        this.owner = owner;
    }

    protected abstract void applyChoice(boolean commit);

    @Override
    protected void onAccept() {
        CherryPickAction.setCommitOption(true, this.owner.settings);
        this.applyChoice(true);
    }

    @Override
    protected void onDecline() {
        CherryPickAction.setCommitOption(false, this.owner.settings);
        this.applyChoice(false);
    }
}
