package unnamed;

public class JsonSupport {
    /**
     * A single shared instance, built once when the class loads.
     */
    private static final Gson GSON = new GsonBuilder()
            .a(VerificationState.class, VerificationState.typeAdapter)
            .b()
            .create();

    public static Gson getGson() {
        return GSON;
    }
}
