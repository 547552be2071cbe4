/*
 * Asks the user to pick one of several drag-and-drop operations, showing each DropItem as a radio
 * option with a wrapped description below it. createControl builds the options and records in
 * selectionMap which option stands for which item. saveSelection later reads that map to store the
 * chosen item, which callers fetch through getSelectedOperation. The OK button is enabled only if
 * at least one offered item is droppable.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.Labels;
import com.miratra.richtext.gui.RadioGroup;
import com.miratra.common.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class AmbiguousDropDialog extends CheckboxItem {
	private final List commits;
	/**
	 * Maps each RadioOption created in createControl to its DropItem; it is empty until
	 * createControl runs, so saveSelection finds nothing before that.
	 */
	private final Map selectionMap;
	/**
	 * Stays null until saveSelection sees a checked option.
	 */
	private DropItem selectedOperation;

	public AmbiguousDropDialog(@NotNull List commits, @NotNull OwnerWindow ownerWindow) {
		super(268437616, "Which operation should be performed?", "Your Drag-and-Drop operation is ambiguous. " + ProgramName.getName() + " distinguishes between dragging the HEAD, a ref or just a commit.", ownerWindow);
		this.commits = commits;
		this.selectionMap = new HashMap();
		this.setHint(DragDropText.getTitle());
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite parent) {
		Composite container = WidgetFactory.createComposite(parent);
		ChangeListener changeListener = ChangeListener.create();
		FormBuilder builder = new FormBuilder(container);
		builder.setupGrid();
		builder.setupColumns();
		RadioGroup markup = new RadioGroup();
		boolean enableRadioButtons = false;
		Iterator radioButton = this.commits.iterator();

		while(radioButton.hasNext()) {
			DropItem composite = (DropItem)radioButton.next();
			RadioOption content = new RadioOption(composite.getTitle(), markup, container);
			// An item that can't be dropped is shown unchecked with its description greyed out;
			// the same flag feeds enableRadioButtons.
			boolean title = composite.isDroppable();
			content.setChecked(title);
			enableRadioButtons |= title;
			content.addListener(changeListener);
			this.selectionMap.put(content, composite);
			builder.addControl(content.getControl(), builder.currentRow(), 0, 1, 2);
			builder.endRow();
			Control description = Labels.createWrapping(composite.getDescription(), GuiTheme.getInstance().getHintFont(), 400, container);
			description.setEnabled(title);
			builder.addControl(description, builder.currentRow(), 1);
			// Separators go only between items, never after the last one.
			if (radioButton.hasNext()) {
				builder.addSeparator();
			}
		}

		this.setOkEnabled(enableRadioButtons);
		changeListener.fire();
		return container;
	}

	@Override
	protected void saveSelection() {
		Iterator iterator = this.selectionMap.keySet().iterator();

		while(iterator.hasNext()) {
			RadioOption checkbox = (RadioOption)iterator.next();
			if (checkbox.isChecked()) {
				this.selectedOperation = (DropItem)this.selectionMap.get(checkbox);
			}
		}

		super.saveSelection();
	}

	public DropItem getSelectedOperation() {
		return this.selectedOperation;
	}
}
