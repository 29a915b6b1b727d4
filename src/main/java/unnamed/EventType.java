/*
 * Lists sync event kinds, each with the integer code stored in sync_event.type.
 */
package unnamed;

public enum EventType {
  ACK(0),
  CHANGESET(1),
  ADD(2),
  UPDATE(3),
  DELETE(4),
  LOCAL(5);

  public final int code;

  EventType(int code) {
    this.code = code;
  }

  /**
   * Linear scan over values(): of(4) returns DELETE, and an unknown code throws
   * IllegalArgumentException.
   */
  public static EventType of(int code) {
    final EventType[] eventTypes = values();
    for (EventType e : eventTypes) {
      if (e.code == code) {
        return e;
      }
    }
    throw new IllegalArgumentException("Invalid EventType code: " + code);
  }
}
