/*
 * Orders repositories by the absolute path of their directory, which serves as the string key for
 * StringKeyComparator.
 */
package norterex;

class RepositoryPathComparator extends StringKeyComparator {
    final RepositoryPool pool;

    RepositoryPathComparator(RepositoryPool pool) {
        this.pool = pool;
    }

    @Override
    protected String getKey(Object elementObject) {
        return this.getPath((Repository3)elementObject);
    }

    protected String getPath(Repository3 repository) {
        return repository.getDirectory().getAbsolutePath();
    }

}
