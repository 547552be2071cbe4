/*
 * Fixed English strings for submodule dialogs and actions, exposed as static methods. The texts
 * that name a submodule take its FilePath and embed it in single quotes.
 */
package norterex;

public class SubmoduleTexts extends BaseTexts {
  public static String getUrlTitle() {
    // Shares its text with getUrlLabel, so changing the label also changes this title.
    return getUrlLabel();
  }

  public static String getSetUrlTitle() {
    return "Set submodule URL";
  }

  public static String getCustomizeUrlHint() {
    // The two literals join into one sentence, with a single space between "config" and "for".
    return "You can customize the submodule's clone URL used in .git/config " + "for your local setup.";
  }

  public static String getPullSubmoduleTitle() {
    return "Pull submodule repository";
  }

  public static String getPullAllSubmodulesTitle() {
    return "Pull submodule repositories";
  }

  public static String getInitAllSubmodulesTitle() {
    return "Initialize all submodules";
  }

  public static String getSubmoduleConfigHint() {
    return "Submodule entries will be added to .git/config. You may customize the URLs afterwards or pull immediately.";
  }

  public static String getSubmodulesConfiguredMessage() {
    return "Submodules have been configured.";
  }

  public static String getPullAfterConfigMessage() {
    return "You may now pull individual submodules or on the root directory to clone the configured repositories.";
  }

  public static String getRegisterNestedRootTitle() {
    return "Register nested root as submodule";
  }

  public static String getSelectUrlPrompt() {
    return "Select the URL for the submodule to register.";
  }

  public static String getUnregisterConfirmation( FilePath fileToUnregister ) {
    // The path is inserted through string concatenation, so its toString form appears inside the
    // quotes.
    return "Do you want to unregister submodule \'" + fileToUnregister + "\'?";
  }

  public static String getRelevantFilesHint() {
    return "All relevant files will be adjusted. Afterwards you will only need to perform a commit to finish the operation.";
  }

  public static String getUrlLabel() {
    return "URL";
  }

  public static String getSyncAllTitle() {
    return "Synchronize all submodules";
  }

  public static String getSyncSubmoduleTitle( FilePath submoduleDir ) {
    // Unlike the confirmation texts, this one formats the path with PathFormatter before quoting
    // it.
    return "Synchronize submodule \'" + PathFormatter.format( submoduleDir ) + "\'";
  }

  public static String getSyncConfigHint() {
    return "Submodule entries will be updated in .git/config. You may customize the URLs afterwards or pull immediately.";
  }

  public static String getSyncSingleConfigHint() {
    return "The submodule entry will be updated in .git/config. You may customize the URL afterwards or pull immediately.";
  }

  /**
   * Same text as getSyncLabel, but kept as a separate method so each can change on its own.
   */
  public static String getSyncButtonLabel() {
    return "Synchronize";
  }

  /**
   * Returns the same words as getPullAllSubmodulesTitle, and getPullSubmoduleLabel below matches
   * getPullSubmoduleTitle.
   */
  public static String getPullAllSubmodulesLabel() {
    return "Pull submodule repositories";
  }

  public static String getPullSubmoduleLabel() {
    return "Pull submodule repository";
  }

  public static String getResetConfirmation( FilePath submoduleDir ) {
    // For a path whose string form is sub, this gives "Do you want to reset submodule 'sub' to the
    // commit registered in the repository?".
    return "Do you want to reset submodule \'" + submoduleDir + "\' to the commit " + "registered in the repository?";
  }

  public static String getResetHint() {
    return "The corresponding commit will be checked out, so the submodule content will match the content of the registered commit.";
  }

  public static String getTitle() {
    return "Submodule";
  }

  /**
   * From here on, the methods come in label and description pairs for the Initialize, Register,
   * Unregister, Reset and Synchronize actions.
   */
  public static String getInitLabel() {
    return "Initialize";
  }

  public static String getInitDescription() {
    return "Initialize the selected submodules and pull their commits.";
  }

  public static String getRegisterLabel() {
    return "Register";
  }

  public static String getRegisterDescription() {
    return "Register the selected submodules in .git/config.";
  }

  public static String getUnregisterLabel() {
    return "Unregister";
  }

  public static String getUnregisterDescription() {
    return "Remove the selected submodules from .git/config.";
  }

  public static String getResetLabel() {
    return "Reset";
  }

  public static String getResetDescription() {
    return "Reset the selected submodules to the commits recorded in the parent repository.";
  }

  public static String getSyncLabel() {
    return "Synchronize";
  }

  public static String getSyncDescription() {
    return "Synchronize the submodule URLs in .git/config with .gitmodules.";
  }
}
