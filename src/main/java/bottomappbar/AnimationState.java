/*
 * Public offsets, size and start point held on an EdgeShape built with 0, constructible only by
 * subclasses or this package.
 */
package bottomappbar;

import shape.EdgeShape;

public class AnimationState extends EdgeShape implements Cloneable {

    public float offsetX;

    public float offsetY;

    public float height;

    public float width;

    public float startX;

    public float startY;


    protected AnimationState() {
        super(0);
    }
}
