package unnamed;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/** 
 * Atlas of character glyphs. */
final class GlyphAtlas extends GlyphBase {
	
	/** Color for this atlas. */
    private int currentColor;
    
	/** Image of all of the glyphs on the atlas. */
    private AdOptions bitmap;
    /**
     * Indexed in step with glyphAdvances and the characters of glyphChars; all three must have the
     * same order and length.
     */
    private int[] glyphOffsets;
    private int[] glyphAdvances;
    private String glyphChars;
    private int width;
    private int height;
	
    /** Pixel data of the current bitmap, held weakly so that it can be
     * reclaimed and read again from the bitmap when needed. */
    private WeakReference pixelsRef;

    /** A cache of color variants of this glyph atlas. The Hashtable maps
     * colors (as Integer) to bitmaps (as WeakReferences). */
    private Hashtable colorCache;

    public GlyphAtlas(
		AdOptions source,
        int[] glyphOffsets,
        int[] glyphAdvances,
        String glyphChars) {
    	
    	colorCache = new Hashtable();
    	
    	this.glyphOffsets = glyphOffsets;
        this.glyphAdvances = glyphAdvances;
        this.glyphChars = glyphChars;
        
        this.width = source.getWidth();
        this.height = source.getHeight();
        
        int pix[] = new int[width * height];
        source.getRgb(pix, 0, 0, width, width, height);
    	
        // the red channel becomes the alpha mask
        for (int i = 0; i < pix.length; i++) {
        	// Moves the red channel into the alpha byte and clears the color bits, so an input red
        	// of 0x80 gives 0x80000000; the tint is added later by applyColor.
        	pix[i] = (pix[i] & 0x00FF0000) << 8;
        }
        
        this.bitmap = AdOptions.createRGB(pix, width, height);
        // The bitmap keeps the data, so the pixel array is held only weakly and can be read back
        // by getPixels.
        this.pixelsRef = new WeakReference(pix);
		
	}

	/**
     * If the requested character it in the atlas, then return the advance 
     * of that character. Otherwise it returns 0. 
     * @param c The character to find in the atlas.
     * @return the amount to advance after drawing this character. 0 if 
     *         character not found. */
	public final int charWidth(char c) {
        int i = glyphChars.indexOf(c);
        if (i < 0) {
        	return 0;
        }	
        	
        return glyphAdvances[i];
    }

	/**
     * Gets the height of the atlas.
     * @return the height, in pixels, of the atlas. */
	public final int getHeight() {
        return height;
    }
    
	/**
	 * Returns the cached mask pixels, or reads them from the current bitmap if they have been
	 * reclaimed; the returned array is changed in place by callers.
	 */
	private int[] getPixels() {
		if (this.pixelsRef != null) {
            int pix[];
            if ((pix = (int[])this.pixelsRef.get()) != null) {
                return pix;
            }
        }

        int pix[] = this.bitmap.getPixels();
        
        this.pixelsRef = new WeakReference(pix);

        return pix;
	}
	
	/** 
     * Applies the specific color to the texture atlas for the specified 
     * canvas2 but does not bind the texture. 
     * @param canvas The canvas to apply the color to. */
	private void applyColor(Canvas2 canvas) {
        int newColor = canvas.getColor();
        if (newColor == this.currentColor) {
        	return;
        }
        
        // Before switching, the current bitmap is stored under its color so a return to that color
        // can reuse it while it is still reachable.
        Integer oldKey = new Integer(this.currentColor);
        if (this.colorCache.get(oldKey) == null) {
    	    this.colorCache.put(oldKey, new WeakReference(this.bitmap));
        }
    	this.currentColor = newColor;
    	
        WeakReference bitmapRef;
        AdOptions cached = null;
        boolean found = 
            (bitmapRef = (WeakReference) this.colorCache.get(new Integer(newColor))) != null &&
            (cached = (AdOptions)bitmapRef.get()) != null;
        
        if (found) {
        	this.bitmap = cached;
        	// Once the cache holds more than 20 entries, one key chosen by the Hashtable's
        	// enumeration order is dropped, not necessarily the oldest.
        	if (this.colorCache.size() > 20) {
        		this.colorCache.remove(this.colorCache.keys().nextElement());
        	}
        } else{
        	if (this.colorCache.size() > 20) {
        		this.colorCache.remove(this.colorCache.keys().nextElement());
        	}
        }
        
        if (found) {
        	return;
        }
        
        // Only the low 24 bits are kept, so the alpha from the mask survives the tint below.
        this.currentColor = newColor & 0xffffff;
        // When the pixels are read back from a tinted bitmap, the old tint is replaced because
        // only the alpha byte is kept.
        int pix[] = this.getPixels();
        
        for (int i = 0; i < pix.length; i++) {
        	pix[i] = (pix[i] & 0xff000000) | this.currentColor;
       	}

        this.bitmap = AdOptions.createRGB(pix, width, (int) this.height);
	}

	/** 
     * Draws a single character at the location specified. 
     * @param canvas The canvas to Renderer the character to. 
     * @param c The character to be rendered. 
     * @param x The x location to Renderer the character to. 
     * @param y The y location to Renderer the character to.*/
	final void drawChar(Canvas2 canvas, char c, int x, int y) {
        int restoreX = canvas.getClipX();
        int restoreY = canvas.getClipY();
        int restoreWidth = canvas.getClipWidth();
        int restoreHeight = canvas.getClipHeight();

        int index = 0;
        
        if ((index = this.glyphChars.indexOf(c)) > -1) {
            this.applyColor(canvas);
            
            // The clip limits drawing to this glyph's advance width, so neighbouring glyphs in the
            // strip stay hidden.
            canvas.clipRect(x, y, this.glyphAdvances[index], this.height);
            // Shifts the whole atlas left by the glyph's offset so that the glyph lands at x.
            canvas.drawImage(this.bitmap, x - this.glyphOffsets[index], y);
        }

        // Restored even when the character is missing, so the caller's clip is never left changed.
        canvas.setClip(restoreX, restoreY, restoreWidth, restoreHeight);
	}

	/** 
     * Raises the alpha of every visible pixel in the cached pixel data. */
    public final void brighten(byte brightness) {
        int pix[] = this.getPixels();

        for (int i = 0; i < pix.length; i++) {
        	int alpha;
            if ((alpha = (pix[i] >>> 24)) != 0) {
                // The parameter is not used; each visible alpha rises by a fixed 30 and is capped
                // at 255. Only the pixel array changes, and a later getPixels returns it only
                // while the array is still reachable.
                pix[i] = ((Math.min(alpha + 30, 255)) << 24) & 0xFF000000 |
                    this.currentColor;
            }
        }
    }
	
	/** 
     * Draws a series of characters, defined by the array of chars, at the
     * location specified. 
     * @param canvas The canvas to Renderer the character to. 
     * @param chars The character array, specifying the characters to be 
     *              rendered. 
     * @param offset Not used; rendering always starts at the first character.
     * @param length The number of characters to render. 
     * @param x The x location to Renderer the character to. 
     * @param y The y location to Renderer the character to. */
	final void drawChars(
		Canvas2 canvas, 
		char[] chars,
        int offset,
        int length,
        int x,
        int y) {

        this.applyColor(canvas);

        int restoreX = canvas.getClipX();
        int restoreY = canvas.getClipY();
        int restoreWidth = canvas.getClipWidth();
        int restoreHeight = canvas.getClipHeight();
        
        // Skips the whole string when its line lies completely above or below the current clip.
        if (restoreY > y + this.height || 
        	restoreY + restoreHeight < y) { 
        	
        	return;
        }
        
        // Reads chars from index 0; the offset argument does not move the start, so length must
        // not exceed chars.length.
        for (int i = 0; i < length; i++) {        	
            char c = chars[i];
            int index = 0;
            
            if ((index = this.glyphChars.indexOf(c)) >= 0) {
            	canvas.clipRect(x, y, this.glyphAdvances[index], this.height);
                
            	// An empty intersection with the clip means the glyph is off-screen, so the draw
            	// is skipped.
            	if (canvas.getClipWidth() > 0 && canvas.getClipHeight() > 0) {
            		canvas.drawImage(this.bitmap, x - this.glyphOffsets[index], y);
            	}
                
                // Characters not in the atlas take no space and do not move x.
                x += this.glyphAdvances[index];
                canvas.setClip(restoreX, restoreY, restoreWidth, restoreHeight);
            }
        }
    }
}
