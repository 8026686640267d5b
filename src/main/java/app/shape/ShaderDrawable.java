/*
 * Paints its current Shader with drawPaint, so it fills the canvas's clip rather than being
 * limited to its own bounds. A PaintFlagsDrawFilter built once from the constructor's clear and
 * set bits is installed only for that draw, and the canvas's previous filter and save state are
 * restored afterwards. Alpha and color filter go to the single Paint reused by every draw.
 */
package app.shape;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ShaderDrawable extends Drawable
{
  private final Paint paint;
  private final DrawFilter drawFilter;
  private Shader shader;

  public ShaderDrawable()
  {
    this(0, 0);
  }

  public Shader getShader()
  {
    return shader;
  }

  /**
   * Casting truncates toward zero, so 1.9 becomes 1 and -1.5 becomes -1.
   */
  public void setBounds(float left, float top, float right, float bottom)
  {
    super.setBounds((int)left, (int)top, (int)right, (int)bottom);
  }

  public void setBounds(RectF r)
  {
    super.setBounds((int)r.left, (int)r.top, (int)r.right, (int)r.bottom);
  }

  /**
   * Only stores the shader; it reaches the paint at the next draw. Returns the argument.
   */
  public Shader setShader(Shader shader)
  {
    if (this.shader != shader)
    {
      this.shader = shader;
    }

    return shader;
  }

  @Override
  public int getOpacity()
  {
    return PixelFormat.UNKNOWN;
  }

  @Override
  public void draw(Canvas canvas)
  {
    // With no shader the canvas is left untouched.
    if (shader != null)
    {
      int save = canvas.save();
      DrawFilter filter = canvas.getDrawFilter();
      canvas.setDrawFilter(drawFilter);
      paint.setShader(shader);
      canvas.drawPaint(paint);
      canvas.setDrawFilter(filter);
      canvas.restoreToCount(save);
    }
  }

  @Override
  @SuppressLint("Override")
  public ColorFilter getColorFilter()
  {
    return paint.getColorFilter();
  }

  @Override
  public void setAlpha(int alpha)
  {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter)
  {
    paint.setColorFilter(colorFilter);
  }

  public ShaderDrawable(int clearBits)
  {
    this(clearBits, 0);
  }

  public ShaderDrawable(int clearBits, int setBits)
  {
    drawFilter = new PaintFlagsDrawFilter(clearBits, setBits);
    paint = new Paint();
  }
}
