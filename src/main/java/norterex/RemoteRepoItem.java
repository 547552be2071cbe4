/*
 * Adapts a GitRemote to the RemoteItem tree contract. getName, getLabel and toString all derive
 * from the remote's name, and only addChild renders text. The remote can be replaced through
 * setRepository, but never with null, so every accessor can dereference it.
 */
package norterex;

public final class RemoteRepoItem implements RemoteItem {
  private GitRemote repository;

  public RemoteRepoItem(GitRemote repo) {
    if (repo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      repository = repo;
    }
  }

  @Override
  public String getName() {
    return repository.getName();
  }

  @Override
  public int getType() {
    // Fixed type code shared by every instance.
    return 6;
  }

  @Override
  public boolean filter(boolean flag) {
    // Returns the flag unchanged, so filtering for this item is decided entirely by the caller.
    return flag;
  }

  @Override
  public String toString() {
    return "Remote " + getName();
  }

  @Override
  public com.miratra.common.gui.ViewControl getControl() {
    // No control is attached to this item.
    return null;
  }

  @Override
  public void addChild(NodeView2 nodeview2, int i, com.miratra.richtext.gui.StyledTextBuilder styledtextbuilder, AttributeProvider columns) {
    if (styledtextbuilder == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (columns == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }

    // The shared renderer writes the item's leading text. The URL is then appended in colour index
    // 16, which is not reset afterwards, so later appends by the caller continue in that colour.
    // Example: remote "origin" at url U renders as the shared prefix followed by " - U".
    RefGroup.renderItem(this, i, styledtextbuilder);
    styledtextbuilder.setColorIndex(16);
    styledtextbuilder.append(" - ");
    styledtextbuilder.append(repository.getUrl());
  }

  @Override
  public void addNode(com.miratra.richtext.gui.StyledTextBuilder styledtextbuilder, AttributeProvider columns) {
    if (styledtextbuilder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (columns == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
  }

  @Override
  public String getLabel() {
    return repository.getName();
  }

  public GitRemote getRepository() {
    return repository;
  }

  public void setRepository(GitRemote repository1) {
    // Keeps the non-null guarantee that the constructor establishes.
    if (repository1 == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      repository = repository1;
    }
  }
}
