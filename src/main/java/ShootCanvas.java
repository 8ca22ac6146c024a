/*
 * Runs a small projectile game and all of its menus on one full-screen canvas, redrawn by a
 * background thread roughly every 100 ms. Each frame, paint dispatches on the static screen index:
 * menu screens read the key bits that keyPressed and keyReleased leave in BitFlags, move a clamped
 * cursor, draw themselves and then clear the bits, while the game screen aims, launches and
 * updates a stone against birds, obstacles, wind and a countdown. startStage must run before the
 * game screen is shown, because it builds the birds and the timer that drawGame and update read.
 * Stage, music and difficulty are kept as three ints in record 1 of a record store: they are read
 * in the constructor and written by saveSettings.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShootCanvas extends Canvas implements Runnable {

  /**
   * drawAbout shows these lines six per page on pages 0 to 2, and the last page shows the
   * remaining four (entries 18 to 21).
   */
  public String[] aboutText = {
    "Sampleplay is a prof-",
    "essional company which",
    "deals in mobile games",
    "and other mobile prod-",
    "ucts,you can find the",
    "best and cheapest",
    "games here which can",
    "make your game ex-",
    "perience much more",
    "wonderful,each game is",
    "selected carefully by",
    "our professional staffs",
    "in order to make you",
    "satisfied.If you have",
    "any questions or sugg-",
    "estions, please login",
    "our website www.sample",
    "play.example to find the",
    "answers or email us at",
    "support@sampleplay",
    ".example,we will be always",
    "there waiting for you!"};
  /**
   * drawHelp shows these 47 entries seven per page on pages 0 to 5, and page 6 shows entries 42 to
   * 46. Adding or removing lines shifts every later page, so the hard-coded ranges in drawHelp
   * must change with them.
   */
  public String[] helpText = {
    "In different situations",
    "trying to finish the",
    "mission within limited",
    "time.",
    "Level 1:",
    "Shoot still bird.",
    "Level 2:",
    "Shoot moving bird.",
    "Level 3:",
    "With windy situation,",
    "shoot still bird.",
    "Level 4:",
    "With windy situation,",
    "shoot moving bird.",
    "Level 5:",
    "With still obstruct,",
    "shoot still bird.",
    "Level 6:",
    "With still obstruct,",
    "shoot moving bird.",
    "Level 7:",
    "With  moving obstruct,",
    "shoot still bird.",
    "Level 8:",
    "With moving obstruct,",
    "shoot moving bird.",
    "Level 9:",
    "Windy, moving obstruct",
    "shoot moving bird.",
    "",
    "In the game:",
    "Up/Down key: ",
    "Adjust shoot power.",
    "Left/Right key:",
    "Adjust angle.",
    "Up key: Power rising.",
    "Down key:",
    "Power decreasing.",
    "Left key:",
    "Adjust clockwise.",
    "Right key: ",
    "counterclockwise.",
    "Left soft key: Menu.",
    "In the menu:",
    "Left soft key or",
    "Middle key: Confirm.",
    "Right soft key: Back."

  };
  public String[] stageTexts = {
    "Shoot still bird!",
    "Shoot moving bird!",
    "With wind, shoot still bird!",
    "with wind,",
    "shoot moving bird!",
    "With still obstruct",
    "shoot still bird!",
    "With still obstruct,",
    "shoot moving bird!",
    "With  moving obstruct",
    "shoot still bird!",
    "With moving obstruct",
    "shoot moving bird!",
    "With wind and",
    "moving obstruct",
    "shoot three moving bird！"
  };
  /**
   * Holds one of the SCREEN_ constants and starts at SCREEN_LOGO. The only write in this class is
   * in setScreen, and paint switches on it once per frame.
   */
  public static int screen = 0;
  private boolean paused = false;
  private boolean stopped = false;
  /**
   * Counts from 1, so windStages and obstacles are indexed with stage - 1. saveSettings stores it
   * as the stage that Continue resumes.
   */
  private int stage = 1;
  /**
   * These image fields are static and are loaded and dropped in two sets, menu and game, by
   * setScreen. Drawing code checks some of them for null before use.
   */
  public static Image logoImage;
  public static Image backgroundImage;
  public static Image background2Image;
  public static Image menuBackground;
  public static Image ballImage;
  public static Image winImage;
  public static Image overImage;
  public static Image timeImage;
  public static Image flagImage;

  /**
   * The single projectile. Only one can be in flight, because firing requires stone.active to be
   * false, and resetStone swaps in a fresh one between stages.
   */
  public Particle stone;
  /**
   * Holds the targets of the current stage. A bird counts as hit once its visible flag is false,
   * and the stage is won when none stays visible.
   */
  public Vector birds;
  public FrameAnimator protagonist;
  public SoundPlayer music;
  /**
   * Set to a fixed 176 by 204 in the constructor rather than taken from the canvas, and every
   * layout coordinate in the draw methods assumes that size.
   */
  public static int screenWidth;
  public static int screenHeight;
  /**
   * Ranges from 0 to 2 and indexes difficultyNames. It shortens the stage timer, strengthens wind
   * and speeds up obstacles, each by a term linear in difficulty.
   */
  public int difficulty = 0;
  public String[] difficultyNames = {"easy", "normal", "hard"};
  /**
   * Layout of record 1: index 0 is the stage, 1 is music (1 on, 0 off), 2 is difficulty.
   */
  public int[] settings = new int[3];
  public static Font defaultFont = Font.getDefaultFont();
  public static Font titleFont = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_BOLD,
      Font.SIZE_MEDIUM);
  // screen indices
  private static final byte SCREEN_LOGO = 0;
  private static final byte SCREEN_MAINMENU = 2;
  private static final byte SCREEN_START_GAME = 4;
  private static final byte SCREEN_OPTIONS = 5;
  private static final byte SCREEN_HELP = 6;
  private static final byte SCREEN_ABOUT = 7;
  private static final byte SCREEN_EXITMENU = 8;
  private static final byte SCREEN_GAME = 10;
  private static final byte SCREEN_PAUSEMENU = 11;
  private static final byte SCREEN_GAMEOVERMENU = 14;
  private static final byte SCREEN_GAMEINTRO=13;
  private static final byte SCREEN_WINOVERMENU = 15;
  // key bits in BitFlags.flags
  private static final int KEY_UP = 0x01;
  private static final int KEY_DOWN = 0x02;
  private static final int KEY_RIGHT = 0x04;
  private static final int KEY_LEFT = 0x08;
  private static final int KEY_FIRE = 0x10;
  private static final int KEY_SOFT_LEFT = 0x20;
  private static final int KEY_BACK = 0x40;
  // main menu
  public String[] mainMenuItems = {
    "New Game",
    "Continue",
    "Option",
    "Help",
    "About",
    "Quit"
  };
  /**
   * Index into mainMenuItems, clamped to 0 to 5 by drawMainMenu and reset to 0 whenever the main
   * menu is entered.
   */
  public int mainMenuIndex = 0;
  /**
   * Loaded from settings[1] at start. drawOptions starts or stops the music from it on every frame
   * it runs.
   */
  public boolean musicOn = false;
  // options menu
  public int optionIndex = 0;
  // help screen
  public int helpPage = 0;
  //about screen
  public int aboutPage;
  // pause menu in game
  public String[] pauseMenuItems = {
    "Continue",
    "To MainMenu"
  };
  public int pauseIndex = 0;
  // game over menu
  public String[] retryMenuItems = {
    "Restart",
    "To MainMenu",
    "Quit"
  };
  public int gameOverIndex = 0;
  public int frame;
  // win menu
  public String[] winMenuItems = {"To MainMenu", "Quit"};
  public int winIndex = 0;
  //game screen
  public int angle=45;
  /**
   * Shot strength, clamped to 10 to 70 in steps of 1. update turns it into the stone's speed as
   * power / 2.
   */
  public int power=50;
  /**
   * Set when fire is pressed, and cleared by update once the stone has been launched on the
   * protagonist's release.
   */
  public boolean shotPending=false;
  /**
   * 0 shows the stage banner for about 21 frames, and 1 is live play. startStage sets it back to
   * 0.
   */
  public int phase=0;
  public int phaseTimer=0;
  /**
   * Indexed by stage - 1; true for stages 3, 4 and 9, which then get a sideways acceleration and
   * an animated flag.
   */
  public boolean[] windStages={false,false,true,true,false,false,false,false,true};
  /**
   * Cycles 0 to 3 and selects which 15-pixel-wide frame of the flag strip is shown on windy
   * stages.
   */
  public int flagFrame=0;
  /**
   * Counts logo frames; drawLogo leaves the logo on the 22nd call, when the post-increment
   * compares 21 > 20.
   */
  public int logoTimer=0;

    /**
     * Used only by run to measure how long one repaint took, so the remainder of the 100 ms frame
     * can be slept.
     */
    private long frameStart = 0;
    public long frameTime = 0;
    // per stage: {x, y, width, height, minX, maxX}
    public static int[][][] obstacles = {{}, {}, {}, {},//stage 1-4
    {
      {50, 80, 60, 20,50,50}
    },
    {
      {50, 80, 60, 20,50,50}
    },
    {
      {50, 80, 60, 20,50,100}
    },
    {
      {50, 80, 60, 20,50,100}
    },
    {
      {50, 110, 60, 20,50,100}
    }};//stage 5-9
  /**
   * Direction of each obstacle, indexed by its position in the stage's list rather than by stage,
   * so one entry is shared by every stage that has an obstacle at that index.
   */
  public boolean[] obstacleMovingRight={true,true,true,true};
  /**
   * Each counts frames after the round is won or lost, so the win or over image stays up for about
   * 20 frames before the screen changes.
   */
  public int winTimer=0;
  /**
   * Created anew by startStage. allBirdsDone and timeUp stop it, and drawGame shows its remaining
   * seconds.
   */
  public CountdownTimer timer;
  public int loseTimer=0;


  /**
   * Loads the logo, menu images and music, reads or creates the saved settings, builds the stone
   * and protagonist, and only then starts the render thread. The thread must start last, since run
   * begins painting at once and paint reads these fields.
   */
  public ShootCanvas() {
    setFullScreenMode(true);
    screenWidth = 176;
    screenHeight = 204;
    // A failed logo or music load is only printed, so startup continues with whatever loaded.
    try{
      logoImage=Image.createImage("/logo.png");
      music=new SoundPlayer("/backgroundMusic.mid","audio/midi");}
    catch(Exception ee){
      System.out.println("in load picture");
    }
    loadMenuImages();
    // Opens (creating if absent) the store that holds the single settings record.
    RecordStoreUtil.openStore("MadeStone", true);
    try{
      int recordNum = RecordStoreUtil.getRecordCount();
      // An empty store gets defaults of stage 1, music off and easy, so the readInts below always
      // has a record 1 to read.
      if (recordNum == 0) {
        settings[0] = 1;
        settings[1] = 0;
        settings[2] = 0;
        RecordStoreUtil.writeInts(1, settings);
      }
    }catch(Exception ee){
      ee.printStackTrace();
    }
    // Reads the record whether it was just written or already existed, so settings holds saved
    // values from here on.
    RecordStoreUtil.readInts(1, settings);
    if (settings[1]==1){
      musicOn=true;
    }else{
      musicOn=false;
    }
    if (musicOn){
      music.start();
    }
    System.out.println("level:"+Integer.toString(settings[0]));
    System.out.println("music:"+Integer.toString(settings[1]));
    System.out.println("difficulty:"+Integer.toString(settings[2]));
    // Starts with room for 5 birds and grows by 2; stage 9 uses 3.
    birds=new Vector(5,2);
    stone = new Particle(10, 200, 0, 0, 0, 0);
    protagonist = new FrameAnimator(15, 190, 0, 0);
    Thread t = new Thread(this);
    t.start();
    System.out.println("end canvas");
  }

  /**
   * Every screen change goes through here, so the per-screen cursor resets and image swaps happen
   * in one place.
   */
  public final void setScreen(int i) {
    // Clears held keys so the press that caused the switch does not act again on the new screen in
    // the same or next frame.
    BitFlags.reset();
    switch (i) {
      // The main menu drops the game images and reloads the menu set, while the game screen does
      // the reverse; overlay menus (pause, game over, win) only load the menu images and keep the
      // game set.
      case SCREEN_MAINMENU:
        unloadGameImages();
        loadMenuImages();
        mainMenuIndex = 0;
        break;
      case SCREEN_GAME:
        unloadMenuImages();
        loadGameImages();
        break;
      case SCREEN_HELP:
        helpPage = 0;
        break;
      case SCREEN_ABOUT:
        aboutPage = 0;
        break;
      case SCREEN_PAUSEMENU:
        loadMenuImages();
        pauseIndex = 0;
        break;
      case SCREEN_GAMEOVERMENU:
        loadMenuImages();
        gameOverIndex = 0;
        break;
      case SCREEN_WINOVERMENU:
        loadMenuImages();
        winIndex = 0;
        break;
    }
    screen = i;
  }

  /**
   * Resets aim and phase, rebuilds the birds and timer for the given stage, and records it in
   * this.stage. Reaching stage 10 goes to the win menu instead of building a stage.
   */
  public final void startStage(int stage) {
    angle=45;
    power=50;
    phase=0;
    phaseTimer=0;
    protagonist.reset();
    // These two checks read this.stage, the stage last started, before it is replaced with the
    // argument at the end of the method.
    if (this.stage == 10) {
      setScreen(SCREEN_WINOVERMENU);
      return;
    }
    if (this.stage < 1) {
      this.stage = 1;
    }
    try {
      if(!birds.isEmpty())
        birds.removeAllElements();
    }catch(Exception ex){
      ex.printStackTrace();
    }
    // Time grows with the stage and shrinks with difficulty: stage 3 on normal gives 10 + 3 * (5 -
    // 2) = 19, and stage 1 on easy gives 10 + 1 * 5 = 15.
    timer=new CountdownTimer(10+stage*(5-2*difficulty));
    timer.start();
    winTimer=0;
    loseTimer=0;
    AnimatedSprite bird;
    // Each stage adds its birds; running = true is set on the stages that the help text calls
    // moving, and visible = true makes each one count toward allBirdsDone.
    switch (stage) {
      case 1:
        bird= new AnimatedSprite(160, 180, 3, 0);
        bird.running=false;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 2:
        bird= new AnimatedSprite(156, 50, 3, 0);
        bird.running=true;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 3:
        bird= new AnimatedSprite(100, 50, 3, 0);
        bird.running=false;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 4:
        bird= new AnimatedSprite(200, 50, 3, 0);
        bird.running=true;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 5:
        bird= new AnimatedSprite(70, 50, 3, 0);
        bird.running=false;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 6:
        bird= new AnimatedSprite(150, 50, 3, 0);
        bird.running=true;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 7:
        bird= new AnimatedSprite(85, 40, 3, 0);
        bird.running=false;
        bird.visible=true;
        birds.addElement(bird);
        break;
      case 8:
        bird= new AnimatedSprite(50, 50, 3, 0);
        bird.running=true;
        bird.visible=true;
        birds.addElement(bird);
        break;
      // Stage 9 is the only one with three birds, and all three must be hit to win.
      case 9:
        bird= new AnimatedSprite(50, 70, 3, 0);
        AnimatedSprite bird2 = new AnimatedSprite(100, 90, 3, 0);
         AnimatedSprite bird3 = new AnimatedSprite(150, 50, 3, 0);
        bird.running=true;
        bird.visible=true;
        bird2.running=true;
        bird2.visible=true;
        bird3.running=true;
        bird3.visible=true;
        birds.addElement(bird);
        birds.addElement(bird2);
        birds.addElement(bird3);
        break;
    }
    // winTimer and loseTimer are cleared a second time here, after the new stage number is stored.
    this.stage = stage;
    winTimer=0;
    loseTimer=0;
  }

  /**
   * Key handling only records state; each screen's draw method reads the bits on the next paint.
   */
  public final void keyPressed(int i) {
    BitFlags.setFlag(i);
  }

  public final void keyReleased(int i) {
    BitFlags.clearFlag(i);
  }

  /**
   * A failed load is printed and leaves the fields as they were, which is why the drawing code
   * checks menuBackground and ballImage for null.
   */
  private void loadMenuImages() {
    try {
      menuBackground = Image.createImage("/menuBackground.png");
      ballImage=Image.createImage("/ball00.png");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Also drops logoImage, which loadMenuImages never reloads, so the logo can only be shown before
   * the first game.
   */
  private void unloadMenuImages() {
    logoImage=null;
    menuBackground = null;
    ballImage = null;
    System.gc();
  }

  /**
   * All game images are loaded in one try, so a failure stops the remaining loads and leaves those
   * fields null.
   */
  private void loadGameImages() {
    try{
      winImage=Image.createImage("/win.png");
      overImage=Image.createImage("/over.png");
      timeImage=Image.createImage("/time.png");
      backgroundImage=Image.createImage("/background.png");
      Image.createImage("/element02.png");
      flagImage=Image.createImage("/flag.png");
      background2Image=Image.createImage("/background2.png");
    }catch(Exception ee){
      System.out.println("error in loadGameRes ");
    }
  }

  private void unloadGameImages(){
    winImage=null;
    overImage=null;
    timeImage=null;
    backgroundImage=null;
    flagImage=null;
    background2Image=null;
    System.gc();
  }


  /**
   * The screen switch happens before drawing, so the logo is still drawn on the frame that leaves
   * it.
   */
  public final void drawLogo(Graphics g) {
    if(logoTimer++>20){
        logoTimer=0;
        setScreen(SCREEN_MAINMENU);
    }

        try{
        g.setColor(255,255,255);
        g.fillRect(0,0,screenWidth,screenHeight);
        g.drawImage(logoImage, 0, 0, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
  }
  /**
   * Reads keys, acts on a selection, then draws. Up or left moves the cursor up and down or right
   * moves it down, each clamped to the ends of mainMenuItems without wrapping.
   */
  private void drawMainMenu(Graphics g) {
    long timestart=System.currentTimeMillis();
    if ((BitFlags.flags & KEY_UP) != 0 || (BitFlags.flags & KEY_LEFT) != 0) {
      mainMenuIndex--;
      if (mainMenuIndex < 0) {
        mainMenuIndex = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0 || (BitFlags.flags & KEY_RIGHT) != 0) {
      mainMenuIndex ++;
      if (mainMenuIndex > mainMenuItems.length - 1) {
        mainMenuIndex = mainMenuItems.length - 1;
      }
    }
    // Fire or left soft key confirms. New Game starts stage 1 with the difficulty currently in the
    // field, while Continue first loads the saved difficulty and resumes the saved stage.
    if ((BitFlags.flags & KEY_FIRE) != 0 || (BitFlags.flags & KEY_SOFT_LEFT) != 0) {
      switch (mainMenuIndex) {
        case 0:
          startStage(1);
          setScreen(SCREEN_GAME);
          break;
        case 1:
          difficulty = settings[2];
          startStage(settings[0]);
          setScreen(SCREEN_GAME);
          break;
        case 2:
          setScreen(SCREEN_OPTIONS);
          break;
        case 3:
          setScreen(SCREEN_HELP);
          break;
        case 4:
          setScreen(SCREEN_ABOUT);
          break;
        case 5:
          setScreen(SCREEN_EXITMENU);
          break;
      }
    }

    if (g != null) {
      g.setClip(0, 0, 176, 208);
      g.setFont(titleFont);
      if (menuBackground != null) {
        g.drawImage(menuBackground, 0, 0, 0);
      }
      g.setColor(0, 0, 0);
      // All items are drawn in black, then the selected one is drawn again in green over itself,
      // and the ball marker is placed 5 pixels below that item's row.
      for (int i = 0; i < mainMenuItems.length; i++) {
        g.drawString(mainMenuItems[i], 88,70 + 20* i,Graphics.TOP|Graphics.HCENTER);
      }
      g.setColor(0,150,50);
      g.drawString(mainMenuItems[mainMenuIndex], 88,70 + 20 * mainMenuIndex,Graphics.TOP|Graphics.HCENTER);
      if(ballImage!=null){
          g.drawImage(ballImage,35,75+20*mainMenuIndex,0);
      }
        g.setFont(defaultFont);
    }
    System.out.println(System.currentTimeMillis()-timestart);

  }

  /**
   * Back returns to the main menu at once without drawing. Up and down choose between the music
   * and difficulty rows, fire toggles music on row 0, and left or right change difficulty on row
   * 1.
   */
  private void drawOptions(Graphics g) {
    if ((BitFlags.flags & KEY_BACK) != 0) {
      setScreen(SCREEN_MAINMENU);
      return;
    }
    if ((BitFlags.flags & KEY_UP) != 0) {
      optionIndex--;
      if (optionIndex < 0) {
        optionIndex = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0) {
      optionIndex ++;
      if (optionIndex > 1) {
        optionIndex = 1;
      }
    }
    if (optionIndex == 0) { //music on
      if ((BitFlags.flags & KEY_FIRE) != 0 || (BitFlags.flags & KEY_SOFT_LEFT) != 0) {
        musicOn = !musicOn;

      }
    } else if (optionIndex == 1) { //difficulty
      if ((BitFlags.flags & KEY_LEFT) != 0) {
        difficulty--;
        if (difficulty < 0) {
          difficulty = 0;
        }
      }
      if ((BitFlags.flags & KEY_RIGHT) != 0) {
        difficulty++;
        if (difficulty > 2) {
          difficulty = 2;
        }
      }

    }
    // The music player is told to start or stop on every frame from musicOn, not only when the
    // setting changes.
    if(musicOn){
      music.start();
    }else{
      music.stop();
    }

    g.setClip(0, 0, 176, 208);
    g.setClip(0, 0, 240, 320);
    g.setColor(0x000000);
    g.fillRect(0, 0, screenWidth, screenHeight);
    if (menuBackground != null) {
        g.drawImage(menuBackground, 0, 0, 0);
    } g.setFont(titleFont);
    g.setColor(0x000000);
    if(optionIndex==0){
      g.setColor(0x009632);
      g.drawString("Music :",35,90,0);

    }else{
       g.drawString("Music :",35,90,0);
    }
    g.setColor(0x000000);
    if(optionIndex==1){
       g.setColor(0x009632);
       g.drawString("difficulty :",35,110,0);
    }else{
       g.drawString("difficulty :",35,110,0);
    }
    g.setColor(0xFF0000);
    if(musicOn){
        g.drawString("On",100,90,0);
    }else{
        g.drawString("Off",100,90,0);
    }
      // The difficulty label is read from difficultyNames, so difficulty must stay between 0 and
      // 2.
      g.drawString("< " + difficultyNames[difficulty] + " >", 105, 110, 0);
    // The ball marker moves 20 pixels per row, matching the rows at y 90 and 110.
    g.drawImage( ballImage, 20,97+20*optionIndex, 0);
    g.setColor(0xFFFF00);
    g.drawString("back", screenWidth,  screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    g.setFont(defaultFont);
  }

  /**
   * Up or left and down or right page through helpText, clamped to pages 0 to 6. The first and
   * last pages draw a one-sided hint, since there is nothing before or after them.
   */
  private void drawHelp(Graphics g) {
    if ((BitFlags.flags & KEY_UP) != 0 || (BitFlags.flags & KEY_LEFT) != 0) {
      helpPage --;
      if (helpPage < 0) {
        helpPage = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0 || (BitFlags.flags & KEY_RIGHT) != 0) {
      helpPage ++;
      if (helpPage > 6) {
        helpPage = 6;
      }
    }

    // Back switches screens but this frame still draws the help page.
    if ((BitFlags.flags & KEY_BACK) != 0) {
      setScreen(SCREEN_MAINMENU);
    }
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0, 0, 0);
    g.fillRect(0, 0,screenWidth, screenHeight);
    if (menuBackground != null) {
        g.drawImage(menuBackground, 0, 0, 0);
    }
    if (helpPage == 0) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString(" | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 0; i < 7; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * i, 0);
      }
    } else if (helpPage == 1) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 7; i < 14; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * (i - 7), 0);
      }
    } else if (helpPage == 2) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 14; i < 21; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * (i - 14), 0);
      }
    } else if (helpPage == 3) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 21; i < 28; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * (i - 21), 0);
      }
    } else if (helpPage == 4) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 28; i < 35; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * (i - 28), 0);
      }
    } else if (helpPage == 5) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 35; i < 42; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * (i - 35), 0);
      }
    } else if (helpPage == 6) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | ", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);

      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 42; i < helpText.length; i++) {
        g.drawString(helpText[i], 30, 55 + 16 * (i - 42), 0);
      }
    }
    g.setColor(255, 255, 0);
    g.setFont(titleFont);
    g.drawString("back", screenWidth,  screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    g.setFont(defaultFont);
  }

  /**
   * Same paging as drawHelp, with four pages of up to six lines from aboutText.
   */
  private void drawAbout(Graphics g) {
    if ((BitFlags.flags & KEY_UP) != 0 || (BitFlags.flags & KEY_LEFT) != 0) {
      aboutPage --;
      if (aboutPage < 0) {
        aboutPage = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0 || (BitFlags.flags & KEY_RIGHT) != 0) {
      aboutPage ++;
      if (aboutPage > 3) {
        aboutPage = 3;
      }
    }

    if ((BitFlags.flags & KEY_BACK) != 0) {
      setScreen(SCREEN_MAINMENU);
    }
    g.setClip(0, 0, 176, 208);
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    if (menuBackground != null) {
        g.drawImage(menuBackground, 0, 0, 0);
    }
    if (aboutPage == 0) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString(" | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 0; i < 6; i++) {
        g.drawString(aboutText[i], 20, 55 + 16 * i, 0);
      }
    } else if (aboutPage == 1) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 6; i < 12; i++) {
        g.drawString(aboutText[i], 20, 55 + 16 * (i - 6), 0);
      }
    } else if (aboutPage == 2) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | down >", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 12; i < 18; i++) {
        g.drawString(aboutText[i], 20, 55 + 16 * (i - 12), 0);
      }
    } else if (aboutPage == 3) {
      g.setColor(255, 255, 0);
      g.setFont(titleFont);
      g.drawString("< up | ", 88, 200, Graphics.HCENTER | Graphics.BOTTOM);

      g.setFont(defaultFont);
      g.setColor(96, 0, 81);
      for (int i = 18; i < aboutText.length; i++) {
        g.drawString(aboutText[i], 20, 55 + 16 * (i - 18), 0);
      }
    }
    g.setColor(255, 255, 0);
    g.setFont(titleFont);
    g.drawString("back", this.getWidth(), this.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    g.setFont(defaultFont);
  }

  /**
   * Continue returns to the game through setScreen, which reloads the game images. phase, stage
   * and the birds are left as they were, so play resumes where it stopped.
   */
  private void drawPause(Graphics g) {
    if ((BitFlags.flags & KEY_UP) != 0 || (BitFlags.flags & KEY_LEFT) != 0) {
      pauseIndex--;
      if (pauseIndex < 0) {
        pauseIndex = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0 || (BitFlags.flags & KEY_RIGHT) != 0) {
      pauseIndex ++;
      if (pauseIndex > pauseMenuItems.length - 1) {
        pauseIndex = pauseMenuItems.length - 1;
      }
    }
    if ((BitFlags.flags & KEY_FIRE) != 0 || (BitFlags.flags & KEY_SOFT_LEFT) != 0) {
      switch (pauseIndex) {
        case 0:
          setScreen(SCREEN_GAME);
          break;
        case 1:
          setScreen(SCREEN_MAINMENU);
          break;
      }
    }

    g.setClip(0, 0, 176, 208);
    if (menuBackground != null) {
      g.drawImage(menuBackground, 0, 0, 0);
    }
    g.setColor(0, 0, 0);
    g.setFont(titleFont);
    for (int i = 0; i < pauseMenuItems.length; i++) {
      g.drawString(pauseMenuItems[i], 88, 80 + 24 *i, Graphics.TOP | Graphics.HCENTER);
      if(i==pauseIndex){
        g.setColor(0,150,50);
        g.drawString(pauseMenuItems[i], 88, 80 + 24 *i, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0,0,0);
      }
    }
    if(ballImage!=null){
      g.drawImage( ballImage,25,87+24*pauseIndex,0);
    }
  }

  /**
   * Restart rebuilds the current stage with startStage before switching back to the game screen.
   */
  private void drawRetryMenu(Graphics g) {
    if ((BitFlags.flags & KEY_UP) != 0 || (BitFlags.flags & KEY_LEFT) != 0) {
      gameOverIndex--;
      if (gameOverIndex < 0) {
        gameOverIndex = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0 || (BitFlags.flags & KEY_RIGHT) != 0) {
      gameOverIndex++;
      if (gameOverIndex > retryMenuItems.length - 1) {
        gameOverIndex = retryMenuItems.length - 1;
      }
    }
    if ((BitFlags.flags & KEY_FIRE) != 0 || (BitFlags.flags & KEY_SOFT_LEFT) != 0) {
      switch (gameOverIndex) {
        case 0:
          startStage(stage);
          setScreen(SCREEN_GAME);
          break;
        case 1:
          setScreen(SCREEN_MAINMENU);
          break;
        case 2:
          setScreen(SCREEN_EXITMENU);
          break;
      }
    }

    // frame counts 0 to 3 here.
    frame++;
    frame %= 4;
    g.setClip(0, 0, 176, 208);
    if (menuBackground != null) {
        g.drawImage(menuBackground, 0, 0, 0);
    }
    g.setColor(0, 0, 0);
    g.setFont(titleFont);
    for (int i = 0; i < retryMenuItems.length; i++) {
      g.drawString(retryMenuItems[i], 88, 70 + 25 * i, Graphics.TOP | Graphics.HCENTER);
      if(i==gameOverIndex){
        g.setColor(0,150,50);
        g.drawString(retryMenuItems[i], 88, 70 + 25 * i, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0,0,0);
      }
    }
    if(ballImage!=null){
      g.drawImage( ballImage,25,77+25*gameOverIndex,0);
    }
  }

  /**
   * Reached from startStage when the stage count reaches 10, or from the stage intro after stage
   * 9; it only offers the main menu or quitting.
   */
  private void drawWinMenu(Graphics g) {
    if ((BitFlags.flags & KEY_UP) != 0 || (BitFlags.flags & KEY_LEFT) != 0) {
      winIndex--;
      if (winIndex < 0) {
        winIndex = 0;
      }
    }
    if ((BitFlags.flags & KEY_DOWN) != 0 || (BitFlags.flags & KEY_RIGHT) != 0) {
      winIndex++;
      if (winIndex > winMenuItems.length - 1) {
        winIndex = winMenuItems.length - 1;
      }
    }
    if ((BitFlags.flags & KEY_FIRE) != 0 || (BitFlags.flags & KEY_SOFT_LEFT) != 0) {
      switch (winIndex) {
        case 0:
          setScreen(SCREEN_MAINMENU);
          break;
        case 1:
          setScreen(SCREEN_EXITMENU);
          break;
      }
    }

    g.setClip(0, 0, 176, 208);
    if (menuBackground != null) {
      g.drawImage(menuBackground, 0, 0, 0);
    }
    g.setFont(titleFont);
    g.setColor(255, 0, 0);
    g.drawString("All stages clear!", 88, 60, Graphics.TOP | Graphics.HCENTER);
    g.setColor(0, 0, 0);
    for (int i = 0; i < winMenuItems.length; i++) {
      g.drawString(winMenuItems[i], 88, 100 + 20 * i, Graphics.TOP | Graphics.HCENTER);
      if(i==winIndex){
        g.setColor(0,150,50);
        g.drawString(winMenuItems[i], 88, 100 + 20 * i, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0,0,0);
      }
    }
    if(ballImage!=null){
      g.drawImage( ballImage, 30,107+20*winIndex, 0);
    }
  }

  /**
   * Phase 0 draws the stage banner over the background for about 21 frames. Phase 1 handles aiming
   * and firing, advances the simulation by a fixed step, draws the scene and aiming guide, and
   * watches for a win or a timeout.
   */
  private void drawGame(Graphics g){
    switch(phase){
      case 0:
        g.setClip(0, 0, 176 , 208);
        if(backgroundImage!=null){
          // Stages 1 to 4 use the second background image and stages 5 to 9 the first; this choice
          // is repeated in phase 1 and in drawStageIntro.
          if(stage<5){
            g.drawImage(background2Image,0,0,0);
          }else{
            g.drawImage(backgroundImage,0,0,0);
          }
        }
        protagonist.draw(g);
        g.setColor(255,255,0);
        switch(stage){
          case 1:
          case 2:
          case 3:
            g.fillRect(12,50,152,30);
            g.setColor(0);
            g.setFont(defaultFont);
            g.drawString(stageTexts[stage-1],88, 55, Graphics.TOP | Graphics.HCENTER);
            break;
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
            g.fillRect(16,50,144,50);
            g.setColor(0);
            g.setFont(defaultFont);
            // The offset gives two lines per stage after the first three; for example, stage 6
            // uses entries 3 + 2 * 2 = 7 and 8.
            g.drawString(stageTexts[3+(stage-4)*2],88, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString(stageTexts[3+(stage-4)*2+1],88, 75, Graphics.TOP | Graphics.HCENTER);
            break;
          case 9:
            g.fillRect(10,50,156,70);
            g.setColor(0);
            g.setFont(defaultFont);
            g.drawString(stageTexts[3+(stage-4)*2],88, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString(stageTexts[3+(stage-4)*2+1],88, 75, Graphics.TOP | Graphics.HCENTER);
            g.drawString(stageTexts[3+(stage-4)*2+1+1],88, 95, Graphics.TOP | Graphics.HCENTER);
        }
        // phaseTimer is only reset in startStage, so the banner shows once per stage start.
        phaseTimer++;
        if(phaseTimer>20){
          phase=1;
        }
        break;
      case 1:
        // Aiming is frozen once the stage is won or the time has run out.
        if (!allBirdsDone() && !timeUp())
        {
            if ((BitFlags.flags & KEY_UP) != 0)
            {
                power++;
                if (power > 70)
                {
                    power = 70;
                }
            }
            if((BitFlags.flags & KEY_LEFT) != 0)
            {
                angle+=3;
                if (angle > 89)
                {
                    angle = 89;
                }
            }
            if ((BitFlags.flags & KEY_DOWN) != 0)
            {
                power--;
                if (power < 10)
                {
                    power = 10;
                }
            }
            if((BitFlags.flags & KEY_RIGHT) != 0)
            {
                angle-=3;
                if (angle < 5)
                {
                    angle = 5;
                }
            }
        }
        // A new shot needs no stone in flight and the protagonist in state 0. Fire starts the
        // throw animation and leaves the launch itself to update.
        if (!allBirdsDone() && !timeUp() && !stone.active && protagonist.state == 0)
        {
            if ((BitFlags.flags & KEY_FIRE) != 0)
            {
                protagonist.setState(1);
                shotPending = true;
            }
            // Pausing also resets the aim to its default 45 degrees and power 50.
            if ((BitFlags.flags & KEY_SOFT_LEFT) != 0)
            {
                angle = 45;
                power = 50;
                setScreen(SCREEN_PAUSEMENU);
            }
        }
        try{
            if (!allBirdsDone() && !timeUp())
            {
                // Advances by a fixed 50 units each frame, not by the measured frameTime, so the
                // game speed follows the frame rate.
                update(50);
            }
        } catch (Exception ee){
            ee.printStackTrace();
        }

        if(g!=null){
            g.setColor(255,255,255);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if(stage<5){
              g.drawImage(background2Image,0,0,0);
            }else{
              g.drawImage(backgroundImage,0,0,0);
            }
            // The flag strip holds four 15-pixel frames; clipping to one frame and shifting the
            // image left by flagFrame * 15 shows frame flagFrame, for example x = 156 - 30 for
            // frame 2.
            if(windStages[stage-1]){
              flagFrame++;
              flagFrame%=4;
              g.setClip(156,3,15,20);
              g.drawImage(flagImage,156-flagFrame*15,3,0);
            }else{
              g.setClip(156,3,15,20);
              g.drawImage(flagImage,156,3,0);
                g.setClip(80, 60, 57, 16);
            }
              g.setClip( 0, 0, 240, 320 );
            g.setClip(0, 0 , 240, 320);
                    g.setColor(255,255,0);
                    // Obstacles are drawn as plain filled rectangles from their current x, y,
                    // width and height.
                    for(int i=0;i< obstacles[stage-1].length;i++){
                        g.fillRect(obstacles[stage-1][i][0], obstacles[stage-1][i][1], obstacles[stage-1][i][2], obstacles[stage-1][i][3]);
                    }
              g.setClip(0, 0, 240, 320);
              stone.draw(g);
                for (int i = 0; i < birds.size(); i++)
              {
                  AnimatedSprite bird;
                  bird = (AnimatedSprite)birds.elementAt(i);
                  bird.paint(g);
              }
              protagonist.draw(g);
              int fixedPower=0;
              int ax=0;
              int ay=0;
              // Everything is in the fixed-point type of FixedMath: radians = pi * angle / 180,
              // and ax and ay are the horizontal and vertical parts of power, turned back to whole
              // numbers.
              int radians=FixedMath.divide(FixedMath.multiply(FixedMath.pi,FixedMath.toFixed(angle)),FixedMath.toFixed(180));
                fixedPower=FixedMath.toFixed(power);
                ax=FixedMath.toInt(FixedMath.multiply(fixedPower,FixedMath.cos(radians)));
                ay=FixedMath.toInt(FixedMath.multiply(fixedPower,FixedMath.sin(radians)));
              int step=3;
              // aiming guide: step along the steeper axis
              if(angle>45){
                for(int y=0;y<ay;y+=step)
                {
                   int displacex=FixedMath.toInt(FixedMath.divide(FixedMath.toFixed(y),FixedMath.tan(radians)));
                   g.setColor(0,255,0);
                   g.fillRect(10+displacex,190-y,2,2);
                }
              }else{
               for(int x=0;x<ax;x+=step)
               {
                  int displacey=FixedMath.toInt(FixedMath.multiply(FixedMath.toFixed(x),FixedMath.tan(radians)));
                  g.setColor(0,255,0);
                  g.fillRect(10+x,190-displacey,2,2);
               }
              }

              // Once no bird is visible, the win image stays up for about 20 frames, then the
              // stage intro screen offers the next stage.
              if(allBirdsDone()){
                    winTimer++;
                   g.setColor(255,255,0);
                   g.setClip(0,0,176,208);
                   g.drawImage(winImage,30,50,0);
                   if(winTimer>20){
                       setScreen(SCREEN_GAMEINTRO);
                   }
              }
              g.setColor(255,255,255);
              g.drawImage(timeImage,0,0,0);
              g.drawString(Long.toString(timer.getRemainingSeconds()),55,0,0);
              // A timeout shows the over image for about 20 frames, then the retry menu.
              if(timeUp()){
                  loseTimer++;
                   g.setClip(0,0,176,208);
                   g.drawImage(overImage,30,50,0);
                   if(loseTimer>20){
                   setScreen(SCREEN_GAMEOVERMENU);
                   }
              }
            }
            break;
    }
  }

  /**
   * Shown between stages: it resets the stone and aim, draws the scene without birds, and waits
   * for a key. allBirdsDone is still true here because the birds vector is not rebuilt until
   * startStage.
   */
  private void drawStageIntro(Graphics g){
      resetStone();
      if(g!=null){
          g.setClip(0,0,176,208);
          g.setColor(255,255,255);
          g.fillRect(0,0,screenWidth,screenHeight);
          if(backgroundImage!=null){
              if(stage<5){
                g.drawImage(background2Image,0,0,0);
              }else{
                g.drawImage(backgroundImage,0,0,0);
              }
          }
          g.setClip(0,0,176,208);
          g.setColor(255,0,0);
          g.setClip(0,0,240,320);
          g.setColor(255,255,0);
          for(int i=0;i< obstacles[stage-1].length;i++){
            g.fillRect(obstacles[stage-1][i][0], obstacles[stage-1][i][1], obstacles[stage-1][i][2], obstacles[stage-1][i][3]);
          }
          g.setClip(0,0,240,320);
          protagonist.draw(g);
          if(allBirdsDone()){
            g.setColor(255,255,0);
            g.setClip(0,0,176,208);
            g.fillRect(40,30,100,30);
            g.setColor(0);
            g.drawString("press any key!",50,35,0);
            // Any key at all advances: stages below 9 start the next stage, and after stage 9 the
            // win menu is shown. The flags are reset first so the same press is not seen by the
            // new screen.
            if(BitFlags.hasFlags()){
                BitFlags.reset();
                if(stage<9){
                  startStage(stage+1);
                  setScreen(SCREEN_GAME);
                }else{
                  setScreen(SCREEN_WINOVERMENU);
                }
            }

          }
      }
  }

  /**
   * The single per-frame entry point; run drives it through repaint and serviceRepaints. Menu
   * screens clear the key bits after drawing so one press acts once, but the game and stage intro
   * screens do not, and the game keeps seeing held keys frame after frame.
   */
  public final void paint(Graphics g) {
    switch (screen) {
      case SCREEN_LOGO:
        drawLogo(g);
        break;
      case SCREEN_MAINMENU:
        drawMainMenu(g);
        BitFlags.reset();
        break;
      // This index only forwards to the game screen.
      case SCREEN_START_GAME:
        setScreen(SCREEN_GAME);
        break;
      case SCREEN_OPTIONS:
        drawOptions(g);
        BitFlags.reset();
        break;
      case SCREEN_HELP:
        drawHelp(g);
        BitFlags.reset();
        break;
      case SCREEN_ABOUT:
        drawAbout(g);
        BitFlags.reset();
        break;
      // While the exit screen is current, paint writes the settings on each frame and draws
      // nothing.
      case SCREEN_EXITMENU:
        saveSettings();
        break;
      case SCREEN_GAME:
        try{
            drawGame(g);
        } catch(Exception ex){
            ex.printStackTrace();
        }
        break;
      case SCREEN_PAUSEMENU:
        drawPause(g);
        BitFlags.reset();
        break;
    case SCREEN_GAMEINTRO:
        drawStageIntro(g);
        break;
      case SCREEN_GAMEOVERMENU:
        drawRetryMenu(g);
        BitFlags.reset();
        break;
      case SCREEN_WINOVERMENU:
        drawWinMenu(g);
        BitFlags.reset();
        break;
    }
    g.setColor(0);
  }

  public final void hideNotify() {
    super.hideNotify();
  }

  public final void showNotify() {
  }
    /**
     * Paints a frame synchronously, then sleeps for the rest of a 100 ms budget; for example, a 30
     * ms frame sleeps 70 ms, and a frame of 100 ms or more is followed immediately by the next.
     * The loop ends only when stopped is set.
     */
    public final void run() {
        while (!stopped) {
            frameStart = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            frameTime = System.currentTimeMillis() - frameStart;
            if (frameTime < 100)
            {
                try
                {
                    Thread.sleep(100 - frameTime);
                } catch (Exception ee){

                }
            }
        }
    }
    /**
     * Rectangle overlap between the bird's bounds and the stone's bounds at their current
     * positions.
     */
    private boolean hitBird(AnimatedSprite bird) {
        if (Collision.rectsOverlap(bird.x, bird.y,
                            bird.getWidth(), bird.getHeight(),
                            stone.posX, stone.posY,
                            stone.getWidth(), stone.getHeight())){
          return true;
        }
        return false;
    }

    /**
     * Moves each obstacle of the current stage, then returns true when the stone has left the
     * bottom of the play area or touches any obstacle. The checks run whether or not the stone is
     * active.
     */
    private boolean updateObstacles(){
        for(int index=0;index< obstacles[stage-1].length;index++){
            if(obstacleMovingRight[index]){
            // Each frame the x moves by 1 + difficulty toward maxX while it is below it, then
            // toward minX. On stage 7 on hard, x goes 50, 53 and so on up to 98, then 101
            // (overshooting by 1) and turns back. On stages 5 and 6, where minX equals maxX at 50,
            // the direction flips each frame and x never moves.
            if(obstacles[stage-1][index][0]<obstacles[stage-1][index][5]){
                obstacles[stage-1][index][0]+=1+difficulty;
            }else{
                obstacleMovingRight[index]=false;
            }
            }else{
                if(obstacles[stage-1][index][0]>obstacles[stage-1][index][4]){
                    obstacles[stage-1][index][0]-=1+difficulty;
                }else{
                   obstacleMovingRight[index]=true;
                }

            }
        }
      // 204 is the fixed screen height, so a stone below it counts as spent.
      if (stone.posY > 204)
      {
          return true;
      }
        for(int index=0;index<obstacles[stage-1].length;index++){
            if(Collision.rectsOverlap(stone.posX, stone.posY,stone.getWidth(), stone.getHeight(),obstacles[stage-1][index][0],obstacles[stage-1][index][1],obstacles[stage-1][index][2],obstacles[stage-1][index][3])){
              return true;
            }
        }
      return false;
    }

    /**
     * Advances one step in a fixed order: timer, stone, obstacles, bird movement, hits,
     * protagonist, then a pending launch. A launch therefore starts on the frame the protagonist
     * reports releasing, after collisions for that frame have been checked.
     */
    public final void update(long elapsed) {
        // Update the counter
        timer.advance(elapsed);

        stone.update(elapsed);
        // A spent stone, whether it fell off the bottom or struck an obstacle, becomes inactive,
        // which allows the next shot.
        if (updateObstacles())
        {
            stone.active = false;
        }
              for (int i = 0; i < birds.size(); i++)
              {
                  AnimatedSprite bird;
                  bird = (AnimatedSprite)birds.elementAt(i);
                  bird.update(elapsed);

              }
                // A hit moves the bird to state 1, hides it so it no longer counts, and ends the
                // stone's flight. Later birds are still checked against the same stone position in
                // this pass.
                for (int i = 0; i < birds.size(); i++)
              {
                  AnimatedSprite bird;
              bird = (AnimatedSprite)birds.elementAt(i);
                if (hitBird(bird)){
                    if(bird.state!=1)  bird.setState(1);
                    bird.running=true;
                    bird.visible=false;
                    stone.active=false;
                    }
              }
        protagonist.update(elapsed);
        // Launches only once the fire press has been recorded and the throw animation reaches its
        // release point. The stone always starts from (40, 180).
        if (!stone.active && shotPending && protagonist.releasing)
        {
            stone.active = true;
            stone.setPosition(40, 180);
            if(windStages[stage-1]){
                // Windy stages push sideways by -(1 + difficulty), so -3 on hard, while the
                // vertical acceleration is 3 on every stage.
                stone.setAcceleration(-1*(1+difficulty), 3);
            }else{
                stone.setAcceleration(0, 3);
            }

            stone.heading=angle;
            // Integer division halves the power, so 50 gives 25 and 51 also gives 25.
            stone.setVelocity(power / 2);
            stone.setState(0);
            shotPending = false;

        }

    }

    /**
     * Returns true when no bird is visible, including when the vector is empty, and stops the
     * timer as a side effect each time it does.
     */
    private boolean allBirdsDone() {
        for (int i = 0; i < birds.size(); i++)
        {
            AnimatedSprite bird;
            bird = (AnimatedSprite)birds.elementAt(i);
            if (bird.visible)
            {
                return false;
            }
        }
        timer.stop();
        return true;
    }

    /**
     * Ends the round once fewer than one whole second remains, stopping the timer so the shown
     * count stays put.
     */
    private boolean timeUp()
    {
        if (timer.getRemainingSeconds() < 1)
        {
            timer.stop();
            return true;
        }
        return false;
    }

    /**
     * Replaces the stone rather than resetting it, so any flight state is dropped, and restores
     * the default aim.
     */
    private void resetStone()
    {
        stone = new Particle(0, 0, 0, 0, 0, 0);
        power = 50;
        angle = 45;
    }

  /**
   * Saves the current stage, music flag and difficulty to record 1, so Continue resumes at the
   * stage last played. It then builds a config table with an appId and calls showAtEnd on a
   * manager built from the midlet instance, printing any exception from that part.
   */
  public final void saveSettings(){
        settings[0]=stage;
        if(musicOn){
            settings[1]=1;
        }else{
            settings[1]=0;
        }
        settings[2]=difficulty;
        RecordStoreUtil.writeInts(1, settings);
        try{
            configHashTable = new Hashtable();
            configHashTable.put("appId", "YOUR_APP_ID");
            VservManager vservManager = new VservManager(MadeStoneMidlet.instance, configHashTable);
            vservManager.showAtEnd();
        } catch (Exception ee){
            ee.printStackTrace();
        }
  }

  /**
   * Static and replaced by a new table on each saveSettings call.
   */
  static Hashtable configHashTable;

}
