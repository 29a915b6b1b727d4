/*
 * Raw-typed singleton Rx mapping that passes successful Retrofit responses through unchanged and
 * otherwise throws an ApiException with the HTTP code and message, turning failed calls into
 * stream errors.
 */
package unnamed;

import com.galtetor.core.account.api.ApiException;

import retrofit2.Response;
import rx.functions.Func1;

final class ResponseChecker implements Func1<Response<?>, Response<?>> {
  private static final ResponseChecker instance = new ResponseChecker();

  private ResponseChecker() {}

  public static Func1 getInstance() {
    return instance;
  }

  @Override public Response<?> call(Response<?> response) {
    if (!response.isSuccessful()) {
      throw new ApiException(response.code(), response.message());
    }
    return response;
  }
}
