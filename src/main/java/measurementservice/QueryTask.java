package measurementservice;

/**
 * Answers one of the service's single values, chosen by ApiService.query's number.
 */
public final class QueryTask implements Runnable {
    private final ApiService api;
    private final BlockingResult result;
    private final int which;

    public QueryTask(ApiService api, BlockingResult result, int which) {
        this.api = api;
        this.result = result;
        this.which = which;
    }

    @Override
    public void run() {
        result.deliver(api.query(which));
    }
}
