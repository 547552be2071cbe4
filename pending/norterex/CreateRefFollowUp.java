package norterex;

class CreateRefFollowUp extends AbstractTask {
    final NewRefDialog dialog;
    final CreateRefCallback parent;

    CreateRefFollowUp(CreateRefCallback parent, NewRefDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        ((GitFlowStartAction) this.parent.owner.owner.action).repository.createFinishAction().execute(this.dialog.createOperation(this.parent.owner.selection, this.parent.owner.branch), new TaskErrorHandler(this.parent.owner.owner.action.getTitle()));
    }
}
