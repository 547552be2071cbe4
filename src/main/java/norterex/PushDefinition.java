package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The repositories of one push and what to push from each. */
public final class PushDefinition {
  @NotNull
  private final List<PushEntry> entries = new ArrayList<>();

  public void add(@NotNull PushEntry entry) {
    entries.add(entry);
  }

  @NotNull
  public List<PushEntry> getEntries() {
    return Collections.unmodifiableList(entries);
  }
}
