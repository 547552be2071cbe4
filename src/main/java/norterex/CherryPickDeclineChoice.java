/*
 * Task that, when run, applies the given choice with false without storing the commit option the
 * way onDecline does.
 */
package norterex;

class CherryPickDeclineChoice extends AbstractTask {
    final CherryPickChoice next;
    final CherryPickAction2 owner;

    CherryPickDeclineChoice(CherryPickAction2 owner, CherryPickChoice next) {
        this.owner = owner;
        this.next = next;
    }

    @Override
    protected void run() {
        this.next.applyChoice(false);
    }
}
