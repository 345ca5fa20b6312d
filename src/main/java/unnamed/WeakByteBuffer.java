/*
 * An AdOptions image that keeps its encoded bytes and decodes them on demand into a delegate held
 * by a WeakReference, so the decoded form can be collected and rebuilt later. Drawing, pixel
 * reads, scaling, resizing and rotation forward to the delegate. Width and height are cached after
 * their first read, so later calls do not decode again.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakByteBuffer extends AdOptions {

    private int cachedWidth, cachedHeight;
    private boolean checked, opaque;
    private WeakReference cache;
    private byte[] data;

    private WeakByteBuffer(byte[] bytes){
        super(null);
        checked = opaque = false;
        // A value of -1 means the size has not been read yet.
        cachedHeight = cachedWidth = -1;
        this.data = bytes;
    }

    public static WeakByteBuffer wrap(byte[] bytes){
        return new WeakByteBuffer(bytes);
    }

    // the decoded buffer is held weakly and rebuilt from the bytes when collected
    private AdOptions getDelegate(){
        AdOptions neu;
        // Reuses the delegate while the weak reference still holds it. Otherwise all bytes are
        // decoded again and the reference is replaced.
        if(cache != null && (neu = (AdOptions) cache.get()) != null){
            return neu;
        }
        neu = AdOptions.createFromBytes(data, 0, data.length);
        cache = new WeakReference(neu);
        return neu;
    }

    public final AdOptions rotate(int degrees) {
        return getDelegate().rotate(degrees);
    }

    public final Canvas2 getGraphics() {
        return null;
    }

    public final int getWidth(){
        // Once read, the width is kept, so later changes to the delegate are not seen here;
        // getHeight works the same way.
        if(cachedWidth > -1){
            return cachedWidth;
        } else {
            cachedWidth = getDelegate().getWidth();
            return cachedWidth;
        }
    }

    public final int getHeight(){
        if(cachedHeight > -1){
            return cachedHeight;
        } else {
            cachedHeight = getDelegate().getHeight();
            return cachedHeight;
        }
    }

    protected final void paint(Canvas2 canvas, Object nativeGraphics, int x, int y) {
        getDelegate().paint(canvas, nativeGraphics, x, y);
    }

    final void getRgb(int[] rgb, int x, int y, int scanLength, int w, int h) {
        getDelegate().getRgb(rgb, x, y, scanLength, w, h);
    }

    public final AdOptions scaleToWidth(int width) {
        return getDelegate().scaleToWidth(width);
    }

    public final AdOptions scaleToHeight(int height) {
        return getDelegate().scaleToHeight(height);
    }

    public final AdOptions scale(int width, int height) {
        return getDelegate().scale(width, height);
    }

    /**
     * The new size is set on the current decoded buffer only and is lost if that buffer is collected
     * and rebuilt.
     */
    public final void resize(int width, int height) {
        getDelegate().resize(width, height);
    }

    public final boolean isAnimated() {
        return false;
    }

    public final boolean isOpaque() {
        // Asking whether it is opaque may itself decode the bytes.
        opaque = getDelegate().isOpaque();
        return opaque;
    }
}
