package unnamed;

/**
 * Login status of the local account, kept in the local account record by its code.
 */
public enum AccountStatus {
  /** Fresh install; no account was ever set up. */
  INITIAL(0),
  /** Used without an account: the vault lives only on this device. */
  LOCAL(1),
  /** Signed in and verified with the account servers. */
  VERIFIED(2),
  /** Signed in, but the servers asked for an access code before the account can be used. */
  LOCKED(3),
  /** The session was dropped by the servers; the user must log in again. */
  RELOGIN(4);

  private final int code;

  AccountStatus(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Absent for a code that no status has.
   */
  public static Optional<AccountStatus> fromCode(int code) {
    for (AccountStatus status : values()) {
      if (status.code == code) {
        return Optional.of(status);
      }
    }
    return Optional.absent();
  }
}
