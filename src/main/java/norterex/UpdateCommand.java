/*
 * Runs the Mercurial update command with flags chosen by the update mode.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UpdateCommand extends HgOperation
{
  public UpdateCommand ( Location repository, HgExecutable executable, File workingDir )
  {
    super ( repository, executable, workingDir );
  }


  public void run ( @NotNull UpdateMode mode, @NotNull IdProvider rev,
    @NotNull OutputHandler outputs, @NotNull FailureHandler callbacks,
    @NotNull CancellationChecker monitor )
  {
    // Arguments are --verbose, then the mode's flags, then the target id. For example, CLEAN to
    // "default" gives --verbose --clean default, and PRESERVE_LOCAL_CHANGES sets the merge tool to
    // internal:local through --config.
    List<String> args = new ArrayList<String>();
    args.add ( "--verbose" );

    if ( mode == UpdateMode.CLEAN ) {
      args.add ( "--clean" );
    }
    else if ( mode == UpdateMode.CHECK ) {
      args.add ( "--check" );
    }
    else if ( mode == UpdateMode.MERGE_WITH_LOCAL_CHANGES ) {
      args.add ( "--config" );
      args.add ( "ui.merge=internal:merge" );
    }
    else if ( mode == UpdateMode.PRESERVE_LOCAL_CHANGES ) {
      args.add ( "--config" );
      args.add ( "ui.merge=internal:local" );
    }
    else {
      // Any other mode, including null, throws GraphException before anything runs.
      throw new GraphException ();
    }

    args.add ( rev.getId() );

    runCommand ( "update", args, outputs, monitor );
  }
}
