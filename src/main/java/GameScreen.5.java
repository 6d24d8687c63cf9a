import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that holds the sprite animation tables. It draws from the shared spriteSheet image.
 */
final class GameScreen extends GameCanvas implements Runnable {
	/**
	 * Static, so every instance draws from the same sheet.
	 */
	static Image spriteSheet;

	static boolean loaded;

	/*
	 * Sprite animation data.
	 * All parallel arrays are indexed as [sprite animation set][animation][frame].
	 */

	// duration of each frame
	private int[][][] frameDurations = new int[14][][];

	// sprite parts drawn in each frame
	private int[][][][] animSets = new int[14][][][];

	// drawing attributes of each sprite part
	private int[][][][] frameFlags = new int[14][][][];

	// relative position of each sprite part
	private int[][][][] frameOffsetsX = new int[14][][][];
	/**
	 * The Y offsets are almost all negative, so parts are placed above the anchor point. The X
	 * offsets are mostly negative, placing parts to its left.
	 */
	private int[][][][] frameOffsetsY = new int[14][][][];

	/**
	 * Fills sprite set 0 with 18 animations, indices 0 to 17. For every animation, frameDurations
	 * holds one entry per frame, and each of the other four arrays holds one row per frame. Within
	 * a frame, the rows of animSets, frameFlags, frameOffsetsX and frameOffsetsY are read together
	 * by part index, so they must all have the same length. Adding a part to one row without
	 * adding it to the other three would pair the part with the wrong flags or offsets, or run
	 * past the end of a shorter row.
	 */
	private void initTables() {
		// The second dimension of all five arrays must be the same (18 here). Adding an animation
		// means growing all five together.
		frameDurations[0] = new int[18][];
		animSets[0] = new int[18][][];
		frameFlags[0] = new int[18][][];
		frameOffsetsX[0] = new int[18][][];
		frameOffsetsY[0] = new int[18][][];
		frameDurations[0][0] = new int[]{220, 220};
		animSets[0][0] = new int[][]{
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63}
		};
		frameFlags[0][0] = new int[][]{
				{12, 0, 2, 1, 5},
				{12, 2, 2, 1, 5}
		};
		frameOffsetsX[0][0] = new int[][]{
				{-4, -8, -9, -6, -9},
				{-5, -10, -9, -5, -8}
		};
		frameOffsetsY[0][0] = new int[][]{
				{-25, -15, -29, -33, -26},
				{-25, -15, -29, -33, -26}
		};
		frameDurations[0][1] = new int[]{220, 220};
		animSets[0][1] = new int[][]{
				{63, 64, 63, 62, 101, 63},
				{63, 64, 63, 62, 101, 63}
		};
		frameFlags[0][1] = new int[][]{
				{12, 0, 2, 1, 0, 5},
				{12, 2, 2, 1, 0, 5}
		};
		frameOffsetsX[0][1] = new int[][]{
				{-4, -8, -9, -6, 0, -9},
				{-5, -10, -9, -5, 1, -8}
		};
		frameOffsetsY[0][1] = new int[][]{
				{-26, -15, -29, -33, -19, -26},
				{-25, -15, -29, -33, -19, -26}
		};
		frameDurations[0][2] = new int[]{220, 220};
		animSets[0][2] = new int[][]{
				{63, 64, 63, 62, 102, 63},
				{63, 64, 63, 62, 102, 63},
		};
		frameFlags[0][2] = new int[][] {
				{ 5, 0, 2, 1, 0, 5 },
				{ 5, 2, 2, 1, 0, 5 }
		};
		frameOffsetsX[0][2] = new int[][]{
				{-4, -8, -9, -6, -2, -9},
				{-4, -10, -9, -5, -1, -8}
		};
		frameOffsetsY[0][2] = new int[][]{
				{-27, -15, -29, -33, -17, -26},
				{-27, -15, -29, -33, -17, -26}
		};
		// Six equal frames of 100 units, so one cycle takes 600 units. Frames 4 and 5 list the
		// part ids in a different order from frames 0 to 3, and their flag and offset rows follow
		// that same reordering.
		frameDurations[0][3] = new int[]{100, 100, 100, 100, 100, 100};
		animSets[0][3] = new int[][]{
				{ 63, 62, 64, 63, 63 },
				{ 63, 62, 64, 63, 63 },
				{ 63, 62, 64, 63, 63 },
				{ 63, 62, 64, 63, 63 },
				{ 63, 64, 62, 63, 63 },
				{ 63, 64, 62, 63, 63 }
		};
		frameFlags[0][3] = new int[][]{
				{ 12, 1, 17, 2, 5 },
				{ 12, 1, 16, 2, 5 },
				{ 12, 1, 14, 2, 5 },
				{ 12, 1, 18, 2, 5 },
				{ 12, 19, 1, 2, 5 },
				{ 12, 4, 1, 2, 5 }
		};
		frameOffsetsX[0][3] = new int[][]{
				{ -4, -4, -10, -8, -8 },
				{ -4, -4, -8, -8, -7 },
				{ -5, -4, -10, -8, -7 },
				{ -4, -4, -11, -8, -7 },
				{ -4, -8, -4, -8, -7 },
				{ -3, -10, -4, -8, -7 }
		};
		frameOffsetsY[0][3] = new int[][]{
				{-25, -33, -15, -29, -26},
				{-25, -33, -15, -29, -26},
				{-24, -32, -15, -28, -25},
				{-25, -33, -15, -29, -26},
				{-25, -15, -33, -29, -26},
				{-24, -15, -32, -28, -25}
		};
		frameDurations[0][4] = new int[]{200, 250};
		animSets[0][4] = new int[][]{
				{63, 64, 63, 62, 63},
				{63, 64, 62, 63, 63},
		};
		frameFlags[0][4] = new int[][]{
				{12, 0, 2, 1, 5},
				{5, 0, 0, 2, 3}
		};
		frameOffsetsX[0][4] = new int[][]{
				{-5, -8, -9, -5, -8},
				{-6, -8, -10, -10, -14}
		};
		frameOffsetsY[0][4] = new int[][]{
				{-26, -15, -29, -33, -26},
				{-28, -15, -35, -29, -26}
		};
		frameDurations[0][5] = new int[]{100, 100, 100, 100, 200};
		animSets[0][5] = new int[][]{
				{63, 64, 63, 62, 63},
				{63, 64, 62, 63, 63},
				{64, 63, 62, 63},
				{64, 63, 62, 63},
				{64, 63, 62, 63},
		};
		// Frames 2 to 4 have only 4 parts, against 5 in frames 0 and 1. The flag and offset rows
		// for those frames have 4 entries to match.
		frameFlags[0][5] = new int[][]{
				{12, 0, 2, 1, 5},
				{12, 5, 2, 0, 3},
				{15, 9, 3, 11},
				{15, 9, 3, 11},
				{15, 9, 3, 11}
		};
		frameOffsetsX[0][5] = new int[][]{
				{-3, -8, -9, -6, -8},
				{-10, -7, -19, -14, -20},
				{0, -15, -20, -7},
				{0, -15, -20, -7},
				{0, -15, -20, -7}
		};
		frameOffsetsY[0][5] = new int[][]{
				{-27, -15, -29, -33, -26},
				{-27, -15, -31, -24, -21},
				{-15, -14, -13, -14},
				{-17, -16, -15, -16},
				{-15, -14, -13, -14}
		};
		frameDurations[0][6] = new int[]{100, 150, 150};
		animSets[0][6] = new int[][]{
				{64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
		};
		frameFlags[0][6] = new int[][]{
				{15, 9, 3, 11},
				{12, 6, 1, 1, 3},
				{12, 0, 2, 1, 5},
		};
		frameOffsetsX[0][6] = new int[][]{
				{0, -15, -20, -7},
				{-3, -7, -10, -9, -15},
				{-3, -8, -9, -6, -8}
		};
		frameOffsetsY[0][6] = new int[][]{
				{-15, -14, -13, -14},
				{-26, -15, -24, -30, -22},
				{-27, -15, -29, -33, -26}
		};
		// Nine frames, with one 100-unit frame among 150-unit ones. One cycle is 8 × 150 + 100 =
		// 1300 units. The row counts below must stay at 9 to match this array.
		frameDurations[0][7] = new int[]{150, 150, 150, 150, 150, 150, 100, 150, 150};
		animSets[0][7] = new int[][]{
				{63, 63, 64, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63}
		};
		frameFlags[0][7] = new int[][]{
				{12, 2, 0, 1, 5},
				{3, 1, 7, 1, 11},
				{12, 0, 2, 1, 5},
				{4, 0, 8, 1, 3},
				{12, 0, 2, 1, 5},
				{3, 1, 7, 1, 6},
				{5, 0, 2, 1, 12},
				{3, 0, 2, 1, 10},
				{3, 1, 7, 1, 11}
		};
		frameOffsetsX[0][7] = new int[][]{
				{-3, -9, -8, -6, -8},
				{-11, -10, -9, -4, 2},
				{-4, -8, -9, -6, -8},
				{3, -8, -9, -5, -13},
				{-4, -8, -9, -6, -8},
				{-9, -8, -7, -2, 2},
				{-6, -8, -9, -5, -6},
				{-10, -8, -9, -6, -11},
				{-9, -8, -7, -2, 4}
		};
		frameOffsetsY[0][7] = new int[][]{
				{-28, -29, -15, -33, -27},
				{-27, -15, -29, -33, -33},
				{-28, -15, -29, -33, -26},
				{-29, -15, -29, -33, -26},
				{-27, -15, -29, -33, -26},
				{-26, -15, -29, -33, -31},
				{-27, -15, -29, -33, -26},
				{-26, -15, -29, -33, -35},
				{-27, -15, -29, -33, -33}
		};
		// This animation starts with a frame whose duration is 0, so code reading frameDurations
		// must accept zero. The cycle is 0 + 60 + 250 = 310 units.
		frameDurations[0][8] = new int[]{0, 60, 250};
		// The number of parts can change between frames of one animation: 5 in frame 0 and 6 in
		// frames 1 and 2. Rows must be walked by their own length, not by a fixed count.
		animSets[0][8] = new int[][]{
				{63, 63, 64, 62, 63},
				{63, 64, 64, 62, 63, 63},
				{63, 63, 64, 64, 62, 63}
		};
		frameFlags[0][8] = new int[][]{
				{12, 2, 0, 1, 5},
				{12, 8, 12, 1, 1, 5},
				{12, 1, 7, 3, 1, 5}
		};
		frameOffsetsX[0][8] = new int[][]{
				{-4, -10, -9, -7, -10},
				{-9, -8, -9, -12, -14, -15},
				{-7, -12, -8, -1, -11, -13}
		};
		frameOffsetsY[0][8] = new int[][]{
				{-28, -29, -15, -33, -26},
				{-28, -30, -15, -32, -26, -25},
				{-28, -26, -15, -30, -32, -25}
		};
		// The first frame has a duration of 0, like animations 8 and 10. The remaining frames take
		// 100 + 200 + 100 = 400 units.
		frameDurations[0][9] = new int[]{0, 100, 200, 100};
		animSets[0][9] = new int[][]{
				{63, 63, 62, 64, 63},
				{63, 64, 64, 63, 62, 63},
				{63, 63, 62, 64, 64, 63},
				{63, 62, 63, 64, 64, 63}
		};
		frameFlags[0][9] = new int[][]{
				{12, 2, 1, 16, 5},
				{12, 10, 11, 1, 1, 5},
				{12, 1, 1, 11, 10, 5},
				{12, 1, 1, 11, 10, 5}
		};
		frameOffsetsX[0][9] = new int[][]{
				{-4, -9, -6, -10, -8},
				{-3, -16, 2, -10, -9, -11},
				{-4, -10, -9, 2, -16, -11},
				{-4, -8, -10, 2, -16, -11}
		};
		frameOffsetsY[0][9] = new int[][]{
				{-27, -29, -33, -15, -26},
				{-28, -21, -21, -27, -33, -26},
				{-36, -34, -40, -27, -28, -33},
				{-28, -33, -27, -21, -21, -26}
		};
		frameDurations[0][10] = new int[]{0, 50, 50, 50};
		animSets[0][10] = new int[][] {
				{63, 64, 63, 62, 63},
				{64, 64, 63, 62, 63},
				{64, 64, 63, 62, 63},
				{64, 64, 63, 62, 63}
		};
		frameFlags[0][10] = new int[][] {
				{12, 16, 2, 1, 5},
				{13, 9, 1, 1, 5},
				{13, 9, 1, 1, 5},
				{13, 9, 1, 1, 5}
		};
		frameOffsetsX[0][10] = new int[][] {
				{-2, -7, -6, -3, -5},
				{-7, -7, -12, -11, -13},
				{-7, -7, -12, -11, -13},
				{-7, -7, -12, -11, -13}
		};
		frameOffsetsY[0][10] = new int[][] {
				{-25, -15, -29, -33, -26},
				{-17, -32, -28, -34, -27},
				{-23, -38, -34, -40, -33},
				{-18, -33, -29, -35, -28}
		};
		frameDurations[0][11] = new int[]{150, 200};
		animSets[0][11] = new int[][] {
				{63, 64, 63, 62, 63},
				{63, 64, 63, 62, 63}
		};
		frameFlags[0][11] = new int[][] {
				{12, 0, 2, 1, 5},
				{12, 1, 13, 4, 5}
		};
		frameOffsetsX[0][11] = new int[][] {
				{-4, -8, -9, -6, -9},
				{0, -8, -4, 6, -2}
		};
		frameOffsetsY[0][11] = new int[][] {
				{-25, -15, -29, -33, -26},
				{-24, -15, -29, -32, -25}
		};
		frameDurations[0][12] = new int[]{100, 100, 100, 100};
		animSets[0][12] = new int[][]{
				{63, 64, 63, 62, 103, 63},
				{63, 64, 63, 62, 103, 63},
				{63, 64, 63, 62, 103, 63},
				{63, 64, 63, 62, 103, 63}
		};
		frameFlags[0][12] = new int[][]{
				{12, 0, 2, 1, 0, 5},
				{11, 0, 2, 1, 0, 10},
				{5, 1, 7, 1, 0, 11},
				{5, 1, 2, 1, 0, 3}
		};
		frameOffsetsX[0][12] = new int[][]{
				{-4, -8, -9, -6, 0, -9},
				{-5, -8, -10, -7, -14, -11},
				{-7, -9, -8, -3, 15, 3},
				{-3, -9, -8, -4, -1, -10}
		};
		frameOffsetsY[0][12] = new int[][]{
				{-26, -15, -29, -33, -20, -26},
				{-31, -15, -29, -33, -34, -35},
				{-28, -15, -29, -33, -26, -32},
				{-27, -15, -29, -33, -15, -25}
		};
		frameDurations[0][13] = new int[]{150, 150, 150};
		animSets[0][13] = new int[][]{
				{63, 63, 64, 62, 100, 63},
				{63, 63, 64, 62, 100, 63},
				{63, 64, 63, 62, 100, 63}
		};
		frameFlags[0][13] = new int[][] {
				{3, 13, 2, 1, 0, 3},
				{4, 2, 0, 1, 0, 11},
				{10, 0, 2, 1, 0, 10}
		};
		frameOffsetsX[0][13] = new int[][] {
				{-1, -6, -10, 0, 0, -7},
				{0, -9, -8, -6, 5, -4},
				{-6, -8, -9, -6, -6, -11}
		};
		frameOffsetsY[0][13] = new int[][] {
				{-23, -28, -15, -31, -16, -23},
				{-30, -29, -15, -33, -30, -33},
				{-37, -15, -29, -33, -40, -36}
		};
		frameDurations[0][14] = new int[]{200, 200};
		animSets[0][14] = new int[][]{
				{63, 63, 64, 62, 100, 63},
				{63, 63, 64, 62, 100, 63},
		};
		frameFlags[0][14] = new int[][] {
				{10, 2, 0, 1, 0, 10},
				{10, 2, 2, 1, 0, 10},
		};
		frameOffsetsX[0][14] = new int[][] {
				{-6, -9, -8, -5, -6, -11},
				{-4, -7, -8, -3, -4, -9}
		};
		frameOffsetsY[0][14] = new int[][] {
				{-37, -29, -15, -33, -40, -36},
				{-37, -29, -15, -33, -40, -36}
		};
		frameDurations[0][15] = new int[]{150, 150};
		animSets[0][15] = new int[][]{
				{63, 64, 63, 62, 100, 63},
				{63, 64, 63, 62, 100, 63}
		};
		frameFlags[0][15] = new int[][] {
				{10, 0, 2, 1, 0, 10},
				{4, 1, 2, 1, 0, 11},
		};
		frameOffsetsX[0][15] = new int[][] {
				{-6, -8, -9, -6, -6, -11},
				{0, -9, -8, -4, 7, -3}
		};
		frameOffsetsY[0][15] = new int[][] {
				{-37, -15, -29, -33, -40, -36},
				{-30, -15, -29, -33, -30, -33}
		};
		// The middle frame has 7 parts, one more than its neighbours, so its flag and offset rows
		// also have 7 entries.
		frameDurations[0][16] = new int[]{100, 180, 250};
		animSets[0][16] = new int[][]{
				{63, 64, 63, 62, 101, 63},
				{63, 64, 63, 62, 101, 105, 63},
				{63, 64, 63, 62, 101, 63}
		};
		frameFlags[0][16] = new int[][]{
				{12, 0, 2, 1, 0, 5},
				{3, 1, 7, 1, 0, 0, 11},
				{3, 1, 7, 1, 0, 6}
		};
		frameOffsetsX[0][16] = new int[][] {
				{-4, -8, -9, -6, 0, -9},
				{-10, -9, -8, -3, 15, 17, 3},
				{-10, -9, -8, -3, 8, 1}
		};
		frameOffsetsY[0][16] = new int[][] {
				{-26, -15, -29, -33, -19, -26},
				{-27, -15, -29, -33, -25, -25, -32},
				{-27, -15, -29, -33, -30, -31}
		};
		frameDurations[0][17] = new int[]{100, 125, 250};
		animSets[0][17] = new int[][] {
				{63, 64, 63, 62, 102, 63},
				{63, 64, 63, 62, 105, 102, 63},
				{63, 64, 63, 62, 102, 63}
		};
		frameFlags[0][17] = new int[][] {
				{5, 0, 2, 1, 0, 5},
				{5, 0, 2, 1, 0, 0, 5},
				{5, 0, 2, 1, 0, 5}
		};
		frameOffsetsX[0][17] = new int[][] {
				{-4, -8, -9, -6, -1, -8},
				{-3, -8, -9, -6, 13, -1, -8},
				{-4, -8, -9, -6, -2, -9}
		};
		frameOffsetsY[0][17] = new int[][] {
				{-27, -15, -29, -33, -17, -26},
				{-27, -15, -29, -33, -19, -17, -26},
				{-27, -15, -29, -33, -17, -26}
		};
	}

}
