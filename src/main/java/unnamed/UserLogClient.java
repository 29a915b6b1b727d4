/*
 * Sync manager for the AccountEntry records of a UserLogStore. The public constructor reads the
 * base URL from the vault.accounts.url system property, falls back to a default when it is unset,
 * and appends userlog/.
 */
package unnamed;

public class UserLogClient extends ManifestSyncManager<AccountEntry> {
  public UserLogClient(UserLogStore manifest, final String deviceId, RequestSigner requestSigner) {
    this(manifest, System.getProperty("vault.accounts.url", "https://accounts.example/") + "userlog/", deviceId, requestSigner);
  }

  protected UserLogClient(UserLogStore manifest, String rootPath, final String deviceId,
      RequestSigner requestSigner) {
    super(manifest, rootPath, deviceId, requestSigner);
  }
}
