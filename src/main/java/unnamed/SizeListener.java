package unnamed;

public interface SizeListener {
    /**
     * Receives the new width and height.
     */
    public void resize(int width, int height);
}
