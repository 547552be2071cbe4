/*
 * Defines a check on a ref name whose Boolean answer may be null; NULL_RESULT answers null and
 * TRUE_RESULT answers true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BooleanCheck {
  BooleanCheck NULL_RESULT=new NullCheck();
  BooleanCheck TRUE_RESULT=new TrueCheck();
  BooleanCheck FALSE_RESULT=new FalseCheck();

  @Nullable
  Boolean check(@NotNull RefName2 refName);
}
