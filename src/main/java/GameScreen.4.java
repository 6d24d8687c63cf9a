import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Single canvas for every screen. screenState selects which branch of keyReleased handles a key,
 * and run() is queued through callSerially after repaints.
 */
final class GameScreen extends GameCanvas implements Runnable {

    static Image menuImage;
    private static Image bannerImage2;   // up.png
    private static Image iconImage;      // down.png
    private static Image highlightImage; // ml.png
    /**
     * Shared scratch buffer. Name entry builds the player name here, and text screens wrap its
     * contents after readResource.
     */
    private static StringBuffer textBuffer;
    private byte[] actorTypes;
    private byte[] frameIndices;         // Current animation frame per actor
    private byte[] actorStates;
    private int[] actorTimers;
    private byte[] actorDirections;
    private int[] healthPoints;
    private byte[] layerData;
    private byte[] tileData;
    private byte[] tileFlags;
    private byte[] mapRows;
    private byte[] mapColumns;
    private byte[] itemTypes;
    private byte[] itemStates;
    private static int lineHeight;       // Font line height for text rendering
    private int screenState;
    private int pressedState;            // Screen state when the key went down
    // Key State / Input
    private static boolean backPressed;
    private static boolean confirmPressed;
    private static boolean firePressed;
    private static boolean key4Pressed;
    private static boolean key6Pressed;
    private static boolean upPressed;
    private static boolean downPressed;
    private int[][][] frameDurations = new int[14][][]; // Sprite frame duration sets
    private int textIndent = 0;
    private int counter;
    private int cellIndex = 0;           // Selected character slot in name entry
    /**
     * Six name characters, each a-z, 0-9 or space.
     */
    private char[] cells = new char[6];
    private static boolean soundOn;
    private static byte volume;
    private Vector scoreNames = new Vector();
    private Vector scoreValues = new Vector();
    private static String playerName;
    private int[] cachedValues = null;
    private long lastFrameTime = 0L;
    private static boolean hasSave;
    private static boolean paused;
    private static boolean gameFinished;
    private static int stage;
    private static boolean jumpReleased;
    private static boolean chargingJump;
    private static boolean animationSkipped;
    private static int playerIndex;
    private static int healthBonus;
    private static int powerBonus;
    private static int powerLevel;
    private static int armorLevel;
    private static int armorBonus;
    private static int rewardCount;
    private static int score;
    private static int boostTimer;
    /**
     * 9999 means no game action, so it never matches a direction check below.
     */
    private int gameAction = 9999;
    /**
     * Bit n matches MIDP game action n: UP=1 (2), LEFT=2 (4), RIGHT=5 (32), DOWN=6 (64), FIRE=8
     * (256).
     */
    private int keyMask = 0;             // Bitmask of currently-held input keys
    private int previousKeyMask = 0;
    private boolean diagonalReleased = false;
    private Vector textLines;            // Word-wrapped text lines
    // Text/scroll state
    private int linesPerPage;            // Visible lines per page in text scroll views
    private int pageIndex;               // Current page index
    private int pageCount;               // Total pages
    /**
     * Shared by menu states 3, 17 and 1001.
     */
    private static int menuCursor;
    private static int settingsCursor;
    private Vector menuItems = null;     // Main menu item list
    private Vector levelMenu = null;
    private Vector altOptionItems = null;
    private Vector gameMenuItems = null;
    private static boolean tutorialMode;
    public static int level;
    private static int startMode;
    private Image[] heartImages = new Image[5];
    private Image[] arrowImages = new Image[2];
    private Image coinImage = null;
    private Image frameImage = null;
    private Image bottomOkImage = null;
    private Image bottomBackImage = null;
    private Image bottomMiddleImage = null;
    private Image bannerImage = null;
    private Image buttonImage = null;
    private Image bottomOkPressedImage = null;
    private Image bottomBackPressedImage = null;
    static int chapter;
    static boolean loaded;
    private static int branchChoice;
    private static boolean inGame;
    /**
     * Ranges 1..11 in state 1002 and 1..2 in state 1003.
     */
    private static int difficultyChoice;
    private static boolean continueAllowed;
    private static boolean easyMode;
    private static int selectionFlash;
    private static int elapsedSeconds;
    private static boolean secondBonusTaken;
    private static boolean firstBonusTaken;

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
            diagonalReleased = true;
        } else if (keyCode == 51) {
            keyMask &= -3;
            keyMask &= -33;
            diagonalReleased = true;
        } else if (keyCode == 55) {
            keyMask &= -65;
            keyMask &= -5;
            diagonalReleased = true;
        } else if (keyCode == 49) {
            keyMask &= -3;
            keyMask &= -5;
            diagonalReleased = true;
        } else if (keyCode == 56 || gameAction == 6) {
            keyMask &= -65;
            diagonalReleased = false;
        } else if (keyCode == 50 || gameAction == 1) {
            keyMask &= -3;
            diagonalReleased = false;
        } else if (keyCode == 52 || gameAction == 2) {
            keyMask &= -5;
            diagonalReleased = false;
        } else if (keyCode == 54 || gameAction == 5) {
            keyMask &= -33;
            diagonalReleased = false;
        } else if (keyCode == 53 || gameAction == 8) {
            keyMask &= ~(1 << 8);
            diagonalReleased = false;
        } else if (keyCode != 42) {
            diagonalReleased = false;
        }

        switch (screenState) {
            case 2:
                menuImage = null;
                System.gc();
                menuImage = loadImage("/m.png");
                highlightImage = loadImage("/ml.png");
                screenState = 16;
                screenState = 19;
                refresh();
                break;
            case 16:
                if (firePressed) {
                    // Dropping the reference and collecting before reloading keeps two copies of
                    // m.png from being held at once.
                    menuImage = null;
                    System.gc();
                    menuImage = loadImage("/m.png");
                    bannerImage2 = loadImage("/up.png");
                    iconImage = loadImage("/down.png");
                    startGameMode();
                    refresh();
                }
                break;
            case 19:
                // -6 turns sound off and -7 turns it on. Both save the choice and go to state 16.
                if (keyCode == -6) {
                    soundOn = false;
                    saveSettings();
                    screenState = 16;
                    refresh();
                }
                if (keyCode == -7) {
                    soundOn = true;
                    saveSettings();
                    screenState = 16;
                    refresh();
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
                    refresh();
                    break;
                }
                if (downPressed) {
                    if (menuCursor < menuItems.size() - 1) {
                        menuCursor++;
                    } else {
                        menuCursor = 0;
                    }
                    refresh();
                    break;
                }
                // With neither fire nor back pressed, applyStage still runs while inGame.
                if (!firePressed && !backPressed) {
                    if (inGame) {
                        applyStage();
                    }
                    break;
                }
                applyStage();
                // Repaint is skipped when the handler left screenState at 0.
                if (screenState != 0) {
                    refresh();
                }
                break;
            case 8:
            case 18:
                if (upPressed) {
                    if (settingsCursor > 0) {
                        settingsCursor--;
                    } else {
                        // Three rows: 0 toggles sound, 1 sets volume, 2 saves and leaves.
                        settingsCursor = 2;
                    }
                    refresh();
                }
                if (downPressed) {
                    if (settingsCursor < 2) {
                        settingsCursor++;
                    } else {
                        settingsCursor = 0;
                    }
                    refresh();
                }
                if (key6Pressed) {
                    if (settingsCursor == 0) {
                        soundOn = !soundOn;
                        if (!soundOn) {
                            stopMusic();
                        } else if (screenState == 18) {
                            playStageMusic();
                        } else {
                            playMenuMusic();
                        }
                    }
                    if (settingsCursor == 1) {
                        // Steps of 5 keep volume within 0..100 as long as it starts on a multiple
                        // of 5.
                        if (volume < 100) {
                            volume += 5;
                        }
                        setVolume(volume);
                    }
                    refresh();
                }
                if (key4Pressed) {
                    if (settingsCursor == 0) {
                        soundOn = !soundOn;
                        if (!soundOn) {
                            stopMusic();
                        } else if (screenState == 18) {
                            playStageMusic();
                        } else {
                            playMenuMusic();
                        }
                    }
                    if (settingsCursor == 1) {
                        if (volume > 0) {
                            volume -= 5;
                        }
                        setVolume(volume);
                    }
                    refresh();
                }
                if (firePressed || backPressed) {
                    if (settingsCursor == 0) {
                        soundOn = !soundOn;
                        if (!soundOn) {
                            stopMusic();
                        } else if (screenState == 18) {
                            playStageMusic();
                        } else {
                            playMenuMusic();
                        }
                    }
                    if (settingsCursor == 2) {
                        saveSettings();
                        if (screenState == 8) {
                            menuCursor = 1;
                            startGameMode();
                        }
                        if (screenState == 18) {
                            resumeGame();
                        }
                    }
                    refresh();
                }
                // Confirm discards the edits by reloading the stored settings instead of saving.
                if (confirmPressed) {
                    stopMusic();
                    loadSettings();
                    if (screenState == 8) {
                        menuCursor = 1;
                        startGameMode();
                    }
                    if (screenState == 18) {
                        resumeGame();
                    }
                    refresh();
                }
                break;
            case 9:
                if (!firePressed && !confirmPressed) {
                    break;
                }
                // Returns to entry 2 of the game menu, the entry that opens state 9.
                menuCursor = 2;
                screenState = 1001;
                refresh();
                break;
            case 10:
                if (key4Pressed) {
                    if (cellIndex > 0) {
                        cellIndex--;
                    } else {
                        cellIndex = 5;
                    }
                    refresh();
                }
                if (key6Pressed) {
                    if (cellIndex < 5) {
                        cellIndex++;
                    } else {
                        cellIndex = 0;
                    }
                    refresh();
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
                    refresh();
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
                    refresh();
                }
                if (firePressed || confirmPressed) {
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
                    refresh();
                }
                // Back leaves without adding the name or score.
                if (backPressed) {
                    screenState = 9;
                    refresh();
                }
                break;
            case 11:
                if (firePressed) {
                    menuCursor = 3;
                    startGameMode();
                    refresh();
                }
                break;
            case 13:
                if (downPressed || firePressed) {
                    if (pageIndex < pageCount - 1) {
                        pageIndex++;
                    }
                    refresh();
                }
                if (upPressed) {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    refresh();
                }
                if (confirmPressed) {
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
                    refresh();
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
                    refresh();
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
                    refresh();
                }
                if (!firePressed && !backPressed) {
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
                            Display.getDisplay(GameMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 2) {
                            unloadLevel();
                            resetGame();
                            repaint();
                            Display.getDisplay(GameMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 3) {
                            screenState = 18;
                            repaint();
                            Display.getDisplay(GameMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 4) {
                            openTextView(infoText, (byte) 8, (byte) 9);
                            counter = 0;
                            screenState = 101;
                        }
                        if (menuCursor == 5) {
                            saveProgress();
                            unloadLevel();
                            stopMusic();
                            startGameMode();
                            tutorialMode = false;
                            // Without a save the game menu starts at entry 1, since entry 0 is
                            // skipped there.
                            menuCursor = hasSave ? 0 : 1;
                        }
                    } else {
                        if (menuCursor == 0) {
                            screenState = 5;
                            repaint();
                            Display.getDisplay(GameMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 1) {
                            unloadLevel();
                            resetGame();
                            repaint();
                            Display.getDisplay(GameMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 2) {
                            screenState = 18;
                            repaint();
                            Display.getDisplay(GameMidlet.instance).callSerially(this);
                        }
                        if (menuCursor == 3) {
                            openTextView(infoText, (byte) 8, (byte) 9);
                            counter = 0;
                            screenState = 101;
                        }
                        if (menuCursor == 4) {
                            saveProgress();
                            unloadLevel();
                            stopMusic();
                            startGameMode();
                            tutorialMode = false;
                            menuCursor = hasSave ? 0 : 1;
                        }
                    }
                }
                refresh();
                break;
            case 71:
                if (confirmPressed) {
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
                            rewardCount++;
                            score += 400;
                            firstBonusTaken = true;
                            resetStage();
                            break;
                        case 1:
                            chapter++;
                            StoryData.save();
                            // Before chapter 2 only the dialog is shown; the rewards below apply
                            // from chapter 2 on.
                            if (chapter < 2) {
                                openDialog(74, 0);
                                break;
                            }
                            armorBonus += 20;
                            powerLevel = 2;
                            armorLevel = 1;
                            rewardCount++;
                            if (level == 9) {
                                level = 9;
                            } else {
                                level++;
                            }
                            score += 800;
                            // With continueAllowed the stage is not reset here; the player goes to
                            // the start choice in 1003 instead.
                            if (continueAllowed) {
                                difficultyChoice = 1;
                                secondBonusTaken = true;
                                screenState = 1003;
                                break;
                            }
                            elapsedSeconds = 0;
                            stage = 0;
                            secondBonusTaken = true;
                            resetStage();
                            break;
                        case 2:
                            screenState = 5;
                            healthBonus += 20;
                            rewardCount = 1;
                            if (level == 9) {
                                level = 9;
                            } else {
                                level++;
                            }
                            score += 500;
                            healthPoints[playerIndex] = 100;
                            boostTimer = 5000;
                            break;
                        default:
                            break;
                    }
                    if (screenState != 0) {
                        refresh();
                    }
                }
                break;
            case 72:
                if (confirmPressed) {
                    switch (branchChoice) {
                        case 0:
                            // Choices 0 and 1 open dialog 74 with second arguments 1 and 0
                            // respectively.
                            branchChoice = 0;
                            openDialog(74, 1);
                            break;
                        case 1:
                            branchChoice = 1;
                            openDialog(74, 0);
                            break;
                        case 2:
                            branchChoice = 2;
                            openDialog(74, 2);
                            break;
                        default:
                            break;
                    }
                    if (screenState != 0) {
                        refresh();
                    }
                }
                break;
            case 74:
                if (upPressed) {
                    if (StoryData.lineIndex > 0) {
                        StoryData.lineIndex--;
                    }
                    refresh();
                }
                if (downPressed) {
                    // Scrolling is clamped to the lines held by StoryData.
                    if (StoryData.lineIndex < StoryData.lines.size() - 1) {
                        StoryData.lineIndex++;
                    }
                    refresh();
                }
                if (backPressed) {
                    openDialog(73, 0);
                } else if (confirmPressed) {
                    switch (branchChoice) {
                        case 0:
                            screenState = 1003;
                            break;
                        case 1:
                            if (continueAllowed) {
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
                            animationSkipped = true;
                            break;
                        default:
                            break;
                    }
                }
                if (screenState != 0) {
                    refresh();
                }
                break;
            case 100:
            case 101:
                if (upPressed) {
                    counter--;
                    refresh();
                    break;
                }
                if (downPressed) {
                    counter++;
                    refresh();
                    break;
                }
                if (confirmPressed) {
                    if (screenState == 100) {
                        menuCursor = 2;
                        startGameMode();
                    }
                    if (screenState == 101) {
                        resumeGame();
                    }
                    refresh();
                }
                break;
            case 200:
                if (confirmPressed) {
                    menuCursor = 3;
                    startGameMode();
                    refresh();
                }
                break;
            case 1001:
                if (upPressed) {
                    // Without a save, entry 0 is never reached. Example with 4 items: up from 1
                    // wraps to 3, and down from 3 wraps to 1.
                    if (menuCursor > (hasSave ? 0 : 1)) {
                        menuCursor--;
                    } else {
                        menuCursor = gameMenuItems.size() - 1;
                    }
                    refresh();
                    break;
                }
                if (downPressed) {
                    menuCursor = (menuCursor < gameMenuItems.size() - 1) ? (menuCursor + 1) : (hasSave ? 0 : 1);
                    refresh();
                    break;
                }
                if (!firePressed && !backPressed) {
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
                    refresh();
                }
                break;
            case 1002:
                if (key4Pressed) {
                    selectionFlash = 50;
                    // Choices wrap within 1..11.
                    if (difficultyChoice > 1) {
                        difficultyChoice--;
                    } else {
                        difficultyChoice = 11;
                    }
                    refresh();
                    break;
                }
                if (key6Pressed) {
                    selectionFlash = 50;
                    if (difficultyChoice < 11) {
                        difficultyChoice++;
                    } else {
                        difficultyChoice = 1;
                    }
                    refresh();
                    break;
                }
                if (!firePressed && !backPressed) {
                    if (confirmPressed) {
                        screenState = 1001;
                        refresh();
                    }
                    break;
                }
                // Choice 1 sets elapsedSeconds to 7; choices 2..11 set it to 0..9.
                switch (difficultyChoice) {
                    case 1:
                        easyMode = false;
                        continueAllowed = false;
                        difficultyChoice = 1;
                        elapsedSeconds = 7;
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
                            continueAllowed = true;
                            elapsedSeconds = difficultyChoice - 2;
                            branchChoice = 1;
                            openDialog(74, 0);
                            break;
                        }
                        elapsedSeconds = difficultyChoice - 2;
                        // Reset to 1 because state 1003 reuses difficultyChoice with only the
                        // values 1 and 2.
                        difficultyChoice = 1;
                        screenState = 1003;
                        break;
                    default:
                        break;
                }
                if (screenState != 0) {
                    refresh();
                }
                break;
            case 1003:
                if (key4Pressed) {
                    if (difficultyChoice > 1) {
                        difficultyChoice--;
                    } else {
                        difficultyChoice = 2;
                    }
                    refresh();
                    break;
                }
                if (key6Pressed) {
                    if (difficultyChoice < 2) {
                        difficultyChoice++;
                    } else {
                        difficultyChoice = 1;
                    }
                    refresh();
                    break;
                }
                if (!firePressed && !backPressed) {
                    if (confirmPressed) {
                        screenState = 1002;
                        refresh();
                    }
                    break;
                }
                // Choice 1 starts without opening StoryData. Choice 2 opens it and, if nothing is
                // loaded, shows dialog 74 first. Before chapter 2 both go through state 1004.
                switch (difficultyChoice) {
                    case 1:
                        if (chapter < 2) {
                            startMode = 0;
                            screenState = 1004;
                            break;
                        }
                        startMode = 0;
                        resetStage();
                        break;
                    case 2:
                        StoryData.open();
                        if (loaded) {
                            if (chapter < 2) {
                                startMode = 1;
                                screenState = 1004;
                                break;
                            }
                            startMode = 1;
                            resetStage();
                            break;
                        }
                        startMode = 1;
                        branchChoice = 0;
                        openDialog(74, 1);
                        break;
                    default:
                        break;
                }
                if (screenState != 0) {
                    refresh();
                }
                break;
            case 1004:
                // Confirm goes straight to the stage; fire or back starts the tutorial at stage
                // 10, paused.
                if (!firePressed && !backPressed) {
                    if (confirmPressed) {
                        resetStage();
                    }
                } else {
                    tutorialMode = true;
                    stage = 10;
                    resetGame();
                    paused = true;
                }
                refresh();
                break;
            default:
                break;
        }

        // Runs only after the two menu switches. Those switches therefore read the flags as the
        // previous call left them, while the in-game switch below reads the flags this call sets.
        updateKeyFlags(keyCode);
        switch (screenState) {
            case 5:
                lastFrameTime = System.currentTimeMillis();
                // A release while chargingJump is set marks jumpReleased for this release only and
                // clears the charge before advanceFrame runs.
                jumpReleased = chargingJump;
                chargingJump = false;
                if (jumpReleased) {
                    advanceFrame(playerIndex, (byte) 0, (byte) 0);
                    previousKeyMask = 0;
                    return;
                }
                if (backPressed) {
                    // Both back and confirm require the press to have started in state 5.
                    if (pressedState == 5) {
                        resumeGame();
                    }
                    return;
                }
                if (confirmPressed) {
                    if (pressedState == 5) {
                        stopMusic();
                        screenState = 300;
                        repaint();
                        Display.getDisplay(GameMidlet.instance).callSerially(this);
                    }
                    return;
                }
                return;
            case 6:
                if (!confirmPressed && !firePressed) {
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
                    gameFinished = true;
                    screenState = 14;
                    deleteSavedGame();
                    playMusic("/mgc.mid", 1);
                } else {
                    loadLevel(false);
                }
                repaint();
                Display.getDisplay(GameMidlet.instance).callSerially(this);
                return;
            case 14:
                // On the last page, down and fire fall through to the score check below instead of
                // paging.
                if ((!downPressed && !firePressed) || pageIndex >= pageCount - 1) {
                    if (upPressed && pageIndex > 0) {
                        pageIndex--;
                        repaint();
                        Display.getDisplay(GameMidlet.instance).callSerially(this);
                    }
                    break;
                }
                pageIndex++;
                repaint();
                Display.getDisplay(GameMidlet.instance).callSerially(this);
                return;
            case 15:
                break;
            case 300:
                if (confirmPressed && pressedState == 300) {
                    screenState = 5;
                    playStageMusic();
                    repaint();
                    Display.getDisplay(GameMidlet.instance).callSerially(this);
                    return;
                }
                return;
            default:
                return;
        }

        // Leaving the ending: ask for a name if the score reaches the table
        if (confirmPressed) {
            int currentScore = score;
            // Compares against the last entry, which must be the lowest for this test to mean the
            // score reaches the table. The table must be non-empty, and scoreNames and scoreValues
            // must have the same length. A score equal to the lowest still qualifies.
            Integer lowest = (Integer) scoreValues.elementAt(scoreNames.size() - 1);
            if (lowest.intValue() <= currentScore) {
                screenState = 10;
                repaint();
                Display.getDisplay(GameMidlet.instance).callSerially(this);
            } else {
                startGameMode();
                menuCursor = hasSave ? 0 : 1;
            }
        }
    }
}
