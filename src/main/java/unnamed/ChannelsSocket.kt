/*
 * Opens a signed websocket to the channels server and turns each binary frame into a manifest or
 * log sync. connect copies the given client, adds a SigningInterceptor and a 15-second read
 * timeout, and attaches a listener that logs lifecycle events and text frames. Binary frames go
 * through decodeMessage, which reads a MessagePack array of a type and an optional string, and
 * then to handleMessage. handleMessage syncs user logs directly and starts manifest loads on the
 * io scheduler; loads for media manifests only run for flavors that allow them.
 */
package unnamed

import com.crashlytics.android.Crashlytics
import com.galtetor.core.manifests.account.AccountManifest
import com.galtetor.core.manifests.storage.media.MediaManifest
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.msgpack.core.MessagePack
import rx.schedulers.Schedulers.io
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException

/**
 * The channels socket. An authenticated websocket that the client
 * opens in order to receive realtime channel messages from the servers.
 */
object ChannelsSocket {
  /** System property that overrides the channels websocket URL. */
  const val WEBSOCKET_URL_PROPERTY = "vault.channels.url"
  /**
   * The system property is read again on each access, so a value set after startup changes the URL
   * for later connect calls.
   */
  val WEBSOCKET_URL: String
    get() = System.getProperty(WEBSOCKET_URL_PROPERTY, "wss://accounts-ws.vaultapp.example/rtchannel/")

  /**
   * Only these message types carry a second array element, a string used as the manifest id; for
   * every other type the second element is never read.
   */
  private val TYPES_WITH_DATA = setOf(ChannelTypes.SHARED_MANIFEST_UPDATED, ChannelTypes.SHARED_MANIFEST_SYNC_REQUESTED)

  /**
   * Opens a connection to the channels websocket.
   */
  fun connect(signer: RequestSigner,
              authToken: String,
              httpClient: OkHttpClient,
              manifestRepo: ManifestRepository,
              accountManifest: UserLogStore): WebSocket =
      httpClient
          .newBuilder()
          .addInterceptor(SigningInterceptor(signer, authToken))
          .readTimeout(15, TimeUnit.SECONDS)
          .build()
          .newWebSocket(Request.Builder().url(WEBSOCKET_URL).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = Logger.w("%s", LazyString { "Opened websocket connection" })
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
              // Unknown host and SSL errors are neither logged nor reported
              if (t is UnknownHostException || t is SSLException) {
                return
              }

              Logger.w(t, "%s", LazyString { "Error in channels websocket connection" })
              Crashlytics.logException(t)
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String?) = Logger.i("%s", LazyString { "Websocket closing gracefully: code=$code, reason=$reason" })
            override fun onMessage(webSocket: WebSocket, text: String) = Logger.d("%s", LazyString { "Received unexpected text message on channels websocket: $text" })
            // Decoding and dispatch run on the websocket listener callback, so handleMessage must
            // not block for long.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) = handleMessage(accountManifest, manifestRepo, decodeMessage(bytes.toByteArray()))
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String?) = Logger.i("%s", LazyString { "Websocket closed: code=$code, reason=$reason" })
          })

  /**
   * The frame must unpack to an array whose first element is an integer type; e.g. [type, "abc"]
   * with a type in TYPES_WITH_DATA gives ChannelsMessage(type, "abc"), and any extra elements for
   * other types are ignored.
   */
  private fun decodeMessage(messageBytes: ByteArray): ChannelsMessage =
      MessagePack.newDefaultUnpacker(messageBytes).unpackValue().asArrayValue().list().let {
        val type = it[0].asIntegerValue().toLong()
        if (TYPES_WITH_DATA.contains(type)) ChannelsMessage(type, it[1].asStringValue().asString()) else ChannelsMessage(type)
      }

  private fun handleMessage(accountManifest: UserLogStore, manifestRepo: ManifestRepository, message: ChannelsMessage) {
    when (message.type) {
      // The user-log sync runs directly on the listener callback thread, unlike the manifest loads
      // below.
      ChannelTypes.FLUSH_USER_LOGS -> accountManifest.sync()
      // Manifest loads are subscribed on the io scheduler so the socket callback returns at once;
      // load errors are logged and never reported.
      ChannelTypes.ACCOUNT_MANIFEST_UPDATED -> manifestRepo
          .getAccountManifestSingle()
          .subscribeOn(io())
          .subscribe(AccountManifest::sync, { Logger.w(it, "%s", LazyString { "Error loading account manifest" }) })
      // Update and sync-request messages for the primary manifest trigger the same load; for
      // flavors without static manifests the message is dropped without logging.
      ChannelTypes.PRIMARY_MANIFEST_UPDATED,
      ChannelTypes.PRIMARY_MANIFEST_SYNC_REQUESTED -> if (flavor.hasStaticManifests()) {
        manifestRepo
            .loadManifest(ManifestType.PRIMARY)
            .subscribeOn(io())
            .subscribe(MediaManifest::sync, { Logger.w(it, "%s", LazyString { "Error loading primary manifest" }) })
      }
      ChannelTypes.FAKE_MANIFEST_UPDATED -> if (flavor.hasStaticManifests()) {
            manifestRepo
                .loadManifest(ManifestType.FAKE)
                .subscribeOn(io())
                .subscribe(MediaManifest::sync, { Logger.w(it, "%s", LazyString { "Error loading fake manifest" }) })
          }
      // Shared manifests load for the family vault edition or any flavor with shared albums, using
      // the id carried in the message data.
      ChannelTypes.SHARED_MANIFEST_UPDATED,
      ChannelTypes.SHARED_MANIFEST_SYNC_REQUESTED -> if (flavor == AppEdition.FAMILY_VAULT || flavor.hasSharedAlbums()) {
            if (message.data != null) {
              manifestRepo
                  .manifestById(message.data)
                  .subscribeOn(io())
                  .subscribe(MediaManifest::sync, { Logger.w(it, "%s", LazyString { "Error loading shared manifest" }) })
            } else {
          Logger.w("%s", LazyString { "Received channels message type ${message.type} with null data" })
            }
          }
      else ->
          Logger.w("%s", LazyString { "Unknown channels message type ${message.type}" })
    }
  }
}
