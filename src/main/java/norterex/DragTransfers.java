/*
 * Registers one custom transfer type for drags between the program's own tables. Only a
 * placeholder byte goes to the native side, and a drop reads the dragged items back from
 * DragContext. The items must therefore be stored there before the drag starts.
 */
package norterex;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.jetbrains.annotations.NotNull;

// Transfer of a drag between tables of the program; the items travel in DragContext.
final class DragTransfers extends ByteArrayTransfer {

  private static final String TYPE_NAME = "norterex-local-items";
  private static final int TYPE_ID = registerType(TYPE_NAME);
  private static final DragTransfers INSTANCE = new DragTransfers();

  private DragTransfers() {
  }

  @NotNull
  static DragTransfers getInstance() {
    return INSTANCE;
  }

  @Override
  protected int[] getTypeIds() {
    return new int[]{TYPE_ID};
  }

  @Override
  protected String[] getTypeNames() {
    return new String[]{TYPE_NAME};
  }

  @Override
  protected void javaToNative(Object object, TransferData transferData) {
    super.javaToNative(new byte[]{0}, transferData);
  }

  @Override
  protected Object nativeToJava(TransferData transferData) {
    return DragContext.get();
  }
}
