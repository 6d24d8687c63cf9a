import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that runs the game loop by re-queuing itself with callSerially. Each actor's state lives
 * at one index across the parallel actor arrays. Most game state is static, so it is shared by
 * every instance and outlives any one screen.
 */
final class GameScreen extends GameCanvas implements Runnable {
    static Image loadingImage;
    private static Image sharedImage;
    /**
     * The image slots are indexed 0 to 100. Slot 100 holds the effect sprite image and slot 55 the
     * digit strip.
     */
    private Image[] images = new Image[101];
    private byte[] actorStates;
    private byte[] actorFrames;
    private byte[] actorDirections;
    private int[] actorCounters;
    private byte[] actorAttackPower;
    private int[] actorHealth;
    private byte[] actorFlags;
    private byte[] actorKinds;
    private byte[] actorPhases;
    private byte[] actorMarks;
    private int[] actorValues;
    private byte[] actorDelays;
    private int[] actorTargets;
    private int[] actorSpriteIndex;
    private int[] actorX;
    private int[] actorY;
    private int mapWidth;
    private int mapHeight;
    private static Font font;
    private int mode;
    private static long lastRunTime;
    private static boolean leftSoftPressed;
    private static boolean rightSoftPressed;
    private static boolean firePressed;
    private static boolean leftPressed;
    private static boolean rightPressed;
    private static boolean upPressed;
    private static boolean downPressed;
    /**
     * The first index is the animation set. Set 0 is the one used for the player in run().
     */
    private int[][][] animFrames = new int[14][][];
    private int[][][][] animFrameTable = new int[14][][][];
    private Sprite[] sprites = null;
    private Sprite effectSprite = null;
    private Sprite secondEffectSprite = null;
    private long lastKeyTime = 0L;
    private int attackVariant = 0;
    private Rect playerBox = new Rect();
    private Rect cameraBounds = new Rect();
    private static boolean gamePaused;
    private static boolean gameFrozen;
    private static int leagueId;
    private static int cameraDelta;
    private static int cameraX;
    private static int stageAnimCounter;
    private static int stageAnimDelay;
    private static byte eventTriggered;
    private static int stageEventTimer;
    private static byte eventPending;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean upHeld;
    private static boolean downHeld;
    private static boolean fireHeld;
    private static boolean attacking;
    private static boolean doubleTap;
    private static boolean dashing;
    private static boolean bonusActive;
    private static int bonusTimer;
    private static boolean levelEnding;
    private static int levelEndTimer;
    private static int actionCount;
    private static byte attackType;
    private static int playerIndex;
    private static int grabCandidate;
    private static int heldActor;
    private static int thrownActor;
    private static int doubleShots;
    private static int blockTicks;
    private static int arrowTarget;
    private static int arrowOrigin;
    private static int arrows;
    private static int boostLevel;
    private static int boostTimer;
    private static int energy;
    private static int unlimitedEnergyTimer;
    private static int lives;
    private static int score;
    private static int respawnTimer;
    /**
     * 9999 matches none of the values that updateKeyFlags tests, so it sets no direction or fire
     * flag.
     */
    private int bestTime = 9999;
    private int keyMask = 0;
    private int fadeTicks = 0;
    private boolean attackHeld = false;
    public static int rank;
    private static boolean powerMode;
    static int chapter;
    private static int dialogType;
    private static boolean starPressed;
    private static boolean levelWrapped;
    private static int slideOffset;
    private static int gameSeconds;
    private static int[] extraLifeScores;
    public static int extraLifeIndex;
    private static int titleOffset;
    private static int menuOffset;
    private static int logoOffset;
    private static int textOffset;
    private static int iconOffset;
    private static int footerOffset;
    private static int powerTimer;
    private static int powerAttack;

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
        Image digitImage = this.images[55];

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
        System.out.println("mode==" + this.mode);
        // Mode 0 returns without re-queuing, which stops the loop.
        if (this.mode == 0) {
            return;
        }

        // Ticks closer than 60 ms apart are put back on the queue unchanged. lastRunTime is only
        // updated at the very end, so an early return here or below does not reset the interval.
        if (System.currentTimeMillis() - lastRunTime < 60L) {
            Display.getDisplay(GameMIDlet.instance).callSerially(this);
            return;
        }

        // These modes keep repainting even while another displayable is shown, because they
        // re-queue before the current-display check.
        if (this.mode == 1 || this.mode == 71 || this.mode == 74 || this.mode == 72 || this.mode == 73) {
            this.repaint();
            Display.getDisplay(GameMIDlet.instance).callSerially(this);
        }

        // The game state advances only while this canvas is on screen. Otherwise the loop ends
        // here for all other modes.
        if (Display.getDisplay(GameMIDlet.instance).getCurrent() != this) {
            return;
        }
        switch(this.mode) {
            case 2:
                // This drops the static reference so the loading image can be collected.
                loadingImage = null;
                System.gc();
                break;
            case 3:
                // All six offsets slide in by 1 px per tick and snap to 0 together once
                // titleOffset is 2 or less.
                if (titleOffset <= 2) {
                    titleOffset = 0;
                    menuOffset = 0;
                    logoOffset = 0;
                    textOffset = 0;
                    iconOffset = 0;
                    footerOffset = 0;
                } else {
                    --titleOffset;
                    --menuOffset;
                    --logoOffset;
                    --textOffset;
                    --iconOffset;
                    --footerOffset;
                }

                this.repaint();
                Display.getDisplay(GameMIDlet.instance).callSerially(this);
                break;
            case 5:
                // At most one threshold is passed per tick. extraLifeIndex is never bounded here,
                // so extraLifeScores needs an entry above any score that can be reached. rank
                // stops at 9.
                if (score >= extraLifeScores[extraLifeIndex]) {
                    ++extraLifeIndex;
                    ++lives;
                    if (rank != 9) {
                        ++rank;
                    }
                }

                // special power sequence: the attack changes at fixed ticks until the timer runs out
                if (powerTimer > 0) {
                    --powerTimer;
                    if (powerTimer <= 0) {
                        powerMode = false;
                        // Clears fire bit 256 along with bits 16 and 1, so a held fire does not
                        // carry over once the sequence ends.
                        this.keyMask &= ~0x111;
                        this.attackHeld = false;
                        powerAttack = 1;
                    } else {
                        // These ticks are counted down from the starting value, so the attack
                        // order runs from the higher cases to the lower ones.
                        switch(powerTimer) {
                            case 5:
                                powerAttack = 2;
                                break;
                            case 10:
                                powerAttack = 4;
                                break;
                            case 18:
                                powerAttack = 1;
                                break;
                            case 24:
                                powerAttack = 1;
                                break;
                            case 30:
                                powerAttack = 2;
                                break;
                            case 36:
                                powerAttack = 3;
                                break;
                            case 46:
                                powerAttack = 1;
                                break;
                            case 54:
                                powerAttack = 4;
                                break;
                            case 60:
                                powerAttack = 3;
                                break;
                            case 68:
                                powerAttack = 4;
                                break;
                            case 75:
                                powerAttack = 2;
                                break;
                            case 84:
                                powerAttack = 1;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // camera follows the player
                cameraDelta = this.actorX[playerIndex] + 5 - cameraX - 88;
                int cameraStep = 1;
                if (Math.abs(cameraDelta) > 58) {
                    cameraStep = 3;
                } else if (Math.abs(cameraDelta) > 88) {
                    cameraStep = 2;
                }

                int step = cameraStep;
                if (cameraDelta > 0) {
                    cameraDelta -= step;
                    // cameraBounds limits how far the camera moves. The clamps below still keep it
                    // inside the map.
                    if (cameraX < this.cameraBounds.right() - 176) {
                        cameraX += step;
                    }
                }

                if (cameraDelta < 0) {
                    cameraDelta += step;
                    if (cameraX > this.cameraBounds.left) {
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
                    if (!gamePaused && !gameFrozen) {
                        this.updateEnemies();
                        this.updateActors();
                        int idle = 1;
                        // A key gap over 300 ms ends the double-tap window. The tap direction bits
                        // in fadeTicks are cleared with it.
                        if (System.currentTimeMillis() - this.lastKeyTime > 300L) {
                            doubleTap = false;
                            this.fadeTicks = 0;
                        }

                        // The key bits are 4 left, 32 right, 2 up, 64 down and 256 fire. fadeTicks
                        // uses the same layout for the second tap.
                        leftHeld = (this.keyMask & 4) != 0;
                        rightHeld = (this.keyMask & 32) != 0;
                        upHeld = (this.keyMask & 2) != 0;
                        downHeld = (this.keyMask & 64) != 0;
                        fireHeld = (this.keyMask & 256) != 0;
                        // This is the collision box at the player's feet: 16x4, centred on x and
                        // ending at y. Each move below shifts this same box before testing it.
                        this.playerBox.set(this.actorX[playerIndex] - 8, this.actorY[playerIndex] - 4, 16, 4);

                        // A trigger that takes the input consumes the whole key state for this
                        // tick.
                        if (this.checkTriggers(this.playerBox, fireHeld)) {
                            this.fadeTicks = 0;
                            this.keyMask = 0;
                        } else {
                            // The code treats a true result from playAnimation as that animation
                            // having finished. Each state then chains into the next animation.
                            if (this.actorStates[playerIndex] == 4) {
                                if (!this.playAnimation(playerIndex, (byte)0, (byte)4)) {
                                    break playerUpdate;
                                }

                                this.playAnimation(playerIndex, (byte)0, (byte)0);
                            } else {
                                if (this.actorStates[playerIndex] == 5) {
                                    // While the level is ending, state 5 is frozen with no
                                    // animation and no push.
                                    if (!levelEnding) {
                                        if (this.playAnimation(playerIndex, (byte)0, (byte)5)) {
                                            // With no health and no lives left, this tick opens
                                            // the end dialog and does not revive the player.
                                            if (this.actorHealth[playerIndex] <= 0 && lives <= 0) {
                                                dialogType = 2;
                                                this.openDialog(74, 2);
                                            } else {
                                                if (this.actorHealth[playerIndex] <= 0) {
                                                    // Lives and energy are kept in league 10. Health is
                                                    // still refilled and the respawn timer started.
                                                    if (leagueId != 10) {
                                                        --lives;
                                                        energy = 100;
                                                    }

                                                    this.actorHealth[playerIndex] = 100;
                                                    respawnTimer = 5000;
                                                }

                                                this.playAnimation(playerIndex, (byte)0, (byte)6);
                                            }
                                        } else if (this.actorFrames[playerIndex] < this.animFrames[0][5].length - 1) {
                                            this.playerBox.translate(-this.actorDirections[playerIndex], 0);
                                            if (!this.collides(this.playerBox, false)) {
                                                this.actorX[playerIndex] -= this.actorDirections[playerIndex];
                                            }
                                        }
                                    }
                                    break playerUpdate;
                                }

                                if (this.actorStates[playerIndex] == 6) {
                                    if (!this.playAnimation(playerIndex, (byte)0, (byte)6)) {
                                        break playerUpdate;
                                    }

                                    this.playAnimation(playerIndex, (byte)0, (byte)0);
                                } else if (this.actorStates[playerIndex] == 13) {
                                    if (!this.playAnimation(playerIndex, (byte)0, (byte)13)) {
                                        break playerUpdate;
                                    }

                                    this.playAnimation(playerIndex, (byte)0, (byte)14);
                                } else if (this.actorStates[playerIndex] == 15) {
                                    if (!this.playAnimation(playerIndex, (byte)0, (byte)15)) {
                                        // release the held actor on the last throw frame
                                        if (this.actorFrames[playerIndex] == this.animFrameTable[0][15].length - 1 && heldActor != -1) {
                                            ++actionCount;
                                            thrownActor = heldActor;
                                            heldActor = -1;
                                            this.actorX[thrownActor] = this.actorX[playerIndex];
                                            // The thrown actor is placed above the player by its
                                            // own sprite height and keeps the player's facing.
                                            // thrownActor prevents grabbing it again at once.
                                            this.actorY[thrownActor] = this.actorY[playerIndex] - this.sprites[this.actorSpriteIndex[thrownActor]].getHeight();
                                            this.actorCounters[thrownActor] = 5;
                                            this.actorDirections[thrownActor] = this.actorDirections[playerIndex];
                                            this.actorDelays[thrownActor] = 30;
                                        }
                                        break playerUpdate;
                                    }

                                    this.playAnimation(playerIndex, (byte)0, (byte)0);
                                }
                            }

                            // When health is 0 or less, input and energy recovery are skipped
                            // entirely.
                            if (this.actorHealth[playerIndex] > 0) {
                                if (!attacking) {
                                    int moveStep = 2;
                                    // Horizontal movement needs attackHeld as well as the
                                    // direction key. Vertical movement does not.
                                    if (rightHeld && this.attackHeld) {
                                        idle = 0;
                                        // Keeping a dash going needs 10 energy. Starting one needs
                                        // a double tap of the same direction and 20 energy. An
                                        // unlimited-energy timer skips both costs.
                                        if (dashing) {
                                            dashing = energy >= 10 || unlimitedEnergyTimer > 0;
                                        } else if (this.fadeTicks != 0) {
                                            dashing = (this.fadeTicks & 32) != 0 && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        } else {
                                            dashing = dashing && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        }

                                        // Holding an actor, or having double shots, block ticks or
                                        // arrows, cancels the dash.
                                        dashing = dashing && heldActor == -1 && doubleShots <= 0 && blockTicks <= 0 && arrows <= 0;
                                        if (dashing) {
                                            // A right dash moves 4 px per tick and a left dash 3
                                            // px. Both cost 2 energy per tick.
                                            moveStep = 4;
                                            if (unlimitedEnergyTimer <= 0) {
                                                energy -= 2;
                                            }
                                        }

                                        this.playerBox.translate(moveStep, 0);
                                        if (!this.collides(this.playerBox, true)) {
                                            this.musicOn();
                                            this.actorX[playerIndex] += moveStep;
                                            this.actorDirections[playerIndex] = 1;
                                        }
                                    }

                                    if (leftHeld && this.attackHeld) {
                                        idle = 0;
                                        if (dashing) {
                                            dashing = energy >= 10 || unlimitedEnergyTimer > 0;
                                        } else if (this.fadeTicks != 0) {
                                            dashing = (this.fadeTicks & 4) != 0 && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        } else {
                                            dashing = dashing && (energy >= 20 || unlimitedEnergyTimer > 0);
                                        }

                                        dashing = dashing && heldActor == -1 && doubleShots <= 0 && blockTicks <= 0 && arrows <= 0;
                                        if (dashing) {
                                            moveStep = 3;
                                            if (unlimitedEnergyTimer <= 0) {
                                                energy -= 2;
                                            }
                                        }

                                        this.playerBox.translate(-moveStep, 0);
                                        if (!this.collides(this.playerBox, true)) {
                                            this.musicOn();
                                            this.actorX[playerIndex] -= moveStep;
                                            this.actorDirections[playerIndex] = -1;
                                        }
                                    }

                                    // moveStep keeps any dash step set above, so vertical moves in
                                    // a dashing tick use 3 or 4 px.
                                    if (upHeld) {
                                        idle = 0;
                                        this.playerBox.translate(0, -moveStep);
                                        if (!this.collides(this.playerBox, true)) {
                                            this.musicOn();
                                            this.actorY[playerIndex] -= moveStep;
                                        }
                                    }

                                    if (downHeld) {
                                        idle = 0;
                                        this.playerBox.translate(0, moveStep);
                                        if (!this.collides(this.playerBox, true)) {
                                            this.musicOn();
                                            this.actorY[playerIndex] += moveStep;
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
                                        if (this.fadeTicks != 0) {
                                            tapLeft = (this.fadeTicks & 4) != 0 ? 1 : 0;
                                            tapRight = (this.fadeTicks & 32) != 0 ? 1 : 0;
                                            tapUp = (this.fadeTicks & 2) != 0 ? 1 : 0;
                                            tapDown = (this.fadeTicks & 64) != 0 ? 1 : 0;
                                            if (tapUp != 0 || tapDown != 0) {
                                                tapRight = 0;
                                                tapLeft = 0;
                                            }
                                        }

                                        // A wider 24x6 box is used to look for something to grab.
                                        // The result of collides is ignored, and grabCandidate is
                                        // read right after.
                                        this.playerBox.set(this.actorX[playerIndex] - 12, this.actorY[playerIndex] - 4, 24, 6);
                                        this.collides(this.playerBox, true);
                                        // Order of precedence: grab, throw, double shot, block,
                                        // arrow, power attack, double tap, vertical tap, plain
                                        // attack, sideways tap. Each branch that falls short of
                                        // its energy cost does nothing this tick.
                                        if (grabCandidate != -1 && heldActor == -1 && grabCandidate != thrownActor && arrows <= 0 && doubleShots <= 0 && blockTicks <= 0) {
                                            heldActor = grabCandidate;
                                            this.playAnimation(playerIndex, (byte)0, (byte)13);
                                            this.attackHeld = false;
                                        } else if (heldActor != -1 && this.attackHeld) {
                                            this.playAnimation(playerIndex, (byte)0, (byte)15);
                                        } else if (doubleShots > 0) {
                                            if (energy >= 5 || unlimitedEnergyTimer > 0) {
                                                --doubleShots;
                                                attackType = 16;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 5;
                                                }

                                                this.actorAttackPower[playerIndex] = 2;
                                                attacking = true;
                                            }
                                        } else if (blockTicks > 0) {
                                            if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                --blockTicks;
                                                attackType = 17;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 10;
                                                }

                                                this.actorAttackPower[playerIndex] = 5;
                                                attacking = true;
                                            }
                                        } else if (arrows > 0) {
                                            if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                --arrows;
                                                attackType = 12;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 10;
                                                }

                                                this.actorAttackPower[playerIndex] = 2;
                                                attacking = true;
                                            }
                                        } else if (powerMode) {
                                            switch(powerAttack) {
                                                case 1:
                                                    attackType = 9;
                                                    attacking = true;
                                                    this.actorAttackPower[playerIndex] = 4;
                                                    break;
                                                case 2:
                                                    attackType = 8;
                                                    attacking = true;
                                                    this.actorAttackPower[playerIndex] = 2;
                                                    break;
                                                case 3:
                                                    attackType = 10;
                                                    attacking = true;
                                                    this.actorAttackPower[playerIndex] = 2;
                                                    break;
                                                case 4:
                                                    attackType = 11;
                                                    attacking = true;
                                                    this.actorAttackPower[playerIndex] = 1;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (doubleTap) {
                                            if (energy >= 35 || unlimitedEnergyTimer > 0) {
                                                attackType = 9;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 35;
                                                }

                                                attacking = true;
                                                this.actorAttackPower[playerIndex] = 4;
                                            }
                                        } else if (tapLeft == 0 && tapRight == 0 || heldActor != -1) {
                                            if (tapDown != 0 && heldActor == -1) {
                                                if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                    attackType = 10;
                                                    if (unlimitedEnergyTimer <= 0) {
                                                        energy -= 10;
                                                    }

                                                    attacking = true;
                                                    this.actorAttackPower[playerIndex] = 2;
                                                }
                                            } else if (tapUp != 0 && heldActor == -1) {
                                                if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                                    attackType = 11;
                                                    if (unlimitedEnergyTimer <= 0) {
                                                        energy -= 10;
                                                    }

                                                    attacking = true;
                                                    this.actorAttackPower[playerIndex] = 1;
                                                }
                                            } else if (energy >= 2 || unlimitedEnergyTimer > 0) {
                                                attacking = true;
                                                attackType = 7;
                                                if (unlimitedEnergyTimer <= 0) {
                                                    energy -= 5;
                                                }

                                                this.actorStates[playerIndex] = 7;
                                                // This picks one of four two-frame combos, starting
                                                // at frames 0, 2, 4 or 6 of animation 7.
                                                this.attackVariant = random(4);
                                                if (this.attackVariant == 0) {
                                                    this.actorFrames[playerIndex] = 0;
                                                }

                                                if (this.attackVariant == 1) {
                                                    this.actorFrames[playerIndex] = 2;
                                                }

                                                if (this.attackVariant == 2) {
                                                    this.actorFrames[playerIndex] = 4;
                                                }

                                                if (this.attackVariant == 3) {
                                                    this.actorFrames[playerIndex] = 6;
                                                }

                                                this.actorAttackPower[playerIndex] = 1;
                                            }
                                        } else if (energy >= 10 || unlimitedEnergyTimer > 0) {
                                            attackType = 8;
                                            if (unlimitedEnergyTimer <= 0) {
                                                energy -= 10;
                                            }

                                            attacking = true;
                                            this.actorAttackPower[playerIndex] = 2;
                                        }

                                        // actionCount counts attacks started, as well as throws.
                                        if (attacking) {
                                            ++actionCount;
                                        }
                                    }

                                    // energy recovers faster while standing still
                                    if (!dashing && energy < 100) {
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
                                    this.fadeTicks = 0;
                                    if (this.playAnimation(playerIndex, (byte)0, attackType)) {
                                        attacking = false;
                                        // After an attack, the player's stance depends on the ammo
                                        // left: 16 while shots or arrows remain, 17 while blocks
                                        // remain, else 0.
                                        if (doubleShots <= 0 && arrows <= 0) {
                                            if (blockTicks > 0) {
                                                this.playAnimation(playerIndex, (byte)0, (byte)17);
                                            } else {
                                                this.playAnimation(playerIndex, (byte)0, (byte)0);
                                            }
                                        } else {
                                            this.playAnimation(playerIndex, (byte)0, (byte)16);
                                        }

                                        // The arrow target and origin are only kept while arrows
                                        // remain.
                                        if (arrows == 0) {
                                            arrowTarget = -1;
                                            arrowOrigin = -1;
                                        }
                                    } else {
                                        this.playerBox.set(this.actorX[playerIndex] - 8, this.actorY[playerIndex] - 4, 16, 4);
                                        // Attack 9 lunges 4 px per tick, since the direction is ±1
                                        // shifted left by 2. Attack 10 moves 3 px on its first two
                                        // frames and then 1 px. Both stop at a collision.
                                        if (attackType == 9) {
                                            this.playerBox.translate(this.actorDirections[playerIndex] << 2, 0);
                                            if (!this.collides(this.playerBox, true)) {
                                                this.actorX[playerIndex] += this.actorDirections[playerIndex] << 2;
                                            }
                                        }

                                        if (attackType == 10) {
                                            this.playerBox.translate(this.actorDirections[playerIndex] * 3, 0);
                                            if (!this.collides(this.playerBox, true)) {
                                                if (this.actorFrames[playerIndex] < 2) {
                                                    this.actorX[playerIndex] += this.actorDirections[playerIndex] * 3;
                                                } else {
                                                    this.actorX[playerIndex] += this.actorDirections[playerIndex];
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                this.updateEffects();
                // Timers lose 120 per tick. For example, respawnTimer's 5000 lasts 42 ticks. When
                // boostTimer runs out, boostLevel goes back to 100.
                if (boostTimer > 0 && (boostTimer -= 120) <= 0) {
                    boostTimer = 0;
                    boostLevel = 100;
                }

                if (unlimitedEnergyTimer > 0 && (unlimitedEnergyTimer -= 120) <= 0) {
                    unlimitedEnergyTimer = 0;
                }

                if (respawnTimer > 0 && (respawnTimer -= 120) <= 0) {
                    respawnTimer = 0;
                }

                if (leagueId == 3) {
                    // Starting from 4000, the timer reaches 0 or below after 34 ticks, and the
                    // event fires on the next tick. So in league 3 it fires every 35 ticks.
                    if (stageEventTimer > 0) {
                        stageEventTimer -= 120;
                    } else {
                        stageEventTimer = 4000;
                        eventTriggered = 1;
                        eventPending = 1;
                    }

                    // In league 3 the counter cycles through 0, 10, 20 and 30.
                    if (stageAnimCounter < 30) {
                        stageAnimCounter += 10;
                    } else {
                        stageAnimCounter = 0;
                    }
                }

                // In league 8 the counter rises by 1 every third tick up to mapHeight, then wraps
                // to 0.
                if (leagueId == 8) {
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
                if (bonusActive) {
                    if (bonusTimer > 0) {
                        bonusTimer -= 120;
                    } else {
                        bonusActive = false;
                        bonusTimer = 6000;
                    }
                } else if (levelEnding) {
                    if (levelEndTimer > 0) {
                        levelEndTimer -= 120;
                    } else {
                        // levelEndTimer is not reloaded here. Whatever starts the level end must
                        // set it.
                        if (lives <= 0 && this.actorHealth[playerIndex] <= 0) {
                            this.stopSound();
                            endGame();
                            this.mode = 15;
                        } else if (chapter < 2) {
                            dialogType = 1;
                            this.openDialog(74, 0);
                        } else {
                            this.stopSound();
                            this.mode = 6;
                            this.playMusic("/mlc.mid", 1);
                            // On the first level end, gameSeconds equal to 7 sends leagueId back
                            // to 0. After that, levelWrapped makes each level end simply advance
                            // leagueId.
                            if (!levelWrapped) {
                                if (gameSeconds == 7) {
                                    leagueId = 0;
                                } else {
                                    ++leagueId;
                                }

                                levelWrapped = true;
                            } else {
                                ++leagueId;
                            }
                        }

                        this.repaint();
                        Display.getDisplay(GameMIDlet.instance).callSerially(this);
                    }
                }

                this.repaint();
                Display.getDisplay(GameMIDlet.instance).callSerially(this);
                break;
            case 13:
                this.repaint();
                Display.getDisplay(GameMIDlet.instance).callSerially(this);
                break;
            case 16:
                // The level is prepared before its images are loaded. This mode does not re-queue
                // run.
                this.prepareLevel();
                // Each value is a slot index into images. Slot 100 must be loaded before the
                // effect sprites are made from it.
                this.loadImages(new byte[]{100, 56, 53, 54, 55, 57, 12, 11, 9, 10, 5, 6, 8, 7, 16, 20, 21, 22, 23, 24, 25, 26, 27, 28,
                        4, 29, 30, 31, 42, 32, 43, 44, 45, 46, 47, 48, 49, 50, 52, 61, 60, 58, 59});
                this.effectSprite = this.createSprite(this.images[100], 2, 1);
                this.secondEffectSprite = this.createSprite(this.images[100], 2, 1);
                break;
            case 1002:
                // The offset drops by 4 per tick and snaps to 0. For example, 10 goes 10, 6, 2, 0.
                if (slideOffset <= 2) {
                    slideOffset = 0;
                } else {
                    slideOffset -= 4;
                }

                this.repaint();
                Display.getDisplay(GameMIDlet.instance).callSerially(this);
                break;
            default:
                break;
        }

        // Only ticks that got this far reset the 60 ms throttle.
        lastRunTime = System.currentTimeMillis();
    }

    /**
     * Every flag is recomputed on each call, so only one key flag can be set at a time.
     */
    private void updateKeyFlags(int keyCode) {
        // -6 and -7 set the soft-key flags. 50, 52, 53, 54, 56 and 42 are the key codes for 2, 4,
        // 5, 6, 8 and *.
        leftSoftPressed = keyCode == -6;
        rightSoftPressed = keyCode == -7;
        // Besides key codes, bestTime equal to 8, 2, 5, 1 or 6 also sets fire, left, right, up or
        // down.
        firePressed = keyCode == 53 || this.bestTime == 8;
        leftPressed = keyCode == 52 || this.bestTime == 2;
        rightPressed = keyCode == 54 || this.bestTime == 5;
        upPressed = keyCode == 50 || this.bestTime == 1;
        downPressed = keyCode == 56 || this.bestTime == 6;
        starPressed = keyCode == 42;
    }

    private void resetInput() {
        // 9999 matches no code in updateKeyFlags, so every key flag ends up false. The loop is
        // then re-queued.
        this.bestTime = 9999;
        this.updateKeyFlags(9999);
        this.repaint();
        Display.getDisplay(GameMIDlet.instance).callSerially(this);
    }

}
