package measurementservice;

/**
 * Answers the most user properties the service keeps for an origin.
 */
public final class IntQueryTask implements Runnable {
    private final ApiService api;
    private final String origin;
    private final BlockingResult result;

    public IntQueryTask(ApiService api, String origin, BlockingResult result) {
        this.api = api;
        this.origin = origin;
        this.result = result;
    }

    @Override
    public void run() {
        result.deliver(BlockingResult.of(api.getMaxUserProperties(origin)));
    }
}
