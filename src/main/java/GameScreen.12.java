import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

final class GameScreen extends GameCanvas implements Runnable {

	static Image spriteSheet;

	private Image[] frameImages = new Image[101];


	private int[] entityX;
	private int[] entityKind;

	private byte[] actionStates;
	private byte[] frameIndices;
	private byte[] facing;

	private int[] actorHp;

	private byte[] actorFlagA;
	private byte[] actorFlagB;
	private byte[] actorFlagC;

	private int[] actorTimer;

	private byte[] actorPhase;
	private byte[] actorLayer;
	private byte[] actorGroup;

	private byte[] actorMode;
	private byte[] actorSpeed;
	private byte[] actorAnim;

	private byte[] actorFrame;
	private byte[] actorSide;
	private byte[] actorAlpha;
	private byte[] actorSound;

	private int[] actorScore;

	private byte[] actorTeam;
	private byte[] actorStun;

	private int[] actorRange;

	private byte[] actorFlagD;

	private int[] posX;
	private int[] posY;

	private int screenState;


	private char[] cells = new char[6];

	private static boolean soundOn;
	private static byte difficulty;

	private static int hudHeight;

	private Vector items             = new Vector();
	private Vector pendingSounds     = new Vector();
	private Player musicPlayer       = null;
	private VolumeControl volumeControl = null;

	private Image         backBuffer      = null;
	private TiledLayer    backgroundLayer = null;
	private TiledLayer    floorLayer      = null;
	private Sprite[]      layerSprites    = null;
	private Sprite[]      enemySprites    = null;
	private Sprite        cursorSprite    = null;
	private Sprite        itemSprite      = null;
	private Sprite        bossSprite      = null;
	private Sprite        cursorSprite2   = null;
	private Sprite[]      effectSprites   = null;

	private int[] activeTypes  = null;
	private int[] activeStates = null;
	private int[] activeTimers = null;
	private int[] activeSpeeds = null;
	private int[] activeX      = null;
	private int[] activeY      = null;


	private Rect boardBounds = new Rect();
	private static boolean hasSave;
	private static boolean paused;
	private static boolean bossAlive;
	private static int  stage;
	private static int  cameraX;
	private static boolean cheatOn;
	private static int deathPendingTimer;
	private static boolean bossAlive2;
	private static int bossTime;
	private static int actionCount;
	private static int collectedItems;
	private static int bonusCount;
	private static int charIndex;
	private static byte charSelect;
	private static int playerIndex;
	private static int lastItemIndex;
	private static int hitIndex;
	private static int excludedIndex;
	private static int activeEnemy;
	private static int doubleShots;
	private static int blockTicks;
	private static int difficulty2;
	private static int extraLives;
	private static int arrows;
	private static int ammo;
	private static int energyBonusTimer;
	private static int energy;
	private static int endLevel;
	private static int lives;
	private static int bonusTotal;
	private static int bonusPeak;
	private static int invulnTime;
	private static int menuCursor;
	private static int keysCollected;
	private Vector menuItems      = null;
	private Vector levelMenu      = null;
	private Vector altOptionItems = null;

	private Vector dialogFaces = null;

	public static  int  level;

	private Image iconLife  = null;
	private Image iconCoin  = null;
	private Image iconGem   = null;
	private Image arrowImage  = null;
	private Image crownImage  = null;
	private Image bootsImage  = null;

	static boolean loaded;
	public static int  mode;


	private static void initSettings() {
		soundOn    = true;
		difficulty = 50;
		hudHeight  = 176;
	}

	/**
	 * Expects the first record of "A" to hold a boolean and then a byte. If any step fails, both
	 * values are reset to the defaults, even if the boolean was already read. The store is then
	 * created and seeded only if it has no records.
	 */
	private void loadSettings() {
		boolean ok = true;
		try {
			RecordStore store   = RecordStore.openRecordStore("A", false);
			RecordEnumeration e = store.enumerateRecords(null, null, false);
			int id              = e.nextRecordId();
			byte[] data         = store.getRecord(id);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis       = new DataInputStream(bais);
			soundOn    = dis.readBoolean();
			// The same byte is later passed to VolumeControl.setLevel, whose range is 0 to 100.
			// The default of 50 falls inside it.
			difficulty = dis.readByte();
			store.closeRecordStore();
		} catch (Exception ex) {
			ok = false;
		}
		if (!ok) {
			initSettings();
			try {
				RecordStore store = RecordStore.openRecordStore("A", true);
				if (store.getNumRecords() == 0) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos       = new DataOutputStream(baos);
					dos.writeBoolean(soundOn);
					dos.writeByte(difficulty);
					store.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
				}
				store.closeRecordStore();
				return;
			} catch (Exception ex) {
				return;
			}
		}
	}

	private static void saveSettings() {
		try {
			RecordStore store = RecordStore.openRecordStore("A", false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos       = new DataOutputStream(baos);
			dos.writeBoolean(soundOn);
			dos.writeByte(difficulty);
			// Writes record id 1. This relies on the seed record from loadSettings being the first
			// one added, since RMS numbers records from 1. If the store or record is missing, the
			// exception is swallowed and nothing is saved.
			store.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
			store.closeRecordStore();
			return;
		} catch (Exception ex) {
			return;
		}
	}

	// ---- Save / load game state ----
	// readGameState reads the fields back in the order writeGameState writes them.

	private void writeGameState(DataOutputStream dos) throws IOException {
		dos.writeInt(stage);
		dos.writeInt(cameraX);
		dos.writeInt(boardBounds.x);
		dos.writeInt(boardBounds.y);
		dos.writeBoolean(cheatOn);
		dos.writeInt(deathPendingTimer);
		dos.writeBoolean(bossAlive2);
		dos.writeInt(bossTime);
		dos.writeInt(actionCount);
		dos.writeInt(collectedItems);
		dos.writeInt(bonusCount);
		dos.writeInt(charIndex);
		dos.writeByte(charSelect);
		dos.writeInt(playerIndex);
		dos.writeInt(lastItemIndex);
		dos.writeBoolean(bossAlive);
		dos.writeInt(hitIndex);
		dos.writeInt(excludedIndex);
		dos.writeInt(activeEnemy);
		dos.writeInt(doubleShots);
		dos.writeInt(blockTicks);
		dos.writeInt(difficulty2);
		dos.writeInt(extraLives);
		dos.writeInt(arrows);
		dos.writeInt(ammo);
		dos.writeInt(energyBonusTimer);
		dos.writeInt(energy);
		dos.writeInt(endLevel);
		dos.writeInt(lives);
		dos.writeInt(bonusTotal);
		dos.writeInt(invulnTime);
		// The count comes from posX alone, so every per-actor array written below must be at least
		// as long as posX.
		int enemyCount = posX.length;
		dos.writeInt(enemyCount);
		for (int i = 0; i < enemyCount; i++) {
			dos.writeInt(posX[i]);
			dos.writeInt(posY[i]);
			dos.writeByte(actionStates[i]);
			dos.writeByte(frameIndices[i]);
			dos.writeByte(facing[i]);
			dos.writeInt(actorHp[i]);
			dos.writeByte(actorFlagA[i]);
			dos.writeByte(actorFlagB[i]);
			dos.writeByte(actorFlagC[i]);
			dos.writeInt(actorTimer[i]);
			dos.writeByte(actorPhase[i]);
			dos.writeByte(actorLayer[i]);
			dos.writeByte(actorGroup[i]);
			dos.writeByte(actorSpeed[i]);
			dos.writeByte(actorAnim[i]);
			dos.writeByte(actorFrame[i]);
			dos.writeByte(actorSide[i]);
			dos.writeByte(actorAlpha[i]);
			dos.writeByte(actorSound[i]);
			dos.writeInt(actorScore[i]);
			dos.writeByte(actorTeam[i]);
			dos.writeByte(actorStun[i]);
			dos.writeInt(actorRange[i]);
			dos.writeByte(actorFlagD[i]);
		}
	}

	/**
	 * Stage 10 is never saved. The old store is deleted first so "C" holds a single record, which
	 * is the one loadGame reads back.
	 */
	private void saveGame() {
		if (stage == 10) {
			return;
		}
		deleteSavedGame();
		RecordStore store = null;
		boolean ok = true;
		try {
			store = RecordStore.openRecordStore("C", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos       = new DataOutputStream(baos);
			writeGameState(dos);
			store.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
			store.closeRecordStore();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			ok = false;
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignoredEx) {
				}
			}
		}
		// A failed write deletes the store again, so hasSavedGame reports false rather than
		// finding a partial record.
		if (!ok) {
			deleteSavedGame();
			return;
		}
		return;
	}

	private static void deleteSavedGame() {
		try {
			RecordStore.deleteRecordStore("C");
		} catch (Exception ex) {
		}
	}

	/**
	 * Must read fields in exactly the order writeGameState writes them. stage is read first
	 * because loadLevel(true) runs before the rest is restored, so the values read after it take
	 * precedence over whatever loadLevel sets.
	 */
	private void readGameState(DataInputStream dis) throws IOException {
		stage = dis.readInt();
		loadLevel(true);
		cameraX = dis.readInt();
		boardBounds.x = dis.readInt();
		boardBounds.y = dis.readInt();
		cheatOn = dis.readBoolean();
		deathPendingTimer = dis.readInt();
		bossAlive2 = dis.readBoolean();
		bossTime = dis.readInt();
		actionCount = dis.readInt();
		collectedItems = dis.readInt();
		bonusCount = dis.readInt();
		charIndex = dis.readInt();
		charSelect = dis.readByte();
		playerIndex = dis.readInt();
		lastItemIndex = dis.readInt();
		bossAlive = dis.readBoolean();
		hitIndex = dis.readInt();
		excludedIndex = dis.readInt();
		activeEnemy = dis.readInt();
		doubleShots = dis.readInt();
		blockTicks = dis.readInt();
		difficulty2 = dis.readInt();
		extraLives = dis.readInt();
		arrows = dis.readInt();
		ammo = dis.readInt();
		energyBonusTimer = dis.readInt();
		energy = dis.readInt();
		endLevel = dis.readInt();
		lives = dis.readInt();
		bonusTotal = dis.readInt();
		invulnTime = dis.readInt();
		int enemyCount = dis.readInt();
		// The loop writes into the existing actor arrays without resizing them. A stored count
		// larger than their length throws ArrayIndexOutOfBoundsException, which loadGame catches,
		// leaving the fields read so far applied.
		for (int i = 0; i < enemyCount; i++) {
			posX[i] = dis.readInt();
			posY[i] = dis.readInt();
			actionStates[i] = dis.readByte();
			frameIndices[i] = dis.readByte();
			facing[i] = dis.readByte();
			actorHp[i] = dis.readInt();
			actorFlagA[i] = dis.readByte();
			actorFlagB[i] = dis.readByte();
			actorFlagC[i] = dis.readByte();
			actorTimer[i] = dis.readInt();
			actorPhase[i] = dis.readByte();
			actorLayer[i] = dis.readByte();
			actorGroup[i] = dis.readByte();
			actorSpeed[i] = dis.readByte();
			actorAnim[i] = dis.readByte();
			actorFrame[i] = dis.readByte();
			actorSide[i] = dis.readByte();
			actorAlpha[i] = dis.readByte();
			actorSound[i] = dis.readByte();
			actorScore[i] = dis.readInt();
			actorTeam[i] = dis.readByte();
			actorStun[i] = dis.readByte();
			actorRange[i] = dis.readInt();
			actorFlagD[i] = dis.readByte();
		}
	}

	/**
	 * Resources are released before reading because readGameState reloads the level. Any exception
	 * is printed and swallowed, and the game continues with whatever was restored up to that
	 * point.
	 */
	private void loadGame() {
		releaseResources();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("C", false);
			RecordEnumeration e = store.enumerateRecords(null, null, false);
			int id = e.nextRecordId();
			byte[] data = store.getRecord(id);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis       = new DataInputStream(bais);
			readGameState(dis);
			store.closeRecordStore();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignoredEx) {
				}
			}
		}
	}

	/**
	 * Returns true only when store "C" opens and holds at least one record. Any exception,
	 * including a missing store, yields false.
	 */
	private static boolean hasSavedGame() {
		RecordStore store = null;
		boolean result = true;
		try {
			store = RecordStore.openRecordStore("C", false);
			RecordEnumeration e = store.enumerateRecords(null, null, false);
			result = e.numRecords() > 0;
			store = null;
			System.gc();
		} catch (Exception ex) {
			result = false;
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignoredEx) {
				}
			}
		}
		System.gc();
		return result;
	}

	private void clearScores() {
		items.removeAllElements();
		pendingSounds.removeAllElements();
	}

	/**
	 * items holds names and pendingSounds holds scores. Index i in both refers to the same entry.
	 */
	private void addScore(String name, int score) {
		items.addElement(name);
		pendingSounds.addElement(new Integer(score));
	}

	private String getScoreName(int index) {
		return (String) items.elementAt(index);
	}

	private int getScoreValue(int index) {
		Integer value = (Integer) pendingSounds.elementAt(index);
		return value.intValue();
	}

	// Simple descending sort on score values; keeps five entries.
	private void sortScores(Vector scores, Vector names) {
		for (int i = 0; i < scores.size() - 1; i++) {
			for (int j = i + 1; j < scores.size(); j++) {
				Integer scoreI = (Integer) scores.elementAt(i);
				Integer scoreJ = (Integer) scores.elementAt(j);
				if (scoreJ.intValue() > scoreI.intValue()) {
					Integer tmpScore  = new Integer(scoreI.intValue());
					String  tmpName   = new String((String) names.elementAt(i));
					scores.setElementAt(scoreJ, i);
					names.setElementAt(names.elementAt(j), i);
					scores.setElementAt(tmpScore, j);
					names.setElementAt(tmpName, j);
					System.gc();
				}
			}
		}
		if (scores.size() > 5) {
			do {
				scores.removeElementAt(5);
				names.removeElementAt(5);
			} while (scores.size() > 5);
		}
	}

	/**
	 * The seeded defaults are cleared only when "B" exists and has records. Otherwise they stay.
	 * Each record is a UTF name followed by an int score. The do-while is safe because
	 * getNumRecords() is at least 1 here.
	 */
	private void loadScores() {
		RecordStore record = null;
		ByteArrayInputStream bais = null;
		DataInputStream entry    = null;
		try {
			record = RecordStore.openRecordStore("B", false);
			if (record.getNumRecords() > 0) {
				clearScores();
				try {
					RecordEnumeration e = record.enumerateRecords(null, null, false);
					do {
						int recId = e.nextRecordId();
						byte[] data = record.getRecord(recId);
						bais = new ByteArrayInputStream(data);
						entry = new DataInputStream(bais);
						entry.reset();
						String name   = entry.readUTF();
						int score     = entry.readInt();
						addScore(name, score);
						bais = null;
						entry = null;
					} while (e.hasNextElement());
					System.gc();
					// Scores come first and names second, matching the parameter order.
					sortScores(pendingSounds, items);
					return;
				} catch (RecordStoreNotOpenException ex) {
					return;
				}
			}
		} catch (IOException ignoredEx) {
		} catch (RecordStoreException ignoredEx2) {
		} finally {
			try {
				if (entry != null) entry.close();
			} catch (IOException ignored) { }
			try {
				if (bais != null) bais.close();
			} catch (IOException ignored) { }
			try {
				if (record != null) record.closeRecordStore();
			} catch (RecordStoreException ignored) { }
		}
	}

	/**
	 * Does nothing while sound is off. The previous player is stopped first so only one plays at a
	 * time. A loop count of -1 repeats indefinitely. Errors are printed and ignored, so music may
	 * simply not start.
	 */
	private void playMusic(String resource, int loopCount) {
		if (!soundOn) {
			return;
		}
		stopMusic();
		try {
			musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			musicPlayer.realize();
			musicPlayer.prefetch();
			volumeControl = (VolumeControl) ((Controllable) musicPlayer).getControl("VolumeControl");
			musicPlayer.setLoopCount(loopCount);
			musicPlayer.start();
			// The volume is applied after start(). A null VolumeControl ends up in the
			// RuntimeException handler.
			volumeControl.setLevel(difficulty);
			return;
		} catch (RuntimeException e) {
			System.out.println(e);
			return;
		} catch (Exception e) {
			System.out.println(e);
			return;
		}
	}

	private void setVolume(int vol) {
		if (volumeControl != null) {
			volumeControl.setLevel(vol);
		}
	}

	private boolean isMusicPlaying() {
		if (musicPlayer == null) {
			return false;
		}
		if ((musicPlayer.getState() & 400) == 400) {
			return true;
		}
		return false;
	}

	final void stopMusic() {
		try {
			// musicPlayer is set to null after stop and deallocate, so isMusicPlaying returns
			// false afterwards.
			if (musicPlayer == null) {
				return;
			}
			musicPlayer.stop();
			musicPlayer.deallocate();
			musicPlayer = null;
		} catch (Exception ex) {
		}
	}

	// Stage -> background-music resource mapping.
	private void playStageMusic() {
		if (isMusicPlaying()) {
			return;
		}
		switch (stage) {
			case 0:
			case 1:
				playMusic("/1.mid", -1);
				return;
			case 2:
			case 3:
			case 4:
				playMusic("/2.mid", -1);
				return;
			case 5:
			case 6:
				playMusic("/3.mid", -1);
				return;
			case 7:
			case 8:
			case 9:
				playMusic("/4.mid", -1);
				break;
			default:
				return;
		}
	}

	private void playMenuMusic() {
		if (isMusicPlaying()) {
			return;
		}
		playMusic("/mm.mid", -1);
		return;
	}

	public GameScreen() {
		super(false);
		setFullScreenMode(true);
		hasSave = hasSavedGame();
		menuCursor = 0;
		keysCollected = 0;
		// initSettings also sets hudHeight, which loadSettings never touches. Calling it here
		// guarantees that value even when stored settings load successfully.
		initSettings();
		loadSettings();
		try {
			iconLife    = Image.createImage("/h.png");
			iconGem     = Image.createImage("/f.png");
			iconCoin    = Image.createImage("/d.png");
			arrowImage  = Image.createImage("/slHp.png");
			crownImage  = Image.createImage("/gyHp.png");
			bootsImage  = Image.createImage("/64.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		menuItems = new Vector();
		menuItems.addElement(getMenuLabel("0"));
		menuItems.addElement(getMenuLabel("2"));
		menuItems.addElement(getMenuLabel("32"));
		menuItems.addElement(getMenuLabel("33"));
		menuItems.addElement(getMenuLabel("5"));

		levelMenu = new Vector();
		levelMenu.addElement(getMenuLabel("1"));
		levelMenu.addElement(getMenuLabel("6"));
		levelMenu.addElement(getMenuLabel("2"));
		levelMenu.addElement(getMenuLabel("32"));
		levelMenu.addElement(getMenuLabel("7"));

		altOptionItems = new Vector();
		altOptionItems.addElement(getMenuLabel("37"));
		altOptionItems.addElement(getMenuLabel("35"));
		altOptionItems.addElement(getMenuLabel("36"));
		altOptionItems.addElement(getMenuLabel("2"));
		altOptionItems.addElement(getMenuLabel("32"));
		altOptionItems.addElement(getMenuLabel("7"));

		dialogFaces = new Vector();
		dialogFaces.addElement(getMenuLabel("1"));
		dialogFaces.addElement(getMenuLabel("34"));
		dialogFaces.addElement(getMenuLabel("4"));
		dialogFaces.addElement(getMenuLabel("38")); 

		// Five placeholder entries are in place before loadScores. They remain the table if store
		// "B" is missing or empty.
		clearScores();
		addScore("\u540d\u5b57", 500);   // "名字"
		addScore("\u540d\u5b57", 1000);
		addScore("\u540d\u5b57", 2000);
		addScore("\u540d\u5b57", 3000);
		addScore("\u540d\u5b57", 4000);
		sortScores(pendingSounds, items);
		loadScores();
		for (int i = 0; i < 6; i++) {
			cells[i] = 'a';
		}
		initAnimationTables();
		Display2.init();
		screenState = spriteSheet == null ? 2 : 1;
		// run() is queued on the UI thread and starts only after the constructor returns.
		Display.getDisplay(MainMidlet.instance).callSerially(this);
	}

	/**
	 * Catches Throwable, so any failure, including running out of memory, returns null instead of
	 * throwing.
	 */
	private static Image loadImage(String resource) {
		Image img = null;
		try {
			img = Image.createImage(resource);
		} catch (Throwable t) {
		}
		return img;
	}

	/**
	 * In state 1 sound is forced off. hideNotify then persists that value, so the stored
	 * preference becomes off too. States 18 and 5 get stage music, and all others get menu music.
	 */
	protected final void showNotify() {
		if (screenState == 1) {
			soundOn = false;
		}
		if (!soundOn) {
			stopMusic();
			return;
		}
		if (screenState != 18 && screenState != 5) {
			playMenuMusic();
			soundOn = true;
			return;
		}
		playStageMusic();
		soundOn = true;
	}

	/**
	 * Settings are written every time the canvas is hidden. In state 5, resetGame2 runs before the
	 * music stops.
	 */
	protected final void hideNotify() {
		if (screenState == 5) {
			resetGame2();
		}
		stopMusic();
		saveSettings();
	}

	/**
	 * A null array is ignored.
	 */
	private static void clearArray(Object[] arr) {
		if (arr == null) {
			return;
		}
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			arr[i] = null;
		}
	}

	/**
	 * Drops every level-bound reference so the garbage collector can reclaim them before the next
	 * level loads.
	 */
	private void releaseResources() {
		backBuffer    = null;
		backgroundLayer = null;
		floorLayer    = null;
		clearArray(layerSprites);
		layerSprites  = null;
		clearArray(enemySprites);
		enemySprites  = null;
		clearArray(effectSprites);
		effectSprites = null;
		activeTypes  = null;
		activeStates = null;
		activeTimers = null;
		activeSpeeds = null;
		activeX      = null;
		activeY      = null;
		cursorSprite = null;
		itemSprite   = null;
		bossSprite   = null;
		cursorSprite2 = null;
		// Every index in this table must be below frameImages.length (101).
		byte[] drop = new byte[] {
			1, 3, 0, 2, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
			85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 19, 18, 17, 15, 14, 39, 36, 38,
			35, 33, 34, 40, 41, 37
		};
		for (int i = 0; i < drop.length; i++) {
			frameImages[drop[i]] = null;
		}
		System.gc();
		System.gc();
	}

	/**
	 * Starts a new game with 3 lives at level 1. It passes false to loadLevel, unlike the restore
	 * path, which passes true.
	 */
	private void resetGame() {
		stopMusic();
		paused     = false;
		bossAlive  = false;
		bonusTotal = 0;
		bonusPeak  = 0;
		lives      = 3;
		level      = 1;
		mode       = 0;
		loadLevel(false);
	}

}
