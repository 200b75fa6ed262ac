package measurementservice;

/**
 * Answers the user properties of an origin whose names start with the prefix, as one bundle.
 */
public final class MapQueryTask implements Runnable {
    private final ApiService api;
    private final String origin;
    private final String namePrefix;
    private final boolean includeInternal;
    private final BlockingResult result;

    public MapQueryTask(ApiService api, String origin, String namePrefix, boolean includeInternal,
            BlockingResult result) {
        this.api = api;
        this.origin = origin;
        this.namePrefix = namePrefix;
        this.includeInternal = includeInternal;
        this.result = result;
    }

    @Override
    public void run() {
        result.deliver(api.getUserProperties(origin, namePrefix, includeInternal));
    }
}
