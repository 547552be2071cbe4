/*
 * Fills caller-supplied lists with the repository's branches and active tags while holding the
 * session lock. One revision map over the changelog turns node ids into local revision numbers for
 * both lists: a branch records its highest head revision, and a tag records the revision its
 * target resolves to. Library errors are converted into the application's exceptions, and the lock
 * is released on every path.
 */
package norterex;

import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRevisionMap;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgTags;

public class BranchTagLister extends SessionCommand
{
  private static final Logger2 LOG = LoggerFactory.getLogger ( "norterex.hg.core" );

  public BranchTagLister ( AppConstants session )
  {
    super ( session );
  }


  @SneakyThrows
  public void listBranchesAndTags ( List branches, List tags )
  {
    AppConstants session = getSession();
    session.lock();

    try {
      final HgRepository repo = session.getRepository();

      HgRevisionMap index = new HgRevisionMap ( repo.getChangelog() ).init();

      {
        List<HgBranches.BranchInfo> branchInfos = AppConstants.getBranches ( repo ).getAllBranches();

        for ( HgBranches.BranchInfo branchInfo : branchInfos ) {
          // Starting at -1 means a branch with no heads is recorded as -1; otherwise the highest
          // head wins, e.g. heads at 5 and 12 give 12.
          int revision = -1;
          for ( Nodeid head : branchInfo.getHeads() ) {
            revision = Math.max ( revision, index.revisionIndex ( head ) );
          }
          branches.add ( new RevisionEntry ( new RefName3 ( branchInfo.getName() ), branchInfo.isClosed(), revision ) );
        }
      }


      {
        HgTags hgTags = repo.getTags();
        Map<String, HgTags.TagInfo> tagsInfos = hgTags.getActiveTags();

        for ( String t : tagsInfos.keySet() ) {
          HgTags.TagInfo tagInfo = tagsInfos.get ( t );
          Nodeid revision = tagInfo.revision();
          // Tags that point at a missing or null revision are dropped without a warning.
          if ( revision == null || revision.isNull() ) {
            continue;
          }

          int rev = index.revisionIndex ( revision );
          // MIN_VALUE here means the node is not in the changelog, so the tag is logged and left
          // out of the list.
          if ( rev == Integer.MIN_VALUE ) {
            LOG.warn ( "Can't find revision for tag " + tagInfo.name() + " which refers to commit " + revision );
          }
          else {
            tags.add ( new TagEntry ( new RefName3 ( t ), tagInfo.isLocal(), rev ) );
          }
        }
      }
    }
    catch ( HgRuntimeException e ) {
      throw HgExceptionConverter.wrap ( e );
    }
    finally {
      session.unlock();
    }
  }
}
