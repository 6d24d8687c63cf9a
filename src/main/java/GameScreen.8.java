import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas implements Runnable {
    // ----- Assets & Media -----
    static Image spriteSheet;
    private static Image bannerImage2;
    private static Image iconImage;
    private static Image highlightImage;
    private static Random random;
    private static StringBuffer textBuffer;
    /**
     * Holds 101 images. The part values written into animSets by the methods shown here go no
     * higher than 81.
     */
    private Image[] frameImages = new Image[101];
    private int frameIndex = 0;
    private int animFrame = 0;
    private int[] entityX;

    // ----- Animation tables, indexed by set, animation and frame -----
    private int[][][] frameDurations = new int[14][][];
    /**
     * Shared layout with the tables below: index [set][animation] gives one row per frame, and
     * each row lists that frame's parts. frameDurations[set][animation] holds one value per frame,
     * so its length must equal the number of rows here. For example, [1][2] has 5 durations and 5
     * rows.
     */
    private int[][][][] animSets = new int[14][][][];
    /**
     * Parallel to animSets: for every set, animation and frame, frameFlags, frameOffsetsX and
     * frameOffsetsY must have exactly as many entries as animSets. A shorter row in any of them
     * puts later parts out of step or runs past the end of the array.
     */
    private int[][][][] frameFlags = new int[14][][][];
    private int[][][][] frameOffsetsX = new int[14][][][];
    private int[][][][] frameOffsetsY = new int[14][][][];
    static boolean loaded;

    /**
     * Fills set 13, the last of the 14 slots: one animation with a single frame of 34 parts.
     */
    private void initLastAnimation() {
        // The outer arrays for the set are allocated before any animation is stored in them,
        // because storing into an unallocated slot of the set fails.
        this.frameDurations[13] = new int[1][];
        this.animSets[13] = new int[1][][];
        this.frameFlags[13] = new int[1][][];
        this.frameOffsetsX[13] = new int[1][][];
        this.frameOffsetsY[13] = new int[1][][];
        this.frameDurations[13][0] = new int[]{100};
        // All 34 parts use the same value, 17, so only their offsets and flags tell them apart.
        this.animSets[13][0] = new int[][]{{17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17}};
        this.frameFlags[13][0] = new int[][]{{6, 6, 0, 0, 5, 4, 3, 2, 3, 2, 3, 2, 3, 2, 0, 1, 5, 4, 0, 0, 5, 4, 3, 2, 3, 2, 3, 2, 3, 2, 0, 1, 5, 4}};
        // Most neighbouring positions differ by 13, for example 203, 190, 177. The list is not
        // sorted, so parts are stored in a different order from left to right on screen. Keep each
        // X at the same index as its flag and Y.
        this.frameOffsetsX[13][0] = new int[][]{{-13, 203, 190, 177, 164, 151, 138, 125, 112, 99, 86, 73, 60, 47, 8, -5, 34, 21, -26, -39, -52, -65, -78, -91, -104, -117, -130, -143, -156, -169, -208, -221, -182, -195}};
        // Every part of this frame sits at the same vertical offset.
        this.frameOffsetsY[13][0] = new int[][]{{-50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50, -50}};
    }

    /**
     * Builds the animation tables for all sets in a fixed order. Inside each set, the
     * per-animation arrays are created before they are filled.
     */
    private void initAnimationTables() {
        // Runs before any set is filled here.
        initTables();
        // The first dimension is the number of animations in set 1. It is the same, 6, for all
        // five tables, and the animation indices filled below go from 0 to 5.
        this.frameDurations[1] = new int[6][];
        this.animSets[1] = new int[6][][];
        this.frameFlags[1] = new int[6][][];
        this.frameOffsetsX[1] = new int[6][][];
        this.frameOffsetsY[1] = new int[6][][];
        this.frameDurations[1][0] = new int[]{200, 200};
        this.animSets[1][0] = new int[][]{{67, 65, 68, 66, 67}, {67, 65, 68, 66, 67}};
        this.frameFlags[1][0] = new int[][]{{1, 2, 2, 4, 2}, {1, 0, 2, 4, 2}};
        this.frameOffsetsX[1][0] = new int[][]{{-5, -9, -11, -6, -10}, {-3, -8, -10, -5, -10}};
        this.frameOffsetsY[1][0] = new int[][]{{-28, -18, -29, -35, -27}, {-29, -18, -29, -35, -27}};
        this.frameDurations[1][1] = new int[]{200, 200};
        this.animSets[1][1] = new int[][]{{67, 68, 65, 66, 67}, {67, 68, 65, 66, 67}};
        this.frameFlags[1][1] = new int[][]{{1, 2, 2, 4, 2}, {2, 3, 0, 2, 3}};
        this.frameOffsetsX[1][1] = new int[][]{{-6, -11, -9, -6, -11}, {-6, -10, -8, -10, -16}};
        this.frameOffsetsY[1][1] = new int[][]{{-28, -29, -18, -35, -27}, {-29, -29, -18, -36, -27}};
        this.frameDurations[1][2] = new int[]{200, 200, 200, 200, 200};
        // Frames in one animation may have different part counts: rows 2 to 4 have 4 parts and
        // rows 0 and 1 have 5. The flag and offset rows follow the same lengths.
        this.animSets[1][2] = new int[][]{{67, 65, 68, 66, 67}, {67, 65, 68, 66, 67}, {68, 65, 66, 67}, {68, 65, 66, 67}, {68, 65, 66, 67}};
        this.frameFlags[1][2] = new int[][]{{1, 0, 2, 4, 2}, {1, 1, 1, 1, 3}, {4, 3, 3, 0}, {4, 3, 3, 0}, {4, 3, 3, 0}};
        this.frameOffsetsX[1][2] = new int[][]{{-4, -8, -10, -5, -10}, {-7, -2, -12, -16, -17}, {-14, -4, -20, -8}, {-14, -4, -20, -8}, {-14, -4, -20, -8}};
        this.frameOffsetsY[1][2] = new int[][]{{-30, -18, -29, -35, -27}, {-28, -18, -26, -29, -21}, {-16, -19, -11, -14}, {-19, -22, -14, -17}, {-16, -19, -11, -14}};
        this.frameDurations[1][3] = new int[]{100, 100, 100};
        this.animSets[1][3] = new int[][]{{68, 65, 66, 67}, {67, 68, 65, 67, 66}, {67, 65, 68, 66, 67}};
        this.frameFlags[1][3] = new int[][]{{4, 3, 3, 0}, {0, 1, 4, 3, 1}, {1, 0, 2, 4, 2}};
        this.frameOffsetsX[1][3] = new int[][]{{-14, -4, -20, -8}, {-1, -12, -7, -19, -13}, {-4, -8, -10, -5, -10}};
        this.frameOffsetsY[1][3] = new int[][]{{-16, -19, -11, -14}, {-25, -22, -18, -16, -27}, {-30, -18, -29, -35, -27}};
        this.frameDurations[1][4] = new int[]{150, 150};
        this.animSets[1][4] = new int[][]{{67, 65, 68, 66, 67}, {67, 65, 68, 66, 67}};
        this.frameFlags[1][4] = new int[][]{{1, 2, 2, 4, 2}, {0, 0, 2, 4, 3}};
        this.frameOffsetsX[1][4] = new int[][]{{-4, -9, -11, -6, -11}, {4, -8, -10, -5, -14}};
        this.frameOffsetsY[1][4] = new int[][]{{-30, -18, -29, -35, -27}, {-30, -18, -29, -35, -27}};
        this.frameDurations[1][5] = new int[]{150, 100, 250};
        this.animSets[1][5] = new int[][]{{67, 65, 68, 66, 67}, {67, 65, 68, 66, 67}, {67, 65, 68, 66, 67}};
        this.frameFlags[1][5] = new int[][]{{1, 0, 2, 4, 2}, {0, 2, 2, 4, 0}, {1, 2, 0, 0, 2}};
        this.frameOffsetsX[1][5] = new int[][]{{-5, -8, -10, -5, -10}, {1, -9, -11, -6, -2}, {-3, -9, -9, 2, -5}};
        this.frameOffsetsY[1][5] = new int[][]{{-28, -18, -29, -35, -27}, {-33, -18, -29, -35, -30}, {-28, -18, -30, -34, -28}};
        this.frameDurations[2] = new int[5][];
        this.animSets[2] = new int[5][][];
        this.frameFlags[2] = new int[5][][];
        this.frameOffsetsX[2] = new int[5][][];
        this.frameOffsetsY[2] = new int[5][][];
        this.frameDurations[2][0] = new int[]{200, 200};
        // The two frames here have 5 and 4 parts. A frame's part count is set by its own row, not
        // by the animation.
        this.animSets[2][0] = new int[][]{{70, 69, 71, 71, 70}, {70, 69, 69, 70}};
        this.frameFlags[2][0] = new int[][]{{0, 0, 1, 2, 1}, {0, 0, 4, 1}};
        this.frameOffsetsX[2][0] = new int[][]{{-1, -9, -12, 1, -8}, {-2, -10, -9, -9}};
        this.frameOffsetsY[2][0] = new int[][]{{-26, -35, -21, -21, -25}, {-26, -36, -18, -25}};
        this.frameDurations[2][1] = new int[]{200, 200};
        this.animSets[2][1] = new int[][]{{70, 69, 71, 71, 70}, {70, 71, 71, 69, 70}};
        this.frameFlags[2][1] = new int[][]{{0, 0, 1, 2, 1}, {1, 1, 2, 6, 1}};
        this.frameOffsetsX[2][1] = new int[][]{{-1, -9, -12, 1, -8}, {-2, -12, 2, -11, -9}};
        this.frameOffsetsY[2][1] = new int[][]{{-26, -35, -21, -21, -25}, {-26, -21, -21, -35, -24}};
        this.frameDurations[2][2] = new int[]{100, 100, 100, 100, 100};
        this.animSets[2][2] = new int[][]{{70, 69, 71, 71, 70}, {70, 71, 70, 69, 70}, {69, 69, 70}, {69, 69, 70}, {69, 69, 70}};
        this.frameFlags[2][2] = new int[][]{{0, 0, 1, 2, 1}, {0, 0, 2, 3, 1}, {2, 5, 0}, {2, 5, 0}, {2, 5, 0}};
        this.frameOffsetsX[2][2] = new int[][]{{-1, -9, -12, 1, -8}, {-7, -1, 7, -18, -12}, {-20, -2, -11}, {-20, -2, -11}, {-20, -2, -11}};
        this.frameOffsetsY[2][2] = new int[][]{{-26, -35, -21, -21, -25}, {-26, -21, -23, -27, -15}, {-19, -19, -11}, {-21, -21, -13}, {-19, -19, -11}};
        this.frameDurations[2][3] = new int[]{100, 100, 150};
        this.animSets[2][3] = new int[][]{{69, 69, 70}, {70, 69, 69, 70}, {70, 69, 71, 71, 70}};
        this.frameFlags[2][3] = new int[][]{{2, 5, 0}, {0, 7, 1, 1}, {0, 0, 1, 2, 1}};
        this.frameOffsetsX[2][3] = new int[][]{{-20, -2, -11}, {-6, -7, -13, -12}, {-1, -9, -12, 1, -8}};
        this.frameOffsetsY[2][3] = new int[][]{{-19, -19, -11}, {-25, -18, -31, -21}, {-26, -35, -21, -21, -25}};
        this.frameDurations[2][4] = new int[]{150, 150, 150};
        this.animSets[2][4] = new int[][]{{70, 69, 71, 71, 70}, {70, 69, 69, 70}, {70, 71, 71, 69, 70}};
        this.frameFlags[2][4] = new int[][]{{0, 0, 1, 2, 1}, {0, 0, 4, 1}, {0, 3, 4, 1, 1}};
        this.frameOffsetsX[2][4] = new int[][]{{-1, -9, -12, 1, -8}, {-2, -10, -9, -9}, {-1, -5, 6, -8, -6}};
        this.frameOffsetsY[2][4] = new int[][]{{-26, -35, -21, -21, -25}, {-26, -36, -18, -25}, {-30, -21, -33, -34, -25}};
        this.frameDurations[3] = new int[5][];
        this.animSets[3] = new int[5][][];
        this.frameFlags[3] = new int[5][][];
        this.frameOffsetsX[3] = new int[5][][];
        this.frameOffsetsY[3] = new int[5][][];
        this.frameDurations[3][0] = new int[]{100, 100, 100};
        this.animSets[3][0] = new int[][]{{74, 73, 72}, {74, 73, 72}, {74, 73, 72}};
        this.frameFlags[3][0] = new int[][]{{2, 1, 0}, {3, 2, 0}, {4, 3, 0}};
        this.frameOffsetsX[3][0] = new int[][]{{-8, -6, -4}, {-8, -7, -6}, {-5, -6, -2}};
        this.frameOffsetsY[3][0] = new int[][]{{-14, -24, -29}, {-14, -24, -30}, {-14, -24, -29}};
        this.frameDurations[3][1] = new int[]{150, 150};
        this.animSets[3][1] = new int[][]{{74, 73, 72}, {74, 73, 72}};
        this.frameFlags[3][1] = new int[][]{{2, 1, 0}, {2, 2, 2}};
        this.frameOffsetsX[3][1] = new int[][]{{-8, -6, -4}, {-8, -6, -7}};
        this.frameOffsetsY[3][1] = new int[][]{{-14, -24, -29}, {-14, -24, -30}};
        this.frameDurations[3][2] = new int[]{100, 100, 100, 100, 100};
        this.animSets[3][2] = new int[][]{{74, 73, 72}, {74, 72, 73}, {74, 73, 72}, {74, 73, 72}, {74, 73, 72}};
        this.frameFlags[3][2] = new int[][]{{2, 1, 0}, {6, 1, 5}, {5, 0, 1}, {5, 0, 1}, {5, 0, 1}};
        this.frameOffsetsX[3][2] = new int[][]{{-8, -6, -4}, {-4, -17, -13}, {-5, -13, -20}, {-5, -13, -20}, {-5, -13, -20}};
        this.frameOffsetsY[3][2] = new int[][]{{-14, -24, -29}, {-14, -19, -19}, {-15, -13, -13}, {-17, -15, -15}, {-15, -13, -13}};
        this.frameDurations[3][3] = new int[]{100, 100, 100};
        this.animSets[3][3] = new int[][]{{74, 73, 72}, {74, 72, 73}, {73, 72, 74}};
        this.frameFlags[3][3] = new int[][]{{5, 0, 1}, {0, 2, 5}, {1, 0, 4}};
        this.frameOffsetsX[3][3] = new int[][]{{-5, -13, -20}, {-1, -12, -8}, {-6, -4, -7}};
        this.frameOffsetsY[3][3] = new int[][]{{-15, -13, -13}, {-14, -20, -19}, {-24, -29, -14}};
        this.frameDurations[3][4] = new int[]{100, 100, 100};
        // The last frame has 4 parts while the others have 3. The matching rows in frameFlags,
        // frameOffsetsX and frameOffsetsY also have 4 entries.
        this.animSets[3][4] = new int[][]{{74, 73, 72}, {74, 73, 72}, {74, 73, 72, 72}};
        this.frameFlags[3][4] = new int[][]{{2, 1, 0}, {2, 3, 0}, {1, 4, 3, 0}};
        this.frameOffsetsX[3][4] = new int[][]{{-8, -6, -4}, {-8, -8, -4}, {-7, -5, 10, -4}};
        this.frameOffsetsY[3][4] = new int[][]{{-14, -24, -29}, {-14, -24, -29}, {-14, -24, -21, -30}};
        // Sets are filled in index order, with helper calls placed between the sets written
        // inline. Set 4 is handled here, between sets 3 and 5.
        loadState4();
        this.frameDurations[5] = new int[5][];
        this.animSets[5] = new int[5][][];
        this.frameFlags[5] = new int[5][][];
        this.frameOffsetsX[5] = new int[5][][];
        this.frameOffsetsY[5] = new int[5][][];
        this.frameDurations[5][0] = new int[]{200, 200};
        this.animSets[5][0] = new int[][]{{81, 80, 79, 81}, {81, 79, 80, 81}};
        this.frameFlags[5][0] = new int[][]{{0, 0, 0, 0}, {0, 0, 6, 0}};
        this.frameOffsetsX[5][0] = new int[][]{{-7, -11, -9, -11}, {-7, -9, -11, -11}};
        this.frameOffsetsY[5][0] = new int[][]{{-29, -16, -36, -28}, {-29, -36, -16, -28}};
        this.frameDurations[5][1] = new int[]{200, 200};
        this.animSets[5][1] = new int[][]{{81, 80, 79, 81}, {81, 79, 80, 81}};
        this.frameFlags[5][1] = new int[][]{{0, 0, 0, 0}, {0, 1, 0, 2}};
        this.frameOffsetsX[5][1] = new int[][]{{-7, -11, -9, -11}, {-8, -10, -11, -16}};
        this.frameOffsetsY[5][1] = new int[][]{{-29, -16, -36, -28}, {-29, -36, -16, -26}};
        this.frameDurations[5][2] = new int[]{100, 100, 100, 100, 100};
        this.animSets[5][2] = new int[][]{{81, 80, 79, 81}, {81, 79, 80, 81, 81}, {80, 80, 81}, {80, 80, 81}, {80, 80, 81}};
        this.frameFlags[5][2] = new int[][]{{0, 0, 0, 0}, {1, 3, 4, 4, 2}, {3, 5, 1}, {3, 5, 1}, {3, 5, 1}};
        this.frameOffsetsX[5][2] = new int[][]{{-7, -11, -9, -11}, {-5, 0, -14, 4, -14}, {-20, -4, -9}, {-20, -4, -9}, {-20, -4, -9}};
        this.frameOffsetsY[5][2] = new int[][]{{-29, -16, -36, -28}, {-29, -22, -29, -19, -22}, {-17, -16, -20}, {-19, -18, -22}, {-17, -16, -20}};
        this.frameDurations[5][3] = new int[]{200, 200, 200};
        this.animSets[5][3] = new int[][]{{80, 80, 81}, {81, 79, 81, 81}, {81, 80, 79, 81}};
        this.frameFlags[5][3] = new int[][]{{3, 5, 1}, {0, 0, 3, 2}, {0, 0, 0, 0}};
        this.frameOffsetsX[5][3] = new int[][]{{-20, -4, -9}, {-5, -6, -4, -12}, {-7, -11, -9, -11}};
        this.frameOffsetsY[5][3] = new int[][]{{-17, -16, -20}, {-25, -31, -14, -22}, {-29, -16, -36, -28}};
        this.frameDurations[5][4] = new int[]{100, 100};
        this.animSets[5][4] = new int[][]{{81, 80, 79, 81}, {80, 79, 81}};
        this.frameFlags[5][4] = new int[][]{{2, 1, 2, 1}, {2, 2, 1}};
        this.frameOffsetsX[5][4] = new int[][]{{-20, -20, -14, -3}, {-20, -12, -1}};
        this.frameOffsetsY[5][4] = new int[][]{{-26, -16, -35, -31}, {-16, -36, -31}};
        // Sets 6 to 12 follow in order through these calls.
        loadState6();
        loadState7();
        loadState8();
        loadState9();
        loadAnimSet10();
        loadAnimSet11();
        loadAnimSet12();
        // Set 13 is filled last, after all the lower-numbered sets.
        initLastAnimation();
    }
}
