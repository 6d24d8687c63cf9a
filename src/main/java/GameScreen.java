import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.lcdui.Display;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.lcdui.game.Layer;
import java.io.ByteArrayInputStream;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStoreNotOpenException;
import java.io.UnsupportedEncodingException;

/**
 * Game canvas that also runs as a Runnable. Level data lives in parallel arrays, one slot per
 * record, sized by readSection and then filled by loadLevel in the same order.
 */
final class GameScreen extends GameCanvas implements Runnable {

    static Image spriteSheet;
    private static Image topBarImage;
    private static Image bottomBarImage;
    private static Image highlightImage;
    private static Random random;
    private static StringBuffer textBuffer;
    /**
     * Indexed by resource number, so loadImages can only store numbers 0–100.
     */
    private Image[] frameImages = new Image[101];
    private int imageCount = 0;
    private int imagesLoaded = 0;
    private int[] entityX;
    private int[] entityY;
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
    private int[] actorSlot;
    private int[] posX;
    private int[] posY;
    private int[] decorFrameColumn;
    private int[] decorFrameRow;
    private int[] decorTypes;
    private int[] decorX;
    private int[] decorY;
    private int[] tileColumn;
    private int[] tileRow;
    private int[][] mapCells;
    private int mapWidth;
    private int mapHeight;
    private int entityCount;
    private int actorCount;
    private int spawnCount;
    private int decorCount;
    private int decorPositionCount;
    private int tileCount;
    private int sectionType;
    private int sectionSize;
    private int sectionRows;
    private static Font font;
    private static int lineHeight;
    private int screenState;
    private int pressedState;
    private static long lastTick;
    private static Image splashImage;
    private static Image logoImage;
    private int pauseTicks;
    private static boolean leftSoftPressed;
    private static boolean rightSoftPressed;
    private static boolean firePressed;
    private static boolean key4Pressed;
    private static boolean key6Pressed;
    private static boolean inMenu;
    private static boolean downPressed;
    private int[][][] frameDurations = new int[14][][];
    private int[][][][] animSets = new int[14][][][];
    private int[][][][] frameFlags = new int[14][][][];
    private int[][][][] frameOffsetsX = new int[14][][][];
    private int[][][][] frameOffsetsY = new int[14][][][];
    private int iconWidth = -1;
    private int titleWidth = 0;
    private int titleX = 0;
    private int clipOffsetX = 0;
    private int panelLeft = 0;
    private int listPaddingRight = 0;
    private String helpText = "[\u6e38\u620f\u63cf\u8ff0]|\u6211\u53eb\u5723\u9f99\u3002\u4ece\u519b\u516b\u5e74\u7684\u6211\uff0c\u519b\u65c5\u751f\u6daf\u5df2\u544a\u7ed3\u675f\uff0c\u8fd9\u8868\u793a\uff0c\u6211\u7ec8\u4e8e\u80fd\u56de\u5bb6\uff0c\u56de\u53bb\u90a3\u4e2a\u5145\u6ee1\u66b4\u529b\u3001\u8c0b\u6740\u53ca\u6b3a\u9a97\u7684\u5730\u65b9,\u6211\u8981\u590d\u4ec7\uff0c\u9a6c\u8482\uff0c\u9ed1\u793e\u4f1a\u7684\u8001\u5927\uff0c\u662f\u4e0d\u4e45\u524d\u4e0b\u4ee4\u6740\u6211\u7236\u4eb2\u7684\u51f6\u624b\u3002|[\u6e38\u620f\u89c4\u5219]|\u9762\u5bf9\u5f3a\u5927\u7684\u5bf9\u624b,\u7528\u4f60\u7684\u640f\u51fb\u6280\u5de7\u6311\u6218\u90aa\u6076\u7684\u532a\u5f92,\u5e76\u51fb\u8d25\u4ed6\u4eec!|[\u64cd\u4f5c\u65b9\u6cd5]|\u63092\uff0c4\uff0c6\uff0c8 \u662f\u8d70\u8def\u952e;|\u9700\u8981\u8dd1\u6b65\u7684\u8bdd\uff0c\u5feb\u901f\u6309\u76f8\u5e94\u7684\u65b9\u5411\u952e\u4e24\u6b21;|\u63095\u952e\u62f3\u51fb;|\u987a\u5e8f\u63096\u62164\u540e\u518d\u63095\uff0c\u7528\u817f\u8e22;|\u63091\uff0c2\u62163\u540e\u518d\u63095\uff0c\u7528\u5934\u649e\u51fb;|\u63097\uff0c8\u62169\u540e\u518d\u63095\uff0c\u7528\u819d\u76d6\u8e22;|\u5728\u8dd1\u6b65\u540e\u518d\u63095\uff0c\u8df3\u8e22;\u6309*\u4e3a\u5927\u62db;";
    private int currentPage;
    private int[] pageStarts;
    private static String[] creditLines;
    private int cellIndex = 0;
    private char[] cells = new char[6];
    private int hudAlpha = 170;
    private int spritesPainted = 0;
    private static boolean soundOn;
    private static byte volume;
    private static int viewHeight;
    private Vector scoreNames = new Vector();
    private Vector scoreValues = new Vector();
    private static String playerName;
    private Player musicPlayer = null;
    private VolumeControl volumeControl = null;
    private Image backBuffer = null;
    private int backBufferX = 0;
    private LayerManager layerManager = null;
    private LayerManager backgroundLayers = null;
    private TiledLayer backgroundLayer = null;
    private TiledLayer floorLayer = null;
    private Sprite[] layerSprites = null;
    private Sprite[] decorSprites = null;
    private Sprite heroSprite = null;
    private Sprite heroShadow = null;
    private Sprite foeSprite = null;
    private Sprite foeShadow = null;
    private Sprite cursorSprite = null;
    private Sprite itemSprite = null;
    private Sprite bossSprite = null;
    private Sprite cursorSprite2 = null;
    private Sprite[] effectSprites = null;
    private int[] activeTypes = null;
    private int[] activeStates = null;
    private int[] activeTimers = null;
    private int[] activeSpeeds = null;
    private int[] activeX = null;
    private int[] activeY = null;
    private long lastKeyTime = 0L;
    private int attackVariant = 0;
    private Rect bufferA = new Rect();
    private Rect attackBox = new Rect();
    private Rect bufferC = new Rect();
    private Rect boardBounds = new Rect();
    private static boolean hasSave;
    private static boolean paused;
    private static boolean gameFrozen;
    private static int keyClearDelay;
    private static int stage;
    private static int cameraDelta;
    private static int cameraX;
    private static int cameraY;
    private static int viewOffset;
    private static int stageAnimCounter;
    private static int stageAnimDelay;
    private static int bandTop;
    private static byte shakeCount;
    private static int shakeTimer;
    private static byte shakeOffset;
    private static boolean introShown;
    private static boolean downHeld;
    private static boolean leftHeld;
    private static boolean bossDefeated;
    private static boolean fireHeld;
    private static boolean gameWon;
    private static boolean nightMode;
    private static boolean chargingJump;
    private static boolean moveOnHint;
    private static int moveOnHintTimer;
    private static int hintBlink;
    private static boolean levelEnding;
    private static int levelEndTimer;
    private static int attackCount;
    private static int hitsLanded;
    private static int timesHit;
    private static int kills;
    private static byte attackAction;
    private static int playerIndex;
    private static int lastItemIndex;
    private static int grabCandidate;
    private static int heldActor;
    private static int thrownActor;
    private static int grenades;
    private static int mines;
    private static int weaponKind;
    private static int weaponType;
    private static int weaponAmmo;
    private static int boostLevel;
    private static int boostTimer;
    private static int energy;
    private static int unlimitedEnergyTimer;
    private static int lives;
    private static int score;
    private static int levelScore;
    private static int invulnTime;
    private int gameAction = 9999;
    private int keyMask = 0;
    private int previousKeyMask = 0;
    private boolean attackHeld = false;
    private Vector textLines;
    private int linesPerPage;
    private int pageIndex;
    private int pageCount;
    private static int menuCursor;
    private static int optionCursor;
    private Vector menuItems = null;
    private Vector levelMenu = null;
    private static String[] menuLabels;
    private Vector altOptionItems = null;
    private Vector dialogFaces = null;
    private static boolean tutorialMode;
    public static int level;
    private static boolean powerMode;
    private static int musicToggle;
    private static String[] levelLabels;
    private Image titleImage = null;
    private Image menuBackground = null;
    private Image menuFrameImage = null;
    private Image[] digitImages = new Image[5];
    private Image[] arrowImages = new Image[2];
    private Image panelImage = null;
    private Image borderImage = null;
    private Image titleBarImage = null;
    private Image cursorImage = null;
    private Image lifeIcon = null;
    private Image energyBarImage = null;
    private Image energyFrameImage = null;
    private Image portraitImage = null;
    private Image enemyPortraitImage = null;
    private Image bossPortraitImage = null;
    private Image pauseImage = null;
    private Image gameOverImage = null;
    private static int hudY;
    private static int hudX;
    static int chapter;
    static boolean loaded;
    private static int branchChoice;
    private static boolean starPressed;
    private static int choiceIndex;
    private static boolean levelWrapped;
    private static boolean easyMode;
    private static int comboTimer;
    private static int startStage;
    private static boolean nextStagePending;
    private static boolean pendingBonusB;
    private static int[] scoreThresholds;
    public static int extraLifeIndex;
    private static int titleOffset;
    private static int atkMax;
    private static int blinkTimer;
    private static int middleOffsetY;
    private static int backOffsetX;
    private static int magMax;
    private static int attackPhaseTimer;
    private static int attackFrame;

    static {
        random = new Random();
        textBuffer = new StringBuffer();
        // Font.getFont(0, 0, 8) is the small plain system font. Lines are spaced two pixels more
        // than its baseline position.
        lineHeight = (font = Font.getFont(0, 0, 8)).getBaselinePosition() + 2;
        lastTick = 0L;
        creditLines = new String[]{"\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", "(c)2009", "\u7248\u6743\u6240\u6709",
                "\u5ba2\u670d\u7535\u8bdd:", "000-00000000", "\u5ba2\u670d\u90ae\u7bb1:", "info@studio", ".example"};
        playerName = "";
        lives = 3;
        menuLabels = new String[]{"\u6e38\u620f", "\u7ee7\u7eed", "\u9009\u9879", "\u6307\u5bfc", "\u9ad8\u5206",
                "\u9000\u51fa", "\u91cd\u65b0\u5f00\u59cb", "\u4e3b\u83dc\u5355", "\u632f\u52a8", "\u97f3\u4e50",
                "\u97f3\u4e50\u97f3\u91cf", "\u97f3\u6548", "\u97f3\u6548\u5b58\u50a8", "\u5b58\u50a8", "\u5f00",
                "\u5173", "\u6700\u9ad8\u5f97\u5206!", "\u8f93\u5165\u4f60\u7684\u540d\u5b57", "\u63095",
                "\u63090\u5f00\u59cb\u73a9", "\u63090\u63d0\u793a", "\u8bfb\u53d6", "\u5b8c\u6210\u7684\u5c42\u7ea7",
                "\u6e38\u620f\u7ed3\u675f", "\u5f00\u542f\u97f3\u4e50?", "\u662f", "\u5426", "\u5f00\u59cb\u73a9",
                "\u6548\u80fd", "\u6740", "\u88ab\u6253\u51fb\u6570", "\u5c42\u7ea7\u5206\u6570", "\u5e2e\u52a9",
                "\u5173\u4e8e", "\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6559\u7a0b", "\u91cd\u7f6e\u6559\u7a0b",
                "\u8fdb\u5165\u6e38\u620f", "\u8fd4\u56de"};
        tutorialMode = false;
        level = 1;
        powerMode = false;
        musicToggle = 0;
        // Index 0 is blank, so entries 1–11 line up with a 1-based level number.
        levelLabels = new String[]{"", "关卡一", "关卡二", "关卡三", "关卡四", "关卡五", "关卡六", "关卡七", "关卡八", "关卡九", "关卡十", "关卡十一"};
        hudY = 0;
        hudX = 30;
        chapter = 0;
        loaded = false;
        branchChoice = 0;
        choiceIndex = 1;
        levelWrapped = false;
        easyMode = false;
        comboTimer = 20;
        startStage = 0;
        nextStagePending = false;
        pendingBonusB = false;
        scoreThresholds = new int[]{1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, Integer.MAX_VALUE};
        extraLifeIndex = 0;
        titleOffset = 10;
        atkMax = 10;
        blinkTimer = 10;
        middleOffsetY = 10;
        backOffsetX = 10;
        magMax = 10;
        attackPhaseTimer = 0;
        attackFrame = 1;
    }

    /**
     * Loads each listed resource "/res/<n>.png" into frameImages[n]. It repaints between loads so
     * progress (imagesLoaded out of imageCount) is drawn before each blocking decode.
     */
    private void loadImages(byte[] indices) {
        int len = indices.length;
        imageCount = len;
        for (int i = 0; i < len; i++) {
            imagesLoaded = i;
            repaint();
            serviceRepaints();
            // Requests a collection before each decode so the new image has as much free heap as
            // possible.
            System.gc();
            try {
                System.out.println("items["+i+"]=============="+indices[i]);
                // A missing resource, a failed decode or an index outside 0–100 (negative bytes
                // included) is swallowed and leaves that slot as it was.
                frameImages[indices[i]] = Image.createImage("/res/"+indices[i]+".png");
            } catch (Exception e) {}
        }
    }

    // Counts the records of one section, then allocates the arrays that section fills
    private void readSection(DataInputStream dataIn, int sectionType) {
        // Reads sectionRows count entries of a key byte and a count short, 3 bytes each, that
        // precede the section's records. The counts are summed so the arrays can be sized before
        // any record is read.
        try {
            for (int i = 0; i < sectionRows; i++) {
                byte key = dataIn.readByte();
                short cnt = dataIn.readShort();
                // Keys outside the listed groups add to no counter. A group's counts only add up
                // when the section position matches that group.
                switch (key) {
                    case 0:
                    case 1:
                    case 2:
                        switch (sectionType) {
                            case 0:
                                tileCount += cnt;
                                break;
                        }
                        break;
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        switch (sectionType) {
                            case 2:
                                // The three actor counters always grow together, so entity, actor
                                // and spawn arrays share one length.
                                entityCount += cnt;
                                actorCount += cnt;
                                spawnCount += cnt;
                                break;
                        }
                        break;
                    case 14:
                    case 15:
                    case 16:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 52:
                        switch (sectionType) {
                            case 1:
                                // decorCount and decorPositionCount always grow together, so all five
                                // arrays of this section share one length.
                                decorCount += cnt;
                                decorPositionCount += cnt;
                                break;
                        }
                }
            }
            // Each counter is zeroed right after its arrays are sized, because loadLevel reuses it
            // as the next write index. Zeroing before sizing would allocate empty arrays.
            switch (sectionType) {
                case 0:
                    tileColumn = new int[tileCount];
                    tileRow = new int[tileCount];
                    tileCount = 0;
                    // The grid is in 16-pixel cells: a 320 by 240 map gives 20 by 15 cells, and
                    // integer division drops a partial cell. -1 marks a cell with no tile record.
                    mapCells = new int[mapWidth / 16][mapHeight / 16];
                    for (int i = 0; i < mapWidth / 16; i++) {
                        for (int j = 0; j < mapHeight / 16; j++) {
                            mapCells[i][j] = -1;
                        }
                    }
                    break;
                case 1:
                    decorFrameColumn = new int[decorCount];
                    decorFrameRow = new int[decorCount];
                    decorTypes = new int[decorCount];
                    for (int i = 0; i < decorCount; i++) {
                        decorTypes[i] = -1;
                    }
                    decorCount = 0;
                    decorX = new int[decorPositionCount];
                    decorY = new int[decorPositionCount];
                    decorPositionCount = 0;
                    break;
                case 2:
                    entityX = new int[entityCount];
                    entityY = new int[entityCount];
                    entityKind = new int[entityCount];
                    for (int i = 0; i < entityCount; i++) {
                        entityKind[i] = -1;
                    }
                    entityCount = 0;
                    actionStates = new byte[actorCount];
                    frameIndices = new byte[actorCount];
                    facing = new byte[actorCount];
                    actorHp = new int[actorCount];
                    actorFlagA = new byte[actorCount];
                    actorFlagB = new byte[actorCount];
                    actorFlagC = new byte[actorCount];
                    actorTimer = new int[actorCount];
                    actorPhase = new byte[actorCount];
                    actorLayer = new byte[actorCount];
                    actorGroup = new byte[actorCount];
                    actorMode = new byte[actorCount];
                    actorSpeed = new byte[actorCount];
                    actorAnim = new byte[actorCount];
                    actorFrame = new byte[actorCount];
                    actorSide = new byte[actorCount];
                    actorAlpha = new byte[actorCount];
                    actorSound = new byte[actorCount];
                    actorScore = new int[actorCount];
                    actorTeam = new byte[actorCount];
                    actorStun = new byte[actorCount];
                    actorRange = new int[actorCount];
                    actorFlagD = new byte[actorCount];
                    actorSlot = new int[actorCount];
                    for (int i = 0; i < actorCount; i++) {
                        actorSlot[i] = -1;
                    }
                    actorCount = 0;
                    posX = new int[spawnCount];
                    posY = new int[spawnCount];
                    spawnCount = 0;
                    break;
            }
        } catch (Exception e) {
            return;
        }
    }

    // /l.b starts with a level count and an offset table, followed by the level data
    private void loadLevel(int levelIndex) {
        try {
            // readSection adds to these counters, so they must start at zero for each level.
            entityCount = 0;
            actorCount = 0;
            spawnCount = 0;
            decorCount = 0;
            decorPositionCount = 0;
            tileCount = 0;

            // Dropping the previous level's arrays before reading lets them be collected before
            // the new level's arrays are allocated.
            entityX = null;
            entityY = null;
            entityKind = null;
            actionStates = null;
            frameIndices = null;
            facing = null;
            actorHp = null;
            actorFlagA = null;
            actorFlagB = null;
            actorFlagC = null;
            actorTimer = null;
            actorPhase = null;
            actorLayer = null;
            actorGroup = null;
            actorMode = null;
            actorSpeed = null;
            actorAnim = null;
            actorFrame = null;
            actorSide = null;
            actorAlpha = null;
            actorSound = null;
            actorScore = null;
            actorTeam = null;
            actorStun = null;
            actorRange = null;
            actorFlagD = null;
            actorSlot = null;
            posX = null;
            posY = null;
            decorFrameColumn = null;
            decorFrameRow = null;
            decorTypes = null;
            decorX = null;
            decorY = null;
            tileColumn = null;
            tileRow = null;
            mapCells = null;
            // This first pass reads only the header: an unsigned level count, then one int offset
            // per level.
            InputStream oldInputStream = getClass().getResourceAsStream("/l.b");
            DataInputStream oldDataInputStream = new DataInputStream(oldInputStream);
            int levelCount = oldDataInputStream.readUnsignedByte();
            int[] levelPositions = new int[levelCount];
            for (int i = 0; i < levelCount; i++) {
                levelPositions[i] = oldDataInputStream.readInt();
            }
            oldInputStream.close();
            InputStream dataInputStream = getClass().getResourceAsStream("/l.b");
            DataInputStream dataInputStream1 = new DataInputStream(dataInputStream);
            // Offsets count from the start of the file, header included, which is why a fresh
            // stream is opened before skipping. With 3 levels the header is 1 + 3 * 4 = 13 bytes,
            // so no level can start before byte 13.
            dataInputStream1.skipBytes(levelPositions[levelIndex]);
            mapWidth = dataInputStream1.readShort();
            mapHeight = dataInputStream1.readShort();
            byte sectionCount = dataInputStream1.readByte();
            for (int i = 0; i < sectionCount; i++) {
                sectionType = dataInputStream1.readByte();
                sectionSize = dataInputStream1.readShort();
                // A negative sectionCount or sectionRows, both read as signed bytes, makes the
                // matching loop run zero times.
                sectionRows = dataInputStream1.readByte();

                // The section's position i, not the sectionType read from the file, chooses which
                // arrays readSection allocates and which records below get a payload. sectionType
                // only decides whether coordinates are one or two bytes.
                readSection(dataInputStream1, i);
                for (int j = 0; j < sectionSize; j++) {
                    // Coordinates are signed single bytes when the file's sectionType is 1 and
                    // signed shorts otherwise, so a record header is 3 or 5 bytes including the
                    // key.
                    short col = sectionType == 1 ? dataInputStream1.readByte() : (short) dataInputStream1.readShort();
                    short row = sectionType == 1 ? dataInputStream1.readByte() : (short) dataInputStream1.readShort();
                    byte key = dataInputStream1.readByte();
                    // A payload is read only when the key and the section position match a case
                    // below. Any other key consumes just the coordinate and key bytes, so the file
                    // must carry no payload after such a record.
                    switch (key) {
                        case 0:
                        case 1:
                        case 2:
                            switch (i) {
                                case 0:
                                    tileColumn[tileCount] = dataInputStream1.readInt();
                                    tileRow[tileCount] = dataInputStream1.readInt();
                                    tileCount++;
                                    // The cell stores the record's position j in the section. This
                                    // matches the tileColumn index only while every earlier
                                    // record in this section had key 0–2.
                                    mapCells[col][row] = j;
                                    break;
                            }
                            break;
                        case 4:
                            switch (i) {
                                case 2:
                                    // Only key 4 fills the entity arrays, although readSection
                                    // sized them for every actor key. Entries past entityCount
                                    // keep kind -1.
                                    entityX[entityCount] = dataInputStream1.readInt();
                                    entityY[entityCount] = dataInputStream1.readInt();
                                    entityKind[entityCount] = key;
                                    entityCount++;
                                    // The actor payload is shared with keys 6–30: three bytes, an
                                    // int, three bytes, an int, ten bytes, an int, two bytes, an
                                    // int and a byte, which is 35 bytes. Key 4 adds two leading
                                    // ints, for 43 bytes.
                                    actionStates[actorCount] = dataInputStream1.readByte();
                                    frameIndices[actorCount] = dataInputStream1.readByte();
                                    facing[actorCount] = dataInputStream1.readByte();
                                    actorHp[actorCount] = dataInputStream1.readInt();
                                    actorFlagA[actorCount] = dataInputStream1.readByte();
                                    actorFlagB[actorCount] = dataInputStream1.readByte();
                                    actorFlagC[actorCount] = dataInputStream1.readByte();
                                    actorTimer[actorCount] = dataInputStream1.readInt();
                                    actorPhase[actorCount] = dataInputStream1.readByte();
                                    actorLayer[actorCount] = dataInputStream1.readByte();
                                    actorGroup[actorCount] = dataInputStream1.readByte();
                                    actorMode[actorCount] = dataInputStream1.readByte();
                                    actorSpeed[actorCount] = dataInputStream1.readByte();
                                    actorAnim[actorCount] = dataInputStream1.readByte();
                                    actorFrame[actorCount] = dataInputStream1.readByte();
                                    actorSide[actorCount] = dataInputStream1.readByte();
                                    actorAlpha[actorCount] = dataInputStream1.readByte();
                                    actorSound[actorCount] = dataInputStream1.readByte();
                                    actorScore[actorCount] = dataInputStream1.readInt();
                                    actorTeam[actorCount] = dataInputStream1.readByte();
                                    actorStun[actorCount] = dataInputStream1.readByte();
                                    actorRange[actorCount] = dataInputStream1.readInt();
                                    actorFlagD[actorCount] = dataInputStream1.readByte();
                                    actorSlot[actorCount] = key;
                                    actorCount++;
                                    // Spawn positions come from the record's coordinates, not from
                                    // the entity ints read above.
                                    posX[spawnCount] = col;
                                    posY[spawnCount] = row;
                                    spawnCount++;
                                    break;
                            }
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                            switch (i) {
                                case 2:
                                    actionStates[actorCount] = dataInputStream1.readByte();
                                    frameIndices[actorCount] = dataInputStream1.readByte();
                                    facing[actorCount] = dataInputStream1.readByte();
                                    actorHp[actorCount] = dataInputStream1.readInt();
                                    actorFlagA[actorCount] = dataInputStream1.readByte();
                                    actorFlagB[actorCount] = dataInputStream1.readByte();
                                    actorFlagC[actorCount] = dataInputStream1.readByte();
                                    actorTimer[actorCount] = dataInputStream1.readInt();
                                    actorPhase[actorCount] = dataInputStream1.readByte();
                                    actorLayer[actorCount] = dataInputStream1.readByte();
                                    actorGroup[actorCount] = dataInputStream1.readByte();
                                    actorMode[actorCount] = dataInputStream1.readByte();
                                    actorSpeed[actorCount] = dataInputStream1.readByte();
                                    actorAnim[actorCount] = dataInputStream1.readByte();
                                    actorFrame[actorCount] = dataInputStream1.readByte();
                                    actorSide[actorCount] = dataInputStream1.readByte();
                                    actorAlpha[actorCount] = dataInputStream1.readByte();
                                    actorSound[actorCount] = dataInputStream1.readByte();
                                    actorScore[actorCount] = dataInputStream1.readInt();
                                    actorTeam[actorCount] = dataInputStream1.readByte();
                                    actorStun[actorCount] = dataInputStream1.readByte();
                                    actorRange[actorCount] = dataInputStream1.readInt();
                                    actorFlagD[actorCount] = dataInputStream1.readByte();
                                    actorSlot[actorCount] = key;
                                    actorCount++;
                                    posX[spawnCount] = col;
                                    posY[spawnCount] = row;
                                    spawnCount++;
                                    break;
                            }
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 52:
                            switch (i) {
                                case 1:
                                    decorFrameColumn[decorCount] = dataInputStream1.readInt();
                                    decorFrameRow[decorCount] = dataInputStream1.readInt();
                                    decorTypes[decorCount] = key;
                                    decorCount++;
                                    decorX[decorPositionCount] = col;
                                    decorY[decorPositionCount] = row;
                                    decorPositionCount++;
                                    break;
                            }
                            break;
                    }
                }
            }
            dataInputStream.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The key is a decimal index into menuLabels, valid from "0" to "38". A non-numeric key or a
     * larger index throws, and nothing here catches it.
     */
    private static String getMenuLabel(String key) {
        return menuLabels[Integer.parseInt(key)];
    }

    /**
     * Breaks by single characters, not words, which suits text without spaces. A line is closed
     * when the next character would pass maxWidth.
     */
    private static Vector wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        // Because of the appended space, an empty input still yields one line. A character wider
        // than maxWidth at the start of a line produces an empty line before it.
        String tmp = text.concat(" ");
        int lineWidth = 0;
        StringBuffer lineBuffer = new StringBuffer();
        for (int i = 0; i < tmp.length(); i++) {
            String c = tmp.substring(i, i + 1);
            int charWidth = font.stringWidth(c);
            if (lineWidth + charWidth > maxWidth) {
                lines.addElement(lineBuffer.toString());
                lineBuffer.setLength(0);
                lineWidth = 0;
            }
            lineBuffer.append(c);
            lineWidth += charWidth;
        }
        if (lineBuffer.length() > 0) {
            lines.addElement(lineBuffer.toString());
        }
        lineBuffer.setLength(0);
        return lines;
    }

    /**
     * Centres within the current clip; anchor 20 is TOP | LEFT. Example: clip x 10, clip width
     * 200, text 60 wide gives x = 10 + 70 = 80.
     */
    private static void drawCenteredText(String text, int y, Graphics g) {
        g.drawString(text, g.getClipX() + (g.getClipWidth() - font.stringWidth(text)) / 2, y, 20);
    }

    /**
     * Centres over the span from the clip's left edge to the canvas's right edge. Clip x 20,
     * canvas 240, text 40 gives (20 + 240 - 40) / 2 = 110; with clip x 0 this is plain canvas
     * centring.
     */
    private static void drawCenteredOnCanvas(String text, int y, Graphics g, Canvas canvas) {
        g.drawString(text, (g.getClipX() + canvas.getWidth() - font.stringWidth(text)) / 2, y, 20);
    }

    /**
     * Text sits 3 pixels in from the clip's left edge, top-left anchored.
     */
    private static void drawLeftText(String text, int y, Graphics g) {
        g.drawString(text, g.getClipX() + 3, y, 20);
    }
    private static Image sharedImage;
    private byte[] actorFlags;
    private byte[] actorKinds;
    private byte[] actorPhases;
    private byte[] actorMarks;
    private static boolean upPressed;
    private Sprite leftArrow = null;
    private Rect playerBox = new Rect();
    private static boolean rightHeld;
    private static boolean upHeld;
    private static boolean attacking;
    private static boolean doubleTap;

    /**
     * Right-aligns text against the clip's right edge with a 3 px margin, using anchor 20 (TOP |
     * LEFT). For example, a clip at x 0 and width 176 with a 40 px string draws at x 133.
     */
    private static void drawStringRight(String text, int y, Graphics g) {
        g.drawString(text, g.getClipX() + (g.getClipWidth() - font.stringWidth(text)) - 3, y, 20);
    }

    // Draws the digits of text from the digit strip image; other characters leave a small gap
    private void drawNumber(String text, int x, int y, Graphics g) {
        // The strip holds the glyphs 6 px apart in this order, so a character's index gives its
        // offset.
        String digits = "0123456789";
        Image digitImage = this.frameImages[55];

        for(int i = 0; i < text.length(); ++i) {
            int digit;
            if ((digit = digits.indexOf(text.charAt(i))) < 0) {
                x += 3;
            } else {
                // Clipping to one 6x7 cell and shifting the strip left shows only that glyph. For
                // example, '3' at x 10 draws the strip at x -8. The clip is left on the last
                // digit's cell afterwards, so callers must reset it before drawing anything else.
                g.setClip(x, y, 6, 7);
                g.drawImage(digitImage, x - digit * 6, y, 20);
                x += 6;
            }
        }

    }

    /**
     * One tick of the loop. Every mode that keeps running re-queues this method itself. Modes 2
     * and 16, and modes with no case, do not re-queue it here.
     */
    public final void run() {
        System.out.println("mode==" + this.screenState);
        // Mode 0 returns without re-queuing, which stops the loop.
        if (this.screenState == 0) {
            return;
        }

        // Ticks closer than 60 ms apart are put back on the queue unchanged. lastTick is only
        // updated at the very end, so an early return here or below does not reset the interval.
        if (System.currentTimeMillis() - lastTick < 60L) {
            Display.getDisplay(MainMidlet.instance).callSerially(this);
            return;
        }

        // These modes keep repainting even while another displayable is shown, because they
        // re-queue before the current-display check.
        if (this.screenState == 1 || this.screenState == 71 || this.screenState == 74 || this.screenState == 72 || this.screenState == 73) {
            this.repaint();
            Display.getDisplay(MainMidlet.instance).callSerially(this);
        }

        // The game state advances only while this canvas is on screen. Otherwise the loop ends
        // here for all other modes.
        if (Display.getDisplay(MainMidlet.instance).getCurrent() != this) {
            return;
        }
        switch(this.screenState) {
            case 2:
                // This drops the static reference so the loading image can be collected.
                spriteSheet = null;
                System.gc();
                break;
            case 3:
                // All six offsets slide in by 1 px per tick and snap to 0 together once
                // titleOffset is 2 or less.
                if (titleOffset <= 2) {
                    titleOffset = 0;
                    atkMax = 0;
                    blinkTimer = 0;
                    middleOffsetY = 0;
                    backOffsetX = 0;
                    magMax = 0;
                } else {
                    --titleOffset;
                    --atkMax;
                    --blinkTimer;
                    --middleOffsetY;
                    --backOffsetX;
                    --magMax;
                }

                this.repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
                break;
            case 5:
                // At most one threshold is passed per tick. extraLifeIndex is never bounded here;
                // the last entry of scoreThresholds lies above any score that can be reached. rank
                // stops at 9.
                if (score >= scoreThresholds[extraLifeIndex]) {
                    ++extraLifeIndex;
                    ++lives;
                    if (level != 9) {
                        ++level;
                    }
                }

                // special power sequence: the attack changes at fixed ticks until the timer runs out
                if (attackPhaseTimer > 0) {
                    --attackPhaseTimer;
                    if (attackPhaseTimer <= 0) {
                        powerMode = false;
                        // Clears fire bit 256 along with bits 16 and 1, so a held fire does not
                        // carry over once the sequence ends.
                        this.keyMask &= ~0x111;
                        this.attackHeld = false;
                        attackFrame = 1;
                    } else {
                        // These ticks are counted down from the starting value, so the attack
                        // order runs from the higher cases to the lower ones.
                        switch(attackPhaseTimer) {
                            case 5:
                                attackFrame = 2;
                                break;
                            case 10:
                                attackFrame = 4;
                                break;
                            case 18:
                                attackFrame = 1;
                                break;
                            case 24:
                                attackFrame = 1;
                                break;
                            case 30:
                                attackFrame = 2;
                                break;
                            case 36:
                                attackFrame = 3;
                                break;
                            case 46:
                                attackFrame = 1;
                                break;
                            case 54:
                                attackFrame = 4;
                                break;
                            case 60:
                                attackFrame = 3;
                                break;
                            case 68:
                                attackFrame = 4;
                                break;
                            case 75:
                                attackFrame = 2;
                                break;
                            case 84:
                                attackFrame = 1;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // camera follows the player
                cameraDelta = this.posX[playerIndex] + 5 - cameraX - 88;
                int cameraStep = 1;
                if (Math.abs(cameraDelta) > 58) {
                    cameraStep = 3;
                } else if (Math.abs(cameraDelta) > 88) {
                    cameraStep = 2;
                }

                int step = cameraStep;
                if (cameraDelta > 0) {
                    cameraDelta -= step;
                    // boardBounds limits how far the camera moves. The clamps below still keep it
                    // inside the map.
                    if (cameraX < this.boardBounds.right() - 176) {
                        cameraX += step;
                    }
                }

                if (cameraDelta < 0) {
                    cameraDelta += step;
                    if (cameraX > this.boardBounds.x) {
                        cameraX -= step;
                    }
                }

                // A map narrower than 176 px is pinned at x 0 by this check.
                if (cameraX < 0) {
                    cameraX = 0;
                }

                if (cameraX + 176 > this.mapWidth) {
                    cameraX = this.mapWidth - 176;
                }

                playerUpdate: {
                    // Enemies and other actors move before the player reads input, so collisions
                    // use their positions for this tick.
                    if (!paused && !gameFrozen) {
                        this.updateEnemies();
                        this.updateCombat();
                        int idle = 1;
                        // A key gap over 300 ms ends the double-tap window. The tap direction bits
                        // in previousKeyMask are cleared with it.
                        if (System.currentTimeMillis() - this.lastKeyTime > 300L) {
                            doubleTap = false;
                            this.previousKeyMask = 0;
                        }

                        // The key bits are 4 left, 32 right, 2 up, 64 down and 256 fire. previousKeyMask
                        // uses the same layout for the second tap.
                        leftHeld = (this.keyMask & 4) != 0;
                        rightHeld = (this.keyMask & 32) != 0;
                        upHeld = (this.keyMask & 2) != 0;
                        downHeld = (this.keyMask & 64) != 0;
                        fireHeld = (this.keyMask & 256) != 0;
                        // This is the collision box at the player's feet: 16x4, centred on x and
                        // ending at y. Each move below shifts this same box before testing it.
                        this.playerBox.set(this.posX[playerIndex] - 8, this.posY[playerIndex] - 4, 16, 4);

                        // A trigger that takes the input consumes the whole key state for this
                        // tick.
                        if (this.checkPickup(this.playerBox, fireHeld)) {
                            this.previousKeyMask = 0;
                            this.keyMask = 0;
                        } else {
                            // The code treats a true result from advanceFrame as that animation
                            // having finished. Each state then chains into the next animation.
                            if (this.actionStates[playerIndex] == 4) {
                                if (!this.advanceFrame(playerIndex, (byte)0, (byte)4)) {
                                    break playerUpdate;
                                }

                                this.advanceFrame(playerIndex, (byte)0, (byte)0);
                            } else {
                                if (this.actionStates[playerIndex] == 5) {
                                    // While the level is ending, state 5 is frozen with no
                                    // animation and no push.
                                    if (!levelEnding) {
                                        if (this.advanceFrame(playerIndex, (byte)0, (byte)5)) {
                                            // With no health and no lives left, this tick opens
                                            // the end dialog and does not revive the player.
                                            if (this.actorTimer[playerIndex] <= 0 && lives <= 0) {
                                                branchChoice = 2;
                                                this.showPurchaseDialog(74, 2);
                                            } else {
                                                if (this.actorTimer[playerIndex] <= 0) {
                                                    // Lives and energy are kept in stage 10. Health is
                                                    // still refilled and the respawn timer started.
                                                    if (stage != 10) {
                                                        --lives;
                                                        energy = 100;
                                                    }

                                                    this.actorTimer[playerIndex] = 100;
                                                    invulnTime = 5000;
                                                }

                                                this.advanceFrame(playerIndex, (byte)0, (byte)6);
                                            }
                                        } else if (this.frameIndices[playerIndex] < this.frameDurations[0][5].length - 1) {
                                            this.playerBox.translate(-this.facing[playerIndex], 0);
                                            if (!this.checkCollision(this.playerBox, false)) {
                                                this.posX[playerIndex] -= this.facing[playerIndex];
                                            }
                                        }
                                    }
                                    break playerUpdate;
                                }

                                if (this.actionStates[playerIndex] == 6) {
                                    if (!this.advanceFrame(playerIndex, (byte)0, (byte)6)) {
                                        break playerUpdate;
                                    }

                                    this.advanceFrame(playerIndex, (byte)0, (byte)0);
                                } else if (this.actionStates[playerIndex] == 13) {
                                    if (!this.advanceFrame(playerIndex, (byte)0, (byte)13)) {
                                        break playerUpdate;
                                    }

                                    this.advanceFrame(playerIndex, (byte)0, (byte)14);
                                } else if (this.actionStates[playerIndex] == 15) {
                                    if (!this.advanceFrame(playerIndex, (byte)0, (byte)15)) {
                                        // release the held actor on the last throw frame
                                        if (this.frameIndices[playerIndex] == this.animSets[0][15].length - 1 && heldActor != -1) {
                                            ++attackCount;
                                            thrownActor = heldActor;
                                            heldActor = -1;
                                            this.posX[thrownActor] = this.posX[playerIndex];
                                            // The thrown actor is placed above the player by its
                                            // own sprite height and keeps the player's facing.
                                            // thrownActor prevents grabbing it again at once.
                                            this.posY[thrownActor] = this.posY[playerIndex] - this.layerSprites[this.actorSlot[thrownActor]].getHeight();
                                            this.actorHp[thrownActor] = 5;
                                            this.facing[thrownActor] = this.facing[playerIndex];
                                            this.actorStun[thrownActor] = 30;
                                        }
                                        break playerUpdate;
                                    }

                                    this.advanceFrame(playerIndex, (byte)0, (byte)0);
                                }
                            }

                            // When health is 0 or less, input and energy recovery are skipped
                            // entirely.
                            if (this.actorTimer[playerIndex] > 0) {
                                if (!attacking) {
                                    int moveStep = 2;
                                    // Horizontal movement needs attackHeld as well as the
                                    // direction key. Vertical movement does not.
                                    if (rightHeld && this.attackHeld) {
                                        idle = 0;
                                        // Keeping a dash going needs 10 energy. Starting one needs
                                        // a double tap of the same direction and 20 energy. An
                                        // unlimited-energy timer skips both costs.
                                        if (chargingJump) {
                                            chargingJump = energy >= 10 || unlimitedEnergyTimer > 0;
                                        } else if (this.previousKeyMask != 0) {
                                            chargingJump = (this.previousKeyMask & 32) != 0 && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        } else {
                                            chargingJump = chargingJump && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        }

                                        // Holding an actor, or having grenades, mines or weapon
                                        // ammo, cancels the dash.
                                        chargingJump = chargingJump && heldActor == -1 && grenades <= 0 && mines <= 0 && weaponAmmo <= 0;
                                        if (chargingJump) {
                                            // A right dash moves 4 px per tick and a left dash 3
                                            // px. Both cost 2 energy per tick.
                                            moveStep = 4;
                                            if (unlimitedEnergyTimer <= 0) {
                                                energy -= 2;
                                            }
                                        }

                                        this.playerBox.translate(moveStep, 0);
                                        if (!this.checkCollision(this.playerBox, true)) {
                                            this.updateMusic();
                                            this.posX[playerIndex] += moveStep;
                                            this.facing[playerIndex] = 1;
                                        }
                                    }

                                    if (leftHeld && this.attackHeld) {
                                        idle = 0;
                                        if (chargingJump) {
                                            chargingJump = energy >= 10 || unlimitedEnergyTimer > 0;
                                        } else if (this.previousKeyMask != 0) {
                                            chargingJump = (this.previousKeyMask & 4) != 0 && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        } else {
                                            chargingJump = chargingJump && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        }

                                        chargingJump = chargingJump && heldActor == -1 && grenades <= 0 && mines <= 0 && weaponAmmo <= 0;
                                        if (chargingJump) {
                                            moveStep = 3;
                                            if (unlimitedEnergyTimer <= 0) {
                                                energy -= 2;
                                            }
                                        }

                                        this.playerBox.translate(-moveStep, 0);
                                        if (!this.checkCollision(this.playerBox, true)) {
                                            this.updateMusic();
                                            this.posX[playerIndex] -= moveStep;
                                            this.facing[playerIndex] = -1;
                                        }
                                    }

                                    // moveStep keeps any dash step set above, so vertical moves in
                                    // a dashing tick use 3 or 4 px.
                                    if (upHeld) {
                                        idle = 0;
                                        this.playerBox.translate(0, -moveStep);
                                        if (!this.checkCollision(this.playerBox, true)) {
                                            this.updateMusic();
                                            this.posY[playerIndex] -= moveStep;
                                        }
                                    }

                                    if (downHeld) {
                                        idle = 0;
                                        this.playerBox.translate(0, moveStep);
                                        if (!this.checkCollision(this.playerBox, true)) {
                                            this.updateMusic();
                                            this.posY[playerIndex] += moveStep;
                                        }
                                    }

                                    if (fireHeld) {
                                        idle = 0;
                                        int tapLeft = 0;
                                        int tapRight = 0;
                                        int tapUp = 0;
                                        int tapDown = 0;
                                        // A tap on up or down overrides a sideways tap, so only
                                        // one direction is chosen.
                                        if (this.previousKeyMask != 0) {
                                            tapLeft = (this.previousKeyMask & 4) != 0 ? 1 : 0;
                                            tapRight = (this.previousKeyMask & 32) != 0 ? 1 : 0;
                                            tapUp = (this.previousKeyMask & 2) != 0 ? 1 : 0;
                                            tapDown = (this.previousKeyMask & 64) != 0 ? 1 : 0;
                                            if (tapUp != 0 || tapDown != 0) {
                                                tapRight = 0;
                                                tapLeft = 0;
                                            }
                                        }

                                        // A wider 24x6 box is used to look for something to grab.
                                        // The result of collides is ignored, and grabCandidate is
                                        // read right after.
                                        this.playerBox.set(this.posX[playerIndex] - 12, this.posY[playerIndex] - 4, 24, 6);
                                        this.checkCollision(this.playerBox, true);
                                        // Order of precedence: grab, throw, double shot, block,
                                        // arrow, power attack, double tap, vertical tap, plain
                                        // attack, sideways tap. Each branch that falls short of
                                        // its energy cost does nothing this tick.
                                        if (grabCandidate != -1 && heldActor == -1 && grabCandidate != thrownActor && weaponAmmo <= 0 && grenades <= 0 && mines <= 0) {
                                            heldActor = grabCandidate;
                                            this.advanceFrame(playerIndex, (byte)0, (byte)13);
                                            this.attackHeld = false;
                                        } else if (heldActor != -1 && this.attackHeld) {
                                            this.advanceFrame(playerIndex, (byte)0, (byte)15);
                                        } else if (grenades > 0) {
                                            if (energy >= 5 || unlimitedEnergyTimer > 0) {
                                                --grenades;
                                                attackAction = 16;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 5;
                                                }

                                                this.actorFlagB[playerIndex] = 2;
                                                attacking = true;
                                            }
                                        } else if (mines > 0) {
                                            if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                --mines;
                                                attackAction = 17;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 10;
                                                }

                                                this.actorFlagB[playerIndex] = 5;
                                                attacking = true;
                                            }
                                        } else if (weaponAmmo > 0) {
                                            if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                --weaponAmmo;
                                                attackAction = 12;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 10;
                                                }

                                                this.actorFlagB[playerIndex] = 2;
                                                attacking = true;
                                            }
                                        } else if (powerMode) {
                                            switch(attackFrame) {
                                                case 1:
                                                    attackAction = 9;
                                                    attacking = true;
                                                    this.actorFlagB[playerIndex] = 4;
                                                    break;
                                                case 2:
                                                    attackAction = 8;
                                                    attacking = true;
                                                    this.actorFlagB[playerIndex] = 2;
                                                    break;
                                                case 3:
                                                    attackAction = 10;
                                                    attacking = true;
                                                    this.actorFlagB[playerIndex] = 2;
                                                    break;
                                                case 4:
                                                    attackAction = 11;
                                                    attacking = true;
                                                    this.actorFlagB[playerIndex] = 1;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (doubleTap) {
                                            if (energy >= 35 || unlimitedEnergyTimer > 0) {
                                                attackAction = 9;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 35;
                                                }

                                                attacking = true;
                                                this.actorFlagB[playerIndex] = 4;
                                            }
                                        } else if (tapLeft == 0 && tapRight == 0 || heldActor != -1) {
                                            if (tapDown != 0 && heldActor == -1) {
                                                if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                    attackAction = 10;
                                                    if (unlimitedEnergyTimer <= 0) {
                                                        energy -= 10;
                                                    }

                                                    attacking = true;
                                                    this.actorFlagB[playerIndex] = 2;
                                                }
                                            } else if (tapUp != 0 && heldActor == -1) {
                                                if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                    attackAction = 11;
                                                    if (unlimitedEnergyTimer <= 0) {
                                                        energy -= 10;
                                                    }

                                                    attacking = true;
                                                    this.actorFlagB[playerIndex] = 1;
                                                }
                                            } else if (energy >= 2 || unlimitedEnergyTimer > 0) {
                                                attacking = true;
                                                attackAction = 7;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 5;
                                                }

                                                this.actionStates[playerIndex] = 7;
                                                // This picks one of four two-frame combos, starting
                                                // at frames 0, 2, 4 or 6 of animation 7.
                                                this.attackVariant = randomPositive(4);
                                                if (this.attackVariant == 0) {
                                                    this.frameIndices[playerIndex] = 0;
                                                }

                                                if (this.attackVariant == 1) {
                                                    this.frameIndices[playerIndex] = 2;
                                                }

                                                if (this.attackVariant == 2) {
                                                    this.frameIndices[playerIndex] = 4;
                                                }

                                                if (this.attackVariant == 3) {
                                                    this.frameIndices[playerIndex] = 6;
                                                }

                                                this.actorFlagB[playerIndex] = 1;
                                            }
                                        } else if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                            attackAction = 8;
                                            if (unlimitedEnergyTimer <= 0) {
                                                energy -= 10;
                                            }

                                            attacking = true;
                                            this.actorFlagB[playerIndex] = 2;
                                        }

                                        // attackCount counts attacks started, as well as throws.
                                        if (attacking) {
                                            ++attackCount;
                                        }
                                    }

                                    // energy recovers faster while standing still
                                    if (!chargingJump && energy < 100) {
                                        if (idle != 0) {
                                            energy += 2;
                                        } else {
                                            ++energy;
                                        }

                                        // Regaining 2 while idle or 1 while moving, from 99 energy
                                        // idle this becomes 101 and is capped back to 100.
                                        if (energy > 100) {
                                            energy = 100;
                                        }
                                    }
                                } else {
                                    // Taps made during an attack are dropped so they cannot start
                                    // a dash or special attack afterwards.
                                    this.previousKeyMask = 0;
                                    if (this.advanceFrame(playerIndex, (byte)0, attackAction)) {
                                        attacking = false;
                                        // After an attack, the player's stance depends on the ammo
                                        // left: 16 while grenades or weapon ammo remain, 17 while
                                        // mines remain, else 0.
                                        if (grenades <= 0 && weaponAmmo <= 0) {
                                            if (mines > 0) {
                                                this.advanceFrame(playerIndex, (byte)0, (byte)17);
                                            } else {
                                                this.advanceFrame(playerIndex, (byte)0, (byte)0);
                                            }
                                        } else {
                                            this.advanceFrame(playerIndex, (byte)0, (byte)16);
                                        }

                                        // The weapon's kind and type are only kept while its ammo
                                        // remains.
                                        if (weaponAmmo == 0) {
                                            weaponKind = -1;
                                            weaponType = -1;
                                        }
                                    } else {
                                        this.playerBox.set(this.posX[playerIndex] - 8, this.posY[playerIndex] - 4, 16, 4);
                                        // Attack 9 lunges 4 px per tick, since the direction is ±1
                                        // shifted left by 2. Attack 10 moves 3 px on its first two
                                        // frames and then 1 px. Both stop at a collision.
                                        if (attackAction == 9) {
                                            this.playerBox.translate(this.facing[playerIndex] << 2, 0);
                                            if (!this.checkCollision(this.playerBox, true)) {
                                                this.posX[playerIndex] += this.facing[playerIndex] << 2;
                                            }
                                        }

                                        if (attackAction == 10) {
                                            this.playerBox.translate(this.facing[playerIndex] * 3, 0);
                                            if (!this.checkCollision(this.playerBox, true)) {
                                                if (this.frameIndices[playerIndex] < 2) {
                                                    this.posX[playerIndex] += this.facing[playerIndex] * 3;
                                                } else {
                                                    this.posX[playerIndex] += this.facing[playerIndex];
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                this.scrollBoard();
                // Timers lose 120 per tick. For example, invulnTime's 5000 lasts 42 ticks. When
                // boostTimer runs out, boostLevel goes back to 100.
                if (boostTimer > 0 && (boostTimer -= 120) <= 0) {
                    boostTimer = 0;
                    boostLevel = 100;
                }

                if (unlimitedEnergyTimer > 0 && (unlimitedEnergyTimer -= 120) <= 0) {
                    unlimitedEnergyTimer = 0;
                }

                if (invulnTime > 0 && (invulnTime -= 120) <= 0) {
                    invulnTime = 0;
                }

                if (stage == 3) {
                    // Starting from 4000, the timer reaches 0 or below after 34 ticks, and the
                    // event fires on the next tick. So in stage 3 it fires every 35 ticks.
                    if (shakeTimer > 0) {
                        shakeTimer -= 120;
                    } else {
                        shakeTimer = 4000;
                        shakeCount = 1;
                        shakeOffset = 1;
                    }

                    // In stage 3 the counter cycles through 0, 10, 20 and 30.
                    if (stageAnimCounter < 30) {
                        stageAnimCounter += 10;
                    } else {
                        stageAnimCounter = 0;
                    }
                }

                // In stage 8 the counter rises by 1 every third tick up to mapHeight, then wraps
                // to 0.
                if (stage == 8) {
                    if (stageAnimCounter < this.mapHeight) {
                        if (stageAnimDelay > 0) {
                            --stageAnimDelay;
                        } else {
                            ++stageAnimCounter;
                            stageAnimDelay = 2;
                        }
                    } else {
                        stageAnimCounter = 0;
                    }
                }

                // When the bonus runs out, the timer is reloaded with 6000 for the next bonus, not
                // cleared.
                if (moveOnHint) {
                    if (moveOnHintTimer > 0) {
                        moveOnHintTimer -= 120;
                    } else {
                        moveOnHint = false;
                        moveOnHintTimer = 6000;
                    }
                } else if (levelEnding) {
                    if (levelEndTimer > 0) {
                        levelEndTimer -= 120;
                    } else {
                        // levelEndTimer is not reloaded here. Whatever starts the level end must
                        // set it.
                        if (lives <= 0 && this.actorTimer[playerIndex] <= 0) {
                            this.stopMusic();
                            endGame();
                            this.screenState = 15;
                        } else if (chapter < 2) {
                            branchChoice = 1;
                            this.showPurchaseDialog(74, 0);
                        } else {
                            this.stopMusic();
                            this.screenState = 6;
                            this.playMusic("/mlc.mid", 1);
                            // On the first level end, startStage equal to 7 sends stage back
                            // to 0. After that, levelWrapped makes each level end simply advance
                            // stage.
                            if (!levelWrapped) {
                                if (startStage == 7) {
                                    stage = 0;
                                } else {
                                    ++stage;
                                }

                                levelWrapped = true;
                            } else {
                                ++stage;
                            }
                        }

                        this.repaint();
                        Display.getDisplay(MainMidlet.instance).callSerially(this);
                    }
                }

                this.repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
                break;
            case 13:
                this.repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
                break;
            case 16:
                // The level is prepared before its images are loaded. This mode does not re-queue
                // run.
                this.prepareLevel();
                // Each value is a slot index into images. Slot 100 must be loaded before the
                // effect sprites are made from it.
                this.loadImages(new byte[]{100, 56, 53, 54, 55, 57, 12, 11, 9, 10, 5, 6, 8, 7, 16, 20, 21, 22, 23, 24, 25, 26, 27, 28,
                        4, 29, 30, 31, 42, 32, 43, 44, 45, 46, 47, 48, 49, 50, 52, 61, 60, 58, 59});
                this.heroSprite = this.createSprite(this.frameImages[100], 2, 1);
                this.leftArrow = this.createSprite(this.frameImages[100], 2, 1);
                break;
            case 1002:
                // The offset drops by 4 per tick and snaps to 0. For example, 10 goes 10, 6, 2, 0.
                if (comboTimer <= 2) {
                    comboTimer = 0;
                } else {
                    comboTimer -= 4;
                }

                this.repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
                break;
            default:
                break;
        }

        // Only ticks that got this far reset the 60 ms throttle.
        lastTick = System.currentTimeMillis();
    }

    /**
     * Every flag is recomputed on each call, so only one key flag can be set at a time.
     */
    private void updateKeyFlags(int keyCode) {
        // -6 and -7 set the soft-key flags. 50, 52, 53, 54, 56 and 42 are the key codes for 2, 4,
        // 5, 6, 8 and *.
        leftSoftPressed = keyCode == -6;
        rightSoftPressed = keyCode == -7;
        // Besides key codes, gameAction equal to 8, 2, 5, 1 or 6 also sets fire, left, right, up or
        // down.
        firePressed = keyCode == 53 || this.gameAction == 8;
        key4Pressed = keyCode == 52 || this.gameAction == 2;
        key6Pressed = keyCode == 54 || this.gameAction == 5;
        upPressed = keyCode == 50 || this.gameAction == 1;
        downPressed = keyCode == 56 || this.gameAction == 6;
        starPressed = keyCode == 42;
    }

    private void resetInput() {
        // 9999 matches no code in updateKeyFlags, so every key flag ends up false. The loop is
        // then re-queued.
        this.gameAction = 9999;
        this.updateKeyFlags(9999);
        this.repaint();
        Display.getDisplay(MainMidlet.instance).callSerially(this);
    }
   
   // Direction bits in keyMask: 2 = up, 4 = left, 32 = right, 64 = down, 256 = action.
   protected final void keyPressed(int key)
   {
      this.attackHeld = true;
      // 9999 matches no game action, so only keys that map to one reach the game-action checks.
      this.gameAction = 9999;
      // Soft keys have no game action.
      if(key == -6 || key == -7)
      {
         this.gameAction = 9999;
      }
      else
      {
    	 this.gameAction = this.getGameAction(key);
      }
      // Numpad 9 → down-right
      if(key == 57)
      {
    	   this.keyMask |= 64;
    	   this.keyMask |= 32;
      }
      // Numpad 3 → up-right
      else if(key == 51)
      {
            this.keyMask |= 2;
            this.keyMask |= 32;
      }
      // Numpad 7 → down-left
      else if(key == 55)
      {
            this.keyMask |= 64;
            this.keyMask |= 4;
      }
      // Numpad 1 → up-left
      else if(key == 49)
      {
            this.keyMask |= 2;
            this.keyMask |= 4;
      }
      // Numpad 8 / game action 6 → down
      else if(key == 56 || this.gameAction == 6)
      {
            this.keyMask |= 64;
      }
      // Numpad 2 / game action 1 → up
      else if(key == 50 || this.gameAction == 1)
      {
            this.keyMask |= 2;
      }
      // Numpad 4 / game action 2 → left
      else if(key == 52 || this.gameAction == 2)
      {
            this.keyMask |= 4;
            // -33 is ~32, so pressing left drops right and the single-direction keys never leave
            // both set.
            this.keyMask &= -33;
      }
      // Numpad 6 / game action 5 → right
      else if(key == 54 || this.gameAction == 5)
      {
            this.keyMask |= 32;
            // -5 is ~4, so pressing right drops left.
            this.keyMask &= -5;
      }
      // Numpad 5 / game action 8 → action
      else if(key == 53 || this.gameAction == 8)
      {
            // Added, not ORed: a second press before the bit is cleared carries into 512.
            this.keyMask += 256;
      }
      // Star key → special attack, paid with energy
      else if(key == 42)
      {
            if(!powerMode)
            {
            // No special attack while grenades, mines or weaponAmmo remain.
            if(grenades > 0 || mines > 0 || weaponAmmo > 0)
            {
            	return;
            }
            	if (chapter < 2)
            	{
            		// Costs 30 energy before chapter 2 and 20 from then on. Energy must exceed the
            		// cost, so 31 leaves 1 and never reaches 0 here.
            		if (actorTimer[playerIndex] > 30)
					{
			            actorTimer[playerIndex] -= 30;
			            // 273 is 256 + 16 + 1: the action bit plus bits 16 and 1. It is added, not
			            // ORed, so those bits are expected to be clear; a set bit would carry into
			            // higher bits.
			            this.keyMask += 273;
			            	this.powerMode = true;
			            	// The attack phase grows with level, e.g. level 3 gives 20 + 21 = 41.
			            	attackPhaseTimer = (20 + level * 7);
					}
            	}
            	else
            	{    	
				if (actorTimer[playerIndex] > 20)
				{
		            actorTimer[playerIndex] -= 20;
		            this.keyMask += 273;
	            	this.powerMode = true;
	            	attackPhaseTimer = (20 + level * 7);
				}
				
			}
            }
      }

      this.attackHeld = true;
      this.pressedState = this.screenState;
      this.updateKeyFlags(key);

      // State 5: page navigation
      if(this.screenState == 5)
      {
    	   if (stage == 9 && gameFrozen)
    	   {	
    	         if(this.downPressed || this.firePressed)
    	         {
    	            if(this.pageIndex < this.pageCount - 1)
    	            {
    	               this.pageIndex++;
    	            }
    	            else if(this.firePressed)
    	            {
    	               // Fire on the last page clears gameFrozen, leaving the end pages.
    	               gameFrozen = false;//exit from the endpage
    	            }
    	         }

    	         if(upPressed && this.pageIndex > 0)
    	         {
    	            this.pageIndex--;
    	         }
    	   }
    	   
    	   if (stage == 10)
    	   {
    	         if(this.downPressed)
    	         {
    	            if(this.pageIndex < this.pageCount - 1)
    	            {
    	               this.pageIndex++;
    	            }
    	         }

    	         if(upPressed && this.pageIndex > 0)
    	         {
    	            this.pageIndex--;
    	         }
    	         
				// Key 48 (numpad 0) toggles pause, only on stage 10.
				if(key == 48)
				{
					paused = !paused;
				}
    	   }
      }
   }

	private void applyStage()
	{
		// Acts on the selected menu entry
	       if(menuCursor == 0)
	       {
	          // No return here; the later checks cannot match 0.
	          this.screenState = 1001;
	       }
	       
	       if(menuCursor == 1)
	       {
	          this.screenState = 8;
	          return;
	       }

	       if(menuCursor == 2)
	       {
	          paginate(helpText, (byte)8, (byte)9);
	          this.currentPage = 0;
	          this.screenState = 100;
	          return;
	       }

	       if(menuCursor == 3)
	       {
	          this.screenState = 200;
	          return;
	       }

	       if(menuCursor == 4)
	       {
	          this.screenState = 0;
	          MainMidlet.quit();
	       }
	}
    private byte[] actorDirections;
    private byte[] layerData;
    private byte[] tileData;
    private byte[] tileFlags;
    private byte[] mapRows;
    private byte[] mapColumns;
    private byte[] itemTypes;
    private byte[] itemStates; // Sprite frame duration sets
    private int textIndent = 0;
    private int[] cachedValues = null;
    private static boolean jumpReleased;
    private static int healthBonus;
    private static int powerBonus;
    private Image[] heartImages = new Image[5];
    private Image coinImage = null;
    private Image frameImage = null;
    private Image bottomOkImage = null;
    private Image bottomBackImage = null;
    private Image bottomMiddleImage = null;
    private Image bannerImage = null;
    private Image buttonImage = null;
    private Image bottomOkPressedImage = null;
    private Image bottomBackPressedImage = null;

    /**
     * All input is handled on release. First the held-key bits are cleared, then the menu states
     * react, then the in-game states. pressedState lets several states act only when the key also
     * went down on that same screen.
     */
    protected final void keyReleased(int keyCode) {
        gameAction = 9999;
        // Taken before any bit is cleared, so previousKeyMask still includes the key being
        // released.
        previousKeyMask = keyMask;
        // For key codes -6 and -7 gameAction stays 9999, so they cannot fall into a direction
        // branch.
        if (keyCode != -6 && keyCode != -7) {
            gameAction = getGameAction(keyCode);
        }

        // Clear the released direction bits; diagonal keys clear two at once
        if (keyCode == 57) {
            // Key 9 (57) clears down (~64) and right (~32). Keys 3, 7 and 1 below clear the other
            // diagonal pairs.
            keyMask &= -65;
            keyMask &= -33;
            attackHeld = true;
        } else if (keyCode == 51) {
            keyMask &= -3;
            keyMask &= -33;
            attackHeld = true;
        } else if (keyCode == 55) {
            keyMask &= -65;
            keyMask &= -5;
            attackHeld = true;
        } else if (keyCode == 49) {
            keyMask &= -3;
            keyMask &= -5;
            attackHeld = true;
        } else if (keyCode == 56 || gameAction == 6) {
            keyMask &= -65;
            attackHeld = false;
        } else if (keyCode == 50 || gameAction == 1) {
            keyMask &= -3;
            attackHeld = false;
        } else if (keyCode == 52 || gameAction == 2) {
            keyMask &= -5;
            attackHeld = false;
        } else if (keyCode == 54 || gameAction == 5) {
            keyMask &= -33;
            attackHeld = false;
        } else if (keyCode == 53 || gameAction == 8) {
            keyMask &= ~(1 << 8);
            attackHeld = false;
        } else if (keyCode != 42) {
            attackHeld = false;
        }

        switch (screenState) {
            case 2:
                spriteSheet = null;
                System.gc();
                spriteSheet = loadImage("/m.png");
                highlightImage = loadImage("/ml.png");
                screenState = 16;
                screenState = 19;
                resetInput();
                break;
            case 16:
                if (firePressed) {
                    // Dropping the reference and collecting before reloading keeps two copies of
                    // m.png from being held at once.
                    spriteSheet = null;
                    System.gc();
                    spriteSheet = loadImage("/m.png");
                    topBarImage = loadImage("/up.png");
                    bottomBarImage = loadImage("/down.png");
                    showTitle();
                    resetInput();
                }
                break;
            case 19:
                // -6 turns sound off and -7 turns it on. Both save the choice and go to state 16.
                if (keyCode == -6) {
                    soundOn = false;
                    saveSettings();
                    screenState = 16;
                    resetInput();
                }
                if (keyCode == -7) {
                    soundOn = true;
                    saveSettings();
                    screenState = 16;
                    resetInput();
                }
                break;
            default:
                break;
        }

        // This switch sees screenState as the switch above changed it, so a state entered there
        // can already handle this same release.
        switch (screenState) {
            case 3:
                if (upPressed) {
                    if (menuCursor > 0) {
                        menuCursor--;
                    } else {
                        // Wraps to the last item; an empty menuItems would leave the cursor at -1.
                        menuCursor = menuItems.size() - 1;
                    }
                    resetInput();
                    break;
                }
                if (downPressed) {
                    if (menuCursor < menuItems.size() - 1) {
                        menuCursor++;
                    } else {
                        menuCursor = 0;
                    }
                    resetInput();
                    break;
                }
                // Without fire or the left soft key, applyStage still runs when * is pressed.
                if (!firePressed && !leftSoftPressed) {
                    if (starPressed) {
                        applyStage();
                    }
                    break;
                }
                applyStage();
                // Repaint is skipped when the handler left screenState at 0.
                if (screenState != 0) {
                    resetInput();
                }
                break;
            case 8:
            case 18:
                if (upPressed) {
                    if (optionCursor > 0) {
                        optionCursor--;
                    } else {
                        // Three rows: 0 toggles sound, 1 sets volume, 2 saves and leaves.
                        optionCursor = 2;
                    }
                    resetInput();
                }
                if (downPressed) {
                    if (optionCursor < 2) {
                        optionCursor++;
                    } else {
                        optionCursor = 0;
                    }
                    resetInput();
                }
                if (key6Pressed) {
                    if (optionCursor == 0) {
                        soundOn = !soundOn;
                        if (!soundOn) {
                            stopMusic();
                        } else if (screenState == 18) {
                            playStageMusic();
                        } else {
                            playMenuMusic();
                        }
                    }
                    if (optionCursor == 1) {
                        // Steps of 5 keep volume within 0..100 as long as it starts on a multiple
                        // of 5.
                        if (volume < 100) {
                            volume += 5;
                        }
                        setVolume(volume);
                    }
                    resetInput();
                }
                if (key4Pressed) {
                    if (optionCursor == 0) {
                        soundOn = !soundOn;
                        if (!soundOn) {
                            stopMusic();
                        } else if (screenState == 18) {
                            playStageMusic();
                        } else {
                            playMenuMusic();
                        }
                    }
                    if (optionCursor == 1) {
                        if (volume > 0) {
                            volume -= 5;
                        }
                        setVolume(volume);
                    }
                    resetInput();
                }
                if (firePressed || leftSoftPressed) {
                    if (optionCursor == 0) {
                        soundOn = !soundOn;
                        if (!soundOn) {
                            stopMusic();
                        } else if (screenState == 18) {
                            playStageMusic();
                        } else {
                            playMenuMusic();
                        }
                    }
                    if (optionCursor == 2) {
                        saveSettings();
                        if (screenState == 8) {
                            menuCursor = 1;
                            showTitle();
                        }
                        if (screenState == 18) {
                            showMenu();
                        }
                    }
                    resetInput();
                }
                // Confirm discards the edits by reloading the stored settings instead of saving.
                if (rightSoftPressed) {
                    stopMusic();
                    loadSettings();
                    if (screenState == 8) {
                        menuCursor = 1;
                        showTitle();
                    }
                    if (screenState == 18) {
                        showMenu();
                    }
                    resetInput();
                }
                break;
            case 9:
                if (!firePressed && !rightSoftPressed) {
                    break;
                }
                // Returns to entry 2 of the game menu, the entry that opens state 9.
                menuCursor = 2;
                screenState = 1001;
                resetInput();
                break;
            case 10:
                if (key4Pressed) {
                    if (cellIndex > 0) {
                        cellIndex--;
                    } else {
                        cellIndex = 5;
                    }
                    resetInput();
                }
                if (key6Pressed) {
                    if (cellIndex < 5) {
                        cellIndex++;
                    } else {
                        cellIndex = 0;
                    }
                    resetInput();
                }
                // Characters cycle through a-z, 0-9 and space
                if (upPressed) {
                    // Up walks the cycle backwards: 'a' goes to ' ', ' ' to '9', '0' to 'z'.
                    if (cells[cellIndex] >= 'a' && cells[cellIndex] <= 'z') {
                        if (cells[cellIndex] > 'a') {
                            cells[cellIndex]--;
                        } else {
                            cells[cellIndex] = ' ';
                        }
                    } else if (cells[cellIndex] == ' ') {
                        cells[cellIndex] = '9';
                    } else if (cells[cellIndex] > '0') {
                        cells[cellIndex]--;
                    } else {
                        cells[cellIndex] = 'z';
                    }
                    resetInput();
                }
                if (downPressed) {
                    // Down walks forwards: 'z' goes to '0', '9' to ' ', ' ' back to 'a'.
                    if (cells[cellIndex] >= 'a' && cells[cellIndex] <= 'z') {
                        if (cells[cellIndex] < 'z') {
                            cells[cellIndex]++;
                        } else {
                            cells[cellIndex] = '0';
                        }
                    } else if (cells[cellIndex] < '9' && cells[cellIndex] != ' ') {
                        cells[cellIndex]++;
                    } else if (cells[cellIndex] == ' ') {
                        cells[cellIndex] = 'a';
                    } else {
                        cells[cellIndex] = ' ';
                    }
                    resetInput();
                }
                if (firePressed || rightSoftPressed) {
                    // All six cells are used, so spaces stay in the stored name, which is then
                    // lowercased.
                    playerName = "";
                    textBuffer.setLength(0);
                    for (int i = 0; i < 6; i++) {
                        textBuffer.append(cells[i]);
                    }
                    playerName = textBuffer.toString();
                    addScore(playerName.toLowerCase(), score);
                    sortScores(scoreValues, scoreNames);

                    // Rewrite the high score table in the record store
                    RecordStore store = null;
                    ByteArrayOutputStream baos = null;
                    DataOutputStream dos = null;
                    try {
                        store = RecordStore.openRecordStore("B", true);
                        if (store.getNumRecords() > 0) {
                            do {
                                // A fresh enumeration per deletion, so the id taken is always one
                                // still in the store.
                                RecordEnumeration en = store.enumerateRecords(null, null, false);
                                store.deleteRecord(en.nextRecordId());
                                en.destroy();
                            } while (store.getNumRecords() > 0);
                        }
                        int size = scoreNames.size();
                        for (int i = 0; i < size; i++) {
                            baos = new ByteArrayOutputStream();
                            dos = new DataOutputStream(baos);
                            // One record per entry, UTF name then int score, in the order the
                            // vectors hold after sorting.
                            dos.writeUTF(getScoreName(i));
                            dos.writeInt(getScoreValue(i));
                            byte[] record = baos.toByteArray();
                            store.addRecord(record, 0, record.length);
                            // Nulled so the finally block only closes the streams of an entry that
                            // failed mid-write.
                            baos = null;
                            dos = null;
                        }
                        System.gc();
                    } catch (IOException e) {
                    } catch (RecordStoreException e) {
                    } finally {
                        if (dos != null) try { dos.close(); } catch (IOException ignored) {}
                        if (baos != null) try { baos.close(); } catch (IOException ignored) {}
                        if (store != null) try { store.closeRecordStore(); } catch (RecordStoreException ignored) {}
                    }
                    // Store errors are ignored. The screen still moves to 9 and the store may hold
                    // only part of the table.
                    screenState = 9;
                    resetInput();
                }
                // Back leaves without adding the name or score.
                if (leftSoftPressed) {
                    screenState = 9;
                    resetInput();
                }
                break;
            case 11:
                if (firePressed) {
                    menuCursor = 3;
                    showTitle();
                    resetInput();
                }
                break;
            case 13:
                if (downPressed || firePressed) {
                    if (pageIndex < pageCount - 1) {
                        pageIndex++;
                    }
                    resetInput();
                }
                if (upPressed) {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    resetInput();
                }
                if (rightSoftPressed) {
                    playStageMusic();
                    textLines = null;
                    System.gc();
                    if (stage == 10) {
                        readResource("tut.d");
                        // Pages use ceiling division. Example: lineHeight 12 gives 104 / 13 = 8
                        // lines per page, and 20 lines make 2 + 1 = 3 pages. lineHeight must stay
                        // below 104 or linesPerPage becomes 0.
                        linesPerPage = 104 / (lineHeight + 1);
                        textLines = wrapText(textBuffer.toString(), 156);
                        pageCount = textLines.size() / linesPerPage + (textLines.size() % linesPerPage > 0 ? 1 : 0);
                        pageIndex = 0;
                    }
                    // These images are dropped and collected before play state 5 starts.
                    coinImage = null;
                    frameImage = null;
                    heartImages[4] = null;
                    heartImages[3] = null;
                    heartImages[2] = null;
                    heartImages[1] = null;
                    heartImages[0] = null;
                    arrowImages[0] = null;
                    arrowImages[1] = null;
                    bottomOkImage = null;
                    bottomBackImage = null;
                    bottomMiddleImage = null;
                    bannerImage = null;
                    buttonImage = null;
                    bottomOkPressedImage = null;
                    bottomBackPressedImage = null;
                    System.gc();
                    screenState = 5;
                    resetInput();
                }
                break;
            case 17:
                if (upPressed) {
                    if (tutorialMode) {
                        if (menuCursor > 0) {
                            menuCursor--;
                        } else {
                            menuCursor = altOptionItems.size() - 1;
                        }
                    } else if (menuCursor > 0) {
                        menuCursor--;
                    } else {
                        menuCursor = levelMenu.size() - 1;
                    }
                    resetInput();
                }
                if (downPressed) {
                    if (tutorialMode) {
                        if (menuCursor < altOptionItems.size() - 1) {
                            menuCursor++;
                        } else {
                            menuCursor = 0;
                        }
                    } else if (menuCursor < levelMenu.size() - 1) {
                        menuCursor++;
                    } else {
                        menuCursor = 0;
                    }
                    resetInput();
                }
                if (!firePressed && !leftSoftPressed) {
                    break;
                }
                // Acts only if the key went down on this screen, so a press begun elsewhere cannot
                // trigger an item on release.
                if (pressedState == 17) {
                    // In tutorial mode item 0 ends the tutorial, and each other action sits one
                    // index higher than in the normal list.
                    if (tutorialMode) {
                        if (menuCursor == 0) {
                            tutorialMode = false;
                            stopMusic();
                            resetStage();
                        }
                        if (menuCursor == 1) {
                            screenState = 5;
                            repaint();
                            // Queues run() to follow the pending repaint.
                            Display.getDisplay(MainMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 2) {
                            releaseResources();
                            resetGame();
                            repaint();
                            Display.getDisplay(MainMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 3) {
                            screenState = 18;
                            repaint();
                            Display.getDisplay(MainMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 4) {
                            paginate(helpText, (byte) 8, (byte) 9);
                            currentPage = 0;
                            screenState = 101;
                        }
                        if (menuCursor == 5) {
                            saveGame();
                            releaseResources();
                            stopMusic();
                            showTitle();
                            tutorialMode = false;
                            // Without a save the game menu starts at entry 1, since entry 0 is
                            // skipped there.
                            menuCursor = hasSave ? 0 : 1;
                        }
                    } else {
                        if (menuCursor == 0) {
                            screenState = 5;
                            repaint();
                            Display.getDisplay(MainMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 1) {
                            releaseResources();
                            resetGame();
                            repaint();
                            Display.getDisplay(MainMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 2) {
                            screenState = 18;
                            repaint();
                            Display.getDisplay(MainMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 3) {
                            paginate(helpText, (byte) 8, (byte) 9);
                            currentPage = 0;
                            screenState = 101;
                        }
                        if (menuCursor == 4) {
                            saveGame();
                            releaseResources();
                            stopMusic();
                            showTitle();
                            tutorialMode = false;
                            menuCursor = hasSave ? 0 : 1;
                        }
                    }
                }
                resetInput();
                break;
            case 71:
                if (rightSoftPressed) {
                    // branchChoice picks the reward. Each branch raises level by one, up to 9.
                    switch (branchChoice) {
                        case 0:
                            loaded = true;
                            StoryData.save();
                            powerBonus += 20;
                            if (level == 9) {
                                level = 9;
                            } else {
                                level++;
                            }
                            lives++;
                            score += 400;
                            pendingBonusB = true;
                            resetStage();
                            break;
                        case 1:
                            chapter++;
                            StoryData.save();
                            // Before chapter 2 only the dialog is shown; the rewards below apply
                            // from chapter 2 on.
                            if (chapter < 2) {
                                showPurchaseDialog(74, 0);
                                break;
                            }
                            weaponAmmo += 20;
                            weaponKind = 2;
                            weaponType = 1;
                            lives++;
                            if (level == 9) {
                                level = 9;
                            } else {
                                level++;
                            }
                            score += 800;
                            // With levelWrapped the stage is not reset here; the player goes to
                            // the start choice in 1003 instead.
                            if (levelWrapped) {
                                choiceIndex = 1;
                                nextStagePending = true;
                                screenState = 1003;
                                break;
                            }
                            startStage = 0;
                            stage = 0;
                            nextStagePending = true;
                            resetStage();
                            break;
                        case 2:
                            screenState = 5;
                            healthBonus += 20;
                            lives = 1;
                            if (level == 9) {
                                level = 9;
                            } else {
                                level++;
                            }
                            score += 500;
                            actorTimer[playerIndex] = 100;
                            invulnTime = 5000;
                            break;
                        default:
                            break;
                    }
                    if (screenState != 0) {
                        resetInput();
                    }
                }
                break;
            case 72:
                if (rightSoftPressed) {
                    switch (branchChoice) {
                        case 0:
                            // Choices 0 and 1 open dialog 74 with second arguments 1 and 0
                            // respectively.
                            branchChoice = 0;
                            showPurchaseDialog(74, 1);
                            break;
                        case 1:
                            branchChoice = 1;
                            showPurchaseDialog(74, 0);
                            break;
                        case 2:
                            branchChoice = 2;
                            showPurchaseDialog(74, 2);
                            break;
                        default:
                            break;
                    }
                    if (screenState != 0) {
                        resetInput();
                    }
                }
                break;
            case 74:
                if (upPressed) {
                    if (TextView.topLine > 0) {
                        TextView.topLine--;
                    }
                    resetInput();
                }
                if (downPressed) {
                    // Scrolling is clamped to the lines held by TextView.
                    if (TextView.topLine < TextView.lines.size() - 1) {
                        TextView.topLine++;
                    }
                    resetInput();
                }
                if (leftSoftPressed) {
                    showPurchaseDialog(73, 0);
                } else if (rightSoftPressed) {
                    switch (branchChoice) {
                        case 0:
                            screenState = 1003;
                            break;
                        case 1:
                            if (levelWrapped) {
                                screenState = 1002;
                                break;
                            }
                            screenState = 3;
                            break;
                        case 2:
                            screenState = 5;
                            // Sets the player to the last frame of frameDurations[0][5], jumping
                            // to the end of that animation.
                            frameIndices[playerIndex] = (byte) (frameDurations[0][5].length - 1);
                            levelEnding = true;
                            break;
                        default:
                            break;
                    }
                }
                if (screenState != 0) {
                    resetInput();
                }
                break;
            case 100:
            case 101:
                if (upPressed) {
                    currentPage--;
                    resetInput();
                    break;
                }
                if (downPressed) {
                    currentPage++;
                    resetInput();
                    break;
                }
                if (rightSoftPressed) {
                    if (screenState == 100) {
                        menuCursor = 2;
                        showTitle();
                    }
                    if (screenState == 101) {
                        showMenu();
                    }
                    resetInput();
                }
                break;
            case 200:
                if (rightSoftPressed) {
                    menuCursor = 3;
                    showTitle();
                    resetInput();
                }
                break;
            case 1001:
                if (upPressed) {
                    // Without a save, entry 0 is never reached. Example with 4 items: up from 1
                    // wraps to 3, and down from 3 wraps to 1.
                    if (menuCursor > (hasSave ? 0 : 1)) {
                        menuCursor--;
                    } else {
                        menuCursor = dialogFaces.size() - 1;
                    }
                    resetInput();
                    break;
                }
                if (downPressed) {
                    menuCursor = (menuCursor < dialogFaces.size() - 1) ? (menuCursor + 1) : (hasSave ? 0 : 1);
                    resetInput();
                    break;
                }
                if (!firePressed && !leftSoftPressed) {
                    break;
                }
                if (menuCursor == 0) {
                    stopMusic();
                    loadGame();
                } else if (menuCursor == 1) {
                    screenState = 1002;
                } else if (menuCursor == 2) {
                    screenState = 9;
                } else if (menuCursor == 3) {
                    menuCursor = 0;
                    screenState = 3;
                }
                if (screenState != 0) {
                    resetInput();
                }
                break;
            case 1002:
                if (key4Pressed) {
                    comboTimer = 50;
                    // Choices wrap within 1..11.
                    if (choiceIndex > 1) {
                        choiceIndex--;
                    } else {
                        choiceIndex = 11;
                    }
                    resetInput();
                    break;
                }
                if (key6Pressed) {
                    comboTimer = 50;
                    if (choiceIndex < 11) {
                        choiceIndex++;
                    } else {
                        choiceIndex = 1;
                    }
                    resetInput();
                    break;
                }
                if (!firePressed && !leftSoftPressed) {
                    if (rightSoftPressed) {
                        screenState = 1001;
                        resetInput();
                    }
                    break;
                }
                // Choice 1 sets startStage to 7; choices 2..11 set it to 0..9.
                switch (choiceIndex) {
                    case 1:
                        easyMode = false;
                        levelWrapped = false;
                        choiceIndex = 1;
                        startStage = 7;
                        screenState = 1003;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        easyMode = true;
                        if (chapter < 2) {
                            levelWrapped = true;
                            startStage = choiceIndex - 2;
                            branchChoice = 1;
                            showPurchaseDialog(74, 0);
                            break;
                        }
                        startStage = choiceIndex - 2;
                        // Reset to 1 because state 1003 reuses choiceIndex with only the
                        // values 1 and 2.
                        choiceIndex = 1;
                        screenState = 1003;
                        break;
                    default:
                        break;
                }
                if (screenState != 0) {
                    resetInput();
                }
                break;
            case 1003:
                if (key4Pressed) {
                    if (choiceIndex > 1) {
                        choiceIndex--;
                    } else {
                        choiceIndex = 2;
                    }
                    resetInput();
                    break;
                }
                if (key6Pressed) {
                    if (choiceIndex < 2) {
                        choiceIndex++;
                    } else {
                        choiceIndex = 1;
                    }
                    resetInput();
                    break;
                }
                if (!firePressed && !leftSoftPressed) {
                    if (rightSoftPressed) {
                        screenState = 1002;
                        resetInput();
                    }
                    break;
                }
                // Choice 1 starts without opening StoryData. Choice 2 opens it and, if nothing is
                // loaded, shows dialog 74 first. Before chapter 2 both go through state 1004.
                switch (choiceIndex) {
                    case 1:
                        if (chapter < 2) {
                            musicToggle = 0;
                            screenState = 1004;
                            break;
                        }
                        musicToggle = 0;
                        resetStage();
                        break;
                    case 2:
                        StoryData.open();
                        if (loaded) {
                            if (chapter < 2) {
                                musicToggle = 1;
                                screenState = 1004;
                                break;
                            }
                            musicToggle = 1;
                            resetStage();
                            break;
                        }
                        musicToggle = 1;
                        branchChoice = 0;
                        showPurchaseDialog(74, 1);
                        break;
                    default:
                        break;
                }
                if (screenState != 0) {
                    resetInput();
                }
                break;
            case 1004:
                // Confirm goes straight to the stage; fire or back starts the tutorial at stage
                // 10, paused.
                if (!firePressed && !leftSoftPressed) {
                    if (rightSoftPressed) {
                        resetStage();
                    }
                } else {
                    tutorialMode = true;
                    stage = 10;
                    resetGame();
                    paused = true;
                }
                resetInput();
                break;
            default:
                break;
        }

        // Runs only after the two menu switches. Those switches therefore read the flags as the
        // previous call left them, while the in-game switch below reads the flags this call sets.
        updateKeyFlags(keyCode);
        switch (screenState) {
            case 5:
                lastKeyTime = System.currentTimeMillis();
                // A release while chargingJump is set marks jumpReleased for this release only and
                // clears the charge before advanceFrame runs.
                jumpReleased = chargingJump;
                chargingJump = false;
                if (jumpReleased) {
                    advanceFrame(playerIndex, (byte) 0, (byte) 0);
                    previousKeyMask = 0;
                    return;
                }
                if (leftSoftPressed) {
                    // Both back and confirm require the press to have started in state 5.
                    if (pressedState == 5) {
                        showMenu();
                    }
                    return;
                }
                if (rightSoftPressed) {
                    if (pressedState == 5) {
                        stopMusic();
                        screenState = 300;
                        repaint();
                        Display.getDisplay(MainMidlet.instance).callSerially(this);
                    }
                    return;
                }
                return;
            case 6:
                if (!rightSoftPressed && !firePressed) {
                    return;
                }
                // Stage 10 or above ends the game: it shows the ending text, deletes the saved
                // game and plays its music once.
                if (stage >= 10) {
                    textLines = null;
                    System.gc();
                    readResource("cng.d");
                    // Example: lineHeight 12 gives (158 - 15) / 13 = 11 lines per page, with text
                    // wrapped to 176 - textIndent.
                    linesPerPage = (158 - (lineHeight + 3)) / (lineHeight + 1);
                    textLines = wrapText(textBuffer.toString(), 176 - textIndent);
                    pageCount = textLines.size() / linesPerPage + (textLines.size() % linesPerPage > 0 ? 1 : 0);
                    pageIndex = 0;
                    gameFrozen = true;
                    screenState = 14;
                    deleteSavedGame();
                    playMusic("/mgc.mid", 1);
                } else {
                    loadLevel(false);
                }
                repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
                return;
            case 14:
                // On the last page, down and fire fall through to the score check below instead of
                // paging.
                if ((!downPressed && !firePressed) || pageIndex >= pageCount - 1) {
                    if (upPressed && pageIndex > 0) {
                        pageIndex--;
                        repaint();
                        Display.getDisplay(MainMidlet.instance).callSerially(this);
                    }
                    break;
                }
                pageIndex++;
                repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
                return;
            case 15:
                break;
            case 300:
                if (rightSoftPressed && pressedState == 300) {
                    screenState = 5;
                    playStageMusic();
                    repaint();
                    Display.getDisplay(MainMidlet.instance).callSerially(this);
                    return;
                }
                return;
            default:
                return;
        }

        // Leaving the ending: ask for a name if the score reaches the table
        if (rightSoftPressed) {
            int currentScore = score;
            // Compares against the last entry, which must be the lowest for this test to mean the
            // score reaches the table. The table must be non-empty, and scoreNames and scoreValues
            // must have the same length. A score equal to the lowest still qualifies.
            Integer lowest = (Integer) scoreValues.elementAt(scoreNames.size() - 1);
            if (lowest.intValue() <= currentScore) {
                screenState = 10;
                repaint();
                Display.getDisplay(MainMidlet.instance).callSerially(this);
            } else {
                showTitle();
                menuCursor = hasSave ? 0 : 1;
            }
        }
    }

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
        frameDurations[10][6] = new int[]{100, 150, 200};
        animSets[10][6] = new int[][]{{93, 91, 92, 101, 93}, {93, 92, 91, 101, 105, 93, 94}, {93, 92, 91, 101, 93}};
        frameFlags[10][6] = new int[][]{{2, 1, 2, 0, 3}, {0, 0, 3, 0, 0, 4, 4}, {0, 0, 3, 0, 1}};
        frameOffsetsX[10][6] = new int[][]{{-9, -13, -13, -2, -12}, {-12, -13, -9, 11, 14, -2, 10}, {-12, -13, -9, 5, 0}};
        frameOffsetsY[10][6] = new int[][]{{-28, -36, -17, -19, -27}, {-26, -17, -36, -26, -26, -32, -28}, {-26, -17, -36, -31, -33}};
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
    private int animFrame = 0;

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

    // Quicksorts the parallel arrays by depth, keeping all of them aligned.
    private static void sortSprites(Sprite[] sprites, int[] ids, int[] xCoords, int[] yCoords, int[] depths,
            int[] frameIndices, int[] tags, int first, int last) {
        int i = first;
        int j = last;
        if (last > first) {
            // The pivot is the depth of the middle slot. All seven arrays must be at least last +
            // 1 long.
            int pivot = depths[(first + last) / 2];
            while (i <= j) {
                for (; i < last && depths[i] < pivot; i++) {}
                for (; j > first && depths[j] > pivot; j--) {}
                if (i <= j) {
                    // The swap is skipped when both slots share an id, which includes i == j, but
                    // the indexes still move on. The result is in ascending depth and is not
                    // stable.
                    if (ids[i] != ids[j]) {
                        Sprite sprite = sprites[i];
                        sprites[i] = sprites[j];
                        sprites[j] = sprite;
                        int tmp = ids[i];
                        ids[i] = ids[j];
                        ids[j] = tmp;
                        tmp = xCoords[i];
                        xCoords[i] = xCoords[j];
                        xCoords[j] = tmp;
                        tmp = yCoords[i];
                        yCoords[i] = yCoords[j];
                        yCoords[j] = tmp;
                        tmp = depths[i];
                        depths[i] = depths[j];
                        depths[j] = tmp;
                        tmp = frameIndices[i];
                        frameIndices[i] = frameIndices[j];
                        frameIndices[j] = tmp;
                        tmp = tags[i];
                        tags[i] = tags[j];
                        tags[j] = tmp;
                    }
                    i++;
                    j--;
                }
            }
            if (first < j) {
                sortSprites(sprites, ids, xCoords, yCoords, depths, frameIndices, tags, first, j);
            }
            if (i < last) {
                sortSprites(sprites, ids, xCoords, yCoords, depths, frameIndices, tags, i, last);
            }
        }
    }

    /**
     * Draws the screen chosen by screenState. States not listed draw nothing.
     */
    private void paintScreen(Graphics g) {
        switch (screenState) {
            case 3:
                paintBackground(g);
                drawHeaderBar(g, 1, 0, 1);
                // The menu is drawn only while titleOffset is 0. Otherwise this state paints
                // nothing more.
                if (titleOffset == 0) {
                    int y = 50;
                    for (int k = 0; k < menuItems.size(); k++) {
                        if (k >= 0) {
                            if (k == menuCursor) {
                                g.setColor(1729442);
                                g.fillRect(clipOffsetX, y - 18, 176 - listPaddingRight, lineHeight + 1);
                                g.setColor(16777215);
                                drawCenteredText2(menuItems.elementAt(k).toString(), y, g);
                            }
                            g.setColor(16777215);
                            drawCenteredText2(menuItems.elementAt(k).toString(), y, g);
                            y += lineHeight + 2;
                        }
                    }
                    g.setClip(0, 0, 176, 208);
                    return;
                }
                break;
            case 8:
            case 18: {
                int rowHeight = lineHeight + 1;
                // State 8 draws white text on the full background. State 18 draws black text on
                // the side panel, with both corner buttons.
                if (screenState != 18) {
                    paintBackground(g);
                    drawHeaderBar(g, 1, 1, 1);
                    g.setClip(0, 0, 176, 208);
                    g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
                } else {
                    paintPanelBackground(g);
                    g.setClip(0, 0, 176, 208);
                    paintButton(g, 2);
                    paintButton(g, 5);
                }
                if (screenState != 18) {
                    // setColor keeps only the low 24 RGB bits, so -1 is white.
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                int top;
                // State 18 adds a heading at y 50 and starts the rows one row below it.
                if (screenState != 18) {
                    top = 35;
                } else {
                    drawCenteredText(getMenuLabel("2"), 50, g);
                    top = rowHeight + 50;
                }
                g.setColor(61440);
                getWidth();
                getWidth();
                // Example: lineHeight 15 gives rowHeight 16. With top 35 and optionCursor 2, the
                // bar starts at y 66.
                int highlightY = top + optionCursor * rowHeight - 1;
                g.setColor(1729442);
                g.fillRect(clipOffsetX, highlightY, 176 - listPaddingRight, rowHeight + 1);
                if (screenState != 18) {
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                g.setClip(clipOffsetX, 0, 176 - listPaddingRight, 208);
                // A row is drawn white only when its y falls inside the highlight bar. Otherwise
                // it uses the state's normal colour.
                if (top >= highlightY && top <= highlightY + rowHeight) {
                    g.setColor(16777215);
                }
                drawLeftText(getMenuLabel("9"), top, g);
                g.setClip(clipOffsetX, 0, 176 - listPaddingRight, 208);
                drawStringRight(soundOn ? getMenuLabel("14") : getMenuLabel("15"), top, g);
                int y = top + rowHeight;
                if (screenState != 18) {
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                g.setClip(clipOffsetX, 0, 176 - listPaddingRight, 208);
                if (y >= highlightY && y <= highlightY + rowHeight) {
                    g.setColor(16777215);
                }
                drawLeftText(getMenuLabel("10"), y, g);
                g.setClip(clipOffsetX, 0, 176 - listPaddingRight, 208);
                drawStringRight(String.valueOf(volume) + "%", y, g);
                y += rowHeight;
                if (screenState != 18) {
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                g.setClip(clipOffsetX, 0, 176 - listPaddingRight, 208);
                if (y >= highlightY && y <= highlightY + rowHeight) {
                    g.setColor(16777215);
                }
                drawCenteredText(getMenuLabel("13"), y, g);
                return;
            }
            case 9:
                paintList(g);
                return;
            case 10:
                paintCodeEntry(g);
                return;
            case 11:
                paintBackground(g);
                drawCenteredText(getMenuLabel("3"), 45, g);
                return;
            case 17: {
                paintPanelBackground(g);
                int rowHeight = lineHeight + 1;
                int y = 50;
                g.setClip(clipOffsetX, 0, 176 - listPaddingRight, 208);
                g.setColor(0);
                // Both lists share menuCursor, and tutorialMode picks which one is shown.
                if (tutorialMode) {
                    for (int k = 0; k < altOptionItems.size(); k++) {
                        if (k == menuCursor) {
                            g.setColor(1729442);
                            g.fillRect(clipOffsetX, y - 1, 176 - listPaddingRight, lineHeight + 1);
                            g.setColor(16777215);
                            drawCenteredText(altOptionItems.elementAt(k).toString(), y, g);
                            g.setColor(0);
                        } else {
                            drawCenteredText(altOptionItems.elementAt(k).toString(), y, g);
                        }
                        y += rowHeight;
                    }
                } else {
                    for (int k = 0; k < levelMenu.size(); k++) {
                        if (k == menuCursor) {
                            g.setColor(1729442);
                            g.fillRect(clipOffsetX, y - 1, 176 - listPaddingRight, lineHeight + 1);
                            g.setColor(16777215);
                            drawCenteredText(levelMenu.elementAt(k).toString(), y, g);
                            g.setColor(0);
                        } else {
                            drawCenteredText(levelMenu.elementAt(k).toString(), y, g);
                        }
                        y += rowHeight;
                    }
                }
                g.setClip(0, 0, 176, 208);
                paintButton(g, 2);
                return;
            }
            case 71:
            case 72:
            case 73:
            case 74:
                drawTextPage(g);
                break;
            case 100:
            case 101:
                paintPagedText(g);
                return;
            case 200:
                paintInfo(g);
                return;
            case 1001:
                drawMenuItems(g);
                return;
            case 1002: {
                // Anchor 20 is TOP | LEFT, so every image and string here is placed by its
                // top-left corner.
                g.drawImage(coinImage, 0, 0, 20);
                g.drawImage(frameImage, (TextView.screenWidth - frameImage.getWidth()) / 2, 0, 20);
                g.drawImage(heartImages[4], 0, coinImage.getHeight(), 20);
                // Maps choiceIndex to one of four portraits. Any other value leaves only the left
                // strip. levelLabels must have an entry for choiceIndex.
                switch (choiceIndex) {
                    case 1:
                    case 9:
                    case 10:
                    case 11:
                        g.drawImage(heartImages[0], heartImages[4].getWidth() + comboTimer, coinImage.getHeight(), 20);
                        break;
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                        g.drawImage(heartImages[2], heartImages[4].getWidth() + comboTimer, coinImage.getHeight(), 20);
                        break;
                    case 4:
                    case 6:
                        g.drawImage(heartImages[3], heartImages[4].getWidth() + comboTimer, coinImage.getHeight(), 20);
                        break;
                    case 5:
                        g.drawImage(heartImages[1], heartImages[4].getWidth() + comboTimer, coinImage.getHeight(), 20);
                        break;
                    default:
                        break;
                }
                g.drawImage(bottomOkImage, 0, coinImage.getHeight() + heartImages[4].getHeight(), 20);
                g.drawImage(bottomMiddleImage, bottomOkImage.getWidth(),
                        coinImage.getHeight() + heartImages[4].getHeight(), 20);
                g.drawImage(bottomBackImage, bottomOkImage.getWidth() + bottomMiddleImage.getWidth(),
                        coinImage.getHeight() + heartImages[4].getHeight(), 20);
                g.setColor(16777215);
                // Centres the title as if it were three glyphs, each as wide as that one
                // character.
                g.drawString(levelLabels[choiceIndex], (TextView.screenWidth - font.charWidth('\u4e3b') * 3) / 2, 3, 20);
                return;
            }
            case 1003: {
                g.drawImage(coinImage, 0, 0, 20);
                g.drawImage(frameImage, (TextView.screenWidth - frameImage.getWidth()) / 2, 0, 20);
                g.drawImage(heartImages[4], 0, coinImage.getHeight(), 20);
                // arrowImages has two entries, so choiceIndex must be 1 or 2 in this state.
                g.drawImage(arrowImages[choiceIndex - 1], heartImages[4].getWidth(), coinImage.getHeight(), 20);
                g.drawImage(bottomOkImage, 0, coinImage.getHeight() + heartImages[4].getHeight(), 20);
                g.drawImage(bottomMiddleImage, bottomOkImage.getWidth(),
                        coinImage.getHeight() + heartImages[4].getHeight(), 20);
                g.drawImage(bottomBackImage, bottomOkImage.getWidth() + bottomMiddleImage.getWidth(),
                        coinImage.getHeight() + heartImages[4].getHeight(), 20);
                g.setColor(16777215);
                // The same centring, for a title two glyphs wide.
                g.drawString("\u9009\u4eba", (TextView.screenWidth - (font.charWidth('\u4e3b') << 1)) / 2, 3, 20);
                return;
            }
            case 1004: {
                g.setClip(0, 0, 176, 208);
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0);
                g.setFont(TextView.font);
                drawCenteredText("\u662f\u5426\u8fdb\u5165\u6559\u7a0b?", 60, g);
                // Two one-glyph labels, at the bottom-left and bottom-right corners.
                g.drawString("\u662f", 1, TextView.screenHeight - TextView.font.getHeight(), 20);
                g.drawString("\u5426", TextView.screenWidth - TextView.font.charWidth('\u5426'),
                        TextView.screenHeight - TextView.font.getHeight(), 20);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Type 5 draws heroSprite in a 16x14 box at the bottom-right corner. Every other type draws
     * leftArrow mirrored (Sprite.TRANS_MIRROR is 2) at the bottom-left.
     */
    private void paintButton(Graphics g, int type) {
        g.setColor(5592405);
        if (type == 5) {
            g.fillRect(160, 194, 16, 14);
            heroSprite.setFrame(0);
            heroSprite.setPosition(162, 196);
            heroSprite.paint(g);
            return;
        }
        g.fillRect(0, 194, 16, 14);
        leftArrow.setTransform(2);
        leftArrow.setFrame(0);
        leftArrow.setPosition(2, 196);
        leftArrow.paint(g);
    }

    private void paintList(Graphics g) {
        int size = scoreNames.size();
        int rowHeight = lineHeight + 1;
        if (screenState != 18) {
            paintBackground(g);
            drawHeaderBar(g, 0, 1, 1);
            g.setClip(0, 0, 176, 208);
            g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
        } else {
            g.setClip(clipOffsetX - iconWidth / 4, 0, 176 - (clipOffsetX - iconWidth / 4), 208);
            g.drawImage(highlightImage, clipOffsetX, 20, 20);
            paintButton(g, 5);
        }
        g.setColor(-1);
        int y = 35;
        for (int k = 0; k < size; k++) {
            drawLeftText(getScoreName(k), y, g);
            drawStringRight(String.valueOf(getScoreValue(k)), y, g);
            y += rowHeight;
        }
    }

    private void paintBackground(Graphics g) {
        // Layout is computed once, on first paint.
        if (iconWidth < 0) {
            clipOffsetX = 5;
            panelLeft = 0;
            iconWidth = 0;
            listPaddingRight = 10;
            if (spriteSheet != null) {
                iconWidth = spriteSheet.getWidth();
                // Example: a sprite sheet 16 pixels wide gives clipOffsetX 18, listPaddingRight 20 and
                // panelLeft 14. Without a sheet, the defaults 5, 10 and 0 stay and titleX stays 0.
                clipOffsetX = iconWidth + iconWidth / 8;
                listPaddingRight = iconWidth + iconWidth / 4;
                panelLeft = clipOffsetX - iconWidth / 4;
                // highlightImage must be loaded whenever spriteSheet is.
                titleWidth = highlightImage.getWidth();
                titleX = clipOffsetX + (176 - listPaddingRight - titleWidth) / 2;
            }
        }
        // Only the low 24 RGB bits of this value are used by setColor.
        g.setColor(-1426063367);
        g.fillRect(0, 0, 176, 208);
        if (spriteSheet != null) {
            g.setColor(0);
        }
        g.setClip(0, 0, 176, 208);
        if (highlightImage != null) {
            g.drawImage(highlightImage, titleX, 20, 20);
        }
    }

    private void paintPanelBackground(Graphics g) {
        g.setClip(panelLeft, 0, 176 - panelLeft, 208);
        g.setColor(-1426063367);
        g.fillRect(panelLeft, 0, 176 - panelLeft, 208);
        if (highlightImage != null) {
            g.drawImage(highlightImage, clipOffsetX, 20, 20);
        }
    }

    // Sizes the page-start table; a '|' forces a line break.
    private void paginate(String string, byte columns, byte rows) {
        // Cleared first so the table is always rebuilt for the new text.
        pageStarts = null;
        int length = string.length();
        // Each '|' counts as padding to the next multiple of 9. For example, "abc|de" has 6
        // characters, and the '|' at index 3 makes it 6 - 1 + 6 = 11.
        for (int k = 0; k < string.length(); k++) {
            if (string != null && string.charAt(k) == '|') {
                length--;
                length += 9 - k % 9;
            }
        }
        // Assumes 9 characters per line and 8 lines per page, rounded down. A length of 11 gives 0
        // pages, so the table below gets 0 + 1 = 1 entry. A byte holds at most 127.
        byte pageCount = (byte) (length / 9 / 8);
        if (pageStarts == null) {
            pageStarts = new int[pageCount + 1];
        }
    }

    private void paintPagedText(Graphics g) {
        if (screenState == 100) {
            paintBackground(g);
            drawHeaderBar(g, 0, 1, 0);
            g.setClip(0, 0, 176, 208);
            g.setClip(panelLeft, 0, 176 - panelLeft, 208);
        } else {
            g.setClip(0, 0, 176, 208);
            paintPanelBackground(g);
            paintButton(g, 5);
        }
        if (screenState == 101) {
            g.setColor(0);
            drawCenteredText(getMenuLabel("32"), 30, g);
        } else {
            g.setColor(16777215);
        }
        int column = 0;
        int row = 0;
        if (currentPage <= 0) {
            currentPage = 0;
        }
        int start;
        // A page's start is known only after the page before it has been painted full.
        // pageStarts[n + 1] is set when page n fills, so pages must be visited in order.
        if (pageStarts != null) {
            // Clamps currentPage to 0..pageStarts.length - 1 before it indexes the table.
            if (currentPage >= pageStarts.length) {
                currentPage = (byte) (pageStarts.length - 1);
            }
            start = pageStarts[currentPage];
        } else {
            start = 0;
        }
        int index = start;
        while (index < helpText.length()) {
            // A line ends after 8 glyphs or at a '|'. The '|' itself is skipped and never drawn. A
            // '|' at the very start of a page still moves to the next row, so the top row stays
            // empty.
            if (column % 8 == 0 && helpText.charAt(index) != '|' && column != 0 || helpText.charAt(index) == '|') {
                column = 0;
                row++;
                if (helpText.charAt(index) == '|') {
                    index++;
                }
            }
            // A '|' that ends the text leaves nothing more to draw.
            if (index == helpText.length()) {
                break;
            }
            // Row 8 would be the ninth row, so a page holds rows 0 to 7 of 8 glyphs each. Each
            // glyph sits in a 13 pixel cell, so column 7 lands at panelLeft + 106.
            if (row != 8) {
                g.drawString(helpText.substring(index, index + 1), 15 + panelLeft + column * 13, 50 + row * 13, 20);
                index++;
                column++;
                continue;
            }
            // Remember where the next page begins.
            if (pageStarts != null && currentPage + 1 < pageStarts.length) {
                pageStarts[currentPage + 1] = index;
            }
            break;
        }
        if (screenState == 101) {
            g.setColor(0);
        } else {
            g.setColor(16777215);
        }
        // This reads pageStarts.length, so paginate must have run before state 100 or 101 is
        // painted.
        g.drawString((currentPage + 1) + "/" + pageStarts.length + "\u9875", panelLeft + 30, 193, 20);
    }

    private void paintInfo(Graphics g) {
        paintBackground(g);
        drawHeaderBar(g, 0, 1, 0);
        g.setClip(0, 0, 176, 208);
        g.setClip(clipOffsetX - 10, 0, 176 - (clipOffsetX - 10), 208);
        g.setColor(16777215);
        for (int k = 0; k < creditLines.length; k++) {
            drawCenteredText(creditLines[k], 57 + k * 14, g);
        }
    }

    private void paintCodeEntry(Graphics g) {
        paintBackground(g);
        g.setClip(0, 0, 176, 208);
        paintButton(g, 5);
        g.setColor(0);
        textBuffer.setLength(0);
        textBuffer.append(getMenuLabel("13"));
        drawStringRight(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
        g.setClip(clipOffsetX - iconWidth / 4, 0, 176 - (clipOffsetX - iconWidth / 4), 208);
        int rowHeight = lineHeight;
        drawCenteredText(getMenuLabel("16"), 50, g);
        int y = rowHeight + 50;
        drawCenteredText(getMenuLabel("17"), y, g);
        y += rowHeight;
        // System face, plain style, large size (16) for the code characters. font is restored
        // at the end.
        Font codeFont = Font.getFont(0, 0, 16);
        g.setFont(codeFont);
        int cellWidth = font.stringWidth("A") + 4;
        int totalWidth = 0;
        for (int k = 0; k < 6; k++) {
            totalWidth += cellWidth;
        }
        int left = clipOffsetX - iconWidth / 4;
        int codeY = y + rowHeight;
        int height = codeFont.getHeight();
        // The cells are centred in the current clip, whose width is 176 - left. Example: left 14
        // and cellWidth 12 give totalWidth 72 and startX 14 + (162 - 72) / 2 = 59.
        int startX = left + (g.getClipWidth() - totalWidth) / 2;
        for (int k = 0; k < 6; k++) {
            // The clip is widened for each cell so the highlight box, which starts 2 pixels left
            // of its cell, is not cut off.
            g.setClip(0, 0, 176, 208);
            if (k == cellIndex) {
                g.setColor(1729442);
                g.fillRect(startX + k * cellWidth - 2, codeY, cellWidth + 1, height);
                g.setColor(16777215);
            } else {
                g.setColor(0);
            }
            g.drawString(String.valueOf(cells[k]).toUpperCase(), startX + k * cellWidth, codeY, 20);
        }
        g.setFont(font);
    }

    private void paintTextPage(Graphics g) {
        // Example: linesPerPage 6 with pageIndex 2 shows lines 12 to 17. The loop also stops
        // at size, so the last page can be short.
        int first = pageIndex * linesPerPage;
        int size = textLines.size();
        int rowHeight = lineHeight;
        g.setClip(0, 0, 176, 208);
        // The page counter appears only when there is more than one page, on a grey box at the
        // bottom-left.
        if (pageCount > 1) {
            textBuffer.setLength(0);
            textBuffer.append(pageIndex + 1);
            textBuffer.append("/");
            textBuffer.append(pageCount);
            g.setColor(5592405);
            g.fillRect(0, 208 - lineHeight - 2, font.stringWidth(textBuffer.toString()) + 4, lineHeight + 2);
            g.setColor(16777215);
            g.drawString(textBuffer.toString(), 2, 208 - lineHeight - 1, 20);
        }
        g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
        g.setColor(16777215);
        for (int k = first; k < size && k < first + linesPerPage; k++) {
            g.drawString((String) textLines.elementAt(k), clipOffsetX, 50 + (k - first) * rowHeight, 20);
        }
    }
    private int[] extraValues;
    private Image bootsImage = null;

    private void paintUnit(Graphics graphics, int unit) {
        // The stored entry is the negated actor index, so it is negated back before indexing the
        // per-actor arrays.
        int index = -getId(activeTypes, unit);
        int animType = getId(activeY, unit);
        byte direction = facing[index];

        // shadow below the unit
        if (animType != 13 && actorRange[index] < mapHeight) {
            int halfWidth = itemSprite.getWidth() / 2;
            int halfHeight = itemSprite.getHeight() / 2;
            // Centres the shadow on the actor's ground point. Unlike the body layers, it is not
            // lifted by actorRange.
            itemSprite.setPosition(posX[index] - cameraX - halfWidth, posY[index] - halfHeight - cameraY);
            itemSprite.paint(graphics);
        }
        if (animType == 11 && actionStates[index] == 7) {
            int height = layerSprites[18].getHeight();
            int halfWidth = layerSprites[18].getWidth() / 2;
            // The projectile moves 8 px per paint in the facing direction. After 3 paints the
            // offset is 24 px. actorTeam is a byte, so it wraps to -128 after 127.
            actorTeam[index]++;
            layerSprites[18].setPosition(posX[index] - cameraX - halfWidth + (actorTeam[index] << 3) * facing[index],
                    posY[index] - height - cameraY);
            layerSprites[18].paint(graphics);
        }

        int frames = animSets[animType][actionStates[index]][frameIndices[index]].length;

        for (int i = 0; i < frames; i++) {
            int spriteSheetIndex = animSets[animType][actionStates[index]][frameIndices[index]][i];
            int offsetX = frameOffsetsX[animType][actionStates[index]][frameIndices[index]][i];

            // Values of 100 and above are codes mapped to sprite slots, not direct layerSprites
            // indices.
            if (spriteSheetIndex >= 100) {
                // For a type-10 actor that is also the player, a coded layer can be painted both
                // here and in the player branch below.
                if (animType == 10 && actorPhase[index] > 0) {
                    spriteSheetIndex = spriteSheetIndex == 101 ? 8
                            : spriteSheetIndex == 105 ? 60
                                    : spriteSheetIndex;
                    Sprite effectSprite = layerSprites[spriteSheetIndex];
                    if (spriteSheetIndex == 8) {
                        effectSprite.setFrame(frameIndices[index] == 2 ? 1 : 0);
                    }
                    if (direction < 0) {
                        // Mirrors the offset about the actor. With a width of 10 and offsetX of 3,
                        // the left edge moves to -13.
                        offsetX = -effectSprite.getWidth() - offsetX;
                        // Transform 2 is the horizontal mirror. Slot 5 in action 12, frame 1 takes
                        // the opposite transform from the body.
                        effectSprite.setTransform(2);
                        if (spriteSheetIndex == 5 && actionStates[index] == 12 && frameIndices[index] == 1) {
                            effectSprite.setTransform(0);
                        }
                    } else {
                        effectSprite.setTransform(0);
                        if (spriteSheetIndex == 5 && actionStates[index] == 12 && frameIndices[index] == 1) {
                            effectSprite.setTransform(2);
                        }
                    }
                    effectSprite.setPosition(
                            posX[index] + offsetX - cameraX - (effectSprite.getWidth() / 3) * direction,
                            posY[index] - cameraY - effectSprite.getHeight() / 2 + frameOffsetsY[animType][actionStates[index]][frameIndices[index]][i]);
                    effectSprite.paint(graphics);
                    // spritesPainted counts every sprite painted in this pass.
                    spritesPainted++;
                }
                if (index == playerIndex) {
                    // A selected slot (-1 means none) replaces every coded layer, code 100
                    // included.
                    if (heldActor != -1) {
                        Sprite sprite = layerSprites[actorSlot[heldActor]];
                        if (direction < 0) {
                            offsetX = -sprite.getWidth() - offsetX;
                            // Slot 29 is nudged 4 px further in the facing direction.
                            if (actorSlot[heldActor] == 29) {
                                offsetX -= 4;
                            }
                            sprite.setTransform(2);
                        } else {
                            if (actorSlot[heldActor] == 29) {
                                offsetX += 4;
                            }
                            sprite.setTransform(0);
                        }
                        sprite.setPosition(
                                posX[index] + offsetX - cameraX - (sprite.getWidth() / 3) * direction,
                                posY[index] - cameraY - sprite.getHeight() / 2 + frameOffsetsY[animType][actionStates[index]][frameIndices[index]][i]);
                        sprite.paint(graphics);
                        spritesPainted++;
                    } else if (spriteSheetIndex != 100) {
                        // Equipment-based sprite
                        int spriteIndex = spriteSheetIndex;
                        if (spriteIndex == 101) {
                            spriteIndex = 8;
                            // Code 101 becomes slot 5 only when weaponKind is set. Slots 5 and 6
                            // then use weaponKind as their frame.
                            if (weaponKind != -1) {
                                spriteIndex = 5;
                            }
                        }
                        if (spriteIndex == 102) spriteIndex = 7;
                        if (spriteIndex == 105) spriteIndex = 60;
                        if (spriteIndex == 103) spriteIndex = 5;
                        if (spriteIndex == 104) spriteIndex = 6;
                        spriteSheetIndex = spriteIndex;
                        Sprite sprite = layerSprites[spriteIndex];
                        if (spriteIndex == 8) {
                            sprite.setFrame(frameIndices[index] == 2 ? 1 : 0);
                        }
                        if ((spriteIndex == 5 || spriteIndex == 6) && weaponKind != -1) {
                            sprite.setFrame(weaponKind);
                        }
                        if (direction < 0) {
                            offsetX = -sprite.getWidth() - offsetX;
                            sprite.setTransform(2);
                            if (spriteIndex == 5 && actionStates[index] == 12 && frameIndices[index] == 1) {
                                sprite.setTransform(0);
                            }
                        } else {
                            sprite.setTransform(0);
                            if (spriteIndex == 5 && actionStates[index] == 12 && frameIndices[index] == 1) {
                                sprite.setTransform(2);
                            }
                        }
                        sprite.setPosition(
                                posX[index] + offsetX - cameraX - (sprite.getWidth() / 3) * direction,
                                posY[index] - cameraY - sprite.getHeight() / 2 + frameOffsetsY[animType][actionStates[index]][frameIndices[index]][i]);
                        sprite.paint(graphics);
                        spritesPainted++;
                    }
                }
            } else {
                Sprite sprite = layerSprites[spriteSheetIndex];
                if (spriteSheetIndex == 64 && musicToggle == 1 && sprite != null) {
                    // This swaps the image on the shared slot-64 sprite. The swap stays in place
                    // for every later paint.
                    sprite.setImage(bootsImage, 18, 15);
                }
                if (sprite != null) {
                    if (direction < 0) {
                        offsetX = -sprite.getWidth() - offsetX;
                        sprite.setTransform(2);
                    } else {
                        sprite.setTransform(0);
                    }
                    sprite.setPosition(
                            posX[index] + offsetX - cameraX,
                            posY[index] - cameraY - actorRange[index] + frameOffsetsY[animType][actionStates[index]][frameIndices[index]][i]);
                    sprite.setFrame(frameFlags[animType][actionStates[index]][frameIndices[index]][i]);
                    sprite.paint(graphics);
                    spritesPainted++;
                }
            }
        }

        if (actorAnim[index] > 0) {
            // actorAnim counts down from 3, so frame runs 0, 1, 2. Each frame is held for two
            // paints while actorFrame alternates.
            int frame = 3 - actorAnim[index];
            int offsetSideX = 0;
            int offsetGroundY = 0;

            Sprite frameSprite;
            if ((index == playerIndex && actionStates[index] == 5)
                    || (index != playerIndex && actionStates[index] == 2)) {
                // The step offset grows 4 px per frame, from -2 at frame 0 to 6 at frame 2.
                offsetSideX = -2 + (frame << 2);
                frameSprite = this.bossSprite;
            } else {
                frameSprite = cursorSprite2;
                offsetSideX = actorSide[index];
                offsetGroundY = actorAlpha[index];
            }

            // advance the overlay frame every second call
            if (actorFrame[index] > 0) {
                actorFrame[index]--;
            } else {
                actorFrame[index] = 1;
                frameSprite.setFrame(frame);
                actorAnim[index]--;
            }

            // The overlay art faces the opposite way to the body layers. It is mirrored, and its
            // offset negated, when the actor faces right.
            if (direction < 0) {
                frameSprite.setTransform(0);
            } else {
                frameSprite.setTransform(2);
                offsetSideX = -offsetSideX;
            }

            if (animType == 3) offsetGroundY += 10;
            if (animType == 8) offsetGroundY += 17;

            frameSprite.setPosition(
                    posX[index] - cameraX + offsetSideX,
                    posY[index] - 34 + offsetGroundY - cameraY);
            frameSprite.paint(graphics);
            spritesPainted++;
        }
    }

    private void renderBackBuffer() {
        Graphics g = backBuffer.getGraphics();
        // Paints the layers with a 50 px margin left of the camera. backBufferX records the world
        // x of the buffer's left edge. With cameraX at 200, the layers are painted at -150 and
        // backBufferX becomes 150.
        layerManager.paint(g, 50 - cameraX, 0);
        backBufferX = cameraX - 50;
    }
	private static Image loadingImage;
	private static int bandMid;
	private Image iconLife = null;
	private Image iconCoin = null;
	private Image iconGem = null;
	private Image scrollImage = null;

	public final void paint(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setColor(40, 0, 0);
		g.fillRect(0, 0, 176, 208);
		g.setFont(font);

		switch (screenState) {
			case 5:
			case 17:
			case 18: {
				// Built once, lazily. LayerManager paints earlier-appended layers on top, so the
				// background appended last sits behind every sprite.
				if (layerManager == null) {
					layerManager = new LayerManager();
					for (int i = decorTypes.length; --i >= 0;) {
						int layerType = decorTypes[i];
						if (layerType != -1 && !isBlocking(layerType)) {
							// The null check keeps a sprite from being rebuilt. An out-of-range
							// computed frame leaves the sprite on its default frame.
							if (layerSprites[layerType] != null && decorSprites[i] == null) {
								decorSprites[i] = new Sprite(layerSprites[layerType]);
								decorSprites[i].setPosition(decorX[i], decorY[i] - (mapHeight - viewHeight));
								int frameCols = frameColumns(layerType);
								int decorFrame = decorFrameRow[i] * frameCols + decorFrameColumn[i];
								if (decorFrame <= layerSprites[layerType].getRawFrameCount() - 1) {
									decorSprites[i].setFrame(decorFrame);
								}
								layerManager.append(decorSprites[i]);
							}
						}
					}
					layerManager.append(backgroundLayer);
				}
				if (stage == 3) {
					if (backgroundLayers == null) {
						backgroundLayers = new LayerManager();
						backgroundLayers.append(floorLayer);
						// Computed once, when the band manager is first created. With viewHeight
						// 160: bandTop = 208 - 24 - 128 = 56 and bandMid = 88.
						bandTop = 208 - (208 - viewHeight) / 2 - 128;
						bandMid = 208 - (208 - viewHeight) / 2 - 96;
					}
					// the band is drawn twice so the scroll wraps around
					g.setClip(0, bandTop, 176, 48);
					backgroundLayers.paint(g, 176 - stageAnimCounter, bandTop);
					backgroundLayers.paint(g, -stageAnimCounter, bandTop);
					// Shifts the view up by the shake amount while the band and backdrop draw.
					// Adding shakeOffset back further down restores it.
					cameraY -= shakeOffset;
				}
				g.setClip(0, viewOffset, 176, viewHeight);
				if (stage == 8) {
					// Stage 8 scrolls vertically, painting the map twice mapHeight apart so it
					// wraps.
					layerManager.paint(g, -cameraX, mapHeight - stageAnimCounter);
					layerManager.paint(g, -cameraX, -stageAnimCounter);
				} else {
					if (backBuffer == null) {
						backBuffer = Image.createImage(276, viewHeight);
						renderBackBuffer();
					}
					// redraw the cached background once the camera leaves it
					if (!(cameraX >= backBufferX && cameraX + 176 <= backBufferX + 176 + 100)) {
						renderBackBuffer();
					}
					if (stage == 3) {
						g.setClip(0, bandMid + shakeOffset, 176, 80);
					}
					g.drawImage(backBuffer, -(cameraX - backBufferX), viewOffset + shakeOffset, 20);
					if (stage == 3) {
						g.setClip(0, viewOffset, 176, viewHeight);
					}
				}
				clearItems(effectSprites);
				clearIds(activeTypes);
				clearIds(activeStates);
				clearIds(activeTimers);
				clearIds(activeSpeeds);
				clearIds(activeX);
				clearIds(activeY);
				for (int i = decorTypes.length; --i >= 0;) {
					int layerType = decorTypes[i];
					if (layerType != -1 && isBlocking(layerType) && layerSprites[layerType] != null) {
						Layer layer = layerSprites[layerType];
						int width = layer.getWidth();
						int height = layer.getHeight();
						int right = decorX[i] + width;
						int bottom = decorY[i] + height;
						// Edges are inclusive, so an object that just touches the 176x208 view
						// still counts as visible.
						if (right >= cameraX && decorX[i] <= cameraX + 176 && bottom >= cameraY && decorY[i] <= cameraY + 208) {
							addItem(effectSprites, layer);
							addId(activeTypes, i + 1000);
							addId(activeStates, decorX[i]);
							addId(activeTimers, decorY[i]);
							// The value stored in activeSpeeds is the bottom edge, except that
							// type 42 adds 40 and type 16 subtracts 200.
							if (layerType == 42) {
								height += 40;
							}
							if (layerType == 16) {
								height -= 200;
							}
							addId(activeSpeeds, decorY[i] + height);
							addId(activeX, 1);
							int frameCols = frameColumns(layerType);
							addId(activeY, decorFrameRow[i] * frameCols + decorFrameColumn[i]);
						}
					}
				}
				for (int i = posX.length; --i >= 0;) {
					int actorType = actorSlot[i];
					// Type 4 actors are drawn in the unit pass below. The excluded index and
					// actors in state 6 are never drawn.
					if (actorType != -1 && actorType != 4 && layerSprites[actorType] != null && i != heldActor && actorSound[i] != 6) {
						int width = layerSprites[actorType].getWidth();
						int height = layerSprites[actorType].getHeight();
						int right = posX[i] + width;
						int bottom = posY[i] + height;
						if (right >= cameraX && posX[i] <= cameraX + 176 && bottom >= cameraY && posY[i] <= cameraY + 208) {
							boolean visible = true;
							// Blinking actors are drawn one frame in three: the counter is reset
							// to 2, then counts down through two hidden frames.
							if (actorSound[i] == 5) {
								if (actorFlagB[i] == 0) {
									visible = true;
									actorFlagB[i] = 2;
								} else {
									visible = false;
									actorFlagB[i]--;
								}
							}
							if (visible) {
								addItem(effectSprites, layerSprites[actorType]);
								addId(activeTypes, i);
								addId(activeStates, posX[i]);
								addId(activeTimers, posY[i] - actorStun[i]);
								addId(activeSpeeds, posY[i] + layerSprites[actorType].getHeight());
								addId(activeX, 1);
								addId(activeY, frameIndices[i]);
								if (actorType != 21) {
									// tile the ground strip under the platform
									int tileStep = cursorSprite.getWidth() - 3;
									int tileHeight = cursorSprite.getHeight();
									int incrementCount = (layerSprites[actorType].getWidth() + tileStep - 1) / tileStep;
									int startPos = layerSprites[actorType].getWidth() - incrementCount * tileStep;
									int startX = posX[i] - cameraX + startPos;
									int rightEdge = startX + incrementCount * tileStep;
									for (int tileX = startX; tileX < rightEdge; tileX += tileStep) {
										// Only the last tile gets extra pieces: type 19 gets two,
										// type 24 one, each raised by one tile height.
										if (tileX + tileStep >= rightEdge) {
											if (actorType == 19) {
												cursorSprite.setPosition(tileX + 4 - cursorSprite.getWidth(), posY[i] - cameraY + layerSprites[actorType].getHeight() - 3 - tileHeight);
												cursorSprite.paint(g);
												cursorSprite.setPosition(tileX + 4, posY[i] - cameraY + layerSprites[actorType].getHeight() - 3 - tileHeight);
												cursorSprite.paint(g);
											}
											if (actorType == 24) {
												cursorSprite.setPosition(tileX + 4, posY[i] - cameraY + layerSprites[actorType].getHeight() - 3 - tileHeight);
												cursorSprite.paint(g);
											}
										}
										cursorSprite.setPosition(tileX, posY[i] - cameraY + layerSprites[actorType].getHeight() - 3);
										cursorSprite.paint(g);
									}
								}
							}
						}
					}
				}
				spritesPainted = 0;
				for (int i = posX.length; --i >= 0;) {
					int enemyType = actorSlot[i];
					if (enemyType == 4 && actorFlagA[i] == 100 && actorSound[i] != 6 && actorFlagC[i] != 13) {
						int margin = 8;
						if (actorFlagC[i] == 13) {
							margin = 211;
						}
						// Enemies more than the margin outside the board are skipped entirely,
						// with no edge arrow.
						if (posX[i] < boardBounds.x - margin || posX[i] > boardBounds.right() + margin) {
							continue;
						}
						if (actorSound[i] == 0) {
							actorSound[i] = 1;
						}
						if (actorSound[i] == 10) {
							actorSound[i] = 11;
						}
						// Inside the board but off camera, the enemy gets an arrow 5 px in from
						// the nearer edge. Frame 0 points left and frame 1 right, drawn at the
						// enemy's height.
						if (posX[i] < cameraX - margin || posX[i] > cameraX + 176 + margin) {
							// off-screen: show an arrow at the screen edge
							if (actorFlagC[i] != 13) {
								addItem(effectSprites, layerSprites[56]);
								addId(activeTypes, i);
								addId(activeTimers, posY[i]);
								addId(activeSpeeds, 1000);
								addId(activeX, 0);
								if (posX[i] < cameraX - margin) {
									addId(activeStates, cameraX + 5);
									addId(activeY, 0);
								} else {
									addId(activeStates, cameraX + 176 - 5);
									addId(activeY, 1);
								}
							}
							continue;
						}
						// State 7 fires once: it loads and wraps the text, switches music and
						// drops the state back to 1. textLines is cleared before gc so the old
						// Vector can be reclaimed.
						if (actorSound[i] == 7) {
							textLines = null;
							System.gc();
							readResource("bt.d");
							linesPerPage = 104 / (lineHeight + 1);
							textLines = wrapText(textBuffer.toString(), 156);
							// Ceiling division: 9 lines at 4 per page give 3 pages. Empty text
							// gives 0 pages. With lineHeight 12, 104 / 13 fits 8 lines per page.
							pageCount = textLines.size() / linesPerPage + (textLines.size() % linesPerPage > 0 ? 1 : 0);
							pageIndex = 0;
							gameFrozen = true;
							lastItemIndex = i;
							stopMusic();
							playMusic("/mb.mid", -1);
							actorSound[i] = 1;
						}
						boolean visible = true;
						// Same blink for units, but an invulnerable player resets to 1 and so
						// flashes every other frame.
						if (actorSound[i] == 5 || i == playerIndex && invulnTime > 0) {
							if (actorFlagB[i] <= 0) {
								visible = true;
								if (i == playerIndex && invulnTime > 0) {
									actorFlagB[i] = 1;
								}
								if (i != playerIndex) {
									actorFlagB[i] = 2;
								}
							} else {
								visible = false;
								actorFlagB[i]--;
							}
						}
						if (visible) {
							addItem(effectSprites, cursorSprite2);
							addId(activeTypes, -i);
							addId(activeStates, posX[i]);
							addId(activeTimers, posY[i]);
							addId(activeSpeeds, posY[i]);
							addId(activeX, facing[i]);
							addId(activeY, actorFlagC[i]);
						}
					}
				}
				// The seven active* arrays are parallel: every visible thing appended one entry to
				// each, in the same order. They must be sorted together or the entries stop
				// matching.
				sortSprites(effectSprites, activeTypes, activeStates, activeTimers, activeSpeeds, activeX, activeY, 0, countItems(effectSprites) - 1);
				int numSprites = countItems(effectSprites);
				for (int i = 0; i < numSprites; i++) {
					Sprite sprite = (Sprite) getItem(effectSprites, i);
					int typeOrIndex = getId(activeTypes, i);
					if (sprite != cursorSprite2) {
						// activeTypes encodes the source of each entry. i + 1000 is a decorTypes
						// object. Plain i is an actor or an edge arrow. -i is a unit drawn with
						// cursorSprite2. The sprite identity, not the sign, picks the branch
						// below, since -0 equals 0.
						if (typeOrIndex >= 1000) {
							typeOrIndex -= 1000;
							int layerType = decorTypes[typeOrIndex];
							if (layerType == 52) {
								g.setColor(6192);
								int xPos = getId(activeStates, i) - cameraX + 3;
								g.drawLine(xPos, getId(activeTimers, i) - cameraY, xPos, viewOffset);
							}
						}
						if (getId(activeX, i) < 0) {
							// A negative facing draws the sprite mirrored; Sprite.TRANS_MIRROR is
							// 2.
							sprite.setTransform(2);
						} else {
							sprite.setTransform(0);
						}
						sprite.setPosition(getId(activeStates, i) - cameraX, getId(activeTimers, i) - cameraY - actorRange[typeOrIndex]);
						sprite.setFrame(getId(activeY, i));
						sprite.paint(g);
					} else {
						int frame2 = getId(activeY, i);
						int subIdx = -typeOrIndex;
						// Frame 2 with a positive range draws a line from the clip top down to
						// yStart. yStart sits range - 100 px above the unit and is clamped to the
						// unit itself. Range 150 ends the line 50 px above it.
						if (actorRange[subIdx] > 0 && frame2 == 2) {
							g.setColor(0);
							int xPos2 = getId(activeStates, i) - cameraX;
							int yPos = getId(activeTimers, i) - cameraY;
							int yStart = yPos - actorRange[subIdx] + 100;
							if (yStart > yPos) {
								yStart = yPos;
							}
							g.drawLine(xPos2, yStart, xPos2, viewOffset);
						}
						paintUnit(g, i);
					}
				}
				if (levelEnding && levelEndTimer < 3000) {
					g.setColor(16777215);
					String message;
					if (actorTimer[playerIndex] > 0) {
						message = getMenuLabel("22");
					} else {
						message = getMenuLabel("23");
					}
					int boxWidth = font.stringWidth(message) + 20;
					int boxX = (176 - boxWidth) / 2;
					int slide = levelEndTimer - 2000;
					if (slide < 0) {
						slide = 0;
					}
					// banner slides out to the right during its last second
					int offset = (slide << 8 << 8) / 768000 * (boxX + boxWidth << 8) >> 8 >> 8;
					g.setColor(1195353);
					g.fillRect(boxX + offset, (208 - (lineHeight + 4)) / 2, boxWidth, lineHeight + 4);
					g.setColor(5929099);
					g.drawRect(boxX + offset, (208 - (lineHeight + 4)) / 2, boxWidth, lineHeight + 4);
					g.setColor(16777215);
					boxWidth -= 20;
					g.drawString(message, (176 - boxWidth) / 2 + offset, (208 - lineHeight) / 2, 20);
				}
				if (moveOnHint && moveOnHintTimer > 0) {
					// Hint blinks three frames on and three off. Positive counts down while shown,
					// negative counts up while hidden. A value of exactly 0 stays hidden and never
					// restarts.
					if (hintBlink > 0) {
						if (--hintBlink == 0) {
							hintBlink = -3;
						}
						Sprite spriteHint = layerSprites[61];
						spriteHint.setPosition(171 - spriteHint.getWidth(), viewOffset + 20);
						spriteHint.paint(g);
					} else if (hintBlink < 0) {
						hintBlink++;
						if (hintBlink == 0) {
							hintBlink = 3;
						}
					}
				}
				if (stage == 3) {
					cameraY += shakeOffset;
				}
				// The shake alternates 1 px and 0 px on successive frames. Each unit of
				// shakeCount buys one more 1 px frame.
				if (shakeOffset > 0) {
					shakeOffset--;
				} else if (shakeCount > 0) {
					shakeCount--;
					shakeOffset = 1;
				}
				g.setClip(0, 0, 176, 208);
				g.drawImage(topBarImage, 0, 0, 20);
				g.drawImage(bottomBarImage, 0, 192, 20);
				paintButton(g, 2);
				if (musicToggle == 1) {
					g.drawImage(scrollImage, 9, hudY - 8, 20);
				} else {
					g.drawImage(portraitImage, 9, hudY - 8, 20);
				}
				// Health bar: actorTimer 0..100 maps to 0..116 px in 8.8 fixed point. For 50:
				// (50<<16)/25600 = 128, then 128 * (116<<8) >> 16 = 58. Values above 100 draw past
				// 116. Values of 32768 or more overflow the first shift.
				int val = (actorTimer[playerIndex] << 8 << 8) / (100 << 8) * (116 << 8) >> 8 >> 8;
				g.setColor(16768832);
				g.fillRect(29, hudY + 1, val, 1);
				g.setColor(16777116);
				g.fillRect(29, hudY + 2, val, 1);
				g.setColor(14331141);
				g.fillRect(29, hudY + 3, val, 1);
				g.setColor(10123780);
				g.fillRect(29, hudY + 4, val, 1);
				g.setColor(10123780);
				g.fillRect(29, hudY + 5, val, 1);
				val = (energy << 8 << 8) / (100 << 8) * (116 << 8) >> 8 >> 8;
				// Energy bar uses half the 116 px scale minus 5, so 100 gives 53 px. Below about 9
				// energy the width goes negative, and fillRect then draws nothing.
				int barWidth = val / 2 - 5;
				g.setColor(unlimitedEnergyTimer > 0 ? 15891329 : 8110834);
				g.fillRect(29, hudY + 6, barWidth, 1);
				g.setColor(unlimitedEnergyTimer > 0 ? 16309727 : 14544632);
				g.fillRect(29, hudY + 7, barWidth, 1);
				g.setColor(unlimitedEnergyTimer > 0 ? 13642805 : 2920400);
				g.fillRect(29, hudY + 8, barWidth, 1);
				g.setColor(unlimitedEnergyTimer > 0 ? 9313828 : 1991054);
				g.fillRect(29, hudY + 9, barWidth, 1);
				g.setColor(unlimitedEnergyTimer > 0 ? 9313828 : 1991054);
				g.fillRect(29, hudY + 10, barWidth, 1);
				g.drawImage(iconLife, hudX, hudY + 25, 20);
				g.drawImage(iconCoin, hudX + iconLife.getWidth() + 10, hudY + 25, 20);
				g.drawImage(iconGem, hudX + iconLife.getWidth() + iconCoin.getWidth() + 20, hudY + 25, 20);
				textBuffer.setLength(0);
				textBuffer.append(score);
				int digits = textBuffer.length();
				// Values with more than four digits are shown in full, unpadded.
				if (digits < 4) {
					// pad to four digits with leading zeros
					int padding = 4 - digits;
					while (--padding >= 0) {
						textBuffer.insert(0, 0);
					}
				}
				drawNumber(textBuffer.toString(), hudX + iconLife.getWidth() + iconCoin.getWidth() + iconGem.getWidth() + 20, hudY + 29, g);
				textBuffer.setLength(0);
				textBuffer.append(lives);
				drawNumber(textBuffer.toString(), hudX + iconLife.getWidth() + 2, hudY + 29, g);
				textBuffer.setLength(0);
				textBuffer.append(level);
				drawNumber(textBuffer.toString(), hudX + iconLife.getWidth() + iconCoin.getWidth() + 12, hudY + 29, g);
				if (grenades > 0 || mines > 0 || weaponAmmo > 0) {
					foeShadow.setPosition(0, hudY + 27);
					foeShadow.paint(g);
					textBuffer.setLength(0);
					// Power-up icons are clipped to an 11x10 box; the negative x offsets show only
					// part of the sprite.
					g.setClip(3, hudY + 27, 11, 10);
					if (grenades > 0) {
						layerSprites[8].setTransform(0);
						layerSprites[8].setFrame(0);
						layerSprites[8].setPosition(4, hudY + 27);
						layerSprites[8].paint(g);
					}
					if (mines > 0) {
						layerSprites[7].setTransform(0);
						layerSprites[7].setPosition(-4, hudY + 27);
						layerSprites[7].paint(g);
					}
					if (weaponAmmo > 0) {
						layerSprites[5].setTransform(0);
						layerSprites[5].setPosition(-5, hudY + 27);
						layerSprites[5].paint(g);
					}
				}
				if (grenades > 0) {
					textBuffer.append(grenades);
					drawNumber(textBuffer.toString(), 18, hudY + 27, g);
				}
				if (mines > 0) {
					textBuffer.setLength(0);
					textBuffer.append(mines);
					drawNumber(textBuffer.toString(), 18, hudY + 27, g);
				}
				if (weaponAmmo > 0) {
					textBuffer.setLength(0);
					textBuffer.append(weaponAmmo);
					drawNumber(textBuffer.toString(), 18, hudY + 27, g);
				}
				g.setClip(0, 0, TextView.screenWidth, TextView.screenHeight);
				if (stage == 9 && gameFrozen) {
					int firstLine = pageIndex * linesPerPage;
					int size = textLines.size();
					int rowHeight = lineHeight + 1;
					// The last page's box shrinks to its remaining lines. With 10 lines, 8 per
					// page and lineHeight 12, page 2 is 2 * 13 + 10 = 36 px tall.
					int boxHeight = linesPerPage * rowHeight + 10;
					int remaining = size - firstLine;
					if (remaining < linesPerPage) {
						boxHeight = remaining * rowHeight + 10;
					}
					g.setClip(0, 0, 176, 208);
					g.setColor(1195353);
					g.fillRect(5, 14, 166, boxHeight);
					g.setColor(5929099);
					g.drawRect(5, 14, 166, boxHeight);
					g.setColor(928574);
					g.fillRect(5, boxHeight + 14, 166, lineHeight + 3);
					g.setColor(5929099);
					g.drawRect(5, boxHeight + 14, 166, lineHeight + 3);
					g.setColor(16777215);
					if (pageCount > 1) {
						textBuffer.setLength(0);
						textBuffer.append(pageIndex + 1);
						textBuffer.append("/");
						textBuffer.append(pageCount);
						String pageLabel = textBuffer.toString();
						g.drawString(pageLabel, 170 - font.stringWidth(pageLabel), boxHeight + 14 + 2, 20);
					}
					g.drawString(getMenuLabel("18"), 10, boxHeight + 14 + 2, 20);
					for (int line = firstLine; line < size && line < firstLine + linesPerPage; line++) {
						g.drawString((String) textLines.elementAt(line), 10, 19 + (line - firstLine) * rowHeight, 20);
					}
					heroSprite.setPosition(152, viewOffset + 14);
					heroSprite.paint(g);
				}
				// Only stage 10 goes on to draw the pause text box or the label bar.
				if (stage != 10) {
					break;
				}
				if (paused) {
					int firstLine = pageIndex * linesPerPage;
					int size = textLines.size();
					int rowHeight = lineHeight + 1;
					int boxHeight = linesPerPage * rowHeight + 10;
					int remaining = size - firstLine;
					if (remaining < linesPerPage) {
						boxHeight = remaining * rowHeight + 10;
					}
					g.setClip(0, 0, 176, 208);
					g.setColor(1195353);
					g.fillRect(5, 14, 166, boxHeight);
					g.setColor(5929099);
					g.drawRect(5, 14, 166, boxHeight);
					g.setColor(928574);
					g.fillRect(5, boxHeight + 14, 166, lineHeight + 3);
					g.setColor(5929099);
					g.drawRect(5, boxHeight + 14, 166, lineHeight + 3);
					g.setColor(16777215);
					if (pageCount > 1) {
						textBuffer.setLength(0);
						textBuffer.append(pageIndex + 1);
						textBuffer.append("/");
						textBuffer.append(pageCount);
						String pageLabel = textBuffer.toString();
						g.drawString(pageLabel, 170 - font.stringWidth(pageLabel), boxHeight + 14 + 2, 20);
					}
					g.drawString(getMenuLabel("19"), 10, boxHeight + 14 + 2, 20);
					for (int line = firstLine; line < size && line < firstLine + linesPerPage; line++) {
						g.drawString((String) textLines.elementAt(line), 10, 19 + (line - firstLine) * rowHeight, 20);
					}
					break;
				}
				g.setClip(0, 0, 176, 208);
				g.setColor(928574);
				g.fillRect(5, 14, 166, lineHeight + 3);
				g.setColor(5929099);
				g.drawRect(5, 14, 166, lineHeight + 3);
				g.setColor(16777215);
				g.drawString(getMenuLabel("20"), 10, 16, 20);
				break;
			}
			case 6: {
				paintBackground(g);
				drawHeaderBar(g, 0, 0, 0);
				g.setColor(255, 255, 255);
				textBuffer.setLength(0);
				textBuffer.append(getMenuLabel("1"));
				drawStringRight(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				// Anything left of clipOffsetX is not drawn.
				g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
				drawCenteredText(getMenuLabel("22"), 50, g);
				int yPos = 50 + (lineHeight + lineHeight / 2);
				drawLeftText(getMenuLabel("28"), yPos, g);
				int pct = 0;
				// Guards division by zero; 7 of 8 gives 87, and results above 100 are clamped.
				if (attackCount > 0) {
					pct = hitsLanded * 100 / attackCount;
				}
				if (pct > 100) {
					pct = 100;
				}
				textBuffer.setLength(0);
				textBuffer.append(pct);
				textBuffer.append("%");
				drawStringRight(textBuffer.toString(), yPos, g);
				yPos += lineHeight;
				drawLeftText(getMenuLabel("29"), yPos, g);
				textBuffer.setLength(0);
				textBuffer.append(kills);
				drawStringRight(textBuffer.toString(), yPos, g);
				yPos += lineHeight;
				drawLeftText(getMenuLabel("30"), yPos, g);
				textBuffer.setLength(0);
				textBuffer.append(timesHit);
				drawStringRight(textBuffer.toString(), yPos, g);
				yPos += lineHeight;
				drawLeftText(getMenuLabel("31"), yPos, g);
				textBuffer.setLength(0);
				textBuffer.append(levelScore);
				drawStringRight(textBuffer.toString(), yPos, g);
				break;
			}
			case 12:
			case 13:
				paintBackground(g);
				drawHeaderBar(g, 0, 0, 0);
				// Centers by assuming four characters, each as wide as one reference glyph.
				g.drawString("\u5173\u5361\u4ecb\u7ecd", (TextView.screenWidth - (font.charWidth('\u4e3b') << 2)) / 2, 3, 20);
				paintTextPage(g);
				if (screenState == 12) {
					if (spriteSheet == null) {
						drawStringRight(getMenuLabel("21"), 208 - lineHeight, g);
					} else {
						drawCenteredText(getMenuLabel("21"), 208 - lineHeight, g);
					}
				} else {
					g.setClip(0, 0, 176, 208);
					textBuffer.setLength(0);
					textBuffer.append(getMenuLabel("27"));
					drawStringRight(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				}
				break;
			case 14:
				paintBackground(g);
				drawHeaderBar(g, 0, 0, 0);
				paintTextPage(g);
				g.setClip(0, 0, 176, 208);
				textBuffer.setLength(0);
				textBuffer.append(getMenuLabel("1"));
				drawStringRight(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				break;
			case 15:
				paintBackground(g);
				g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
				drawCenteredText(getMenuLabel("23"), 50, g);
				textBuffer.setLength(0);
				textBuffer.append(getMenuLabel("1"));
				drawStringRight(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				break;
			case 300:
				System.out.println("122");
				g.setClip(0, 0, 176, 208);
				g.setColor(16777215);
				g.fillRect(0, 0, 176, 208);
				g.setColor(0);
				drawCenteredText("\u6682\u505c\u4e2d\uff0c\u53f3\u952e\u8fd4\u56de", 60, g);
				break;
		}
		paintScreen(g);
		// These states fill the whole screen in white, covering anything drawn above.
		switch (screenState) {
			case 1:
			case 2:
				switch (screenState) {
					case 1:
						g.setColor(16777215);
						g.fillRect(0, 0, 176, 208);
						if (logoImage != null) {
							g.drawImage(logoImage, 88, 104, 3);
						}
						if (loadingImage != null) {
							g.drawImage(loadingImage, 88, 104, 3);
						}
						if (spriteSheet != null) {
							g.drawImage(spriteSheet, 88, 104, 3);
						}
						try {
							// Splash images load one at a time at ticks 20, 40 and 60, each
							// dropping the previous one first so only one is held. A failed load
							// is swallowed, leaving that image null while the sequence continues.
							if (pauseTicks == 20) {
								spriteSheet = null;
								System.gc();
								logoImage = Image.createImage("/mbox.png");
							} else if (pauseTicks == 40) {
								logoImage = null;
								System.gc();
								loadingImage = Image.createImage("/l.png");
							} else if (pauseTicks >= 60) {
								pauseTicks = 0;
								loadingImage = null;
								System.gc();
								spriteSheet = loadImage("/s.png");
								highlightImage = loadImage("/ml.png");
								screenState = 16;
								screenState = 19;
								resetInput();
							}
						} catch (Exception e) { }
						pauseTicks++;
						break;
				}
				return;
			case 16:
				g.setColor(16777215);
				g.fillRect(0, 0, 176, 208);
				if (spriteSheet != null) {
					g.drawImage(spriteSheet, 88, 104, 3);
				}
				if (imageCount > 0) {
					if (imagesLoaded >= imageCount - 1) {
						g.setColor(0);
						g.fillRect(0, 208 - lineHeight - 2, 176, 208);
						g.setColor(16777215);
						drawCenteredText(getMenuLabel("18"), 208 - lineHeight - 1, g);
					} else {
						g.setColor(16777215);
						g.fillRect(0, 208 - lineHeight - 2, 176, lineHeight + 2);
						// Only reached when imagesLoaded < imageCount - 1, so the divisor is nonzero
						// for non-negative ticks. For imagesLoaded 5 and imageCount 11: (5<<16)/2560
						// = 128, so the bar is 128 * (176<<8) >> 16 = 88 px, half the screen.
						int progressWidth = (imagesLoaded << 8 << 8) / (imageCount - 1 << 8) * (176 << 8) >> 8 >> 8;
						g.setColor(1729442);
						g.fillRect(0, 208 - lineHeight - 2, progressWidth, lineHeight + 2);
						g.setColor(0);
						drawCenteredOnCanvas(getMenuLabel("21"), 208 - lineHeight - 1, g, this);
						// The label is drawn black across the full width, then again in white
						// clipped to the filled part. The text therefore inverts where the bar has
						// passed.
						g.setClip(0, 0, progressWidth, 208);
						g.setColor(16777215);
						drawCenteredOnCanvas(getMenuLabel("21"), 208 - lineHeight - 1, g, this);
					}
				}
				return;
			case 19:
				g.setColor(16777215);
				g.fillRect(0, 0, 176, 208);
				g.setColor(0);
				drawCenteredText(getMenuLabel("24"), (208 - lineHeight) / 2, g);
				textBuffer.setLength(0);
				textBuffer.append(getMenuLabel("26"));
				drawLeftText(textBuffer.toString(), 208 - lineHeight - 1, g);
				textBuffer.setLength(0);
				textBuffer.append(getMenuLabel("25"));
				drawStringRight(textBuffer.toString(), 208 - lineHeight - 1, g);
				return;
		}
	}


	private static void initSettings() {
		soundOn    = true;
		volume = 50;
		viewHeight  = 176;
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
			volume = dis.readByte();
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
					dos.writeByte(volume);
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
			dos.writeByte(volume);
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
		dos.writeBoolean(moveOnHint);
		dos.writeInt(moveOnHintTimer);
		dos.writeBoolean(levelEnding);
		dos.writeInt(levelEndTimer);
		dos.writeInt(attackCount);
		dos.writeInt(hitsLanded);
		dos.writeInt(timesHit);
		dos.writeInt(kills);
		dos.writeByte(attackAction);
		dos.writeInt(playerIndex);
		dos.writeInt(lastItemIndex);
		dos.writeBoolean(gameFrozen);
		dos.writeInt(grabCandidate);
		dos.writeInt(heldActor);
		dos.writeInt(thrownActor);
		dos.writeInt(grenades);
		dos.writeInt(mines);
		dos.writeInt(weaponKind);
		dos.writeInt(weaponType);
		dos.writeInt(weaponAmmo);
		dos.writeInt(boostLevel);
		dos.writeInt(boostTimer);
		dos.writeInt(energy);
		dos.writeInt(unlimitedEnergyTimer);
		dos.writeInt(lives);
		dos.writeInt(score);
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
		moveOnHint = dis.readBoolean();
		moveOnHintTimer = dis.readInt();
		levelEnding = dis.readBoolean();
		levelEndTimer = dis.readInt();
		attackCount = dis.readInt();
		hitsLanded = dis.readInt();
		timesHit = dis.readInt();
		kills = dis.readInt();
		attackAction = dis.readByte();
		playerIndex = dis.readInt();
		lastItemIndex = dis.readInt();
		gameFrozen = dis.readBoolean();
		grabCandidate = dis.readInt();
		heldActor = dis.readInt();
		thrownActor = dis.readInt();
		grenades = dis.readInt();
		mines = dis.readInt();
		weaponKind = dis.readInt();
		weaponType = dis.readInt();
		weaponAmmo = dis.readInt();
		boostLevel = dis.readInt();
		boostTimer = dis.readInt();
		energy = dis.readInt();
		unlimitedEnergyTimer = dis.readInt();
		lives = dis.readInt();
		score = dis.readInt();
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
		scoreNames.removeAllElements();
		scoreValues.removeAllElements();
	}

	/**
	 * scoreNames holds names and scoreValues holds scores. Index i in both refers to the same entry.
	 */
	private void addScore(String name, int score) {
		scoreNames.addElement(name);
		scoreValues.addElement(new Integer(score));
	}

	private String getScoreName(int index) {
		return (String) scoreNames.elementAt(index);
	}

	private int getScoreValue(int index) {
		Integer value = (Integer) scoreValues.elementAt(index);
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
					sortScores(scoreValues, scoreNames);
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
			volumeControl.setLevel(volume);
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
			// musicPlayer is set to null after stop, deallocate and close, so isMusicPlaying
			// returns false afterwards.
			if (musicPlayer == null) {
				return;
			}
			musicPlayer.stop();
			musicPlayer.deallocate();
			musicPlayer.close();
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
		optionCursor = 0;
		// initSettings also sets viewHeight, which loadSettings never touches. Calling it here
		// guarantees that value even when stored settings load successfully.
		initSettings();
		loadSettings();
		try {
			iconLife    = Image.createImage("/h.png");
			iconGem     = Image.createImage("/f.png");
			iconCoin    = Image.createImage("/d.png");
			portraitImage  = Image.createImage("/slHp.png");
			scrollImage  = Image.createImage("/gyHp.png");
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
		sortScores(scoreValues, scoreNames);
		loadScores();
		for (int i = 0; i < 6; i++) {
			cells[i] = 'a';
		}
		initAnimationTables();
		TextView.init();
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
	 * Settings are written every time the canvas is hidden. In state 5, pauseGame runs before the
	 * music stops.
	 */
	protected final void hideNotify() {
		if (screenState == 5) {
			pauseGame();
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
		clearArray(decorSprites);
		decorSprites  = null;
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
		gameFrozen  = false;
		score = 0;
		levelScore  = 0;
		lives      = 3;
		level      = 1;
		extraLifeIndex       = 0;
		loadLevel(false);
	}

	private static final int STATE_TITLE = 3;

	private static final int STATE_INFO = 12;

	private static final int STATE_LEVEL = 13;

	private int[] objectValues;

	private byte[] unitAction;

	private byte[] unitDirection;

	private byte[] unitFrame;

	private byte[] unitTimer;

	private byte[] unitTarget;

	private int textMargin = 0;

	private static boolean levelDone;

	private static boolean carrying;

	private static boolean firing;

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

		foeSprite = createSprite(frameImages[57], 1, 1);
		createSprite(frameImages[53], 3, 1);
		foeShadow = createSprite(frameImages[54], 1, 1);
		textLines = null;
		System.gc();
		readResource("/" + stage + ".d");
		// With lineHeight 12 this gives (158 - 15) / 13 = 11 lines per page.
		linesPerPage = (158 - (lineHeight + 3)) / (lineHeight + 1);
		textLines = wrapText(textBuffer.toString(), 176 - textMargin);
		// Rounds up, so 25 lines at 11 per page make 3 pages.
		pageCount = textLines.size() / linesPerPage + (textLines.size() % linesPerPage > 0 ? 1 : 0);
		pageIndex = 0;
		// The info page is painted right away through serviceRepaints, so it stays on screen while
		// the stage loads below.
		screenState = STATE_INFO;
		repaint();
		serviceRepaints();
		System.gc();
		loadLevel(stage);
		initLevelObjects();
		// resetProgress runs after initLevelObjects, which already resets the per-level counters.
		if (!keepProgress) {
			resetProgress();
		}
		screenState = STATE_LEVEL;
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

	private static Sprite createSprite(Image img, int columns, int rows) {
		// The row count is ignored; each frame is the full image height and 1/columns of its
		// width. A 90 px wide image with 3 columns gives 30 px frames.
		return new Sprite(img, img.getWidth() / columns, img.getHeight());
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
		int t = actorSlot[n];
		if (t == 29) {
			box.set(posX[n] + 2, posY[n] + 9, 6, 4);
		}
		if (t == 26) {
			box.set(posX[n] + 2, posY[n] + 14, 9, 4);
		}
		if (t == 27) {
			box.set(posX[n] + 2, posY[n] + 4, 9, 14);
		}
		if (t == 22 || t == 23) {
			box.set(posX[n], posY[n] + 20, 15, 6);
		}
		if (t == 24) {
			box.set(posX[n] + 3, posY[n] + 15, 20, 8);
		}
		if (t == 25) {
			box.set(posX[n] + 2, posY[n] + 13, 18, 6);
		}
	}

	private boolean checkCollision(final Rect area, final boolean remember) {
		grabCandidate = -1;
		Rect box = new Rect();
		// Objects are scanned from last to first, and the first overlap found decides the result.
		for (int i = actorSlot.length - 1; i >= 0; i--) {
			int t = actorSlot[i];
			if (t == 4) {
				if (actorFlagA[i] == 0) {
					box.set(posX[i], posY[i], actorFlagC[i] == 0 ? 16 : actorFlagA[i],
							actorFlagC[i] == 0 ? 16 : actorFlagA[i]);
					if (area.intersects(box)) {
						return true;
					}
				}
			}
			// States 5 and 6 are skipped; a picked-up object is set to 6.
			if (actorSound[i] == 5 || actorSound[i] == 6)
				continue;
			if (t == 29 || t == 26 || t == 27 || t == 22 || t == 23 || t == 24
					|| t == 25) {
				setItemBox(box, i);
				if (area.intersects(box)) {
					// The carried and grabbed objects never block. grabCandidate is set only for these
					// item types and only when remember is true; otherwise it stays -1.
					if (i != heldActor && i != thrownActor) {
						if (remember)
							grabCandidate = i;
						return true;
					}
				}
			}
			if (t == 19 || t == 30 || t == 20 || t == 28 || t == 21) {
				if (t == 19)
					box.set(posX[i] + 5, posY[i] + 34, 67, 12);
				if (t == 20)
					box.set(posX[i] + 4, posY[i] + 13, 34, 9);
				if (t == 30)
					box.set(posX[i] + 4, posY[i] + 8, 25, 7);
				if (t == 28)
					box.set(posX[i] + 2, posY[i] + 5, 15, 4);
				if (t == 21)
					box.set(posX[i], posY[i] + 48, 6, 3);
				if (area.intersects(box)) {
					return true;
				}
			}
		}
		// An area that leaves the playable bounds counts as a collision.
		if (!area.intersects(boardBounds)) {
			return true;
		}
		return false;
	}

	/**
	 * At most one object is picked up per call.
	 */
	private boolean checkPickup(final Rect area, final boolean canPickWeapon) {
		Rect box = new Rect();
		for (int i = actorSlot.length - 1; i >= 0; i--) {
			int t = actorSlot[i];
			if (actorSound[i] == 5 || actorSound[i] == 6)
				continue;
			if (layerSprites[t] != null)
				box.set(posX[i], posY[i], layerSprites[t].getWidth(), layerSprites[t].getHeight());
			if (t == 9 && area.intersects(box)) {
				// Adds 25 health, capped at 100; 90 becomes 100.
				actorTimer[playerIndex] += 25;
				if (actorTimer[playerIndex] > 100)
					actorTimer[playerIndex] = 100;
				actorSound[i] = 6;
				return true;
			}
			if (t == 11 && area.intersects(box)) {
				actorTimer[playerIndex] = 100;
				actorSound[i] = 6;
				return true;
			}
			if (t == 12 && area.intersects(box)) {
				lives += 1;
				invulnTime = 2000;
				actorSound[i] = 6;
				return true;
			}
			if (t == 10 && area.intersects(box)) {
				// Param 0 gives a speed boost; any other value gives a shield.
				if (frameIndices[i] == 0) {
					boostTimer = 10000;
					boostLevel = 200;
				} else {
					unlimitedEnergyTimer = 15000;
				}
				actorSound[i] = 6;
				return true;
			}
			// Weapons are taken only with empty hands and no grenades, mines or ammo left. Health
			// and power-up items above are taken regardless.
			if (carrying || heldActor != -1 || grenades > 0 || mines > 0 || weaponAmmo > 0)
				continue;
			if (t == 8 && canPickWeapon) {
				if (area.intersects(box)) {
					grenades += 5;
					actorSound[i] = 6;
					firing = false;
					advanceFrame(playerIndex, (byte) 0, (byte) 1);
					return true;
				}
			}
			if (t == 7 && canPickWeapon) {
				if (area.intersects(box)) {
					mines += 5;
					actorSound[i] = 6;
					firing = false;
					advanceFrame(playerIndex, (byte) 0, (byte) 2);
					return true;
				}
			}
			if ((t == 5 || t == 6) && canPickWeapon) {
				if (area.intersects(box)) {
					weaponAmmo += 5;
					actorSound[i] = 6;
					firing = false;
					advanceFrame(playerIndex, (byte) 0, (byte) 1);
					weaponKind = frameIndices[i];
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
		layerSprites = new Sprite[101];
		decorSprites = new Sprite[decorX.length];
		// Room for four ids per object, on top of the fixed ids added below.
		objsNums = new int[posX.length << 2];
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
		for (int t = 0; t < decorTypes.length; t++) {
			if (decorTypes[t] != -1)
				gameObjectsCount++;
		}
		for (int i = 0; i < posX.length; i++) {
			int t = actorSlot[i];
			if (t == 4) {

				// Subtype 1 sets the top of the playable area and resets it to the full level
				// width. Subtype 4 measures the bottom from bounds.y, so a subtype-1 marker must
				// come earlier in the object arrays.
				if (actorFlagA[i] == 1) {
					boardBounds.y = posY[i];
					boardBounds.height = mapHeight - posY[i];
					boardBounds.x = 0;
					boardBounds.width = mapWidth;
				}
				else if (actorFlagA[i] == 2) {

					// A subtype-2 marker only ever narrows the right edge. The one that ends up
					// closest is remembered and flagged in actorFlagB.
					if (posX[i] < boardBounds.right()) {
						boardBounds.width = posX[i] - boardBounds.x;
						boundaryIndex = i;
					}
				}
				else if (actorFlagA[i] == 4) {

					boardBounds.height = posY[i] - boardBounds.y;
				}
				else if (actorFlagA[i] == 100) {

					actorSpeed[i] = getSpeedByType(actorFlagC[i]);
					// Kinds not listed below keep a cooldown of 5.
					int cooldown = 5;
					switch (actorFlagC[i]) {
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
					actorMode[i] = (byte) cooldown;
					actorTimer[i] = getCooldownByType(actorFlagC[i]);

					// Kind 0 is the player. If several objects have kind 0, the last one wins.
					if (actorFlagC[i] == 0) {
						playerIndex = i;
						// Each unit kind reserves two extra draw slots and adds its sprite ids
						// once, even when several units share a kind.
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 62, 63, 64 });
					}

					if (actorFlagC[i] == 1) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 65, 66, 67, 68 });
					}

					if (actorFlagC[i] == 2) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 69, 70, 71 });
					}

					if (actorFlagC[i] == 3) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 72, 73, 74 });
					}

					if (actorFlagC[i] == 4) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 75, 76, 77, 78 });
					}

					if (actorFlagC[i] == 5) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 79, 80, 81 });
					}

					if (actorFlagC[i] == 6) {
						gameObjectsCount += 2;
						// Ids 80 and 81 are shared with kind 5; the unique add keeps them from
						// being loaded twice.
						addIdsUnique(objsNums, new int[] { 80, 81, 82, 83 });
					}

					if (actorFlagC[i] == 7) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 84, 85, 86 });
					}

					if (actorFlagC[i] == 8) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 87, 88 });
					}

					if (actorFlagC[i] == 9) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 89, 90 });
					}

					if (actorFlagC[i] == 10) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 91, 92, 93, 94 });
					}

					if (actorFlagC[i] == 11) {
						gameObjectsCount += 2;
						// Kind 11 reserves four extra draw slots instead of two.
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 95, 96, 97, 18 });
					}

					if (actorFlagC[i] == 12) {
						gameObjectsCount += 2;
						addIdsUnique(objsNums, new int[] { 98, 99 });
					}
				}
			}
		}
		if (boundaryIndex != -1) {
			actorFlagB[boundaryIndex] = 1;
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
					layerSprites[id] = new Sprite(frameImages[id], frameImages[id]
							.getWidth()
							/ columns, frameImages[id].getHeight() / rows);
				}
			}
		}
		for (int i = 0; i < posX.length; i++) {
			int t = actorSlot[i];
			if (t != -1) {
				columns = frameColumns(t);
				rows = frameRows(t);
				// Type 4 objects are area markers and get no sprite.
				if (t == 4)
					columns = 0;
				if (columns > 0 && layerSprites[t] == null)
					layerSprites[t] = new Sprite(frameImages[t], frameImages[t]
							.getWidth()
							/ columns, frameImages[t].getHeight() / rows);
			}
		}
		effectSprites = new Sprite[posX.length + gameObjectsCount];
		activeTypes = new int[posX.length + gameObjectsCount];
		activeStates = new int[posX.length + gameObjectsCount];
		this.activeTimers = new int[posX.length + gameObjectsCount];
		activeSpeeds = new int[posX.length + gameObjectsCount];
		activeX = new int[posX.length + gameObjectsCount];
		activeY = new int[posX.length + gameObjectsCount];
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
		Image tiles = frameImages[tileSet];
		columns = frameColumns(tileSet);
		rows = frameRows(tileSet);
		int gameTilesLayerCellX = tiles.getWidth() / columns;
		int gameTilesLayerCellY = tiles.getHeight() / rows;
		int gameTilesLayerColumns = mapWidth / gameTilesLayerCellX;
		// Rounds the view height to the nearest whole cell: viewHeight 160 with 16 px cells gives
		// (160 + 8) / 16 = 10 rows.
		int gameTilesLayerRows = (viewHeight + gameTilesLayerCellY / 2)
				/ gameTilesLayerCellY;
		if (stage == 8)
			gameTilesLayerRows = mapHeight / gameTilesLayerCellY;
		backgroundLayer = new TiledLayer(gameTilesLayerColumns, gameTilesLayerRows,
				tiles, gameTilesLayerCellX, gameTilesLayerCellY);
		for (int i = 0; i < mapCells.length; i++) {
			for (int j = 0; j < mapCells[i].length; j++) {
				// Map rows above the lowest viewHeight of the level are shifted off the layer.
				// With mapHeight 320, viewHeight 160 and 16 px cells, map row 10 becomes layer
				// row 0. Stage 8 keeps the map rows unshifted because its layer covers the whole
				// level.
				int row = j - (mapHeight - viewHeight) / gameTilesLayerCellY;
				if (stage == 8)
					row = j;
				int tile;
				if (i < gameTilesLayerColumns && row >= 0
						&& row <= gameTilesLayerRows
						&& (tile = mapCells[i][j]) > -1) {
					// TiledLayer treats cell 0 as empty, so the tile index is row * columns +
					// column + 1.
					backgroundLayer.setCell(i, row, tileRow[tile] * columns
							+ tileColumn[tile] + 1);
				}
			}
		}

		if (stage == 3) {
			Image backTile = frameImages[3];
			// One column more than fits in 176 px, so the strip still covers that width when
			// scrolled part of a tile. A 32 px tile gives 176 / 32 + 1 = 6 columns.
			int backColumns = 176 / backTile.getWidth() + 1;
			floorLayer = new TiledLayer(backColumns, 1, backTile,
					backTile.getWidth(), backTile.getHeight());
			floorLayer.fillCells(0, 0, backColumns, 1, 1);
		}
		for (int i = 0; i < decorTypes.length; i++) {
			int t = decorTypes[i];
			if (t != -1 && layerSprites[t] == null) {
				columns = frameColumns(t);
				rows = frameRows(t);
				layerSprites[t] = new Sprite(frameImages[t], frameImages[t]
						.getWidth()
						/ columns, frameImages[t].getHeight() / rows);
			}
		}
		for (int i = 0; i < decorTypes.length; i++) {
			int t = decorTypes[i];
			if (t != -1 && layerSprites[t] == null) {
				columns = frameColumns(t);
				rows = frameRows(t);
				layerSprites[t] = new Sprite(frameImages[t], frameImages[t]
						.getWidth()
						/ columns, frameImages[t].getHeight() / rows);
			}
		}
		cursorSprite = createSprite(frameImages[31], 1, 1);
		itemSprite = createSprite(frameImages[13], 1, 1);
		cursorSprite2 = createSprite(frameImages[59], 3, 1);
		bossSprite = createSprite(frameImages[58], 3, 1);

		cameraX = 0;
		// The view starts at the bottom of the level and is moved up by viewOffset. With
		// viewHeight 160, viewOffset is (208 - 160) / 2 = 24 and hudY is 14.
		cameraY = mapHeight - viewHeight;
		viewOffset = (208 - viewHeight) / 2;
		hudY = (208 - viewHeight) / 2 - 10;
		cameraY -= viewOffset;
		stageAnimCounter = 0;
		stageAnimDelay = 0;
		lastItemIndex = -1;
		levelDone = false;
		shakeCount = 0;
		shakeTimer = 4000;
		shakeOffset = 0;
		grabCandidate = -1;
		heldActor = -1;
		thrownActor = -1;
		grenades = 0;
		mines = 0;
		weaponKind = -1;
		weaponType = -1;
		weaponAmmo = 0;
		boostLevel = 100;
		boostTimer = 0;
		energy = 100;
		moveOnHint = false;
		moveOnHintTimer = 6000;
		hintBlink = 3;
		levelEnding = false;
		levelEndTimer = 6000;
		levelScore = 0;
		attackCount = 0;
		hitsLanded = 0;
		timesHit = 0;
		kills = 0;
		backBuffer = null;
		backBufferX = 0;
		layerManager = null;
		backgroundLayers = null;
	}

	private void showTitle() {
		// The saved-game flag is read before the title screen is painted, so the title can reflect
		// it.
		hasSave = hasSavedGame();
		playMenuMusic();
		screenState = STATE_TITLE;
		repaint();
		serviceRepaints();
		Display.getDisplay(MainMidlet.instance).callSerially(this);
	}

	private void showMenu() {
		resetInput();
		menuCursor = 0;
		screenState = 17;
		repaint();
		Display.getDisplay(MainMidlet.instance).callSerially(this);
	}

	/**
	 * The canvas is hidden during the fight: run() stops while another screen is current, so the
	 * fight waits on the pause screen, where the right soft key resumes it.
	 */
	private void pauseGame() {
		screenState = 300;
	}

	/**
	 * The per-level figures of the stats screen (attackCount, hitsLanded, kills,
	 * timesHit, levelScore) are already zeroed by initLevelObjects; lives and score carry over.
	 */
	private void resetProgress() {
	}

	/**
	 * Frees memory before the shared images are decoded.
	 */
	private void prepareLevel() {
		System.gc();
	}

	/**
	 * The game is over: its saved game can no longer be continued.
	 */
	private void endGame() {
		deleteSavedGame();
	}

  /**
   * Steps one actor's animation and returns true only on the tick the last frame wraps back to
   * frame 0. actorHp is the countdown for the current frame and drops by 240 per call. A duration
   * of 480 holds a frame for two calls, and it advances on the third. Switching to a new action
   * restarts at frame 0 and never reports completion.
   */
  private boolean advanceFrame(int actorIndex, byte animGroup, byte targetAction) {
    boolean loopComplete = false;
    if (actionStates[actorIndex] != targetAction) {
      actionStates[actorIndex] = targetAction;
      frameIndices[actorIndex] = 0;
    } else {
      // While the countdown runs, the frame index is left alone. Checks elsewhere such as "on the
      // last frame" therefore stay true for several ticks in a row.
      if (actorHp[actorIndex] > 0) {
        actorHp[actorIndex] -= 240;
        return loopComplete;
      }
      int maxFrameIdx = animSets[animGroup][actionStates[actorIndex]].length - 1;
      // For the player's action 7, attackVariant cuts the loop short at frame 1, 3, 5 or 8. These
      // are exactly the frames the hit test in updateCombat accepts for action 7, so the two lists
      // must change together.
      if (animGroup == 0 && targetAction == 7) {
        if (attackVariant == 0)
          maxFrameIdx = 1;
        if (attackVariant == 1)
          maxFrameIdx = 3;
        if (attackVariant == 2)
          maxFrameIdx = 5;
        if (attackVariant == 3)
          maxFrameIdx = 8;
      }
      if (frameIndices[actorIndex] < maxFrameIdx) {
        frameIndices[actorIndex]++;
      } else {
        frameIndices[actorIndex] = 0;
        loopComplete = true;
      }
    }
    // Reloads the countdown for whatever frame is now current, including frame 0 after a switch or
    // a wrap.
    actorHp[actorIndex] = frameDurations[animGroup][targetAction][frameIndices[actorIndex]];
    return loopComplete;
  }

  /**
   * Uses only horizontal position. An actor level with the player faces right (1).
   */
  private void faceTarget(int actorIndex) {
    if (posX[playerIndex] < posX[actorIndex])
      facing[actorIndex] = -1;
    else
      facing[actorIndex] = 1;
  }

  /**
   * Both totals grow together, and levelScore is never reduced here.
   */
  private static void addBonus(int pts) {
    score += pts;
    levelScore += pts;
  }

  /**
   * One combat tick. The player's attack box is built once before the loop. attackTelegraphCount
   * and stealthCount grow as the loop runs, so actors with lower indices get first claim on
   * attacking and approaching.
   */
  private void updateCombat() {
    int attackTelegraphCount = 0;
    int stealthCount = 0;

    // Player's attack hitbox for the current action and facing
    if (facing[playerIndex] < 0) {
      int cx = posX[playerIndex];
      int cy = posY[playerIndex];
      // Boxes are x, y, width, height. Facing left, each box ends a few pixels left of the player.
      // The default box is the same 20 by 6 either way.
      switch (actionStates[playerIndex]) {
        case 7:
          bufferA.set(cx - 10, cy - 5, 5, 10);
          break;
        case 8:
          bufferA.set(cx - 18, cy - 5, 13, 10);
          break;
        case 9:
        case 11:
          bufferA.set(cx - 20, cy - 5, 15, 10);
          break;
        case 10:
          bufferA.set(cx - 15, cy - 5, 10, 10);
          break;
        case 12:
          bufferA.set(cx - 30, cy - 8, 25, 13);
          break;
        case 16:
          bufferA.set(cx - 140, cy - 5, 120, 10);
          break;
        case 17:
          bufferA.set(cx - 100, cy - 5, 100, 10);
          break;
        default:
          bufferA.set(cx - 10, cy - 4, 20, 6);
          break;
      }
    } else {
      int cx = posX[playerIndex];
      int cy = posY[playerIndex];
      switch (actionStates[playerIndex]) {
        case 7:
          bufferA.set(cx + 5, cy - 5, 5, 10);
          break;
        case 8:
          bufferA.set(cx + 5, cy - 5, 13, 10);
          break;
        case 9:
        case 11:
          bufferA.set(cx + 5, cy - 5, 15, 10);
          break;
        case 10:
          bufferA.set(cx + 5, cy - 5, 10, 10);
          break;
        case 12:
          bufferA.set(cx + 5, cy - 8, 25, 13);
          break;
        case 16:
          bufferA.set(cx, cy - 5, 120, 10);
          break;
        case 17:
          bufferA.set(cx, cy - 5, 100, 10);
          break;
        default:
          bufferA.set(cx - 10, cy - 4, 20, 6);
          break;
      }
    }

    // attackBox is scratch space reused by every actor. After a blocked move it is rebuilt from
    // the position, because translate has already shifted it.
    for (int actorIndex = 0; actorIndex < posX.length; actorIndex++) {
      int enemyKind = actorSlot[actorIndex];
      int aiSpeed = 0;
      int velocity = 1;

      // Only actors with slot 4 and actorFlagA 100 take part, and the player is skipped.
      if (enemyKind != 4 || actorFlagA[actorIndex] != 100 || actorIndex == playerIndex)
        continue;
      if (actorFlagC[actorIndex] == 2)
        velocity = 2;
      if (actorFlagC[actorIndex] == 12)
        velocity = 3;
      if (actorFlagC[actorIndex] == 8)
        velocity = 6;

      // Type 11 in sound state 11 patrols on its own at 6 px per tick, turning 80 px past either
      // board edge. On the tick it turns, it skips the hit check.
      if (actorFlagC[actorIndex] == 11 && actorSound[actorIndex] == 11) {
        int phantomIdx = actorIndex;
        advanceFrame(phantomIdx, actorFlagC[phantomIdx], (byte) 6);
        if (facing[phantomIdx] < 0) {
          if (posX[phantomIdx] > boardBounds.x - 80)
            posX[phantomIdx] -= 6;
          else {
            facing[phantomIdx] = 1;
            continue;
          }
        } else {
          if (posX[phantomIdx] < boardBounds.right() + 80)
            posX[phantomIdx] += 6;
          else {
            facing[phantomIdx] = -1;
            continue;
          }
        }
        attackBox.set(posX[phantomIdx] - 12, posY[phantomIdx] - 3, 24, 6);
        if (attackBox.intersects(bufferA)) {
          if (actionStates[playerIndex] == 9 || actionStates[playerIndex] == 16
              || actionStates[playerIndex] == 17) {
            // Damage is (51 * boostLevel) >> 8, so boostLevel 100 gives 19. The same form below uses 128, 64,
            // 102 and 38, giving 50, 25, 39 and 14 for boostLevel 100. The intermediate << 8 needs the
            // product to stay below 2^23 to avoid int overflow.
            actorTimer[phantomIdx] -= (51 * boostLevel << 8) >> 8 >> 8;
            advanceFrame(phantomIdx, actorFlagC[phantomIdx], (byte) 7);
            actorSound[phantomIdx] = 3;
            actorScore[phantomIdx] = 1000;
            // If it is outside the board when hit, it is reset and placed 25 px beyond whichever
            // edge of the 176 px view has more board beyond it.
            if (posX[phantomIdx] < boardBounds.x || posX[phantomIdx] > boardBounds.right()) {
              advanceFrame(phantomIdx, actorFlagC[phantomIdx], (byte) 0);
              if (cameraX - boardBounds.x > boardBounds.right() - (cameraX + 176))
                posX[phantomIdx] = cameraX - 25;
              else
                posX[phantomIdx] = cameraX + 176 + 25;
            }
          } else if (actionStates[playerIndex] == 4 || actionStates[playerIndex] == 5
              || actionStates[playerIndex] == 6) {
          } else {
            // Any other player action is hit: 10 comes off actorTimer, and the player is put into
            // action 5 with speed refilled.
            timesHit++;
            actorTimer[playerIndex] -= 10;
            advanceFrame(playerIndex, (byte) 0, (byte) 5);
            actorSpeed[playerIndex] = getSpeedByType(0);
          }
        }
        continue;
      }

      // Type 13 and actors in sound state 6 are skipped. State 6 also marks the pooled items that
      // can be dropped.
      if (actorFlagC[actorIndex] == 13 || actorSound[actorIndex] == 6)
        continue;
      // actorRange is a delay that holds the actor idle, reduced by 4 per tick.
      if (actorRange[actorIndex] > 0) {
        actorRange[actorIndex] -= 4;
        continue;
      }

      attackBox.set(posX[actorIndex] - 8, posY[actorIndex] - 4, 16, 6);

      // stealthCount counts actors already approaching earlier in this tick, and it caps how many
      // new ones start approaching below.
      if (actorSound[actorIndex] == 2) {
        faceTarget(actorIndex);
        stealthCount++;
      }

      if (actionStates[actorIndex] == 1) {
        if (advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 1))
          advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
      }
      // Actions 2 and 7 are the knocked-down states. This block always ends with continue, so a
      // downed actor never thinks or attacks.
      if (actionStates[actorIndex] == 2 || actionStates[actorIndex] == 7) {
        int lastFrame = animSets[actorFlagC[actorIndex]][actionStates[actorIndex]].length - 1;
        if (frameIndices[actorIndex] == lastFrame && actorSound[actorIndex] == 1) {
          // On stage 10 the timer is refilled at the last frame, so the defeat path below is never
          // taken there.
          if (stage == 10)
            actorTimer[actorIndex] = 100;
          // Defeat runs in steps of 120 per tick. First the remaining actorScore runs out, then
          // sound 5 gives 1000 more, and then the actor is retired in sound state 6.
          if (actorTimer[actorIndex] <= 0) {
            if (actorScore[actorIndex] > 0) {
              actorScore[actorIndex] -= 120;
              continue;
            }
            actorScore[actorIndex] = 1000;
            actorSound[actorIndex] = 5;
            continue;
          }
        }
        if (frameIndices[actorIndex] == lastFrame && actorSound[actorIndex] == 5) {
          if (actorScore[actorIndex] > 0) {
            actorScore[actorIndex] -= 120;
          } else {
            actorSound[actorIndex] = 6;
            actorAnim[actorIndex] = 0;
            // Drop the carried item centred on the defeated actor
            if (actorGroup[actorIndex] > 0) {
              actorGroup[actorIndex]--;
              // Takes the first actor in sound state 6 whose slot matches the kind for actorLayer.
              // The defeated actor itself is in state 6 too, but its slot is 4, which matches no
              // case. For kinds 10 and 6, frameIndices picks which variant is shown.
              dropSearch:
              for (int itemIndex = 0; itemIndex < posX.length; itemIndex++) {
                if (actorSound[itemIndex] == 6) {
                  int itemKind = actorSlot[itemIndex];
                  switch (actorLayer[actorIndex]) {
                    case 1:
                      if (itemKind == 9) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[9].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[9].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 2:
                      if (itemKind == 11) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[11].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[11].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 3:
                      if (itemKind == 12) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[12].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[12].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 4:
                      if (itemKind == 10) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[10].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[10].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 5:
                      if (itemKind == 10) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[10].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[10].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 1;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 6:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 7:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 1;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 8:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 2;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 9:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 3;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 10:
                      if (itemKind == 8) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[8].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[8].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    case 11:
                      if (itemKind == 7) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[7].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[7].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomPositive(5);
                        break dropSearch;
                      }
                      break;
                    default:
                      break;
                  }
                }
              }
            }
            // kills counts defeats, and spawnEnemies runs once per defeated actor.
            kills++;
            spawnEnemies();
          }
        } else if (advanceFrame(actorIndex, actorFlagC[actorIndex], actionStates[actorIndex])) {
          advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 3);
          actorTeam[actorIndex] = 0;
        } else if (actionStates[actorIndex] == 2
            && frameIndices[actorIndex] < frameDurations[actorFlagC[actorIndex]][2].length - 1
            || actionStates[actorIndex] == 7
            && frameIndices[actorIndex] < frameDurations[actorFlagC[actorIndex]][7].length - 1) {
          // Knockback away from the facing direction
          int knockback = 2;
          // Action 7 pushes twice as far as action 2, 4 px against 2 px per tick. This happens
          // only before the last frame and only if the moved box hits nothing.
          if (actionStates[actorIndex] == 7)
            knockback = 4;
          attackBox.translate(-facing[actorIndex] * knockback, 0);
          if (!checkCollision(attackBox, false))
            posX[actorIndex] -= facing[actorIndex] * knockback;
          else
            attackBox.set(posX[actorIndex] - 8, posY[actorIndex] - 4, 16, 6);
        }
        continue;
      }
      if (actionStates[actorIndex] == 3) {
        if (advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 3))
          advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
      }

      // Kinds 22 to 27 and 29 hurt the enemies they touch. Kind 28 is not in the list.
      if (thrownActor != -1) {
        int targetKind = actorSlot[thrownActor];
        if (targetKind == 29 || targetKind == 26 || targetKind == 27
            || targetKind == 22 || targetKind == 23 || targetKind == 24 || targetKind == 25) {
          setItemBox(bufferC, thrownActor);
          if (attackBox.intersects(bufferC)) {
            actorAnim[actorIndex] = 3;
            actorFrame[actorIndex] = 1;
            actorSide[actorIndex] = (byte) randomInt(5);
            actorAlpha[actorIndex] = (byte) randomPositive(10);
            switch (targetKind) {
              case 22:
              case 23:
                actorTimer[actorIndex] -= 80;
                break;
              case 24:
                actorTimer[actorIndex] -= 70;
                break;
              case 25:
              case 29:
                actorTimer[actorIndex] -= 30;
                break;
              case 26:
              case 27:
                actorTimer[actorIndex] -= 50;
                break;
            }
            // The hit actor turns to face where the object came from, and the object reverses
            // direction. The object's actorStun drops by 10 per hit and stops at 0.
            facing[actorIndex] = (byte) -facing[thrownActor];
            facing[thrownActor] = (byte) -facing[thrownActor];
            actorStun[thrownActor] -= 10;
            if (actorStun[thrownActor] < 0)
              actorStun[thrownActor] = 0;
            advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
            actorSound[actorIndex] = 1;
            actorScore[actorIndex] = 500;
            hitsLanded++;
            continue;
          }
        }
      }

      // Actors that are flinching, downed, getting up or in sound state 5 cannot be hit by the
      // player.
      if (actionStates[actorIndex] != 1 && actionStates[actorIndex] != 2
          && actionStates[actorIndex] != 7 && actionStates[actorIndex] != 3
          && actorSound[actorIndex] != 5) {
        if (attackBox.intersects(bufferA)) {
          boolean isHit = false;
          switch (actionStates[playerIndex]) {
            case 7:
              boolean isFrame0 = frameIndices[playerIndex] == 1;
              boolean isFrame1 = isFrame0 || frameIndices[playerIndex] == 3;
              boolean isFrame2 = isFrame1 || frameIndices[playerIndex] == 5;
              isHit = isFrame2 || frameIndices[playerIndex] == 8;
              break;
            case 8:
              isHit = frameIndices[playerIndex] == 1;
              break;
            case 9:
              isHit = frameIndices[playerIndex] > 0;
              break;
            case 10:
              isHit = frameIndices[playerIndex] == 3;
              break;
            case 11:
              isHit = frameIndices[playerIndex] == 1;
              break;
            case 12:
              isHit = frameIndices[playerIndex] >= 2;
              break;
            case 16:
              isHit = frameIndices[playerIndex] == 1;
              break;
            case 17:
              isHit = frameIndices[playerIndex] == 1;
              break;
          }

          // Each landed hit uses one unit of the player's actorFlagB. At 0, any further actors
          // overlapping this swing are not hit.
          boolean hasHitPoint = isHit && actorFlagB[playerIndex] > 0;
          if (hasHitPoint) {
            hitsLanded++;
            if (actorFlagB[playerIndex] > 0)
              actorFlagB[playerIndex]--;

            actorAnim[actorIndex] = 3;
            actorFrame[actorIndex] = 1;
            actorSide[actorIndex] = (byte) randomInt(5);
            actorAlpha[actorIndex] = (byte) randomPositive(10);

            // Actions 9, 16 and 17 always knock down. The others wear down actorTimer and
            // actorSpeed first.
            if (actionStates[playerIndex] == 9) {
              actorTimer[actorIndex] -= (128 * boostLevel << 8) >> 8 >> 8;
              facing[actorIndex] = (byte) -facing[playerIndex];
              advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
              addBonus(6);
            } else if (actionStates[playerIndex] == 16) {
              actorTimer[actorIndex] -= 60;
              facing[actorIndex] = (byte) -facing[playerIndex];
              advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
              addBonus(2);
            } else if (actionStates[playerIndex] == 17) {
              actorTimer[actorIndex] -= 120;
              facing[actorIndex] = (byte) -facing[playerIndex];
              advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
              addBonus(2);
            } else {
              if (actionStates[playerIndex] == 8) {
                actorTimer[actorIndex] -= (64 * boostLevel << 8) >> 8 >> 8;
                actorSpeed[actorIndex] -= 2;
                addBonus(8);
              } else if (actionStates[playerIndex] == 10) {
                actorTimer[actorIndex] -= (102 * boostLevel << 8) >> 8 >> 8;
                actorSpeed[actorIndex] -= 3;
                addBonus(10);
              } else if (actionStates[playerIndex] == 11) {
                actorTimer[actorIndex] -= (102 * boostLevel << 8) >> 8 >> 8;
                actorSpeed[actorIndex] -= 2;
                addBonus(15);
              } else if (actionStates[playerIndex] == 12) {
                switch (weaponKind) {
                  case 0:
                    actorTimer[actorIndex] -= 40;
                    actorSpeed[actorIndex] -= 4;
                    addBonus(7);
                    break;
                  case 1:
                    actorTimer[actorIndex] -= 30;
                    actorSpeed[actorIndex] -= 3;
                    addBonus(8);
                    break;
                  case 2:
                    actorTimer[actorIndex] -= 60;
                    actorSpeed[actorIndex] -= 6;
                    addBonus(6);
                    break;
                  case 3:
                    actorTimer[actorIndex] -= 70;
                    actorSpeed[actorIndex] -= 7;
                    addBonus(5);
                    break;
                }
              } else {
                actorTimer[actorIndex] -= (38 * boostLevel << 8) >> 8 >> 8;
                actorSpeed[actorIndex]--;
                addBonus(5);
              }
              // Outcomes in order: a timer at 0 knocks down, type 8 never flinches, and a speed at
              // 0 knocks down and refills speed. Otherwise the actor flinches unless it is past
              // the first half of an attack. A 6-frame attack can be interrupted on frames 0 and 1
              // only.
              if (actorTimer[actorIndex] <= 0) {
                advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
              } else if (actorFlagC[actorIndex] == 8) {
              } else if (actorSpeed[actorIndex] <= 0) {
                advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
                actorSpeed[actorIndex] = getSpeedByType(actorFlagC[actorIndex]);
              } else if (actionStates[actorIndex] < 4 || (actionStates[actorIndex] >= 4
                      && frameIndices[actorIndex] + 1 < animSets[actorFlagC[actorIndex]][actionStates[actorIndex]].length / 2)) {
                advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 1);
              } else {
                // Late in an attack, the hit lands but sound state and score are left as they
                // were.
                continue;
              }
            }
            // Any hit leaves the actor waiting in sound state 1 for 500.
            actorSound[actorIndex] = 1;
            actorScore[actorIndex] = 500;
            continue;
          }
        }
      }

      // Thinking happens only in actions below 4. Type 8 also skips action 3, which it uses as an
      // attack.
      if (actionStates[actorIndex] < 4
          && (actorFlagC[actorIndex] != 8 || actionStates[actorIndex] < 3)) {
        // Sound states used below: 1 waits on actorScore, 3 wanders, 2 approaches the player and 4
        // starts an attack.
        if (actionStates[actorIndex] == 0) {
          if (actorSound[actorIndex] == 1) {
            if (actorFlagC[actorIndex] == 8)
              advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 1);
            if (actorScore[actorIndex] > 0) {
              actorScore[actorIndex] -= 120;
            } else {
              // When the wait ends, types other than 12 wander on an even roll and type 12 on a
              // multiple of 5.
              if ((actorFlagC[actorIndex] != 12 && randomInt(100) % 2 == 0)
                  || (actorFlagC[actorIndex] == 12 && randomInt(100) % 5 == 0)) {
                actorSound[actorIndex] = 3;
                actorTeam[actorIndex] = randomInt(100) % 2 == 0 ? (byte) 1 : (byte) -1;
                if (actorFlagC[actorIndex] == 8)
                  facing[actorIndex] = actorTeam[actorIndex];
              } else {
                if (stealthCount < 2) {
                  actorSound[actorIndex] = 2;
                  actorStun[actorIndex] = (byte) (randomPositive(100) % 2);
                } else {
                  actorSound[actorIndex] = 1;
                  actorScore[actorIndex] = 500 * randomPositive(4);
                }
                faceTarget(actorIndex);
              }

              // The next wait is set here for every outcome, and rolls under 2000 are raised to
              // 2000.
              int thinkTime = randomInt(5000);
              if (thinkTime < 2000)
                thinkTime = 2000;
              actorScore[actorIndex] = thinkTime;
            }
          } else {
            if (actorSound[actorIndex] == 3) {
              if (actorScore[actorIndex] <= 0) {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = randomInt(500);
              } else {
                actorScore[actorIndex] -= 120;
                // Wandering continues only within 88 px of the player horizontally. Farther away,
                // the actor goes back to waiting.
                if (Math.abs(posX[actorIndex] - posX[playerIndex]) < 88) {
                  attackBox.translate(actorTeam[actorIndex] * velocity, 0);
                  if (!checkCollision(attackBox, false)) {
                    advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
                    posX[actorIndex] += actorTeam[actorIndex] * velocity;
                  } else {
                    attackBox.set(posX[actorIndex] - 8, posY[actorIndex] - 4, 16, 6);
                  }
                } else {
                  actorSound[actorIndex] = 1;
                  actorScore[actorIndex] = randomInt(500);
                  continue;
                }
              }
            }
            if (actorSound[actorIndex] == 2) {
              if (actorScore[actorIndex] > 0) {
                actorScore[actorIndex] -= 120;
              } else {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = randomInt(500);
              }

              // The approach stops 16 px short horizontally. Vertical chasing to within 2 px needs
              // actorStun 1 or type 8.
              if (Math.abs(posX[actorIndex] - posX[playerIndex]) > 16) {
                attackBox.translate(facing[actorIndex] * velocity, 0);
                if (!checkCollision(attackBox, false)) {
                  advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
                  posX[actorIndex] += facing[actorIndex] * velocity;
                } else {
                  attackBox.set(posX[actorIndex] - 8, posY[actorIndex] - 4, 16, 6);
                }
              }
              if ((actorStun[actorIndex] == 1 || actorFlagC[actorIndex] == 8)
                  && Math.abs(posY[actorIndex] - posY[playerIndex]) > 2) {
                int moveY = 1;
                if (posY[playerIndex] <= posY[actorIndex])
                  moveY = -1;
                moveY *= velocity;
                attackBox.translate(0, moveY);
                if (!checkCollision(attackBox, false)) {
                  advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
                  posY[actorIndex] += moveY;
                } else {
                  attackBox.set(posX[actorIndex] - 8, posY[actorIndex] - 4, 16, 6);
                }
              }

              // Reaching 16 px with actorStun 0 turns on vertical chasing from the next tick.
              if (Math.abs(posX[actorIndex] - posX[playerIndex]) <= 16 && actorStun[actorIndex] == 0) {
                actorSound[actorIndex] = 2;
                actorStun[actorIndex] = 1;
                continue;
              }

              // The distance window from which each type can start an attack. Types 5 and 6, and
              // type 10 with actorPhase above 0, attack from long range.
              int minSpacing = 0;
              int maxSpacing = 16;
              if (actorFlagC[actorIndex] == 5 || actorFlagC[actorIndex] == 6) {
                minSpacing = 30;
                maxSpacing = 132;
              }
              if (actorFlagC[actorIndex] == 8) {
                minSpacing = 30;
                maxSpacing = 50;
              }
              if (actorFlagC[actorIndex] == 11) {
                minSpacing = 5;
                maxSpacing = 30;
              }
              if (actorFlagC[actorIndex] == 10 && actorPhase[actorIndex] > 0) {
                minSpacing = 30;
                maxSpacing = 132;
              }

              int dx = Math.abs(posX[actorIndex] - posX[playerIndex]);
              if (Math.abs(posY[actorIndex] - posY[playerIndex]) <= 2
                  && dx >= minSpacing && dx <= maxSpacing) {
                // Once attackTelegraphCount reaches 1 + randomPositive(2) this tick, further
                // actors in range wait instead. Setting actorFlagB to 1 arms the attack so it can
                // land once.
                if (attackTelegraphCount >= 1 + randomPositive(2)) {
                  actorSound[actorIndex] = 1;
                  actorScore[actorIndex] = randomInt(4) * 500;
                } else {
                  actorSound[actorIndex] = 4;
                  actorScore[actorIndex] = 0;
                  actorFlagB[actorIndex] = 1;
                  attackTelegraphCount++;
                }
                continue;
              }
            }
            if (actorSound[actorIndex] == 4) {
              if (actorFlagC[actorIndex] == 8) {
                advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 3);
              } else {
                // Attack actions begin at 4. By default the offset is bounded by the animSets
                // length minus 4, the count of actions from 4 up.
                int maxVariant = animSets[actorFlagC[actorIndex]].length - 4;
                if (actorFlagC[actorIndex] == 5 || actorFlagC[actorIndex] == 6)
                  maxVariant = 1;
                if (actorFlagC[actorIndex] == 10) {
                  // Type 10 with actorPhase above 0 always uses action 6 and keeps sound 4.
                  if (actorPhase[actorIndex] > 0) {
                    advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 6);
                    continue;
                  }
                  maxVariant = 2;
                }
                if (actorFlagC[actorIndex] == 11) {
                  maxVariant = 2;
                  // Type 11 within 60 px of the board edge it faces has its roll limited.
                  if (facing[actorIndex] == -1
                      && posX[actorIndex] - boardBounds.x < 60)
                    maxVariant = 1;
                  if (facing[actorIndex] == 1
                      && boardBounds.right() - posX[actorIndex] < 60)
                    maxVariant = 1;
                }
                if (actorFlagC[actorIndex] == 12) {
                  // Above 500 timer and on an even roll, type 12 may revive downed type-2 actors
                  // while activeCount stays under 3. Each one with actorTimer at 0 or less and
                  // actorFlagD 0 is marked with actorFlagD 1, so it is used once, and spawnEnemies
                  // runs for it.
                  if (actorTimer[actorIndex] > 500
                      && randomPositive(100) % 2 == 0) {
                    int activeUnits = countReadyEnemies();
                    if (activeUnits < 4) {
                      int activeCount = activeUnits - 1;
                      for (int spawnSearch = 0; spawnSearch < posX.length && activeCount < 3; spawnSearch++) {
                        int spawnKind = actorSlot[spawnSearch];
                        if (spawnKind != 4
                            || actorFlagA[spawnSearch] != 100
                            || spawnSearch == playerIndex)
                          continue;
                        if (actorFlagC[spawnSearch] != 2 || actorSound[spawnSearch] == 0
                            || actorSound[spawnSearch] == 7
                            || actorSound[spawnSearch] == 10
                            || actorSound[spawnSearch] == 5)
                          continue;
                        if (actorTimer[spawnSearch] <= 0
                            && actorFlagD[spawnSearch] == 0) {
                          actorFlagD[spawnSearch] = 1;
                          spawnEnemies();
                          activeCount++;
                        }
                      }
                    }
                  }
                }

                advanceFrame(actorIndex, actorFlagC[actorIndex],
                    (byte) (4 + randomPositive(maxVariant)));
              }

              // Types 5 and 6 keep sound 4 until actorScore runs out, and the others wait 100.
              if (actorFlagC[actorIndex] != 5 && actorFlagC[actorIndex] != 6) {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = 100;
              } else if (actorScore[actorIndex] <= 0) {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = randomInt(500);
              }
            }
          }
        }
      } else {
        int tries = 0;
        if (actorFlagC[actorIndex] == 5 || actorFlagC[actorIndex] == 6) {
          // Types 5 and 6 repeat their attack animation while actorScore counts down by 120. At 0
          // they return to action 0 and wander for 2500.
          if (actorScore[actorIndex] <= 0) {
            advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
            actorSound[actorIndex] = 3;
            actorScore[actorIndex] = 2500;
            continue;
          }
          actorScore[actorIndex] -= 120;
          advanceFrame(actorIndex, actorFlagC[actorIndex], actionStates[actorIndex]);
        } else {
          boolean finishedAction = advanceFrame(actorIndex, actorFlagC[actorIndex],
              actionStates[actorIndex]);
          // When the attack animation wraps, type 8 wanders for 3500 in a random direction. The
          // others have an even chance to wait or to attack again after 50.
          if (finishedAction) {
            advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 0);
            if (actorFlagC[actorIndex] == 8) {
              actorSound[actorIndex] = 3;
              actorScore[actorIndex] = 3500;
              actorTeam[actorIndex] = randomInt(100) % 2 == 0 ? (byte) 1 : (byte) -1;
              facing[actorIndex] = actorTeam[actorIndex];
              continue;
            }
            if (randomPositive(100) % 2 == 0) {
              actorSound[actorIndex] = 1;
              actorScore[actorIndex] = 50;
            } else {
              actorSound[actorIndex] = 4;
              actorScore[actorIndex] = 50;
            }
            continue;
          }
        }

        if (facing[actorIndex] < 0)
          attackBox.set(posX[actorIndex] - 5, posY[actorIndex] - 3, 15, 6);
        else
          attackBox.set(posX[actorIndex] + 5, posY[actorIndex] - 3, 15, 6);

        // Movement per type during attacks is 8 px for 5 and 6, 6 for 8, 2 for 9 and 3 for 11, the
        // last two in action 4 only. posX moves only if checkCollision reports no hit and the
        // leading corner of attackBox is inside boardBounds.
        if (actorFlagC[actorIndex] == 5 || actorFlagC[actorIndex] == 6) {
          attackBox.translate(0, facing[actorIndex] << 3);
          if (!checkCollision(attackBox, false)) {
            boolean allowed = false;
            if (facing[actorIndex] < 0) {
              if (boardBounds.contains(attackBox.x, attackBox.y))
                allowed = true;
            } else {
              if (boardBounds.contains(attackBox.right(), attackBox.bottom()))
                allowed = true;
            }
            if (allowed)
              posX[actorIndex] += facing[actorIndex] << 3;
          }
        }
        if (actorFlagC[actorIndex] == 8) {
          attackBox.translate(0, facing[actorIndex] * 6);
          if (!checkCollision(attackBox, false)) {
            boolean allowed = false;
            if (facing[actorIndex] < 0) {
              if (boardBounds.contains(attackBox.x, attackBox.y))
                allowed = true;
            } else {
              if (boardBounds.contains(attackBox.right(), attackBox.bottom()))
                allowed = true;
            }
            if (allowed)
              posX[actorIndex] += facing[actorIndex] * 6;
          }
        }
        if (actorFlagC[actorIndex] == 9 && actionStates[actorIndex] == 4) {
          attackBox.translate(0, facing[actorIndex] << 1);
          if (!checkCollision(attackBox, false)) {
            boolean allowed = false;
            if (facing[actorIndex] < 0) {
              if (boardBounds.contains(attackBox.x, attackBox.y))
                allowed = true;
            } else {
              if (boardBounds.contains(attackBox.right(), attackBox.bottom()))
                allowed = true;
            }
            if (allowed)
              posX[actorIndex] += facing[actorIndex] << 1;
          }
        }
        if (actorFlagC[actorIndex] == 11 && actionStates[actorIndex] == 4) {
          attackBox.translate(0, facing[actorIndex] * 3);
          if (!checkCollision(attackBox, false)) {
            boolean allowed = false;
            if (facing[actorIndex] < 0) {
              if (boardBounds.contains(attackBox.x, attackBox.y))
                allowed = true;
            } else {
              if (boardBounds.contains(attackBox.right(), attackBox.bottom()))
                allowed = true;
            }
            if (allowed)
              posX[actorIndex] += facing[actorIndex] * 3;
          }
        }

        // actorFlagB 1 means the attack is armed. It can land only on the last frame of the
        // animation and is cleared once it lands, so the several ticks spent on that frame hit
        // only once.
        if (actorFlagB[actorIndex] == 1) {
          attackBox.set(posX[actorIndex] - 10, posY[actorIndex] - 3, 20, 6);
          // Type 10 with actorPhase above 0 uses a 120 px box, like the player's actions 16 and
          // 17.
          if (actorFlagC[actorIndex] == 10 && actorPhase[actorIndex] > 0) {
            if (facing[actorIndex] < 0)
              attackBox.set(posX[actorIndex] - 140, posY[actorIndex] - 3, 120, 6);
            else
              attackBox.set(posX[actorIndex], posY[actorIndex] - 3, 120, 6);
          }
          if (attackBox.intersects(bufferA)
              && frameIndices[actorIndex] == animSets[actorFlagC[actorIndex]][actionStates[actorIndex]].length - 1) {
            if (actionStates[playerIndex] != 4 && actionStates[playerIndex] != 5
                && actionStates[playerIndex] != 6) {
              timesHit++;
              actorFlagB[actorIndex] = 0;
              // Damage is actorMode, halved by integer division when the player is not in action
              // 0. actorMode 25 gives 12.
              actorTimer[playerIndex] -= actorMode[actorIndex]
                  / (actionStates[playerIndex] != 0 ? 2 : 1);
              if (actionStates[playerIndex] == 0)
                actorSpeed[playerIndex]--;
              // These attackers always knock the player down. Otherwise the player is knocked down
              // only when actorSpeed runs out.
              if (actorSpeed[playerIndex] <= 0 || actorFlagC[actorIndex] == 5
                  || actorFlagC[actorIndex] == 6
                  || (actorFlagC[actorIndex] == 10 && actorPhase[actorIndex] > 0)
                  || (actorFlagC[actorIndex] == 11 && actionStates[actorIndex] == 4)) {
                advanceFrame(playerIndex, (byte) 0, (byte) 5);
                actorSpeed[playerIndex] = getSpeedByType(0);
                if (actorFlagC[actorIndex] == 10 && actorPhase[actorIndex] > 0) {
                  actorAnim[playerIndex] = 3;
                  actorFrame[playerIndex] = 1;
                  actorSide[playerIndex] = (byte) randomInt(5);
                  actorAlpha[playerIndex] = (byte) randomPositive(10);
                }
              } else {
                // A hit that does not knock down still cancels the player's remaining hits for
                // this swing by clearing actorFlagB.
                actorFlagB[playerIndex] = 0;
                if (actorTimer[playerIndex] <= 0)
                  advanceFrame(playerIndex, (byte) 0, (byte) 5);
                else if (actionStates[playerIndex] == 0)
                  advanceFrame(playerIndex, (byte) 0, (byte) 4);
              }
              // Cooldown before the attacker's next move.
              if (actorFlagC[actorIndex] == 10 && actorPhase[actorIndex] > 0)
                actorScore[actorIndex] = 2000;
              if (actorFlagC[actorIndex] == 5 || actorFlagC[actorIndex] == 6)
                actorScore[actorIndex] = 1000;
            }
          }
        }
      }
    }
  }

   private void updateEnemies() {
      int i = 0;

      while(i < this.posX.length) {
         if(this.actorSlot[i] != 4) {
            // Slots 5 to 12 are a separate kind: a countdown followed by the range swing, and no
            // movement.
            if(this.actorSlot[i] == 6 || this.actorSlot[i] == 5 || this.actorSlot[i] == 7 || this.actorSlot[i] == 8 || this.actorSlot[i] == 9 || this.actorSlot[i] == 10 || this.actorSlot[i] == 11 || this.actorSlot[i] == 12) {
               if(this.actorHp[i] > 0) {
                  --this.actorHp[i];
               } else {
                  this.actorHp[i] = 0;
                  if(this.actorFlagC[i] == 0) {
                     // Once hp is spent, actorRange swings between 0 and 2, with actorFlagC as the
                     // direction: 0, 1, 2, flag set, 1, 0, flag cleared.
                     if(this.actorRange[i] < 2) {
                        ++this.actorRange[i];
                     } else {
                        this.actorFlagC[i] = 1;
                     }
                  } else if(this.actorRange[i] > 0) {
                     --this.actorRange[i];
                  } else {
                     this.actorFlagC[i] = 0;
                  }
               }
            } else {
               if(this.actorSound[i] == 5) {
                  if(this.actorHp[i] > 0) {
                     this.actorScore[i] -= 120;
                  } else {
                     this.actorSound[i] = 6;
                  }
               }

               if(i == thrownActor) {
                  int stunStep = 4;
                  int moveSpeed = 8;
                  // Stun drains by 4 while it is 20 or more and by 5 below that. For example, 24
                  // goes to 20, 16, 11, 6, 1, -4, and the next tick resets the actor.
                  if(this.actorStun[i] > 0) {
                     if(this.actorStun[i] < 20) {
                        stunStep = 5;
                        moveSpeed = 6;
                     } else if(this.actorStun[i] < 10) {
                        stunStep = 6;
                        moveSpeed = 4;
                     }

                     this.actorStun[i] -= stunStep;
                  } else {
                     this.actorHp[i] = 2000;
                     this.actorSound[i] = 5;
                     thrownActor = -1;
                  }

                  // moveSpeed is still 8 on the tick that ends the stun, so the actor moves one
                  // last full step after thrownActor is cleared.
                  this.posX[i] += this.facing[i] * moveSpeed;
               }

               // This runs after the active-enemy step, so an actor switched to state 5 on this
               // tick loses its first 120 at once. From 2000 it takes 1880, ..., 80, -40, and it
               // turns 6 on the following tick.
               if(this.actorSound[i] == 5) {
                  if(this.actorHp[i] > 0) {
                     this.actorHp[i] -= 120;
                  } else {
                     this.actorSound[i] = 6;
                  }
               }
            }
         }

         ++i;
      }

   }

   /**
    * Priority runs from lowest to highest: 0 idle, 1 with grenades or weaponAmmo, 2 while
    * mines, 3 while chargingJump. Any heldActor forces 14.
    */
   private void updateMusic() {
      if(heldActor != -1) {
         advanceFrame(playerIndex, (byte)0, (byte)14);
      } else {
         int animation = 0;
         if(grenades > 0 || weaponAmmo > 0) {
            animation = 1;
         }

         if(mines > 0) {
            animation = 2;
         }

         advanceFrame(playerIndex, (byte)0, (byte)(chargingJump?3:animation));
      }
   }

   /**
    * Counts slot-4 actors with actorFlagA 100 that are alive or due back: a running timer or spawns
    * left. Sound 5 counts only with spawns left.
    */
   private int countReadyEnemies() {
      int count = 0;

      for(int idx = 0; idx < this.posX.length; ++idx) {
         if(this.actorSlot[idx] == 4 && this.actorFlagA[idx] == 100 && this.actorFlagC[idx] != 0 && this.actorFlagC[idx] != 13 && this.actorSound[idx] != 0 && this.actorSound[idx] != 7 && this.actorSound[idx] != 10 && (this.actorSound[idx] != 5 || this.actorFlagD[idx] > 0) && (this.actorTimer[idx] > 0 || this.actorFlagD[idx] > 0)) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Unknown types move at 3.
    */
   private static byte getSpeedByType(int type) {
      byte speed;
      switch(type) {
      case 0:
         speed = 5;
         break;
      case 1:
         speed = 4;
         break;
      case 2:
         speed = 6;
         break;
      case 3:
         speed = 2;
         break;
      case 4:
         speed = 7;
         break;
      case 5:
         speed = 2;
         break;
      case 6:
         speed = 2;
         break;
      case 7:
         speed = 4;
         break;
      case 8:
         speed = 1;
         break;
      case 9:
         speed = 2;
         break;
      case 10:
         speed = 5;
         break;
      case 11:
         speed = 5;
         break;
      case 12:
         speed = 15;
         break;
      default:
         speed = 3;
      }

      return speed;
   }

   /**
    * Types 10, 11, 13 and unknown types share 100. Type 12 is ten times that.
    */
   private static int getCooldownByType(int type) {
      int cooldown;
      switch(type) {
      case 1:
         cooldown = 60;
         break;
      case 2:
         cooldown = 120;
         break;
      case 3:
         cooldown = 40;
         break;
      case 4:
         cooldown = 80;
         break;
      case 5:
         cooldown = 50;
         break;
      case 8:
         cooldown = 5;
         break;
      case 9:
         cooldown = 40;
         break;
      case 10:
      case 11:
      case 13:
      default:
         cooldown = 100;
         break;
      case 12:
         cooldown = 1000;
      }

      return cooldown;
   }

   private int spawnEnemies() {
      int spawned = 0;

      for(int idx = 0; idx < this.posX.length; ++idx) {
         // The player never respawns. Only actors whose timer has run out and who still have
         // spawns left qualify.
         if(this.actorSlot[idx] == 4 && this.actorFlagA[idx] == 100 && idx != playerIndex && this.actorFlagC[idx] != 13 && this.actorSound[idx] != 0 && this.actorSound[idx] != 7 && this.actorSound[idx] != 10 && this.actorSound[idx] != 5 && this.actorTimer[idx] <= 0 && this.actorFlagD[idx] > 0) {
            this.actorSound[idx] = 1;
            this.actorTimer[idx] = getCooldownByType(this.actorFlagC[idx]);
            advanceFrame(idx, this.actorFlagC[idx], (byte)0);
            // actorFlagD is the number of spawns an actor has left; each spawn uses one.
            --this.actorFlagD[idx];
            ++spawned;
            if(stage == 8) {
               this.actorRange[idx] = 300;
               this.frameIndices[idx] = 1;
            } else {
               this.actorScore[idx] = 3000;
               // The actor spawns 25 px outside the 176 px view, on whichever side has more board
               // left. For example, with board 0..600 and cameraX 300, the left gap 300 beats the
               // right gap 124, so posX becomes 275.
               if(cameraX - this.boardBounds.x > this.boardBounds.right() - (cameraX + 176)) {
                  this.posX[idx] = cameraX - 25;
               } else {
                  this.posX[idx] = cameraX + 176 + 25;
               }

               // Rows lie on a 10 px grid with a 20 px margin above. For example, height 120 gives
               // 8 rows, so y+20 up to y+90.
               int rows = (this.boardBounds.height - 40) / 10;
               this.posY[idx] = this.boardBounds.y + 20 + randomPositive(rows) * 10;
               // attackBox is reused here only as a 24x10 probe around the spawn point, not as an
               // attack.
               this.attackBox.set(this.posX[idx] - 12, this.posY[idx] - 6, 24, 10);
               boolean blocked = this.checkCollision(this.attackBox, false);
               // If every retry still collides, the actor keeps the last row drawn. Rows are
               // random, so the same row can be tried twice.
               int triesLeft = rows;
               if(blocked) {
                  // pick another row while the spawn spot collides, at most once per row
                  boolean stillBlocked;
                  do {
                     this.posY[idx] = this.boardBounds.y + 20 + randomPositive(rows) * 10;
                     this.attackBox.set(this.posX[idx] - 12, this.posY[idx] - 6, 24, 10);
                     stillBlocked = this.checkCollision(this.attackBox, false);
                     --triesLeft;
                  } while(stillBlocked && triesLeft > 0);
               }
            }
         }
      }

      return spawned;
   }

   /**
    * The board only grows once no enemy is ready and the camera has reached its last screen. Stage
    * 10 never scrolls, and stage 8 only starts the 6000 timer.
    */
   private void scrollBoard() {
      int readyCount = this.countReadyEnemies();
      // The right edge is taken before boardBounds.x moves, so the search for the next marker
      // starts beyond the old edge.
      int right = this.boardBounds.right();
      int nearestX = this.mapWidth;
      int nearestIndex = -1;
      if(stage == 10) {
         return;
      } else if(stage == 8) {
         if(readyCount == 0) {
            levelEnding = true;
            moveOnHintTimer = 6000;
         }

      } else {
         if(readyCount == 0 && cameraX <= this.boardBounds.right() - 176 && !levelEnding) {
            moveOnHint = true;
            moveOnHintTimer = 6000;
         }

         if(readyCount == 0 && cameraX >= this.boardBounds.right() - 176) {
            this.boardBounds.x = right - 176;

            for(int idx = 0; idx < this.posX.length; ++idx) {
               if(this.actorSlot[idx] == 4 && this.actorFlagA[idx] == 2 && this.actorFlagB[idx] != 1 && this.posX[idx] > right && this.posX[idx] < nearestX) {
                  nearestX = this.posX[idx];
                  nearestIndex = idx;
               }
            }

            if(nearestIndex > -1) {
               // actorFlagB = 1 marks the marker as used, so it opens the board only once.
               this.actorFlagB[nearestIndex] = 1;
            } else if(this.boardBounds.right() == this.mapWidth) {
               moveOnHint = false;
               levelEnding = true;
            }

            // With no marker found, nearestX is still mapWidth, so the board extends to the map
            // end. For example, old right 600 and a marker at 900 give x = 424 and width 476.
            this.boardBounds.width = nearestX - this.boardBounds.x;
         }

      }
   }

   public static void showSmsResult(boolean success) {
      if(success) {
         showPurchaseDialog(71, 0);
         return;
      }

      TextView.setText("短信发送失败", TextView.font, TextView.screenWidth, "\n");
      MainMidlet.canvas.screenState = 72;
   }

   private void drawTextPage(Graphics g) {
      g.setFont(TextView.font);
      g.setColor(0);
      g.fillRect(0, 0, TextView.screenWidth, TextView.screenHeight);
      if(TextView.lines != null && TextView.lines.size() != 0) {
         g.setColor(16777215);
         // For example, height 208 and lineHeight 14 give a 189 px view of 13 lines, starting 5 px
         // from the top.
         int viewHeight = TextView.screenHeight - 5 - TextView.lineHeight;
         int visibleLines = viewHeight / TextView.lineHeight;
         if(visibleLines >= TextView.lines.size()) {
            visibleLines = TextView.lines.size();
         }

         // topLine is pulled back by only one line per paint, so a larger overshoot takes several
         // frames to settle.
         if(TextView.topLine + visibleLines > TextView.lines.size()) {
            --TextView.topLine;
         }

         TextView.bottomLine = TextView.topLine + visibleLines;
         if(TextView.bottomLine > TextView.lines.size()) {
            --TextView.bottomLine;
         }

         g.setClip(0, 5, TextView.screenWidth, viewHeight);

         for(int line = TextView.topLine; line < TextView.bottomLine; ++line) {
            g.setColor(16777215);
            String text = (String)TextView.lines.elementAt(line);
            // Text after the first '#' is drawn green and the prefix is dropped. Lines without '#'
            // are drawn white.
            int markIndex = text.indexOf("#");
            if(markIndex != -1) {
               g.setColor(0xFF00);
               text = text.substring(markIndex + 1);
            }

            g.drawString(text, TextView.screenWidth >> 1, 5 + TextView.lineHeight * (line - TextView.topLine), 17);
         }

         g.setClip(0, 0, TextView.screenWidth, TextView.screenHeight);
         int row;
         if(TextView.topLine > 0) {
            g.setColor(16711680);

            for(row = 0; row < 5; ++row) {
               // Width (4 - row) << 1 gives 8, 6, 4, 2, 0 px, so each arrow is a 4-row triangle.
               // This one narrows upward and the lower one narrows downward.
               g.fillRect((TextView.screenWidth >> 1) + row - 3, TextView.screenHeight - 5 - 3 - row, 4 - row << 1, 1);
            }
         }

         if(visibleLines < TextView.lines.size() && TextView.topLine < TextView.lines.size() - 1) {
            g.setColor(16711680);

            for(row = 0; row < 5; ++row) {
               g.fillRect((TextView.screenWidth >> 1) + row - 3, TextView.screenHeight - 5 + row, 4 - row << 1, 1);
            }
         }

         g.setClip(0, 0, TextView.screenWidth, TextView.screenHeight);
         if(this.screenState == 74) {
            g.setColor(16777215);
            g.drawString("\u8d2d\u4e70", 2, TextView.screenHeight - 2, 36);
            g.drawString("返回", TextView.screenWidth - 2, TextView.screenHeight - 2, 40);
         } else {
            // State 73 shows no soft-key labels, 74 shows both, and every other state shows only
            // the right-hand one.
            if(this.screenState == 73) {
               return;
            }

            g.setColor(16777215);
            g.drawString("返回", TextView.screenWidth - 2, TextView.screenHeight - 2, 40);
         }

      }
   }

   private static void showPurchaseDialog(int dialogState, int variant) {
      if(dialogState == 71) {
         TextView.setText("短信发送成功", TextView.font, TextView.screenWidth - 10, "\n");
      } else if(dialogState == 72) {
         TextView.setText("短信发送失败", TextView.font, TextView.screenWidth - 10, "\n");
      } else {
         if(dialogState == 73) {
            // screenState is set before send(1) so the sending page is shown while the message
            // goes out.
            TextView.setText("短信发送中", TextView.font, TextView.screenWidth, "\n");
            MainMidlet.canvas.screenState = dialogState;
            SmsSender.getInstance().send(1);
            return;
         }

         // Unknown states leave screenState and the text unchanged. An unknown variant for 74
         // keeps the previous text but still switches state.
         if(dialogState != 74) {
            return;
         }

         switch(variant) {
         case 0:
            // Only the first character of 2 - chapter replaces '*', so the text reads right only
            // while that value is a single digit, 0 to 9.
            TextView.setText("点击确定,可购买开启关卡\n信息费2元/条(共2条)不含通信费\n可开启后续10大关卡爽快畅玩,开启无限乐趣\n您还需发送*条短信\n[成功购买后]\n[赠送大礼包]\n1.金币+800\n2.生命条数+1\n3.大招威力+1\n4.大招消耗生命-10\n5.扳手(20次)".replace('*', new StringBuffer().append(2 - chapter).toString().charAt(0)), TextView.font, TextView.screenWidth, "\n");
            break;
         case 1:
            TextView.setText("点击确定,可购买开启英雄\n信息费2元/条(共1条)不含通信费\n可即刻开启新英雄\"鬼阴\"\n[成功购买后]\n[赠送大礼包]\n1.金币+400\n2.生命条数+1\n3.生命值上限+10\n4.体力值上限+10\n5.来复枪(20弹)", TextView.font, TextView.screenWidth, "\n");
            break;
         case 2:
            TextView.setText("点击确定,可购买复活\n信息费2元/条(共1条)不含通信费\n立即原地复活,继续您的冒险之路\n[成功购买后]\n[赠送大礼包]\n1.金币+400\n2.生命体力加满\n3.大招威力+1\n4.生命条数+1\n5.手枪(20弹)", TextView.font, TextView.screenWidth, "\n");
         }
      }

      MainMidlet.canvas.screenState = dialogState;
   }

   private void drawMenuItems(Graphics g) {
      this.paintBackground(g);
      this.drawHeaderBar(g, 1, 0, 1);
      int y = 50;

      for(int item = 0; item < this.dialogFaces.size(); ++item) {
         // Item 0 is only listed when a save exists. Without one, the cursor is moved off it.
         if(item >= (hasSave?0:1)) {
            if(!hasSave && menuCursor == 0) {
               ++menuCursor;
            }

            if(item == menuCursor) {
               g.setColor(1729442);
               // The highlight starts 18 px above y because drawCenteredText2 draws 20 px above
               // the y it is given.
               g.fillRect(this.clipOffsetX, y - 18, 176 - this.listPaddingRight, lineHeight + 1);
               g.setColor(16777215);
               drawCenteredText2(this.dialogFaces.elementAt(item).toString(), y, g);
            }

            g.setColor(16777215);
            drawCenteredText2(this.dialogFaces.elementAt(item).toString(), y, g);
            y += lineHeight + 2;
         }
      }

      g.setClip(0, 0, 176, 208);
   }

   private void resetStage() {
      stage = startStage;
      stopMusic();
      paused = false;
      gameFrozen = false;
      // A pending bonus keeps score, lives and level from the previous run.
      if(!nextStagePending && !pendingBonusB) {
         score = 0;
         levelScore = 0;
         lives = 3;
         level = 1;
         extraLifeIndex = 0;
         nextStagePending = false;
         pendingBonusB = false;
      }

      this.loadLevel(false);
      // Only one bonus is applied per call, and B wins. The other stays pending for the next
      // resetStage.
      if(pendingBonusB) {
         mines += 20;
         pendingBonusB = false;
      } else if(nextStagePending) {
         weaponAmmo += 20;
         weaponKind = 2;
         weaponType = 1;
         nextStagePending = false;
      }

   }

   private void drawHeaderBar(Graphics g, int okState, int backState, int middleState) {
      try {
         // Each image loads once. A failed load leaves the field null, so it is tried again on the
         // next call.
         if(this.coinImage == null) {
            this.coinImage = Image.createImage("/top.png");
         }

         if(this.frameImage == null) {
            this.frameImage = Image.createImage("/top2.png");
         }

         if(this.bottomBackImage == null) {
            this.bottomBackImage = Image.createImage("/bottom_back.png");
         }

         if(this.bottomOkImage == null) {
            this.bottomOkImage = Image.createImage("/bottom_ok.png");
         }

         if(this.bottomMiddleImage == null) {
            this.bottomMiddleImage = Image.createImage("/bottom_middle.png");
         }

         if(this.heartImages[4] == null) {
            this.heartImages[4] = Image.createImage("/door.png");
         }

         if(this.bannerImage == null) {
            this.bannerImage = Image.createImage("/menu.png");
         }

         if(this.heartImages[0] == null) {
            this.heartImages[0] = Image.createImage("/g1.png");
         }

         if(this.heartImages[1] == null) {
            this.heartImages[1] = Image.createImage("/g2.png");
         }

         if(this.heartImages[2] == null) {
            this.heartImages[2] = Image.createImage("/g3.png");
         }

         if(this.heartImages[3] == null) {
            this.heartImages[3] = Image.createImage("/g4.png");
         }

         if(this.arrowImages[0] == null) {
            this.arrowImages[0] = Image.createImage("/r2.png");
         }

         if(this.arrowImages[1] == null) {
            this.arrowImages[1] = Image.createImage("/r1.png");
         }

         if(this.buttonImage == null) {
            this.buttonImage = Image.createImage("/help.png");
         }

         if(this.bottomOkPressedImage == null) {
            this.bottomOkPressedImage = Image.createImage("/bottom_okT.png");
         }

         if(this.bottomBackPressedImage == null) {
            this.bottomBackPressedImage = Image.createImage("/bottom_backT.png");
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      g.drawImage(this.coinImage, 0, 0 - titleOffset, 20);
      g.drawImage(this.frameImage, (TextView.screenWidth - this.frameImage.getWidth()) / 2, 0, 20);
      g.drawImage(this.heartImages[4], 0 - atkMax, this.coinImage.getHeight(), 20);
      if(middleState == 0) {
         g.drawImage(this.buttonImage, this.heartImages[4].getWidth(), this.coinImage.getHeight(), 20);
      } else {
         g.drawImage(this.bannerImage, this.heartImages[4].getWidth() + magMax, this.coinImage.getHeight(), 20);
      }

      // State 0 picks the pressed image. The back button is still placed after the unpressed OK
      // width.
      if(okState == 0) {
         g.drawImage(this.bottomOkPressedImage, 0, this.coinImage.getHeight() + this.heartImages[4].getHeight(), 20);
      } else {
         g.drawImage(this.bottomOkImage, 0 - blinkTimer, this.coinImage.getHeight() + this.heartImages[4].getHeight(), 20);
      }

      if(backState == 0) {
         g.drawImage(this.bottomBackPressedImage, this.bottomOkImage.getWidth() + this.bottomMiddleImage.getWidth() + backOffsetX, this.coinImage.getHeight() + this.heartImages[4].getHeight(), 20);
      } else {
         g.drawImage(this.bottomBackImage, this.bottomOkImage.getWidth() + this.bottomMiddleImage.getWidth(), this.coinImage.getHeight() + this.heartImages[4].getHeight(), 20);
      }

      g.drawImage(this.bottomMiddleImage, this.bottomOkImage.getWidth(), this.coinImage.getHeight() + this.heartImages[4].getHeight() + middleOffsetY, 20);
      g.setColor(255, 255, 255);
      // The title is shown only when titleOffset is 0, that is, when the top bar sits at y = 0.
      if(titleOffset == 0) {
         switch(this.screenState) {
         case 3:
            // The title is centred on n times the width of '主' for an n-character title. For
            // example, width 12 on 176 gives x = 70 for three characters.
            g.drawString("主菜单", (TextView.screenWidth - font.charWidth('主') * 3) / 2, 3, 20);
            break;
         case 8:
            g.drawString("选项", (TextView.screenWidth - (font.charWidth('主') << 1)) / 2, 3, 20);
            break;
         case 9:
            g.drawString("高分", (TextView.screenWidth - (font.charWidth('主') << 1)) / 2, 3, 20);
            break;
         case 100:
            g.drawString("帮助", (TextView.screenWidth - (font.charWidth('主') << 1)) / 2, 3, 20);
            break;
         case 200:
            g.drawString("关于", (TextView.screenWidth - (font.charWidth('主') << 1)) / 2, 3, 20);
            break;
         case 1001:
            g.drawString("游戏菜单", (TextView.screenWidth - (font.charWidth('主') << 2)) / 2, 3, 20);
         }
      }

   }

   private static void drawCenteredText2(String text, int y, Graphics g) {
      // Centres in the current clip, then shifts 25 px right and 20 px up. Anchor 20 is TOP|LEFT.
      int x = g.getClipX() + (g.getClipWidth() - font.stringWidth(text)) / 2 + 25;
      y -= 20;
      g.drawString(text, x, y, 20);
   }
}
