package norterex;

// What a repository can do beyond the basics.
enum Capability {
  SHELVES
}
