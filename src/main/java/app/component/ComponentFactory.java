package app.component;

import android.content.Context;

import com.google.firebase.datatransport.TransportRegistrar;

import o5.d_2;
import o5.f_2;
import o5.s_2;

import v5.b_2;
import v5.c_2;

/**
 * Kind 0 builds through TransportRegistrar; every other kind, not only 1, takes the second branch.
 */
public final class ComponentFactory implements f_2 {
    public static final ComponentFactory TRANSPORT_FACTORY = new ComponentFactory(0);
    public static final ComponentFactory CONTEXT_FACTORY = new ComponentFactory(1);
    public final int kind;

    public ComponentFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object a(d_2 container) {
        switch (this.kind) {
            case 0:
                return TransportRegistrar.a(container);
            default:
                // This cast throws ClassCastException if the container is not an s_2.
                s_2 typedContainer = (s_2) container;
                return new b_2(typedContainer.a(Context.class), typedContainer.c(c_2.class));
        }
    }
}
