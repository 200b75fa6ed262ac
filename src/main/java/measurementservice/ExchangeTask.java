/*
 * Runs one ApiService call as a Runnable in one of two modes, fixed by which constructor built it:
 * logging an event with its params, or fetching the conditional user properties of an origin and
 * app, wrapping them under BlockingResult.KEY and delivering them to a waiting caller.
 */
package measurementservice;

import android.os.Bundle;

/**
 * With a bundle, logs the named event; with a result, answers the conditional user properties of
 * the origin and app.
 */
public final class ExchangeTask implements Runnable {
    private final ApiService api;
    private final String origin;
    private final String name;
    private final Bundle params;
    private final BlockingResult result;

    public ExchangeTask(ApiService api, String origin, String name, Bundle params) {
        this.api = api;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.result = null;
    }

    public ExchangeTask(ApiService api, String origin, String app, BlockingResult result) {
        this.api = api;
        this.origin = origin;
        this.name = app;
        this.params = null;
        this.result = result;
    }

    @Override
    public void run() {
        // A null result marks the event constructor; the query constructor keeps the app in name
        // and leaves params null.
        if (result == null) {
            api.logEvent(origin, name, params);
        } else {
            result.deliver(BlockingResult.of(api.getConditionalUserProperties(origin, name)));
        }
    }
}
