/*
 * Compares a file item's node with the working tree, using HEAD or the index as the other side
 * depending on the panel's mode selector.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ChangeListener4 implements FileListener {

	final ComparePanel panel;

	ChangeListener4(ComparePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItem(@NotNull FileItem fileItem) {
		Assertions.isTrue(!fileItem.isDirectory());
		panel.compareHandler.compare(fileItem.getNode(), panel.modeSelector.getSelected() == ComparePanel.HEAD_MODE ? CompareMode.WORKING_TREE_VS_HEAD : CompareMode.WORKING_TREE_VS_INDEX);
	}
}
