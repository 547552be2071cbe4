package norterex;

import java.util.Collection;

public interface CommandResultHandler extends CommandCallback {
  void onFileResult(FilePath target, FileState data, boolean exists);

  void onCollectionResult(Collection results, FileState data, boolean exists);
}
