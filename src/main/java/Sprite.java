import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite: a position, the animation it plays and how far it got, over the tables
 * loaded from one sprite resource (images, modules, frames, animations, palettes and, for fonts,
 * the text metrics), which sit in the member object {@link #data}.
 *
 * Stream format of a sprite resource, read with DataInputStream (all numbers big-endian):
 *
 *   u8   imageCount
 *        imageCount x { s32 length, length bytes of a PNG file }
 *   u8   paletteCount                  0 or 1: the PNGs' own colours only
 *   u8   colourCount
 *        paletteCount x colourCount x s32 colour 0xRRGGBB
 *                                      palette 0 lists colours as they appear in the PNGs;
 *                                      palette p puts its colour c wherever colour c of palette 0 is
 *   u16  moduleCount                   at most 256 (frames name a module in one byte)
 *        moduleCount x { u8 image, u16 x, u16 y, u8 width, u8 height }   a rectangle of an image
 *   u16  frameCount
 *        frameCount x { u8 n, n x { u8 module, s8 ox, s8 oy, u8 transform } }
 *                                      a frame is modules drawn at (ox, oy) from the sprite's point,
 *                                      each with a transform 0..7 (Graphics.drawRegion values)
 *   u16  animationCount
 *        animationCount x { u8 loop, u8 stepCount,
 *                           stepCount x { u16 frame, u8 duration, s16 dx, s16 dy } }
 *                                      loop 1 repeats, 0 stops on the last step (isFinished);
 *                                      duration counts nextFrame() calls (0 counts as 1); (dx, dy)
 *                                      moves the frame from the sprite's point, and the last
 *                                      step's offset is where the animation leaves the sprite
 *   s8   lineSpacing                   extra pixels between text lines (fonts; 0 otherwise)
 *
 * A font is a sprite whose frame i is one module, module i, drawn for glyph i (glyph 0 is the
 * space, glyph c - 32 is character c): the text code of GameCanvas reads the frame-module records
 * as frameModules[i * 4 .. i * 4 + 3] and a glyph's width as moduleSizes[i * 2] (2 pixels of
 * padding included), the line height as the height of module 0 and the text height as the
 * height of module 2.
 *
 * There is no still-frame mode: every caller picks an animation, calls nextFrame once a game frame
 * and paints, so a still picture (a digit, an icon) is an animation of one looping step.
 */
public final class Sprite {
    /** The loaded tables; text code and palette switches reach them as sprite.data. */
    public Data data;
    /** The animation playing. */
    public int animation;
    /** The step of the animation that is shown. */
    public int frame;
    private int x;
    private int y;
    // nextFrame() calls spent on the current step
    private int ticks;

    public Sprite(InputStream in, int resourceId, boolean build) throws IOException {
        this(in, resourceId, build, 0, 0);
    }

    /**
     * resourceId is the resource's global id (GameCanvas.lookupByIndex); the stream carries all
     * that the sprite needs, so it only names where the sprite came from. build makes
     * the images of the starting palette at once, so a loading screen pays for them rather than
     * the first frame that paints; otherwise a palette's images are made when first painted, as
     * a font does for each text colour. animation and palette are what the sprite starts with:
     * kit sprites pass the team's palette (team * 2 + side).
     */
    public Sprite(InputStream in, int resourceId, boolean build, int animation, int palette) throws IOException {
        // Data reads the whole stream in the order listed above; a stream that ends early throws
        // EOFException before any field of this sprite is set.
        data = new Data(new DataInputStream(in));
        this.animation = animation;
        data.palette = palette;
        if (build) {
            // A palette the resource lacks builds nothing here: imagesFor falls back to palette 0,
            // whose images exist from the load.
            data.imagesFor(palette);
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Starts an animation from its first step: the callers' "frame" names an animation (a still
     * picture is an animation of one step). Asking again for the one that plays keeps it going:
     * callers set it every frame and wait for isFinished.
     */
    public final void setFrame(int animation) {
        // Keeping frame and ticks when the same animation is asked for lets callers set it every
        // game frame without restarting it.
        if (animation != this.animation) {
            this.animation = animation;
            frame = 0;
            ticks = 0;
        }
    }

    /** Plays the current animation again from its first step. */
    public final void restart() {
        frame = 0;
        ticks = 0;
    }

    /** Jumps to the end of the current animation, so a non-looping one reports isFinished. */
    public final void finish() {
        short[] steps = steps();
        if (steps == null) {
            return;
        }
        // Steps are four shorts each, so 3 steps take 12 shorts and the last step is 2.
        frame = (steps.length >> 2) - 1;
        // With ticks at the last step's duration, a non-looping animation is finished at once; a
        // looping one wraps to step 0 on the next nextFrame.
        ticks = duration(steps, frame);
    }

    /** Advances the animation by one tick; called once per game frame before paint. */
    public final void nextFrame() {
        short[] steps = steps();
        if (steps == null) {
            return;
        }
        int last = (steps.length >> 2) - 1;
        // the replay sets frame from its records; keep it inside the animation
        frame = step(steps);
        // ticks counts the calls spent on this step. With duration 3, the calls that leave ticks
        // at 1, 2 and 3 show the step, and the fourth moves on.
        if (++ticks <= duration(steps, frame)) {
            return;
        }
        if (frame < last) {
            frame++;
            // The call that advances counts as the new step's first tick, so each step still shows
            // for exactly its duration.
            ticks = 1;
        } else if (data.animationLoops[animation]) {
            frame = 0;
            ticks = 1;
        } else {
            // a finished animation holds its last step
            ticks = duration(steps, last);
        }
    }

    /**
     * True once a non-looping animation has shown its last step for that step's duration. An
     * animation the resource lacks counts as finished, so a caller waiting on it goes on.
     */
    public final boolean isFinished() {
        short[] steps = steps();
        if (steps == null) {
            return true;
        }
        int last = (steps.length >> 2) - 1;
        // Using >= rather than == keeps this true when frame was set past the end from outside.
        return !data.animationLoops[animation] && frame >= last && ticks >= duration(steps, last);
    }

    /** Horizontal offset of the current step; at the end of an animation, where it moved the sprite. */
    public final int offsetX() {
        short[] steps = steps();
        if (steps == null) {
            return 0;
        }
        // Step s keeps frame, duration, dx and dy at 4s .. 4s+3, so dx of step 2 is steps[10].
        return steps[(step(steps) << 2) + 2];
    }

    public final int offsetY() {
        short[] steps = steps();
        if (steps == null) {
            return 0;
        }
        return steps[(step(steps) << 2) + 3];
    }

    /** Draws the current step's frame at the sprite's position, moved by the step's offset. */
    public final void paint(Graphics g) {
        short[] steps = steps();
        if (steps == null) {
            return;
        }
        int b = step(steps) << 2;
        // steps[b] is a frame index. paintFrame draws nothing for a frame the resource lacks.
        data.paintFrame(g, steps[b], x + steps[b + 2], y + steps[b + 3]);
    }

    /** Lets the images go; the sprite is not painted afterwards. */
    public final void dispose() {
        // With images null, imagesFor returns null and paint draws nothing from here on.
        data.images = null;
        data.pixels = null;
    }

    // the steps of the current animation, or null when it names none (or has no steps)
    private short[] steps() {
        // An animation number out of range, from the constructor or setFrame, is treated as
        // missing rather than indexed.
        if (data == null || animation < 0 || animation >= data.animationCount) {
            return null;
        }
        short[] steps = data.animationSteps[animation];
        // An empty animation counts as missing: nextFrame does nothing and isFinished reports
        // true.
        return steps.length == 0 ? null : steps;
    }

    // the shown step, kept inside the animation when frame was set from outside
    private int step(short[] steps) {
        int last = (steps.length >> 2) - 1;
        // For example, with 3 steps a frame of 5 shows step 2 and a frame of -1 shows step 0.
        return frame < 0 ? 0 : frame > last ? last : frame;
    }

    private static int duration(short[] steps, int step) {
        // A duration of 0 counts as 1, so every step shows for at least one call and the tick
        // arithmetic never stalls on it.
        int d = steps[(step << 2) + 1];
        return d < 1 ? 1 : d;
    }

    /**
     * The tables of one sprite resource. palette picks the colours that frames are drawn in;
     * the text code keeps its measurements here (textWidth, textHeight) and the part of a
     * string to draw (rangeStart, rangeEnd; -1 means the whole string).
     */
    public static final class Data {
        /** Width and height of each module, two bytes per module. */
        public byte[] moduleSizes;
        /** The modules of all frames, four bytes each: module, ox, oy, transform. */
        public byte[] frameModules;
        public int moduleCount;
        public int frameCount;
        /** Colour tables, [palette][colour], 0xRRGGBB. */
        public int[][] palettes;
        /** Palette the frames are drawn in. */
        public int palette;
        public int textWidth;
        public int textHeight;
        public int lineSpacing;
        public int rangeStart = -1;
        public int rangeEnd = -1;

        int animationCount;
        short[][] animationSteps;
        boolean[] animationLoops;
        // [palette][image]; a palette's images are made when first needed
        Image[][] images;
        // ARGB pixels of the PNGs, kept to make the other palettes' images
        int[][] pixels;
        private int[] imageWidths;
        private int[] imageHeights;
        private byte[] moduleImages;
        // x, y of each module in its image
        private short[] modulePositions;
        // first frame-module of each frame; frameStarts[frameCount] ends the last frame
        private short[] frameStarts;

        Data(DataInputStream in) throws IOException {
            int imageCount = in.readUnsignedByte();
            // The decoded PNGs are palette 0's images as they stand, with no recolouring.
            Image[] decoded = new Image[imageCount];
            imageWidths = new int[imageCount];
            imageHeights = new int[imageCount];
            for (int i = 0; i < imageCount; i++) {
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                decoded[i] = Image.createImage(png, 0, png.length);
                imageWidths[i] = decoded[i].getWidth();
                imageHeights[i] = decoded[i].getHeight();
            }
            int paletteCount = in.readUnsignedByte();
            int colourCount = in.readUnsignedByte();
            palettes = new int[paletteCount][colourCount];
            for (int p = 0; p < paletteCount; p++) {
                for (int c = 0; c < colourCount; c++) {
                    palettes[p][c] = in.readInt();
                }
            }
            // There is always at least one slot, so palette 0 exists even when the resource lists
            // no palettes.
            images = new Image[paletteCount > 1 ? paletteCount : 1][];
            images[0] = decoded;
            if (paletteCount > 1) {
                // Pixels are kept only when there is another palette to build. Otherwise every
                // palette maps to slot 0, which is already filled.
                pixels = new int[imageCount][];
                for (int i = 0; i < imageCount; i++) {
                    pixels[i] = new int[imageWidths[i] * imageHeights[i]];
                    decoded[i].getRGB(pixels[i], 0, imageWidths[i], 0, 0, imageWidths[i], imageHeights[i]);
                }
            }
            moduleCount = in.readUnsignedShort();
            moduleImages = new byte[moduleCount];
            modulePositions = new short[moduleCount << 1];
            moduleSizes = new byte[moduleCount << 1];
            for (int m = 0; m < moduleCount; m++) {
                // Image index, x, y and sizes are stored signed. Readers mask the bytes with 0xff,
                // so widths and heights run 0..255.
                moduleImages[m] = in.readByte();
                modulePositions[m << 1] = (short) in.readUnsignedShort();
                modulePositions[(m << 1) + 1] = (short) in.readUnsignedShort();
                moduleSizes[m << 1] = in.readByte();
                moduleSizes[(m << 1) + 1] = in.readByte();
            }
            frameCount = in.readUnsignedShort();
            // The extra entry makes frame f span frameStarts[f] up to frameStarts[f + 1]. A frame
            // of no modules has equal bounds and draws nothing.
            frameStarts = new short[frameCount + 1];
            // frames are read into a buffer that grows, since their sizes are only known as read
            byte[] records = new byte[frameCount << 2];
            int used = 0;
            for (int f = 0; f < frameCount; f++) {
                // Starts count module records, not bytes, hence used >> 2.
                frameStarts[f] = (short) (used >> 2);
                int n = in.readUnsignedByte();
                if (used + (n << 2) > records.length) {
                    // The buffer doubles past the need: 8 bytes used and n = 3 gives (8 + 12) * 2
                    // = 40 bytes, so a run of growing frames copies only a few times.
                    byte[] larger = new byte[(used + (n << 2)) << 1];
                    System.arraycopy(records, 0, larger, 0, used);
                    records = larger;
                }
                in.readFully(records, used, n << 2);
                used += n << 2;
            }
            frameStarts[frameCount] = (short) (used >> 2);
            // Trimmed to the bytes read, so frameModules.length / 4 is the number of module
            // records.
            frameModules = new byte[used];
            System.arraycopy(records, 0, frameModules, 0, used);
            animationCount = in.readUnsignedShort();
            animationSteps = new short[animationCount][];
            animationLoops = new boolean[animationCount];
            for (int a = 0; a < animationCount; a++) {
                // Any nonzero byte means the animation loops.
                animationLoops[a] = in.readUnsignedByte() != 0;
                int n = in.readUnsignedByte();
                short[] steps = new short[n << 2];
                for (int s = 0; s < n; s++) {
                    steps[s << 2] = (short) in.readUnsignedShort();
                    steps[(s << 2) + 1] = (short) in.readUnsignedByte();
                    steps[(s << 2) + 2] = in.readShort();
                    steps[(s << 2) + 3] = in.readShort();
                }
                animationSteps[a] = steps;
            }
            // lineSpacing is read signed, so it can be negative and draw text lines closer
            // together.
            lineSpacing = in.readByte();
        }

        /** Draws a frame with its modules' offsets taken from (x, y), in the current palette. */
        public final void paintFrame(Graphics g, int frame, int x, int y) {
            if (frame < 0 || frame >= frameCount) {
                return;
            }
            Image[] set = imagesFor(palette);
            if (set == null) {
                return;
            }
            for (int k = frameStarts[frame]; k < frameStarts[frame + 1]; k++) {
                int b = k << 2;
                // The module byte is read unsigned. A record naming a module past moduleCount is
                // skipped, not drawn.
                int m = frameModules[b] & 0xff;
                if (m >= moduleCount) {
                    continue;
                }
                int w = moduleSizes[m << 1] & 0xff;
                int h = moduleSizes[(m << 1) + 1] & 0xff;
                // The transform is masked to 0..7, the drawRegion range. The offsets are signed
                // bytes, so a module lies within -128..127 of (x, y).
                g.drawRegion(set[moduleImages[m] & 0xff], modulePositions[m << 1], modulePositions[(m << 1) + 1], w, h,
                        frameModules[b + 3] & 7, x + frameModules[b + 1], y + frameModules[b + 2],
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        // the images in palette p, made on first use; a palette the resource lacks draws as palette 0
        final Image[] imagesFor(int p) {
            if (images == null) {
                return null;
            }
            // An out-of-range palette draws as palette 0, which is always built.
            if (p < 0 || p >= images.length) {
                p = 0;
            }
            // Only p >= 1 reaches here. images has more than one slot only when paletteCount > 1,
            // and in that case pixels was kept.
            if (images[p] == null) {
                Image[] set = new Image[pixels.length];
                int[] from = palettes[0];
                int[] to = palettes[p];
                for (int i = 0; i < set.length; i++) {
                    int[] argb = new int[pixels[i].length];
                    for (int k = 0; k < argb.length; k++) {
                        int pixel = pixels[i][k];
                        // transparent pixels keep their value; the others swap colour c of palette 0 for colour c of p
                        if ((pixel >>> 24) != 0) {
                            int rgb = pixel & 0xffffff;
                            // The first matching colour of palette 0 wins. A colour missing from
                            // palette 0 keeps its value. This costs width * height * colourCount
                            // checks per image, once per palette.
                            for (int c = 0; c < from.length; c++) {
                                if ((from[c] & 0xffffff) == rgb) {
                                    // The pixel's alpha is kept; only the RGB is swapped.
                                    pixel = (pixel & 0xff000000) | (to[c] & 0xffffff);
                                    break;
                                }
                            }
                        }
                        argb[k] = pixel;
                    }
                    // processAlpha true keeps transparent and translucent pixels as they were in
                    // the PNG.
                    set[i] = Image.createRGBImage(argb, imageWidths[i], imageHeights[i], true);
                }
                images[p] = set;
            }
            return images[p];
        }
    }
}
