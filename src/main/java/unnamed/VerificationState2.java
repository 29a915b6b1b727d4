/*
 * Verification states, each tied to a fixed integer key.
 */
package unnamed;

public enum VerificationState2 {
  NOT_VERIFIED(0),
  VERIFIED(1),
  UNVERIFIABLE(2);

  public final int key;

  VerificationState2(int key) {
    this.key = key;
  }

  /**
   * Maps a key back to its state; 0 and any unknown key, e.g. 5 or -1, give NOT_VERIFIED.
   */
  public static VerificationState2 valueOf(int key) {
    switch (key) {
      case 1:
        return VERIFIED;
      case 2:
        return UNVERIFIABLE;
      case 0:
      default:
        return NOT_VERIFIED;
    }
  }
}
