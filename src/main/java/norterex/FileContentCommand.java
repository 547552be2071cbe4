/*
 * Answers whether a file is known at a given revision and streams a file's content at that
 * revision, both under the session lock. A TypedObjectId either names a changeset, which is first
 * resolved to the file's own revision through the session, or names a file revision directly,
 * which is converted to a node id. Content goes through the library's cat command with the
 * caller's monitor as its cancel hook. Library failures are turned into application exceptions.
 */
package norterex;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCatCommand;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgInvalidRevisionException;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.CancelledException;

public class FileContentCommand extends SessionCommand {
   /**
    * Takes no lock itself; isKnown calls it while holding the session lock. A null file revision
    * means the path does not exist in that changeset, and an invalid revision becomes
    * AppException.
    */
   public static boolean isKnownAt ( FilePath path, ObjectId2 at, AppConstants session ) throws AppException {
      try {
         return session.getFileRevision ( session.resolveRevision ( at ), path ) != null;
      }
      catch ( HgInvalidRevisionException e ) {
         throw new AppException ( e );
      }
      catch ( HgRuntimeException e ) {
         throw HgExceptionConverter.wrap ( e );
      }
   }

   public FileContentCommand ( @NotNull AppConstants session ) {
      super ( session );
   }

   @SneakyThrows
   public boolean isKnown ( FilePath path, TypedObjectId at ) {
      AppConstants session = getSession();
      session.lock();
      try {
         // A changeset id is looked up as a path inside that changeset; any other id is checked
         // against the file's own history.
         if ( at.getType().isChangeset() ) {
            return isKnownAt ( path, at.getObjectId(), session );
         }
         else {
            HgDataFile node = session.getRepository().getFileNode ( AppConstants.toPath ( path, false ) );
            try {
               return node.isKnown ( NodeIds.toNodeid ( at.getObjectId() ) );
            }
            catch ( HgRuntimeException e ) {
               throw HgExceptionConverter.wrap ( e );
            }
         }
      }
      finally {
         session.unlock();
      }
   }


   @SneakyThrows
   public void writeContent ( TypedObjectId at, FilePath path, OutputStream out, final CancellationChecker monitor ) {
      AppConstants session = getSession();
      session.lock();

      try {
         final HgRepository repo = session.getRepository();

         HgCatCommand cat = new HgCatCommand ( repo );
         cat.file ( AppConstants.toPath ( path, false ) );
         if ( at.getType().isChangeset() ) {
            Nodeid nodeid = session.getFileRevision ( session.resolveRevision ( at.getObjectId() ), path );
            // A changeset without the path is reported as AppException instead of running cat with
            // no revision.
            if ( nodeid == null ) {
               throw new AppException ( path + " not found at " + at.getObjectId() );
            }
            cat.revision ( nodeid );
         }
         else {
            cat.revision ( NodeIds.toNodeid ( at.getObjectId() ) );
         }
         final byte[] nullLine = new byte[1024];

         // Cancellation raised by the monitor during execute surfaces as CancelledException and is
         // rethrown below as CancelledException2.
         cat.set ( new CancelCheck ( this, monitor ) );
         cat.execute ( new OutputStreamChannel ( this, out, nullLine ) );
      }
      catch ( HgException e ) {
         throw new AppException ( e );
      }
      catch ( HgRuntimeException e ) {
         throw HgExceptionConverter.wrap ( e );
      }
      catch ( CancelledException e ) {
         throw new CancelledException2 ( e );
      }
      catch ( CancelledWrapperException e ) {
         throw new CancelledException2 ( e );
      }
      finally {
         session.unlock();
      }
   }
}
