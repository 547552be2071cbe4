package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.richtext.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The customized accelerators of the actions of a window, by action id; an absent entry keeps the default.
public final class HostRegistry {

  private final Map<ActionId, KeyStroke> accelerators = new LinkedHashMap<ActionId, KeyStroke>();

  public synchronized boolean isCustomized(@NotNull ActionId id) {
    return accelerators.containsKey(id);
  }

  @Nullable
  public synchronized KeyStroke getKeyStroke(@NotNull ActionId id) {
    return accelerators.get(id);
  }

  public synchronized void setKeyStroke(@NotNull ActionId id, @Nullable KeyStroke keyStroke) {
    accelerators.put(id, keyStroke);
  }

  public synchronized void reset(@NotNull ActionId id) {
    accelerators.remove(id);
  }

  @NotNull
  public synchronized Map<ActionId, KeyStroke> getAccelerators() {
    return new LinkedHashMap<ActionId, KeyStroke>(accelerators);
  }
}
