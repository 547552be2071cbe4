/*
 * Submodule states, each tied to one marker character; SWITCHED, NO_HEAD and URL_MISMATCH all
 * share '+'.
 */
package norterex;

public enum SubmoduleStatus {

  NOT_INITIALIZED('-'),

  OK(' '),

  SWITCHED('+'),

  NO_HEAD('+'),

  URL_MISMATCH('+'),

  UNKNOWN('?');

  // one-character status marker
  private final char symbol;

  private SubmoduleStatus(char symbol) {
    this.symbol = symbol;
  }

}
