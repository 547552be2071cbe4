package norterex;

public interface ItemNode extends ExtendedItemSource {

   RepositoryFile2 getFile();
}
