/*
 * Decodes a palette-indexed animation from a stream and plays it back by elapsed wall-clock time.
 * read keeps the first frame as the base image and turns each later frame into a PixelGrid with an
 * absolute time offset, the pixels of the latest key frame and, for delta frames, the rows changed
 * since that key frame. nextFrame moves frameIndex forward from the clock. drawFrame paints the
 * base image through the superclass when the index is 0, or else the chosen grid row by row
 * through the shared pixelBuffer. scale and setSize rebuild every grid at a new size, and frames
 * that share a key frame share one scaled array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimatedImage extends ImageBase implements Focusable {
   /**
    * Holds only the frames after the base image, so frames[k] is frame k+1 and the length is
    * frameCount - 1.
    */
   private PixelGrid[] frames;
   /**
    * 0 selects the base image; a value k above 0 selects frames[k - 1].
    */
   private int frameIndex;
   /**
    * 0 means playback has not started yet; the first nextFrame call sets it.
    */
   private long startTime;
   /**
    * Total animation length in milliseconds, at least 1 when built by read.
    */
   private int duration;
   private boolean looping;

   private AnimatedImage(int width, int height, int[] palette, byte[] pixels) {
      super(width, height, palette, pixels);
   }

   // Frames are either full key frames or sets of changed rows on top of the last key frame
   public static AnimatedImage read(DataInputStream stream) throws IOException {
      // The palette size is an unsigned byte, so there are 0 to 255 entries of one int each.
      int[] palette = new int[stream.readByte() & 255];

      for(int i = 0; i < palette.length; ++i) {
         palette[i] = stream.readInt();
      }

      short width = stream.readShort();
      short height = stream.readShort();
      if (width < 0 || height < 0) {
         throw new IOException("Invalid image size " + width + "x" + height);
      }

      // The count includes the base image, so at least one frame is required.
      int frameCount = stream.readByte() & 255;
      if (frameCount < 1) {
         throw new IOException("Invalid frame count " + frameCount);
      }
      // The clamp to at least 1 keeps the modulo in nextFrame from dividing by zero.
      int duration = Math.max(1, stream.readInt());
      boolean looping = stream.readBoolean();
      // Base frame: one palette-index byte per pixel, row by row.
      byte[] pixels = new byte[width * height];
      stream.readFully(pixels);
      AnimatedImage image;
      (image = new AnimatedImage(width, height, palette, pixels)).frames = new PixelGrid[frameCount - 1];
      image.duration = duration;
      image.looping = looping;
      // Per-frame delays are stored as deltas and summed into absolute offsets; for example,
      // delays 100 and 50 give frame times 100 and 150.
      int time = 0;
      byte[] basePixels = pixels;
      Vector rowIndices = new Vector();
      Vector rows = new Vector();

      for(int frame = 1; frame < frameCount; ++frame) {
         time += stream.readInt();
         // A true flag marks a key frame: it becomes the new base for later delta frames, and the
         // row lists are cleared so those deltas start fresh.
         if (stream.readBoolean()) {
            pixels = new byte[width * height];
            stream.readFully(pixels);
            image.frames[frame - 1] = new PixelGrid(time, pixels);
            basePixels = pixels;
            rows.removeAllElements();
            rowIndices.removeAllElements();
         } else {
            boolean rowFlag = stream.readBoolean();

            // Row records end at a -1 sentinel, and each record carries width bytes.
            for(short row = stream.readShort(); row != -1; row = stream.readShort()) {
               byte[] rowPixels = new byte[width];
               stream.readFully(rowPixels);
               Integer key = new Integer(row);
               int index;
               // A row changed again since the key frame is removed and appended again, so each
               // row index appears once and keeps its latest pixels.
               if ((index = rowIndices.indexOf(key)) > -1) {
                  rowIndices.removeElementAt(index);
                  rows.removeElementAt(index);
               }

               rowIndices.addElement(key);
               rows.addElement(rowPixels);
            }

            image.frames[frame - 1] = new PixelGrid(time, basePixels, rowIndices, rows, rowFlag);
         }
      }

      return image;
   }

   /**
    * Returns true only when frameIndex changed and a repaint is due; the first call just starts
    * the clock and returns false.
    */
   public final boolean nextFrame() {
      if (this.startTime == 0L) {
         this.startTime = System.currentTimeMillis();
         return false;
      } else {
         int elapsed = (int)(System.currentTimeMillis() - this.startTime);
         if (this.looping) {
            // For example, with a duration of 1000 and 2300 ms elapsed, playback is at 300.
            elapsed %= this.duration;
         } else if (elapsed > this.duration) {
            return false;
         }

         // On the last frame, playback wraps to the base image once the duration is reached or
         // once a looped time falls below the last frame's offset.
         if (this.frameIndex == this.frames.length) {
            if (elapsed >= this.duration || this.frames.length > 0 && elapsed < this.frames[this.frames.length - 1].getTime()) {
               this.frameIndex = 0;
               return true;
            }
         } else if (elapsed >= this.frames[this.frameIndex].getTime()) {
            ++this.frameIndex;
            if (this.frameIndex > this.frames.length + 1) {
               this.frameIndex = 0;
            }

            return true;
         }

         return false;
      }
   }

   /**
    * Each focus poll steps the animation and reports whether the frame changed.
    */
   public final boolean isFocused() {
      return this.nextFrame();
   }

   public final void onFocus(Canvas2 canvas) {
      this.draw(canvas);
   }

   public final void draw(Canvas2 canvas) {
      this.drawFrame(canvas, canvas.getTarget(), 0, 0);
   }

   protected final void drawFrame(Canvas2 canvas, Object target, int x, int y) {
      if (this.frameIndex == 0) {
         super.drawFrame(canvas, target, x, y);
      } else {
         // Non-base frames are drawn one row at a time, limited to the rows inside the vertical
         // clip. For example, an image at y 10 with height 100 and a clip from 30 to 60 draws rows
         // 20 to 49.
         int width = this.getWidth();
         // The row buffer only grows and is reused on later calls.
         if (super.pixelBuffer == null || super.pixelBuffer.length < width) {
            super.pixelBuffer = new int[width];
         }

         int clipTop = canvas.getClipY();
         int clipBottom = canvas.getClipHeight() + clipTop;
         int firstRow = 0;
         int lastRow = this.getHeight();
         if (clipTop > y) {
            firstRow = clipTop - y;
         }

         if (clipBottom < y + this.getHeight()) {
            lastRow = clipBottom - y;
         }

         PixelGrid frame;
         byte[] basePixels = PixelGrid.getPixels(frame = this.frames[this.frameIndex - 1]);
         int[] palette = this.palette;

         for(int row = firstRow; row < lastRow; ++row) {
            byte[] rowPixels;
            // A null row means the frame did not change it, so the key frame's pixels are used
            // instead.
            if ((rowPixels = PixelGrid.getRow(frame, row)) != null) {
               for(int column = 0; column < width; ++column) {
                  int colorIndex = rowPixels[column] & 255;
                  super.pixelBuffer[column] = palette[colorIndex];
               }
            } else {
               int offset = row * width;

               for(int column = 0; column < width; ++column) {
                  int colorIndex = basePixels[column + offset] & 255;
                  super.pixelBuffer[column] = palette[colorIndex];
               }
            }

            canvas.drawRgb(super.pixelBuffer, 0, x, y + row, width, 1, true);
         }

      }
   }

   public final void setSize(int width, int height) {
      // Scaling must come before super.setSize, because scale reads the current size and data.
      AnimatedImage resized = (AnimatedImage)this.scale(width, height);
      super.setSize(width, height);
      this.frames = resized.frames;
   }

   public final AdOptions scale(int width, int height) {
      int oldWidth = this.getWidth();
      int oldHeight = this.getHeight();
      // An unchanged size returns this object itself, not a copy.
      if (oldWidth == width && oldHeight == height) {
         return this;
      } else {
         byte[] sourcePixels = this.data;
         AnimatedImage copy;
         (copy = new AnimatedImage(width, height, this.palette, scaleBytes(sourcePixels, width, height))).looping = this.looping;
         copy.duration = this.duration;
         // The playback state is copied so the scaled copy goes on from the same point.
         copy.startTime = this.startTime;
         copy.frameIndex = this.frameIndex;
         copy.frames = new PixelGrid[this.frames.length];
         byte[] scaledPixels = copy.data;
         // Starts as the base data, so frames built on the base image reuse copy.data.
         byte[] lastSource = sourcePixels;
         // Steps are in 16.16 fixed point; for example, a width going from 100 to 50 gives xStep
         // 131072, which is 2.0 source pixels per target pixel.
         int yStep = (oldHeight << 16) / height;
         int xStep = (oldWidth << 16) / width;

         for(int i = 0; i < this.frames.length; ++i) {
            byte[] framePixels;
            // Frames sharing a key frame reuse the same scaled pixels
            if ((framePixels = PixelGrid.getPixels(this.frames[i])) != lastSource) {
               lastSource = framePixels;
               scaledPixels = framePixels = scaleBytes(framePixels, width, height);
            }

            copy.frames[i] = new PixelGrid(this.frames[i].getTime(), scaledPixels, this.frames[i], xStep, yStep, width, height);
         }

         return copy;
      }
   }

   public final boolean isAnimated() {
      return true;
   }

   /**
    * Returns the full-width band from minRow to maxRow of the current frame, or null while the
    * base image shows.
    */
   final Bounds getCurrentRegion() {
      int index;
      if ((index = this.frameIndex) == 0) {
         return null;
      } else {
         if (index == this.frames.length) {
            index = 0;
         }

         return new Bounds(0, this.frames[index].minRow, new Dimension(this.getWidth(), this.frames[index].maxRow - this.frames[index].minRow));
      }
   }
}
