/*
 * Closes the window's project: it is enabled only while the context has a repository, and
 * executing it makes the session view show no session.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Project > Close: the window shows no project any more. */
public final class ProjectCloseAction extends ContentComponent {
    private final AbstractRepositoryContext context;
    private final SessionView session;

    public ProjectCloseAction(@NotNull AbstractRepositoryContext context, @NotNull SessionView session) {
        super("Close Project");
        this.context = context;
        this.session = session;
    }

    @Override
    public boolean isEnabled() {
        return context.getRepository() != null;
    }

    @Override
    protected void execute() {
        session.showSession(null, false);
    }
}
