/*
 * Firebase ComponentFactory whose kind picks the registrar to delegate to. Kind 0
 * (TRANSPORT_FACTORY) builds through the first component of a new TransportRegistrar; any other
 * kind, including CONTEXT_FACTORY's 1, builds through the first component of a new AbtRegistrar.
 * Each create call makes a fresh registrar.
 */
package app.component;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import com.google.firebase.components.ComponentContainer;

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
                return new AbtRegistrar().getComponents().get(0).getFactory().create(container);
        }
    }
}
