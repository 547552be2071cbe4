package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The ref names of a repository by the id of the commit they point to. */
public final class RefNameLookup {
  @NotNull
  private final Map<String, String> namesById;

  public RefNameLookup(@NotNull Map<ObjectId2, String> namesById) {
    this.namesById = new HashMap<String, String>();
    for (Map.Entry<ObjectId2, String> entry : namesById.entrySet()) {
      this.namesById.put(entry.getKey().getValue(), entry.getValue());
    }
  }

  @Nullable
  public String lookup(@NotNull ObjectId2 id) {
    return namesById.get(id.getValue());
  }
}
