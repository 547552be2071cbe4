/*
 * Dialog in which the user picks files to remove from the repository and decides whether to keep
 * the local copies. createDialogArea fills a tree panel from the given selection, sets up a
 * keep-files checkbox and lays both out in a form. The dialog listens to the panel and shows an
 * error while nothing is selected. saveState snapshots the chosen paths and the checkbox state for
 * the getters. Every button press writes the checkbox state back into the shared KeepFilesOption.
 */
package norterex;

import java.util.Collections;

import com.miratra.richtext.gui.GuiUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class RemoveFilesDialog extends CheckboxItem implements com.miratra.richtext.gui.ChangeListener {

   private ChooserPanel filesPanel;
   private EnterpriseCheckBox keepFilesCheckBox;
   private final ChangedFileList selection;
   private final KeepFilesOption keepOption;
   /**
    * Set only by saveState. Until it runs, isKeepFilesChecked returns false.
    */
   private boolean keepFilesChecked;
   /**
    * Set only by saveState. Until it runs, getSelectedItems returns null.
    */
   private PathKeyedSet selectedItems;

   public RemoveFilesDialog(ChangedFileList selection, KeepFilesOption keepOption, OwnerWindow parentShell) {
      super(268437616, "Remove files from the repository", "Select the files you want to remove from the repository or working tree.", Icons.getRemoveIcon(), parentShell);
      if(selection == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(keepOption == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(parentShell == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.selection = selection;
         this.keepOption = keepOption;
         this.getOkButton().setText(RemoveFilesTexts.getOkButtonText());
         this.getOkButton().setToolTipText(RemoveFilesTexts.getOkButtonToolTip());
      }
   }

   public void validateSelection(ChooserPanel tree) {
      String errorMessage = null;
      // An empty panel sets an error message. A non-empty one passes null, which clears any
      // earlier error.
      if(tree.isEmpty()) {
         errorMessage = "Select at least one file to remove from the repository.";
      }

      this.setErrorMessage(errorMessage);
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Composite composite = GuiUtil.createComposite(parent);
         this.filesPanel = new ChooserPanel(ChangeNodeImageProvider.INSTANCE);
         Control treeControl = this.filesPanel.createControl(200, 400, null, composite);
         this.keepFilesCheckBox = new EnterpriseCheckBox(RemoveFilesTexts.getKeepFilesLabel(), composite);
         this.filesPanel.update(this.selection, FileFilter.ALL);
         // When the selection holds only MISSING files, there is nothing on disk to keep, so the
         // checkbox is disabled and unticked. Otherwise it is enabled and starts from the stored
         // option.
         if(this.selection.containsOnly(Collections.singleton(FileState.MISSING))) {
            this.keepFilesCheckBox.setEnabled(false);
            this.keepFilesCheckBox.setSelected(false);
         } else {
            this.keepFilesCheckBox.setEnabled(true);
            this.keepFilesCheckBox.setSelected(this.keepOption.isKeepLocalFiles());
         }

         // The listener is attached after the panel is filled, and validateSelection is called
         // once by hand so an empty initial selection shows its error immediately.
         this.filesPanel.setListener(this);
         this.validateSelection(this.filesPanel);
         // A new listener is bound to the checkbox and fired once right after binding.
         ChangeListener witness = ChangeListener.create();
         this.keepFilesCheckBox.bind(witness);
         witness.fire();
         // One filling column with three rows: the tree in row 0 takes the spare height, row 1 is
         // a gap, and the checkbox sits in row 2.
         FormBuilder formBuilder = new FormBuilder(composite);
         formBuilder.addFillColumn();
         formBuilder.addFillRow();
         formBuilder.addGapRow();
         formBuilder.addDefaultRow();
         formBuilder.add(treeControl, 0, 0);
         formBuilder.add(this.keepFilesCheckBox.getControl(), 2, 0, 1, 1, true, true, true, false);
         Composite result = composite;
         if(composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   @Override
   protected void saveState() {
      this.selectedItems = this.filesPanel.getSelection();
      this.keepFilesChecked = this.keepFilesCheckBox.isSelected();
      super.saveState();
   }

   @Override
   protected void buttonPressed(int buttonID) {
      // Runs for every button ID, not only OK, so the keep-files choice is stored even when the
      // dialog is dismissed.
      this.keepOption.setKeepLocalFiles(this.keepFilesCheckBox.isSelected());
      super.buttonPressed(buttonID);
   }

   public PathKeyedSet getSelectedItems() {
      return this.selectedItems;
   }

   public boolean isKeepFilesChecked() {
      return this.keepFilesChecked;
   }

   public void onChanged(Object o) {
      // The files panel calls this with itself, so the unchecked cast to ChooserPanel holds.
      this.validateSelection((ChooserPanel) o);
   }
}
