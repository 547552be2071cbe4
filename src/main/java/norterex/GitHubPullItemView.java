package norterex;

import com.miratra.common.gui.ViewControl;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An item of the pull request view; it writes its line, its child lines and its details into a styled text. */
public interface GitHubPullItemView {
  void perform(@NotNull StyledTextBuilder sb, @NotNull RenderContext diffContext);

  @Nullable
  ViewControl getControl();

  void addChild(GitHubPullItemView child, int depth, @NotNull StyledTextBuilder sb, @NotNull RenderContext diffContext);

  void addNode(@NotNull StyledTextBuilder sb, @NotNull RenderContext diffContext);
}
