/*
 * Finishes the submodule choice by giving the callback the first handle when the dialog recorded a
 * root selection, and the second handle otherwise. rootSelected is read only when complete runs,
 * so it reflects the user's choice only after the dialog's saveSelection has stored it.
 */
package norterex;

final class SelectionCallback extends AbstractTask {
    final MenuItemContributor callback;
    final SubmoduleChoiceDialog owner;
    final StateHandle first;
    final StateHandle second;

    SelectionCallback(MenuItemContributor callback, SubmoduleChoiceDialog owner, StateHandle first, StateHandle second) {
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
