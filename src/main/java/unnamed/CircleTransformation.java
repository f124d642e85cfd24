/*
 * Picasso transformation that crops the source bitmap to its centred square and paints that square
 * as an anti-aliased circle on a new bitmap of the same side, using a shader clamped at the edges.
 * The source is recycled when cropping produced a new bitmap, and the intermediate square is
 * recycled once drawn. key() returns a fixed string, so every use shares one cache key.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a bitmap to a centred square and draws it as a circle.
 */
public class CircleTransformation implements Transformation {

  @Override public Bitmap transform(Bitmap source) {
    int size = Math.min(source.getWidth(), source.getHeight());

    // Offsets centre the square, e.g. a 300x200 source gives size 200, x 50 and y 0, cutting 50
    // pixels off each side.
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
    if (squaredBitmap != source) {
      source.recycle();
    }

    Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(shader);
    paint.setAntiAlias(true);

    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);

    squaredBitmap.recycle();
    return bitmap;
  }
  @Override public String key() {
    return "circle()";
  }
}
