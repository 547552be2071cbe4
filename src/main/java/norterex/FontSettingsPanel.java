/*
 * Edits a font name and size, with a live preview of character codes 32 to 127 in the chosen font.
 * applyModel fills the combos, commitTo validates them and writes them back, and each combo change
 * rebuilds the preview through a private scratch model. The panel owns each preview font it
 * creates. createControls must run first, because every other method uses the widgets it builds.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.LayoutUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class FontSettingsPanel implements ConfigPanel, SettingsEditor<FontModel> {
	/**
	 * Scratch model used only for the preview, so a refresh never writes to the caller's model.
	 */
	private final FontModel model = new FontModel();

	private FontCombo fontCombo;
	private FontCombo sizeCombo;
	private Text previewText;
	private Font previewFont;
	/**
	 * Set while applyModel fills the combos, so the change events this causes don't each rebuild
	 * the preview; one refresh follows at the end.
	 */
	private boolean updating;

	@Override public void onChange(@NotNull ChangeEvent event) {
		if (this.updating) {
			return;
		}
		refreshPreview();
	}

	@Override public void applyModel(FontModel model) {
		this.updating = true;
		try {
			model.resolve(this.previewText.getDisplay());
			String fontName = model.getName();
			// If no fonts are listed yet, the model's name becomes the only item before it is
			// selected.
			if (this.fontCombo.getItemCount() == 0) {
				this.fontCombo.setItems(Collections.singletonList(fontName));
			}
			this.fontCombo.setText(fontName);

			this.sizeCombo.setText(String.valueOf(model.getSize()));
		} finally {
			this.updating = false;
		}
		refreshPreview();
	}

	@Override public void commitTo(FontModel model) throws SettingsException {
		int size;
		try {
			size = Integer.parseInt(this.sizeCombo.getText());
		} catch (NumberFormatException nfe) {
			// Text that isn't an integer, such as "" or "12pt", is rejected, and the exception
			// names the size combo.
			throw new SettingsException(this.sizeCombo, "Please enter a " + Messages.getSizeTerm() + " in the range from " + 6
				+ " to " + 40 + ".");
		}

		// The size is checked before either field is written, so a rejected size leaves the model
		// untouched.
		if (!Ranges.isInRange(6, size, 40)) {
			throw new SettingsException(this.sizeCombo, "The entered " + Messages.getSizeTerm() + " is not within the range from "
				+ 6 + " to " + 40 + ".");
		}

		model.setName(this.fontCombo.getText());
		model.setSize(size);
	}

	@Override public void createControls(Composite parent) {
		Composite panel = LayoutUtils.createComposite(parent);

		this.fontCombo = new FontCombo(Messages.getFontLabel(), panel);
		List items = new ArrayList(FontModel.getFontNames(panel.getDisplay()));
		Collections.sort(items, Objects.NAME_ORDER);
		this.fontCombo.setItems(items);

		this.sizeCombo = new FontCombo(Messages.getSizeLabel(), panel);
		this.sizeCombo.removeAll();
		// sizes above 20 are offered in steps of two
		for (int i = 6; i <= 40; i++) {
			this.sizeCombo.addItem(String.valueOf(i));
			if (i >= 20) {
				i++;
			}
		}

		previewText = new Text(panel, SWT.BORDER | SWT.MULTI);
		previewText.setText(buildAsciiSample());
		this.previewText.addListener(SWT.Dispose, new PreviewDisposeListener(this));

		this.fontCombo.addListener(this);
		this.sizeCombo.addListener(this);

		FormBuilder formBuilder = new FormBuilder(panel);
		formBuilder.addColumn();
		formBuilder.addColumnGap();
		formBuilder.addFillColumn();
		formBuilder.addWideColumnGap();
		formBuilder.addColumn();
		formBuilder.addColumnGap();
		formBuilder.addColumn();
		formBuilder.addRow();
		formBuilder.addRowGap();
		formBuilder.addRow();
		formBuilder.addSmallRowGap();
		formBuilder.addFillRow();
		formBuilder.add(this.fontCombo, 0, 0);
		formBuilder.add(this.sizeCombo, 0, 4);
		formBuilder.addAligned(FormFields.createLabel(Messages.getPreviewLabel(), panel), 2, 0, 1, 7, false, true, false, false);
		formBuilder.addSpanning(this.previewText, 4, 0, 1, 7);
	}

	@Override public void addChangeListener(ChangeListener listener) {
		this.fontCombo.addChangeListener(listener);
		this.sizeCombo.addChangeListener(listener);
	}

	private void refreshPreview() {
		try {
			commitTo(model);
		} catch (SettingsException se) {
			// An invalid entry keeps the previous preview font in place.
			return;
		}
		Font font = model.createFont(this.previewText.getDisplay());
		this.previewText.setFont(font);
		// The new font is set on the widget before the old one is disposed, so the text never
		// holds a disposed font.
		disposeFont();
		this.previewFont = font;
	}

	final void disposeFont() {
		if (this.previewFont == null) {
			return;
		}
		this.previewFont.dispose();
		this.previewFont = null;
	}

	private String buildAsciiSample() {
		StringBuilder builder = new StringBuilder();
		for (char c = ' '; c < 128; c++) {
			// Starts a new line before each code that is a multiple of 16, except at the start.
			// This gives six rows of 16, with the first row running from space to '/'.
			if ((c & 0xF) == 0 && builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(c);
		}
		return builder.toString();
	}
}
