package norterex;

import org.jetbrains.annotations.NotNull;

/** The names of the operations on the log's commits, as shown in titles and checks. */
final class OperationTypes {
  private OperationTypes() {
  }

  @NotNull
  static String merge() {
    return Strings2.translate("Merge");
  }
}
