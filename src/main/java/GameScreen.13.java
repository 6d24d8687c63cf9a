import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

final class GameScreen extends GameCanvas implements Runnable {

	private static final int STATE_TITLE = 3;

	private static final int STATE_INFO = 12;

	private static final int STATE_LEVEL = 13;

	static Image ui;

	private static Image titleImage;

	private static Image menuImage;

	private static Image frameImage;

	private static Random random;

	private static StringBuffer textBuffer;

	private Image[] images = new Image[101];

	private int imageCount = 0;

	private int[] objectValues;

	private byte[] objectParam;

	private byte[] objectFlags;

	private byte[] objectSubtype;

	private byte[] objectMarked;

	private byte[] objectKind;

	private int[] health;

	private byte[] unitAction;

	private byte[] unitDirection;

	private byte[] unitCooldown;

	private byte[] unitStrength;

	private byte[] unitFrame;

	private byte[] unitTimer;

	private byte[] unitTarget;

	private byte[] objectState;

	private int[] objectType;

	private int[] objectX;

	private int[] objectY;

	private int[] extraSpriteIds;

	private int[] layerIds;

	private int[] tileColumn;

	private int[] tileRow;

	private int[][] tileMap;

	private int levelWidth;

	private int levelHeight;

	private static int lineHeight;

	private int state;

	private int textMargin = 0;

	private static int viewHeight;

	private Image bufferImage = null;

	private int bufferOffset = 0;

	private LayerManager layerManager = null;

	private LayerManager overlayManager = null;

	private TiledLayer tileLayer = null;

	private TiledLayer backLayer = null;

	private Sprite[] objectSprites = null;

	private Sprite[] layerSprites = null;

	private Sprite panelSprite = null;

	private Sprite cursorSprite = null;

	private Sprite blockSprite = null;

	private Sprite markerSprite = null;

	private Sprite buttonSprite = null;

	private Sprite iconSprite = null;

	private Sprite[] drawSprites = null;

	private int[] drawIndex = null;

	private int[] drawX = null;

	private int[] drawY = null;

	private int[] drawDepth = null;

	private int[] drawFrame = null;

	private int[] drawType = null;

	private Rect bounds = new Rect();

	private static boolean savedGame;

	private static boolean levelDone;

	private static int stage;

	private static int scrollX;

	private static int scrollY;

	private static int viewOffset;

	private static int levelScore;

	private static int levelTime;

	private static byte stepCounter;

	private static int levelTimer;

	private static byte phase;

	private static boolean carrying;

	private static boolean firing;

	private static boolean bossActive;

	private static int bossTimer;

	private static int lives;

	private static boolean gameOver;

	private static int respawnTimer;

	private static int statShots;

	private static int statHits;

	private static int statKills;

	private static int statItems;

	private static int playerIndex;

	private static int targetIndex;

	private static int hitObject;

	private static int carriedObject;

	private static int grabbedObject;

	private static int grenades;

	private static int mines;

	private static int weaponParam;

	private static int weaponType;

	private static int weaponAmmo;

	private static int speed;

	private static int speedTimer;

	private static int armor;

	private static int shieldTimer;

	private static int bonusItems;

	private static int killCount;

	private static int messageTimer;

	private Vector textLines;

	private int linesPerPage;

	private int page;

	private int pageCount;

	private static int menuIndex;

	public static int score;

	private static int viewMiddle;

	static boolean soundOn;

	private void readResource(final String resName) {
		textBuffer.setLength(0);
		ByteArrayOutputStream outputStream = null;
		try {
			int y = 0;
			InputStream ein = getClass().getResourceAsStream(resName);
			// skip the UTF-8 byte order mark
			ein.skip(3L);
			outputStream = new ByteArrayOutputStream();
			y = ein.read();
			while (y != -1) {
				outputStream.write(y);
				y = ein.read();
			}
			System.gc();
		} catch (Exception e) {
		}
		String str = null;
		try {
			str = new String(outputStream.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		textBuffer.setLength(0);
		textBuffer.append(str);
		System.gc();
	}

	private void loadLevel(boolean keepProgress) {
		System.gc();

		panelSprite = createSprite(images[57], 1, 1);
		createSprite(images[53], 3, 1);
		cursorSprite = createSprite(images[54], 1, 1);
		textLines = null;
		System.gc();
		readResource("/" + stage + ".d");
		// With lineHeight 12 this gives (158 - 15) / 13 = 11 lines per page.
		linesPerPage = (158 - (lineHeight + 3)) / (lineHeight + 1);
		textLines = wrapText(textBuffer.toString(), 176 - textMargin);
		// Rounds up, so 25 lines at 11 per page make 3 pages.
		pageCount = textLines.size() / linesPerPage + (textLines.size() % linesPerPage > 0 ? 1 : 0);
		page = 0;
		// The info page is painted right away through serviceRepaints, so it stays on screen while
		// the stage loads below.
		state = STATE_INFO;
		repaint();
		serviceRepaints();
		System.gc();
		loadStage(stage);
		initLevelObjects();
		// resetProgress runs after initLevelObjects, which already resets the per-level counters.
		if (!keepProgress) {
			resetProgress();
		}
		state = STATE_LEVEL;
		repaint();
		// Schedules run() on the event thread after the repaint.
		Display.getDisplay(MainMidlet.instance).callSerially(this);
	}

	private static int randomInt(int range) {
		// The remainder keeps the sign of nextInt(), so the result spans -(range-1) to range-1;
		// range 10 gives -9..9. A range of 0 throws ArithmeticException.
		return random.nextInt() % range;
	}

	private static int randomPositive(int range) {
		// Math.abs is taken after the remainder, so the result is 0..range-1 even when nextInt()
		// returns Integer.MIN_VALUE.
		return Math.abs(random.nextInt() % range);
	}

	private static boolean isBlocking(int i) {
		switch (i) {
		case 1:
		case 2:
		case 15:
		case 16:
		case 36:
		case 39:
		case 41:
		case 42:
		case 51:
		case 52:
			return true;
		default:
			return false;
		}
	}

	// number of frame columns in the image of the given sprite id
	private static int frameColumns(int id) {
		int n = 1;
		switch (id) {
		case 0:
		case 89:
			n = 9;
			break;
		case 1:
		case 2:
		case 69:
			n = 8;
			break;
		case 5:
		case 50:
		case 64:
		case 67:
		case 72:
		case 75:
		case 79:
		case 99:
			n = 4;
			break;
		case 8:
		case 10:
		case 18:
		case 38:
		case 56:
		case 82:
			n = 2;
			break;
		case 17:
		case 63:
		case 74:
		case 76:
		case 77:
		case 80:
		case 84:
		case 92:
		case 95:
		case 98:
			n = 7;
			break;
		case 62:
		case 65:
		case 66:
		case 68:
		case 71:
		case 81:
		case 83:
		case 86:
		case 91:
		case 93:
		case 97:
			n = 5;
			break;
		case 70:
		case 87:
			n = 3;
			break;
		case 73:
		case 85:
		case 88:
		case 90:
		case 94:
		case 96:
			n = 6;
			break;
		}
		return n;
	}

	// number of frame rows in the image of the given sprite id
	private static int frameRows(int id) {
		int n = 1;
		switch (id) {
		case 0:
			n = 10;
			break;
		case 1:
		case 2:
			n = 9;
			break;
		case 6:
			n = 4;
			break;
		case 40:
		case 63:
		case 78:
		case 99:
			n = 2;
			break;
		case 64:
			n = 5;
			break;
		}
		return n;
	}

	private static Sprite createSprite(Image img, int i, int j) {
		// The row count j is ignored; each frame is the full image height and 1/i of its width. A
		// 90 px wide image with i = 3 gives 30 px frames.
		Sprite sprite = new Sprite(img, img.getWidth() / i, img.getHeight());
		return sprite;
	}

	private static int countItems(Object[] items) {
		int l = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null)
				l++;
		}
		return l;
	}

	/**
	 * n counts only non-null slots, skipping gaps. Returns null when fewer than n + 1 are present.
	 */
	private static Object getItem(Object[] items, int n) {
		int l = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				if (l == n)
					return items[i];
				l++;
			}
		}
		return null;
	}

	private static void clearItems(Object[] items) {
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
		}
	}

	/**
	 * If the array is full, the item is silently dropped.
	 */
	private static void addItem(Object[] items, Object item) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				items[i] = item;
				return;
			}
		}
	}

	// -1979 marks an empty slot
	private static void clearIds(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			ids[i] = -1979;
		}
	}

	/**
	 * If no slot is free, the id is silently dropped.
	 */
	private static void addId(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == -1979) {
				ids[i] = id;
				return;
			}
		}
	}

	/**
	 * n counts only occupied slots. Returns -1979 when there are fewer.
	 */
	private static int getId(int[] ids, int n) {
		int l = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != -1979) {
				if (l == n)
					return ids[i];
				l++;
			}
		}
		return -1979;
	}

	private static void addIdUnique(int[] ids, int id) {
		boolean found = false;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				found = true;
				break;
			}
		}
		if (!found) {
			addId(ids, id);
		}
	}

	private static void addIdsUnique(int[] ids, int[] newIds) {
		for (int i = 0; i < newIds.length; i++) {
			addIdUnique(ids, newIds[i]);
		}
	}

	private void setItemBox(Rect box, int n) {
		int t = objectType[n];
		if (t == 29) {
			box.set(objectX[n] + 2, objectY[n] + 9, 6, 4);
		}
		if (t == 26) {
			box.set(objectX[n] + 2, objectY[n] + 14, 9, 4);
		}
		if (t == 27) {
			box.set(objectX[n] + 2, objectY[n] + 4, 9, 14);
		}
		if (t == 22 || t == 23) {
			box.set(objectX[n], objectY[n] + 20, 15, 6);
		}
		if (t == 24) {
			box.set(objectX[n] + 3, objectY[n] + 15, 20, 8);
		}
		if (t == 25) {
			box.set(objectX[n] + 2, objectY[n] + 13, 18, 6);
		}
	}

	private boolean checkCollision(final Rect area, final boolean remember) {
		hitObject = -1;
		Rect box = new Rect();
		// Objects are scanned from last to first, and the first overlap found decides the result.
		for (int i = objectType.length - 1; i >= 0; i--) {
			int t = objectType[i];
			if (t == 4) {
				if (objectSubtype[i] == 0) {
					box.set(objectX[i], objectY[i], objectKind[i] == 0 ? 16 : objectSubtype[i],
							objectKind[i] == 0 ? 16 : objectSubtype[i]);
					if (area.intersects(box)) {
						return true;
					}
				}
			}
			// States 5 and 6 are skipped; a picked-up object is set to 6.
			if (objectState[i] == 5 || objectState[i] == 6)
				continue;
			if (t == 29 || t == 26 || t == 27 || t == 22 || t == 23 || t == 24
					|| t == 25) {
				setItemBox(box, i);
				if (area.intersects(box)) {
					// The carried and grabbed objects never block. hitObject is set only for these
					// item types and only when remember is true; otherwise it stays -1.
					if (i != carriedObject && i != grabbedObject) {
						if (remember)
							hitObject = i;
						return true;
					}
				}
			}
			if (t == 19 || t == 30 || t == 20 || t == 28 || t == 21) {
				if (t == 19)
					box.set(objectX[i] + 5, objectY[i] + 34, 67, 12);
				if (t == 20)
					box.set(objectX[i] + 4, objectY[i] + 13, 34, 9);
				if (t == 30)
					box.set(objectX[i] + 4, objectY[i] + 8, 25, 7);
				if (t == 28)
					box.set(objectX[i] + 2, objectY[i] + 5, 15, 4);
				if (t == 21)
					box.set(objectX[i], objectY[i] + 48, 6, 3);
				if (area.intersects(box)) {
					return true;
				}
			}
		}
		// An area that leaves the playable bounds counts as a collision.
		if (!area.intersects(bounds)) {
			return true;
		}
		return false;
	}

	/**
	 * At most one object is picked up per call.
	 */
	private boolean checkPickup(final Rect area, final boolean canPickWeapon) {
		Rect box = new Rect();
		for (int i = objectType.length - 1; i >= 0; i--) {
			int t = objectType[i];
			if (objectState[i] == 5 || objectState[i] == 6)
				continue;
			if (objectSprites[t] != null)
				box.set(objectX[i], objectY[i], objectSprites[t].getWidth(), objectSprites[t].getHeight());
			if (t == 9 && area.intersects(box)) {
				// Adds 25 health, capped at 100; 90 becomes 100.
				health[playerIndex] += 25;
				if (health[playerIndex] > 100)
					health[playerIndex] = 100;
				objectState[i] = 6;
				return true;
			}
			if (t == 11 && area.intersects(box)) {
				health[playerIndex] = 100;
				objectState[i] = 6;
				return true;
			}
			if (t == 12 && area.intersects(box)) {
				bonusItems += 1;
				messageTimer = 2000;
				objectState[i] = 6;
				return true;
			}
			if (t == 10 && area.intersects(box)) {
				// Param 0 gives a speed boost; any other value gives a shield.
				if (objectParam[i] == 0) {
					speedTimer = 10000;
					speed = 200;
				} else {
					shieldTimer = 15000;
				}
				objectState[i] = 6;
				return true;
			}
			// Weapons are taken only with empty hands and no grenades, mines or ammo left. Health
			// and power-up items above are taken regardless.
			if (carrying || carriedObject != -1 || grenades > 0 || mines > 0 || weaponAmmo > 0)
				continue;
			if (t == 8 && canPickWeapon) {
				if (area.intersects(box)) {
					grenades += 5;
					objectState[i] = 6;
					firing = false;
					setUnitState(playerIndex, (byte) 0, (byte) 1);
					return true;
				}
			}
			if (t == 7 && canPickWeapon) {
				if (area.intersects(box)) {
					mines += 5;
					objectState[i] = 6;
					firing = false;
					setUnitState(playerIndex, (byte) 0, (byte) 2);
					return true;
				}
			}
			if ((t == 5 || t == 6) && canPickWeapon) {
				if (area.intersects(box)) {
					weaponAmmo += 5;
					objectState[i] = 6;
					firing = false;
					setUnitState(playerIndex, (byte) 0, (byte) 1);
					weaponParam = objectParam[i];
					weaponType = t;
					return true;
				}
			}
		}
		return false;
	}

	private void initLevelObjects() {
		int objsCount = 0;
		int gameObjectsCount = 0;
		int boundaryIndex = -1;
		int columns = 0;
		int rows = 0;
		int[] objsNums;
		objectSprites = new Sprite[101];
		layerSprites = new Sprite[layerIds.length];
		// Room for four ids per object, on top of the fixed ids added below.
		objsNums = new int[objectX.length << 2];
		clearIds(objsNums);
		addIdUnique(objsNums, 31);
		addIdUnique(objsNums, 13);
		addIdUnique(objsNums, 5);
		addIdUnique(objsNums, 6);
		addIdUnique(objsNums, 9);
		addIdUnique(objsNums, 11);
		addIdUnique(objsNums, 10);
		addIdUnique(objsNums, 8);
		addIdUnique(objsNums, 7);
		addIdUnique(objsNums, 60);
		addIdUnique(objsNums, 61);
		addIdUnique(objsNums, 56);

		switch (stage) {

		// Stage 6 falls through into the stage 0/1/5/10 set, adding only 19 on top of it.
		case 6:
			gameObjectsCount++;
			addIdUnique(objsNums, 19);

		case 0:
		case 1:
		case 5:
		case 10:
			gameObjectsCount++;
			addIdUnique(objsNums, 33);
			gameObjectsCount++;
			addIdUnique(objsNums, 34);
			gameObjectsCount++;
			addIdUnique(objsNums, 40);
			gameObjectsCount++;
			addIdUnique(objsNums, 41);
			gameObjectsCount++;
			addIdUnique(objsNums, 0);
			break;

		// Stage 2 falls through into stage 4, adding only 39 on top of it.
		case 2:
			gameObjectsCount++;
			addIdUnique(objsNums, 39);

		case 4:
			gameObjectsCount++;
			addIdUnique(objsNums, 37);
			gameObjectsCount++;
			addIdUnique(objsNums, 36);
			gameObjectsCount++;
			addIdUnique(objsNums, 1);
			break;

		case 3:
			gameObjectsCount++;
			addIdUnique(objsNums, 15);
			gameObjectsCount++;
			addIdUnique(objsNums, 14);
			gameObjectsCount++;
			addIdUnique(objsNums, 1);
			gameObjectsCount++;
			addIdUnique(objsNums, 3);
			break;

		case 7:
		case 8:
		case 9:
			gameObjectsCount++;
			addIdUnique(objsNums, 2);
			gameObjectsCount++;
			addIdUnique(objsNums, 38);
			gameObjectsCount++;
			addIdUnique(objsNums, 35);
			break;
		}
		for (int t = 0; t < extraSpriteIds.length; t++) {
			if (extraSpriteIds[t] != -1)
				gameObjectsCount++;
		}
		for (int i = 0; i < objectX.length; i++) {
			int t = objectType[i];
			if (t == 4) {

				// Subtype 1 sets the top of the playable area and resets it to the full level
				// width. Subtype 4 measures the bottom from bounds.y, so a subtype-1 marker must
				// come earlier in the object arrays.
				if (objectSubtype[i] == 1) {
					bounds.y = objectY[i];
					bounds.height = levelHeight - objectY[i];
					bounds.x = 0;
					bounds.width = levelWidth;
				}
				else if (objectSubtype[i] == 2) {

					// A subtype-2 marker only ever narrows the right edge. The one that ends up
					// closest is remembered and flagged in objectMarked.
					if (objectX[i] < bounds.right()) {
						bounds.width = objectX[i] - bounds.x;
						boundaryIndex = i;
					}
				}
				else if (objectSubtype[i] == 4) {

					bounds.height = objectY[i] - bounds.y;
				}
				else if (objectSubtype[i] == 100) {

					unitStrength[i] = enemyStrength(objectKind[i]);
					// Kinds not listed below keep a cooldown of 5.
					int cooldown = 5;
					switch (objectKind[i]) {
					case 0:
						cooldown = 10;
						break;
					case 1:
						cooldown = 5;
						break;
					case 2:
						cooldown = 10;
						break;
					case 3:
						cooldown = 15;
						break;
					case 4:
						cooldown = 10;
						break;
					case 5:
						cooldown = 20;
						break;
					case 6:
						cooldown = 20;
						break;
					case 7:
						cooldown = 10;
						break;
					case 8:
						cooldown = 15;
						break;
					case 9:
						cooldown = 10;
						break;
					case 10:
						cooldown = 15;
						break;
					case 11:
						cooldown = 20;
						break;
					case 12:
						cooldown = 30;
						break;
					}
					unitCooldown[i] = (byte) cooldown;
					health[i] = enemyHealth(objectKind[i]);

					// Kind 0 is the player. If several objects have kind 0, the last one wins.
					if (objectKind[i] == 0) {
						playerIndex = i;
						// Each unit kind reserves two extra draw slots and adds its sprite ids
						// once, even when several units share a kind.
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 62, 63, 64 });
					}

					if (objectKind[i] == 1) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 65, 66, 67, 68 });
					}

					if (objectKind[i] == 2) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 69, 70, 71 });
					}

					if (objectKind[i] == 3) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 72, 73, 74 });
					}

					if (objectKind[i] == 4) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 75, 76, 77, 78 });
					}

					if (objectKind[i] == 5) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 79, 80, 81 });
					}

					if (objectKind[i] == 6) {
						gameObjectsCount += 2;
						// Ids 80 and 81 are shared with kind 5; the unique add keeps them from
						// being loaded twice.
						addIdsUnique(objsNums, new int[] { 80, 81, 82, 83 });
					}

					if (objectKind[i] == 7) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 84, 85, 86 });
					}

					if (objectKind[i] == 8) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 87, 88 });
					}

					if (objectKind[i] == 9) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 89, 90 });
					}

					if (objectKind[i] == 10) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 91, 92, 93, 94 });
					}

					if (objectKind[i] == 11) {
						gameObjectsCount += 2;
						// Kind 11 reserves four extra draw slots instead of two.
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 95, 96, 97, 18 });
					}

					if (objectKind[i] == 12) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 98, 99 });
					}
				}
			}
		}
		if (boundaryIndex != -1) {
			objectMarked[boundaryIndex] = 1;
		}

		for (int t = 0; t < objsNums.length; t++) {
			if (objsNums[t] != -1979) {
				objsCount++;
			}
		}
		if (objsCount > 0) {
			// addId fills from the front and nothing here clears slots, so the first objsCount
			// entries are exactly the collected ids. Every id is at most 100, which fits in a
			// byte.
			byte[] imageIds = new byte[objsCount];
			for (int t = 0; t < objsCount; t++) {
				imageIds[t] = (byte) objsNums[t];
			}
			loadImages(imageIds);

			for (int t = 0; t < objsCount; t++) {
				int id = objsNums[t];
				if (frameColumns(id) != 0) {
					columns = frameColumns(id);
					rows = frameRows(id);
					objectSprites[id] = new Sprite(images[id], images[id]
							.getWidth()
							/ columns, images[id].getHeight() / rows);
				}
			}
		}
		for (int i = 0; i < objectX.length; i++) {
			int t = objectType[i];
			if (t != -1) {
				columns = frameColumns(t);
				rows = frameRows(t);
				// Type 4 objects are area markers and get no sprite.
				if (t == 4)
					columns = 0;
				if (columns > 0 && objectSprites[t] == null)
					objectSprites[t] = new Sprite(images[t], images[t]
							.getWidth()
							/ columns, images[t].getHeight() / rows);
			}
		}
		drawSprites = new Sprite[objectX.length + gameObjectsCount];
		drawIndex = new int[objectX.length + gameObjectsCount];
		drawX = new int[objectX.length + gameObjectsCount];
		this.drawY = new int[objectX.length + gameObjectsCount];
		drawDepth = new int[objectX.length + gameObjectsCount];
		drawFrame = new int[objectX.length + gameObjectsCount];
		drawType = new int[objectX.length + gameObjectsCount];
		int tileSet = -1;
		switch (stage) {
		case 0:
		case 1:
		case 5:
		case 6:
		case 10:
			tileSet = 0;
			break;
		case 2:
		case 3:
		case 4:
			tileSet = 1;
			break;
		case 7:
		case 8:
		case 9:
			tileSet = 2;
			break;
		default:
			break;
		}
		Image tiles = images[tileSet];
		columns = frameColumns(tileSet);
		rows = frameRows(tileSet);
		int gameTilesLayerCellX = tiles.getWidth() / columns;
		int gameTilesLayerCellY = tiles.getHeight() / rows;
		int gameTilesLayerColumns = levelWidth / gameTilesLayerCellX;
		// Rounds the view height to the nearest whole cell: viewHeight 160 with 16 px cells gives
		// (160 + 8) / 16 = 10 rows.
		int gameTilesLayerRows = (viewHeight + gameTilesLayerCellY / 2)
				/ gameTilesLayerCellY;
		if (stage == 8)
			gameTilesLayerRows = levelHeight / gameTilesLayerCellY;
		tileLayer = new TiledLayer(gameTilesLayerColumns, gameTilesLayerRows,
				tiles, gameTilesLayerCellX, gameTilesLayerCellY);
		for (int i = 0; i < tileMap.length; i++) {
			for (int j = 0; j < tileMap[i].length; j++) {
				// Map rows above the lowest viewHeight of the level are shifted off the layer.
				// With levelHeight 320, viewHeight 160 and 16 px cells, map row 10 becomes layer
				// row 0. Stage 8 keeps the map rows unshifted because its layer covers the whole
				// level.
				int row = j - (levelHeight - viewHeight) / gameTilesLayerCellY;
				if (stage == 8)
					row = j;
				int tile;
				if (i < gameTilesLayerColumns && row >= 0
						&& row <= gameTilesLayerRows
						&& (tile = tileMap[i][j]) > -1) {
					// TiledLayer treats cell 0 as empty, so the tile index is row * columns +
					// column + 1.
					tileLayer.setCell(i, row, tileRow[tile] * columns
							+ tileColumn[tile] + 1);
				}
			}
		}

		if (stage == 3) {
			Image backTile = images[3];
			// One column more than fits in 176 px, so the strip still covers that width when
			// scrolled part of a tile. A 32 px tile gives 176 / 32 + 1 = 6 columns.
			int backColumns = 176 / backTile.getWidth() + 1;
			backLayer = new TiledLayer(backColumns, 1, backTile,
					backTile.getWidth(), backTile.getHeight());
			backLayer.fillCells(0, 0, backColumns, 1, 1);
		}
		for (int i = 0; i < extraSpriteIds.length; i++) {
			int t = extraSpriteIds[i];
			if (t != -1 && objectSprites[t] == null) {
				columns = frameColumns(t);
				rows = frameRows(t);
				objectSprites[t] = new Sprite(images[t], images[t]
						.getWidth()
						/ columns, images[t].getHeight() / rows);
			}
		}
		for (int i = 0; i < extraSpriteIds.length; i++) {
			int t = extraSpriteIds[i];
			if (t != -1 && objectSprites[t] == null) {
				columns = frameColumns(t);
				rows = frameRows(t);
				objectSprites[t] = new Sprite(images[t], images[t]
						.getWidth()
						/ columns, images[t].getHeight() / rows);
			}
		}
		blockSprite = createSprite(images[31], 1, 1);
		markerSprite = createSprite(images[13], 1, 1);
		iconSprite = createSprite(images[59], 3, 1);
		buttonSprite = createSprite(images[58], 3, 1);

		scrollX = 0;
		// The view starts at the bottom of the level and is moved up by viewOffset. With
		// viewHeight 160, viewOffset is (208 - 160) / 2 = 24 and viewMiddle is 14.
		scrollY = levelHeight - viewHeight;
		viewOffset = (208 - viewHeight) / 2;
		viewMiddle = (208 - viewHeight) / 2 - 10;
		scrollY -= viewOffset;
		levelScore = 0;
		levelTime = 0;
		targetIndex = -1;
		levelDone = false;
		stepCounter = 0;
		levelTimer = 4000;
		phase = 0;
		hitObject = -1;
		carriedObject = -1;
		grabbedObject = -1;
		grenades = 0;
		mines = 0;
		weaponParam = -1;
		weaponType = -1;
		weaponAmmo = 0;
		speed = 100;
		speedTimer = 0;
		armor = 100;
		bossActive = false;
		bossTimer = 6000;
		lives = 3;
		gameOver = false;
		respawnTimer = 6000;
		killCount = 0;
		statShots = 0;
		statHits = 0;
		statKills = 0;
		statItems = 0;
		bufferImage = null;
		bufferOffset = 0;
		layerManager = null;
		overlayManager = null;
	}

	private void showTitle() {
		// The saved-game flag is read before the title screen is painted, so the title can reflect
		// it.
		savedGame = hasSavedGame();
		startThread();
		state = STATE_TITLE;
		repaint();
		serviceRepaints();
		Display.getDisplay(MainMidlet.instance).callSerially(this);
	}

	private void showMenu() {
		resetGame();
		menuIndex = 0;
		state = 17;
		repaint();
		Display.getDisplay(MainMidlet.instance).callSerially(this);
	}
}
