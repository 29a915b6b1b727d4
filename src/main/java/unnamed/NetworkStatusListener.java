/*
 * Consumer bound to one NetworkAwareSyncManifest that forwards each network status to its
 * onNetworkStatusChanged; the constructor of that class subscribes this listener.
 */
package unnamed;

final class NetworkStatusListener implements Consumer {
  private final NetworkAwareSyncManifest owner;

  private NetworkStatusListener(NetworkAwareSyncManifest owner) {
    this.owner = owner;
  }

  public static Consumer of(NetworkAwareSyncManifest owner) {
    return new NetworkStatusListener(owner);
  }

  @Override
  public void call(Object o) {
    owner.onNetworkStatusChanged((NetworkStatusMonitor.Status) o);
  }
}
