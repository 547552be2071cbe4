package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.ParentComponent;

public final class GitFlowConfigAction extends AbstractGitFlowAction {
   final RepositoryOperationSource flowHelper;
   private final ParentComponent parentComponent;

   public GitFlowConfigAction(ActionContext actionContext, FilterContext filterContext, RepositoryOperationSource flowHelper, ParentComponent parentComponent) {
      super(actionContext, filterContext);
      this.flowHelper = flowHelper;
      this.parentComponent = parentComponent;
      actionContext.register(this);
   }

   protected boolean canConfigure(ActionContext repositoryItem) {
      if (repositoryItem == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RepositoryItem sm = repositoryItem.getRepositoryItem();
         return sm != null && !sm.isBusy();
      }
   }

   protected void configure(ActionContext repositoryItem) {
      if (repositoryItem == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         (new GitFlowConfigSelection(this, repositoryItem, context, this.flowHelper, this)).execute();
      }
   }

   void showExistingConfig(RepositoryItem repo, GitFlowConfig config) {
      ChoiceDialog dialog = ChoiceDialog.show(
          "Configure Git-Flow",
          "Do you want to change or switch-off the Git-Flow configuration?",
          "Git-Flow is already configured for this repository. You may change the Git-Flow configuration or switch off the Git-Flow features. In both cases, the file ~/.git/config will be modified accordingly.",
          "Change Configuration",
          "Switch-Off Git-Flow",
          true,
          false,
          context.getContext()
      );
      dialog.setDecision(new GitFlowSwitchOffDecision(this, repo, config));
   }

   final void showBranchNaming(RepositoryItem repoConfig, GitFlowConfig gitflowConfig) {
      List remoteNames = new ArrayList();
      Iterator remoteIterator = repoConfig.getConfig().getRemotes().iterator();

      while(remoteIterator.hasNext()) {
         RemoteConfig remote = (RemoteConfig)remoteIterator.next();
         remoteNames.add(new RemoteName(remote.getName()));
      }

      BranchNamingDialog namingDialog = new BranchNamingDialog(gitflowConfig, remoteNames, this.parentComponent, this.context.getContext());
      namingDialog.open(new GitFlowSaveTask(this, namingDialog, repoConfig));
   }

}
