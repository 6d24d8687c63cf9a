import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Actor state lives in parallel arrays indexed by actor id. Every loop is bounded by posX.length,
 * so each array must be at least that long.
 */
final class GameScreen extends GameCanvas implements Runnable {
   static Image spriteSheet;
   private static Image bannerImage2;
   private static Image iconImage;
   private static Random random;
   private static StringBuffer textBuffer;
   private int animTick2 = 0;
   private int[] entityX;
   private byte[] frameIndices;
   private byte[] facing;
   private int[] actorHp;
   private byte[] actorFlagA;
   private byte[] actorFlagB;
   private byte[] actorFlagC;
   private int[] actorTimer;
   private byte[] actorSound;
   private int[] actorScore;
   private byte[] actorTeam;
   private byte[] actorStun;
   private int[] actorRange;
   private byte[] actorFlagD;
   private int[] actorSlot;
   private int[] posX;
   private int[] posY;
   private int mapWidth;
   private static Font font;
   private static int lineHeight;
   /**
    * Values used here: 3, 8, 9, 100, 200 and 1001 pick header titles, and 71 to 74 are the SMS
    * pages.
    */
   private int screenState;
   private int clipOffsetX = 0;
   private int listPaddingRight = 0;
   private Rect attackBox = new Rect();
   private Rect boardBounds = new Rect();
   private static boolean hasSave;
   private static boolean paused;
   private static boolean bossAlive;
   private static int stage;
   private static int cameraX;
   private static boolean chargingJump;
   private static boolean cheatOn;
   private static int deathPendingTimer;
   private static boolean bossAlive2;
   private static int playerIndex;
   private static int excludedIndex;
   private static int activeEnemy;
   private static int doubleShots;
   private static int blockTicks;
   private static int difficulty2;
   private static int extraLives;
   private static int arrows;
   private static int lives;
   private static int bonusTotal;
   private static int bonusPeak;
   private static int menuCursor;
   private Vector dialogFaces = null;
   public static int level;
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
   private static int elapsedSeconds;
   private static boolean nextStagePending;
   private static boolean pendingBonusB;
   public static int mode;
   private static int flashTimer;
   private static int atkMax;
   private static int blinkTimer;
   private static int middleOffsetY;
   private static int backOffsetX;
   private static int magMax;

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

               if(i == activeEnemy) {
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
                     activeEnemy = -1;
                  }

                  // moveSpeed is still 8 on the tick that ends the stun, so the actor moves one
                  // last full step after activeEnemy is cleared.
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
    * Priority runs from lowest to highest: 0 idle, 1 with doubleShots or arrows, 2 while
    * blockTicks, 3 while chargingJump. Any excludedIndex forces 14.
    */
   private void updateMusic() {
      if(excludedIndex != -1) {
         advanceFrame(playerIndex, (byte)0, (byte)14);
      } else {
         int animation = 0;
         if(doubleShots > 0 || arrows > 0) {
            animation = 1;
         }

         if(blockTicks > 0) {
            animation = 2;
         }

         advanceFrame(playerIndex, (byte)0, (byte)(chargingJump?3:animation));
      }
   }

   /**
    * Counts slot-4 actors with flagA 100 that are alive or due back: a running timer or spawns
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
               if(cameraX - this.boardBounds.x > this.boardBounds.getRight() - (cameraX + 176)) {
                  this.posX[idx] = cameraX - 25;
               } else {
                  this.posX[idx] = cameraX + 176 + 25;
               }

               // Rows lie on a 10 px grid with a 20 px margin above. For example, height 120 gives
               // 8 rows, so y+20 up to y+90.
               int rows = (this.boardBounds.height - 40) / 10;
               this.posY[idx] = this.boardBounds.y + 20 + randomNonNegative(rows) * 10;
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
                     this.posY[idx] = this.boardBounds.y + 20 + randomNonNegative(rows) * 10;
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
      int right = this.boardBounds.getRight();
      int nearestX = this.mapWidth;
      int nearestIndex = -1;
      if(stage == 10) {
         return;
      } else if(stage == 8) {
         if(readyCount == 0) {
            bossAlive2 = true;
            deathPendingTimer = 6000;
         }

      } else {
         if(readyCount == 0 && cameraX <= this.boardBounds.getRight() - 176 && !bossAlive2) {
            cheatOn = true;
            deathPendingTimer = 6000;
         }

         if(readyCount == 0 && cameraX >= this.boardBounds.getRight() - 176) {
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
            } else if(this.boardBounds.getRight() == this.mapWidth) {
               cheatOn = false;
               bossAlive2 = true;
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
      Main.canvas.screenState = 72;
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
            Main.canvas.screenState = dialogState;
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

      Main.canvas.screenState = dialogState;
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
      stage = elapsedSeconds;
      stopMusic();
      paused = false;
      bossAlive = false;
      // A pending bonus keeps score, lives and level from the previous run.
      if(!nextStagePending && !pendingBonusB) {
         bonusTotal = 0;
         bonusPeak = 0;
         lives = 3;
         level = 1;
         mode = 0;
         nextStagePending = false;
         pendingBonusB = false;
      }

      this.loadLevel(false);
      // Only one bonus is applied per call, and B wins. The other stays pending for the next
      // resetStage.
      if(pendingBonusB) {
         blockTicks += 20;
         pendingBonusB = false;
      } else if(nextStagePending) {
         arrows += 20;
         difficulty2 = 2;
         extraLives = 1;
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

      g.drawImage(this.coinImage, 0, 0 - flashTimer, 20);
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
      // The title is shown only when flashTimer is 0, that is, when the top bar sits at y = 0.
      if(flashTimer == 0) {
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
