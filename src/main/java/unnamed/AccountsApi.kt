package unnamed

import com.google.gson.annotations.SerializedName
import com.galtetor.app.App
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import rx.Observable
import java.io.File

/**
 * Creates an API for the accounts endpoints.
 *
 * @param client        HTTP client the signing interceptor is added to
 * @param signer        [RequestSigner] used to sign the account requests
 * @param authToken     auth token used to identify this account
 */
open class AccountsApi(
    client: OkHttpClient = App.getHttpConfig().client,
    signer: RequestSigner = SessionManager.getInstance().signer,
    authToken: String = SessionManager.getInstance().accountStore.getOrCreateLocalAccount().authToken) {

  data class AddRecordRequestBody(@SerializedName("links") val links: List<String>)

  /**
   * Every request through this client passes through SigningInterceptor with the auth token. The
   * scalars converter is registered before Gson because Retrofit uses the first converter that
   * accepts a type, so addRecord's String response is read as raw text.
   */
  private val endpoints = Retrofit.Builder()
      .baseUrl(System.getProperty("vault.accounts.url", "https://accounts.vaultapp.example"))
      .client(
          client.newBuilder()
              .addInterceptor(SigningInterceptor(signer, authToken))
              .build())
      .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .build()
      .create(Endpoints::class.java)

  open fun addRecord(request: AddRecordRequestBody): Observable<Response<String>> {
    return endpoints.addRecord(request)
  }

  open fun uploadFile(file: File, path: String): Observable<Response<Void>> {
    // The content type is derived from the file name, not from the file contents.
    val body = RequestBody.create(MediaType.parse(MimeTypes.fromFileName(file.name)), file)
    return endpoints.uploadFile(path, body)
  }
}
