/*
 * Builds a radio panel for choosing either the system SSH client or the NorteRex client, with a
 * hint label under each option. createControl must run before any other method, because it creates
 * both options. Calling any other method first hits null fields.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.GuiFactory;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.Labels;
import com.miratra.richtext.gui.RadioGroup;
import com.miratra.dvcs.transport.ssh.SshPaths;

public final class SshClientPanel {

	private RadioOption systemOption;
	private RadioOption norteRexOption;

	/**
	 * Both options share one RadioGroup, so false selects the system option in place of the
	 * NorteRex one.
	 */
	public void setNorteRexSelected(boolean selected) {
		if (selected) {
			norteRexOption.select();
		} else {
			systemOption.select();
		}
	}

	public boolean isNorteRexSelected() {
		return norteRexOption.isSelected();
	}

	public Control createControl(Composite parent) {
		Composite panel = GuiFactory.createComposite(parent);
		RadioGroup group = new RadioGroup();
		systemOption = new RadioOption(SshClientTexts.getSystemClientLabel(), group, panel);
		norteRexOption = new RadioOption(SshClientTexts.getNorteRexClientLabel(), group, panel);
		// prefer the system client if an SSH setup is already present
		if (SshPaths.getSshDirectory().exists()) {
			systemOption.select();
		} else {
			norteRexOption.select();
		}

		// Seven entries are added in order, with indices 0 to 6: options at 0 and 4, hint labels
		// at 2 and 6, and small, large and small gaps between them. The placements below rely on
		// that order.
		FormBuilder form = new FormBuilder(panel);
		form.addIndentColumn();
		form.addFillColumn();
		form.addRow();
		form.addSmallGap();
		form.addRow();
		form.addLargeGap();
		form.addRow();
		form.addSmallGap();
		form.addRow();
		form.addSpanning(systemOption.getControl(), 0, 0, 1, 2, true, true, true, false);
		form.add(Labels.create(SshClientTexts.getSystemClientHint(), GuiTheme.getInstance().getHintFont(), panel), 2, 1);
		form.addSpanning(norteRexOption.getControl(), 4, 0, 1, 2, true, true, true, false);
		form.add(Labels.create(SshClientTexts.getNorteRexClientHint(), GuiTheme.getInstance().getHintFont(), panel), 6, 1);

		return panel;
	}

	/**
	 * The result depends on the current selection, so it can change after the user clicks.
	 */
	public Control getSelectedControl() {
		return isNorteRexSelected() ? norteRexOption.getControl() : systemOption.getControl();
	}

	/**
	 * The same listener goes on both options, so a change to either one notifies it.
	 */
	public void attachListener(ChangeListener listener) {
		systemOption.addChangeListener(listener);
		norteRexOption.addChangeListener(listener);
	}
}
