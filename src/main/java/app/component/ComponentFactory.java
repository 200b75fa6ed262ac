package app.component;

import android.content.Context;

import com.google.firebase.datatransport.TransportRegistrar;

import com.google.firebase.components.ComponentContainer;

import v5.b_2;
import v5.c_2;

/**
 * Kind 0 builds through TransportRegistrar; every other kind, not only 1, takes the second branch.
 */
public final class ComponentFactory implements com.google.firebase.components.ComponentFactory<Object> {
    public static final ComponentFactory TRANSPORT_FACTORY = new ComponentFactory(0);
    public static final ComponentFactory CONTEXT_FACTORY = new ComponentFactory(1);
    public final int kind;

    public ComponentFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.kind) {
            case 0:
                return new TransportRegistrar().getComponents().get(0).getFactory().create(container);
            default:
                // This cast throws ClassCastException if the container is not a ComponentContainer.
                ComponentContainer typedContainer = (ComponentContainer) container;
                return new b_2(typedContainer.get(Context.class), typedContainer.getProvider(c_2.class));
        }
    }
}
