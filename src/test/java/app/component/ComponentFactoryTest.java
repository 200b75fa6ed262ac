package app.component;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import v5.b_2;

@RunWith(RobolectricTestRunner.class)
public class ComponentFactoryTest {

    @Test
    public void kindsCreateFromTheContainer() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime container = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class)).build();

        assertTrue(ComponentFactory.TRANSPORT_FACTORY.create(container) instanceof TransportFactory);
        assertSame(context, ((b_2) ComponentFactory.CONTEXT_FACTORY.create(container)).context);
    }
}
