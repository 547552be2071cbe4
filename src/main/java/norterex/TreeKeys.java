package norterex;

import org.jetbrains.annotations.NotNull;

/** Names of the log's working tree commands, as the checks for the repository state show them. */
final class TreeKeys {
  private TreeKeys() {
  }

  @NotNull
  static String treeKey() {
    return Strings2.translate("Working Tree");
  }

  @NotNull
  static String showTreeKey() {
    return Strings2.translate("Show Working Tree");
  }
}
