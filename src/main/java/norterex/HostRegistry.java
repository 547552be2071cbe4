package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.richtext.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The customized accelerators of the actions of a window, by action id; an absent entry keeps the default.
// Made over the stored accelerators of a window, it reads them and writes each change through to them.
public final class HostRegistry {

  private final Map<ActionId, KeyStroke> accelerators = new LinkedHashMap<ActionId, KeyStroke>();
  @Nullable
  private final ViewContext stored;

  public HostRegistry() {
    this(null);
  }

  public HostRegistry(@Nullable ViewContext stored) {
    this.stored = stored;
  }

  public synchronized boolean isCustomized(@NotNull ActionId id) {
    return read().containsKey(id);
  }

  @Nullable
  public synchronized KeyStroke getKeyStroke(@NotNull ActionId id) {
    return read().get(id);
  }

  public synchronized void setKeyStroke(@NotNull ActionId id, @Nullable KeyStroke keyStroke) {
    read().put(id, keyStroke);
    write();
  }

  public synchronized void reset(@NotNull ActionId id) {
    read().remove(id);
    write();
  }

  @NotNull
  public synchronized Map<ActionId, KeyStroke> getAccelerators() {
    return new LinkedHashMap<ActionId, KeyStroke>(read());
  }

  @NotNull
  private Map<ActionId, KeyStroke> read() {
    if (stored != null) {
      accelerators.clear();
      for (final Map.Entry<String, KeyStroke> entry : stored.getEntries().entrySet()) {
        accelerators.put(ActionId.of(entry.getKey()), entry.getValue());
      }
    }
    return accelerators;
  }

  private void write() {
    if (stored != null) {
      final Map<String, KeyStroke> entries = new LinkedHashMap<String, KeyStroke>();
      for (final Map.Entry<ActionId, KeyStroke> entry : accelerators.entrySet()) {
        entries.put(entry.getKey().getValue(), entry.getValue());
      }
      stored.setEntries(entries);
    }
  }
}
