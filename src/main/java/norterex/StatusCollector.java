/*
 * SubmoduleProcessor that StatusCache.scan registers to fill its shared map with one StatusRecord
 * for each accepted repository handle.
 */
package norterex;

import java.util.Map;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StatusCollector implements SubmoduleProcessor
{
   final IndexCache index;
   final Map states;

   StatusCollector( final IndexCache index,
                    final Map states ) {
      this.index = index;
      this.states = states;
   }

   @SneakyThrows
   public void process( @NotNull final SubmoduleInfo status,
                        @NotNull final RepositoryHandle handle,
                        @Nullable final RemoteLocation location ) {
      final boolean nested;

      // Repositories with no remote location are not recorded.
      if( location == null ) {
         return;
      }
      // Dirty repositories are skipped as well.
      if( status.isDirty() ) {
         return;
      }
      nested = FilePath.isNested( handle.getRelativePath() );
      if( nested ) {
         final FilePath path;

         path = FilePath.of( handle.getRelativePath() );
         try {
            // A nested path that already has entries in the index is skipped.
            if( index.getEntries( path ).length > 0 ) {
               return;
            }
         }
         catch( final AppException e ) {
            // Rethrown as UnexpectedIoException, which StatusCache.scan catches and translates.
            throw UnexpectedIoException.wrap( e );
         }
      }
      // A later record for an equal handle replaces the earlier one.
      states.put( handle, new StatusRecord( status, RepoInfo.create( location, handle.getLocalName() ) ) );
   }
}
