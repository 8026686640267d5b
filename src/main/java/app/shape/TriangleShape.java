/*
 * Builds a triangle Path from three vertices shifted so the smallest x and y sit at 0, and passes
 * null plus the vertices' bounding width and height to the superclass.
 */
package app.shape;

import android.graphics.Path;

public class TriangleShape extends PathShapeBase
{
  public TriangleShape()
  {
    this(0, 0, 0, 1, 1, 1);
  }

  private static final float range(float x0, float x1, float x2)
  {
    return maxOf(x0, x1, x2) - minOf(x0, x1, x2);
  }

  private static final float maxOf(float x0, float x1, float x2)
  {
    return Math.max(Math.max(x0, x1), x2);
  }

  private static final float minOf(float x0, float x1, float x2)
  {
    return Math.min(Math.min(x0, x1), x2);
  }

  /**
   * points holds x0, y0, x1, y1, x2, y2; only the first six entries are read.
   */
  public TriangleShape(float[] points)
  {
    this(points[0], points[1], points[2], points[3], points[4], points[5]);
  }

  /**
   * Example: (2,5), (6,1), (4,9) give extents 4 by 8 and shifted vertices (0,4), (4,0), (2,8).
   */
  public TriangleShape(float x0, float y0, float x1, float y1, float x2, float y2)
  {
    super(null, range(x0, x1, x2), range(y0, y1, y2));
    float minX = minOf(x0, x1, x2);
    float minY = minOf(y0, y1, y2);
    Path path = new Path();
    path.moveTo(x0 - minX, y0 - minY);
    path.lineTo(x1 - minX, y1 - minY);
    path.lineTo(x2 - minX, y2 - minY);
    path.close();
    setPath(path);
  }
}
