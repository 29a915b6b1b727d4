/*
 * Morphs a polyline through a series of key frames. Frames of equal size are stored in order, and
 * the [0,1] time range is split into equal segments between neighbouring frames. interpolate
 * blends the two frames of the segment that contains t, point by point, into a scaled Path.
 */
package unnamed;

import android.graphics.Path;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ShapeMorpher {
  private final List<KeyFrame> keyFrames = new ArrayList<>();
  /**
   * Fraction of the time range given to each pair of neighbouring frames, 1/(frames-1). With one
   * frame, the float division gives infinity, so index and progress stay 0.
   */
  private float segmentLength = 1;

  public void addKeyFrames(KeyFrame... frames) {
    for (KeyFrame frame : frames) {
      addKeyFrame(frame);
    }
  }

  public void addKeyFrame(KeyFrame frame) {
    // A frame's float count must match the first frame's. A mismatched frame throws and is not
    // added.
    if (keyFrames.size() > 0 && frame.getVertexCount() != keyFrames.get(0).getVertexCount()) {
      throw new IllegalArgumentException("Cannot add a mis-sized key frame");
    }
    keyFrames.add(frame);
    segmentLength = 1f / (keyFrames.size() - 1);
  }

  // t: Time through animation [0, 1]
  // scale: Scale the result.
  public Path interpolate(float t, float scale) {
    if (keyFrames.size() == 0) {
      return new Path();
    }

    // With 3 frames, segmentLength is 0.5. t=0.3 gives index 1 and progress 0.6, blending frames 0
    // and 1. t=0.75 gives index 2 and progress 0.5. The min clamp keeps t=1 on the last pair.
    int index = Math.min((int) (t / segmentLength) + 1, keyFrames.size() - 1);
    // At t near 1 the remainder wraps to 0, which would show the previous frame. Forcing progress
    // to 1 lands exactly on the last frame.
    float progress = 1f - t < 0.001 ? 1f : (t % segmentLength) / segmentLength;

    KeyFrame frameA = index == 0 ? keyFrames.get(index) : keyFrames.get(index - 1);
    KeyFrame frameB = keyFrames.get(index);

    Path interpolatedPath = new Path();
    Iterator<Pair<Float, Float>> iterA = frameA.iterator();
    Iterator<Pair<Float, Float>> iterB = frameB.iterator();
    for (int i = 0; i < frameB.getVertexCount() && iterA.hasNext() && iterB.hasNext(); i++) {
      Pair<Float, Float> ptA = iterA.next();
      Pair<Float, Float> ptB = iterB.next();
      float intX = ptA.first + ((ptB.first - ptA.first) * progress);
      float intY = ptA.second + ((ptB.second - ptA.second) * progress);
      intX *= scale;
      intY *= scale;

      // An empty path gets moveTo for its opening point, and each later point is joined with
      // lineTo, which gives an open polyline.
      if (interpolatedPath.isEmpty()) {
        interpolatedPath.moveTo(intX, intY);
      } else {
        interpolatedPath.lineTo(intX, intY);
      }
    }

    return interpolatedPath;
  }

  public static class KeyFrame implements Iterable<Pair<Float, Float>> {
    private final float[] vertices;

    // x, y, x, y的 float顺序 排列
    public KeyFrame(float... vertices) {
      Preconditions.checkState((vertices.length & 1) == 0, "Incomplete vertex list given, not divisible by 2!");
      this.vertices = vertices;
    }

    /**
     * Returns the float count, which is twice the number of points.
     */
    public int getVertexCount() {
      return vertices.length;
    }

    @Override
    public Iterator<Pair<Float, Float>> iterator() {
      return new Iterator<Pair<Float, Float>>() {
        private int index = 0;

        @Override
        public boolean hasNext() {
          return index < vertices.length;
        }

        @Override
        public Pair<Float, Float> next() {
          if (!hasNext()) {
            throw new NoSuchElementException();
          }
          // Each call consumes two floats, an x and its y; the even-length check in the
          // constructor ensures the y exists.
          Pair<Float, Float> result = new Pair<>(vertices[index], vertices[index + 1]);
          index += 2;
          return result;
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }
  }
}
