import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Per-actor state lives in parallel arrays that share one index. paint draws according to
 * screenState on a fixed 176x208 screen.
 */
final class GameScreen extends GameCanvas implements Runnable {
	static Image spriteSheet;
	private static Image bannerImage2;
	private static Image iconImage;
	private static Image labelImage;
	private static Random random;
	private static StringBuffer textBuffer;
	private int frameIndex = 0;
	private int animTick2 = 0;
	private int[] entityY;
	private byte[] frameIndices;
	private byte[] facing;
	private byte[] actorFlagB;
	private byte[] actorFlagC;
	private byte[] actorFlagA;
	private int[] actorTimer;
	private byte[] actorSound;
	private byte[] actorStun;
	private int[] actorRange;
	private int[] actorSlot;
	private int[] posX;
	private int[] posY;
	private int[] frameBases;
	private int[] frameSteps;
	private int[] extraTypes;
	private int[] hitSource;
	private int[] hitTarget;
	private int mapHeight;
	private static Font font;
	private static int lineHeight;
	private int screenState;
	private static Image logoImage;
	private static Image loadingImage;
	private int pauseTicks;
	private int clipOffsetX = 0;
	private int hitCount = 0;
	private static int hudHeight;
	private Image backBuffer = null;
	private int backBufferX = 0;
	private LayerManager layerManager = null;
	private LayerManager backgroundLayers = null;
	private TiledLayer backgroundLayer = null;
	private TiledLayer layerB = null;
	private Sprite[] layerSprites = null;
	private Sprite[] enemySprites = null;
	private Sprite heroSprite = null;
	private Sprite foeShadow = null;
	private Sprite cursorSprite = null;
	private Sprite cursorSprite2 = null;
	private Sprite[] effectSprites = null;
	private int[] activeTypes = null;
	private int[] activeStates = null;
	private int[] activeTimers = null;
	private int[] activeSpeeds = null;
	private int[] activeX = null;
	private int[] activeY = null;
	private Rect boardBounds = new Rect();
	private static boolean paused;
	private static boolean menuAnimDone;
	private static int stage;
	private static int cameraX;
	private static int cameraY2;
	private static int bossHp;
	private static int animTick;
	private static int bandTop;
	private static int bandMid;
	private static byte bonusActive;
	private static byte bonusType;
	private static boolean cheatOn;
	private static int deathPendingTimer;
	private static int hintBlink;
	private static boolean bossAlive2;
	private static int bossTime;
	private static int actionCount;
	private static int collectedItems;
	private static int bonusCount;
	private static int charIndex;
	private static int playerIndex;
	private static int lastItemIndex;
	private static int excludedIndex;
	private static int doubleShots;
	private static int blockTicks;
	private static int arrows;
	private static int energy;
	private static int endLevel;
	private static int lives;
	private static int bonusTotal;
	private static int bonusPeak;
	private static int invulnTime;
	private Vector textLines;
	private int linesPerPage;
	private int pageIndex;
	private int pageCount;
	public static int level;
	private static int musicToggle;
	private Image iconLife = null;
	private Image iconCoin = null;
	private Image iconGem = null;
	private Image portraitImage = null;
	private Image scrollImage = null;
	private static int hudY;
	private static int hudX;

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
					for (int i = extraTypes.length; --i >= 0;) {
						int layerType = extraTypes[i];
						if (layerType != -1 && !isSpecialTile(layerType)) {
							// The null check keeps a sprite from being rebuilt. An out-of-range
							// computed frame leaves the sprite on its default frame.
							if (layerSprites[layerType] != null && enemySprites[i] == null) {
								enemySprites[i] = new Sprite(layerSprites[layerType]);
								enemySprites[i].setPosition(hitSource[i], hitTarget[i] - (mapHeight - hudHeight));
								int frameCols = getFrameCols(layerType);
								int frameIndex2 = frameSteps[i] * frameCols + frameBases[i];
								if (frameIndex2 <= layerSprites[layerType].getRawFrameCount() - 1) {
									enemySprites[i].setFrame(frameIndex2);
								}
								layerManager.append(enemySprites[i]);
							}
						}
					}
					layerManager.append(backgroundLayer);
				}
				if (stage == 3) {
					if (backgroundLayers == null) {
						backgroundLayers = new LayerManager();
						backgroundLayers.append(layerB);
						// Computed once, when the band manager is first created. With hudHeight
						// 160: bandTop = 208 - 24 - 128 = 56 and bandMid = 88.
						bandTop = 208 - (208 - hudHeight) / 2 - 128;
						bandMid = 208 - (208 - hudHeight) / 2 - 96;
					}
					// the band is drawn twice so the scroll wraps around
					g.setClip(0, bandTop, 176, 48);
					backgroundLayers.paint(g, 176 - animTick, bandTop);
					backgroundLayers.paint(g, -animTick, bandTop);
					// Shifts the view up by the shake amount while the band and backdrop draw.
					// Adding bonusType back further down restores it.
					cameraY2 -= bonusType;
				}
				g.setClip(0, bossHp, 176, hudHeight);
				if (stage == 8) {
					// Stage 8 scrolls vertically, painting the map twice mapHeight apart so it
					// wraps.
					layerManager.paint(g, -cameraX, mapHeight - animTick);
					layerManager.paint(g, -cameraX, -animTick);
				} else {
					if (backBuffer == null) {
						backBuffer = Image.createImage(276, hudHeight);
						renderBackBuffer();
					}
					// redraw the cached background once the camera leaves it
					if (!(cameraX >= backBufferX && cameraX + 176 <= backBufferX + 176 + 100)) {
						renderBackBuffer();
					}
					if (stage == 3) {
						g.setClip(0, bandMid + bonusType, 176, 80);
					}
					g.drawImage(backBuffer, -(cameraX - backBufferX), bossHp + bonusType, 20);
					if (stage == 3) {
						g.setClip(0, bossHp, 176, hudHeight);
					}
				}
				clearArray2(effectSprites);
				clearIntArray(activeTypes);
				clearIntArray(activeStates);
				clearIntArray(activeTimers);
				clearIntArray(activeSpeeds);
				clearIntArray(activeX);
				clearIntArray(activeY);
				for (int i = extraTypes.length; --i >= 0;) {
					int layerType = extraTypes[i];
					if (layerType != -1 && isSpecialTile(layerType) && layerSprites[layerType] != null) {
						Layer layer = layerSprites[layerType];
						int width = layer.getWidth();
						int height = layer.getHeight();
						int right = hitSource[i] + width;
						int bottom = hitTarget[i] + height;
						// Edges are inclusive, so an object that just touches the 176x208 view
						// still counts as visible.
						if (right >= cameraX && hitSource[i] <= cameraX + 176 && bottom >= cameraY2 && hitTarget[i] <= cameraY2 + 208) {
							addStringToArray(effectSprites, layer);
							addToIntSet(activeTypes, i + 1000);
							addToIntSet(activeStates, hitSource[i]);
							addToIntSet(activeTimers, hitTarget[i]);
							// The value stored in activeSpeeds is the bottom edge, except that
							// type 42 adds 40 and type 16 subtracts 200.
							if (layerType == 42) {
								height += 40;
							}
							if (layerType == 16) {
								height -= 200;
							}
							addToIntSet(activeSpeeds, hitTarget[i] + height);
							addToIntSet(activeX, 1);
							int frameCols = getFrameCols(layerType);
							addToIntSet(activeY, frameSteps[i] * frameCols + frameBases[i]);
						}
					}
				}
				for (int i = posX.length; --i >= 0;) {
					int actorType = actorSlot[i];
					// Type 4 actors are drawn in the unit pass below. The excluded index and
					// actors in state 6 are never drawn.
					if (actorType != -1 && actorType != 4 && layerSprites[actorType] != null && i != excludedIndex && actorSound[i] != 6) {
						int width = layerSprites[actorType].getWidth();
						int height = layerSprites[actorType].getHeight();
						int right = posX[i] + width;
						int bottom = posY[i] + height;
						if (right >= cameraX && posX[i] <= cameraX + 176 && bottom >= cameraY2 && posY[i] <= cameraY2 + 208) {
							boolean visible = true;
							// Blinking actors are drawn one frame in three: the counter is reset
							// to 2, then counts down through two hidden frames.
							if (actorSound[i] == 5) {
								if (actorFlagC[i] == 0) {
									visible = true;
									actorFlagC[i] = 2;
								} else {
									visible = false;
									actorFlagC[i]--;
								}
							}
							if (visible) {
								addStringToArray(effectSprites, layerSprites[actorType]);
								addToIntSet(activeTypes, i);
								addToIntSet(activeStates, posX[i]);
								addToIntSet(activeTimers, posY[i] - actorStun[i]);
								addToIntSet(activeSpeeds, posY[i] + layerSprites[actorType].getHeight());
								addToIntSet(activeX, 1);
								addToIntSet(activeY, frameIndices[i]);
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
												cursorSprite.setPosition(tileX + 4 - cursorSprite.getWidth(), posY[i] - cameraY2 + layerSprites[actorType].getHeight() - 3 - tileHeight);
												cursorSprite.paint(g);
												cursorSprite.setPosition(tileX + 4, posY[i] - cameraY2 + layerSprites[actorType].getHeight() - 3 - tileHeight);
												cursorSprite.paint(g);
											}
											if (actorType == 24) {
												cursorSprite.setPosition(tileX + 4, posY[i] - cameraY2 + layerSprites[actorType].getHeight() - 3 - tileHeight);
												cursorSprite.paint(g);
											}
										}
										cursorSprite.setPosition(tileX, posY[i] - cameraY2 + layerSprites[actorType].getHeight() - 3);
										cursorSprite.paint(g);
									}
								}
							}
						}
					}
				}
				hitCount = 0;
				for (int i = posX.length; --i >= 0;) {
					int enemyType = actorSlot[i];
					if (enemyType == 4 && actorFlagB[i] == 100 && actorSound[i] != 6 && actorFlagA[i] != 13) {
						int margin = 8;
						if (actorFlagA[i] == 13) {
							margin = 211;
						}
						// Enemies more than the margin outside the board are skipped entirely,
						// with no edge arrow.
						if (posX[i] < boardBounds.left - margin || posX[i] > boardBounds.right() + margin) {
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
							if (actorFlagA[i] != 13) {
								addStringToArray(effectSprites, layerSprites[56]);
								addToIntSet(activeTypes, i);
								addToIntSet(activeTimers, posY[i]);
								addToIntSet(activeSpeeds, 1000);
								addToIntSet(activeX, 0);
								if (posX[i] < cameraX - margin) {
									addToIntSet(activeStates, cameraX + 5);
									addToIntSet(activeY, 0);
								} else {
									addToIntSet(activeStates, cameraX + 176 - 5);
									addToIntSet(activeY, 1);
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
							menuAnimDone = true;
							lastItemIndex = i;
							stopMusic();
							playMusic("/mb.mid", -1);
							actorSound[i] = 1;
						}
						boolean visible = true;
						// Same blink for units, but an invulnerable player resets to 1 and so
						// flashes every other frame.
						if (actorSound[i] == 5 || i == playerIndex && invulnTime > 0) {
							if (actorFlagC[i] <= 0) {
								visible = true;
								if (i == playerIndex && invulnTime > 0) {
									actorFlagC[i] = 1;
								}
								if (i != playerIndex) {
									actorFlagC[i] = 2;
								}
							} else {
								visible = false;
								actorFlagC[i]--;
							}
						}
						if (visible) {
							addStringToArray(effectSprites, cursorSprite2);
							addToIntSet(activeTypes, -i);
							addToIntSet(activeStates, posX[i]);
							addToIntSet(activeTimers, posY[i]);
							addToIntSet(activeSpeeds, posY[i]);
							addToIntSet(activeX, facing[i]);
							addToIntSet(activeY, actorFlagA[i]);
						}
					}
				}
				// The seven active* arrays are parallel: every visible thing appended one entry to
				// each, in the same order. They must be sorted together or the entries stop
				// matching.
				sortSprites(effectSprites, activeTypes, activeStates, activeTimers, activeSpeeds, activeX, activeY, 0, countNonNull(effectSprites) - 1);
				int numSprites = countNonNull(effectSprites);
				for (int i = 0; i < numSprites; i++) {
					Sprite sprite = (Sprite) getNonNullAt(effectSprites, i);
					int typeOrIndex = getIntAt(activeTypes, i);
					if (sprite != cursorSprite2) {
						// activeTypes encodes the source of each entry. i + 1000 is an extraTypes
						// object. Plain i is an actor or an edge arrow. -i is a unit drawn with
						// cursorSprite2. The sprite identity, not the sign, picks the branch
						// below, since -0 equals 0.
						if (typeOrIndex >= 1000) {
							typeOrIndex -= 1000;
							int layerType = extraTypes[typeOrIndex];
							if (layerType == 52) {
								g.setColor(6192);
								int xPos = getIntAt(activeStates, i) - cameraX + 3;
								g.drawLine(xPos, getIntAt(activeTimers, i) - cameraY2, xPos, bossHp);
							}
						}
						if (getIntAt(activeX, i) < 0) {
							// A negative facing draws the sprite mirrored; Sprite.TRANS_MIRROR is
							// 2.
							sprite.setTransform(2);
						} else {
							sprite.setTransform(0);
						}
						sprite.setPosition(getIntAt(activeStates, i) - cameraX, getIntAt(activeTimers, i) - cameraY2 - actorRange[typeOrIndex]);
						sprite.setFrame(getIntAt(activeY, i));
						sprite.paint(g);
					} else {
						int frame2 = getIntAt(activeY, i);
						int subIdx = -typeOrIndex;
						// Frame 2 with a positive range draws a line from the clip top down to
						// yStart. yStart sits range - 100 px above the unit and is clamped to the
						// unit itself. Range 150 ends the line 50 px above it.
						if (actorRange[subIdx] > 0 && frame2 == 2) {
							g.setColor(0);
							int xPos2 = getIntAt(activeStates, i) - cameraX;
							int yPos = getIntAt(activeTimers, i) - cameraY2;
							int yStart = yPos - actorRange[subIdx] + 100;
							if (yStart > yPos) {
								yStart = yPos;
							}
							g.drawLine(xPos2, yStart, xPos2, bossHp);
						}
						paintUnit(g, i);
					}
				}
				if (bossAlive2 && bossTime < 3000) {
					g.setColor(16777215);
					String message;
					if (actorTimer[playerIndex] > 0) {
						message = getLabelText("22");
					} else {
						message = getLabelText("23");
					}
					int boxWidth = font.stringWidth(message) + 20;
					int boxX = (176 - boxWidth) / 2;
					int slide = bossTime - 2000;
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
				if (cheatOn && deathPendingTimer > 0) {
					// Hint blinks three frames on and three off. Positive counts down while shown,
					// negative counts up while hidden. A value of exactly 0 stays hidden and never
					// restarts.
					if (hintBlink > 0) {
						if (--hintBlink == 0) {
							hintBlink = -3;
						}
						Sprite spriteHint = layerSprites[61];
						spriteHint.setPosition(171 - spriteHint.getWidth(), bossHp + 20);
						spriteHint.paint(g);
					} else if (hintBlink < 0) {
						hintBlink++;
						if (hintBlink == 0) {
							hintBlink = 3;
						}
					}
				}
				cameraY2 += bonusType;
				// The shake alternates 1 px and 0 px on successive frames. Each unit of
				// bonusActive buys one more 1 px frame.
				if (bonusType > 0) {
					bonusType--;
				} else if (bonusActive > 0) {
					bonusActive--;
					bonusType = 1;
				}
				g.setClip(0, 0, 176, 208);
				g.drawImage(bannerImage2, 0, 0, 20);
				g.drawImage(iconImage, 0, 192, 20);
				paintNavButton(g, 2);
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
				g.setColor(endLevel > 0 ? 15891329 : 8110834);
				g.fillRect(29, hudY + 6, barWidth, 1);
				g.setColor(endLevel > 0 ? 16309727 : 14544632);
				g.fillRect(29, hudY + 7, barWidth, 1);
				g.setColor(endLevel > 0 ? 13642805 : 2920400);
				g.fillRect(29, hudY + 8, barWidth, 1);
				g.setColor(endLevel > 0 ? 9313828 : 1991054);
				g.fillRect(29, hudY + 9, barWidth, 1);
				g.setColor(endLevel > 0 ? 9313828 : 1991054);
				g.fillRect(29, hudY + 10, barWidth, 1);
				g.drawImage(iconLife, hudX, hudY + 25, 20);
				g.drawImage(iconCoin, hudX + iconLife.getWidth() + 10, hudY + 25, 20);
				g.drawImage(iconGem, hudX + iconLife.getWidth() + iconCoin.getWidth() + 20, hudY + 25, 20);
				textBuffer.setLength(0);
				textBuffer.append(bonusTotal);
				int digits = textBuffer.length();
				// Values with more than four digits are shown in full, unpadded.
				if (digits < 4) {
					// pad to four digits with leading zeros
					int padding = 4 - digits;
					while (--padding >= 0) {
						textBuffer.insert(0, 0);
					}
				}
				drawDigits(textBuffer.toString(), hudX + iconLife.getWidth() + iconCoin.getWidth() + iconGem.getWidth() + 20, hudY + 29, g);
				textBuffer.setLength(0);
				textBuffer.append(lives);
				drawDigits(textBuffer.toString(), hudX + iconLife.getWidth() + 2, hudY + 29, g);
				textBuffer.setLength(0);
				textBuffer.append(level);
				drawDigits(textBuffer.toString(), hudX + iconLife.getWidth() + iconCoin.getWidth() + 12, hudY + 29, g);
				if (doubleShots > 0 || blockTicks > 0 || arrows > 0) {
					foeShadow.setPosition(0, hudY + 27);
					foeShadow.paint(g);
					textBuffer.setLength(0);
					// Power-up icons are clipped to an 11x10 box; the negative x offsets show only
					// part of the sprite.
					g.setClip(3, hudY + 27, 11, 10);
					if (doubleShots > 0) {
						layerSprites[8].setTransform(0);
						layerSprites[8].setFrame(0);
						layerSprites[8].setPosition(4, hudY + 27);
						layerSprites[8].paint(g);
					}
					if (blockTicks > 0) {
						layerSprites[7].setTransform(0);
						layerSprites[7].setPosition(-4, hudY + 27);
						layerSprites[7].paint(g);
					}
					if (arrows > 0) {
						layerSprites[5].setTransform(0);
						layerSprites[5].setPosition(-5, hudY + 27);
						layerSprites[5].paint(g);
					}
				}
				if (doubleShots > 0) {
					textBuffer.append(doubleShots);
					drawDigits(textBuffer.toString(), 18, hudY + 27, g);
				}
				if (blockTicks > 0) {
					textBuffer.append(blockTicks);
					drawDigits(textBuffer.toString(), 18, hudY + 27, g);
				}
				if (arrows > 0) {
					textBuffer.append(arrows);
					drawDigits(textBuffer.toString(), 18, hudY + 27, g);
				}
				g.setClip(0, 0, Display2.displayWidth, Display2.displayHeight);
				if (stage == 9 && menuAnimDone) {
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
					g.drawString(getLabelText("18"), 10, boxHeight + 14 + 2, 20);
					for (int line = firstLine; line < size && line < firstLine + linesPerPage; line++) {
						g.drawString((String) textLines.elementAt(line), 10, 19 + (line - firstLine) * rowHeight, 20);
					}
					heroSprite.setPosition(152, bossHp + 14);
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
					g.drawString(getLabelText("19"), 10, boxHeight + 14 + 2, 20);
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
				g.drawString(getLabelText("20"), 10, 16, 20);
				break;
			}
			case 6: {
				paintBackground(g);
				drawHeaderBar(g, 0, 0, 0);
				g.setColor(255, 255, 255);
				textBuffer.setLength(0);
				textBuffer.append(getLabelText("1"));
				drawRightAligned(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				// Anything left of clipOffsetX is not drawn.
				g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
				drawCenteredText(getLabelText("22"), 50, g);
				int yPos = 50 + (lineHeight + lineHeight / 2);
				drawLeftText(getLabelText("28"), yPos, g);
				int pct = 0;
				// Guards division by zero; 7 of 8 gives 87, and results above 100 are clamped.
				if (actionCount > 0) {
					pct = collectedItems * 100 / actionCount;
				}
				if (pct > 100) {
					pct = 100;
				}
				textBuffer.setLength(0);
				textBuffer.append(pct);
				textBuffer.append("%");
				drawRightAligned(textBuffer.toString(), yPos, g);
				yPos += lineHeight;
				drawLeftText(getLabelText("29"), yPos, g);
				textBuffer.setLength(0);
				textBuffer.append(charIndex);
				drawRightAligned(textBuffer.toString(), yPos, g);
				yPos += lineHeight;
				drawLeftText(getLabelText("30"), yPos, g);
				textBuffer.setLength(0);
				textBuffer.append(bonusCount);
				drawRightAligned(textBuffer.toString(), yPos, g);
				yPos += lineHeight;
				drawLeftText(getLabelText("31"), yPos, g);
				textBuffer.setLength(0);
				textBuffer.append(bonusPeak);
				drawRightAligned(textBuffer.toString(), yPos, g);
				break;
			}
			case 12:
			case 13:
				paintBackground(g);
				drawHeaderBar(g, 0, 0, 0);
				// Centers by assuming four characters, each as wide as one reference glyph.
				g.drawString("\u5173\u5361\u4ecb\u7ecd", (Display2.displayWidth - (font.charWidth('\u4e3b') << 2)) / 2, 3, 20);
				paintTextPage(g);
				if (screenState == 12) {
					if (spriteSheet == null) {
						drawRightAligned(getLabelText("21"), 208 - lineHeight, g);
					} else {
						drawCenteredText(getLabelText("21"), 208 - lineHeight, g);
					}
				} else {
					g.setClip(0, 0, 176, 208);
					textBuffer.setLength(0);
					textBuffer.append(getLabelText("27"));
					drawRightAligned(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				}
				break;
			case 14:
				paintBackground(g);
				paintTextPage(g);
				g.setClip(0, 0, 176, 208);
				textBuffer.setLength(0);
				textBuffer.append(getLabelText("1"));
				drawRightAligned(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
				break;
			case 15:
				paintBackground(g);
				g.setClip(clipOffsetX, 0, 176 - clipOffsetX, 208);
				drawCenteredText(getLabelText("23"), 50, g);
				textBuffer.setLength(0);
				textBuffer.append(getLabelText("1"));
				drawRightAligned(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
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
								labelImage = loadImage("/ml.png");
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
				if (frameIndex > 0) {
					if (animTick2 >= frameIndex - 1) {
						g.setColor(0);
						g.fillRect(0, 208 - lineHeight - 2, 176, 208);
						g.setColor(16777215);
						drawCenteredText(getLabelText("18"), 208 - lineHeight - 1, g);
					} else {
						g.setColor(16777215);
						g.fillRect(0, 208 - lineHeight - 2, 176, lineHeight + 2);
						// Only reached when animTick2 < frameIndex - 1, so the divisor is nonzero
						// for non-negative ticks. For animTick2 5 and frameIndex 11: (5<<16)/2560
						// = 128, so the bar is 128 * (176<<8) >> 16 = 88 px, half the screen.
						int progressWidth = (animTick2 << 8 << 8) / (frameIndex - 1 << 8) * (176 << 8) >> 8 >> 8;
						g.setColor(1729442);
						g.fillRect(0, 208 - lineHeight - 2, progressWidth, lineHeight + 2);
						g.setColor(0);
						drawCenteredOnCanvas(getLabelText("21"), 208 - lineHeight - 1, g, this);
						// The label is drawn black across the full width, then again in white
						// clipped to the filled part. The text therefore inverts where the bar has
						// passed.
						g.setClip(0, 0, progressWidth, 208);
						g.setColor(16777215);
						drawCenteredOnCanvas(getLabelText("21"), 208 - lineHeight - 1, g, this);
					}
				}
				return;
			case 19:
				g.setColor(16777215);
				g.fillRect(0, 0, 176, 208);
				g.setColor(0);
				drawCenteredText(getLabelText("24"), (208 - lineHeight) / 2, g);
				textBuffer.setLength(0);
				textBuffer.append(getLabelText("26"));
				drawLeftText(textBuffer.toString(), 208 - lineHeight - 1, g);
				textBuffer.setLength(0);
				textBuffer.append(getLabelText("25"));
				drawRightAligned(textBuffer.toString(), 208 - lineHeight - 1, g);
				return;
		}
	}
}
