/*
 * Task handed to the new-ref dialog when it opens; when run, it asks the dialog for an operation
 * on the owner's selection and branch and runs that operation through the history model, titled
 * with the command's title.
 */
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
        this.parent.owner.owner.command.filterContext.getHistoryModel().runOperation(this.dialog.createOperation(this.parent.owner.selection, this.parent.owner.branch), new TaskInfo(this.parent.owner.owner.command.getTitle()));
    }
}
