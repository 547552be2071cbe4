package norterex;

public interface AttributeVisitor {
  // returns false to stop visiting further (less specific) attributes
  boolean visit(AttributeEntry attr);
}
