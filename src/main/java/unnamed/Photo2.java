/*
 * A Codec record for an image with venue id, size, caption and tags. writeFields and readFields
 * use the same field order, ending with a byte count followed by that many bytes. getImageBuffer
 * decodes the bytes into an AdOptions on first use and keeps the result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Photo2 extends Codec {

    public String getClassId() {
        return "img";
    }

    private int id;
    public int venueId, width, height;
    public String caption, tags;
    public int extraInt;
    protected byte[] imageData;
    private AdOptions imageBuffer;

    public int getId(){ return id; }

    protected void setRecordId(int id){ this.id = id; }

    public final void setVenueId(int i) { this.venueId = i; }

    /**
     * Size text uses 0 bytes when no image data is set.
     */
    public final String getImageSizeText() { return Utils.formatSize(imageData == null ? 0 : imageData.length); }

    public final AdOptions getImageBuffer(){
        // Decoding needs non-empty bytes; otherwise null is returned. Once built, the buffer is
        // kept even if setImageData later replaces the bytes.
        if(imageBuffer == null && imageData != null && imageData.length > 0){
            imageBuffer = AdOptions.createFromBytes(imageData, 0, imageData.length);
        }
        return imageBuffer;
    }

    protected void writeFields(DataOutputStream output) throws IOException {
        writeInt(this.id, output);
        writeInt(this.venueId, output);
        writeInt(this.width, output);
        writeInt(this.height, output);
        writeString(this.caption, output);
        writeString(this.tags, output);
        writeInt(this.extraInt, output);
        // Null data is written as a zero length, which readFields turns into an empty array rather
        // than null.
        if(imageData == null){
            writeInt(0, output);
        } else {
            writeInt(imageData.length, output);
            for(int i = 0; i < imageData.length; ++i){
                writeByte(imageData[i], output);
            }
        }
    }

    protected void readFields(DataInputStream input) throws IOException {
        this.id = readInt(input);
        this.venueId = readInt(input);
        this.width = readInt(input);
        this.height = readInt(input);
        this.caption = readString(input);
        this.tags = readString(input);
        this.extraInt = readInt(input);
        int size = readInt(input);
        // A negative count fails the read. A zero count gives an empty array.
        if(size < 0){
            throw new IOException("Invalid image size: " + size);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for(int i = 0; i < size; ++i){
            // ByteArrayOutputStream.write keeps only the low 8 bits of each value read.
            bytes.write(readByte(input));
        }
        this.imageData = bytes.toByteArray();
    }

    public final void setImageData(byte[] bytes) { this.imageData = bytes; }

    public String describe() {
        return "id(" + this.id + ") " +
               "imgSize(" + ( (imageData == null) ? 0 : imageData.length) + "b) " +
                "venueId(" + this.venueId + ") " +
                "width(" + this.width + ") " +
                "height(" + this.height + ") " +
                "caption(" + this.caption + ") " +
                "tags(" + this.tags + ")";
    }

}
