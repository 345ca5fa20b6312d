package unnamed;

public interface SizeListener {
    /**
     * Receives the kind of change and the index of the changed row.
     */
    public void dataChanged(int type, int index);
}
