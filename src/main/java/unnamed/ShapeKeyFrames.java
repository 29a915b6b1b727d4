/*
 * A fixed three-frame path animation for ShapeMorpher, given in coordinates between 0 and 1.
 */
package unnamed;

/**
 * Each frame holds twelve floats, and addKeyFrame requires this count to match across frames. The
 * early frames repeat points, so the shape starts collapsed and its segments spread out in later
 * frames. The scale argument of interpolate sets the drawn size.
 */
public class ShapeKeyFrames {
  /**
   * Key frames of six points each, as x, y pairs.
   */
  public static final ShapeMorpher.KeyFrame[] keyFrames = new ShapeMorpher.KeyFrame[]{
          new ShapeMorpher.KeyFrame(
                  0.285375F, 0.535375F,
                  0.32075F, 0.5F,
                  0.32075F, 0.5F,
                  0.32075F, 0.5F,
                  0.285375F, 0.535375F,
                  0.285375F, 0.535375F
          ),
          new ShapeMorpher.KeyFrame(
                  0.285375F, 0.535375F,
                  0.32075F, 0.5F,
                  0.425F, 0.60425F,
                  0.425F, 0.60425F,
                  0.425F, 0.675F,
                  0.425F, 0.675F
          ),
          new ShapeMorpher.KeyFrame(
                  0.285375F, 0.535375F,
                  0.32075F, 0.5F,
                  0.425F, 0.60425F,
                  0.689625F, 0.339625F,
                  0.725F, 0.375F,
                  0.425F, 0.675F
          )
  };
}
