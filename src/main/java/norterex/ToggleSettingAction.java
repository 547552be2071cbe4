/*
 * Checkable action that mirrors the panel's show-unchanged setting; the check state starts from
 * the panel, and each toggle flips it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ToggleSettingAction extends ContentComponent {

   private final LogFilesPanel setting;

   public ToggleSettingAction(@NotNull LogFilesPanel panel) {
      if(panel == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.setting = panel;
         this.setCheckable(true);
         this.setChecked(panel.isShowUnchanged());
      }
   }

   @Override
   protected void toggleSetting() {
      // Reads the current value from the panel rather than from the check state, then writes the
      // flipped value to both, so they end on the same value.
      boolean showUnchanged = !this.setting.isShowUnchanged();
      this.setChecked(showUnchanged);
      this.setting.setShowUnchanged(showUnchanged);
   }

}
