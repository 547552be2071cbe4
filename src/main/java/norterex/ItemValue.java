package norterex;

import org.jetbrains.annotations.Nullable;

/** What a row of the project manager's tree shows: a project, a label, or the sorted area where new projects go. */
public final class ItemValue {
  @Nullable
  private final ProjectRecord projectRecord;
  @Nullable
  private final LabelRecord labelRecord;
  @Nullable
  private final ProjectCollection sortedArea;

  public ItemValue(@Nullable ProjectRecord projectRecord, @Nullable LabelRecord labelRecord, @Nullable ProjectCollection sortedArea) {
    this.projectRecord = projectRecord;
    this.labelRecord = labelRecord;
    this.sortedArea = sortedArea;
  }

  @Nullable
  public ProjectRecord getProjectRecord() {
    return projectRecord;
  }

  @Nullable
  public LabelRecord getLabelRecord() {
    return labelRecord;
  }

  @Nullable
  public ProjectCollection getSortedArea() {
    return sortedArea;
  }
}
