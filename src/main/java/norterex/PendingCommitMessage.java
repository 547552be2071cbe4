/*
 * Keeps a pending commit message in the NORTEREX_PENDING_MESSAGE file of the repository directory,
 * with an optional commit identity encoded into the same text by CommitIdentityCodec. The cached
 * value holds the encoded text. getValue strips the identity, while setValue and setIdentity
 * rebuild the text and write the file. create starts with nothing cached, and load fills the cache
 * from the file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PendingCommitMessage extends FileBackedSetting {

  public static PendingCommitMessage create(Location location) {
    return new PendingCommitMessage(location, null);
  }

  public static PendingCommitMessage load(Location location) {
    PendingCommitMessage result = new PendingCommitMessage(location, null);
    result.setCachedValue(result.readFile());
    return result;
  }

  private final Location location;

  private PendingCommitMessage(Location location, String message) {
    super(message);
    this.location = location;
  }

  @Override
  public String getValue() {
    // Returns the message without its identity part, or null when nothing is cached.
    return getCachedValue() == null ? null : CommitIdentityCodec.stripIdentity(getCachedValue(),
                                                                CommitIdentityCodec.defaultOptions());
  }

  @Override
  public void setValue(String value) throws AppException {
    CommitIdentity identity = getIdentity();
    // An identity already present is kept and re-encoded around the new message.
    setCachedValue(identity != null ? CommitIdentityCodec.addIdentity(identity, value) : value);
    writeFile();
  }

  public void delete() throws AppException {
    clearValue();
  }

  @Override
  protected File getFile() {
    File repository = Repository4.getRepositoryDirectory(location.getFile());
    return new File(repository, "NORTEREX_PENDING_MESSAGE");
  }

  public CommitIdentity getIdentity() {
    try {
      if (getCachedValue() == null) {
        return null;
      }

      CommitIdentity identity = CommitIdentityCodec.parseIdentity(getCachedValue());
      // An identity with no user counts as none, and so does cached text that fails to parse.
      return identity.getUser() != null ? identity : null;
    }
    catch (UnexpectedIoException ignored) {
      return null;
    }
  }

  public void setIdentity(@NotNull CommitIdentity identity) throws AppException {
    if (identity == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Assertions.assertTrue(identity.getUser() != null);

    CommitIdentity oldIdentity = getIdentity();
    if (oldIdentity != null) {
      CommitUser newUser = identity.getUser();
      CommitUser oldUser = oldIdentity.getUser();

      try {
        // The new user is merged with the stored one; a failed merge surfaces as AppException.
        identity = CommitIdentity.fromUser(newUser.merge(oldUser));
      }
      catch (IdentityMergeException e) {
        throw new AppException(e);
      }
    }
    String oldMessage = getValue();
    // With no message yet, the identity is stored around an empty one.
    setCachedValue(CommitIdentityCodec.addIdentity(identity, oldMessage != null ? oldMessage : ""));
    writeFile();
  }
}
