package norterex;

/** A view that runs commands for the window it belongs to. */
public interface ViewContext2 {
  OwnerWindow getContext();

  BranchDelegate getHistoryModel();
}
