package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonSupport {
    /**
     * A single shared instance, built once when the class loads.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(VerificationState.class, VerificationState.typeAdapter)
            .disableHtmlEscaping()
            .create();

    public static Gson getGson() {
        return GSON;
    }
}
