package norterex;

import org.jetbrains.annotations.Nullable;

/** Texts of a question left to its default wording. */
final class Texts {
  private Texts() {
  }

  @Nullable
  static String none() {
    return null;
  }
}
