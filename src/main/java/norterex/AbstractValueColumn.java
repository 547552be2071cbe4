package norterex;

import com.miratra.richtext.gui.ColorRef;
import java.util.Date;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A date column over values of one type, with a style per value. */
abstract class AbstractValueColumn<T> extends AbstractDateColumn {

	protected AbstractValueColumn(@NotNull String name, @NotNull DateFormatter formatter) {
		super(name, formatter);
	}

	@Nullable
	protected abstract Date getDate(@NotNull T value);

	@NotNull
	protected ColorRef getStyle(@NotNull T value) {
		return ColorRef.NONE;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Date getDateValue(Object item) {
		return getDate((T) item);
	}
}
