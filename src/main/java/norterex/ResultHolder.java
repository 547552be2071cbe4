package norterex;

import org.jetbrains.annotations.Nullable;

/** A mutable cell that passes a single value out of a callback, a task or another thread. */
public final class ResultHolder<T> {
  @Nullable
  private volatile T value;

  public ResultHolder() {
  }

  public ResultHolder(@Nullable T value) {
    this.value = value;
  }

  @Nullable
  public T get() {
    return value;
  }

  @Nullable
  public T getValue() {
    return value;
  }

  public void setValue(@Nullable T value) {
    this.value = value;
  }

  public void set(@Nullable T value) {
    this.value = value;
  }

  /** Keeps the first value added; later ones are ignored. */
  public synchronized void add(@Nullable T value) {
    if (this.value == null) {
      this.value = value;
    }
  }
}
