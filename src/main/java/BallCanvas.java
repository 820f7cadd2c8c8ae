/*
 * Runs a same-colour ball-clearing game on a 16 by 21 grid, and a statistics screen, on one
 * full-screen canvas, with mode choosing between them. paint both draws and drives play: in mode 0
 * each call advances phase by one step. Over successive frames a selection moves through
 * flood-marking, dropping, shifting columns left and a final check for moves or game over.
 * keyPressed moves the cursor and starts a selection only in phase 0, then records the finished
 * game's figures and switches to mode 1. Those figures persist as one delimited string written by
 * saveRecord and read by parseRecord, while loadImages, releaseImages and showNotify manage the
 * images together with the paused flag.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row 0 of grid is drawn lowest on screen, so the up key raises cursorRow and the down key lowers
 * it. The canvas relies on the ShinyDiscoBalls_N60 object for screen size, sounds, the mute flag,
 * the display and the other canvas.
 */
final class BallCanvas extends FullCanvas {

    byte mode; //0 - game  1 - scores
    byte phase; //0 - select, 1 - clear, 2 - drop, 3 - shift, 4 - check moves, 9/10 - game over

    /**
     * 16 columns by 21 rows gives 336 cells, the total that checkNoMoves compares totalCleared
     * with to detect a fully cleared board.
     */
    int columns = 16, rows = 21;
    /**
     * Cursor position in grid coordinates; the arrow keys wrap it around at every edge.
     */
    int cursorColumn, cursorRow;
    /**
     * Indexed grid[row][col]. A value from 1 to 5 is a ball colour, 0 marks a cell of the group
     * being cleared, -1 is a cell emptied by dropBalls and -2 a cell vacated by shiftColumns.
     */
    int[][] grid;


    Image menuBackground,background, selectImage;
    Image[] ballImages;
    /**
     * Either 0 or 1, set from the parity of frameCount in paint to choose which of the two light
     * images is shown.
     */
    int lightPhase;
    Image[] sideLights, topLights;
    Image gameOverImage;

    int score;
    Random random = new Random();

    /**
     * Digit images indexed by value 0 to 9: counterDigits show the group size on marked cells,
     * scoreDigits show the score and the best score.
     */
    Image[] counterDigits, scoreDigits;

    /**
     * Colour of the group being cleared and the number of its cells marked so far; selectGroup
     * sets both and clearSelectedGroup grows the count.
     */
    int matchColor, matchCount;
    int frameCount;
    /**
     * pendingCount is reused by each phase. In phase 1 it holds matchCount from the previous
     * sweep, in phase 2 the marked cells still to remove, in phase 3 fallCount from the previous
     * pass, and in phase 4 a flag set to 1 when a move exists. fallCount counts cells overwritten
     * in columns whose bottom read -1 while shifting.
     */
    int pendingCount, fallCount;
    /**
     * Cells removed so far in this game; only resetBoard sets it back to 0.
     */
    int totalCleared;

    /**
     * Shared game object that supplies screen size, sound players, the mute flag, the display and
     * the other canvas.
     */
    ShinyDiscoBalls_N60 game;

    /**
     * Last string built by saveRecord, in the form that parseRecord reads.
     */
    String recordText;
    /**
     * Statistics kept across games and persisted by saveRecord; totalTime grows by one for every
     * ten frames painted in mode 0.
     */
    int gamesPlayed, bestScore, lowestScore, averageScore, totalTime;
    int screenWidth, screenHeight;
    /**
     * Counts unpaused paints from 0 to 1000 and wraps, driving game.timer.ticks.
     */
    int tickCounter;
    /**
     * While true, paint draws only the pause band, and keyPressed ignores cursor moves, selection
     * and the star key.
     */
    boolean paused;

    /**
     * Copies the screen size once as ints, so screenWidth and screenHeight do not follow later
     * changes to game.width or game.height, though paint also reads game.width and game.height
     * directly.
     */
    public BallCanvas(ShinyDiscoBalls_N60 gameRef) {
        game = gameRef;
        screenWidth = game.width;
        screenHeight = game.height;
    }

    /**
     * Loads all images from the application resources and then unpauses. A load that throws ends
     * loading at that point: the exception is printed, the remaining images are not loaded, and
     * paused is still cleared.
     */
    public final void loadImages() {
        game.gameCanvas.requestRepaint();
        try {
            menuBackground = Image.createImage("/mbg.png");
            background = Image.createImage("/bg.png");
            selectImage = Image.createImage("/select.png");
            gameOverImage = Image.createImage("/gameover.png");
            
            // Ball images 0 to 5 are loaded; index 0 is drawn for marked cells and 1 to 5 for the
            // colours that resetBoard places.
            ballImages = new Image[6];
            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = Image.createImage("/ball" + i + ".png");
            }
            counterDigits = new Image[10];
            scoreDigits = new Image[10];
            sideLights = new Image[2];
            topLights = new Image[2];
            for (int i = 0; i < sideLights.length; i++) {
                sideLights[i] = Image.createImage("/wlt" + i + ".png");
            }
            for (int i = 0; i < topLights.length; i++) {
                topLights[i] = Image.createImage("/hlt" + i + ".png");
            }
            for (int i = 0; i < counterDigits.length; i++) {
                counterDigits[i] = Image.createImage("/cn" + i + ".png");
            }
            for (int i = 0; i < scoreDigits.length; i++) {
                scoreDigits[i] = Image.createImage("/sn" + i + ".png");
            }
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        // Images are back, so painting can resume. showNotify keeps a pause the player chose.
        paused = false;
    }

    /**
     * Drops every image reference and requests garbage collection.
     */
    public final void releaseImages() {
        try {
            menuBackground = null;
            background = null;
            selectImage = null;
            ballImages = null;
            counterDigits = null;
            scoreDigits = null;
            sideLights = null;
            topLights = null;
            gameOverImage = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        // The paused branch of paint draws only rectangles and text, so pausing keeps paint away
        // from the board and lights, which need the images just dropped.
        paused = true;
    }

    /**
     * Reloads the images each time the canvas is shown, then restores the pause state that was
     * worked out before the reload.
     */
    public final void showNotify() {
        // With its images still loaded, a paused board was paused by the player, not by
        // releaseImages, so it stays paused.
        boolean playerPaused = paused && ballImages != null;
        loadImages();
        // loadImages always clears paused, so a pause the player set is put back here.
        paused = playerPaused;
    }

    /**
     * Draws one frame and, in mode 0, advances the game by one phase step after drawing, so each
     * call both shows the current board and moves play forward.
     */
    public final void paint(Graphics g) {
        if (paused) {
            // Sounds are stopped on every paused repaint unless muted; a stop that throws is
            // ignored.
            if (game.muted == 0) {
                try {
                    game.clearPlayer.stop();
                } catch (Exception ex) {
                } 
                try {
                    game.movePlayer.stop();
                } catch (Exception ex) {
                } 
            }
            g.setColor(200, 200, 200);
            g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
            g.setColor(0, 0, 0);
            g.drawString("PAUZA", screenWidth / 2, screenHeight / 2 - 6, Graphics.TOP | Graphics.HCENTER);
        } else {

            // The counter wraps from 1000 to 0, and because both are multiples of 10 the timer
            // gets a tick on two consecutive frames at each wrap. Otherwise it gets one tick every
            // 10 frames.
            tickCounter = (tickCounter < 1000) ? tickCounter + 1 : 0;

            if (tickCounter % 10 == 0) {
                game.timer.ticks++;
            }

            g.setColor(0x00000000);
            // Clears a fixed 250 by 320 area whatever screenWidth and screenHeight are.
            g.fillRect(0, 0, 250, 320);
            frameCount++;
            switch (mode) {
                case 0:
                    // totalTime rises once every 10 frames, and only while mode 0 is painted; the
                    // statistics screen adds nothing to it.
                    if (frameCount % 10 == 0) {
                        totalTime++;
                    }
                    g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                    // Cells are placed from x 16 and y 273, one ball image size per column and
                    // row, with y decreasing as row grows, so row 0 is the bottom line of the
                    // board. Every position uses the width and height of ballImages[0].
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; col < columns; col++) {
                            // Values outside 0 to 6 are skipped, which leaves -1 and -2 cells
                            // blank.
                            if ((grid[row][col] >= 0) && (grid[row][col] <= 6)) {
                                g.drawImage(ballImages[grid[row][col]], 16 + ballImages[0].getWidth() * col, 273 - ballImages[0].getHeight() * row, Graphics.LEFT | Graphics.TOP);
                                // Marked cells also show the current group size. A size up to 9 is
                                // one centred digit; for 10 to 99 the tens digit ends at the cell
                                // centre and the units digit starts there, so 23 is drawn as 2 and
                                // 3 on either side of the centre. Sizes of 100 or more show no
                                // number.
                                if (grid[row][col] == 0) {
                                    if ((matchCount >= 0) && (matchCount <= 9)) {
                                        g.drawImage(counterDigits[matchCount], 16 + ballImages[0].getWidth() * col + ballImages[0].getWidth() / 2, 273 - ballImages[0].getHeight() * row + ballImages[0].getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                                    } else if ((matchCount >= 10) && (matchCount <= 99)) {
                                        g.drawImage(counterDigits[matchCount / 10], 16 + ballImages[0].getWidth() * col + ballImages[0].getWidth() / 2, 273 - ballImages[0].getHeight() * row + ballImages[0].getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
                                        g.drawImage(counterDigits[matchCount - matchCount / 10 * 10], 16 + ballImages[0].getWidth() * col + ballImages[0].getWidth() / 2, 273 - ballImages[0].getHeight() * row + ballImages[0].getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                                    }
                                }
                            }
                        }
                    }
                    // The selection frame is drawn one pixel above the ball position of the cursor
                    // cell.
                    g.drawImage(selectImage, 16 + ballImages[0].getWidth() * cursorColumn, 273 - ballImages[0].getHeight() * cursorRow - 1, Graphics.LEFT | Graphics.TOP);

                    // Strip under the board where drawScore and drawStats place their digits at y
                    // 292.
                    g.drawImage(background, 12, 288, Graphics.LEFT | Graphics.TOP);

                    drawScore(g);
                    drawStats(g);

                    // Only phases 1 to 4 do work here. Phase 0 waits for keys, and phases 9 and 10
                    // keep showing the game over image until the centre key is pressed.
                    switch (phase) {
                        case 3:
                            shiftColumns();
                            break;
                        case 2:
                            dropBalls();
                            break;
                        case 1:
                            clearSelectedGroup();
                            break;
                        case 4:
                            checkNoMoves();
                            break;
                        case 9:
                            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 10:
                            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                    }
                    break;
                // Statistics screen: coloured bands and lines form a table, with labels left of
                // the divider at x 130 and values from x 160.
                case 1:
                	
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 250, 320);
                    g.drawImage(game.gameCanvas.panelImage, game.width / 2, screenHeight - 4, Graphics.HCENTER | Graphics.BOTTOM);
                	
                    g.setColor(195, 47, 81);
                    g.fillRect(45, 90, 146, 54);
                    g.setColor(210, 37, 90);
                    g.fillRect(45, 144, 146, 18);
                    g.setColor(102, 102, 102);
                    g.fillRect(45, 162, 146, 36);
                    g.setColor(0, 0, 0);
                    g.drawLine(45, 108, 191, 108);
                    g.drawLine(45, 126, 191, 126);
                    g.drawLine(45, 144, 191, 144);
                    g.drawLine(45, 162, 191, 162);
                    g.drawLine(45, 182, 191, 182);
                    g.drawLine(130, 90, 130, 162);

                    TextRenderer.drawText(g, "Achkolar", screenWidth / 2 + 32, 78, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "O'yinchi soni:", 52, 97, 0);
                    TextRenderer.drawText(g, "Eng yuqori:", 64, 115, 0);
                    TextRenderer.drawText(g, "Eng past vaqt:", 70, 133, 0);
                    TextRenderer.drawText(g, "Jami achko:", 70, 151, 0);
                    TextRenderer.drawText(g, "Jami vaqt", screenWidth / 2, 169, Graphics.LEFT | Graphics.TOP);
                    // Splits totalTime by 3600 and 60 into hours, minutes and remaining units. For
                    // example, 3725 gives 1, then (3725-3600)/60 = 2, then 125-120 = 5.
                    TextRenderer.drawText(g, "" + totalTime / 3600 + "soat/ " + ((totalTime - (totalTime / 3600) * 3600) / 60) + "daq./ " + (totalTime - (totalTime / 3600) * 3600 - ((totalTime - (totalTime / 3600) * 3600) / 60) * 60) + "soniya", screenWidth / 2, 187, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "" + gamesPlayed, 160, 97, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "" + bestScore, 160, 115, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "" + lowestScore, 160, 133, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "" + averageScore, 160, 151, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "'#' tugmasi orqali", screenWidth / 2, 205, Graphics.LEFT | Graphics.TOP);
                    TextRenderer.drawText(g, "achkongizni qo'shasiz!", screenWidth / 2, 215, Graphics.LEFT | Graphics.TOP);
                    break;
            }
            // Even frames show light image 0 and odd frames image 1, so the lights alternate on
            // every frame in both modes.
            lightPhase = (frameCount % 2 == 0) ? 0 : 1;

            
            // sideLights are drawn centred at the top and bottom edges, and topLights in the two
            // top corners.
            g.drawImage(sideLights[lightPhase], game.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(sideLights[lightPhase], game.width / 2, game.height, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawImage(topLights[lightPhase], 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(topLights[lightPhase], game.width, 0, Graphics.RIGHT | Graphics.TOP);
        }
    }

    /**
     * Number keys and arrow codes share cases. Cursor moves, selection and the star key act only
     * when not paused, while pound and the right soft key act in either state, which is what lets
     * a pause be lifted.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM4:
            case -3: // left arrow
                if (!paused) {
                    switch (mode) {
                        case 0:
                            switch (phase) {
                                case 0:
                                    if (game.muted == 0) {
                                        try {
                                            game.movePlayer.start();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    // Moving left from column 0 wraps to the last column; moving
                                    // right from the last column wraps to 0.
                                    cursorColumn = (cursorColumn > 0) ? cursorColumn - 1 : columns - 1;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case Canvas.KEY_NUM6:
            case -4: // right arrow
                if (!paused) {
                    switch (mode) {
                        case 0:
                            switch (phase) {
                                case 0:
                                    if (game.muted == 0) {
                                        try {
                                            game.movePlayer.start();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    cursorColumn = (cursorColumn < columns - 1) ? cursorColumn + 1 : 0;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case Canvas.KEY_NUM8:
            case -2: // down arrow
                if (!paused) {
                    switch (mode) {
                        case 0:
                            switch (phase) {
                                case 0:
                                    if (game.muted == 0) {
                                        try {
                                            game.movePlayer.start();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    // Down lowers cursorRow because row 0 is drawn at the bottom;
                                    // from row 0 it wraps to the top row, rows - 1.
                                    cursorRow = (cursorRow > 0) ? cursorRow - 1 : rows - 1;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case Canvas.KEY_NUM2:
            case -1: // up arrow
                if (!paused) {
                    switch (mode) {
                        case 0:
                            switch (phase) {
                                case 0:
                                    if (game.muted == 0) {
                                        try {
                                            game.movePlayer.start();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    // Up raises cursorRow and wraps from the top row back to 0.
                                    cursorRow = (cursorRow < rows - 1) ? cursorRow + 1 : 0;
                                    break;
                            }
                    }
                }
                break;
            case -7: // right soft key
            case Canvas.KEY_POUND:
                // In mode 1 the statistics are written and control goes to state 13. In mode 0 the
                // key toggles pause and repaints at once so that the band appears or disappears.
                switch (mode) {
                    case 1:
                        saveRecord();
                        returnToMenu();
                        break;
                    case 0:
                        paused = !paused;
                        repaint();
                        break;
                }
                break;
            case -6: // left soft key
            case Canvas.KEY_STAR:
                if (!paused) {
                    // Sets the shared state to 15 and shows the game's gameCanvas, leaving this
                    // board as it is.
                    ShinyDiscoBalls_N60.state = 15;
                    game.display.setCurrent(game.gameCanvas);
                }
                break;
            case -5: // centre key
            case Canvas.KEY_NUM5:
                if (!paused) {
                    switch (mode) {
                        case 0:
                            switch (phase) {
                                case 0:
                                    // Only phase 0 accepts a selection; while clearing, dropping
                                    // or shifting, the centre key has no effect.
                                    selectGroup();
                                    break;
                                case 9:
                                case 10:
                                    // Phases 9 and 10 both end the game: the figures are updated
                                    // once here, then the statistics screen is shown.
                                    gamesPlayed++;
                                    // A lowestScore of 0 means no value has been recorded yet, so
                                    // the first game always sets it.
                                    if ((lowestScore == 0) || (score < lowestScore)) {
                                        lowestScore = score;
                                    }
                                    if (score > bestScore) {
                                        bestScore = score;
                                    }
                                    // Running mean of the per-game value without storing a
                                    // history: the old mean is weighted by the previous game
                                    // count, then the new value is added. With averageScore 10
                                    // after 2 games and a new score of 16, the result is
                                    // (10*2+16)/3 = 12, truncated by integer division.
                                    averageScore = (averageScore * (gamesPlayed - 1) + score) / gamesPlayed;
                                    mode = 1;
                                    break;
                            }
                            break;
                        case 1:
                        	// Slot 5 of playerScores receives this game's score. The score form
                        	// opens when the score ties or beats any of slots 0 to 4.
                        	game.gameCanvas.playerScores[5]=score;
                            if ((score >= game.gameCanvas.playerScores[0]) || (score >= game.gameCanvas.playerScores[1]) || (score >= game.gameCanvas.playerScores[2]) || (score >= game.gameCanvas.playerScores[3]) || (score >= game.gameCanvas.playerScores[4])) {
                            	game.scoreForm.show();
                            }
                            // Statistics are saved before resetBoard builds a fresh board and mode
                            // 0 resumes play.
                            saveRecord();
                            resetBoard();
                            mode = 0;
                        default:
                            break;
                    }
                    break;
                }
            case Canvas.KEY_NUM7:
                if (!paused) {
                }
                break;

            case Canvas.KEY_NUM9:
                if (!paused) {
                }
                break;

            case Canvas.KEY_NUM1:
                if (!paused) {
                }
                break;

            case Canvas.KEY_NUM3:
                if (!paused) {
                }
                break;

            case Canvas.KEY_NUM0:
                if (!paused) {
                }
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Sets the shared state to 13 and hands the display back to the game's gameCanvas.
     */
    private void returnToMenu() {
        ShinyDiscoBalls_N60.state = 13;
        game.display.setCurrent(game.gameCanvas);
    }

    final void parseRecord(String r) {
        try {
            bestScore = Integer.parseInt(r.substring(r.indexOf('@') + 1, r.indexOf('/')));
            lowestScore = Integer.parseInt(r.substring(r.indexOf('/') + 1, r.indexOf('*')));
            averageScore = Integer.parseInt(r.substring(r.indexOf('*') + 1, r.indexOf('~')));
            gamesPlayed = Integer.parseInt(r.substring(r.indexOf('~') + 1, r.indexOf('(')));
            totalTime = Integer.parseInt(r.substring(r.indexOf('(') + 1, r.indexOf(')')));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a clear only when the cursor ball has at least one orthogonal neighbour of the same
     * colour, so a lone ball cannot be taken. It marks just the cursor cell with 0 and sets
     * matchCount to 1; clearSelectedGroup then spreads the mark over the rest of the group.
     */
    private void selectGroup() {
        matchCount = 0;
        matchColor = 0;
        pendingCount = 0;
        // Empty cells (-1, -2) and marked cells (0) are ignored.
        if (grid[cursorRow][cursorColumn] > 0) {
            // The branches for the first, last and middle columns and rows limit the neighbour
            // checks to cells inside the grid.
            if ((cursorColumn > 0) && (cursorColumn < columns - 1)) {
                if ((cursorRow > 0) && (cursorRow < rows - 1)) {
                    if ((grid[cursorRow][cursorColumn - 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow][cursorColumn + 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow + 1][cursorColumn] == grid[cursorRow][cursorColumn]) || (grid[cursorRow - 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                } else if (cursorRow == 0) {
                    if ((grid[cursorRow][cursorColumn - 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow][cursorColumn + 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow + 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                } else if (cursorRow == rows - 1) {
                    if ((grid[cursorRow][cursorColumn - 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow][cursorColumn + 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow - 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                }
            } else if (cursorColumn == 0) {
                if ((cursorRow > 0) && (cursorRow < rows - 1)) {
                    if ((grid[cursorRow][cursorColumn + 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow + 1][cursorColumn] == grid[cursorRow][cursorColumn]) || (grid[cursorRow - 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                } else if (cursorRow == 0) {
                    if ((grid[cursorRow][cursorColumn + 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow + 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                } else if (cursorRow == rows - 1) {
                    if ((grid[cursorRow][cursorColumn + 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow - 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                }
            } else if (cursorColumn == columns - 1) {
                if ((cursorRow > 0) && (cursorRow < rows - 1)) {
                    if ((grid[cursorRow][cursorColumn - 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow + 1][cursorColumn] == grid[cursorRow][cursorColumn]) || (grid[cursorRow - 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                } else if (cursorRow == 0) {
                    if ((grid[cursorRow][cursorColumn - 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow + 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                } else if (cursorRow == rows - 1) {
                    if ((grid[cursorRow][cursorColumn - 1] == grid[cursorRow][cursorColumn]) || (grid[cursorRow - 1][cursorColumn] == grid[cursorRow][cursorColumn])) {
                        matchColor = grid[cursorRow][cursorColumn];
                        matchCount++;
                        grid[cursorRow][cursorColumn] = 0;
                    }
                }
            }
            // A match moves play to phase 1; without one nothing changes and phase stays 0.
            if (matchCount > 0) {
                pendingCount = 0;
                phase = 1;
            }
        }
    }

    /**
     * One sweep per frame: each marked cell marks its same-colour orthogonal neighbours. Cells
     * marked later in scan order spread in the same sweep, but earlier ones wait for the next, so
     * a group can need several sweeps. The clear sound is started on each sweep unless muted.
     */
    private void clearSelectedGroup() {
        if (game.muted == 0) {
            try {
                game.clearPlayer.start();
            } catch (Exception ex) {
            }
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (grid[row][col] == 0) {
                    // The edge branches mirror selectGroup, so only neighbours inside the grid are
                    // read.
                    if ((col > 0) && (col < columns - 1)) {
                        if ((row > 0) && (row < rows - 1)) {
                            if (grid[row - 1][col] == matchColor) {
                                matchCount++;
                                grid[row - 1][col] = 0;
                            }
                            if (grid[row + 1][col] == matchColor) {
                                matchCount++;
                                grid[row + 1][col] = 0;
                            }
                        } else if (row == 0) {
                            if (grid[row + 1][col] == matchColor) {
                                matchCount++;
                                grid[row + 1][col] = 0;
                            }
                        } else if (row == rows - 1) {
                            if (grid[row - 1][col] == matchColor) {
                                matchCount++;
                                grid[row - 1][col] = 0;
                            }
                        }
                        if (grid[row][col + 1] == matchColor) {
                            matchCount++;
                            grid[row][col + 1] = 0;
                        }
                        if (grid[row][col - 1] == matchColor) {
                            matchCount++;
                            grid[row][col - 1] = 0;
                        }
                    } else if (col == 0) {
                        if (grid[row][col + 1] == matchColor) {
                            matchCount++;
                            grid[row][col + 1] = 0;
                        }
                        if ((row > 0) && (row < rows - 1)) {
                            if (grid[row - 1][col] == matchColor) {
                                matchCount++;
                                grid[row - 1][col] = 0;
                            }
                            if (grid[row + 1][col] == matchColor) {
                                matchCount++;
                                grid[row + 1][col] = 0;
                            }
                        } else if (row == 0) {
                            if (grid[row + 1][col] == matchColor) {
                                matchCount++;
                                grid[row + 1][col] = 0;
                            }
                        } else if (row == rows - 1) {
                            if (grid[row - 1][col] == matchColor) {
                                matchCount++;
                                grid[row - 1][col] = 0;
                            }
                        }
                    } else if (col == columns - 1) {
                        if (grid[row][col - 1] == matchColor) {
                            matchCount++;
                            grid[row][col - 1] = 0;
                        }
                        if ((row > 0) && (row < rows - 1)) {
                            if (grid[row - 1][col] == matchColor) {
                                matchCount++;
                                grid[row - 1][col] = 0;
                            }
                            if (grid[row + 1][col] == matchColor) {
                                matchCount++;
                                grid[row + 1][col] = 0;
                            }
                        } else if (row == 0) {
                            if (grid[row + 1][col] == matchColor) {
                                matchCount++;
                                grid[row + 1][col] = 0;
                            }
                        } else if (row == rows - 1) {
                            if (grid[row - 1][col] == matchColor) {
                                matchCount++;
                                grid[row - 1][col] = 0;
                            }
                        }
                    }
                }
                // After the last cell of a sweep, matchCount is compared with its value after the
                // previous sweep, and no growth means the whole group is marked. The first sweep
                // never ends the phase, because pendingCount starts at 0 and the selected ball's
                // matching neighbour is always added.
                if ((col == columns - 1) && (row == rows - 1)) {
                    if (pendingCount == matchCount) {
                        phase = 2;
                        // On completion pendingCount equals matchCount, which dropBalls then uses
                        // as the number of marked cells left to remove.
                        totalCleared = matchCount + totalCleared;
                        // Score grows by the square of the group size, so a group of 4 adds 16 and
                        // a group of 10 adds 100.
                        score = score + matchCount * matchCount;
                    } else {
                        pendingCount = matchCount;
                    }
                }
            }
        }
    }

    /**
     * One pass per frame. Scanning upward, each empty or marked cell takes the value above it, and
     * that cell becomes -1, so a whole stack above a gap falls one row per pass. The top row has
     * nothing above it and simply becomes -1.
     */
    private void dropBalls() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (grid[row][col] <= 0) {
                    if (row < rows - 1) {
                        // pendingCount drops only when a 0 is overwritten. A 0 copied down from
                        // above is moved, not removed, so the count keeps matching the marked
                        // cells still on the board.
                        if (grid[row][col] == 0) {
                            pendingCount--;
                        }
                        grid[row][col] = grid[row + 1][col];
                        grid[row + 1][col] = -1;
                    } else {
                        if (grid[row][col] == 0) {
                            pendingCount--;
                        }
                        grid[row][col] = -1;
                    }
                }
            }
        }
        // Once no marked cell remains, shifting starts with fallCount reset.
        if (pendingCount == 0) {
            fallCount = 0;
            phase = 3;
        }
    }

    /**
     * Closes gaps left by emptied columns: a column whose bottom cell is empty takes every row of
     * its right neighbour, which is then filled with -2. Because the scan runs left to right, the
     * vacated neighbour is shifted in the same pass, so every column right of a gap moves one
     * place left per frame and the last column ends empty.
     */
    private void shiftColumns() {
        for (int col = 0; col < columns; col++) {
            if (grid[0][col] <= -1) {
                if (col < columns - 1) {
                    for (int row = 0; row < rows; row++) {
                        // Counting happens only while the bottom of this column reads -1 at check
                        // time. After row 0 is copied it reads the neighbour's bottom, so counting
                        // continues only when the neighbour was also empty with -1. A -2 left by
                        // an earlier shift is never counted, which lets the count settle.
                        if (grid[0][col] == -1) {
                            fallCount++;
                        }
                        grid[row][col] = grid[row][col + 1];
                        grid[row][col + 1] = -2;
                    }
                }
            }
            // Acts only at the last column and last row, once per pass. When fallCount equals the
            // value saved after the previous pass, shifting is done and phase 4 starts with
            // pendingCount cleared to serve as its flag. With no empty column at all, both are 0
            // and this happens on the first pass.
            for (int row = 0; row < rows; row++) {
                if ((col == columns - 1) && (row == rows - 1)) {
                    if (pendingCount == fallCount) {
                        pendingCount = 0;
                        phase = 4;
                    } else {
                        pendingCount = fallCount;
                    }
                }
            }
        }
    }

    /**
     * Decides how play continues after a clear: phase 9 when every cell has been cleared, phase 0
     * when some ball still has an orthogonal neighbour of its colour, otherwise phase 10. The
     * clear sound is stopped first unless muted.
     */
    private void checkNoMoves() {
        if (game.muted == 0) {
            try {
                game.clearPlayer.stop();
            } catch (Exception ex) {
            }
        }
        // Clearing every cell of the board ends the game with the phase 9 screen.
        if (totalCleared == rows * columns) {
            phase = 9;
            return;
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Only balls are tested, and an empty cell never equals a ball value.
                // pendingCount, 0 on entry, becomes 1 on the first match; the scan still runs to
                // the end but only repeats the same assignments.
                if (grid[row][col] > 0) {
                    if ((col > 0) && (col < columns - 1)) {
                        if ((row > 0) && (row < rows - 1)) {
                            if ((grid[row - 1][col] == grid[row][col]) || (grid[row + 1][col] == grid[row][col]) || (grid[row][col - 1] == grid[row][col]) || (grid[row][col + 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        } else if (row == 0) {
                            if ((grid[row + 1][col] == grid[row][col]) || (grid[row][col - 1] == grid[row][col]) || (grid[row][col + 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        } else if (row == rows - 1) {
                            if ((grid[row - 1][col] == grid[row][col]) || (grid[row][col - 1] == grid[row][col]) || (grid[row][col + 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        }
                    } else if (col == 0) {
                        if ((row > 0) && (row < rows - 1)) {
                            if ((grid[row - 1][col] == grid[row][col]) || (grid[row + 1][col] == grid[row][col]) || (grid[row][col + 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        } else if (row == 0) {
                            if ((grid[row + 1][col] == grid[row][col]) || (grid[row][col + 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        } else if (row == rows - 1) {
                            if ((grid[row - 1][col] == grid[row][col]) || (grid[row][col + 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        }
                    } else if (col == columns - 1) {
                        if ((row > 0) && (row < rows - 1)) {
                            if ((grid[row - 1][col] == grid[row][col]) || (grid[row + 1][col] == grid[row][col]) || (grid[row][col - 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        } else if (row == 0) {
                            if ((grid[row + 1][col] == grid[row][col]) || (grid[row][col - 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        } else if (row == rows - 1) {
                            if ((grid[row - 1][col] == grid[row][col]) || (grid[row][col - 1] == grid[row][col])) {
                                pendingCount = 1;
                                phase = 0;
                            }
                        }
                    }
                }
                // If no match has been found by the last cell, no move is left and the game ends
                // in phase 10.
                if ((col == columns - 1) && (row == rows - 1)) {
                    if (pendingCount == 0) {
                        phase = 10;
                    }
                }
            }
        }
    }

    /**
     * Draws score as up to five digit images 10 pixels apart from x 60, with one branch per digit
     * count. Each digit is what remains after removing the higher place values: for 347 it takes
     * 347/100 = 3, then (347-300)/10 = 4, then 347-300-40 = 7. Values outside 0 to 99999 draw
     * nothing.
     */
    private void drawScore(Graphics g) {
        if ((score >= 0) && (score <= 9)) {
            g.drawImage(scoreDigits[score], 60, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((score >= 10) && (score <= 99)) {
            g.drawImage(scoreDigits[score / 10], 60, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[score - score / 10 * 10], 70, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((score >= 100) && (score <= 999)) {
            g.drawImage(scoreDigits[score / 100], 60, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(score - score / 100 * 100) / 10], 70, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[score - score / 100 * 100 - (score - score / 100 * 100) / 10 * 10], 80, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((score >= 1000) && (score <= 9999)) {
            g.drawImage(scoreDigits[score / 1000], 60, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(score - score / 1000 * 1000) / 100], 70, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(score - score / 1000 * 1000 - (score - score / 1000 * 1000) / 100 * 100) / 10], 80, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[score - score / 1000 * 1000 - (score - score / 1000 * 1000) / 100 * 100 - (score - score / 1000 * 1000 - (score - score / 1000 * 1000) / 100 * 100) / 10 * 10], 90, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((score >= 10000) && (score <= 99999)) {
            g.drawImage(scoreDigits[score / 10000], 60, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(score - score / 10000 * 10000) / 1000], 70, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000) / 100], 80, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000 - (score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000) / 100 * 100) / 10], 90, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000 - (score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000) / 100 * 100 - (score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000 - (score - score / 10000 * 10000 - (score - score / 10000 * 10000) / 1000 * 1000) / 100 * 100) / 10 * 10], 100, 292, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Same digit layout as drawScore, for bestScore, starting at x 165.
     */
    private void drawStats(Graphics g) {
        if ((bestScore >= 0) && (bestScore <= 9)) {
            g.drawImage(scoreDigits[bestScore], 165, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((bestScore >= 10) && (bestScore <= 99)) {
            g.drawImage(scoreDigits[bestScore / 10], 165, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[bestScore - bestScore / 10 * 10], 175, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((bestScore >= 100) && (bestScore <= 999)) {
            g.drawImage(scoreDigits[bestScore / 100], 165, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(bestScore - bestScore / 100 * 100) / 10], 175, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[bestScore - bestScore / 100 * 100 - (bestScore - bestScore / 100 * 100) / 10 * 10], 185, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((bestScore >= 1000) && (bestScore <= 9999)) {
            g.drawImage(scoreDigits[bestScore / 1000], 165, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(bestScore - bestScore / 1000 * 1000) / 100], 175, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(bestScore - bestScore / 1000 * 1000 - (bestScore - bestScore / 1000 * 1000) / 100 * 100) / 10], 185, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[bestScore - bestScore / 1000 * 1000 - (bestScore - bestScore / 1000 * 1000) / 100 * 100 - (bestScore - bestScore / 1000 * 1000 - (bestScore - bestScore / 1000 * 1000) / 100 * 100) / 10 * 10], 195, 292, Graphics.LEFT | Graphics.TOP);
        } else if ((bestScore >= 10000) && (bestScore <= 99999)) {
            g.drawImage(scoreDigits[bestScore / 10000], 165, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(bestScore - bestScore / 10000 * 10000) / 1000], 175, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000) / 100], 185, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[(bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000 - (bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000) / 100 * 100) / 10], 195, 292, Graphics.LEFT | Graphics.TOP);
            g.drawImage(scoreDigits[bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000 - (bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000) / 100 * 100 - (bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000 - (bestScore - bestScore / 10000 * 10000 - (bestScore - bestScore / 10000 * 10000) / 1000 * 1000) / 100 * 100) / 10 * 10], 205, 292, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Starts a new game: clears the phase and counters, puts the cursor at column 0 of the top row
     * and fills a new grid with random colours. matchCount, mode and the statistics are left as
     * they were.
     */
    public final void resetBoard() {
        phase = 0;
        matchColor = 0;
        pendingCount = 0;
        totalCleared = 0;
        frameCount = 0;
        lightPhase = 0;
        fallCount = 0;
        score = 0;
        cursorColumn = 0;
        cursorRow = rows - 1;
        grid = new int[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // nextInt() % 5 lies between -4 and 4, so abs gives 0 to 4 and the cell gets a
                // colour from 1 to 5. Neither 0 nor an empty marker appears on a fresh board.
                grid[row][col] = 1 + Math.abs(random.nextInt() % 5);
            }
        }
    }

    private void saveRecord() {
        // Builds the '@best/lowest*average~games(time)' string that parseRecord reads back;
        // parseRecord depends on these delimiters staying in this order.
        recordText = "@" + bestScore + "/" + lowestScore + "*" + averageScore + "~" + gamesPlayed + "(" + totalTime + ")";
        RecordStorage.save(recordText);
    }

    /**
     * Gives other code a way to ask this canvas to repaint.
     */
    public final void requestRepaint() {
        repaint();
    }
}
