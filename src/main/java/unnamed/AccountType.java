/*
 * Maps account entry kinds to the numeric ids stored under key 4 of each entry. of() searches the
 * values linearly and returns absent for an unmatched id, and toString appends the id, as in EMAIL
 * (5).
 */
package unnamed;

public enum AccountType {
  ACCOUNT(1L),
  TRIAL(2L),
  INVITATION(3L),
  INVITED(4L),
  EMAIL(5L),
  DEVICE(6L),
  SETTINGS(20L),
  LOCAL_ACCOUNT(98L),
  UNKNOWN(99L),
  ;

  private final long typeId;

  AccountType(long type) {
    this.typeId = type;
  }

  public long getType() {
    return typeId;
  }

  @Override public String toString() {
    return super.toString() + " (" + typeId + ")";
  }

  public static Optional<AccountType> of(long type) {
    for (AccountType accountType : values()) {
      if (accountType.getType() == type) {
        return Optional.of(accountType);
      }
    }
    return Optional.absent();
  }
}
