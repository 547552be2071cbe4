package norterex;

final class SelectionCallback extends AbstractTask {
    final MenuItemContributor callback;
    final SubmoduleChoiceDialog owner;
    final RepositoryLocation first;
    final RepositoryLocation second;

    SelectionCallback(MenuItemContributor callback, SubmoduleChoiceDialog owner, RepositoryLocation first, RepositoryLocation second) {
        this.callback = callback;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    protected void complete() {
        callback.accept(owner.rootSelected ? first : second);
    }
}
