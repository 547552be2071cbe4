package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.richtext.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The customized accelerators of the actions of a window, by action id; an absent entry keeps the default.
// Made over the stored accelerators of a window, it starts from them and writes each change through to them.
public final class HostRegistry {

  private final Map<ActionId, KeyStroke> accelerators = new LinkedHashMap<ActionId, KeyStroke>();
  @Nullable
  private final ViewContext stored;

  public HostRegistry() {
    this(null);
  }

  public HostRegistry(@Nullable ViewContext stored) {
    this.stored = stored;
    if (stored != null) {
      for (final Map.Entry<String, KeyStroke> entry : stored.getEntries().entrySet()) {
        accelerators.put(ActionId.of(entry.getKey()), entry.getValue());
      }
    }
  }

  public synchronized boolean isCustomized(@NotNull ActionId id) {
    return accelerators.containsKey(id);
  }

  @Nullable
  public synchronized KeyStroke getKeyStroke(@NotNull ActionId id) {
    return accelerators.get(id);
  }

  public synchronized void setKeyStroke(@NotNull ActionId id, @Nullable KeyStroke keyStroke) {
    accelerators.put(id, keyStroke);
    if (stored != null) {
      final Map<String, KeyStroke> entries = stored.getEntries();
      entries.put(id.getValue(), keyStroke);
      stored.setEntries(entries);
    }
  }

  public synchronized void reset(@NotNull ActionId id) {
    accelerators.remove(id);
  }

  @NotNull
  public synchronized Map<ActionId, KeyStroke> getAccelerators() {
    return new LinkedHashMap<ActionId, KeyStroke>(accelerators);
  }
}
