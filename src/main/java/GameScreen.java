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

/**
 * Game canvas that also runs as a Runnable. Level data lives in parallel arrays, one slot per
 * record, sized by readSection and then filled by loadLevel in the same order.
 */
final class GameScreen extends GameCanvas implements Runnable {

    static Image spriteSheet;
    private static Image bannerImage2;
    private static Image iconImage;
    private static Image highlightImage;
    private static Random random;
    private static StringBuffer textBuffer;
    /**
     * Indexed by resource number, so loadImages can only store numbers 0–100.
     */
    private Image[] frameImages = new Image[101];
    private int frameIndex = 0;
    private int animTick2 = 0;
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
    private byte[] actorFlagE;
    private int[] actorSound;
    private byte[] actorScore;
    private byte[] actorTeam;
    private int[] actorStun;
    private byte[] actorRange;
    private int[] actorSlot;
    private int[] posX;
    private int[] posY;
    private int[] frameBases;
    private int[] frameBasesY;
    private int[] extraTypes;
    private int[] hitSource;
    private int[] hitTarget;
    private int[] tileFrameOffset;
    private int[] tileSheetIndex;
    private int[][] mapCells;
    private int mapWidth;
    private int mapHeight;
    private int entityCount;
    private int actorCount;
    private int spawnCount;
    private int hitCount2;
    private int hitTargetCount;
    private int triggerCount;
    private int sectionType;
    private int sectionSize;
    private int sectionRows;
    private static Font font;
    private static int lineHeight;
    private int screenState;
    private int cameraY;
    private static long lastTick;
    private static Image splashImage;
    private static Image logoImage;
    private int pauseTicks;
    private static boolean backPressed;
    private static boolean confirmPressed;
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
    private int margin = -1;
    private int menuIndex = 0;
    private int menuOffset = 0;
    private int clipOffsetX = 0;
    private int clipX = 0;
    private int listPaddingRight = 0;
    private String helpText = "[\u6e38\u620f\u63cf\u8ff0]|\u6211\u53eb\u5723\u9f99\u3002\u4ece\u519b\u516b\u5e74\u7684\u6211\uff0c\u519b\u65c5\u751f\u6daf\u5df2\u544a\u7ed3\u675f\uff0c\u8fd9\u8868\u793a\uff0c\u6211\u7ec8\u4e8e\u80fd\u56de\u5bb6\uff0c\u56de\u53bb\u90a3\u4e2a\u5145\u6ee1\u66b4\u529b\u3001\u8c0b\u6740\u53ca\u6b3a\u9a97\u7684\u5730\u65b9,\u6211\u8981\u590d\u4ec7\uff0c\u9a6c\u8482\uff0c\u9ed1\u793e\u4f1a\u7684\u8001\u5927\uff0c\u662f\u4e0d\u4e45\u524d\u4e0b\u4ee4\u6740\u6211\u7236\u4eb2\u7684\u51f6\u624b\u3002|[\u6e38\u620f\u89c4\u5219]|\u9762\u5bf9\u5f3a\u5927\u7684\u5bf9\u624b,\u7528\u4f60\u7684\u640f\u51fb\u6280\u5de7\u6311\u6218\u90aa\u6076\u7684\u532a\u5f92,\u5e76\u51fb\u8d25\u4ed6\u4eec!|[\u64cd\u4f5c\u65b9\u6cd5]|\u63092\uff0c4\uff0c6\uff0c8 \u662f\u8d70\u8def\u952e;|\u9700\u8981\u8dd1\u6b65\u7684\u8bdd\uff0c\u5feb\u901f\u6309\u76f8\u5e94\u7684\u65b9\u5411\u952e\u4e24\u6b21;|\u63095\u952e\u62f3\u51fb;|\u987a\u5e8f\u63096\u62164\u540e\u518d\u63095\uff0c\u7528\u817f\u8e22;|\u63091\uff0c2\u62163\u540e\u518d\u63095\uff0c\u7528\u5934\u649e\u51fb;|\u63097\uff0c8\u62169\u540e\u518d\u63095\uff0c\u7528\u819d\u76d6\u8e22;|\u5728\u8dd1\u6b65\u540e\u518d\u63095\uff0c\u8df3\u8e22;\u6309*\u4e3a\u5927\u62db;";
    private int keyHeld;
    private int[] pageOffsets;
    private static String[] creditLines;
    private int cellIndex = 0;
    private char[] cells = new char[6];
    private int hudAlpha = 170;
    private int hitCount = 0;
    private static boolean soundOn;
    private static byte difficulty;
    private static int hudHeight;
    private Vector items = new Vector();
    private Vector pendingSounds = new Vector();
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
    private Sprite[] enemySprites = null;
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
    private long lastFrameTime2 = 0L;
    private int attackVariant = 0;
    private Rect bufferA = new Rect();
    private Rect attackBox = new Rect();
    private Rect bufferC = new Rect();
    private Rect boardBounds = new Rect();
    private static boolean hasSave;
    private static boolean paused;
    private static boolean bossAlive;
    private static int keyClearDelay;
    private static int stage;
    private static int cameraDelta;
    private static int cameraX;
    private static int cameraY2;
    private static int bossHp;
    private static int animTick;
    private static int animDelay;
    private static int bandTop;
    private static byte bonusActive;
    private static int bonusPoints;
    private static byte bonusType;
    private static boolean introShown;
    private static boolean downHeld;
    private static boolean leftHeld;
    private static boolean bossDefeated;
    private static boolean fireHeld;
    private static boolean gameWon;
    private static boolean nightMode;
    private static boolean chargingJump;
    private static boolean cheatOn;
    private static int deathPendingTimer;
    private static int hintBlink;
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
    private int bestTime = 9999;
    private int keyMask = 0;
    private int fadeTicks = 0;
    private boolean attackHeld = false;
    private Vector textLines;
    private int linesPerPage;
    private int pageIndex;
    private int pageCount;
    private static int menuCursor;
    private static int keysCollected;
    private Vector menuItems = null;
    private Vector levelMenu = null;
    private static String[] menuLabels;
    private Vector altOptionItems = null;
    private Vector dialogFaces = null;
    private static boolean debugMode;
    public static int level;
    private static boolean attacking;
    private static int musicToggle;
    private static String[] labels;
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
    private static boolean inGame;
    private static int difficultyChoice;
    private static boolean continueAllowed;
    private static boolean easyMode;
    private static int comboTimer;
    private static int elapsedSeconds;
    private static boolean nextStagePending;
    private static boolean pendingBonusB;
    private static int[] scoreThresholds;
    public static int mode;
    private static int flashTimer;
    private static int atkMax;
    private static int blinkTimer;
    private static int middleOffsetY;
    private static int backOffsetX;
    private static int magMax;
    private static int attackPhaseTimer;
    private static int attackFrame;

    static {
        Runtime.getRuntime();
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
        debugMode = false;
        level = 1;
        attacking = false;
        musicToggle = 0;
        // Index 0 is blank, so entries 1–11 line up with a 1-based level number.
        labels = new String[]{"", "关卡一", "关卡二", "关卡三", "关卡四", "关卡五", "关卡六", "关卡七", "关卡八", "关卡九", "关卡十", "关卡十一"};
        hudY = 0;
        hudX = 30;
        chapter = 0;
        loaded = false;
        branchChoice = 0;
        difficultyChoice = 1;
        continueAllowed = false;
        easyMode = false;
        comboTimer = 20;
        elapsedSeconds = 0;
        nextStagePending = false;
        pendingBonusB = false;
        scoreThresholds = new int[]{1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000};
        mode = 0;
        flashTimer = 10;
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
     * progress (animTick2 out of frameIndex) is drawn before each blocking decode.
     */
    private void loadImages(byte[] indices) {
        int len = indices.length;
        frameIndex = len;
        for (int i = 0; i < len; i++) {
            animTick2 = i;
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
                                triggerCount += cnt;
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
                                // hitCount2 and hitTargetCount always grow together, so all five
                                // arrays of this section share one length.
                                hitCount2 += cnt;
                                hitTargetCount += cnt;
                                break;
                        }
                }
            }
            // Each counter is zeroed right after its arrays are sized, because loadLevel reuses it
            // as the next write index. Zeroing before sizing would allocate empty arrays.
            switch (sectionType) {
                case 0:
                    tileFrameOffset = new int[triggerCount];
                    tileSheetIndex = new int[triggerCount];
                    triggerCount = 0;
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
                    frameBases = new int[hitCount2];
                    frameBasesY = new int[hitCount2];
                    extraTypes = new int[hitCount2];
                    for (int i = 0; i < hitCount2; i++) {
                        extraTypes[i] = -1;
                    }
                    hitCount2 = 0;
                    hitSource = new int[hitTargetCount];
                    hitTarget = new int[hitTargetCount];
                    hitTargetCount = 0;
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
                    actorFlagE = new byte[actorCount];
                    actorSound = new int[actorCount];
                    actorScore = new byte[actorCount];
                    actorTeam = new byte[actorCount];
                    actorStun = new int[actorCount];
                    actorRange = new byte[actorCount];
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
            hitCount2 = 0;
            hitTargetCount = 0;
            triggerCount = 0;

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
            actorFlagE = null;
            actorSound = null;
            actorScore = null;
            actorTeam = null;
            actorStun = null;
            actorRange = null;
            actorSlot = null;
            posX = null;
            posY = null;
            frameBases = null;
            frameBasesY = null;
            extraTypes = null;
            hitSource = null;
            hitTarget = null;
            tileFrameOffset = null;
            tileSheetIndex = null;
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
                                    tileFrameOffset[triggerCount] = dataInputStream1.readInt();
                                    tileSheetIndex[triggerCount] = dataInputStream1.readInt();
                                    triggerCount++;
                                    // The cell stores the record's position j in the section. This
                                    // matches the tileFrameOffset index only while every earlier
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
                                    actorFlagE[actorCount] = dataInputStream1.readByte();
                                    actorSound[actorCount] = dataInputStream1.readInt();
                                    actorScore[actorCount] = dataInputStream1.readByte();
                                    actorTeam[actorCount] = dataInputStream1.readByte();
                                    actorStun[actorCount] = dataInputStream1.readInt();
                                    actorRange[actorCount] = dataInputStream1.readByte();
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
                                    actorFlagE[actorCount] = dataInputStream1.readByte();
                                    actorSound[actorCount] = dataInputStream1.readInt();
                                    actorScore[actorCount] = dataInputStream1.readByte();
                                    actorTeam[actorCount] = dataInputStream1.readByte();
                                    actorStun[actorCount] = dataInputStream1.readInt();
                                    actorRange[actorCount] = dataInputStream1.readByte();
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
                                    frameBases[hitCount2] = dataInputStream1.readInt();
                                    frameBasesY[hitCount2] = dataInputStream1.readInt();
                                    extraTypes[hitCount2] = key;
                                    hitCount2++;
                                    hitSource[hitTargetCount] = col;
                                    hitTarget[hitTargetCount] = row;
                                    hitTargetCount++;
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

}
