package shape;

import com.google.android.material.shape.EdgeTreatment;

/**
 * Base of the project's edge treatments, such as the bottom app bar's animation state.
 */
public class EdgeShape extends EdgeTreatment {

    public final int kind;

    public EdgeShape(int kind) {
        this.kind = kind;
    }
}
