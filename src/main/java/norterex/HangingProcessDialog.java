/*
 * Dialog shown when a watched process stays silent, with Exit Process as the default button and
 * Wait as cancel. Its content stacks a header, a read-only field holding the command line and a
 * wrapping note. The note starts with the hint when one is given.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Composites;
import com.miratra.richtext.gui.Gui;
import com.miratra.richtext.gui.Labels;

class HangingProcessDialog extends StandardDialog {
    private final String processName;
    private final String hint;

    public HangingProcessDialog(final String processName, @NotNull final OwnerWindow parent, final String hint) {
        super(2144, parent);
        this.processName = processName;
        this.hint = hint;
        this.setTitle("Process Not Responding");
        this.getDefaultButton().setText("Exit Process");
        this.getCancelButton().setText("Wait");
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull final Composite parent) {
        final Composite superPanel = Composites.createPanel(parent);
        final FormBuilder f = new FormBuilder(superPanel);
        // Rows and gaps are added alternately, so the header, the command field and the note sit
        // at indices 0, 2 and 4.
        f.addFillColumn();
        f.addRow();
        f.addGap();
        f.addRow();
        f.addGap();
        f.addRow();
        f.add(Labels.create("NorteRex/Hg is waiting for the following process to finish.", Gui.getTheme().getHeaderFont(), superPanel), 0, 0);
        f.add(ReadOnlyTextField.create(null, this.processName, superPanel).getControl(), 2, 0);
        final StringBuilder comment = new StringBuilder();
        // The hint brings its own spacing; the SSH warning ends in a blank line that separates it
        // from the fixed advice.
        if (this.hint != null) {
            comment.append(this.hint);
        }
        comment.append("If you think the process is hanging, click the Exit Process button, otherwise Wait.");
        f.add(Labels.createWrapping(comment.toString(), Gui.getTheme().getTextFont(), 400, superPanel), 4, 0);
        return superPanel;
    }

    public void exitDialog() {
        // HangDialogCloser calls this when output resumes or the detector is disposed.
        this.close(-1);
    }
}
