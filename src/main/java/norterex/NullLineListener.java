/*
 * Line listener whose onLines does nothing; it is the implementation behind LineListener.NULL.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class NullLineListener implements LineListener {
  @Override
  public void onLines(@NotNull List lines) {
  }
}
