import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Holds the sprite images and the per-state animation tables. Each table has 14 state slots that
 * stay null until that state's loader runs, so a state must be loaded before anything indexes into
 * it.
 */
final class GameScreen extends GameCanvas implements Runnable {
    static Image spriteSheet;
    private static Image bannerImage2;
    private static Image iconImage;
    private static Image highlightImage;
    private static Random random;
    // Animation tables indexed by state, then animation, then frame; the last level holds one entry per sprite part.
    private int[][][] frameDurations = new int[14][][];
    /**
     * These five tables run in parallel. For any state s, animation a and frame f,
     * animSets[s][a][f], frameFlags[s][a][f], frameOffsetsX[s][a][f] and frameOffsetsY[s][a][f]
     * must have equal length. Each animation must also have as many rows as frameDurations[s][a]
     * has entries. Row length can change from one frame to the next, so an edit to one table needs
     * the matching edit in the other four.
     */
    private int[][][][] animSets = new int[14][][][];
    private int[][][][] frameFlags = new int[14][][][];
    private int[][][][] frameOffsetsX = new int[14][][][];
    private int[][][][] frameOffsetsY = new int[14][][][];

    /**
     * Fills state 4 with six animations, using only sprite numbers 75 to 78 with four or five
     * parts per frame. Animations 1 to 5 all open on exactly the pose of animation 0's frame 0,
     * and animation 3 closes on it. A change to that pose has to be copied to every one of those
     * rows.
     */
    private void loadState4() {
        // Each loader replaces its state's slots outright, so running it again throws away any
        // earlier changes to state 4.
        frameDurations[4] = new int[6][];
        animSets[4] = new int[6][][];
        frameFlags[4] = new int[6][][];
        frameOffsetsX[4] = new int[6][][];
        frameOffsetsY[4] = new int[6][][];
        // Two frames of 150 each. Frame 1 moves every part one step left in X (-1 to -2, -10 to
        // -11) and changes part 0's Y from -32 to -31 and part 1's flag from 1 to 0.
        frameDurations[4][0] = new int[]{
            150,
            150
        };
        animSets[4][0] = new int[][]{
            {
                77,
                76,
                77,
                75,
                77
            },
            {
                77,
                76,
                77,
                75,
                77
            }
        };
        frameFlags[4][0] = new int[][]{
            {
                5,
                1,
                2,
                0,
                6
            },
            {
                5,
                0,
                2,
                0,
                6
            }
        };
        frameOffsetsX[4][0] = new int[][]{
            {
                -1,
                -10,
                -7,
                -4,
                -7
            },
            {
                -2,
                -11,
                -8,
                -5,
                -8
            }
        };
        frameOffsetsY[4][0] = new int[][]{
            {
                -32,
                -15,
                -29,
                -38,
                -29
            },
            {
                -31,
                -15,
                -29,
                -38,
                -29
            }
        };
        // Opens on the same pose as animation 0 but holds each frame for 250 instead of 150. In
        // frame 1 the last two parts, sprites 77 and 75, are swapped, with their flags and offsets
        // moved along with them. Any reordering of parts must be done in all four tables at once.
        frameDurations[4][1] = new int[]{
            250,
            250
        };
        animSets[4][1] = new int[][]{
            {
                77,
                76,
                77,
                75,
                77
            },
            {
                77,
                76,
                77,
                77,
                75
            }
        };
        frameFlags[4][1] = new int[][]{
            {
                5,
                1,
                2,
                0,
                6
            },
            {
                5,
                1,
                2,
                6,
                3
            }
        };
        frameOffsetsX[4][1] = new int[][]{
            {
                -1,
                -10,
                -7,
                -4,
                -7
            },
            {
                0,
                -10,
                -7,
                -7,
                -6
            }
        };
        frameOffsetsY[4][1] = new int[][]{
            {
                -32,
                -15,
                -29,
                -38,
                -29
            },
            {
                -31,
                -15,
                -29,
                -29,
                -38
            }
        };
        // Totals 600: four frames of 100, then a last frame of 200. Frames 2 to 4 share sprites,
        // flags and X offsets. Frame 3's Y values are each 2 less than those of frames 2 and 4
        // (-17 against -15 on part 0).
        frameDurations[4][2] = new int[]{
            100,
            100,
            100,
            100,
            200
        };
        // Frame 1 has five parts, but frames 2 to 4 have four, so those rows are shorter in every
        // table.
        animSets[4][2] = new int[][]{
            {
                77,
                76,
                77,
                75,
                77
            },
            {
                78,
                76,
                76,
                75,
                77
            },
            {
                76,
                77,
                75,
                78
            },
            {
                76,
                77,
                75,
                78
            },
            {
                76,
                77,
                75,
                78
            }
        };
        frameFlags[4][2] = new int[][]{
            {
                5,
                1,
                2,
                0,
                6
            },
            {
                0,
                5,
                6,
                1,
                6
            },
            {
                4,
                4,
                2,
                0
            },
            {
                4,
                4,
                2,
                0
            },
            {
                4,
                4,
                2,
                0
            }
        };
        frameOffsetsX[4][2] = new int[][]{
            {
                -1,
                -10,
                -7,
                -4,
                -7
            },
            {
                -5,
                -10,
                -5,
                -15,
                -10
            },
            {
                -1,
                -9,
                -18,
                -7
            },
            {
                -1,
                -9,
                -18,
                -7
            },
            {
                -1,
                -9,
                -18,
                -7
            }
        };
        frameOffsetsY[4][2] = new int[][]{
            {
                -32,
                -15,
                -29,
                -38,
                -29
            },
            {
                -26,
                -27,
                -15,
                -33,
                -25
            },
            {
                -15,
                -15,
                -13,
                -8
            },
            {
                -17,
                -17,
                -15,
                -10
            },
            {
                -15,
                -15,
                -13,
                -8
            }
        };
        // Totals 360 (100 + 110 + 150). Frame 0 uses the same sprites, flags and X offsets as the
        // last frame of animation 2. Frame 2 is exactly animation 0's frame 0.
        frameDurations[4][3] = new int[]{
            100,
            110,
            150
        };
        animSets[4][3] = new int[][]{
            {
                76,
                77,
                75,
                78
            },
            {
                78,
                76,
                76,
                75,
                77
            },
            {
                77,
                76,
                77,
                75,
                77
            }
        };
        frameFlags[4][3] = new int[][]{
            {
                4,
                4,
                2,
                0
            },
            {
                1,
                3,
                5,
                1,
                6
            },
            {
                5,
                1,
                2,
                0,
                6
            }
        };
        frameOffsetsX[4][3] = new int[][]{
            {
                -1,
                -9,
                -18,
                -7
            },
            {
                1,
                -1,
                -5,
                -11,
                -6
            },
            {
                -1,
                -10,
                -7,
                -4,
                -7
            }
        };
        frameOffsetsY[4][3] = new int[][]{
            {
                -15,
                -16,
                -14,
                -9
            },
            {
                -23,
                -15,
                -24,
                -29,
                -22
            },
            {
                -32,
                -15,
                -29,
                -38,
                -29
            }
        };
        // Totals 300. Frame 1 has four parts against frame 0's five, so the second row of each
        // table has four entries.
        frameDurations[4][4] = new int[]{
            150,
            150
        };
        animSets[4][4] = new int[][]{
            {
                77,
                76,
                77,
                75,
                77
            },
            {
                77,
                76,
                75,
                78
            }
        };
        frameFlags[4][4] = new int[][]{
            {
                5,
                1,
                2,
                0,
                6
            },
            {
                1,
                2,
                0,
                0
            }
        };
        frameOffsetsX[4][4] = new int[][]{
            {
                -1,
                -10,
                -7,
                -4,
                -7
            },
            {
                -7,
                -10,
                -5,
                2
            }
        };
        frameOffsetsY[4][4] = new int[][]{
            {
                -32,
                -15,
                -29,
                -38,
                -29
            },
            {
                -29,
                -15,
                -38,
                -28
            }
        };
        // Totals 300. Both frames keep five parts, but frame 1 draws sprites 78, 76, 75, 77, 77 in
        // place of frame 0's 77, 76, 77, 75, 77.
        frameDurations[4][5] = new int[]{
            150,
            150
        };
        animSets[4][5] = new int[][]{
            {
                77,
                76,
                77,
                75,
                77
            },
            {
                78,
                76,
                75,
                77,
                77
            }
        };
        frameFlags[4][5] = new int[][]{
            {
                5,
                1,
                2,
                0,
                6
            },
            {
                1,
                1,
                0,
                0,
                6
            }
        };
        frameOffsetsX[4][5] = new int[][]{
            {
                -1,
                -10,
                -7,
                -4,
                -7
            },
            {
                4,
                -10,
                -4,
                -6,
                -8
            }
        };
        frameOffsetsY[4][5] = new int[][]{
            {
                -32,
                -15,
                -29,
                -38,
                -29
            },
            {
                -28,
                -15,
                -38,
                -29,
                -29
            }
        };
    }

    /**
     * Fills state 6 with five animations, using only sprites 80 to 83. Most frames have four
     * parts. Frame 1 of animation 2 has five, and the later frames of animations 2, 3 and 4 have
     * three. Animation 3 starts on exactly the pose animation 2 ends on and finishes on animation
     * 0's frame 0.
     */
    private void loadState6() {
        frameDurations[6] = new int[5][];
        animSets[6] = new int[5][][];
        frameFlags[6] = new int[5][][];
        frameOffsetsX[6] = new int[5][][];
        frameOffsetsY[6] = new int[5][][];
        // Two frames of 200.
        frameDurations[6][0] = new int[]{
            200,
            200
        };
        animSets[6][0] = new int[][]{
            {
                81,
                80,
                83,
                81
            },
            {
                81,
                80,
                83,
                81
            }
        };
        // Frame 1 differs from frame 0 only in part 1's flag (0 to 6). Sprites and offsets are the
        // same in both rows.
        frameFlags[6][0] = new int[][]{
            {
                0,
                0,
                0,
                0
            },
            {
                0,
                6,
                0,
                0
            }
        };
        frameOffsetsX[6][0] = new int[][]{
            {
                -7,
                -11,
                -10,
                -11
            },
            {
                -7,
                -11,
                -10,
                -11
            }
        };
        frameOffsetsY[6][0] = new int[][]{
            {
                -29,
                -16,
                -36,
                -28
            },
            {
                -29,
                -16,
                -36,
                -28
            }
        };
        // Totals 450 (200 + 250). In frame 1, parts 2 and 3 take flag 2, and part 3 moves from X
        // -11 to -15 and from Y -28 to -26.
        frameDurations[6][1] = new int[]{
            200,
            250
        };
        animSets[6][1] = new int[][]{
            {
                81,
                80,
                83,
                81
            },
            {
                81,
                80,
                83,
                81
            }
        };
        frameFlags[6][1] = new int[][]{
            {
                0,
                0,
                0,
                0
            },
            {
                0,
                0,
                2,
                2
            }
        };
        frameOffsetsX[6][1] = new int[][]{
            {
                -7,
                -11,
                -10,
                -11
            },
            {
                -8,
                -11,
                -11,
                -15
            }
        };
        frameOffsetsY[6][1] = new int[][]{
            {
                -29,
                -16,
                -36,
                -28
            },
            {
                -29,
                -16,
                -36,
                -26
            }
        };
        // Totals 600. Frames 2 to 4 share sprites, flags and X offsets. Frame 3's Y values are
        // each 2 less (-19 against -17 on part 0).
        frameDurations[6][2] = new int[]{
            100,
            100,
            100,
            100,
            200
        };
        animSets[6][2] = new int[][]{
            {
                81,
                80,
                83,
                81
            },
            {
                81,
                81,
                83,
                82,
                81
            },
            {
                82,
                83,
                81
            },
            {
                82,
                83,
                81
            },
            {
                82,
                83,
                81
            }
        };
        frameFlags[6][2] = new int[][]{
            {
                0,
                0,
                0,
                0
            },
            {
                1,
                4,
                3,
                0,
                2
            },
            {
                1,
                4,
                1
            },
            {
                1,
                4,
                1
            },
            {
                1,
                4,
                1
            }
        };
        frameOffsetsX[6][2] = new int[][]{
            {
                -7,
                -11,
                -10,
                -11
            },
            {
                -5,
                4,
                0,
                -14,
                -13
            },
            {
                -20,
                0,
                -9
            },
            {
                -20,
                0,
                -9
            },
            {
                -20,
                0,
                -9
            }
        };
        frameOffsetsY[6][2] = new int[][]{
            {
                -29,
                -16,
                -36,
                -28
            },
            {
                -29,
                -19,
                -22,
                -28,
                -21
            },
            {
                -17,
                -22,
                -20
            },
            {
                -19,
                -24,
                -22
            },
            {
                -17,
                -22,
                -20
            }
        };
        // Totals 410 (100 + 110 + 200).
        frameDurations[6][3] = new int[]{
            100,
            110,
            200
        };
        animSets[6][3] = new int[][]{
            {
                82,
                83,
                81
            },
            {
                81,
                83,
                81,
                81
            },
            {
                81,
                80,
                83,
                81
            }
        };
        frameFlags[6][3] = new int[][]{
            {
                1,
                4,
                1
            },
            {
                0,
                0,
                3,
                2
            },
            {
                0,
                0,
                0,
                0
            }
        };
        frameOffsetsX[6][3] = new int[][]{
            {
                -20,
                0,
                -9
            },
            {
                -5,
                -8,
                -4,
                -12
            },
            {
                -7,
                -11,
                -10,
                -11
            }
        };
        frameOffsetsY[6][3] = new int[][]{
            {
                -17,
                -22,
                -20
            },
            {
                -25,
                -31,
                -14,
                -22
            },
            {
                -29,
                -16,
                -36,
                -28
            }
        };
        // Totals 200. Frame 1 drops the leading sprite 81 and keeps three parts, so every table's
        // second row has three entries.
        frameDurations[6][4] = new int[]{
            100,
            100
        };
        animSets[6][4] = new int[][]{
            {
                81,
                80,
                83,
                81
            },
            {
                80,
                83,
                81
            }
        };
        frameFlags[6][4] = new int[][]{
            {
                2,
                1,
                1,
                1
            },
            {
                2,
                1,
                1
            }
        };
        frameOffsetsX[6][4] = new int[][]{
            {
                -20,
                -20,
                -15,
                -3
            },
            {
                -20,
                -13,
                -1
            }
        };
        frameOffsetsY[6][4] = new int[][]{
            {
                -26,
                -16,
                -35,
                -31
            },
            {
                -16,
                -36,
                -31
            }
        };
    }

    /**
     * Fills state 7 with five animations, using only sprites 84 to 86 with three to five parts per
     * frame. Animation 3 starts on exactly the pose animation 2 ends on and finishes on animation
     * 0's frame 0. Animations 1, 2 and 4 open on that same frame 0 pose.
     */
    private void loadState7() {
        frameDurations[7] = new int[5][];
        animSets[7] = new int[5][][];
        frameFlags[7] = new int[5][][];
        frameOffsetsX[7] = new int[5][][];
        frameOffsetsY[7] = new int[5][][];
        frameDurations[7][0] = new int[]{
            200,
            200
        };
        animSets[7][0] = new int[][]{
            {
                86,
                84,
                84,
                86
            },
            {
                86,
                85,
                84,
                86
            }
        };
        frameFlags[7][0] = new int[][]{
            {
                0,
                0,
                4,
                1
            },
            {
                0,
                3,
                0,
                1
            }
        };
        frameOffsetsX[7][0] = new int[][]{
            {
                -4,
                -8,
                -7,
                -7
            },
            {
                -2,
                -10,
                -7,
                -6
            }
        };
        frameOffsetsY[7][0] = new int[][]{
            {
                -30,
                -35,
                -20,
                -29
            },
            {
                -29,
                -18,
                -35,
                -29
            }
        };
        // Two frames of 200. Frame 1 swaps sprites 84 and 85 in the middle two parts compared with
        // animation 0's frame 1.
        frameDurations[7][1] = new int[]{
            200,
            200
        };
        animSets[7][1] = new int[][]{
            {
                86,
                84,
                84,
                86
            },
            {
                86,
                84,
                85,
                86
            }
        };
        frameFlags[7][1] = new int[][]{
            {
                0,
                0,
                4,
                1
            },
            {
                0,
                1,
                3,
                1
            }
        };
        frameOffsetsX[7][1] = new int[][]{
            {
                -4,
                -8,
                -7,
                -7
            },
            {
                -5,
                -11,
                -12,
                -9
            }
        };
        frameOffsetsY[7][1] = new int[][]{
            {
                -30,
                -35,
                -20,
                -29
            },
            {
                -29,
                -35,
                -18,
                -29
            }
        };
        // Totals 600. Frames 2 to 4 share sprites, flags and X offsets. Frame 3's Y values are
        // each 2 less (-20 against -18 on part 0).
        frameDurations[7][2] = new int[]{
            100,
            100,
            100,
            100,
            200
        };
        animSets[7][2] = new int[][]{
            {
                86,
                84,
                84,
                86
            },
            {
                86,
                84,
                86,
                85,
                86
            },
            {
                86,
                85,
                85,
                86
            },
            {
                86,
                85,
                85,
                86
            },
            {
                86,
                85,
                85,
                86
            }
        };
        frameFlags[7][2] = new int[][]{
            {
                0,
                0,
                4,
                1
            },
            {
                0,
                3,
                3,
                2,
                2
            },
            {
                0,
                1,
                0,
                1
            },
            {
                0,
                1,
                0,
                1
            },
            {
                0,
                1,
                0,
                1
            }
        };
        frameOffsetsX[7][2] = new int[][]{
            {
                -4,
                -8,
                -7,
                -7
            },
            {
                -6,
                -16,
                -7,
                -1,
                -14
            },
            {
                -11,
                -20,
                -2,
                -11
            },
            {
                -11,
                -20,
                -2,
                -11
            },
            {
                -11,
                -20,
                -2,
                -11
            }
        };
        frameOffsetsY[7][2] = new int[][]{
            {
                -30,
                -35,
                -20,
                -29
            },
            {
                -30,
                -30,
                -27,
                -18,
                -22
            },
            {
                -18,
                -20,
                -19,
                -14
            },
            {
                -20,
                -22,
                -21,
                -16
            },
            {
                -18,
                -20,
                -19,
                -14
            }
        };
        // Totals 410 (100 + 110 + 200). Frame 1 has three parts while its neighbours have four.
        frameDurations[7][3] = new int[]{
            100,
            110,
            200
        };
        animSets[7][3] = new int[][]{
            {
                86,
                85,
                85,
                86
            },
            {
                84,
                84,
                86
            },
            {
                86,
                84,
                84,
                86
            }
        };
        frameFlags[7][3] = new int[][]{
            {
                0,
                1,
                0,
                1
            },
            {
                0,
                5,
                1
            },
            {
                0,
                0,
                4,
                1
            }
        };
        frameOffsetsX[7][3] = new int[][]{
            {
                -11,
                -20,
                -2,
                -11
            },
            {
                -11,
                -9,
                -9
            },
            {
                -4,
                -8,
                -7,
                -7
            }
        };
        frameOffsetsY[7][3] = new int[][]{
            {
                -18,
                -20,
                -19,
                -14
            },
            {
                -29,
                -20,
                -25
            },
            {
                -30,
                -35,
                -20,
                -29
            }
        };
        // Totals 400 (100 + 100 + 200). Frames 1 and 2 have five parts against frame 0's four, so
        // their rows are one entry longer in every table.
        frameDurations[7][4] = new int[]{
            100,
            100,
            200
        };
        animSets[7][4] = new int[][]{
            {
                86,
                84,
                84,
                86
            },
            {
                86,
                84,
                84,
                86,
                86
            },
            {
                86,
                85,
                85,
                84,
                86
            }
        };
        frameFlags[7][4] = new int[][]{
            {
                0,
                0,
                4,
                1
            },
            {
                0,
                6,
                2,
                4,
                2
            },
            {
                0,
                4,
                5,
                2,
                2
            }
        };
        frameOffsetsX[7][4] = new int[][]{
            {
                -4,
                -8,
                -7,
                -7
            },
            {
                -5,
                -5,
                -8,
                2,
                -13
            },
            {
                -3,
                -5,
                2,
                -6,
                -11
            }
        };
        frameOffsetsY[7][4] = new int[][]{
            {
                -30,
                -35,
                -20,
                -29
            },
            {
                -29,
                -20,
                -35,
                -22,
                -25
            },
            {
                -30,
                -18,
                -25,
                -36,
                -26
            }
        };
    }

    /**
     * Fills state 8 with four animations, using only sprites 87 and 88. Every frame has two parts
     * except the single frame of animation 1, which has three. Animations 2 and 3 open on
     * animation 0's frame 0.
     */
    private void loadState8() {
        frameDurations[8] = new int[4][];
        animSets[8] = new int[4][][];
        frameFlags[8] = new int[4][][];
        frameOffsetsX[8] = new int[4][][];
        frameOffsetsY[8] = new int[4][][];
        // Two frames of 100. Frame 1 changes part 1 to sprite 87 and shifts both parts 7 and 6 to
        // the right in X.
        frameDurations[8][0] = new int[]{
            100,
            100
        };
        animSets[8][0] = new int[][]{
            {
                88,
                88
            },
            {
                88,
                87
            }
        };
        frameFlags[8][0] = new int[][]{
            {
                0,
                1
            },
            {
                4,
                0
            }
        };
        frameOffsetsX[8][0] = new int[][]{
            {
                -17,
                -1
            },
            {
                -10,
                5
            }
        };
        frameOffsetsY[8][0] = new int[][]{
            {
                -18,
                -20
            },
            {
                -18,
                -18
            }
        };
        // A single frame of 100, so this animation has one row in every table.
        frameDurations[8][1] = new int[]{
            100
        };
        animSets[8][1] = new int[][]{
            {
                88,
                87,
                87
            }
        };
        frameFlags[8][1] = new int[][]{
            {
                5,
                2,
                1
            }
        };
        frameOffsetsX[8][1] = new int[][]{
            {
                -12,
                0,
                1
            }
        };
        frameOffsetsY[8][1] = new int[][]{
            {
                -18,
                -13,
                -25
            }
        };
        // Totals 400. From frame 1 on, the flags become 2 and 3 and part 0's X becomes -16. Frame
        // 2's Y values are each 2 less than those of frames 1 and 3.
        frameDurations[8][2] = new int[]{
            100,
            100,
            100,
            100
        };
        animSets[8][2] = new int[][]{
            {
                88,
                88
            },
            {
                88,
                88
            },
            {
                88,
                88
            },
            {
                88,
                88
            }
        };
        frameFlags[8][2] = new int[][]{
            {
                0,
                1
            },
            {
                2,
                3
            },
            {
                2,
                3
            },
            {
                2,
                3
            }
        };
        frameOffsetsX[8][2] = new int[][]{
            {
                -17,
                -1
            },
            {
                -16,
                -1
            },
            {
                -16,
                -1
            },
            {
                -16,
                -1
            }
        };
        frameOffsetsY[8][2] = new int[][]{
            {
                -18,
                -20
            },
            {
                -18,
                -19
            },
            {
                -20,
                -21
            },
            {
                -18,
                -19
            }
        };
        // Frames get shorter, 800, 600 and 400, for a total of 1800. Both parts' Y offsets drop by
        // 7 and then by 5 (part 0 goes -18, -25, -30), while sprites, flags and X stay fixed.
        frameDurations[8][3] = new int[]{
            800,
            600,
            400
        };
        animSets[8][3] = new int[][]{
            {
                88,
                88
            },
            {
                88,
                88
            },
            {
                88,
                88
            }
        };
        frameFlags[8][3] = new int[][]{
            {
                0,
                1
            },
            {
                0,
                1
            },
            {
                0,
                1
            }
        };
        frameOffsetsX[8][3] = new int[][]{
            {
                -17,
                -1
            },
            {
                -17,
                -1
            },
            {
                -17,
                -1
            }
        };
        frameOffsetsY[8][3] = new int[][]{
            {
                -18,
                -20
            },
            {
                -25,
                -27
            },
            {
                -30,
                -32
            }
        };
    }

    /**
     * Fills state 9 with five animations, using only sprites 89 and 90 with two to four parts per
     * frame. Animation 3 starts on exactly the pose animation 2 ends on and finishes on animation
     * 0's frame 0. Animations 1, 2 and 4 open on that same frame 0 pose.
     */
    private void loadState9() {
        frameDurations[9] = new int[5][];
        animSets[9] = new int[5][][];
        frameFlags[9] = new int[5][][];
        frameOffsetsX[9] = new int[5][][];
        frameOffsetsY[9] = new int[5][][];
        // Four frames of 130, totalling 520. Only part 0 changes: its flag goes 1, 3, 2, 3, and
        // its X is -10 in frame 0 and -9 after that. Sprites and Y stay the same in all four
        // frames.
        frameDurations[9][0] = new int[]{
            130,
            130,
            130,
            130
        };
        animSets[9][0] = new int[][]{
            {
                90,
                89
            },
            {
                90,
                89
            },
            {
                90,
                89
            },
            {
                90,
                89
            }
        };
        frameFlags[9][0] = new int[][]{
            {
                1,
                3
            },
            {
                3,
                3
            },
            {
                2,
                3
            },
            {
                3,
                3
            }
        };
        frameOffsetsX[9][0] = new int[][]{
            {
                -10,
                -7
            },
            {
                -9,
                -7
            },
            {
                -9,
                -7
            },
            {
                -9,
                -7
            }
        };
        frameOffsetsY[9][0] = new int[][]{
            {
                -24,
                -32
            },
            {
                -24,
                -32
            },
            {
                -24,
                -32
            },
            {
                -24,
                -32
            }
        };
        // Totals 400. In frame 1, part 1's flag goes from 3 to 2 and its X from -7 to -10.
        frameDurations[9][1] = new int[]{
            200,
            200
        };
        animSets[9][1] = new int[][]{
            {
                90,
                89
            },
            {
                90,
                89
            }
        };
        frameFlags[9][1] = new int[][]{
            {
                1,
                3
            },
            {
                1,
                2
            }
        };
        frameOffsetsX[9][1] = new int[][]{
            {
                -10,
                -7
            },
            {
                -11,
                -10
            }
        };
        frameOffsetsY[9][1] = new int[][]{
            {
                -24,
                -32
            },
            {
                -24,
                -33
            }
        };
        // Totals 600. Frames 2 to 4 use four copies of sprite 89 with flags 0, 6, 7, 8. Frame 3's
        // Y values are each 3 less than those of frames 2 and 4 (-15 against -12 on part 0).
        frameDurations[9][2] = new int[]{
            100,
            100,
            100,
            100,
            200
        };
        animSets[9][2] = new int[][]{
            {
                90,
                89
            },
            {
                90,
                89,
                89
            },
            {
                89,
                89,
                89,
                89
            },
            {
                89,
                89,
                89,
                89
            },
            {
                89,
                89,
                89,
                89
            }
        };
        frameFlags[9][2] = new int[][]{
            {
                1,
                3
            },
            {
                0,
                1,
                5
            },
            {
                0,
                6,
                7,
                8
            },
            {
                0,
                6,
                7,
                8
            },
            {
                0,
                6,
                7,
                8
            }
        };
        frameOffsetsX[9][2] = new int[][]{
            {
                -10,
                -7
            },
            {
                -10,
                -15,
                5
            },
            {
                -18,
                -10,
                -1,
                5
            },
            {
                -18,
                -10,
                -1,
                5
            },
            {
                -18,
                -10,
                -1,
                5
            }
        };
        frameOffsetsY[9][2] = new int[][]{
            {
                -24,
                -32
            },
            {
                -26,
                -27,
                -14
            },
            {
                -12,
                -12,
                -11,
                -13
            },
            {
                -15,
                -15,
                -14,
                -16
            },
            {
                -12,
                -12,
                -11,
                -13
            }
        };
        // Totals 420 (100 + 120 + 200). The part count falls from four in frame 0 to two in frames
        // 1 and 2.
        frameDurations[9][3] = new int[]{
            100,
            120,
            200
        };
        animSets[9][3] = new int[][]{
            {
                89,
                89,
                89,
                89
            },
            {
                90,
                89
            },
            {
                90,
                89
            }
        };
        frameFlags[9][3] = new int[][]{
            {
                0,
                6,
                7,
                8
            },
            {
                5,
                3
            },
            {
                1,
                3
            }
        };
        frameOffsetsX[9][3] = new int[][]{
            {
                -18,
                -10,
                -1,
                5
            },
            {
                -9,
                -4
            },
            {
                -10,
                -7
            }
        };
        frameOffsetsY[9][3] = new int[][]{
            {
                -12,
                -12,
                -11,
                -13
            },
            {
                -24,
                -26
            },
            {
                -24,
                -32
            }
        };
        // Five frames of 100, totalling 500. Frames 2 to 4 share sprites and flags. Frame 3 sits 2
        // less in X and 9 less in Y than frames 2 and 4 (part 0 goes from -9, -24 to -11, -33).
        frameDurations[9][4] = new int[]{
            100,
            100,
            100,
            100,
            100
        };
        animSets[9][4] = new int[][]{
            {
                90,
                89
            },
            {
                90,
                89
            },
            {
                90,
                89,
                89
            },
            {
                90,
                89,
                89
            },
            {
                90,
                89,
                89
            }
        };
        frameFlags[9][4] = new int[][]{
            {
                1,
                3
            },
            {
                3,
                3
            },
            {
                4,
                4,
                3
            },
            {
                4,
                4,
                3
            },
            {
                4,
                4,
                3
            }
        };
        frameOffsetsX[9][4] = new int[][]{
            {
                -10,
                -7
            },
            {
                -9,
                -7
            },
            {
                -9,
                4,
                -4
            },
            {
                -11,
                2,
                -6
            },
            {
                -9,
                4,
                -4
            }
        };
        frameOffsetsY[9][4] = new int[][]{
            {
                -24,
                -32
            },
            {
                -24,
                -32
            },
            {
                -24,
                -25,
                -31
            },
            {
                -33,
                -34,
                -40
            },
            {
                -24,
                -25,
                -31
            }
        };
    }
}
