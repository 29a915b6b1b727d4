package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import rx.Observable;

public class ZendeskClient {
    private final ZendeskApi api;

    public ZendeskClient(HttpConfig http,
                         RequestSigner signer,
                         String host) {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vault.accounts.url", "https://accounts.vendor.example"))
                .client(http.newBuilder().addInterceptor(new SigningInterceptor(signer, host)).build())
                .addConverterFactory(GsonConverterFactory.create(JsonSupport.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ZendeskApi.class);
    }

    public Observable<Response<Void>> createTicket(TicketRequest request) {
        return api.createTicket(request);
    }

    interface ZendeskApi {
        @Headers("Content-Type: application/json")
        @POST("/zendesk/api/v2/tickets.json")
        Observable<Response<Void>> createTicket(@Body TicketRequest request);
    }

    public static class TicketRequest {
        @SerializedName(value = "ticket")
        Map<String, Object> ticket = new HashMap<>(4);

        private TicketRequest() {}

        public static class TicketBuilder {
            /**
             * transient keeps the builder's fields out of Gson output. Subject and body start with
             * placeholder text.
             */
            transient String subject = "<No subject>";
            transient Map<String, String> comment = new HashMap<>();
            transient Map<String, String> requester = new HashMap<>();
            transient List<String> tags = new ArrayList<>();

            public TicketBuilder(String email) {
                if (TextUtils.isEmpty(email))
                    throw new IllegalArgumentException("Empty email address");

                requester.put("email", email);
                // The email is used as the name too.
                requester.put("name", email);
                comment.put("body", "<empty>");
            }

            public TicketBuilder setSubject(String subject) {
                this.subject = subject;
                return this;
            }

            public TicketBuilder setBody(String body) {
                comment.put("body", body);
                return this;
            }

            public TicketBuilder addNamedTag(String key, String value) {
                // For example, addNamedTag("os", "9") adds "os:9".
                return addTag(key + ":" + value);
            }

            public TicketBuilder addTag(String tag) {
                // Null or empty tags are skipped.
                if (!TextUtils.isEmpty(tag)) {
                    tags.add(tag);
                }

                return this;
            }

            public TicketRequest build() {
                // The builder's maps and tag list go into the request as they are, not copied, so
                // later builder changes show in built requests.
                final TicketRequest request = new TicketRequest();
                request.ticket.put("subject", subject);
                request.ticket.put("comment", comment);
                request.ticket.put("requester", requester);
                request.ticket.put("tags", tags);
                return request;
            }
        }
    }
}
