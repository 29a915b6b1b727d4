/*
 * Success callback of a sync upload. It pairs the time the request was sent with the Response it
 * receives and passes both to ManifestSyncClient.handleSyncResponse, which hands the time on to
 * storeServerTimes.
 */
package unnamed;

import retrofit2.Response;

final class ResponseCallback implements Consumer {
  private final ManifestSyncClient client;
  private final long requestTime;

  private ResponseCallback(ManifestSyncClient client, long requestTime) {
    this.client = client;
    this.requestTime = requestTime;
  }

  public static Consumer create(ManifestSyncClient client, long requestTime) {
    return new ResponseCallback(client, requestTime);
  }

  @Override public void call(Object object) {
    client.handleSyncResponse(requestTime, (Response) object);
  }
}
