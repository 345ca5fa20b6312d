/*
 * Wraps a platform image object and sends size, pixel, drawing, rotation and scaling calls through
 * the platform's image engine. The static factories that call the engine load or build the native
 * image, and retry once after garbage collection when memory runs out. Rotation is split between a
 * native rotation of the image and a logical angle that the wrapper keeps and hands to the canvas
 * when painting. Pixel data is cached behind a weak reference. Opacity is either scanned from
 * those pixels once or set by scaleInto or setOpaqueFlag, and is then reused.
 */
package unnamed;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class AdOptions {

  private Object nativeImage;
  /**
   * Weakly held copy of the full pixel array, so the collector may drop it and getPixels then
   * reads the pixels again.
   */
  private WeakReference cachedPixels;
  /**
   * Logical angle in degrees, passed to drawImage in paint instead of being applied to the pixels.
   */
  private int rotation;
  /**
   * Set once opacity is known, after which isOpaque returns opaque without scanning pixels.
   */
  private boolean alphaChecked = false;
  private boolean opaque;
  private WeakReference cachedTable;

  AdOptions(Object nativeImage) {
    this.nativeImage = nativeImage;
  }

  /**
   * Looks up a scaled image for the given size in a weakly held table, creating an empty table
   * first when there is none or it was collected. Returns null when no entry exists or when the
   * entry's image was collected.
   */
  final AdOptions getCachedScaled(Dimension dim) {
    Hashtable table;
    if (cachedTable == null) {
      table = new Hashtable();
      cachedTable = new WeakReference(table);
    }
    else {
      table = (Hashtable) cachedTable.get();
      if (table == null) {
        table = new Hashtable();
        cachedTable = new WeakReference(table);
      }
    }
    WeakReference ref = (WeakReference) table.get(dim);
    if (ref != null) {
      return (AdOptions) ref.get();
    }
    return null;
  }


  void setOpaqueFlag(boolean opaque) {
    this.opaque = opaque;
    // Marking the flag as checked makes isOpaque return this value without scanning.
    alphaChecked = true;
  }

  public AdOptions rotate(int rotation) {
    ImageEngine imageEngine = Platform.getInstance().getImageEngine();
    if (imageEngine.supportsRotation()) {
      AdOptions rotated;
      // From 90 degrees up, the whole angle is added to the existing logical angle and only the
      // remainder below 90 is rotated natively. For example, with a current rotation of 90 and a
      // request of 135, logical becomes 225 and the native part is 45. The image is rotated 45
      // natively and the logical angle ends at 180.
      if (rotation >= 90) {
        int logicalAngle = 0;
        if (this.rotation != 0) {
          logicalAngle = (this.rotation + rotation) % 360;
        }
        else {
          logicalAngle = rotation % 360;
        }
        int nativeAngle = rotation % 90;
        logicalAngle -= nativeAngle;
        if (nativeAngle != 0) {
          rotated = new AdOptions(Platform.getInstance().getImageEngine().
                                rotateImage(this.nativeImage, nativeAngle));
        }
        else {
          //only logical rotation will be applied
          rotated = new AdOptions(this.nativeImage);
        }
        rotated.rotation = logicalAngle;
        return rotated;
      }
      else if (rotation != 0) {
        //native rotation is needed and supported; the logical rotation is kept:
        rotated = new AdOptions(Platform.getInstance().getImageEngine().
                           rotateImage(this.nativeImage, rotation));
        rotated.rotation = this.rotation;
        return rotated;
      }
      else {
        //no rotation needed
        return this;
      }
    }
    else {
      // Without engine support the whole angle goes to rotateImage, even for 0, and the result
      // starts with a logical rotation of 0.
      return new AdOptions(Platform.getInstance().getImageEngine().
                         rotateImage(this.nativeImage, rotation));
    }
  }

  public static AdOptions createFromResource(String resourcePath) {
    try {
      Object nativeImage = Platform.getInstance().getImageEngine().loadImage(
          resourcePath);
      return new AdOptions(nativeImage);
    }
    catch (OutOfMemoryError om) {
      // After an OutOfMemoryError the garbage collector is requested twice and the load is retried
      // once; a second failure propagates to the caller.
      System.gc();
      System.gc();
      return new AdOptions(Platform.getInstance().getImageEngine().loadImage(
          resourcePath));
    }
  }

  public static AdOptions createFromStream(InputStream in) {
    try {
      Object nativeImage = Platform.getInstance().getImageEngine().loadImage(in);
      return new AdOptions(nativeImage);
    }
    catch (OutOfMemoryError om) {
      System.gc();
      System.gc();
      return new AdOptions(Platform.getInstance().getImageEngine().loadImage(in));
    }
  }

  public static AdOptions createFromArgb(int[] argb, int width, int height) {
    try {
      Object nativeImage = Platform.getInstance().getImageEngine().createImage(
          argb, width, height);
      return new AdOptions(nativeImage);
    }
    catch (OutOfMemoryError om) {
      System.gc();
      System.gc();
      return new AdOptions(Platform.getInstance().getImageEngine().createImage(
          argb, width, height));
    }
  }

  public static AdOptions createRGB(int[] rgb, int width, int height) {
    return new RgbImage(rgb, width, height);
  }

  public static AdOptions createBlank(int width, int height, int fill) {
    try {
      Object nativeImage = Platform.getInstance().getImageEngine().
          createBlankImage(width, height, -1);
      return new AdOptions(nativeImage);
    }
    catch (OutOfMemoryError om) {
      System.gc();
      System.gc();
      return new AdOptions(Platform.getInstance().getImageEngine().
                         createBlankImage(width, height, -1));
    }
  }

  public static AdOptions createFromBytes(byte[] imageData, int imageOffset,
                                          int imageLength) {
    try {
      Object nativeImage = Platform.getInstance().getImageEngine().decodeImage(
          imageData, imageOffset, imageLength);
      return new AdOptions(nativeImage);
    }
    catch (OutOfMemoryError om) {
      System.gc();
      System.gc();
      return new AdOptions(Platform.getInstance().getImageEngine().decodeImage(
          imageData, imageOffset, imageLength));
    }
  }

  public Canvas2 getGraphics() {
    return new Canvas2(Platform.getInstance().getImageEngine().toGraphics(
        this.nativeImage));
  }

  public int getWidth() {
    return Platform.getInstance().getImageEngine().getImageWidth(this.
        nativeImage);
  }

  public int getHeight() {
    return Platform.getInstance().getImageEngine().getImageHeight(this.
        nativeImage);
  }

  protected void paint(Canvas2 canvas, Object nativeGraphics, int x, int y) {
    canvas.drawImage(this.nativeImage, x, y, rotation);
  }

  void getRgb(int[] rgb, int x, int y, int scanLength, int w, int h) {
    Platform.getInstance().getImageEngine().getPixels(this.nativeImage, rgb, x,
        y, scanLength, w, h);
  }

  /**
   * Returns the cached array while the weak reference still holds it; otherwise reads the image
   * again and caches the new array. Every caller gets the same array until it is collected.
   */
  public int[] getPixels() {
    int[] pixels;
    if (this.cachedPixels != null) {
      pixels = (int[]) this.cachedPixels.get();
    }
    else {
      pixels = null;
    }
    if (pixels == null) {
      pixels = readPixels();
      this.cachedPixels = new WeakReference(pixels);
    }
    return pixels;
  }

  int[] readPixels() {
    int w = getWidth();
    int h = getHeight();
    // One int per pixel in row-major order, with the scan length equal to the width.
    int[] rgb = new int[w * h];
    getRgb(rgb, 0, 0, w, w, h);
    return rgb;
  }

  public AdOptions scaleToWidth(int width) {
    // Keeps the aspect ratio and truncates the derived side. For a 200x100 image, scaleToWidth(50)
    // gives a ratio of 0.25 and a height of 25.
    float ratio = (float) width / (float) getWidth();
    int exactHeight = (int) (getHeight() * ratio);
    return scale(width, exactHeight);
  }

  public AdOptions scaleToHeight(int height) {
    float ratio = (float) height / (float) getHeight();
    int exactWidth = (int) (getWidth() * ratio);
    return scale(exactWidth, height);
  }

  public AdOptions scale(int width, int height) {
    if (width == getWidth() && height == getHeight()) {
      return this;
    }
    // A size of -1 on one side means that side is derived from the other through the aspect ratio.
    if (width == -1) {
      return scaleToHeight(height);
    }
    if (height == -1) {
      return scaleToWidth(width);
    }

    AdOptions scaled;
    Dimension dim;
    // Returns an earlier scaled image for this size if the shared table still holds one.
    if ( (scaled = getCachedScaled(dim = new Dimension(width, height))) != null) {
      return scaled;
    }

    dim = new Dimension(getWidth(), getHeight());

    // The copy starts from the same native image and shares the cache reference. resize then
    // replaces only the copy's native image, so this instance keeps its own.
    AdOptions scaledImage = new AdOptions(this.nativeImage);
    scaledImage.cachedTable = this.cachedTable;
    scaledImage.resize(width, height);
    scaledImage.rotation = this.rotation;

    return scaledImage;
  }

  public final Object getSource() {
    return this.nativeImage;
  }

  public void resize(int width, int height) {
    nativeImage = Platform.getInstance().getImageEngine().scaleImage(
        nativeImage, width, height);
  }

  final boolean scaleInto(int oldWidth, int oldHeight, int h, int w, int[] src,
                          int[] targetArray) {
    // Steps and offsets are 16.16 fixed-point numbers, and each offset starts half a step in, so
    // the sample comes from the centre of the source cell. Scaling a width of 100 to 50 gives
    // stepX = 131072 (2.0) and a first offset of 1.0, so source columns 1, 3, 5 and so on are
    // copied. A zero w or h makes the division throw ArithmeticException.
    int stepY = (oldHeight << 16) / h;
    int stepX = (oldWidth << 16) / w;
    int offsetX = stepX / 2;
    int offsetY = stepY / 2;
    boolean fine = false;
    boolean ok = true;
    // the opacity is only tracked on low memory devices that were not checked yet
    if (Platform.getInstance().getMemoryLimit() <= 65536 && !alphaChecked) {
      fine = true;
    }
    for (int y = 0; y < h; y++) {
      // Reads only the single source row needed for this target row into src, which must hold at
      // least oldWidth ints.
      getRgb(src, 0, offsetY >> 16, oldWidth, oldWidth, 1);
      for (int x = 0; x < w; x++) {
        int oldX = offsetX >> 16;
        int targetPosition = x + y * w;

        if (targetPosition >= 0 && targetPosition < targetArray.length && oldX < src.length) {
          targetArray[targetPosition] = src[oldX];
          // While tracking, ok stays true only as long as every copied pixel has a full alpha
          // byte.
          ok = fine && ok && (src[oldX] & 0xff000000) == 0xff000000;
        }

        offsetX += stepX;
      }
      offsetY += stepY;
      offsetX = stepX / 2;
    }
    if (fine) {
      opaque = ok;
    }
    // When not tracking, this returns the stored opacity, which stays false until some check sets
    // it.
    return opaque;
  }

  public boolean isAnimated() {
    return false;
  }

  /**
   * Checks once whether every pixel is fully opaque.
   */
  public boolean isOpaque() {
    if (!alphaChecked) {
      // Stops at the first pixel whose alpha byte is not 0xff; getPixels may read and cache the
      // full pixel array here.
      for (int i : getPixels()) {
        if ((i & 0xff000000) != 0xff000000) {
          opaque = false;
          alphaChecked = true;
          return opaque;
        }
      }
      opaque = true;
      alphaChecked = true;
    }
    return opaque;
  }

}
