/*
 * Animates the change from the pair's first panel to its second in one of three modes: none, a
 * slide along x or y, or a fade. onShow must run before animate and paint. It measures the first
 * panel, renders a snapshot into fromImage and starts a Scroller. Each frame, animate copies the
 * Scroller's value into progress, and paint draws from that progress. copy builds a new transition
 * with the same settings and none of the run state, and clearPanels drops the cached images.
 */
package unnamed;

public final class Transition extends PanelPair {

    private static final int EMPTY = 0;
    private static final int SLIDE = 1;
    private static final int PALETTE_FADE = 2;
    private int mode;
    /**
     * Zero slides horizontally; any other value slides vertically.
     */
    private int direction;
    private RgbImage blendBuffer;
    private AdOptions fromImage;
    private AdOptions toImage;
    /**
     * Stays null until onShow runs with a sized first panel; while it is null, animate returns
     * false.
     */
    private Scroller motion;
    /**
     * A pixel offset in slide mode, or a level from 0 to 256 in fade mode.
     */
    private int progress;
    private int duration;
    /**
     * Selects the side the panels move toward and which dialog style margin is added: 1 or 3
     * horizontally, 2 or 0 vertically.
     */
    private boolean reverse;
    /**
     * Whether the dialog's soft-button row is painted during a slide.
     */
    private boolean drawDialogMenu;
    private boolean finished;

    private Transition(int m) {
        mode = m;
    }

    public static Transition createEmpty() {
        Transition t = new Transition(EMPTY);
        return t;
    }

    public static Transition createSlide(int direction, boolean reverse, int duration, boolean drawDialogMenu) {
        Transition t = new Transition(SLIDE);
        t.direction = direction;
        t.reverse = reverse;
        t.duration = duration;
        t.progress = 0;
        t.drawDialogMenu = drawDialogMenu;
        return t;
    }

    public static Transition createPaletteFade(int duration) {
        Transition t = new Transition(PALETTE_FADE);
        t.duration = duration;
        return t;
    }

    /**
     * Clearing finished lets the same transition be shown again. The empty mode returns before
     * motion is set, so animate reports nothing to do.
     */
    public final void onShow() {
        finished = false;
        if (mode == EMPTY) {
            return;
        }
        Item i1 = getFirst();
        Item i2 = getSecond();
        progress = 0;
        int width = i1.getWidth();
        int height = i1.getHeight();
        // A panel with no size leaves motion unset, so animate returns false and nothing
        // animates.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The snapshot image is reused while the size matches. A new size gets a new image and
        // drops the blend buffer and motion built for the old one.
        if (fromImage == null) {
            fromImage = AdOptions.createBlank(width, height, -1);
        } else if (fromImage.getWidth() != width || fromImage.getHeight() != height) {
            fromImage = AdOptions.createBlank(width, height, -1);
            blendBuffer = null;
            motion = null;
        }

        // The fade runs from 0 to 256. It paints the form behind the panel and then the second
        // panel, copies those pixels into blendBuffer, and then paints the first panel over them.
        // fromImage ends up with the outgoing view and blendBuffer with the incoming one.
        if (mode == PALETTE_FADE) {
            motion = Scroller.spline(0, 256, duration);
            motion.start();
            Canvas2 c = fromImage.getGraphics();
            c.translate(-i1.getX(), -i1.getY());
            if (getFirst().getParent() != null) {
                getFirst().getForm().paintTo(c);
            }
            c.setClip(0, 0, fromImage.getWidth() + i1.getX(), fromImage.getHeight() + i1.getY());
            paintComponent(c, i2, 0, 0);
            blendBuffer = new RgbImage(fromImage.getPixels(), fromImage.getWidth(), fromImage.getHeight());
            paintComponent(c, i1, 0, 0);
            c.translate(i1.getX(), i1.getY());
        } else if (mode == SLIDE) {
            // A horizontal slide runs from 0 to width by default. If the incoming panel is a
            // dialog, the slide starts where its pane begins, less a margin: width 240, pane 200
            // and margin 10 give start 30, end 240. If the outgoing panel is a dialog, the slide
            // runs from 0 to the pane width plus that margin.
            int start = 0;
            int end = 0;
            if (direction == 0) {
                start = 0;
                end = width;
                if (i2 instanceof DialogScreen) {
                    int visible = width - ((DialogScreen) i2).getContentPane().getWidth();
                    if (reverse) {
                        start = visible - ((DialogScreen) i2).getContentPane().getStyle().getMargin(1);
                    } else {
                        start = visible - ((DialogScreen) i2).getContentPane().getStyle().getMargin(3);
                    }
                } else if (i1 instanceof DialogScreen) {
                    start = 0;
                    end = ((DialogScreen) i1).getContentPane().getWidth();
                    if (reverse) {
                        end += ((DialogScreen) i1).getContentPane().getStyle().getMargin(1);
                    } else {
                        end += ((DialogScreen) i1).getContentPane().getStyle().getMargin(3);
                    }
                }
            } else {
                // The vertical case uses heights and also counts the title bar. A forward slide
                // also counts the soft-button margin and the soft-button row's height; for an
                // incoming dialog, the row is left out when drawDialogMenu is set.
                end = height;
                if (i2 instanceof DialogScreen) {
                    int visible = height - ((DialogScreen) i2).getContentPane().getHeight() - ((DialogScreen) i2).getTitleBar().getHeight();
                    if (reverse) {
                        start = visible - ((DialogScreen) i2).getContentPane().getStyle().getMargin(2);
                    } else {
                        start = visible - ((DialogScreen) i2).getContentPane().getStyle().getMargin(0);
                        start -= ((DialogScreen) i2).getSoftButtonStyle().getMargin(0);
                        if (!drawDialogMenu && ((DialogScreen) i2).getCommandCount() > 0) {
                            Callback back = ((DialogScreen) i2).getSoftButton(0).getParent();
                            if (back != null) {
                                start -= back.getHeight();
                            }
                        }
                    }
                } else if (i1 instanceof DialogScreen) {
                    start = 0;
                    end = ((DialogScreen) i1).getContentPane().getHeight() + ((DialogScreen) i1).getTitleBar().getHeight();
                    if (reverse) {
                        end += ((DialogScreen) i1).getContentPane().getStyle().getMargin(2);
                    } else {
                        end += ((DialogScreen) i1).getContentPane().getStyle().getMargin(0);
                        end += ((DialogScreen) i1).getSoftButtonStyle().getMargin(0);
                        if (((DialogScreen) i1).getCommandCount() > 0) {
                            Callback back = ((DialogScreen) i1).getSoftButton(0).getParent();
                            if (back != null) {
                                end += back.getHeight();
                            }
                        }
                    }
                }
            }
            motion = Scroller.spline(start, end, duration);
            Canvas2 c = fromImage.getGraphics();
            // When one panel is a dialog, the snapshot holds the other panel at the image origin.
            // Otherwise it holds the first panel, shifted back by that panel's own position.
            if (i1 instanceof DialogScreen) {
                paintComponent(c, i2, 0, 0);
            } else if (i2 instanceof DialogScreen) {
                paintComponent(c, i1, 0, 0);
            } else {
                paintComponent(c, i1, -i1.getX(), -i1.getY());
            }
            motion.start();
        }
    }

    /**
     * progress is read before the finished check, so the last frames get the end value. The first
     * call after the Scroller ends sets finished and still returns true, and the next call returns
     * false.
     */
    public final boolean animate() {
        if (motion == null) {
            return false;
        }
        progress = motion.getCurrentValue();
        if (finished) {
            return false;
        }
        if (motion.isFinished() && !finished) {
            finished = true;
        }
        return true;
    }

    /**
     * Any failure is printed and the frame is skipped. A resize during the transition can change
     * panel sizes away from the images made in onShow.
     */
    public final void paint(Canvas2 c) {
        try {
            switch (mode) {
                case SLIDE: {
                    if (direction == 0) {
                        paintOffset(c, progress, 0);
                    } else {
                        paintOffset(c, 0, progress);
                    }
                    break;
                }
                case PALETTE_FADE: {
                    if (blendBuffer == null && toImage == null) {
                        break;
                    }
                    Item first = getFirst();
                    int width = first.getWidth();
                    int height = first.getHeight();
                    // The fade goes up to 256 while alpha tops out at 255, so 256 is clamped to
                    // 255.
                    int alpha = progress;
                    if (alpha > 255) {
                        alpha = 255;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }
                    // With toImage set, the two images are drawn with the canvas alpha. Otherwise
                    // the alpha becomes the top byte of every blendBuffer pixel, keeping its
                    // colour bits, and that buffer is drawn over fromImage at the second panel's
                    // position.
                    if (toImage != null) {
                        Item sec = getSecond();
                        int x = sec.getX();
                        int y = sec.getY();
                        c.drawImage(fromImage, x, y);
                        c.setAlpha(alpha);
                        c.drawImage(toImage, x, y);
                        c.setAlpha(255);
                        break;
                    }
                    // For example, alpha 128 becomes 0x80000000, which is ORed onto each pixel's
                    // RGB.
                    alpha = alpha << 24;
                    int pixelCount = width * height;
                    int[] pixels = blendBuffer.getPixels();
                    for (int i = 0; i < pixelCount; i++) {
                        pixels[i] = (pixels[i] & 0x00FFFFFF) | alpha;
                    }
                    Item sec = getSecond();
                    int x = sec.getX();
                    int y = sec.getY();
                    c.drawImage(fromImage, x, y);
                    c.drawImage(blendBuffer, x, y);
                    break;
                }
            }
        } catch (Throwable e) {
            System.out.println("An exception occurred during transition paint "
                    + "this might be valid in case of a resize in the middle of a transition");
            e.printStackTrace();

        }
    }

    public final void clearPanels() {
        super.clearPanels();
        fromImage = null;
        blendBuffer = null;
        toImage = null;
    }

    /**
     * The cross axis is zeroed. Forward negates the progress, and reverse negates the panel size
     * instead. For a horizontal slide with width 240 and progress 60, forward draws the main panel
     * at -60 and the overlay at 180; reverse draws them at 60 and -180.
     */
    private void paintOffset(Canvas2 c, int x, int y) {
        Item main = getFirst();
        if (main == null) {
            return;
        }
        Item overlay = getSecond();
        int width = main.getWidth();
        int height = main.getHeight();
        if (direction == 0) {
            height = 0;
        } else {
            width = 0;
        }
        if (reverse) {
            width = -width;
            height = -height;
        } else {
            x = -x;
            y = -y;
        }
        // Limits drawing to the main panel's area in its parent's coordinates.
        c.setClip(main.getX() + main.getParentLeft(), main.getY() + main.getParentTop(),
                main.getWidth(), main.getHeight());
        // If either panel is a dialog, the snapshot is drawn still at the origin and only the
        // dialog moves.
        if (main instanceof DialogScreen) {
            c.drawImage(fromImage, 0, 0);
            paintComponent(c, main, -x, -y);
        } else if (overlay instanceof DialogScreen) {
            c.drawImage(fromImage, 0, 0);
            paintComponent(c, overlay, -x - width, -y - height);
        } else {
            // A main panel still attached to a parent is painted live; a detached one is drawn
            // from the snapshot at the same offset.
            if (main.getParent() != null) {
                main.paintBackground(c);
                paintComponent(c, main, x, y);
            } else {
                c.drawImage(fromImage, x, y);
            }
            paintComponent(c, overlay, x + width, y + height);
        }

    }

    /**
     * Saves the clip and restores it afterwards. A dialog is painted whole during a fade, or when
     * both panels are dialogs and this is the second. Otherwise only its title bar and content
     * pane are painted at the offset, with the style handler removed while painting and put back
     * afterwards. The soft-button row is painted without the offset, and only when drawDialogMenu
     * is set.
     */
    private void paintComponent(Canvas2 c, Item i, int offsetx, int offsety) {
        int xx = c.getClipX();
        int yy = c.getClipY();
        int ww = c.getClipWidth();
        int hh = c.getClipHeight();
        if (i instanceof DialogScreen) {
            if (mode == PALETTE_FADE
                    || (getFirst() instanceof DialogScreen && getSecond() instanceof DialogScreen && i == getSecond())) {
                i.paint(c, false);
            } else {
                EventHandler h = i.getStyle().getHandler();
                i.getStyle().setHandler(null);

                c.translate(offsetx, offsety);
                DialogScreen g = (DialogScreen) i;
                c.setClip(0, 0, i.getWidth(), i.getHeight());
                g.getTitleBar().paint(c, false);
                c.setClip(0, 0, i.getWidth(), i.getHeight());
                g.getContentPane().paint(c, false);
                c.translate(-offsetx, -offsety);
                if (drawDialogMenu && g.getCommandCount() > 0) {
                    Callback back = g.getSoftButton(0).getParent();
                    if (back != null) {
                        c.setClip(0, 0, i.getWidth(), i.getHeight());
                        back.paint(c, false);
                    }
                }
                c.setClip(xx, yy, ww, hh);
                i.getStyle().setHandler(h);
            }
        } else {
            c.translate(offsetx, offsety);
            i.paint(c, false);
            c.translate(-offsetx, -offsety);
            c.setClip(xx, yy, ww, hh);
        }
    }

    /**
     * Builds a new transition from the settings only. The snapshots, motion and progress are left
     * for its own onShow.
     */
    public final PanelPair copy() {
        Transition t = null;
        if (mode == PALETTE_FADE) {
            t = Transition.createPaletteFade(duration);
        } else if (mode == SLIDE) {
            t = Transition.createSlide(direction, reverse, duration, drawDialogMenu);
        } else if (mode == EMPTY) {
            t = Transition.createEmpty();
        }
        return t;
    }
}
