/*
 * A wizard page where the user names a new submodule and chooses its source. A stack panel shows
 * either a URL combo, after setSourceItem, or a checkbox that picks an alternative entry, after
 * setSubmoduleEntry. Either call must follow createControl, because both use the controls it
 * builds. validate checks the name and, while the URL composite is visible, that a URL is
 * selected. The getters read the current widgets and the chosen candidate.
 */
package norterex;

import java.io.File;
import java.util.List;

import com.miratra.common.gui.GuiFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SubmoduleConfigurePage extends AbstractWizardPage implements SettingsPanel {
  private final RepositoryEntry2 repository;
  private final Url parentItem;
  private final SubmoduleSettings submoduleSettings;

  private AccountTextField nameField;
  private EnterpriseCheckBox urlChooser;
  private FontCombo urlField;
  private Composite urlComposite;
  private Composite urlHolder;
  private StackPanel panel;
  /**
   * Only setSubmoduleEntry sets this, and getSelectedEntry, getSelectedInfo and getOriginalEntry
   * dereference it.
   */
  private SubmoduleCandidate submoduleEntry;

  public SubmoduleConfigurePage( @NotNull RepositoryEntry2 repository, @Nullable Url parentItem, @NotNull AbstractWizardDialog pathField, @NotNull SubmoduleSettings submoduleSettings ) {
    super( "Configuration", pathField );
    this.repository = repository;
    this.parentItem = parentItem;
    this.submoduleSettings = submoduleSettings;
  }

  @Override
  public void validate( @NotNull ChangeEvent event ) throws ValidationException {
    // Events are matched by identity against the two fields registered in bindListeners; any other
    // source passes unchecked.
    if ( event == nameField ) {
      String text = nameField.getText();
      if ( text.length() == 0 ) {
        // An empty name fails with a ValidationException that carries no message.
        throw new ValidationException();
      }
      else {
        if ( !FilePath.isValid( text ) ) {
          throw new ValidationException( "Please enter a valid name. The submodule will be created with the specified name within the selected directory." );
        }
        else {
          FilePath path = FilePath.parse( text );
          // The name must parse to a non-root path whose parent is the root, so it is a single
          // segment rather than a nested path.
          if ( path.isRoot() || !path.getParent().isRoot() ) {
            throw new ValidationException( "Please enter a simple name, no path. The submodule will be created with the specified name within the selected directory." );
          }
          else {
            // The name is resolved against the repository directory, and an existing file or
            // directory of that name is rejected.
            File parent = new File( this.repository.getFile(), text );
            if ( parent.exists() ) {
              throw new ValidationException( "Directory '" + parent + "' already exists." );
            }
          }
        }
      }
    }
    else {
      if ( event == this.urlField ) {
        // A URL is required only while its composite is visible, so checkbox mode skips this
        // check.
        if ( this.urlComposite.isVisible() && this.urlField.getSelectedUrl() == null ) {
          throw new ValidationException( "Please select a valid URL which will be used to register the submodule in relevant git-files." );
        }
      }
    }
  }

  @Override
  public String getDescription() {
    return "Configure the submodule to create.";
  }

  @Override
  @NotNull
  public Control createControl( @NotNull Composite parent ) {
    Composite composite = GuiFactory.createComposite( parent );
    SettingsLayout settingsLayout = new SettingsLayout();
    this.nameField = AccountTextField.create( BaseTexts.getNameLabel(), composite );
    this.panel = new StackPanel( composite );
    // The URL composite and the checkbox holder are both children of the stack panel;
    // setSourceItem and setSubmoduleEntry choose which one showControl displays.
    this.urlComposite = GuiFactory.createComposite( this.panel );
    this.urlField = new FontCombo( SubmoduleTexts.getUrlLabel(), this.urlComposite );
    FormBuilder urlFormBuilder = new FormBuilder( this.urlField.getControl().getParent() );
    urlFormBuilder.setLayout( 0, settingsLayout );
    urlFormBuilder.addLabelColumn();
    urlFormBuilder.addGapColumn();
    urlFormBuilder.addFillColumn();
    urlFormBuilder.add( this.urlField, 0, 0 );
    this.urlHolder = GuiFactory.createComposite( this.panel );
    this.urlChooser = new EnterpriseCheckBox( CloneTexts.getSvnDescription(), this.urlHolder );
    // The initial checkbox state comes from the settings, and setSubmoduleEntry later overrides
    // it.
    this.urlChooser.setSelected( this.submoduleSettings.getDefaultSelection() );
    FormBuilder chooserFormBuilder = new FormBuilder( this.urlHolder );
    chooserFormBuilder.addDefaultColumn();
    chooserFormBuilder.addFillColumn();
    chooserFormBuilder.add( this.urlChooser.getControl(), 0, 0 );
    // The validation bindings are made before listener.fire() runs once over the freshly built
    // fields.
    FieldBinder builder = getValidation();
    this.bindListeners( builder );
    ChangeListener listener = ChangeListener.create();
    this.nameField.addChangeListener( listener );
    this.urlField.addChangeListener( listener );
    this.urlChooser.addChangeListener( listener );
    listener.fire();
    FormBuilder formBuilder = new FormBuilder( composite );
    formBuilder.setLayout( 0, settingsLayout );
    formBuilder.addLabelColumn();
    formBuilder.addGapColumn();
    formBuilder.addFillColumn();
    formBuilder.addRow();
    formBuilder.addFillRow();
    formBuilder.add( this.nameField, 0, 0 );
    formBuilder.addSpanning( this.panel, 2, 0, 1, 3 );
    return composite;
  }

  public void setSourceItem( @NotNull Url sourceItem ) {
    this.panel.showControl( this.urlComposite );
    // Candidate URLs are derived from the source URL and, when present, the parent URL. The combo
    // is enabled only when there are two or more candidates.
    List urls = SubmoduleUrls.getCandidateUrls( sourceItem.toString(), this.parentItem != null ? this.parentItem.toString() : null );
    this.urlField.setItems( urls );
    this.urlField.setEnabled( urls.size() > 1 );
    this.nameField.setText( SubmoduleNames.suggestName( sourceItem ) );
  }

  public void setSubmoduleEntry( @NotNull SubmoduleCandidate submoduleEntry ) {
    this.submoduleEntry = submoduleEntry;
    this.panel.showControl( this.urlHolder );
    // The checkbox is enabled only when the candidate offers alternative info, and it starts
    // ticked under that same condition.
    boolean flag = submoduleEntry.getAlternativeInfo() != null;
    this.urlChooser.setEnabled( flag );
    this.urlChooser.setSelected( flag );
    this.nameField.setText( SubmoduleNames.suggestName( submoduleEntry ) );
  }

  public String getUrl() {
    return this.urlField.getText();
  }

  public String getName() {
    return this.nameField.getText();
  }

  /**
   * Both selection getters switch on the checkbox, so they agree: ticked gives the alternative
   * entry and info, unticked the plain ones.
   */
  public SourceEntry getSelectedEntry() {
    return this.urlChooser.isSelected() ? this.submoduleEntry.getAlternativeEntry() : this.submoduleEntry.getEntry();
  }

  public SvnLayout getSelectedInfo() {
    return this.urlChooser.isSelected() ? this.submoduleEntry.getAlternativeInfo() : this.submoduleEntry.getInfo();
  }

  /**
   * Returns the candidate's plain entry whatever the checkbox says.
   */
  public SourceEntry getOriginalEntry() {
    return this.submoduleEntry.getEntry();
  }

  private void bindListeners( FieldBinder binder ) {
    binder.bind( this.nameField, this );
    binder.bind( this.urlField, this );
  }
}
