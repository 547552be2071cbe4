/*
 * Focus provider for the details panel that always reports FOCUS_CHANGED_EDITOR as its focus
 * policy.
 */
package norterex;

class FocusPolicy implements FocusProvider {
  final DetailsPanelController owner;

  FocusPolicy(DetailsPanelController owner) {
    this.owner = owner;
  }

  public FocusKind getFocusPolicy() {
    return FocusKind.FOCUS_CHANGED_EDITOR;
  }
}
