/*
 * Holds a frame's time, its pixel bytes and a sparse set of extra rows, each stored under an
 * integer row index. loadRows turns matching Vectors of Integer indexes and byte arrays into
 * arrays and records the smallest and largest index. The scaling constructor resamples a source
 * grid's rows to a new width and height by nearest-neighbour stepping. getRow finds a row by
 * linear search and returns null when that index has none.
 */
package unnamed;

import java.util.Vector;

final class PixelGrid
{
    private int time;
    private byte[] pixels;
    private byte[][] rowData;
    int[] rowIndices;
    int minRow;
    int maxRow;

    public PixelGrid(final int time, final byte[] pixels, final Vector rowIndices, final Vector rowData, final boolean reserved) {
        this.time = time;
        this.pixels = pixels;
        this.loadRows(rowIndices, rowData);
    }

    /**
     * With no rows, minRow and maxRow stay 0.
     */
    private void loadRows(final Vector rowIndices, final Vector rowArrays) {
        // Both Vectors must have the same length, with an Integer and a byte[] at each matching
        // position.
        this.rowIndices = new int[rowIndices.size()];
        this.rowData = new byte[this.rowIndices.length][];
        for (int i = 0; i < this.rowIndices.length; i++) {
            this.rowIndices[i] = (Integer) rowIndices.elementAt(i);
            this.rowData[i] = (byte[]) rowArrays.elementAt(i);
        }
        if (this.rowIndices.length == 0) {
            return;
        }
        this.minRow = this.rowIndices[0];
        this.maxRow = this.rowIndices[0];
        for (int i = 1; i < this.rowIndices.length; i++) {
            this.minRow = Math.min(this.minRow, this.rowIndices[i]);
            this.maxRow = Math.max(this.maxRow, this.rowIndices[i]);
        }
    }

    public PixelGrid(final int time, final byte[] pixels) {
        this.time = time;
        this.pixels = pixels;
        this.rowIndices = new int[0];
    }

    public PixelGrid(final int time, final byte[] pixels, final PixelGrid source, final int inc, final int vinc, final int width, final int height) {
        this.time = time;
        this.pixels = pixels;
        // With no source rows, the empty index array is shared, rowData stays null and minRow and
        // maxRow stay 0. getRow still returns null, since its loop never runs.
        if (source.rowIndices.length == 0) {
            this.rowIndices = source.rowIndices;
            return;
        }
        final Vector rowIndices = new Vector();
        final Vector rowArrays = new Vector();

        // scale the source rows with 16.16 fixed point steps
        for (int y = 0, halfInc = inc / 2, halfVinc = vinc / 2; y < height; y++, halfVinc += vinc, halfInc = inc / 2) {
            final int index = halfVinc >> 16;
            int row = -1;
            for (int i = 0; i < source.rowIndices.length; i++) {
                if (source.rowIndices[i] == index) {
                    row = i;
                    break;
                }
            }
            // Target rows whose source row is absent are skipped, so the result stays sparse.
            if (row != -1) {
                final byte[] data = new byte[width];
                for (int x = 0; x < width; x++, halfInc += inc) {
                    // The source column is the integer part of halfInc, so width * inc must not
                    // step past the end of the source row.
                    data[x] = source.rowData[row][halfInc >> 16];
                }
                rowIndices.addElement(new Integer(y));
                rowArrays.addElement(data);
            }
        }
        this.loadRows(rowIndices, rowArrays);
    }

    public final int getTime() {
        return this.time;
    }

    static byte[] getPixels(final PixelGrid grid) {
        return grid.pixels;
    }

    static byte[] getRow(final PixelGrid grid, final int i) {
        for (int index = 0; index < grid.rowIndices.length; index++) {
            if (grid.rowIndices[index] == i) {
                return grid.rowData[index];
            }
        }
        return null;
    }
}
