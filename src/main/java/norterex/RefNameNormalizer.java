package norterex;

/**
 * An {@link ObjectFilter} that maps refs of the initial Subversion layout to the nested layout by stripping
 * the leading 'trunk' directory or the directories up to and including a 'branches' or 'tags' directory.
 */
class RefNameNormalizer implements ObjectFilter {

  @Override
  public FilterTarget apply(String ref, FilterTarget target) {
    RemoteRef remote = target.getRemote();
    if (!SvnLayout.INITIAL.equals(target.getLayout())) {
      return target;
    }
    String path = remote.toString();
    String head = PathUtil.head(path);
    if (SvnPaths.isTrunk(head)) {
      return new FilterTarget(
        RemoteRef.of(RemoteLocation.fromString(PathUtil.tail(path))),
        SvnLayout.NESTED_SVN,
        remote.getRevision()
      );
    }
    else {
      String remaining = PathUtil.tail(path);
      head = PathUtil.head(remaining);
      if (SvnPaths.isBranch(head) || SvnPaths.isTag(head)) {
        return new FilterTarget(
          RemoteRef.of(RemoteLocation.fromString(PathUtil.tail(remaining))),
          SvnLayout.NESTED_SVN,
          remote.getRevision()
        );
      }
    }
    return target;
  }

}
