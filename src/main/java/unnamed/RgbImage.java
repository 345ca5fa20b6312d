/*
 * Image held as an int array of pixels, row by row, together with its width and height. It can be
 * scaled into a new image, resized in place or have a rectangle copied out, and it draws itself
 * with a single drawRgb call. Rotating it or drawing onto it throws.
 */
package unnamed;

public final class RgbImage extends AdOptions {
    private int width;
    private int height;
    private int[] pixels;
    private boolean opaque;
        
    public final void resize(int newWidth, int newHeight) {
        int w = width;
        int h = height;
        if(w == newWidth && h == newHeight) {
            return;
        }
        // Allocates a one-row buffer as wide as the source and a full target array; scaleInto
        // takes the new height before the new width.
        int[] workspace = new int[w];
        int[] target = new int[newWidth * newHeight];
        scaleInto(w, h, newHeight, newWidth, workspace, target);
        width = newWidth;
        height = newHeight;
        pixels = target;
    }   

    public RgbImage(int[] rgb, int width, int height) {  
        super(null);
        this.width = width;
        this.height = height;
        this.pixels = rgb;        
    }
        
    public final AdOptions scale(int newWidth, int newHeight) {
        int w = width;
        int h = height;
        // The same size returns this very object; otherwise a new image is built and this one
        // keeps its pixels.
        if(w == newWidth && h == newHeight) {
            return this;
        }
        int[] workspace = new int[w];
        int[] target = new int[newWidth * newHeight];
        this.scaleInto(w, h, newHeight, newWidth, workspace, target);
        return new RgbImage(target, newWidth, newHeight);
    }
       
    public final AdOptions rotate(int angle) {
        throw new RuntimeException("The rotate method is not supported by RGB images at the moment");
    }
    
    public final Canvas2 getGraphics() {
        throw new RuntimeException("RGBImage objects can't be modified via graphics");
    }
        
    public final int[] getPixels() {
        return pixels;
    }
    
    /**
     * Copies a width×height block starting at (x, y) into target from offset, with rows packed
     * tightly; e.g. a 2×2 block at (1,1) of a 4-wide image reads indexes 5, 6, then 9, 10.
     */
    final void copyRegion(int[] target, int offset, int x, int y, int width, int height) {
        int[] src = pixels;
        int pos = y * this.width + x;
        for(int yy = 0 ; yy < height ; yy++) {
            int disp = (yy) * width;
            int dp = offset + disp;
            for(int xx = 0 ; xx < width ; xx++) {
                target[dp + xx] = src[pos + xx];
            }
            pos += this.width;
        }
    }
    
    protected final void paint(Canvas2 canvas, Object fromNative, int x, int y) {
        // The last argument asks for alpha handling unless the image was flagged opaque.
        canvas.drawRgb(pixels, 0, x, y, width, height, !opaque);
    }
    
    public final void setOpaqueFlag(boolean opaque) {
        this.opaque = opaque;
    }
    
    public final boolean isOpaque() {
        return opaque;
    }
    
    public final int getWidth() {
        return width;
    }
    
    public final int getHeight() {
        return height;
    }
}
