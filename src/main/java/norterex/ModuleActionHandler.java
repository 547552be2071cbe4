/*
 * Runs an action on the selected submodule item. The action is available when the item is empty,
 * missing or uninitialized, or when its location exists and its repository is valid. Running it
 * opens one of three dialogs. A valid, existing module gets a repository dialog; otherwise the
 * module's configuration entry decides between an init dialog and a URL dialog. Each dialog is
 * given a completion object built from the same filter context, operation parameters and
 * formatter. The untyped overrides at the end cast their argument and delegate to the typed
 * methods.
 */
package norterex;

public final class ModuleActionHandler extends RepositoryActionHandler {
   private final Formatter ref;
   private final OperationContext parameters;
   private final MessageBuilder messageBuilder;

   /**
    * Rejects a null ref, parameters or messageBuilder with IllegalArgumentException. Owner and
    * controller go to the superclass unchecked here. Registration with the owner happens only
    * after all fields are set.
    */
   public ModuleActionHandler(RepositoryActionContext owner, FilterContext controller, Formatter ref, OperationContext parameters, MessageBuilder messageBuilder) {
      super(owner, controller);
      if(ref == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(parameters == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(messageBuilder == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         this.ref = ref;
         this.parameters = parameters;
         this.messageBuilder = messageBuilder;
         owner.register(this);
      }
   }

   protected boolean isApplicable(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         SubmoduleItem module = owner.getSelection().getSubmodule();
         if(module == null) {
            return false;
         } else if(isBlockingState(module.getFileStatus())) {
            return true;
         } else {
            ModuleLocation module1 = module.getDetail(false).getLocation();
            return module1.exists() && module.getRepository().getValidity() == RepositoryValidity.VALID;
         }
      }
   }

   protected void perform(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Expects a selected submodule; isApplicable and isEnabled both return false without one.
         SubmoduleItem module = (SubmoduleItem)Assertions.assertNotNull(owner.getSelection().getSubmodule());
         ModuleLocation module1 = module.getDetail(false).getLocation();
         // This condition is checked before the blocking state, so a blocking module whose
         // location exists in a valid repository still gets the repository dialog.
         if(module1.exists() && module.getRepository().getValidity() == RepositoryValidity.VALID) {
            openRepositoryDialog(this.context, module.getRepository(), this.parameters, this.ref);
         } else {
            // Reaching here requires a blocking status, since isApplicable would otherwise have
            // returned false; the assertion checks that.
            Assertions.assertTrue(isBlockingState(module.getFileStatus()));
            openModuleDialog(this.context, module, this.parameters, this.ref, this.messageBuilder);
         }

      }
   }

   protected boolean isEnabled(RepositoryActionContext owner) {
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         SubmoduleItem module = owner.getSelection().getSubmodule();
         // Gives the same answer as isApplicable in one expression; && binds tighter than ||, so
         // the check is: blocking, or (exists and valid).
         return module == null?false:(isBlockingState(module.getFileStatus()) || module.getDetail(false).getLocation().exists() && module.getRepository().getValidity() == RepositoryValidity.VALID);
      }
   }

   /**
    * True for exactly three statuses: empty, missing and uninitialized.
    */
   private static boolean isBlockingState(FileStatus status) {
      return status == FileStatus.SUBMODULE_EMPTY || status == FileStatus.SUBMODULE_MISSING || status == FileStatus.SUBMODULE_UNINITIALIZED;
   }

   private static void openModuleDialog(FilterContext controller, SubmoduleItem module, OperationContext parameters, Formatter ref, MessageBuilder messageBuilder) {
      if(parameters == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(messageBuilder == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         SubmoduleDetail detail = module.getDetail(true);
         RepositoryNode superRepository = (RepositoryNode)detail.getOwner();
         // Looks up the module's entry in the parent repository's module configuration by
         // location; a null result shows an error and opens no dialog.
         NamedEntry namedEntry = superRepository.getModuleConfig().find(detail.getLocation());
         OwnerWindow dialogOwner = controller.getOwnerWindow();
         if(namedEntry == null) {
            Dialogs.showError(SubmoduleTexts.getTitle(), "No module definition for " + detail.getName() + " found.", "There is no submodule-entry present in the configuration files.", false, dialogOwner);
         } else {
            RepositoryState repositoryState = superRepository.loadRepositoryState();
            RemoteConfig remote = repositoryState != null?repositoryState.getRemote():null;
            // The URI is null if the state, its remote or the remote's URL is absent; only the URL
            // dialog receives it.
            String uri = remote != null && remote.getUrl() != null?remote.getUrl().format(false):null;
            // One task record titled with the submodule title is handed to whichever completion is
            // created.
            TaskInfo updateHistory = new TaskInfo(SubmoduleTexts.getTitle());
            // A FileStatusEntry supplies its own URL to the init dialog; any other entry falls
            // back to a URL dialog prefilled from the remote.
            if(namedEntry instanceof FileStatusEntry) {
               FileStatusEntry entry = (FileStatusEntry)namedEntry;
               InitSubmoduleDialog dialog = new InitSubmoduleDialog(detail, superRepository.getRoot(), entry.getUrl(), parameters.getDefaults(), parameters.getPreferences(), dialogOwner);
               dialog.open(new ModuleActionCompletion(dialog, controller, detail, parameters, ref, messageBuilder, updateHistory));
            } else {
               SubmoduleUrlDialog dialog1 = new SubmoduleUrlDialog(namedEntry.getName(), uri, dialogOwner);
               dialog1.open(new SubmoduleUrlCompletion(dialog1, controller, detail, parameters, ref, updateHistory));
            }

         }
      }
   }

   private static void openRepositoryDialog(FilterContext controller, RepositoryNode repository, OperationContext parameters, Formatter ref) {
      if(parameters == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         OwnerWindow dialogOwner = controller.getOwnerWindow();
         ModuleRepositoryDialog dialog = new ModuleRepositoryDialog(dialogOwner);
         // The completion receives the repository node rather than the submodule detail, unlike
         // the other two dialog paths.
         dialog.open(new ModuleRepositoryCompletion(dialog, controller, repository, parameters, ref));
      }
   }

   /**
    * Each untyped override casts its argument, so passing any other context type throws
    * ClassCastException.
    */
   @Override
   protected boolean isApplicable(ActionContext actionContext) {
      return this.isApplicable((RepositoryActionContext) actionContext);
   }

   @Override
   protected boolean isEnabled(Object o) {
      return this.isEnabled((RepositoryActionContext) o);
   }

   @Override
   protected void perform(Object o) {
      this.perform((RepositoryActionContext) o);
   }

}
