/*
 * Debug wrapper that forwards progress and messages to a delegate, then throws GraphException when
 * the reported fraction falls below the previous one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MonotonicProgress
  implements FailureHandler
{

  @NotNull
  final FailureHandler delegate;
  private long lastValue;

  private long maxValue;

  MonotonicProgress(FailureHandler delegate) {
    this.delegate = delegate;
    maxValue = 1;
  }

  public void setProgress(long value, long maxValue)
  {
    delegate.report(value, maxValue);
    
    // Compares value/maxValue with the previous fraction by cross-multiplying; after 3 of 4,
    // reporting 1 of 2 gives 1*4 < 3*2, so it throws. The delegate has already received the value.
    if (value * this.maxValue < lastValue * maxValue)
    {
      throw new GraphException("value=" + value + ", largestMaxValue=" + this.maxValue + ", largestValue=" + lastValue + ", maxValue=" + maxValue);
    }
    
    lastValue = value;
    this.maxValue = maxValue;
  }

  public void setMessage(@Nullable String text)
  {
    delegate.message(text);
  }

}
