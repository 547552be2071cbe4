package norterex;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** Work of a background operation that has to run in the UI thread; the operation waits for its result. */
public abstract class ResultTask<T> {
  @Nullable
  protected abstract T createTask();

  @Nullable
  public final T execute() {
    final AtomicReference<T> result = new AtomicReference<>();
    GuiTheme.runInUi(() -> result.set(createTask()), true);
    return result.get();
  }
}
