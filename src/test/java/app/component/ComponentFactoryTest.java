/*
 * Builds a ComponentRuntime that runs work inline and registers only the application Context, then
 * checks that TRANSPORT_FACTORY creates a TransportFactory and that CONTEXT_FACTORY creates an
 * AbtComponent able to hand out an entry for "frc".
 */
package app.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.abt.component.AbtComponent;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentFactoryTest {

    @Test
    public void kindsCreateFromTheContainer() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime container = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class)).build();

        assertTrue(ComponentFactory.TRANSPORT_FACTORY.create(container) instanceof TransportFactory);
        // The cast fails with ClassCastException for anything but an AbtComponent, so this line
        // checks the type as well.
        assertNotNull(((AbtComponent) ComponentFactory.CONTEXT_FACTORY.create(container)).get("frc"));
    }
}
