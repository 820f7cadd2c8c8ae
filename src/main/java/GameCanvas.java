/*
 * Draws and drives every screen that is not the ball board itself: the loading bar, the intro
 * animation, the main and pause menus, the help, about and score pages, the country picker and the
 * white fades between them. All of these screens share one static state number on the midlet
 * class. paint() switches on that number to draw a frame, and sometimes changes it. keyPressed()
 * and handleSelect() change it in response to keys. Several states last only one frame: they load
 * images, relabel the first menu item and hand the display to another screen such as the board,
 * name entry or the score form. Images are loaded in the constructor for the intro, dropped by
 * releaseImages() and rebuilt by loadGameImages(), so the menu states need the border arrays
 * filled before they draw.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 FullCanvas sub class. Contains code for menu, high score, info, help etc...
 */
public final class GameCanvas extends FullCanvas {
    
    /**
     * Width in pixels of the loading bar, and the step counter for the white fades. It grows from
     * 0 in steps of 2 or 5 and is reset as soon as it reaches 120, so it always lands on 120
     * exactly and stays inside the byte range.
     */
    byte progress;
    
    /**
     * The main menu paint clears this to 0. Nothing in this class sets it to any other value.
     */
    public int dirty;
    
    int spare;
    
    /**
     * Drives all animation timing. The man changes every 4th frame, the intro items every 3rd
     * frame, and the border images alternate on every frame.
     */
    int frameCounter; //counts painted frames
    
    /**references*/
    ShinyDiscoBalls_N60 midlet;
    
    /**
     * The 1-based page shown by drawPagedText. Up and down keys change it without limits.
     * drawPagedText clamps it into 1..pageCount on the next draw, and handleSelect sets it to 0,
     * which that clamp turns back into page 1.
     */
    public int page;
    
    /**
     * Recomputed from the message count on every drawPagedText call, and read only there.
     */
    int pageCount;
    
    /**
     animation frame of the running man
     */
    int manFrame;
    
    /**
     animation frame of the intro items
     */
    int itemFrame;
    
    /**
     animation frame of the screen border images
     */
    int borderFrame;
    
    /**
     loading, intro, panel and title images
     */
    Image loadingImage, introImage, panelImage, titleImage;
    
    /**
     * manImages holds the two running-man frames and itImages the intro items. wltImages and
     * hltImages each hold two frames of the border pieces drawn at the top and bottom edges and in
     * the top corners. Only loadGameImages fills the border arrays.
     */
    Image[] manImages, itImages, wltImages, hltImages;
    
    //while set, menu navigation keys are ignored
    boolean inputLocked;
    
    /**
     * returnToNameEntry decides where the country picker goes next: the score form when true, the
     * main menu when false. continueEnabled is set once a paused game can be resumed, and it makes
     * state 20 skip the instructions and go straight to the board.
     */
    boolean returnToNameEntry, continueEnabled;

    //arrays for keeping names and scores
    String[] playerNames = {"A", "B", "C", "D", "E", "F"};
    /**
     * Slots 0-4 are the ranked top five shown in the table. Slot 5 holds the latest game's name
     * and score, which are compared against those five.
     */
    int[] playerScores = {0, 0, 0, 0, 0, 0};
    
    //menu texts etc...
    String[] mainMenuItems = {"Boshlash", "Yordam", "Ovoz bor", 
    "Achkolar", "Dunyo achkosi", "O'yin haqida", "Chiqish"};
    //array for the texts on the screen
    String[] messageLines;
    
    /**
     * The order of these items must match pauseMenuSelection cases 0-3 in handleSelect.
     */
    String[] pauseMenuItems = {"Continue", "Yangi o'yin", "Bosh menyu", "Chiqish"};
    
    /**
     * Indices into the main and pause item arrays. Up and down keys wrap them at both ends. The
     * main index also picks the next state as 20 + index, so item 0 leads to state 20 and item 6
     * to state 26.
     */
    int mainMenuSelection, pauseMenuSelection;
    
    /**
     * Set to 0 when a menu screen is prepared and to 2 when the board takes the display. The score
     * table in state 23 draws only while it is 0.
     */
    int viewState;
    
    /**
     * Letter labels for the country groups. Letter i labels row countries[i], so both arrays must
     * keep 26 entries for the picker's wrap at 25 to stay in range.
     */
    String[] alphabet = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    //|    0    1    2    3    4    5    6    7    8    9    10    11   12   13   14   15   16   17   18   19   20   21   22   23   24   25  |
    String[][] countries = {
        {"O'zbekiston", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"}, 
        {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"}, 
        {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"}, 
        {"Denmark", "other"}, 
        {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, 
        {"Finland", "France", "other"},
        {"Germany", "Ghana", "Greece", "other"}, 
        {"Hong Kong", "Hungary", "other"}, 
        {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"}, 
        {"Jamaica", "Japan", "Jordan", "other"},
        {"Kazakhstan", "Kenya", "Kuwait", "other"}, 
        {"Latvia", "Lebanon", "Libya", "Lithuania", "other"}, 
        {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, 
        {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
        {"Oman", "other"},
        {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, 
        {"Qatar", "other"}, 
        {"Romania", "Russia", "other"}, 
        {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, 
        {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"}, 
        {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, 
        {"Venezuela", "Vietnam", "other"}, 
        {"other"},
        {"other"},
        {"Yemen", "other"},
        {"Zambia", "Zimbabwe", "other"}
    };
    /**
     * countryGroup picks a row of countries (0-25, wrapping with left and right). countrySelection
     * picks an entry in that row. Every left or right press resets the selection to 0, so it never
     * points past the end of a shorter row.
     */
    int countryGroup, countrySelection;
    //constructor
    public GameCanvas(ShinyDiscoBalls_N60 midlet) {
        super();
        int[] levelFlags = {1, 1, 1, 1, 1, 1};
        String[] selectGameItems = {"Yo'l 1", "Yo'l 2", "Yo'l 3"};
        // Kept for the display, screen size, font, player, other canvases and transition that the
        // rest of the class reaches through it.
        this.midlet = midlet;
        
        // Loads only what the loading bar, the intro and the title need; the border arrays stay
        // null until loadGameImages runs. The first resource that fails to load ends this block
        // after its trace is printed, so every image after it stays null.
        try {
            introImage = Image.createImage("/intro.png");
            loadingImage = Image.createImage("/loading.png");
            panelImage = Image.createImage("/p.png");
            titleImage = Image.createImage("/mtitle.png");
            
            manImages = new Image[2];
            itImages = new Image[5];
            
            // File names are built from the index, so the resources man0.png and man1.png, and
            // it0.png through it4.png, must all exist.
            for (int i = 0; i < manImages.length; i++) {
                manImages[i] = Image.createImage("/man" + i + ".png");
            }
            
            for (int i = 0; i < itImages.length; i++) {
                itImages[i] = Image.createImage("/it" + i + ".png");
            }
            
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Drops the references to the large images, but not panelImage, so the collector can reclaim
     * them. Any menu state needs loadGameImages to run again before it can draw.
     */
    public final void releaseImages() {
        introImage = null;
        loadingImage = null;
        titleImage = null;
        manImages = null;
        itImages = null;
        wltImages = null;
        hltImages = null;
        
        // Requests a collection at once, so the memory is freed before the next batch of images is
        // created.
        System.gc();
    }
    
    //loads the game's images and the menu screen images.
    private void loadGameImages() {
        // The board canvas loads its own images first. Then the man, border and title images are
        // recreated from scratch, which restores what releaseImages cleared; itImages is not
        // reloaded here.
        midlet.ballCanvas.loadImages();
        
        try {
            // New arrays replace any old ones. If a resource fails, the arrays created before it
            // stay partly null.
            manImages = new Image[2];
            wltImages = new Image[2];
            hltImages = new Image[2]; 
            for (int i = 0; i < wltImages.length; i++) {
                wltImages[i] = Image.createImage("/wlt" + i + ".png");
            }
            
            for (int i = 0; i < hltImages.length; i++) {
                hltImages[i] = Image.createImage("/hlt" + i + ".png");
            }
            
            for (int i = 0; i < manImages.length; i++) {
                manImages[i] = Image.createImage("/man" + i + ".png");
            }
            
            titleImage = Image.createImage("/mtitle.png");
            
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //0 when app started, 1: when intro is over
    
    //9 and 10 show a full screen image until select is pressed
    //11 when highscore form is active
    //12 when info is here
    //13 opens the name entering screen on its next paint, then moves to 999
    //20 shows the instructions before a new game
    
    //23 when players screen is active
    //24 when in general info screen is active
    //26 app destroyed
    //910 shows the score after a game
    //999 when continue option is chosen from pause menu, or name entry is shown
    //8888 means starting new game's fade
    //88888 means the fade before a new game
    //9999 means return from ingame fade
    public final void paint(Graphics g) {
        // Each frame begins by clearing a fixed 250x250 area to black. States that need the whole
        // screen fill it again using midlet.width and midlet.height.
        g.setFont(midlet.font);
        g.setColor(0x000000);
        g.fillRect(0, 0, 250, 250);
        
        // Counts up on every paint. State 11112 resets it when the menu opens, which restarts the
        // animation phase.
        frameCounter++;
        
        // The state lives in a static field on the midlet class, so another canvas can change what
        // this one paints next.
        switch (ShinyDiscoBalls_N60.state) {
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.width, midlet.height);
                
                g.drawImage(loadingImage, midlet.width / 2, midlet.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                
                g.setColor(0xffffff);
                g.fillRect(midlet.width / 2 - 60, midlet.height - 20, 120, 10);
                
                g.setColor(0xff0000);
                // The bar grows by 2 pixels per frame, so the 120-pixel bar fills in 60 frames.
                // The red fill is drawn over a white track, and the black outline is drawn last so
                // it stays on top.
                progress += 2;
                g.fillRect(midlet.width / 2 - 60, midlet.height - 20, progress, 10);
                
                g.setColor(0x000000);
                g.drawRect(midlet.width / 2 - 60, midlet.height - 20, 120, 10);
                
                // When the bar is full, the transition stage picks the next state. Stage 0 goes to
                // the intro (1). Stage 1 goes to the 8888 fade, which also ends at the intro. Any
                // other stage stays in state 0, and the bar starts again from empty.
                if (progress >= 120) {
                    progress = 0;
                    switch (midlet.transition.stage) {
                        case 0:
                            ShinyDiscoBalls_N60.state = 1;
                            break;
                            
                        case 1: 
                            ShinyDiscoBalls_N60.state = 8888;
                            break;
                    }
                }
                
                break;
            case 1:
                // Starts the music on every intro frame. Any exception is ignored so that drawing
                // goes on.
                try {
                    midlet.player.start();
                }  catch (Exception e) {}
                
                g.drawImage(introImage, midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                
                // Each of the two man frames is drawn at its own fixed position.
                switch (manFrame) {
                    case 0:
                        g.drawImage(manImages[0], 4, 46, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        g.drawImage(manImages[1], 0, 12, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                
                g.drawImage(itImages[itemFrame], 90, midlet.height / 2, Graphics.LEFT | Graphics.VCENTER);
                
                // The man toggles between 0 and 1 every 4 frames. The item index steps through
                // 0..3 every 3 frames; for example, after frames 3, 6, 9 and 12 it becomes 1, 2, 3
                // and 0.
                if (frameCounter % 4 == 0) {
                    manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                }
                
                if (frameCounter % 3 == 0) {
                    itemFrame = ((itemFrame < 3) ? itemFrame + 1: 0);
                }
                
                break;
            //this is the menu
            case 2:
                
                // The first menu frame only drops the intro and loading images and draws no menu,
                // so the menu appears from the next paint on. The border drawing below still runs
                // on that frame, so the border arrays must already be loaded.
                if (introImage != null || loadingImage != null) {
                    introImage = null;
                    loadingImage = null;
                    System.gc();   
                } else {
                    
                    if (dirty != 0) {
                        dirty = 0;
                    }
                    
                    
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, midlet.width, midlet.height);
                    
                    g.drawImage(titleImage, 150, 15, Graphics.HCENTER | Graphics.TOP);
                    
                    if (frameCounter % 4 == 0) {
                        manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                    }
                    
                    switch (manFrame) {
                        case 0:
                            g.drawImage(manImages[0], -26, 46, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 1:
                            g.drawImage(manImages[1], -30, 12, Graphics.LEFT | Graphics.TOP);
                            break;
                    }
                    
                    // Items stack 20 pixels apart from y=120, so the seven items reach y=240. The
                    // selected item is drawn with the highlighted glyph image.
                    for (int i = 0; i < mainMenuItems.length; i++) {
                        if (i != mainMenuSelection) {
                            TextRenderer.drawText(g, mainMenuItems[i], 150, 120 + i * 20, 20, 0, TextRenderer.normalImage);
                        } else {
                            TextRenderer.drawText(g, mainMenuItems[i], 150, 120 + i * 20, 20, 0, TextRenderer.selectedImage);
                        }
                    }
                    
                    
                } 
                
                // The border pieces switch frames on every paint, following the parity of
                // frameCounter.
                if (frameCounter % 2 == 0) {
                    borderFrame = 0;
                } else {
                    borderFrame = 1;
                }
                
                // The same horizontal piece is drawn at the top and bottom centre, and the same
                // corner piece at the top-left and top-right.
                g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                
                break;
                
            // States 9 and 10 draw the same full-screen image. Select in either one moves to state
            // 9999.
            case 9:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(introImage, midlet.width / 2, midlet.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 10:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(introImage, midlet.width / 2, midlet.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            // Runs on the first paint of state 13. It prepares the images, relabels the first
            // item, and hands the display to name entry once, moving on to the wait state 999.
            // returnToNameEntry is set true, so the country picker will later go on to the score
            // form.
            case 13:
                loadGameImages();
                mainMenuItems[0] = "Takror";
                viewState = 0;
                returnToNameEntry = true;
                ShinyDiscoBalls_N60.state = 999;
                midlet.display.setCurrent(midlet.nameEntry);
                break;
            // Pause path. The wait strip is drawn into this frame before the slow image load. The
            // first item becomes Continue and continue is enabled, then the pause menu (100) opens
            // with its first item selected.
            case 15:
                drawLoadingText(g);
                loadGameImages();
                mainMenuItems[0] = "Continue";
                continueEnabled = true;
                pauseMenuSelection = 0;
                ShinyDiscoBalls_N60.state = 100;
                viewState = 0;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            // Loads images and moves to state 13, whose next paint opens name entry.
            case 16:
                drawLoadingText(g);
                loadGameImages();
                mainMenuItems[0] = "Takror";
                ShinyDiscoBalls_N60.state = 13;
                viewState = 0;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            // Loads images and moves to the full-screen image state 9.
            case 17:
                loadGameImages();
                // The intro image was dropped when the menu opened, and state 9 draws it.
                try {
                    introImage = Image.createImage("/intro.png");
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                drawLoadingText(g);
                mainMenuItems[0] = "Takror";
                viewState = 0;
                ShinyDiscoBalls_N60.state = 9;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            // Loads images and moves to the full-screen image state 10.
            case 18:
                drawLoadingText(g);
                loadGameImages();
                // As in state 17: state 10 draws the intro image.
                try {
                    introImage = Image.createImage("/intro.png");
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                mainMenuItems[0] = "Takror";
                viewState = 0;
                ShinyDiscoBalls_N60.state = 10;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            // Same steps as state 16, ending in state 13.
            case 19:
                drawLoadingText(g);
                loadGameImages();
                mainMenuItems[0] = "Takror";
                viewState = 0;
                ShinyDiscoBalls_N60.state = 13;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            // Only the wait strip is drawn. The code that set this state has already given the
            // display to the board or to name entry.
            case 999:
                drawLoadingText(g);
                break;
            // Return from a game: drops and reloads the images, then shows the score screen (910).
            case 9999:
                drawLoadingText(g);
                releaseImages();
                loadGameImages();
                mainMenuItems[0] = "Takror";
                viewState = 0;
                ShinyDiscoBalls_N60.state = 910;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            // With no game to continue, this draws the instructions. With continueEnabled, it
            // falls through to the hand-over below.
            case 20:
                if (!continueEnabled) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, midlet.width, midlet.height);
                    
                    g.drawImage(titleImage, 150, 15, Graphics.HCENTER | Graphics.TOP);
                    
                    if (frameCounter % 4 == 0) {
                        manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                    }
                    
                    switch (manFrame) {
                        case 0:
                            g.drawImage(manImages[0], -26, 46, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 1:
                            g.drawImage(manImages[1], -30, 12, Graphics.LEFT | Graphics.TOP);
                            break;
                    }
                    
                    // Twelve lines at 12 per page make exactly one page; the empty strings only
                    // pad the list.
                    messageLines = new String[] {"Siz hozir", "bir xil rangdagi", "kamida 2 ta bir-xil", "sharlarni yo'qotishingiz", 
                    "kerak bo'ladi.", "Bu ishni bajarishingizda", "omad va zafarlar", "tilab qolamiz.", "", "",
                    "", ""};
                    
                    drawPagedText(g, messageLines, 120, 12);
                    
                    g.drawImage(panelImage, midlet.width / 2, midlet.height - 4, Graphics.HCENTER | Graphics.BOTTOM);
                    
                    if (frameCounter % 2 == 0) {
                        borderFrame = 0;
                    } else {
                        borderFrame = 1;
                    }
                    
                    g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                    g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                    
                
                    break;
                }
                
                // Reached only when continueEnabled is true. It marks the board view and gives the
                // board the display without resetting the board.
                viewState = 2;
                
                midlet.display.setCurrent(midlet.ballCanvas);
                break;
            case 910:
                // Draws only a centred label. Select moves on to state 13.
                TextRenderer.drawText(g, "Achko", midlet.width / 2, midlet.height / 2 - 23, 20, 0, TextRenderer.selectedImage);
                break;
                
            case 21:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                
                g.drawImage(titleImage, 150, 15, Graphics.HCENTER | Graphics.TOP);
                
                if (frameCounter % 4 == 0) {
                    manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                }
                
                switch (manFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 46, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 12, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                
                TextRenderer.drawText(g, "Yordam", 150, 120, 20, 0, TextRenderer.normalImage);
                
                // Eleven lines at 11 per page give a single page.
                messageLines = new String[] {"Bu o'yinni o'ynash uchun", "tuyidagi tugmalar", "kerak bo'ladi.", 
                "2-tepaga,4-chapga", "6-o'ngga,8-pastga", "5-raqami yo'q qiladi.", "", "", "", "", ""};
                
                drawPagedText(g, messageLines, 135, 11);
                
                if (frameCounter % 2 == 0) {
                    borderFrame = 0;
                } else {
                    borderFrame = 1;
                }
                
                g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                    g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                
                break;
                
            case 24:
                // Six lines at 6 per page give a single page.
                messageLines = new String[] {"Bu yerda siz", "Dunyo achkosi", "bilib,olishingiz", 
                "mumkin.", "", ""};
                
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                
                g.drawImage(titleImage, 150, 15, Graphics.HCENTER | Graphics.TOP);
                
                if (frameCounter % 4 == 0) {
                    manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                }
                
                switch (manFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 46, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 12, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                
                
                drawPagedText(g, messageLines, 150, 6);
                TextRenderer.drawText(g, "Dunyo achkosi", 150, 120, 20, 0, TextRenderer.normalImage);
                //labels for programmable keys
                TextRenderer.drawText(g, "Orqa", midlet.width - 30, midlet.height - 70, 20);
                TextRenderer.drawText(g, "Continue", 90, midlet.height - 70, 0);
                
                if (frameCounter % 2 == 0) {
                    borderFrame = 0;
                } else {
                    borderFrame = 1;
                }
                
                g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                
                break;
                
            case 25:
                // Eleven lines at 12 per page round up to one page. The drawing loop stops at the
                // last line, index 10.
                messageLines = new String[] {"Bu o'yinni versiyasi", "1.2  ", "By Example Games", "", "", 
                "yuklamalar sayti", "www.downloads.example", "", "", "", ""};
                
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                if (frameCounter % 4 == 0) {
                    manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                }
                
                switch (manFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 46, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 12, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                
                g.drawImage(titleImage, 150, 15, Graphics.HCENTER | Graphics.TOP);
                
                TextRenderer.drawText(g, "O'yin haqida", 150, 120, 20, 0, TextRenderer.normalImage);
                
                
                drawPagedText(g, messageLines, 135, 12);
                
                if (frameCounter % 2 == 0) {
                    borderFrame = 0;
                } else {
                    borderFrame = 1;
                }
                    
                
                g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                
                break;
                
            case 23:
                // Draws only while viewState is 0. Otherwise the frame keeps just the black clear
                // from the top of paint.
                if (viewState != 0) break;
                
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                
                g.drawImage(titleImage, midlet.width / 2, 10, Graphics.HCENTER | Graphics.TOP);
                
                
                // textY is the running y position. The header rows sit at 121 and 136, and the
                // ranked rows start at 151 and move down 20 each time, giving 151, 171, 191, 211
                // and 231. A separator line is drawn 3 pixels above each row.
                int textY = 121;
                TextRenderer.drawText(g, "Achkolar", midlet.width / 2, textY, 20, 0, TextRenderer.normalImage);
                
                textY = 136;
                TextRenderer.drawText(g, "Top 5", 42, textY, 0);
                TextRenderer.drawText(g, "Ism", 87, textY, 0);
                TextRenderer.drawText(g, "Achko", 157, textY, 0);
                
                textY = 151;
                // length - 1 leaves out slot 5, which holds the latest game rather than a ranked
                // entry.
                for (int i = 0; i < playerScores.length - 1; i++) {
                    g.setColor(0xffffff);
                    g.drawLine(10, textY - 3, midlet.width - 10, textY - 3);
                    TextRenderer.drawText(g, "" + (i + 1), 46, textY + 4, 0);
                    TextRenderer.drawText(g, "" + playerNames[i], 87, textY + 4, 0);
                    TextRenderer.drawText(g, "" + playerScores[i], 157, textY + 4, 0);
                    textY += 20;
                }
                
                if (frameCounter % 2 == 0) {
                    borderFrame = 0;
                } else {
                    borderFrame = 1;
                }
                
                g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                
                break;
            // Reached from main menu item 6 or pause item 3. It releases the transition, then
            // destroys and exits the midlet.
            case 26:
                midlet.transition.release();
                //destroy app
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;
            // Fade before a new game. It runs for 24 frames of 5 steps each (0 to 120), then opens
            // the instructions (20) and counts one more transition.
            case 88888:
                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(midlet.transition.image, midlet.width / 2, midlet.height / 2, Graphics.HCENTER |  Graphics.VCENTER);
                
                progress += 5;
                if (progress >= 120) {
                    progress = 0;
                    ShinyDiscoBalls_N60.state = 20;
                    midlet.transition.count++;
                }
                
                break;
                
            // Same fade as 88888, but it ends in the intro state 1.
            case 8888:
                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(midlet.transition.image, midlet.width / 2, midlet.height / 2, Graphics.HCENTER |  Graphics.VCENTER);
                
                progress += 5;
                if (progress >= 120) {
                    progress = 0;
                    ShinyDiscoBalls_N60.state = 1;
                    midlet.transition.count++;
                }
                
                break;
            // Leaving the intro: the images are rebuilt for the menu and the music player is
            // stopped and dropped. The frame counter is reset before the main menu opens.
            case 11112:
                releaseImages();
                loadGameImages();
                try {
                    midlet.player.stop(); 
                }  catch (Exception e) {}
                
                midlet.player = null;
                System.gc();
                
                frameCounter = 0;
                ShinyDiscoBalls_N60.state = 2;
                
                break;
            // The pause menu uses the same layout as the main menu: items 20 pixels apart from
            // y=120, with the selected one highlighted.
            case 100: //pause
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.width, midlet.height);
                
                g.drawImage(titleImage, 150, 15, Graphics.HCENTER | Graphics.TOP);
                
                if (frameCounter % 4 == 0) {
                    manFrame = ((manFrame < 1) ? manFrame + 1: 0);
                }
                
                switch (manFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 46, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 12, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                
                for (int i = 0; i < pauseMenuItems.length; i++) {
                    if (i == pauseMenuSelection) {
                        TextRenderer.drawText(g, pauseMenuItems[i], 150, 120 + i * 20, 20, 0, TextRenderer.selectedImage);
                    } else {
                        TextRenderer.drawText(g, pauseMenuItems[i], 150, 120 + i * 20, 20, 0, TextRenderer.normalImage);
                    }
                }
                
                if (frameCounter % 2 == 0) {
                    borderFrame = 0;
                } else {
                    borderFrame = 1;
                }
                
                g.drawImage(wltImages[borderFrame], midlet.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(wltImages[borderFrame], midlet.width / 2, midlet.height, Graphics.HCENTER | Graphics.BOTTOM);
                
                g.drawImage(hltImages[borderFrame], 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(hltImages[borderFrame], midlet.width, 0, Graphics.RIGHT | Graphics.TOP);
                
                break;
            //country selection screen
            case 99999:
                
                // Fills a fixed 240x320 area. The picker layout is shifted 32 pixels right of the
                // other screens.
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                
                TextRenderer.drawText(g, "Mamlakatni tanlang", midlet.width / 2 + 32, 56, 20, 
                0, TextRenderer.selectedImage);
                
                TextRenderer.drawText(g, "{", 10 + 32, 76, 20, 
                0, TextRenderer.selectedImage);
                
                TextRenderer.drawText(g, "}", midlet.width - 9 + 32, 76, 20, 
                0, TextRenderer.selectedImage);
                
                // The letter strip shows 15 of the 26 groups. While the group is below 15, the
                // first 15 letters are shown with the current one highlighted. From 15 on, the
                // strip scrolls so the current letter sits in the last slot; for example, group 20
                // shows letters 6..20 with 20 highlighted.
                for (int i = 0; i < 15; i++) {
                    if (countryGroup < 15) {
                        if (i != countryGroup) {
                            TextRenderer.drawText(g, alphabet[i], 18 + i * 10 + 32 , 76, 20, 
                            0, TextRenderer.normalImage);
                        } else {
                            TextRenderer.drawText(g, alphabet[i], 18 + i * 10 + 32, 76, 20, 
                            0, TextRenderer.selectedImage);
                        }
                    } else {
                        if (i != 14) {
                            TextRenderer.drawText(g, alphabet[i + (countryGroup - 14)], 18 + i * 10 + 32 , 76, 20, 
                            0, TextRenderer.normalImage);
                        } else {
                            TextRenderer.drawText(g, alphabet[i + (countryGroup - 14)], 18 + i * 10 + 32, 76, 20, 
                            0, TextRenderer.selectedImage);
                        }
                    }
                }
                
                // Lists every country of the current group 10 pixels apart, starting at y=96, and
                // highlights the entry at countrySelection.
                for (int i = 0; i < countries[countryGroup].length; i++) {
                    if (i != countrySelection) {
                        TextRenderer.drawText(g, countries[countryGroup][i], midlet.width / 2 + 32, 50 + i * 10 + 46, 20, 
                        0, TextRenderer.normalImage);
                    } else {
                        TextRenderer.drawText(g, countries[countryGroup][i], midlet.width / 2 + 32, 50 + i * 10 + 46, 20, 
                        0, TextRenderer.selectedImage);
                    }
                }
                
                g.drawImage(panelImage, midlet.width / 2 + 32, midlet.height - 4 + 46, Graphics.HCENTER | Graphics.BOTTOM);
                
                break;
        }
    }
    
    /**
     * Lets other classes ask for a redraw. MIDP carries it out later by calling paint().
     */
    public final void requestRepaint() {
        repaint();
    }
    
    /**
     * Negative codes are the device's soft and direction keys, and positive ones are the keypad
     * codes for digits, * and #. Cases are paired so both keys of a pair share one action. Only
     * fields and the state change here; keyPressed does not repaint.
     */
    public final void keyPressed(int keyCode) {
        Displayable d;
        
        switch (keyCode) {
            case -7: //right soft key
            case Canvas.KEY_POUND:
                if (ShinyDiscoBalls_N60.state == 24) { //world score info
                    ShinyDiscoBalls_N60.state = 2;
                } else if (ShinyDiscoBalls_N60.state == 13) {
                    // false here makes the country picker return to the menu instead of the score
                    // form.
                    returnToNameEntry = false;
                    // The finished score goes into slot 5 first. Name entry opens only if the
                    // score ties or beats any of the top five. For example, with 50, 40, 30, 20,
                    // 10, a game of 10 still qualifies, while 9 returns to the menu.
                    playerScores[5] = midlet.ballCanvas.score;
                    if (midlet.ballCanvas.score >= playerScores[0] || midlet.ballCanvas.score >= playerScores[1] || midlet.ballCanvas.score >= playerScores[2] || midlet.ballCanvas.score >= playerScores[3] || midlet.ballCanvas.score >= playerScores[4]) {
                        d = midlet.nameEntry;
                    } else {
                        ShinyDiscoBalls_N60.state = 2;
                        d = midlet.gameCanvas;
                    }
                    midlet.display.setCurrent(d);
                }
                break;
            case Canvas.KEY_STAR:
            case -6: //left soft key
                // In the score form and name entry states, the left key reopens those screens and
                // sets returnToNameEntry. In every state except 7, 10, 11 and 13, it acts as
                // select.
                if (ShinyDiscoBalls_N60.state == 11) {
                    returnToNameEntry = true;
                    midlet.display.setCurrent(midlet.scoreForm);
                } else if (ShinyDiscoBalls_N60.state == 13) {
                    returnToNameEntry = true;
                    midlet.display.setCurrent(midlet.nameEntry);
                }
                
                if (ShinyDiscoBalls_N60.state != 10 && ShinyDiscoBalls_N60.state != 7 && ShinyDiscoBalls_N60.state != 13 && ShinyDiscoBalls_N60.state != 11) {
                    handleSelect();
                }
                break;
            case Canvas.KEY_NUM5:
                
            case -5: //central from array
                
                //select current menu item
                if (inputLocked) return;
                // States 9 and 10 leave for the score screen through 9999. States 7, 11 and 13
                // ignore select here.
                if (ShinyDiscoBalls_N60.state == 10 || ShinyDiscoBalls_N60.state == 7 || ShinyDiscoBalls_N60.state == 13 || ShinyDiscoBalls_N60.state == 11 || ShinyDiscoBalls_N60.state == 9) {
                    if (ShinyDiscoBalls_N60.state == 10) {
                        ShinyDiscoBalls_N60.state = 9999;
                        midlet.display.setCurrent(midlet.gameCanvas);
                    } else if (ShinyDiscoBalls_N60.state == 9) {
                        ShinyDiscoBalls_N60.state = 9999;
                        
                        midlet.display.setCurrent(midlet.gameCanvas); 
                        
                    }
                } else {
                    handleSelect();
                }
                
                break;
            case Canvas.KEY_NUM6:
                
            case -4: //right from direction system
                
                if (inputLocked) return;
                if (ShinyDiscoBalls_N60.state == 99999) {
                    // Right wraps from group 25 back to 0. countrySelection is cleared on every
                    // right or left press, whatever the state.
                    if (countryGroup >= 25) {
                        countryGroup = 0;
                    } else {
                        countryGroup++;
                    }
                }
                countrySelection = 0;
                break;
            case Canvas.KEY_NUM4:
                
            case -3: //left from direction system
                
                if (inputLocked) return;
                if (ShinyDiscoBalls_N60.state == 99999) {
                    // Left from group 0 adds 25, which wraps to the last group.
                    if (countryGroup <= 0) {
                        countryGroup += 25;
                    } else {
                        countryGroup--;
                    }
                }
                
                countrySelection = 0;
                break;
            case Canvas.KEY_NUM8:
                
            case -2: //down from direction system
                
                if (inputLocked) return;
                if (ShinyDiscoBalls_N60.state == 2) { //main menu
                    // Down past the last item wraps to item 0.
                    if (mainMenuSelection >= mainMenuItems.length - 1) {
                        mainMenuSelection = 0;
                    } else {
                        mainMenuSelection++;
                    }
                } else if (ShinyDiscoBalls_N60.state == 20 || ShinyDiscoBalls_N60.state == 21) {
                    // On the instructions and help pages, down moves to the next page.
                    // drawPagedText clamps the value, so presses past the last page change nothing
                    // on screen.
                    page += 1;
                } else if (ShinyDiscoBalls_N60.state == 100) { //pause menu
                    if (pauseMenuSelection >= pauseMenuItems.length - 1) {
                        pauseMenuSelection = 0;
                    } else {
                        pauseMenuSelection++;
                    }
                } else if (ShinyDiscoBalls_N60.state == 99999) {
                    // Wraps within the current row. For a row holding only one entry, length - 1
                    // is 0, so the selection stays 0.
                    if (countrySelection >= countries[countryGroup].length - 1) { 
                        countrySelection = 0;
                    } else {
                        countrySelection++;
                    }
                }
                
                break;
            case Canvas.KEY_NUM2:
                
            case -1: //up from direction system
                
                if (inputLocked) return;
                if (ShinyDiscoBalls_N60.state == 2) { //main menu
                    if (mainMenuSelection <= 0) {
                        // Up from item 0 adds length - 1 and lands on the last item; for the seven
                        // main items that is 0 + 6 = 6.
                        mainMenuSelection += mainMenuItems.length - 1;
                    } else {
                        mainMenuSelection--;
                    }
                } else if (ShinyDiscoBalls_N60.state == 20 || ShinyDiscoBalls_N60.state == 21) {
                    // Goes back one page; drawPagedText clamps values below 1 back to 1.
                    page -= 1;
                } else if (ShinyDiscoBalls_N60.state == 100) { //pause menu
                    if (pauseMenuSelection <= 0) {
                        pauseMenuSelection += pauseMenuItems.length - 1;
                    } else {
                        pauseMenuSelection--;
                    }
                } else if (ShinyDiscoBalls_N60.state == 99999) {
                    if (countrySelection <= 0) {
                        countrySelection += countries[countryGroup].length - 1;
                    } else {
                        countrySelection--;
                    }
                }
                
                break;
        }
    }
    
    /**
     * Carries out select for the current state and selection, usually by choosing the next state
     * and which screen the display shows. It always ends by setting page to 0, so the next paged
     * text opens on page 1.
     */
    private void handleSelect() {
        // The help, score and about pages all return to the main menu.
        if (ShinyDiscoBalls_N60.state == 23 || ShinyDiscoBalls_N60.state == 21 || ShinyDiscoBalls_N60.state == 25) {
            ShinyDiscoBalls_N60.state = 2;
        } else if (ShinyDiscoBalls_N60.state == 1) {
            ShinyDiscoBalls_N60.state = 11112;
        } else if (ShinyDiscoBalls_N60.state == 2 && mainMenuSelection == 2) { //sound on/off
            // The item's own label records the sound setting. Toggling swaps the label, sets
            // midlet.muted to 1 or 0, and stops or starts the player, ignoring any failure.
            if (mainMenuItems[2].equals("Ovoz bor")) {
                mainMenuItems[2] = "Ovoz yo'q";
                
                midlet.muted = 1;
                
                try {
                    midlet.player.stop();
                }  catch (Exception e) {}
            } else if (mainMenuItems[2].equals("Ovoz yo'q")) {
                mainMenuItems[2] = "Ovoz bor";
                
                midlet.muted = 0;
                
                try {
                    midlet.player.start();
                }  catch (Exception e) {}
            }
        } else if (ShinyDiscoBalls_N60.state == 2) {
            // After a game has ended, the first item reads Takror and starts a fresh game. It goes
            // through the 88888 fade when the transition is at stage 1, and straight to the
            // instructions otherwise.
            if (mainMenuItems[0].equals("Takror") && mainMenuSelection == 0) {
                continueEnabled = false;
                
                if (midlet.transition.stage == 1) {
                    ShinyDiscoBalls_N60.state = 88888;
                } else {
                    ShinyDiscoBalls_N60.state = 20;
                }
            } else {
                // Any other item maps to state 20 + index; for example, index 3 gives 23 (the
                // score table) and index 5 gives 25.
                ShinyDiscoBalls_N60.state = 20 + mainMenuSelection;
                if (mainMenuItems[0].equals("Boshlash")) {
                    
                }
                
                
                // With a paused game, the first item reads Continue and overrides the state just
                // set: the board resumes and takes the display.
                if (mainMenuItems[0].equals("Continue") && mainMenuSelection == 0) {
                    ShinyDiscoBalls_N60.state = 999;
                    midlet.ballCanvas.loadImages();
                    viewState = 2;
                    midlet.display.setCurrent(midlet.ballCanvas);
                }
            }
        } else if (ShinyDiscoBalls_N60.state == 100) { //"Continue", "Yangi o'yin", "Bosh menyu", "Chiqish"
            //pause menu
            switch (pauseMenuSelection) {
                // Resumes the paused board without calling loadImages, unlike the main menu's
                // Continue.
                case 0:
                    ShinyDiscoBalls_N60.state = 999;
                    viewState = 2;
                    midlet.display.setCurrent(midlet.ballCanvas);
                    break;
                // New game drops the continue option and takes the same fade-or-instructions path
                // as the menu's Takror.
                case 1:
                    continueEnabled = false;
                    ShinyDiscoBalls_N60.state = midlet.transition.stage == 1 ? 88888:20;
                    
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
                case 2:
                    ShinyDiscoBalls_N60.state = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
                case 3:
                    ShinyDiscoBalls_N60.state = 26; //quit
                    break;
            }
        } else if (ShinyDiscoBalls_N60.state == 20) {
            // Select on the instructions page resets the board, sets its mode to 0 and shows it.
            midlet.ballCanvas.resetBoard();
            midlet.ballCanvas.mode = 0;
            viewState = 2;
            midlet.display.setCurrent(midlet.ballCanvas);
        } else if (ShinyDiscoBalls_N60.state == 24) {
            // The world score page opens the info canvas with its selection set to 1.
            ShinyDiscoBalls_N60.state = 12;
            midlet.infoCanvas.selected = 1;
            midlet.display.setCurrent(midlet.infoCanvas);
        } else if (ShinyDiscoBalls_N60.state == 910) {
            // From the score screen to state 13, whose next paint opens name entry.
            ShinyDiscoBalls_N60.state = 13;
            
            midlet.display.setCurrent(midlet.gameCanvas);
            
        } else if (ShinyDiscoBalls_N60.state == 99999) {
            // Stores the chosen country on the name entry screen before its name is read below.
            midlet.nameEntry.country = countries[countryGroup][countrySelection];
            
            playerScores[5] = midlet.ballCanvas.score;
            // The same top-five test as the right soft key uses. When it passes, slot 5 takes the
            // name and score, and name entry is reset.
            if (midlet.ballCanvas.score >= playerScores[0] || midlet.ballCanvas.score >= playerScores[1] || midlet.ballCanvas.score >= playerScores[2] || midlet.ballCanvas.score >= playerScores[3] || midlet.ballCanvas.score >= playerScores[4]) {
                playerScores[5] = midlet.ballCanvas.score;
                playerNames[5] = midlet.nameEntry.name;
                
                midlet.nameEntry.reset();
            }
            
            // returnToNameEntry picks the exit. True records the score in the score form and shows
            // it (state 11); false returns to the main menu.
            if (returnToNameEntry) {
                ShinyDiscoBalls_N60.state = 11;
                
                midlet.scoreForm.recordScore(midlet.ballCanvas.score, midlet.nameEntry.name);
                midlet.display.setCurrent(midlet.scoreForm);
            } else {
                ShinyDiscoBalls_N60.state = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
            }
            
        }
        page = 0;
    }
    
    /**
     * Draws a white 20-pixel strip across the bottom with centred black text. The one-frame
     * loading states draw it before their slow image loads.
     */
    private void drawLoadingText(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, midlet.height - 20, midlet.width, 20);
        g.setColor(0);
        g.drawString("KUTING...", midlet.width / 2, midlet.height - 18, Graphics.HCENTER | Graphics.TOP);
    }
    
    //draws one page of textLines lines, with arrows when there are more pages
    private void drawPagedText(Graphics g, String[] messages, int y, int textLines) {
        // The page count is rounded up: 11 lines at 12 per page give 1 page, and 13 lines at 6 per
        // page would give 3.
        pageCount = messages.length % textLines == 0 ? messages.length / textLines: messages.length / textLines + 1;
        
        // Clamps page into 1..pageCount, which absorbs the unchecked changes made by the keys and
        // the reset to 0.
        if (page < 1) {
            page = 1;
        }
        if (page > pageCount) {
            page = pageCount;
        }
        
        // Draws lines (page - 1) * textLines up to page * textLines - 1, each 10 pixels below the
        // previous, starting at y. Setting j to 100 ends the loop at the last message when the
        // final page is short.
        for (int j = page * textLines - textLines; j < page * textLines; j++) {
            TextRenderer.drawText(g, messages[j], 150, y + ((j - page * textLines + textLines) * 10), 20);
            
            if (j == messages.length - 1) {
                j = 100;
            }
        }
        
        // One page shows no marks. The first of several pages shows only the } mark, the last
        // shows only the { mark, and a middle page shows both.
        if (page != 1 || pageCount == 1) {
            if (page == pageCount && pageCount != 1) {
                TextRenderer.drawText(g, "{", midlet.width - 18,  midlet.height - 25, 20);
                return;
            }
            if (pageCount <= 1) {
                return;
            }
            TextRenderer.drawText(g, "{", midlet.width - 18,  midlet.height - 25, 20);
        }
        
        TextRenderer.drawText(g, "}", midlet.width - 18,  midlet.height - 20, 20);
    }
    
    /**
     * Parses a saved score string of six name and score pairs. Fields end at the separators @ / *
     * ~ ^ ( ) ! # % & in that order, and an optional $ can follow with trailing record data. For
     * example, A@5/B*4~C^3(D)2!E#1%F&0 gives names A to F and scores 5 to 0. Each separator is
     * found by its first occurrence, so a name must not contain any of them. A parse failure is
     * printed, and the slots after it keep their old values.
     */
    final void loadScores(String s) {
        try {
            playerNames[0] = s.substring(0, s.indexOf('@'));
            playerScores[0] = Integer.parseInt(s.substring(s.indexOf('@') + 1, s.indexOf('/')));
            
            playerNames[1] = s.substring(s.indexOf('/') + 1, s.indexOf('*'));
            playerScores[1] = Integer.parseInt(s.substring(s.indexOf('*') + 1, s.indexOf('~')));
            
            playerNames[2] = s.substring(s.indexOf('~') + 1, s.indexOf('^'));
            playerScores[2] = Integer.parseInt(s.substring(s.indexOf('^') + 1, s.indexOf('(')));
            
            playerNames[3] = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
            playerScores[3] = Integer.parseInt(s.substring(s.indexOf(')') + 1, s.indexOf('!')));
            
            playerNames[4] = s.substring(s.indexOf('!') + 1, s.indexOf('#'));
            playerScores[4] = Integer.parseInt(s.substring(s.indexOf('#') + 1, s.indexOf('%')));
            
            playerNames[5] = s.substring(s.indexOf('%') + 1, s.indexOf('&'));
            // With a $ present, the last score ends there and the rest of the string goes into
            // midlet.recordData. Without one, the score runs to the end of the string.
            if (s.indexOf("$") != -1) {
                playerScores[5] = Integer.parseInt(s.substring(s.indexOf('&') + 1, s.indexOf('$')));
                
                midlet.recordData = s.substring(s.indexOf('$') + 1, s.length());
            } else {
                playerScores[5] = Integer.parseInt(s.substring(s.indexOf('&') + 1, s.length()));
            }
            
        }  catch (Exception e) {e.printStackTrace();}
    }
}
