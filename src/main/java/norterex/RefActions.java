/*
 * checkout builds a request for the target, with null and false for its other options, and runs it
 * as a CheckoutOperation on the window's history model under the checkout command name.
 * confirmForce is handed to the operation: it shows the failure message and asks whether to run
 * again discarding local changes. label builds the menu text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out a commit or ref of a repository window and names that step for the selected ref. */
final class RefActions {
  private RefActions() {
  }

  public static void checkout(@NotNull IdProvider target, @NotNull RepositoryInfo repository, @NotNull FilterContext context) {
    final OwnerWindow owner = context.getOwnerWindow();
    final CheckoutRequest request = CheckoutRequest.create(target, null, false, false);
    context.getHistoryModel().runOperation(new CheckoutOperation(repository, request, RefActions::confirmForce, owner),
        new TaskInfo(CheckoutTexts.getCommandName()));
  }

  @NotNull
  public static String label(@Nullable RefName2 ref) {
    if (ref == null) {
      return CheckoutTexts.getName();
    }
    // With a ref, the checkout name is followed by the ref's short name in single quotes.
    return CheckoutTexts.getName() + " '" + ref.getShortName() + "'";
  }

  private static boolean confirmForce(@NotNull String commandName, @NotNull AppException failure, @NotNull OwnerWindow window) {
    return Dialogs.confirm(commandName, failure.getMessage(), "Local changes would be overwritten. Run the step again, discarding them?",
        commandName, true, window);
  }
}
