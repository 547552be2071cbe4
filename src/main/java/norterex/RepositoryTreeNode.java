/*
 * View option action that toggles whether unchanged files are shown through the ViewOptions flag.
 * The ActionContext and Object overrides cast to AbstractRepositoryContext and call the base
 * class's typed methods.
 */
package norterex;

final class RepositoryTreeNode extends ViewOptionAction {
    RepositoryTreeNode(AbstractRepositoryContext context, ChangeTreeModel model) {
        super(context, model);
    }

    @Override
    protected boolean isChecked(ViewOptions options) {
        return options.getViewUnchangedFiles();
    }

    @Override
    protected void setChecked(ViewOptions options, boolean checked) {
        options.setViewUnchangedFiles(checked);
    }

    @Override
    protected boolean acceptsNode(ActionContext context) {
        return super.acceptsNode((AbstractRepositoryContext)context);
    }

    @Override
    protected void applyValue(Object repo) {
        super.applyTo((AbstractRepositoryContext) repo);
    }
}
