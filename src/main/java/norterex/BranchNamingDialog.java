/*
 * Shows a dialog for editing the Git-Flow branch scheme: the develop and master branch names, the
 * origin remote, four branch prefixes and a version tag prefix. The constructor stores the
 * starting config and the remote list. createContents builds the fields, fills them from that
 * config or from GitFlowConfig.DEFAULT, and binds each one to this dialog. validate(ChangeEvent)
 * checks single fields and validate() adds the checks that span several fields. open creates
 * resetStore before the dialog runs and disposes it afterwards, so the field listeners and the
 * reset button are attached while it exists. On save, saveSettings builds a new GitFlowConfig,
 * which getConfig then returns.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.common.gui.GuiUtils;
import com.miratra.richtext.gui.ParentComponent;
import com.miratra.richtext.gui.SectionLabel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class BranchNamingDialog extends AbstractDialog implements SettingsPanel {
   /**
    * Remote names offered in the combo, exactly as passed in as remoteNames; populate matches the
    * config's origin remote against these entries.
    */
   private final List existingBranches;
   private AccountTextField developField;
   private AccountTextField masterField;
   private ComboBase remoteCombo;
   private AccountTextField featureField;
   private AccountTextField releaseField;
   private AccountTextField hotFixField;
   private AccountTextField supportField;
   private AccountTextField versionTagField;
   /**
    * Config shown when the fields are filled. If the dialog was given null, this stays null until
    * saveSettings runs, and getConfig throws until then.
    */
   private GitFlowConfig flowConfig;
   /**
    * Set only while open is running; every field and the reset button are attached to it.
    */
   private ChangeListener resetStore;

   public BranchNamingDialog(GitFlowConfig config, List remoteNames, ParentComponent parentComponent, OwnerWindow ownerWindow) {
      super(268437616, "Configure the branch naming scheme", "Configure how your feature, release and hotfix branches should be named.", Icons.getFlowConfigureIcon(), ownerWindow);
      if (remoteNames == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (parentComponent == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (ownerWindow == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         this.flowConfig = config;
         this.existingBranches = remoteNames;
         // The minimum size comes from the parent component under the key flow.configure, with 400
         // passed as the fallback.
         this.setMinSize(parentComponent.getSize("flow.configure", 400));
         this.setHelpId("Configure Git-Flow");

      }
   }

   protected Control createContents(Composite composite) {
      if (composite == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Composite composite2 = GuiUtils.createPanel(composite);
         this.developField = new AccountTextField("Develop Branch", false, composite2);
         this.masterField = new AccountTextField("Master Branch", false, composite2);
         this.remoteCombo = new RemoteComboWidget(this, "Remote", composite2);
         // With no remotes, the combo shows a single placeholder entry and is disabled.
         // saveSettings checks isEnabled, so in that case no remote name is saved.
         if (this.existingBranches.size() > 0) {
            this.remoteCombo.setItems(this.existingBranches);
         } else {
            this.remoteCombo.setItems(Collections.singletonList(new RemoteName("< none >")));
            this.remoteCombo.setEnabled(false);
         }

         this.featureField = new AccountTextField("Feature Branches", false, composite2);
         this.releaseField = new AccountTextField("Release Branches", false, composite2);
         this.hotFixField = new AccountTextField("Hot-Fix Branches", false, composite2);
         this.supportField = new AccountTextField("Support Branches", false, composite2);
         this.versionTagField = new AccountTextField("Version Tags", false, composite2);
         // The fields are filled before the listeners below are attached, and a null starting
         // config falls back to the defaults.
         this.populate(this.flowConfig != null ? this.flowConfig : GitFlowConfig.DEFAULT);
         this.developField.addChangeListener(this.resetStore);
         this.masterField.addChangeListener(this.resetStore);
         this.remoteCombo.addChangeListener(this.resetStore);
         this.featureField.addChangeListener(this.resetStore);
         this.releaseField.addChangeListener(this.resetStore);
         this.hotFixField.addChangeListener(this.resetStore);
         this.supportField.addChangeListener(this.resetStore);
         this.versionTagField.addChangeListener(this.resetStore);
         // Each field is bound with this dialog as its handler; the combo is bound through its
         // underlying control.
         FieldBinder li = this.getBinder();
         li.bind(this.developField, this);
         li.bind(this.masterField, this);
         li.bind(this.remoteCombo.getControl(), this);
         li.bind(this.featureField, this);
         li.bind(this.releaseField, this);
         li.bind(this.hotFixField, this);
         li.bind(this.supportField, this);
         li.bind(this.versionTagField, this);
         // Rows alternate between content and gaps, so the controls land on the even rows 0 to 16;
         // the section label at row 6 heads the prefix fields placed below it.
         FormBuilder builder = new FormBuilder(composite2);
         builder.begin();
         builder.top();
         builder.middle();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.end();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.gap();
         builder.newLine();
         builder.place(this.developField, 0, 0);
         builder.place(this.masterField, 2, 0);
         builder.place(this.remoteCombo.getControl(), 4, 0);
         builder.place(new SectionLabel("Prefixes", composite2), 6, 0, 1, 3);
         builder.place(this.featureField, 8, 0);
         builder.place(this.releaseField, 10, 0);
         builder.place(this.hotFixField, 12, 0);
         builder.place(this.supportField, 14, 0);
         builder.place(this.versionTagField, 16, 0);
         if (composite2 == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return composite2;
         }
      }
   }

   /**
    * Checks one field, chosen by identity. Develop and master must be non-empty, valid branch
    * names. The four branch prefixes must be non-empty and valid as the start of a name. The
    * version tag prefix only goes through the prefix check and skips the non-empty check. Any
    * other source, such as the remote combo, passes without a check.
    */
   public void validate(ChangeEvent changeEvent) throws ValidationException {
      if (changeEvent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         if (changeEvent != this.developField && changeEvent != this.masterField) {
            if (changeEvent != this.featureField && changeEvent != this.releaseField && changeEvent != this.hotFixField && changeEvent != this.supportField) {
               if (changeEvent == this.versionTagField) {
                  this.validatePrefix(this.versionTagField.getValue(), this.versionTagField);
               }
            } else {
               AccountTextField field = (AccountTextField)changeEvent;
               String value = field.getNonEmptyText();
               if (value == null) {
                  throw new ValidationException("This prefix must not be empty.");
               }

               this.validatePrefix(value, field);
            }
         } else {
            AccountTextField field = (AccountTextField)changeEvent;
            String value = field.getNonEmptyText();
            if (value == null) {
               // The label is lower-cased into the message, so "Develop Branch" gives "The develop
               // branch must not be empty."
               throw new ValidationException("The " + field.getLabel().toLowerCase() + " must not be empty.");
            }

            String error = BranchNames.getNameError(value);
            if (error != null) {
               throw new ValidationException("Invalid " + field.getLabel().toLowerCase() + ": " + error);
            }
         }

      }
   }

   protected void open(Shell shell) {
      if (shell == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Created before super.open so it exists while the contents and buttons are built, and
         // released once the dialog has closed.
         this.resetStore = ChangeListener.create();
         super.open(shell);
         this.resetStore.dispose();
         this.resetStore = null;

      }
   }

   protected void addButtons(ItemBuilder itemBuilder) {
      if (itemBuilder == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The reset button is attached to resetStore, the same listener every field was given in
         // createContents.
         this.resetStore.attach(itemBuilder.button(new ResetDefaultsAction(this, "Reset to Defaults"), Alignment.RIGHT));
         super.addButtons(itemBuilder);

      }
   }

   /**
    * Runs after the superclass checks. Develop and master must differ, and the four branch
    * prefixes must all be distinct. The version tag prefix is left out of the uniqueness check.
    */
   protected void validate() throws ValidationException {
      super.validate();
      if (Objects.equal(this.developField.getNonEmptyText(), this.masterField.getNonEmptyText())) {
         throw new ValidationException("Develop and master branch must be different.");
      } else {
         Set prefixes = new HashSet();
         prefixes.add(this.featureField.getValue());
         prefixes.add(this.releaseField.getValue());
         prefixes.add(this.hotFixField.getValue());
         prefixes.add(this.supportField.getValue());
         // The set drops duplicates. For example, feature "f/", release "f/", hotfix "h/" and
         // support "s/" give a size of 3, so validation fails.
         if (prefixes.size() < 4) {
            throw new ValidationException("All branch prefixes must be unique. Choose different ones.");
         }
      }
   }

   protected void saveSettings() {
      // The selection is read only when the combo is enabled. A disabled combo holds only the
      // placeholder entry, so null is saved instead.
      String remoteName = this.remoteCombo.isEnabled() ? ((RemoteName)this.remoteCombo.getSelected()).getName() : null;
      // Replaces the stored config before super.saveSettings runs, so getConfig returns the edited
      // values from then on.
      this.flowConfig = GitFlowConfig.create(
         this.developField.getValue(),
         this.masterField.getValue(),
         this.featureField.getValue(),
         this.releaseField.getValue(),
         this.hotFixField.getValue(),
         this.supportField.getValue(),
         this.versionTagField.getValue(),
         remoteName
      );
      super.saveSettings();
   }

   public GitFlowConfig getConfig() {
      GitFlowConfig flowConfig2 = this.flowConfig;
      if (flowConfig2 == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return flowConfig2;
      }
   }

   /**
    * Package-level entry point to the private populate, so code outside this class can refill the
    * fields from a config.
    */
   static void populate(BranchNamingDialog dialog, GitFlowConfig flowconfig) {
      dialog.populate(flowconfig);
   }

   /**
    * Copies each value of the config into its field. The remote is selected only if it equals one
    * of the known remotes; otherwise the combo keeps its current selection.
    */
   private void populate(GitFlowConfig flowconfig) {
      if (flowconfig == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.developField.setValue(flowconfig.getDevelopBranch());
         this.masterField.setValue(flowconfig.getMasterBranch());
         RemoteName remoteName = flowconfig.getOriginRemote();
         Iterator remoteIterator = this.existingBranches.iterator();

         while(remoteIterator.hasNext()) {
            RemoteName remote = (RemoteName)remoteIterator.next();
            if (remoteName.equals(remote)) {
               this.remoteCombo.select(remoteName);
            }
         }

         this.featureField.setValue(flowconfig.getFeaturePrefix());
         this.releaseField.setValue(flowconfig.getReleasePrefix());
         this.hotFixField.setValue(flowconfig.getHotfixPrefix());
         this.supportField.setValue(flowconfig.getSupportPrefix());
         this.versionTagField.setValue(flowconfig.getVersionTagPrefix());
      }
   }

   /**
    * With the prefix "feature/", the name checked is "feature/abc", so a prefix is accepted only
    * if a branch name may begin with it. The error text from BranchNames is embedded in the
    * message, after the lower-cased label.
    */
   private void validatePrefix(String prefix, AccountTextField field) throws ValidationException {
      // a prefix is checked as the start of a complete branch name
      String error = BranchNames.getNameError(prefix + "abc");
      if (error != null) {
         throw new ValidationException("Invalid " + field.getLabel().toLowerCase() + " prefix: " + error);
      }
   }
}
