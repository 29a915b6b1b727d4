package unnamed;

/**
 * Turns each HTTP response into a stream of manifests through handleResponse.
 */
final class HandleResponseFunction implements dun {
    private final ManifestSyncManager manager;

    private HandleResponseFunction(ManifestSyncManager manager) {
        this.manager = manager;
    }

    public static dun create(ManifestSyncManager manager) {
        return new HandleResponseFunction(manager);
    }

    @Override
    public Object call(Object result) {
        return manager.handleResponse((dkp)result);
    }
}
