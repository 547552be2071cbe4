/*
 * Action handler for undoing the last commit. It is enabled when the context has a repository.
 * When performed, it checks the repository and hands an UndoLastCommitPreparer to the history
 * model, which reads the head commit and asks for confirmation. The constructor registers the
 * handler with its context.
 */
package norterex;

public final class UndoLastCommitHandler extends RepositoryActionHandler {
   private final UndoCommitCommand undoCommand;


   public UndoLastCommitHandler(RepositoryActionContext owner, UndoCommitCommand undoCommand, FilterContext repositoryController) {
      super(owner, repositoryController);
      this.undoCommand = undoCommand;
      owner.register(this);
   }

   protected boolean isApplicable(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return owner.getRepository() != null;
      }
   }

   protected void performUndo(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The assertion relies on a repository being present, which isApplicable already
         // requires.
         LocalRepository repository = (LocalRepository)Assertions.assertNotNull(owner.getRepository());
         // If the repository check fails, nothing is queued.
         if(this.checkRepository(repository, UndoLastCommitTexts.getTitle(), this.context.getContext())) {
            this.context.getHistoryModel().runHandler(new UndoLastCommitPreparer(this.undoCommand, repository, this.context));
         }
      }
   }

   @Override
   protected boolean isApplicable(ActionContext actionContext) {
      return this.isApplicable((RepositoryActionContext) actionContext);
   }

   @Override
   protected void perform(Object o) {
      this.performUndo((RepositoryActionContext) o);
   }
}
