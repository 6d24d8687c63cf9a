import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * A 176x208 canvas whose menu, options, list, paged text, code entry and role screens are chosen
 * by screenState.
 */
final class GameScreen extends GameCanvas implements Runnable {
    static Image spriteSheet;
    private static Image spareImage;
    private static Image overlayImage;
    private static Image highlightImage;
    private static Random random;
    private static StringBuffer textBuffer;
    private static Font menuFont;
    private static int lineHeight;
    private int screenState;
    /**
     * -1 means paintBackground has not yet computed the layout.
     */
    private int iconWidth = -1;
    private int titleWidth = 0;
    private int titleX = 0;
    private int contentLeft = 0;
    private int panelLeft = 0;
    private int contentInset = 0;
    private int currentPage;
    private int[] pageStarts;
    private static String[] infoLines;
    private int codeCursor = 0;
    /**
     * Always six characters, and paintCodeEntry draws exactly six cells.
     */
    private char[] codeChars = new char[6];
    private static boolean soundOn;
    private static byte difficulty;
    private Vector scoreEntries = new Vector<>();
    private Sprite heroSprite = null;
    private Sprite leftArrow = null;
    private Vector textLines;
    private int linesPerPage;
    private int currentLinePage;
    private int linePageCount;
    private static int menuCursor;
    private static int optionCursor;
    private Vector menuItems = null;
    private Vector subMenuItems = null;
    private Vector menuItems2 = null;
    private static boolean showAltMenu;
    public static int currentMode;
    private static String[] roleTitles;
    /**
     * Index 4 is the left strip, and 0 to 3 are the portraits chosen by roleIndex.
     */
    private Image[] roleImages = new Image[5];
    private Image[] pickImages = new Image[2];
    private Image headerImage = null;
    private Image headerTitleImage = null;
    private Image footerLeftImage = null;
    private Image footerRightImage = null;
    private Image footerMiddleImage = null;
    static boolean enabled;
    private static int roleIndex;
    private static int roleOffsetX;
    private static int flashTimer;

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
                showTitleBar(g, 1, 0, 1);
                // The menu is drawn only while flashTimer is 0. Otherwise this state paints
                // nothing more.
                if (flashTimer == 0) {
                    int y = 50;
                    for (int k = 0; k < menuItems.size(); k++) {
                        if (k >= 0) {
                            if (k == menuCursor) {
                                g.setColor(1729442);
                                g.fillRect(contentLeft, y - 18, 176 - contentInset, lineHeight + 1);
                                g.setColor(16777215);
                                addStringCentered2(menuItems.elementAt(k).toString(), y, g);
                            }
                            g.setColor(16777215);
                            addStringCentered2(menuItems.elementAt(k).toString(), y, g);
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
                    showTitleBar(g, 1, 1, 1);
                    g.setClip(0, 0, 176, 208);
                    g.setClip(contentLeft, 0, 176 - contentLeft, 208);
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
                    addStringCentered(getMenuLabel("2"), 50, g);
                    top = rowHeight + 50;
                }
                g.setColor(61440);
                getWidth();
                getWidth();
                // Example: lineHeight 15 gives rowHeight 16. With top 35 and optionCursor 2, the
                // bar starts at y 66.
                int highlightY = top + optionCursor * rowHeight - 1;
                g.setColor(1729442);
                g.fillRect(contentLeft, highlightY, 176 - contentInset, rowHeight + 1);
                if (screenState != 18) {
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                g.setClip(contentLeft, 0, 176 - contentInset, 208);
                // A row is drawn white only when its y falls inside the highlight bar. Otherwise
                // it uses the state's normal colour.
                if (top >= highlightY && top <= highlightY + rowHeight) {
                    g.setColor(16777215);
                }
                addString(getMenuLabel("9"), top, g);
                g.setClip(contentLeft, 0, 176 - contentInset, 208);
                addString2(soundOn ? getMenuLabel("14") : getMenuLabel("15"), top, g);
                int y = top + rowHeight;
                if (screenState != 18) {
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                g.setClip(contentLeft, 0, 176 - contentInset, 208);
                if (y >= highlightY && y <= highlightY + rowHeight) {
                    g.setColor(16777215);
                }
                addString(getMenuLabel("10"), y, g);
                g.setClip(contentLeft, 0, 176 - contentInset, 208);
                addString2(String.valueOf(difficulty) + "%", y, g);
                y += rowHeight;
                if (screenState != 18) {
                    g.setColor(-1);
                } else {
                    g.setColor(0);
                }
                g.setClip(contentLeft, 0, 176 - contentInset, 208);
                if (y >= highlightY && y <= highlightY + rowHeight) {
                    g.setColor(16777215);
                }
                addStringCentered(getMenuLabel("13"), y, g);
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
                addStringCentered(getMenuLabel("3"), 45, g);
                return;
            case 17: {
                paintPanelBackground(g);
                int rowHeight = lineHeight + 1;
                int y = 50;
                g.setClip(contentLeft, 0, 176 - contentInset, 208);
                g.setColor(0);
                // Both lists share menuCursor, and showAltMenu picks which one is shown.
                if (showAltMenu) {
                    for (int k = 0; k < menuItems2.size(); k++) {
                        if (k == menuCursor) {
                            g.setColor(1729442);
                            g.fillRect(contentLeft, y - 1, 176 - contentInset, lineHeight + 1);
                            g.setColor(16777215);
                            addStringCentered(menuItems2.elementAt(k).toString(), y, g);
                            g.setColor(0);
                        } else {
                            addStringCentered(menuItems2.elementAt(k).toString(), y, g);
                        }
                        y += rowHeight;
                    }
                } else {
                    for (int k = 0; k < subMenuItems.size(); k++) {
                        if (k == menuCursor) {
                            g.setColor(1729442);
                            g.fillRect(contentLeft, y - 1, 176 - contentInset, lineHeight + 1);
                            g.setColor(16777215);
                            addStringCentered(subMenuItems.elementAt(k).toString(), y, g);
                            g.setColor(0);
                        } else {
                            addStringCentered(subMenuItems.elementAt(k).toString(), y, g);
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
                paintHelp(g);
                break;
            case 100:
            case 101:
                paintPagedText(g);
                return;
            case 200:
                paintInfo(g);
                return;
            case 1001:
                paintIntro(g);
                return;
            case 1002: {
                // Anchor 20 is TOP | LEFT, so every image and string here is placed by its
                // top-left corner.
                g.drawImage(headerImage, 0, 0, 20);
                g.drawImage(headerTitleImage, (Screen.width - headerTitleImage.getWidth()) / 2, 0, 20);
                g.drawImage(roleImages[4], 0, headerImage.getHeight(), 20);
                // Maps roleIndex to one of four portraits. Any other value leaves only the left
                // strip. roleTitles must have an entry for roleIndex.
                switch (roleIndex) {
                    case 1:
                    case 9:
                    case 10:
                    case 11:
                        g.drawImage(roleImages[0], roleImages[4].getWidth() + roleOffsetX, headerImage.getHeight(), 20);
                        break;
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                        g.drawImage(roleImages[2], roleImages[4].getWidth() + roleOffsetX, headerImage.getHeight(), 20);
                        break;
                    case 4:
                    case 6:
                        g.drawImage(roleImages[3], roleImages[4].getWidth() + roleOffsetX, headerImage.getHeight(), 20);
                        break;
                    case 5:
                        g.drawImage(roleImages[1], roleImages[4].getWidth() + roleOffsetX, headerImage.getHeight(), 20);
                        break;
                    default:
                        break;
                }
                g.drawImage(footerLeftImage, 0, headerImage.getHeight() + roleImages[4].getHeight(), 20);
                g.drawImage(footerMiddleImage, footerLeftImage.getWidth(),
                        headerImage.getHeight() + roleImages[4].getHeight(), 20);
                g.drawImage(footerRightImage, footerLeftImage.getWidth() + footerMiddleImage.getWidth(),
                        headerImage.getHeight() + roleImages[4].getHeight(), 20);
                g.setColor(16777215);
                // Centres the title as if it were three glyphs, each as wide as that one
                // character.
                g.drawString(roleTitles[roleIndex], (Screen.width - menuFont.charWidth('\u4e3b') * 3) / 2, 3, 20);
                return;
            }
            case 1003: {
                g.drawImage(headerImage, 0, 0, 20);
                g.drawImage(headerTitleImage, (Screen.width - headerTitleImage.getWidth()) / 2, 0, 20);
                g.drawImage(roleImages[4], 0, headerImage.getHeight(), 20);
                // pickImages has two entries, so roleIndex must be 1 or 2 in this state.
                g.drawImage(pickImages[roleIndex - 1], roleImages[4].getWidth(), headerImage.getHeight(), 20);
                g.drawImage(footerLeftImage, 0, headerImage.getHeight() + roleImages[4].getHeight(), 20);
                g.drawImage(footerMiddleImage, footerLeftImage.getWidth(),
                        headerImage.getHeight() + roleImages[4].getHeight(), 20);
                g.drawImage(footerRightImage, footerLeftImage.getWidth() + footerMiddleImage.getWidth(),
                        headerImage.getHeight() + roleImages[4].getHeight(), 20);
                g.setColor(16777215);
                // The same centring, for a title two glyphs wide.
                g.drawString("\u9009\u4eba", (Screen.width - (menuFont.charWidth('\u4e3b') << 1)) / 2, 3, 20);
                return;
            }
            case 1004: {
                g.setClip(0, 0, 176, 208);
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0);
                g.setFont(Screen.textFont);
                addStringCentered("\u662f\u5426\u8fdb\u5165\u6559\u7a0b?", 60, g);
                // Two one-glyph labels, at the bottom-left and bottom-right corners.
                g.drawString("\u662f", 1, Screen.height - Screen.textFont.getHeight(), 20);
                g.drawString("\u5426", Screen.width - Screen.textFont.charWidth('\u5426'),
                        Screen.height - Screen.textFont.getHeight(), 20);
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
        int size = scoreEntries.size();
        int rowHeight = lineHeight + 1;
        if (screenState != 18) {
            paintBackground(g);
            showTitleBar(g, 0, 1, 1);
            g.setClip(0, 0, 176, 208);
            g.setClip(contentLeft, 0, 176 - contentLeft, 208);
        } else {
            g.setClip(contentLeft - iconWidth / 4, 0, 176 - (contentLeft - iconWidth / 4), 208);
            g.drawImage(highlightImage, contentLeft, 20, 20);
            paintButton(g, 5);
        }
        g.setColor(-1);
        int y = 35;
        for (int k = 0; k < size; k++) {
            addString(getScoreText(k), y, g);
            addString2(String.valueOf(getScoreText2(k)), y, g);
            y += rowHeight;
        }
    }

    private void paintBackground(Graphics g) {
        // Layout is computed once, on first paint.
        if (iconWidth < 0) {
            contentLeft = 5;
            panelLeft = 0;
            iconWidth = 0;
            contentInset = 10;
            if (spriteSheet != null) {
                iconWidth = spriteSheet.getWidth();
                // Example: a sprite sheet 16 pixels wide gives contentLeft 18, contentInset 20 and
                // panelLeft 14. Without a sheet, the defaults 5, 10 and 0 stay and titleX stays 0.
                contentLeft = iconWidth + iconWidth / 8;
                contentInset = iconWidth + iconWidth / 4;
                panelLeft = contentLeft - iconWidth / 4;
                // highlightImage must be loaded whenever spriteSheet is.
                titleWidth = highlightImage.getWidth();
                titleX = contentLeft + (176 - contentInset - titleWidth) / 2;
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
            g.drawImage(highlightImage, contentLeft, 20, 20);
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
            showTitleBar(g, 0, 1, 0);
            g.setClip(0, 0, 176, 208);
            g.setClip(panelLeft, 0, 176 - panelLeft, 208);
        } else {
            g.setClip(0, 0, 176, 208);
            paintPanelBackground(g);
            paintButton(g, 5);
        }
        if (screenState == 101) {
            g.setColor(0);
            addStringCentered(getMenuLabel("32"), 30, g);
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
        while (index < pageText.length()) {
            // A line ends after 8 glyphs or at a '|'. The '|' itself is skipped and never drawn. A
            // '|' at the very start of a page still moves to the next row, so the top row stays
            // empty.
            if (column % 8 == 0 && pageText.charAt(index) != '|' && column != 0 || pageText.charAt(index) == '|') {
                column = 0;
                row++;
                if (pageText.charAt(index) == '|') {
                    index++;
                }
            }
            // Row 8 would be the ninth row, so a page holds rows 0 to 7 of 8 glyphs each. Each
            // glyph sits in a 13 pixel cell, so column 7 lands at panelLeft + 106.
            if (row != 8) {
                g.drawString(pageText.substring(index, index + 1), 15 + panelLeft + column * 13, 50 + row * 13, 20);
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
        showTitleBar(g, 0, 1, 0);
        g.setClip(0, 0, 176, 208);
        g.setClip(contentLeft - 10, 0, 176 - (contentLeft - 10), 208);
        g.setColor(16777215);
        for (int k = 0; k < infoLines.length; k++) {
            addStringCentered(infoLines[k], 57 + k * 14, g);
        }
    }

    private void paintCodeEntry(Graphics g) {
        paintBackground(g);
        g.setClip(0, 0, 176, 208);
        paintButton(g, 5);
        g.setColor(0);
        textBuffer.setLength(0);
        textBuffer.append(getMenuLabel("13"));
        addString2(textBuffer.toString().toLowerCase(), 208 - lineHeight - 1, g);
        g.setClip(contentLeft - iconWidth / 4, 0, 176 - (contentLeft - iconWidth / 4), 208);
        int rowHeight = lineHeight;
        addStringCentered(getMenuLabel("16"), 50, g);
        int y = rowHeight + 50;
        addStringCentered(getMenuLabel("17"), y, g);
        y += rowHeight;
        // System face, plain style, large size (16) for the code characters. menuFont is restored
        // at the end.
        Font codeFont = Font.getFont(0, 0, 16);
        g.setFont(codeFont);
        int cellWidth = menuFont.stringWidth("A") + 4;
        int totalWidth = 0;
        for (int k = 0; k < 6; k++) {
            totalWidth += cellWidth;
        }
        int left = contentLeft - iconWidth / 4;
        int codeY = y + rowHeight;
        int height = codeFont.getHeight();
        // The cells are centred in the current clip, whose width is 176 - left. Example: left 14
        // and cellWidth 12 give totalWidth 72 and startX 14 + (162 - 72) / 2 = 59.
        int startX = left + (g.getClipWidth() - totalWidth) / 2;
        for (int k = 0; k < 6; k++) {
            // The clip is widened for each cell so the highlight box, which starts 2 pixels left
            // of its cell, is not cut off.
            g.setClip(0, 0, 176, 208);
            if (k == codeCursor) {
                g.setColor(1729442);
                g.fillRect(startX + k * cellWidth - 2, codeY, cellWidth + 1, height);
                g.setColor(16777215);
            } else {
                g.setColor(0);
            }
            g.drawString(String.valueOf(codeChars[k]).toUpperCase(), startX + k * cellWidth, codeY, 20);
        }
        g.setFont(menuFont);
    }

    private void paintTextPage(Graphics g) {
        // Example: linesPerPage 6 with currentLinePage 2 shows lines 12 to 17. The loop also stops
        // at size, so the last page can be short.
        int first = currentLinePage * linesPerPage;
        int size = textLines.size();
        int rowHeight = lineHeight;
        g.setClip(0, 0, 176, 208);
        // The page counter appears only when there is more than one page, on a grey box at the
        // bottom-left.
        if (linePageCount > 1) {
            textBuffer.setLength(0);
            textBuffer.append(currentLinePage + 1);
            textBuffer.append("/");
            textBuffer.append(linePageCount);
            g.setColor(5592405);
            g.fillRect(0, 208 - lineHeight - 2, menuFont.stringWidth(textBuffer.toString()) + 4, lineHeight + 2);
            g.setColor(16777215);
            g.drawString(textBuffer.toString(), 2, 208 - lineHeight - 1, 20);
        }
        g.setClip(contentLeft, 0, 176 - contentLeft, 208);
        g.setColor(16777215);
        for (int k = first; k < size && k < first + linesPerPage; k++) {
            g.drawString((String) textLines.elementAt(k), contentLeft, 50 + (k - first) * rowHeight, 20);
        }
    }
}
