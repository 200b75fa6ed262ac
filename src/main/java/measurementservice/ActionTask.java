/*
 * Wraps a single ApiService call as a Runnable so it can be run later. The first constructor
 * chooses begin or end by kind, and the second fixes kind 2 for default event parameters.
 */
package measurementservice;

import android.os.Bundle;

/**
 * Begins (kind 0) or ends (kind 1) the named session, or sets the default event parameters.
 */
public final class ActionTask implements Runnable {
    private final ApiService api;
    private final String name;
    private final int kind;
    private final Bundle params;

    public ActionTask(ApiService api, String name, int kind) {
        this.api = api;
        this.name = name;
        this.kind = kind;
        this.params = null;
    }

    public ActionTask(ApiService api, Bundle params) {
        this.api = api;
        this.name = null;
        this.kind = 2;
        this.params = params;
    }

    @Override
    public void run() {
        // Every kind other than 0 or 1 falls through to setDefaultEventParameters. So the first
        // constructor given kind 2 passes a null bundle, which ApiService replaces with an empty
        // one.
        if (kind == 0) {
            api.beginSession(name);
        } else if (kind == 1) {
            api.endSession(name);
        } else {
            api.setDefaultEventParameters(params);
        }
    }
}
