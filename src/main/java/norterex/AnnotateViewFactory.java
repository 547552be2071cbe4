/*
 * Bundles a blame target, view options, blame structure, optional revision, app context and title,
 * and builds a ReloadOperation from them only when get() is called.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AnnotateViewFactory implements ViewProvider {
    @NotNull
    final RepositoryEntry2 target;
    @NotNull
    final ViewContext options;
    @NotNull
    final BlameResult structure;
    /**
     * Nullable: when it is null, the blame lookup key is just the file path with no revision
     * suffix.
     */
    final ObjectId2 revision;
    @NotNull
    final AppContext2 context;
    final String title;
    
    AnnotateViewFactory(RepositoryEntry2 target, ViewContext options, BlameResult structure,
                        ObjectId2 revision, AppContext2 context, String title) {
        this.target = target;
        this.options = options;
        this.structure = structure;
        this.revision = revision;
        this.context = context;
        this.title = title;
    }
    
    /**
     * Looks up blame text by the target's path, plus "@" and the abbreviated revision when one is
     * set, so "src/A.java" becomes "src/A.java@" followed by the short id.
     */
    public ReloadOperation get() {
         return new ReloadOperation(target, options, structure,
                 BlameTexts.getBlameFor(target.getPath().getPath() + (revision != null ? "@" + ObjectIds.abbreviate(revision) : "")), context, title);
    }
}
