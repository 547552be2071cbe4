/*
 * Decides what dragging refs, HEAD or commits onto a node of the commit graph may do, and turns
 * the answer into drop items. canDrop and drop both build the list through buildItems from the
 * current repository state; canDrop only tests it for emptiness, while drop hands it to the
 * history model inside a DropActionFactory, which later asks the user. The LogWindowContext is
 * package-visible because every drop item reads its callback from it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

public class RefDropHandler implements ChangeSetHandler<GraphNode> {

   private final LogGraphCache repository;
   private final FilterContext context;
   final LogWindowContext settings;

   public RefDropHandler(@NotNull LogGraphCache repository, @NotNull FilterContext context, @NotNull LogWindowContext settings) {
      if(repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(settings == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.repository = repository;
         this.context = context;
         this.settings = settings;
      }
   }

   @NotNull
   public List filterRefs(@NotNull List items) {
      if(items == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         ArrayList<GraphPartItem> result = new ArrayList<GraphPartItem>();
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            GraphPartItem item = (GraphPartItem)iterator.next();
            Object data = item.getData();
            RefEntry ref;
            if(data instanceof RefEntry) {
               ref = (RefEntry)data;
               if(ref.isActive() || ref.isPinned() || ref.isStashed()) {
                  result.add(item);
               }
            } else if(data == "HEAD") {
               result.add(item);
            }
         }

         ArrayList filtered = result;
         if(filtered == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return filtered;
         }
      }
   }

   /**
    * True when at least one item would be offered; the list is built only to be counted, so it
    * applies the same state checks as drop.
    */
   public boolean canDrop(@NotNull List dragged, @NotNull List targetRefs, @NotNull GraphNode target) {
      if(dragged == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(targetRefs == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         List items = this.buildItems(dragged, targetRefs, target);
         return items.size() > 0;
      }
   }

   /**
    * Performs nothing itself. It registers a DropActionFactory holding the built items, and the
    * history model runs it later; an empty list still gets a factory, which then reports that no
    * action is available.
    */
   public void drop(@NotNull List dragged, @NotNull List targetRefs, @NotNull GraphNode target) {
      if(dragged == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(targetRefs == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         List items = this.buildItems(dragged, targetRefs, target);
         this.context.getHistoryModel().setFactory(new DropActionFactory(this, items));
      }
   }

   /**
    * Collects drop items and providers for the dragged elements in drag order, followed by the
    * cherry-pick and rebase entries for the dragged commits.
    */
   private List buildItems(List dragged, List targetRefs, GraphNode target) {
      RefName targetBranch = null;
      Iterator iterator = targetRefs.iterator();

      // If several target refs are RefEntry objects, the last one becomes the target branch; if
      // there are none, it stays null and later steps fall back to the node itself.
      while (iterator.hasNext()) {
         Object item = iterator.next();
         if (item instanceof RefEntry) {
            targetBranch = ((RefEntry) item).getRefName();
         }
      }

      // A target node that carries a branch ref or a status ref accepts no drop at all unless the
      // repository has submodules.
      if (target.getBranchRef() != null || target.getStatusRef() != null) {
         if (!this.settings.getRepository().hasSubmodules()) {
            return Collections.emptyList();
         }
      }

      ArrayList result = new ArrayList();
      ArrayList nodes = new ArrayList();

      iterator = dragged.iterator();

      // Refs and HEAD add their items right away, commit nodes are gathered so they can be judged
      // as one group, and any other element type is ignored.
      while (iterator.hasNext()) {
         Object item = iterator.next();
         if (item instanceof RefEntry) {
            result.addAll(this.refItems(((RefEntry) item).getRefName(), target));
         } else if (item == "HEAD") {
            result.addAll(this.headItems(target, targetBranch));
         } else if (item instanceof GraphNode) {
            nodes.add((GraphNode) item);
         }
      }

      result.addAll(this.cherryPickItems(nodes, target, targetBranch));
      return result;
   }

   private List headItems(@NotNull GraphNode target, RefName targetBranch) {
      if(target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RepositoryInfo state = this.repository.getCounter().getState();
         // Prefers a branch checkout: when the target branch is a real branch and is not what HEAD
         // currently resolves to, dropping HEAD offers to check it out.
         if(targetBranch != null && targetBranch.isBranch() && !Objects.equal(RefName2.resolveCommit(state.getHead()), targetBranch)) {
            return Collections.singletonList(new CheckoutBranchDropItem(this, CheckoutTexts.getCommandName(), "Check out branch \'" + targetBranch.getShortName() + "\'", "This will check out the selected branch.", state, this.context, targetBranch));
         } else {
            ObjectId2 commit = target.getCommit();
            // Otherwise, a detached checkout of the node's commit is offered when the commit
            // exists and either getHead() is non-null or the head id differs from it. For example,
            // with getHead() null and getHeadId() equal to the commit, the list is empty.
            return commit != null && (state.getHead() != null || !Objects.equal(state.getHeadId(), commit))?Collections.singletonList(new CheckoutCommitDropItem(this, CheckoutTexts.getCommandName(), "Check out commit " + ObjectIds.abbreviate(commit), "This will check out a detached HEAD.", state, this.context, commit)):Collections.emptyList();
         }
      }
   }

   private List resetItems(@NotNull GraphNode target, @NotNull RepositoryInfo state) {
      if(target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(state == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         ObjectId2 commit = target.getCommit();
         // No reset is offered when the target already is the head commit; otherwise the single
         // item puts the target's description in its title.
         return Objects.equal(commit, state.getHeadId())?Collections.emptyList():Collections.singletonList(new ResetHeadDropItem(this, ResetTexts.getCommandName(), "Reset HEAD to " + GraphNode.describe(target), "Your HEAD will be reset to the selected commit. Working tree and Index changes will be stashed away, if required.", state, this.context, commit));
      }
   }

   private List updateRefItems(@NotNull RefName branch, @NotNull GraphNode target, @NotNull RepositoryInfo state) {
      if(branch == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(state == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         // If the target node already carries an entry for this exact ref, moving the ref there
         // would change nothing, so the list is empty.
         Iterator iterator = target.getRefEntries().iterator();

         while(iterator.hasNext()) {
            RefEntry entry = (RefEntry)iterator.next();
            if(entry.getRefName().equals(branch)) {
               return Collections.emptyList();
            }
         }
         ObjectId2 commit = target.getCommit();
         return Collections.singletonList(new UpdateRefDropItem(this, "Update Ref", "Set \'" + branch.getShortName() + "\' to " + ObjectIds.abbreviate(commit), "The selected branch will be set to the new commit.", state, this.context, branch, commit));
      }
   }

   private List refItems(@NotNull RefName branch, @NotNull GraphNode target) {
      if(branch == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         RepositoryInfo state = this.repository.getCounter().getState();
         // Dragging the ref that HEAD currently resolves to means moving HEAD, so it becomes a
         // reset; any other ref is simply repointed.
         return Objects.equal(branch, RefName2.resolveCommit(state.getHead()))?this.resetItems(target, state):this.updateRefItems(branch, target, state);
      }
   }

   private Collection cherryPickItems(@NotNull List nodes, @NotNull GraphNode dropTarget, RefName targetBranch) {
      if (nodes == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (dropTarget == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // All-or-nothing check: a single node with a branch or status ref (when there are no
         // submodules), or a single node without a commit, empties the whole result, as does a
         // target without a commit.
         Iterator iterator = nodes.iterator();

         while (iterator.hasNext()) {
            GraphNode node = (GraphNode) iterator.next();
            if (node.getBranchRef() != null || node.getStatusRef() != null) {
               if (!this.settings.getRepository().hasSubmodules()) {
                  return Collections.emptyList();
               }
            }

            if (node.getCommit() == null) {
               return Collections.emptyList();
            }
         }

         ObjectId2 targetCommit = dropTarget.getCommit();
         if (targetCommit == null) {
            return Collections.emptyList();
         } else {
            ArrayList result = new ArrayList();
            RefName branch = targetBranch;
            // A missing or non-branch target ref is replaced by whatever GraphNode.findBranch
            // finds on the target; if that is also not a branch, no cherry-pick item is made.
            if (targetBranch == null || !targetBranch.isBranch()) {
               branch = GraphNode.findBranch(dropTarget);
            }

            if (branch != null && branch.isBranch()) {
               String title = "Cherry-Pick selected commits to " + branch.getShortName();
               String description = "Commits will be cherry-picked to the selected branch.";
               String commandName = CherryPickTexts.getCommandName();

               // Uses the LogGraphCache's cache as the location, whereas the ref items use the
               // repository state.
               result.add(new CherryPickDropItem(this, commandName, title, description, this.repository.getCache(), this.context, nodes, branch));
            }

            // A rebase provider is offered only for one or two dragged commits that do not include
            // the target commit. For example, dragging X and Y onto X gives only the cherry-pick
            // item, and dragging three commits never gives a rebase.
            if (1 <= nodes.size() && nodes.size() <= 2) {
               Collection commits = GraphNode.getCommits((Collection) nodes);
               if (!commits.contains(targetCommit)) {
                  result.add(new RebaseActionProvider(nodes, dropTarget, this.repository, this.context));
               }
            }

            return result;
         }
      }
   }

}
