import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Actors live in parallel arrays indexed by actor number. The combat loop indexes every one of
 * them with indices below posX.length, so each must be at least that long.
 */
final class GameScreen extends GameCanvas implements Runnable {
  static Image spriteSheet;
  private static Image bannerImage;
  private static Image iconImage;
  private Image[] frameImages = new Image[101];
  private int frameIndex = 0;
  private int animTick2 = 0;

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

  private int[][][] frameDurations = new int[14][][];
  private int[][][][] animSets = new int[14][][][];

  private Sprite[] layerSprites = null;
  private int attackVariant = 0;

  private Rect bufferA = new Rect();
  private Rect attackBox = new Rect();
  private Rect bufferC = new Rect();
  private Rect boardBounds = new Rect();

  private static int stage;
  private static int cameraX;
  private static int collectedItems;
  private static int bonusCount;
  private static int charIndex;
  private static int playerIndex;
  private static int activeEnemy;
  private static int difficulty2;
  private static int ammo;
  private static int bonusTotal;
  private static int bonusPeak;
  public static int level;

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
   * Both totals grow together, and bonusPeak is never reduced here.
   */
  private static void addBonus(int pts) {
    bonusTotal += pts;
    bonusPeak += pts;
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
            // Damage is (51 * ammo) >> 8, so ammo 100 gives 19. The same form below uses 128, 64,
            // 102 and 38, giving 50, 25, 39 and 14 for ammo 100. The intermediate << 8 needs the
            // product to stay below 2^23 to avoid int overflow.
            actorTimer[phantomIdx] -= (51 * ammo << 8) >> 8 >> 8;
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
            bonusCount++;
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
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 2:
                      if (itemKind == 11) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[11].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[11].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 3:
                      if (itemKind == 12) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[12].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[12].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 4:
                      if (itemKind == 10) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[10].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[10].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 0;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 5:
                      if (itemKind == 10) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[10].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[10].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 1;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 6:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 0;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 7:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 1;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 8:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 2;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 9:
                      if (itemKind == 6) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[6].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[6].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        frameIndices[itemIndex] = 3;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 10:
                      if (itemKind == 8) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[8].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[8].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    case 11:
                      if (itemKind == 7) {
                        posX[itemIndex] = posX[actorIndex] - layerSprites[7].getWidth() / 2;
                        posY[itemIndex] = posY[actorIndex] - layerSprites[7].getHeight() / 2;
                        actorSound[itemIndex] = 0;
                        actorHp[itemIndex] = randomNonNegative(5);
                        break dropSearch;
                      }
                      break;
                    default:
                      break;
                  }
                }
              }
            }
            // charIndex counts defeats, and spawnEnemies runs once per defeated actor.
            charIndex++;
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
      if (activeEnemy != -1) {
        int targetKind = actorSlot[activeEnemy];
        if (targetKind == 29 || targetKind == 26 || targetKind == 27
            || targetKind == 22 || targetKind == 23 || targetKind == 24 || targetKind == 25) {
          setItemBox(bufferC, activeEnemy);
          if (attackBox.intersects(bufferC)) {
            actorAnim[actorIndex] = 3;
            actorFrame[actorIndex] = 1;
            actorSide[actorIndex] = (byte) randomBelow(5);
            actorAlpha[actorIndex] = (byte) randomNonNegative(10);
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
            facing[actorIndex] = (byte) -facing[activeEnemy];
            facing[activeEnemy] = (byte) -facing[activeEnemy];
            actorStun[activeEnemy] -= 10;
            if (actorStun[activeEnemy] < 0)
              actorStun[activeEnemy] = 0;
            advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 2);
            actorSound[actorIndex] = 1;
            actorScore[actorIndex] = 500;
            collectedItems++;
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
            collectedItems++;
            if (actorFlagB[playerIndex] > 0)
              actorFlagB[playerIndex]--;

            actorAnim[actorIndex] = 3;
            actorFrame[actorIndex] = 1;
            actorSide[actorIndex] = (byte) randomBelow(5);
            actorAlpha[actorIndex] = (byte) randomNonNegative(10);

            // Actions 9, 16 and 17 always knock down. The others wear down actorTimer and
            // actorSpeed first.
            if (actionStates[playerIndex] == 9) {
              actorTimer[actorIndex] -= (128 * ammo << 8) >> 8 >> 8;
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
                actorTimer[actorIndex] -= (64 * ammo << 8) >> 8 >> 8;
                actorSpeed[actorIndex] -= 2;
                addBonus(8);
              }
              if (actionStates[playerIndex] == 10) {
                actorTimer[actorIndex] -= (102 * ammo << 8) >> 8 >> 8;
                actorSpeed[actorIndex] -= 3;
                addBonus(10);
              }
              if (actionStates[playerIndex] == 11) {
                actorTimer[actorIndex] -= (102 * ammo << 8) >> 8 >> 8;
                actorSpeed[actorIndex] -= 2;
                addBonus(15);
              }
              if (actionStates[playerIndex] == 12) {
                switch (difficulty2) {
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
                actorTimer[actorIndex] -= (38 * ammo << 8) >> 8 >> 8;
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
              if ((actorFlagC[actorIndex] != 12 && randomBelow(100) % 2 == 0)
                  || (actorFlagC[actorIndex] == 12 && randomBelow(100) % 5 == 0)) {
                actorSound[actorIndex] = 3;
                actorTeam[actorIndex] = randomBelow(100) % 2 == 0 ? (byte) 1 : (byte) -1;
                if (actorFlagC[actorIndex] == 8)
                  facing[actorIndex] = actorTeam[actorIndex];
              } else {
                if (stealthCount < 2) {
                  actorSound[actorIndex] = 2;
                  actorStun[actorIndex] = (byte) (randomNonNegative(100) % 2);
                } else {
                  actorSound[actorIndex] = 1;
                  actorScore[actorIndex] = 500 * randomNonNegative(4);
                }
                faceTarget(actorIndex);
              }

              // The next wait is set here for every outcome, and rolls under 2000 are raised to
              // 2000.
              int thinkTime = randomBelow(5000);
              if (thinkTime < 2000)
                thinkTime = 2000;
              actorScore[actorIndex] = thinkTime;
            }
          } else {
            if (actorSound[actorIndex] == 3) {
              if (actorScore[actorIndex] <= 0) {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = randomBelow(500);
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
                  actorScore[actorIndex] = randomBelow(500);
                  continue;
                }
              }
            }
            if (actorSound[actorIndex] == 2) {
              if (actorScore[actorIndex] > 0) {
                actorScore[actorIndex] -= 120;
              } else {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = randomBelow(500);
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
                // Once attackTelegraphCount reaches 1 + randomNonNegative(2) this tick, further
                // actors in range wait instead. Setting actorFlagB to 1 arms the attack so it can
                // land once.
                if (attackTelegraphCount >= 1 + randomNonNegative(2)) {
                  actorSound[actorIndex] = 1;
                  actorScore[actorIndex] = randomBelow(4) * 500;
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
                  // Type 10 with actorPhase above 0 always uses action 5 and keeps sound 4.
                  if (actorPhase[actorIndex] > 0) {
                    advanceFrame(actorIndex, actorFlagC[actorIndex], (byte) 5);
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
                      && randomNonNegative(100) % 2 == 0) {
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
                    (byte) (4 + randomNonNegative(maxVariant)));
              }

              // Types 5 and 6 keep sound 4 until actorScore runs out, and the others wait 100.
              if (actorFlagC[actorIndex] != 5 && actorFlagC[actorIndex] != 6) {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = 100;
              } else if (actorScore[actorIndex] <= 0) {
                actorSound[actorIndex] = 1;
                actorScore[actorIndex] = randomBelow(500);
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
              actorTeam[actorIndex] = randomBelow(100) % 2 == 0 ? (byte) 1 : (byte) -1;
              facing[actorIndex] = actorTeam[actorIndex];
              continue;
            }
            if (randomNonNegative(100) % 2 == 0) {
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
              bonusCount++;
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
                  actorSide[playerIndex] = (byte) randomBelow(5);
                  actorAlpha[playerIndex] = (byte) randomNonNegative(10);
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

}
