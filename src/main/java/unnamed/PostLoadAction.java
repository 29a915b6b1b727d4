package unnamed;

import com.galtetor.core.manifests.account.AccountManifest;

/**
 * A {@link Consumer} that runs the post-load actions of {@link AccountManifest} on an {@link AccountRecord}.
 */
public final class PostLoadAction implements Consumer {
  /**
   * Fixed at creation and handed to every call together with the record.
   */
  private final LocalAccount localAccount;

  private PostLoadAction(LocalAccount localAccount) {
    this.localAccount = localAccount;
  }

  public static Consumer of(LocalAccount localAccount) {
    return new PostLoadAction(localAccount);
  }

  @Override
  public void call(Object accountRecordAsObject) {
    // The argument must be an AccountRecord, or the cast throws ClassCastException.
    AccountManifest._lambda$performPostLoadActions$2(localAccount, (AccountRecord) accountRecordAsObject);
  }
}
