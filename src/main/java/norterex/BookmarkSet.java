/*
 * Snapshot of a Mercurial repository's bookmarks, built once by load and only read afterwards.
 * load walks every bookmark name through HgBookmarks and turns each one that has a revision into a
 * Bookmark. It notes which one is active by comparing names, and it treats the active one as
 * current only when it points at the first working-copy parent.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBookmarks;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.Pair;

public class BookmarkSet
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.hg.bookmark");

  private final List bookmarks;
  private final Bookmark active;
  private final Bookmark current;

  @SneakyThrows
  public static BookmarkSet load(HgRepository repository)
  {
    try {
      HgBookmarks bookmarks = repository.getBookmarks();
      String activeName = bookmarks.getActiveBookmarkName();
      Bookmark active = null;
      List result = new ArrayList();
      for (Object nameObject : bookmarks.getAllBookmarks()) {
        String name = (String)nameObject;
        Nodeid node = bookmarks.getRevision(name);
        // A bookmark whose revision lookup yields null is logged and left out of the set, so it
        // can be neither active nor current.
        if (node == null) {
          LOG.warn("Ignoring bookmark '" + name + "' without revision.");
        }
        else
        {
          ObjectId2 object = (ObjectId2)Assertions.assertNotNull(NodeIds.fromNodeid(node));
          RefName3 refName = new RefName3(name);
          Bookmark bookmark = new Bookmark(refName, object);
          result.add(bookmark);
          if (Objects.equal(name, activeName)) {
            active = bookmark;
          }
        }
      }
      Pair p = repository.getWorkingCopyParents();
      // Example: the active bookmark is on node X. If the first working-copy parent is also X,
      // current is that bookmark; otherwise current is null, even though active stays set.
      Bookmark current = (active != null) && (Objects.equal(active.getNode(), NodeIds.fromNodeid((Nodeid)p.first()))) ? active : null;

      return new BookmarkSet(result, active, current);
    } catch (HgRuntimeException e) {
      throw HgExceptionConverter.wrap(e);
    }
  }

  private BookmarkSet(@NotNull List bookmarks, @Nullable Bookmark active, @Nullable Bookmark current) {
    if (bookmarks == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.bookmarks = bookmarks;
    this.active = active;
    this.current = current;
  }

  @NotNull
  public List getBookmarks()
  {
    // Each call wraps the stored list in a new read-only view.
    List value = Collections.unmodifiableList(bookmarks);
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return value;
  }

  @Nullable
  public Bookmark getActive() {
    return active;
  }

  @Nullable
  public RefName3 getActiveName() {
    return active != null ? active.getName() : null;
  }

  @Nullable
  public Bookmark getCurrent() {
    return current;
  }

  @Nullable
  public RefName3 getCurrentName() {
    return current != null ? current.getName() : null;
  }
}
