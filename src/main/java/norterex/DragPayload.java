/*
 * Immutable value holding the items to drag and an optional drag image with its offsets.
 * DragController reads the items and, only when the image is non-null, the image and offsets into
 * the drag event.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class DragPayload {

	/**
	 * Shared payload with no items and no image; DragController refuses a drag whose payload has
	 * no items.
	 */
	public static final DragPayload EMPTY = new DragPayload( Collections.emptyList(), null, 0, 0 );

	private final Image image;
	private final int offsetX;
	private final int offsetY;
	private final List<?> items;

	@NotNull
	public static DragPayload of( @NotNull List<?> items ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		return new DragPayload( items, null, 0, 0 );
	}

	public DragPayload( @NotNull List<?> items, Image image, int offsetX, int offsetY ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		this.image = image;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		// Copies the list, so later changes to the caller's list do not change the payload;
		// getItems returns this copy itself.
		this.items = new ArrayList<Object>( items );
	}

	public Image getImage() {
		return image;
	}

	@NotNull
	public List<?> getItems() {
		List<?> items = this.items;
		if ( items == null )
			throw new IllegalStateException( "@NotNull method must not return null" );
		return items;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}
}
