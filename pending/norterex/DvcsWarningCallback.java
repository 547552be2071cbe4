package norterex;

class DvcsWarningCallback implements ButtonHandler {
    final UiContext context;
    final ProjectOpener owner;

    DvcsWarningCallback(ProjectOpener owner, UiContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onButton(int buttonIndex) {
        owner.app.getDialogs()
                .confirm(true, context);
    }
}
