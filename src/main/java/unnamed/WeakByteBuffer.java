package unnamed;

import java.lang.ref.WeakReference;

/**
 * Keeps only the raw bytes strongly; the decoded form can be reclaimed and is rebuilt when needed.
 */
public final class WeakByteBuffer extends AdOptions {

    /**
     * -1 marks a value not yet computed; once set, these survive collection of the decoded buffer.
     */
    private int cachedLength, cachedCount;
    private boolean checked, loaded;
    private WeakReference cache;
    private byte[] data;

    private WeakByteBuffer(byte[] bytes){
        super(null);
        checked = loaded = false;
        cachedCount = cachedLength = -1;
        this.data = bytes;
    }

    public static WeakByteBuffer wrap(byte[] bytes){
        return new WeakByteBuffer(bytes);
    }

    // the decoded buffer is held weakly and rebuilt from the bytes when collected
    private AdOptions getDelegate(){
        AdOptions neu;
        if(cache != null && (neu = (AdOptions) cache.get()) != null){
            return neu;
        }
        neu = AdOptions.fromBytes(data, 0, data.length);
        cache = new WeakReference(neu);
        return neu;
    }

    public final AdOptions slice(int start) {
        return getDelegate().slice(start);
    }

    /**
     * No canvas is exposed, even while a decoded buffer is held.
     */
    public final Canvas2 getCanvas() {
        return null;
    }

    public final int getCount(){
        if(cachedLength > -1){
            return cachedLength;
        } else {
            cachedLength = getDelegate().getCount();
            return cachedLength;
        }
    }

    public final int getRowCount(){
        if(cachedCount > -1){
            return cachedCount;
        } else {
            cachedCount = getDelegate().getRowCount();
            return cachedCount;
        }
    }

    protected final void draw(Canvas2 c, Object anch, int x, int y) {
        getDelegate().draw(c, anch, x, y);
    }

    final void drawPixels(int[] m, int offset, int scanlen, int x, int y, int anch) {
        getDelegate().drawPixels(m, offset, scanlen, x, y, anch);
    }

    public final AdOptions sliceFrom(int index) {
        return getDelegate().sliceFrom(index);
    }

    public final AdOptions sliceTo(int end) {
        return getDelegate().sliceTo(end);
    }

    public final AdOptions subRange(int start, int end) {
        return getDelegate().subRange(start, end);
    }

    /**
     * The range is set on the current decoded buffer only and is lost if that buffer is collected
     * and rebuilt.
     */
    public final void setRange(int start, int end) {
        getDelegate().setRange(start, end);
    }

    public final boolean isMutable() {
        return false;
    }

    public final boolean isLoaded() {
        // Asking whether it is loaded may itself decode the bytes.
        loaded = getDelegate().isLoaded();
        return loaded;
    }
}
