package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Supplies the paths an operation works on. */
public interface FileSetProvider {
  @NotNull
  Set get();
}
