/*
 * Stand-in: the Firebase class that ComponentFactory's kind 1 builds from the container's Context
 * and a provider of c_2. No served public class fits, so this plain holder keeps what it is given.
 */
package v5;

import android.content.Context;

import com.google.firebase.inject.Provider;

public class b_2 {
    public final Context context;
    public final Provider<c_2> provider;

    public b_2(Context context, Provider<c_2> provider) {
        this.context = context;
        this.provider = provider;
    }
}
