package norterex;

import java.util.ArrayList;
import java.util.List;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Passes the selected commits of a history walk to a visitor as they come and keeps them; when the walk is through,
 * hands them to the ordered visitor, oldest first.
 */
final class OrderedChangeSink implements Predicate {
  @NotNull
  private final Selector selector;
  @NotNull
  private final Visitor orderedVisitor;
  @NotNull
  private final Predicate visitor;
  private final List<ChangeSet> selected = new ArrayList<>();

  OrderedChangeSink(@NotNull Selector selector, @NotNull Visitor orderedVisitor, @NotNull Predicate visitor) {
    this.selector = selector;
    this.orderedVisitor = orderedVisitor;
    this.visitor = visitor;
  }

  @Override
  @SneakyThrows
  public boolean test(@NotNull ChangeSet commit) {
    return selector.select(commit, this::accept);
  }

  private boolean accept(@NotNull ChangeSet commit) {
    selected.add(commit);
    return visitor.test(commit);
  }

  public void finish() throws AppException {
    for (int i = selected.size() - 1; i >= 0; i--) {
      orderedVisitor.visit(selected.get(i));
    }
    selected.clear();
  }
}
