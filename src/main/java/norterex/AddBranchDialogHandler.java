/*
 * Switch-operation step that, once the base class has gathered branch data, shows the add-branch
 * dialog and hands its result to AddBranchDialogResult. It keeps the location, filter context,
 * delegate, start point and checkout listener so that the result step can build the
 * AddBranchOperation from them.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class AddBranchDialogHandler extends SwitchOperationBase {
    final Location location;
    final FilterContext filterContext;
    final BranchDelegate branchDelegate;
    final IdProvider startPoint;
    private final PreferenceStore settings;
    final CheckoutListener callback;

    public AddBranchDialogHandler(final Location location, final FilterContext filterContext, final BranchDelegate branchDelegate, final IdProvider startPoint, final PreferenceStore settings, @NotNull final CheckoutListener callback) {
        super(location, startPoint);
        this.location = location;
        this.filterContext = filterContext;
        this.branchDelegate = branchDelegate;
        this.startPoint = startPoint;
        this.settings = settings;
        this.callback = callback;
    }

    /**
     * Only the validator, the second list and the commit id are used here: the list fills the name
     * combo and the commit id picks the dialog title. The other gathered data is ignored.
     */
    @Override
    protected void execute(@NotNull final BranchNameValidator branchNameValidator, @NotNull final RemoteBranchNames refSelection, @NotNull final List list, @NotNull final List list2, @NotNull final RepositoryState repositoryState, final ObjectId2 objectId2) {
        final AddBranchDialog dialog = AddBranchDialog.create(branchNameValidator, list2, objectId2, this.settings, this.filterContext.getContext());
        // The dialog runs AddBranchDialogResult when it confirms, which passes the handler's
        // stored state on to the operation.
        dialog.show(new AddBranchDialogResult(this, dialog));
    }
}
