import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Screen that holds per-frame animation tables and runs as a Runnable on its own thread.
 */
final class GameScreen extends GameCanvas implements Runnable {

    static Image spriteSheet;
    private static StringBuffer textBuffer;
    private Image[] frameImages = new Image[101];
    private int frameIndex = 0;
    /**
     * These five tables share one shape, indexed [set][animation][frame] for durations and
     * [set][animation][frame][part] for the rest. Sets 0 to 13 fit the length of 14.
     */
    private int[][][] frameDurations = new int[14][][];
    /**
     * Each part entry here is a number drawn with the flag and X/Y offsets at the same
     * [set][animation][frame][part] position. The four part tables must stay parallel in every
     * row.
     */
    private int[][][][] animSets = new int[14][][][];
    private int[][][][] frameFlags = new int[14][][][];
    private int[][][][] frameOffsetsX = new int[14][][][];
    private int[][][][] frameOffsetsY = new int[14][][][];

    /**
     * Fills set 10. The five tables for the set are sized to 7 animations each before any row is
     * assigned, so an animation index above 6 is out of range.
     */
    private void loadAnimSet10() {
        frameDurations[10] = new int[7][];
        animSets[10] = new int[7][][];
        frameFlags[10] = new int[7][][];
        frameOffsetsX[10] = new int[7][][];
        frameOffsetsY[10] = new int[7][][];
        // One duration per frame, so this array's length is the animation's frame count and must
        // equal the number of rows in the other four tables. Two frames of 220 add up to one cycle
        // of 440.
        frameDurations[10][0] = new int[]{220, 220};
        // Both frames list the same parts in the same order. Only the flags and offsets below tell
        // them apart.
        animSets[10][0] = new int[][]{{93, 91, 92, 101, 93}, {93, 91, 92, 101, 93}};
        frameFlags[10][0] = new int[][]{{2, 1, 2, 0, 3}, {2, 1, 4, 0, 3}};
        frameOffsetsX[10][0] = new int[][]{{-8, -14, -14, -4, -13}, {-7, -13, -14, -1, -11}};
        frameOffsetsY[10][0] = new int[][]{{-28, -36, -17, -20, -27}, {-28, -36, -17, -19, -27}};
        frameDurations[10][1] = new int[]{200, 250};
        animSets[10][1] = new int[][]{{93, 91, 92, 101, 93}, {93, 92, 91, 101, 93}};
        frameFlags[10][1] = new int[][]{{2, 1, 2, 0, 3}, {2, 2, 0, 0, 0}};
        frameOffsetsX[10][1] = new int[][]{{-8, -14, -14, -4, -13}, {-10, -14, -16, -11, -19}};
        frameOffsetsY[10][1] = new int[][]{{-28, -36, -17, -20, -27}, {-28, -17, -36, -15, -24}};
        frameDurations[10][2] = new int[]{100, 100, 100, 100, 220};
        // Frames in one animation may hold different part counts. Here frame 0 has 4 parts and the
        // rest have 5, so a drawing loop must use each row's own length rather than the first
        // row's.
        animSets[10][2] = new int[][]{{93, 91, 92, 93}, {93, 92, 91, 94, 93}, {92, 94, 92, 93, 94}, {92, 94, 92, 93, 94}, {92, 94, 92, 93, 94}};
        frameFlags[10][2] = new int[][]{{2, 1, 2, 3}, {2, 1, 4, 0, 0}, {5, 3, 3, 4, 4}, {5, 3, 3, 4, 4}, {5, 3, 3, 4, 4}};
        frameOffsetsX[10][2] = new int[][]{{-8, -14, -14, -13}, {-8, -6, -18, -5, -17}, {-17, -20, -2, -7, 5}, {-17, -20, -2, -7, 5}, {-17, -20, -2, -7, 5}};
        frameOffsetsY[10][2] = new int[][]{{-28, -36, -17, -27}, {-28, -17, -33, -23, -20}, {-17, -12, -17, -15, -11}, {-20, -15, -20, -18, -14}, {-17, -12, -17, -15, -11}};
        // Durations may differ within one animation. 100 + 150 + 200 gives a cycle of 450.
        frameDurations[10][3] = new int[]{100, 150, 200};
        animSets[10][3] = new int[][]{{92, 94, 92, 93, 94}, {93, 92, 91, 93}, {93, 91, 92, 93}};
        frameFlags[10][3] = new int[][]{{5, 3, 3, 4, 4}, {2, 6, 1, 0}, {2, 1, 2, 3}};
        frameOffsetsX[10][3] = new int[][]{{-17, -20, -2, -7, 5}, {-10, -18, -16, -19}, {-9, -14, -14, -13}};
        frameOffsetsY[10][3] = new int[][]{{-17, -12, -17, -15, -11}, {-23, -17, -32, -20}, {-28, -36, -17, -27}};
        frameDurations[10][4] = new int[]{100, 100, 100, 250};
        animSets[10][4] = new int[][]{{93, 91, 92, 93}, {93, 91, 92, 93}, {93, 91, 92, 93}, {92, 91, 93}};
        frameFlags[10][4] = new int[][]{{2, 1, 2, 3}, {2, 2, 2, 0}, {2, 1, 0, 3}, {0, 3, 1}};
        frameOffsetsX[10][4] = new int[][]{{-9, -13, -13, -12}, {-7, -12, -13, -17}, {-9, -13, -14, -12}, {-13, -10, -1}};
        frameOffsetsY[10][4] = new int[][]{{-28, -36, -17, -27}, {-30, -36, -17, -24}, {-28, -36, -17, -27}, {-17, -36, -32}};
        frameDurations[10][5] = new int[]{150, 200};
        animSets[10][5] = new int[][]{{93, 91, 92, 93}, {93, 94, 92, 91, 93}};
        frameFlags[10][5] = new int[][]{{2, 1, 2, 3}, {4, 4, 2, 2, 0}};
        frameOffsetsX[10][5] = new int[][]{{-9, -13, -13, -12}, {-2, 10, -13, -11, -16}};
        frameOffsetsY[10][5] = new int[][]{{-28, -36, -17, -27}, {-32, -28, -17, -36, -25}};
        frameDurations[10][5] = new int[]{100, 150, 200};
        animSets[10][5] = new int[][]{{93, 91, 92, 101, 93}, {93, 92, 91, 101, 105, 93, 94}, {93, 92, 91, 101, 93}};
        frameFlags[10][5] = new int[][]{{2, 1, 2, 0, 3}, {0, 0, 3, 0, 0, 4, 4}, {0, 0, 3, 0, 1}};
        frameOffsetsX[10][5] = new int[][]{{-9, -13, -13, -2, -12}, {-12, -13, -9, 11, 14, -2, 10}, {-12, -13, -9, 5, 0}};
        frameOffsetsY[10][5] = new int[][]{{-28, -36, -17, -19, -27}, {-26, -17, -36, -26, -26, -32, -28}, {-26, -17, -36, -31, -33}};
    }

    /**
     * Fills set 11 with 8 animations. The layout is the same as set 10: every animation needs one
     * duration per frame and matching part rows in all four part tables.
     */
    private void loadAnimSet11() {
        frameDurations[11] = new int[8][];
        animSets[11] = new int[8][][];
        frameFlags[11] = new int[8][][];
        frameOffsetsX[11] = new int[8][][];
        frameOffsetsY[11] = new int[8][][];
        frameDurations[11][0] = new int[]{200, 200};
        animSets[11][0] = new int[][]{{96, 97, 95, 96}, {96, 95, 95, 96}};
        frameFlags[11][0] = new int[][]{{2, 0, 3, 3}, {2, 5, 3, 3}};
        frameOffsetsX[11][0] = new int[][]{{-9, -12, -10, -12}, {-11, -10, -11, -13}};
        frameOffsetsY[11][0] = new int[][]{{-27, -18, -34, -26}, {-27, -19, -34, -26}};
        frameDurations[11][1] = new int[]{200, 250};
        animSets[11][1] = new int[][]{{96, 97, 95, 96}, {96, 97, 95, 96}};
        frameFlags[11][1] = new int[][]{{2, 0, 3, 3}, {3, 0, 1, 0}};
        frameOffsetsX[11][1] = new int[][]{{-9, -12, -10, -12}, {-10, -12, -12, -16}};
        frameOffsetsY[11][1] = new int[][]{{-27, -18, -34, -26}, {-28, -18, -34, -25}};
        frameDurations[11][2] = new int[]{100, 100, 100, 100, 100};
        animSets[11][2] = new int[][]{{96, 97, 95, 96}, {96, 97, 97, 96}, {96, 95, 97, 96}, {96, 95, 97, 96}, {96, 95, 97, 96}};
        frameFlags[11][2] = new int[][]{{2, 0, 3, 3}, {2, 1, 3, 0}, {2, 2, 4, 1}, {2, 2, 4, 1}, {2, 2, 4, 1}};
        frameOffsetsX[11][2] = new int[][]{{-9, -12, -10, -12}, {-14, -7, -20, -19}, {-15, -1, -20, -9}, {-15, -1, -20, -9}, {-15, -1, -20, -9}};
        frameOffsetsY[11][2] = new int[][]{{-27, -18, -34, -26}, {-34, -21, -34, -24}, {-17, -19, -18, -14}, {-20, -22, -21, -17}, {-17, -19, -18, -14}};
        frameDurations[11][3] = new int[]{100, 150, 200};
        animSets[11][3] = new int[][]{{96, 95, 97, 96}, {96, 96, 95, 96}, {96, 97, 95, 96}};
        frameFlags[11][3] = new int[][]{{2, 2, 4, 1}, {3, 4, 0, 0}, {2, 0, 3, 3}};
        frameOffsetsX[11][3] = new int[][]{{-15, -1, -20, -9}, {-6, -10, -10, -14}, {-7, -10, -8, -10}};
        frameOffsetsY[11][3] = new int[][]{{-17, -19, -18, -14}, {-23, -14, -30, -21}, {-27, -18, -34, -26}};
        frameDurations[11][4] = new int[]{100, 100, 100, 100, 100};
        animSets[11][4] = new int[][]{{96, 97, 95, 96}, {96, 95, 95, 96}, {96, 95, 96, 95, 96}, {96, 95, 96, 95, 96}, {96, 95, 96, 95, 96}};
        frameFlags[11][4] = new int[][]{{2, 0, 3, 3}, {2, 5, 3, 3}, {2, 6, 5, 4, 3}, {2, 6, 5, 4, 3}, {2, 6, 5, 4, 3}};
        frameOffsetsX[11][4] = new int[][]{{-9, -12, -10, -12}, {-7, -6, -7, -9}, {-7, -3, 4, -9, -11}, {-7, -3, 4, -9, -11}, {-7, -3, 4, -9, -11}};
        frameOffsetsY[11][4] = new int[][]{{-27, -18, -34, -26}, {-27, -19, -34, -26}, {-30, -25, -27, -35, -29}, {-35, -30, -32, -40, -34}, {-31, -26, -28, -36, -30}};
        frameDurations[11][5] = new int[]{200, 200};
        animSets[11][5] = new int[][]{{96, 97, 95, 96}, {96, 97, 95, 96}};
        frameFlags[11][5] = new int[][]{{2, 0, 3, 3}, {1, 0, 0, 3}};
        frameOffsetsX[11][5] = new int[][]{{-9, -12, -10, -12}, {1, -12, -10, -11}};
        frameOffsetsY[11][5] = new int[][]{{-27, -18, -34, -26}, {-32, -18, -34, -26}};
        frameDurations[11][6] = new int[]{100, 100};
        // Part 18 appears only in this animation's frames. Its flag and offsets sit at index 0 of
        // each matching row.
        animSets[11][6] = new int[][]{{18, 97, 95, 96}, {18, 97, 95, 96}};
        frameFlags[11][6] = new int[][]{{0, 2, 3, 1}, {1, 2, 3, 1}};
        frameOffsetsX[11][6] = new int[][]{{-17, -14, -16, -13}, {-18, -15, -17, -14}};
        frameOffsetsY[11][6] = new int[][]{{-23, -21, -34, -31}, {-23, -21, -34, -31}};
        // Four short frames lead into a long last one. 4 × 120 + 500 gives a cycle of 980.
        frameDurations[11][7] = new int[]{120, 120, 120, 120, 500};
        // The first frame has 3 parts while the others have 4. The flag and offset rows for it are
        // shortened to match.
        animSets[11][7] = new int[][]{{97, 95, 96}, {96, 97, 97, 96}, {96, 95, 97, 96}, {96, 95, 97, 96}, {96, 95, 97, 96}};
        frameFlags[11][7] = new int[][]{{2, 3, 1}, {1, 3, 1, 0}, {2, 2, 4, 1}, {2, 2, 4, 1}, {2, 2, 4, 1}};
        frameOffsetsX[11][7] = new int[][]{{-14, -16, -13}, {-10, -20, -7, -20}, {-15, -1, -20, -10}, {-15, -1, -20, -10}, {-15, -1, -20, -10}};
        frameOffsetsY[11][7] = new int[][]{{-21, -34, -31}, {-34, -36, -23, -26}, {-17, -19, -18, -14}, {-20, -22, -21, -17}, {-17, -19, -18, -14}};
    }

    /**
     * Fills set 12 with 5 animations, so indices 0 to 4 are valid for this set.
     */
    private void loadAnimSet12() {
        frameDurations[12] = new int[5][];
        animSets[12] = new int[5][][];
        frameFlags[12] = new int[5][][];
        frameOffsetsX[12] = new int[5][][];
        frameOffsetsY[12] = new int[5][][];
        frameDurations[12][0] = new int[]{250, 250};
        // This set builds each frame from repeated uses of just two part numbers. The flags and
        // offsets at each position are what separate the copies.
        animSets[12][0] = new int[][]{{99, 99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 99, 98, 98, 98, 99}};
        frameFlags[12][0] = new int[][]{{5, 1, 2, 3, 6, 4, 6, 5}, {5, 1, 2, 4, 6, 4, 6, 5}};
        frameOffsetsX[12][0] = new int[][]{{-14, -18, -18, -16, -2, 1, -7, -14}, {-13, -18, -18, -18, -3, 0, -8, -15}};
        frameOffsetsY[12][0] = new int[][]{{-28, -34, -22, -13, -28, -33, -16, -23}, {-25, -34, -22, -13, -28, -33, -16, -23}};
        frameDurations[12][1] = new int[]{250, 250};
        // Frame 0 has 7 parts and frame 1 has 8. The flag and offset rows follow the same lengths
        // frame by frame.
        animSets[12][1] = new int[][]{{99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 99, 98, 98, 98, 99}};
        frameFlags[12][1] = new int[][]{{1, 2, 3, 6, 4, 6, 5}, {5, 0, 2, 3, 6, 4, 6, 5}};
        frameOffsetsX[12][1] = new int[][]{{-18, -18, -16, -2, 1, -7, -14}, {-12, -18, -17, -16, -4, -1, -9, -16}};
        frameOffsetsY[12][1] = new int[][]{{-34, -22, -13, -28, -33, -16, -23}, {-27, -34, -22, -13, -27, -32, -15, -22}};
        frameDurations[12][2] = new int[]{100, 100, 100, 200};
        animSets[12][2] = new int[][]{{99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 99}};
        frameFlags[12][2] = new int[][]{{1, 2, 3, 6, 4, 6, 5}, {7, 2, 0, 6, 4, 6, 5}, {7, 2, 0, 6, 4, 6, 5}, {7, 2, 0, 6, 4, 6, 5}};
        frameOffsetsX[12][2] = new int[][]{{-18, -18, -16, -2, 1, -7, -14}, {-18, -20, -20, -4, -1, -9, -18}, {-18, -20, -20, -4, -1, -9, -18}, {-18, -20, -20, -4, -1, -9, -18}};
        frameOffsetsY[12][2] = new int[][]{{-34, -22, -13, -28, -33, -16, -23}, {-13, -18, -30, -24, -29, -12, -19}, {-15, -20, -32, -26, -31, -14, -21}, {-13, -18, -30, -24, -29, -12, -19}};
        frameDurations[12][3] = new int[]{100, 100, 100, 200};
        animSets[12][3] = new int[][]{{99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 99}};
        frameFlags[12][3] = new int[][]{{7, 1, 2, 6, 4, 6, 5}, {1, 2, 3, 6, 4, 6, 5}, {1, 2, 3, 6, 4, 6, 5}, {1, 2, 3, 6, 4, 6, 5}};
        frameOffsetsX[12][3] = new int[][]{{-18, -20, -20, -4, -1, -9, -16}, {-19, -19, -17, -3, 0, -8, -15}, {-19, -19, -17, -3, 0, -8, -15}, {-18, -18, -16, -2, 1, -7, -14}};
        frameOffsetsY[12][3] = new int[][]{{-13, -31, -19, -25, -30, -13, -20}, {-34, -22, -13, -28, -33, -16, -23}, {-40, -28, -19, -34, -39, -22, -29}, {-34, -22, -13, -28, -33, -16, -23}};
        frameDurations[12][4] = new int[]{100, 100, 100, 150};
        // Part counts run 7, 8, 7, 5 across these four frames. Editing one frame's part list means
        // editing the same row in all four part tables.
        animSets[12][4] = new int[][]{{99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 98, 98, 98, 98}, {99, 99, 99, 98, 98, 98, 99}, {99, 99, 99, 98, 99}};
        frameFlags[12][4] = new int[][]{{1, 2, 3, 6, 4, 6, 5}, {1, 3, 2, 3, 2, 3, 0, 1}, {1, 3, 2, 6, 4, 6, 5}, {1, 3, 2, 5, 6}};
        frameOffsetsX[12][4] = new int[][]{{-18, -18, -16, -2, 1, -7, -14}, {-18, -16, -18, -10, -15, -5, -11, -9}, {-18, -16, -18, -2, 1, -7, -14}, {-17, -16, -17, 8, -13}};
        frameOffsetsY[12][4] = new int[][]{{-34, -22, -13, -28, -33, -16, -23}, {-34, -13, -22, -34, -40, -29, -24, -33}, {-34, -13, -22, -28, -33, -17, -24}, {-34, -13, -22, -23, -24}};
    }
}
