/*
 * Two-button choice for opening a project. The first button opens it in the given tab, the second
 * passes no tab, and both hand the same completion callback to the opener.
 */
package norterex;

class OpenProjectChoice extends ChoiceHandler {
    final ProjectNode repository;
    final ProjectViewTab frame;
    final Runnable onDone;
    final ProjectOpener owner;

    OpenProjectChoice(ProjectOpener owner, ProjectNode repository, ProjectViewTab frame, Runnable onDone) {
        this.owner = owner;
        this.repository = repository;
        this.frame = frame;
        this.onDone = onDone;
    }

    @Override
    protected void onFirstButton() {
        owner.openProjectThen(repository, frame, onDone);
    }

    @Override
    protected void onSecondButton() {
        owner.openProjectThen(repository, null, onDone);
    }
}
