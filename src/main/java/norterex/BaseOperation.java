/*
 * Gives subclasses a shared JGit logger and a repository handle whose ensureOpen is called on
 * every access through getRepository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BaseOperation {

	public static final Logger2 log = LoggerFactory.getLogger("norterex.core.operation.jgit");

	private final Repository4 repository;

	public BaseOperation(@NotNull Repository4 repository) {
	   this.repository = repository;
	}

	protected final Repository4 getRepository() {
    repository.ensureOpen();
    return repository;
  }
}
