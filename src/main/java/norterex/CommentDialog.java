/*
 * A settings page with a single multi-line text field for writing a GitHub comment. The two
 * factories differ only in their title and header strings. The dialog acts as the validator for
 * its own field, rejecting a null text. The text is copied into commentText when the page is ready
 * and written back into the field by restoreCommentText, so callers can read or preset it through
 * getCommentText and setCommentText.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.GuiResources;

/*************************************************************************************************
 * Dialog for adding or editing a GitHub comment.
 *
 ************************************************************************************************/

final class CommentDialog extends AbstractRepositoryPage implements SettingsPanel {
    /**
     * The same string fills both the window title and the header: "Add Comment".
     */
    public static CommentDialog createAddComment(@NotNull List path, @NotNull GuiResources resourcesSource, @NotNull OwnerWindow owner) {
        return new CommentDialog(path, "Add Comment", "Add GitHub comment", "Enter the text of the comment.", "Add Comment", resourcesSource, owner);
    }

    public static CommentDialog createEditComment(@NotNull List path, @NotNull GuiResources resourcesSource, @NotNull OwnerWindow owner) {
        return new CommentDialog(path, "Edit Comment", "Edit GitHub comment", "Enter the text of the comment.", "Edit Comment", resourcesSource, owner);
    }

    private TextInput textField;
    @Nullable
    private String commentText;

    /**
     * title goes to setTitle and dialogTitle goes to the header text; the other two strings are
     * handed to the superclass.
     */
    private CommentDialog(@NotNull List path, String title, String pageDescription, String dialogDescription, String dialogTitle, @NotNull GuiResources resources, @NotNull OwnerWindow owner) {
        super(path, 268437616, pageDescription, dialogDescription, Icons.getAddCommentIcon(), owner);
        setHelpContext(resources.getString("gitHub.comment", 450));
        setTitle(title);
        getHeader().setText(dialogTitle);
    }

    @Override
    protected void createContent(Composite parent) {
        textField = new TextInput("Text", true, parent);
        // Registering this dialog with the field makes validateInput run for it.
        getProviderSelector().add(textField, this);

        FormBuilder builder = new FormBuilder(parent);
        builder.setDefaults();
        builder.fillHorizontal();
        builder.fillVertical();
        builder.noMargins();
        builder.alignTop();
        builder.setWidth(50);

        // The text field is stretched to fill the width and height of the form, with a 50-unit
        // width set as the default.
        builder.add(textField.getControl(), 0, 0, 1, 3, false, true, false, false);
        builder.add(textField.getLabelControl(), 2, 0, 1, 3);
    }

    @Override
    protected void applyLayout(@NotNull ChangeListener changeListener) {
        // The superclass layout runs before the field's own layout.
        super.applyLayout(changeListener);

        textField.applyLayout(changeListener);
    }

    public void validateInput(@NotNull InputField e) throws ValidationException {
        // Only the text field is checked, and only a null text is rejected.
        if (e == textField && textField.getText() == null) {
            throw new ValidationException("Please enter a comment text.");
        }
    }

    @Override
    protected void onProviderSelected(RepositoryId info) {
        // Choosing a provider has no effect on this dialog.
        return;
    }

    @Override
    protected void onPageReady() {
        // Captures the field text so that getCommentText can return it after the page is done.
        commentText = textField.getText();
    }

    @Override
    protected void restoreCommentText() {
        super.restoreCommentText();
        // Writes the stored text back into the field, then calls reset on the field.
        textField.setText(commentText);
        textField.reset();
    }

    @NotNull
    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String text) {
        // Text set here appears in the field the next time restoreCommentText runs.
        this.commentText = text;
    }
}
