import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class GameScreen extends GameCanvas implements Runnable {

    static Image cachedImage;
    private int[] extraValues;
    private byte[] actionStates;
    private byte[] frameIndices;
    private byte[] facing;
    private byte[] actorPhase;
    private byte[] actorAnim;
    private byte[] actorFrame;
    private byte[] actorSide;
    private byte[] actorAlpha;
    private byte[] actorTeam;
    private int[] actorRange;
    private int[] actorSlot;
    private int[] posX;
    private int[] posY;
    private int mapHeight;
    private int[][][][] animSets = new int[14][][][];
    private int[][][][] frameFlags = new int[14][][][];
    private int[][][][] frameOffsetsX = new int[14][][][];
    private int[][][][] frameOffsetsY = new int[14][][][];
    private int hitCount = 0;
    private Image backBuffer = null;
    private int backBufferX = 0;
    private LayerManager layerManager = null;
    private Sprite[] layerSprites = null;
    private Sprite shadowSprite = null;
    private Sprite bossSprite = null;
    private Sprite cursorSprite2 = null;
    private int[] activeTypes = null;
    private int[] animTypes = null;
    private static int cameraX;
    private static int cameraY;
    private static int playerIndex;
    private static int selectedSlot;
    private static int difficulty2;
    public static int level;
    private static int musicToggle;
    private Image bootsImage = null;

    private void paintUnit(Graphics graphics, int unit) {
        // The stored entry is the negated actor index, so it is negated back before indexing the
        // per-actor arrays.
        int index = -readEntry(activeTypes, unit);
        int animType = readEntry(animTypes, unit);
        byte direction = facing[index];

        // shadow below the unit
        if (animType != 13 && actorRange[index] < mapHeight) {
            int halfWidth = shadowSprite.getWidth() / 2;
            int halfHeight = shadowSprite.getHeight() / 2;
            // Centres the shadow on the actor's ground point. Unlike the body layers, it is not
            // lifted by actorRange.
            shadowSprite.setPosition(posX[index] - cameraX - halfWidth, posY[index] - halfHeight - cameraY);
            shadowSprite.paint(graphics);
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
                    // hitCount counts every sprite painted in this pass.
                    hitCount++;
                }
                if (index == playerIndex) {
                    // A selected slot (-1 means none) replaces every coded layer, code 100
                    // included.
                    if (selectedSlot != -1) {
                        Sprite sprite = layerSprites[actorSlot[selectedSlot]];
                        if (direction < 0) {
                            offsetX = -sprite.getWidth() - offsetX;
                            // Slot 29 is nudged 4 px further in the facing direction.
                            if (actorSlot[selectedSlot] == 29) {
                                offsetX -= 4;
                            }
                            sprite.setTransform(2);
                        } else {
                            if (actorSlot[selectedSlot] == 29) {
                                offsetX += 4;
                            }
                            sprite.setTransform(0);
                        }
                        sprite.setPosition(
                                posX[index] + offsetX - cameraX - (sprite.getWidth() / 3) * direction,
                                posY[index] - cameraY - sprite.getHeight() / 2 + frameOffsetsY[animType][actionStates[index]][frameIndices[index]][i]);
                        sprite.paint(graphics);
                        hitCount++;
                    } else if (spriteSheetIndex != 100) {
                        // Equipment-based sprite
                        int spriteIndex = spriteSheetIndex;
                        if (spriteIndex == 101) {
                            spriteIndex = 8;
                            // Code 101 becomes slot 5 only when difficulty2 is set. Slots 5 and 6
                            // then use difficulty2 as their frame.
                            if (difficulty2 != -1) {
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
                        if (spriteIndex == 5 || spriteIndex == 6) {
                            sprite.setFrame(difficulty2);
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
                        hitCount++;
                    }
                }
            } else {
                Sprite sprite = layerSprites[spriteSheetIndex];
                if (spriteSheetIndex == 64 && musicToggle == 1) {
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
                    hitCount++;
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
            hitCount++;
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
}
