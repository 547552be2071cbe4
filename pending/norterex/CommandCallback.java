package norterex;

public interface CommandCallback {
  void onResult(RepositoryEntry2 file, FileState result, boolean success);
}
