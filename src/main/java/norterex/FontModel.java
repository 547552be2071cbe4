package norterex;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A font setting: name and size; unset parts are taken from the system font. */
public final class FontModel {
	@Nullable
	private String name;
	private int size;

	@NotNull
	public static Set<String> getFontNames(@NotNull Display display) {
		final Set<String> names = new TreeSet<>();
		for (FontData data : display.getFontList(null, true)) {
			names.add(data.getName());
		}
		return names;
	}

	/** Fills the unset name and size from the system font of display. */
	public void resolve(@NotNull Display display) {
		final FontData systemFont = display.getSystemFont().getFontData()[0];
		if (name == null || name.isEmpty()) {
			name = systemFont.getName();
		}
		if (size <= 0) {
			size = systemFont.getHeight();
		}
	}

	@Nullable
	public String getName() {
		return name;
	}

	public void setName(@Nullable String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/** A new font of this setting; the caller disposes it. */
	@NotNull
	public Font createFont(@NotNull Display display) {
		resolve(display);
		return new Font(display, name, size, SWT.NORMAL);
	}
}
