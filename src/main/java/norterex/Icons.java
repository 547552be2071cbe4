/*
 * Holds the application's images in static fields, loaded by path from the GuiTheme singleton and
 * read through static getters. loadIcons must run before the getters are used, because until then
 * every field it fills, including CURRENT and the notifications wrapper, is null. The splash image
 * is the exception: it is loaded lazily on first request and does not depend on loadIcons. error()
 * instead returns the platform's shared error image from SWT.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.Icon;
import org.eclipse.swt.graphics.Image;

public class Icons {

   /**
    * Fills every icon field except the splash image. Each load is independent, so the order of
    * assignments carries no dependency, and a second call simply reassigns each field with
    * whatever GuiTheme returns for the same path.
    */
   public static void loadIcons() {
      directoryChangesIcon = loadIcon("directory-changes.png");

      filesIcon = loadIcon("files.png");

      addIcon = loadIcon("add.png");
      addCommentIcon = loadIcon("add-comment.png");
      annotateIcon = loadIcon("annotate.png");
      branchIcon = loadIcon("branch.png");
      checkoutIcon = loadIcon("checkout.png");
      cherryPickIcon = loadIcon("cherry-pick.png");
      commitIcon = loadIcon("commit.png");
      compareIcon = loadIcon("compare.png");
      fileDeleteIcon = loadIcon("file-delete.png");
      discardIcon = loadIcon("discard.png");
      flowConfigureIcon = loadIcon("flow-configure.png");
      bugfixStartIcon = loadIcon("bugfix-start.png");
      bugfixFinishIcon = loadIcon("bugfix-finish.png");
      featureStartIcon = loadIcon("feature-start.png");
      featureFinishIcon = loadIcon("feature-finish.png");
      gitIcon = loadIcon("git.png");
      hgIcon = loadIcon("hg.png");
      indexEditorIcon = loadIcon("index-editor.png");
      ignoreIcon = loadIcon("ignore.png");
      logIcon = loadIcon("log.png");
      mergeIcon = loadIcon("merge.png");
      mergeAbortIcon = loadIcon("merge-abort.png");
      outputSuccessIcon = loadIcon("output-success.png");
      outputWarningIcon = loadIcon("output-warning.png");
      outputFailureIcon = loadIcon("output-failure.png");
      perspectiveMainIcon = loadIcon("perspective-main.png");
      perspectiveReviewIcon = loadIcon("perspective-review.png");
      pullIcon = loadIcon("pull.png");
      pushIcon = loadIcon("push.png");
      rebaseIcon = loadIcon("rebase.png");
      rebaseRebasingIcon = loadIcon("rebase-rebasing.png");
      refreshIcon = loadIcon("refresh.png");
      removeIcon = loadIcon("remove.png");
      resetIcon = loadIcon("reset.png");
      reverseMergeIcon = loadIcon("reverse-merge.png");
      smallClearIcon = loadIcon("small-clear.png");
      smallGithubFailureIcon = loadIcon("small-github-failure.png");
      smallGithubRefreshIcon = loadIcon("small-github-refresh.png");
      smallGithubWarningIcon = loadIcon("small-github-warning.png");
      smallRefreshIcon = loadIcon("small-refresh.png");
      smallViewIgnoredIcon = loadIcon("small-view-ignored.png");
      smallViewRecursiveIcon = loadIcon("small-view-recursive.png");
      smallViewStagedIcon = loadIcon("small-view-staged.png");
      smallViewUnchangedIcon = loadIcon("small-view-unchanged.png");
      smallViewUnchangedAssumedIcon = loadIcon("small-view-unchanged-assumed.png");
      smallViewUnversionedIcon = loadIcon("small-view-unversioned.png");
      stageIcon = loadIcon("stage.png");
      stashApplyIcon = loadIcon("stash-apply.png");
      stashDropIcon = loadIcon("stash-drop.png");
      stashSaveIcon = loadIcon("stash-save.png");
      syncIcon = loadIcon("sync.png");
      tagIcon = loadIcon("tag.png");
      tagBranchDeleteIcon = loadIcon("tag-branch-delete.png");
      unstageIcon = loadIcon("unstage.png");

      // Two images are wrapped rather than stored bare: the notifications image goes inside
      // NotificationIcons and the current image inside the public Icon.
      notificationsIcon = new NotificationIcons(loadIcon("notifications.png"));
      // CURRENT is assigned last, so on the thread that ran loadIcons a non-null CURRENT means
      // every other field has already been assigned.
      CURRENT = new Icon(loadIcon("current.png"));
   }

   /**
    * Returns the system error image of the default SWT Display. SWT system images are shared and
    * must not be disposed by callers, Display.getDefault() creates a display if none exists yet,
    * and no earlier call to loadIcons is needed.
    */
   public static Image error() {
      return org.eclipse.swt.widgets.Display.getDefault().getSystemImage(org.eclipse.swt.SWT.ICON_ERROR);
   }

   /**
    * Public and writable, set at the end of loadIcons and null before that call.
    */
   public static Icon CURRENT;

   /**
    * Each image path is the name with /images/dvcsbase/ in front, so "add.png" becomes
    * /images/dvcsbase/add.png. What comes back for a missing resource depends on GuiTheme.
    */
   private static Image loadIcon(final String name) {
      return GuiTheme.getInstance().getImage("/images/dvcsbase/" + name);
   }

   /**
    * Every image field from here on except splashIcon is assigned by loadIcons.
    */
   private static Image directoryChangesIcon;

   private static Image filesIcon;

   private static Image addIcon;
   private static Image addCommentIcon;
   private static Image annotateIcon;
   private static Image branchIcon;
   private static Image checkoutIcon;
   private static Image cherryPickIcon;
   private static Image commitIcon;
   private static Image compareIcon;
   private static Image discardIcon;
   private static Image flowConfigureIcon;
   private static Image bugfixStartIcon;
   private static Image bugfixFinishIcon;
   private static Image featureStartIcon;
   private static Image featureFinishIcon;
   private static Image fileDeleteIcon;
   private static Image gitIcon;
   private static Image hgIcon;
   private static Image indexEditorIcon;
   private static Image ignoreIcon;
   private static Image logIcon;
   private static Image mergeIcon;
   private static Image mergeAbortIcon;
   private static Image outputSuccessIcon;
   private static Image outputWarningIcon;
   private static Image outputFailureIcon;
   private static Image perspectiveMainIcon;
   private static Image perspectiveReviewIcon;
   private static Image pullIcon;
   private static Image pushIcon;
   private static Image rebaseIcon;
   private static Image rebaseRebasingIcon;
   private static Image refreshIcon;
   private static Image removeIcon;
   private static Image resetIcon;
   private static Image reverseMergeIcon;
   private static Image smallClearIcon;
   private static Image smallGithubFailureIcon;
   private static Image smallGithubRefreshIcon;
   private static Image smallGithubWarningIcon;
   private static Image smallRefreshIcon;
   private static Image smallViewIgnoredIcon;
   private static Image smallViewRecursiveIcon;
   private static Image smallViewStagedIcon;
   private static Image smallViewUnchangedIcon;
   private static Image smallViewUnchangedAssumedIcon;
   private static Image smallViewUnversionedIcon;
   /**
    * Stays null until getSplashIcon is first called.
    */
   private static Image splashIcon;
   private static Image stageIcon;
   private static Image stashApplyIcon;
   private static Image stashDropIcon;
   private static Image stashSaveIcon;
   private static Image syncIcon;
   private static Image tagIcon;
   private static Image tagBranchDeleteIcon;
   private static Image unstageIcon;
   /**
    * Holds the notifications image wrapped in NotificationIcons rather than a bare Image.
    */
   private static NotificationIcons notificationsIcon;

   /**
    * Getters return the stored reference without loading anything, so each returns null if
    * loadIcons has not run yet.
    */
   public static Image getFilesIcon() {
      return filesIcon;
   }

   public static Image getAddIcon() {
      return addIcon;
   }

   public static Image getAddCommentIcon() {
      return addCommentIcon;
   }

   public static Image getAnnotateIcon() {
      return annotateIcon;
   }

   public static Image getBranchIcon() {
      return branchIcon;
   }

   public static Image getCheckoutIcon() {
      return checkoutIcon;
   }

   public static Image getCherryPickIcon() {
      return cherryPickIcon;
   }

   public static Image getCommitIcon() {
      return commitIcon;
   }

   public static Image getCompareIcon() {
      return compareIcon;
   }

   public static Image getDirectoryChangesIcon() {
      return directoryChangesIcon;
   }

   public static Image getDiscardIcon() {
      return discardIcon;
   }

   public static Image getFlowConfigureIcon() {
      return flowConfigureIcon;
   }

   public static Image getBugfixStartIcon() {
      return bugfixStartIcon;
   }

   public static Image getBugfixFinishIcon() {
      return bugfixFinishIcon;
   }

   public static Image getFeatureStartIcon() {
      return featureStartIcon;
   }

   public static Image getFeatureFinishIcon() {
      return featureFinishIcon;
   }

   public static Image getFileDeleteIcon() {
      return fileDeleteIcon;
   }

   public static Image getGitIcon() {
      return gitIcon;
   }

   public static Image getHgIcon() {
      return hgIcon;
   }

   public static Image getIndexEditorIcon() {
      return indexEditorIcon;
   }

   public static Image getIgnoreIcon() {
      return ignoreIcon;
   }

   public static Image getLogIcon() {
      return logIcon;
   }

   public static Image getMergeIcon() {
      return mergeIcon;
   }

   public static Image getMergeAbortIcon() {
      return mergeAbortIcon;
   }

   public static Image getOutputFailureIcon() {
      return outputFailureIcon;
   }

   public static Image getOutputSuccessIcon() {
      return outputSuccessIcon;
   }

   public static Image getOutputWarningIcon() {
      return outputWarningIcon;
   }

   /**
    * Returns the wrapper built in loadIcons, not the raw notifications image.
    */
   public static NotificationIcons getNotificationsIcon() {
      return notificationsIcon;
   }

   public static Image getPerspectiveMainIcon() {
      return perspectiveMainIcon;
   }

   public static Image getPerspectiveReviewIcon() {
      return perspectiveReviewIcon;
   }

   public static Image getPullIcon() {
      return pullIcon;
   }

   public static Image getPushIcon() {
      return pushIcon;
   }

   public static Image getRebaseIcon() {
      return rebaseIcon;
   }

   public static Image getRebaseRebasingIcon() {
      return rebaseRebasingIcon;
   }

   public static Image getRefreshIcon() {
      return refreshIcon;
   }

   public static Image getResetIcon() {
      return resetIcon;
   }

   public static Image getRemoveIcon() {
      return removeIcon;
   }

   public static Image getReverseMergeIcon() {
      return reverseMergeIcon;
   }

   public static Image getSmallClearIcon() {
      return smallClearIcon;
   }

   public static Image getSmallGithubRefreshIcon() {
      return smallGithubRefreshIcon;
   }

   public static Image getSmallGithubFailureIcon() {
      return smallGithubFailureIcon;
   }

   public static Image getSmallGithubWarningIcon() {
      return smallGithubWarningIcon;
   }

   public static Image getSmallViewIgnoredIcon() {
      return smallViewIgnoredIcon;
   }

   public static Image getSmallViewRecursiveIcon() {
      return smallViewRecursiveIcon;
   }

   public static Image getSmallViewStagedIcon() {
      return smallViewStagedIcon;
   }

   public static Image getSmallViewUnchangedIcon() {
      return smallViewUnchangedIcon;
   }

   public static Image getSmallViewUnchangedAssumedIcon() {
      return smallViewUnchangedAssumedIcon;
   }

   public static Image getSmallViewUnversionedIcon() {
      return smallViewUnversionedIcon;
   }

   /**
    * The first call loads the image through GuiTheme and keeps it in the field, and later calls
    * return that same reference. Because loadIcons never sets this field, the splash image can be
    * fetched before the other icons exist.
    */
   public static Image getSplashIcon() {
      // If GuiTheme returns null the field stays null, so the next call tries the load again.
      if (splashIcon == null) {
         splashIcon = loadIcon("splash.png");
      }

      return splashIcon;
   }

   public static Image getSyncIcon() {
      return syncIcon;
   }

   public static Image getTagIcon() {
      return tagIcon;
   }

   public static Image getTagBranchDeleteIcon() {
      return tagBranchDeleteIcon;
   }

   public static Image getStageIcon() {
      return stageIcon;
   }

   public static Image getStashApplyIcon() {
      return stashApplyIcon;
   }

   public static Image getStashDropIcon() {
      return stashDropIcon;
   }

   public static Image getStashSaveIcon() {
      return stashSaveIcon;
   }

   public static Image getUnstageIcon() {
      return unstageIcon;
   }
}
