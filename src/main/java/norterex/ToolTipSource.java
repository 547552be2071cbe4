package norterex;

/** Something that offers the text of its tool tip. */
public interface ToolTipSource {
  String getLabel();
}
