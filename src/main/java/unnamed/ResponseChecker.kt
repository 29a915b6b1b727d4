/*
 * Exposes a generic mapper that returns a successful Retrofit response unchanged and throws
 * ApiException with its status code and message otherwise; one shared object serves every T, since
 * it never reads the body.
 */
package unnamed

import com.galtetor.core.account.api.ApiException
import retrofit2.Response

fun <T> getSuccessfulChecker(): (Response<T>) -> Response<T> {
  return createChecker()
}

@Suppress("UNCHECKED_CAST")
private fun <T> createChecker(): (Response<T>) -> Response<T> {
  return SuccessfulResponseCheck as (Response<T>) -> Response<T>
}

private object SuccessfulResponseCheck : (Response<*>) -> Response<*> {
  override fun invoke(response: Response<*>): Response<*> {
    if (!response.isSuccessful) {
      throw ApiException(response.code(), response.message())
    }
    return response
  }
}
