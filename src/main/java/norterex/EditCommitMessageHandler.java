/*
 * Action handler for editing the message of a repository's last commit. It is enabled whenever the
 * action context has a repository. When it is performed, it checks the repository and refuses
 * while the repository is rebasing, merging or cherry-picking. Otherwise it hands a
 * LastCommitMessageReader to the history model, which reads the head commit and opens the edit
 * dialog. The constructor registers the handler with its owning context.
 */
package norterex;

import com.miratra.richtext.gui.DialogSettings;

public final class EditCommitMessageHandler extends RepositoryActionHandler {
   private final DialogSettings dialogs;
   private final CommitMessagePanelFactory messageEditor;


   public EditCommitMessageHandler(RepositoryActionContext owner, DialogSettings dialogs, FilterContext operationRunner, CommitMessagePanelFactory messageEditor) {
      super(owner, operationRunner);
      this.dialogs = dialogs;
      this.messageEditor = messageEditor;
      // Registration happens in the constructor, so creating the handler is enough to attach it to
      // the context.
      owner.register(this);
   }

   protected boolean canEditMessage(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return owner.getRepository() != null;
      }
   }

   protected void editCommitMessage(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         LocalRepository repository = owner.requireRepository();
         // Returns quietly when checkRepository refuses; any report to the user is left to that
         // base method.
         if(!this.checkRepository(repository, EditCommitMessageTexts.getTitle(), this.context.getContext())) {
            return;
         }

         MergeState state = repository.getState();
         // Any state other than NORMAL blocks editing. The state is mapped to a word for the error
         // text, e.g. MERGING gives "merging". A state outside the four known ones throws
         // GraphException instead of showing a dialog.
         if(state != MergeState.NORMAL) {
            String message;
            if(state == MergeState.REBASING) {
               message = "rebasing";
            } else if (state == MergeState.MERGING) {
               message = "merging";
            } else {
               if (state != MergeState.CHERRY_PICKING) {
                  throw new GraphException("unexpected root state " + state);
               }

               message = "cherry-picking";
            }

            Dialogs.showError(EditCommitMessageTexts.getTitle(), EditCommitMessageTexts.getErrorHeader(), EditCommitMessageTexts.getStateErrorMessage(message), false, this.context.getContext());
            return;
         }

         // The reader runs through the history model rather than inline here, and carries the
         // dialog settings and editor factory along for the dialog it later opens.
         this.context.getHistoryModel().runHandler(new LastCommitMessageReader(repository, this.dialogs, this.context, this.messageEditor));
      }

   }

   @Override
   protected boolean isApplicable(ActionContext actionContext) {
      // Casts without checking, so only RepositoryActionContext instances may reach this method
      // and perform.
      return this.canEditMessage((RepositoryActionContext) actionContext);
   }

   @Override
   protected void perform(Object o) {
      this.editCommitMessage((RepositoryActionContext) o);
   }
}
