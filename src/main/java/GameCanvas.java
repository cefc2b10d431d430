import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
  public static Graphics screenGraphics;
  public static String message;
  public static int blinkToggle;
  public static long frameStartTime;
  public static long lastFrameTime;
  public static long elapsedTime;
  public static int hitFlashTimer;
  public static int flashCounter;
  public static int focusIndex2;
  // Read position of the command ring buffer.
  public static int commandHead;
  // Write position of the command ring buffer.
  public static int commandTail;
  public static boolean paused;
  public static boolean suspended;
  // Ring buffer of eight pending state commands.
  public static int[] commandQueue;
  public static int xSpan;
  public static int phase2;
  public static int localIndex;
  public static int selectorIndex;
  public static int controlsEnabled;
  public static int busyCounter;
  public static int waitCounter;
  public static boolean needsRepaint;
  public static int frameSkip;
  public static boolean redrawAll;
  public static int stateTimer;
  public static long enemyDirFlags;
  public static long enemyStateFlags;
  public static int levelScore;
  public static int enemyRespawnTimer;
  public static int enemyMaxX;
  public static int phase;
  public static int enemyLastX;
  public static int enemyLastY;
  public static int enemyStartX;
  public static int enemyCount;
  public static int frameDelayMillis;
  public static int selected;
  public static int cursor;
  public static int drawingPage;
  public static int speed;
  public static int appearTimer;
  public static int comboTimer;
  public static int transitionFrame;
  public static int width2;
  public static boolean isShowCopyrightScreen;
  public static boolean isOverlayActive;
  public static boolean snippetsReady;
  public static byte[] audioPaths;
  public static byte[] audioNamePool;
  public static long animFrameFlags;
  public static byte[] animStateFlags;
  public static byte[] animStateFlags2;
  public static byte[] animDuration;
  public static byte[] isPlaying;
  public static int[] animCodeTable;
  public static byte[] animFrameStates;
  public static byte[] animFrameDurations;
  public static int animFrameIdx;
  int enemyHeading;
  int xStart;
  int isFirstTime;
  int moveDirection;
  int enemyIndex;
  int pedIndex;
  int dirIndex;
  int blinkTimer;
  Image bufferImage;
  Graphics bufferGraphics;
  // Key state of the previous update.
  public static int cameraY;
  // Key state of the current update.
  public static int gridWidth;
  // Read position of the key-event ring buffer.
  public static int gridHeight;
  // Write position of the key-event ring buffer.
  public static int lastAction;
  // Queued key events: key bits with the press flag in the top bit.
  public static int[] colorTable2;
  // Queued press flags, one per key event.
  public static int[] highScores;
  public static int enemyDirectionY;
  public static int awayTimer;
  public static Image okButton;
  public static short[] substituteIndices;
  private static final int startGameHash = "StartGame".hashCode();
  public static int checkEventTimer;
  public static Sprite panelSprite;
  private static final int loadMenuHash = "LoadMenu".hashCode();
  int lastCmd;
  int currentCmd;
  public static Image heapIcon;
  public static Image heapBG;
  public static Image coinIcon;
  public static Image backScreen;
  public static Image backIcon;
  public static Image awayIcon;
  public static Image homeBar;
  public static Image sidePanel;
  public static Image nonGym2Background;
  public static Image exitOkCancelPage;
  public static Sprite dialog;
  public static Sprite stadiumSprite;
  public static byte[] homeName;
  public static byte[] pointLimit2;
  public static Image[] menuFrame;
  private static final int menuGameHash = "MenuGame".hashCode();
  public static int sKeyCodePressed;
  public static int timeLimit;
  public static int preview;
  public static int awayWon;
  public static int tabH;
  public static int bossMode;
  public static int unseedOn;
  public static int bestTime;
  public static int lineupIndex;
  public static int currentPanel;
  public static int maxStars;
  public static int bestStars;
  public static int comboStars;
  public static int fingers;
  public static int bestScore;
  public static int usedBad;
  public static int xPos2;
  public static int autoStars;
  public static int lineupType;
  public static int seq;
  public static int tabCount;
  public static int branchID;
  boolean dontDrawMenusAnymore;
  int baseColor;
  int selectedIndex;
  int visibleItems;
  int menuItems;
  int[] stringIDs;
  int[] menuScrolls;
  int[] subMenuItems;
  short[][][] tables;
  short[][] leftNames;
  short[][] rightNames;
  short[][] leftDigits;
  short[][] rightDigits;
  short[][] mod;
  String champBarText;
  int flags;
  public static int bonusScore;
  public static int score;
  public static long scoreTime;
  short[][][] picks;
  int[] checksum;
  public static int checkEventTimer6;
  public static int timeout2;
  public static int xSpriteStride;
  public static int playFormation;
  public static int faultCount;
  public static int xPos3;
  public static int yPos2;
  public static int xCenter;
  public static int lift;
  public static int stickStart;
  public static int execHistory;
  public static int execQueue;
  public static int cancelExec;
  public static int dirPrev;
  public static int dirCur;
  public static int aimX;
  public static boolean loop;
  int createTick;
  public static final byte[] paletteIndices = {13, 10, 9};
  public static final byte[] colorSteps = {12, 11, 5};
  public static final byte[] colorStepsAlt = {12, 11, 5};
  public static final byte[] rangeMarks = {0, 12, 23};
  public static final byte[] bounceFrames = {0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
  public static final byte[] pulseFrames = {0, 1, 2, 1, 0};
  int[] tileOrder = {0, 4, 8, 1, 5, 8, 10, 10, 9, 6, 2, 9, 7, 3};
  int[] tileOrderAlt = {0, 1, 4, 5, 8, 8, 10, 10, 9, 9, 6, 7, 2, 3};
  int[] pairLinks = {3, 5, 2, 4, 9, 11, 8, 10, 1, -1, 0, -1, 7, -1, 6, -1};
  /**
   * These are RGB values that ramp the red channel 0x80, 0xA0, 0xC0 and back down, giving one
   * pulse cycle over six steps.
   */
  int[] redPulseColors = {8388608, 10485760, 12582912, 12582912, 10485760, 8388608};
  int[] menuTextIds = {498, 1238, 1228, 1245, 540, 530, 524, 1285};
  int[] yesNoTextIds = {1278, 1281};
  int[] onOffTextIds = {1265, 1272};
  int[] levelTextIds = {610, 617, 621};
  int[] modeTextIds = {641, 648, 655};
  int[] loadingTextIds = {2771, 2775, 2780, 2786, 2780, 2775, 2771};
  int[] optionsTextIds = {2149, 2153, 2157, 2217, 2161, 2165, 2169, 2173, 2177, 2181, 2185, 2189, 2193};
  int[] pauseTextIds = {2149, 2153, 2157, 2217, 2161, 2197, 2201, 2213, 2177, 2181};
  int[] ingameMenuTextIds = {2149, 2153, 2157, 2217, 2161, 2165, 2181, 2205, 2209};
  int[] confirmTextIds = {52, 57};
  int[] helpTextIds = {1181, 1203, 1211, 1219};
  int[] teamNameIds = {1312, 1320, 1328, 1338, 1346, 1355, 1363, 1374, 1384, 1391, 1398, 1406, 1416, 1424, 1437, 1450, 1462,
      1468, 1478, 1490, 1502, 1511, 1515, 1523, 1536, 1547, 1557, 1571, 1579, 1589, 1599, 1609};
  int[] teamShortNameIds = {1629, 1639, 1647, 1656, 1662, 1668, 1678, 1686, 1693, 1701, 1711, 1718, 1728, 1734, 1745, 1754, 1762,
      1768, 1776, 1787, 1794, 1803, 1810, 1819, 1828, 1836, 1845, 1851, 1858, 1865, 1875, 1883};
  int[] teamCodeIds = {1897, 1901, 1905, 1909, 1913, 1917, 1921, 1925, 1929, 1933, 1937, 1941, 1944, 1948, 1952, 1956, 1959,
      1963, 1967, 49, 1511, 1970, 1973, 1977, 1981, 1985, 1988, 1991, 1995, 1999, 2002, 2006};
  int[] difficultyTextIds = {2456, 2462, 2468};
  int[] playerNameIds = {2221, 2225, 2230, 2235, 2240, 2245, 2250, 2255, 2260, 2265, 2270, 2275, 2281, 2287, 2293, 2299, 2305,
      2311, 2316, 2321, 2327, 2333, 2339, 2345, 2351, 2357, 2363, 2369, 2374, 2379, 2384, 2390, 2396, 2402, 2408,
      2414, 2420, 2426, 2432, 2438, 2444, 2450};
  int[] helpPageTextIds = {1203, 1211};
  int[] statTextIds = {2681, 2687, 2693, 2698};
  int[] teamFlags = {0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0};
  /**
   * There are eight groups of four team indices. Each of 0 to 31 appears exactly once, which
   * matches the 32 entries in the team text and flag tables.
   */
  public static final int[][] teamGroups = {{2, 6, 7, 24}, {12, 13, 14, 30}, {3, 16, 18, 21}, {15, 22, 25, 9},
      {5, 10, 11, 17}, {1, 4, 19, 29}, {8, 23, 20, 31}, {0, 26, 27, 28}};
  int[] resultTextIds = {2028, 2104, 2655, 2665, 1211};
  // Entries per stage, padded with -1.
  public static final int[][] stageEntries = {{0, 1, -1, -1, -1, -1, -1, -1, -1, -1}, {0, 1, 2, 3, -1, -1, -1, -1, -1, -1},
      {2, 4, 5, 6, 7, 8, -1, -1, -1, -1}, {23, 24, -1, -1, -1, -1, -1, -1, -1, -1},
      {12, 14, 15, 16, 17, 18, 19, 20, 21, 22}};
  // Number of valid entries in each row of stageEntries.
  int[] stageEntryCounts = {2, 4, 6, 2, 10};
  public static final int[][] stageTextIds = {{2799, 2835, 2855, 2879, 2912, 2946, 2976, 2997, 3014, 3031},
      {3057, 3083, 3110, 3140, 3182, 3215, 3242, 3258, 3293, 3329},
      {3349, 3385, 3423, 3462, 3494, 3535, 3555, 3579, 3620, 3651},
      {3697, 3733, 3756, 3788, 3813, 3845, 3872, 3903, 3944, 3974},
      {3991, 4027, 4053, 4076, 4106, 4125, 4146, 4182, 4212, 4249}};
  private static final int loadIgpHash = "LoadIGP".hashCode();
  private static final int igpHash = "IGP".hashCode();
  private static final int loadGameHash = "LoadGame".hashCode();
  public static boolean canControl;
  private static final int inGameHash = "InGame".hashCode();
  public static long enableInput;
  public static int showGui;
  public static long showMatchTime;
  public static int matchTime;
  public static boolean matchOver;
  public static int spawnPoint;
  public static int enemyCollision;
  public static int halfSpawn;
  int[] zIndex;
  int[] xFrame;
  int[] frameIDs2;
  int[] spritesPath;
  int[] indice;
  int[] titleTextIds = {2393, 2444, 2499};
  /**
   * buttonX, buttonY, buttonFrames and buttonAnims are parallel arrays of six entries, and one
   * index addresses the same button in all four.
   */
  int[] buttonX = {143, 158, 221, 236, 158, 221};
  int[] buttonY = {295, 285, 285, 295, 320, 320};
  int[] buttonFrames = {4, 2, 3, 5, 15, 14};
  int[] buttonAnims = {0, 0, 1, 1, 21, 20};
  /**
   * fieldPosX and fieldPosY are parallel arrays of ten positions each; index i in one pairs with
   * index i in the other.
   */
  int[] fieldPosX = {700, 850, 1000, 625, 750, 875, 575, 700, 825, 950};
  int[] fieldPosY = {1575, 1575, 1525, 1450, 1450, 1450, 1350, 1350, 1350, 1350};
  int[] animTransitions = {0, 6, 1, 0, 23, 1, 20, 23, 23, 21, 4, 8, 5, 2, 22, 3, 14, 22, 22, 15, 2, 13, 3, 12, 18, 13, 11, 18, 18,
      10, 20, 15, 21, 14, 17, 15, 2, 16, 16, 3, 4, 21, 5, 22, 4, 23, 4, 22, 23, 4, 20, 12, 21, 20, 5, 21, 5, 20,
      21, 5, 4, 14, 5, 13, 19, 12, 14, 18, 19, 15, 2, 18, 3, 15, 16, 14, 15, 17, 17, 14, 20, 3, 21, 20, 20, 20, 2,
      21, 21, 3, 2, 8, 3, 21, 21, 21, 20, 20, 20, 21};
  /**
   * hudX, hudY and hudOffsets are parallel arrays of four entries each.
   */
  int[] hudX = {129, 140, 240, 170};
  int[] hudY = {335, 340, 330, 340};
  int[] hudOffsets = {0, 1, 3, 6};
  int[] hintTextIds = {207, 247, 361, 224, 237, 231, 193, 3019, 214};
  int[] arrowTextIds = {280, 283};
  int[] speedTextIds = {343, 349, 356};
  int[] tutorialTextIds = {2542, 2596, 2656};
  int[] goalTextIds = {2837, 2885, 2947};
  int[] foulTextIds = {2711, 2742, 2789};
  int[] pauseHintIds = {267, 274};
  int[] highlightColors = {12582912, 10543328, 16777088};
  int[] tipTextIds = {1336, 1349, 1378, 1414, 1454, 1505, 1526, 1574, 1628, 1655, 1717, 1781, 1792, 1822, 1857, 1911, 1945,
      1984, 2013, 2041, 2093, 2152, 2173, 2233, 2299, 2350};
  int[] tabTextIds = {1320, 1324, 1328, 1332};
  int[] commentaryTextIds = {604, 611, 615, 590, 619, 611, 615, 590, 623, 615, 611, 590, 628, 615, 356, 634, 586, 590, 594, 597, 492,
      486, 590, 644};
  int[] resultScreenTextIds = {455, 463, 471, 514, 523, 503};
  int[] shotOffsets = {550, -45, -550, -25, 325, -25, 550, -45, -550, -25, -375, -25, 550, -45, 550, -45, 260, -25, 0, -325,
      -550, -25, 550, -45, -550, -25, 260, -25, -375, -25};
  int[][] pathPoints;
  int dataOffset;
  InputStream resourceStream;
  int streamPosition;
  private static boolean[] loadedFlags;
  private static int currentPack;
  private static long packTime;
  public static int loadStep;
  public static Sprite fontSprite;
  public static Sprite smallFontSprite;
  Sprite lifebar;
  Sprite brkProgress;
  Sprite panelOpen;
  Sprite progressBar;
  boolean[] slotUsed;
  int[] slotValues;
  int slotCount;
  int slotCursor;
  Sprite ballSprite;
  Sprite playerSprite;
  Sprite fieldSprite;
  int viewX;
  int viewY;
  int scrollX;
  int scrollY;
  int targetX;
  int targetY;
  long lastTickTime;
  int freeShoot;
  int lastSecond;
  int goal;
  int cleared;
  int progressWidth;
  int groundY;
  int randomSeed;
  int minY;
  int maxY;
  int landedCount;
  boolean scrollLocked;
  boolean hudVisible;
  int play;
  int extraSpeed;
  int allBasesDone;
  int textLineCount;
  String[] wrappedLines;
  String[] menuLabels;
  String teamName;
  int source;
  long messageTime;
  int messageIndex;
  boolean messageShown;
  String[] creditLines;
  int creditLineCount;
  long timerStart;
  long timerPause;
  long timerTotal;
  String titleText;
  String subtitleText;
  Image backgroundImage;
  Image overlayImage;
  int xSpeed;
  int ySpeed;
  int qSpeed;
  int roundTime;
  int statsState;
  int gridStartY;
  int gridEndY;
  int enemySpeed;
  int enemyCheck;
  int actualState;
  int oldState;
  int statsTimer;
  int aiTimer;
  int substitutionCount;
  int yTarget;
  int coordX;
  boolean statsVisible;
  int throwType;
  int cheatDir;
  int slide;
  int delayPass;
  int flagHeight;
  int yMin;
  int isInterceptable;
  int cortadito;
  int areaH;
  int massive;
  int torn;
  int comboCount;
  byte[] saveData;
  byte[] teamStats;
  byte[] playerStats;
  byte[] matchStats;
  byte[] cupProgress;
  byte[] settingsData;
  int[] standings;
  int standingsCount;
  boolean soundEnabled;
  boolean vibrationEnabled;
  long pauseStart;
  long pauseTotal;
  boolean introShown;
  boolean tutorialDone;
  boolean cupStarted;
  boolean cupWon;
  boolean leagueStarted;
  boolean leagueWon;
  boolean extraTime;
  boolean penalties;
  boolean replayMode;
  boolean demoMode;
  byte[] recordBuffer;
  int recordSize;
  int recordIndex;
  int recordId;
  long matchStart;
  long halfStart;
  long goalTime;
  long replayTime;
  int replayFrame;
  boolean isHalfTime;
  boolean isFullTime;
  boolean kickOffPending;
  boolean goalPending;
  boolean ballOutPending;
  boolean cornerPending;
  boolean freeKickPending;
  boolean throwInPending;
  boolean penaltyPending;
  boolean offsidePending;
  boolean foulPending;
  boolean cardPending;
  boolean injuryPending;
  boolean celebrationPending;
  long frameTime;
  String[] menuTexts;
  int menuIndex;
  int menuTop;
  int menuCount;
  int menuId;
  long keyRepeatTime;
  long idleTime;
  long blinkTime;
  int blinkPhase;
  boolean menuOpen;
  boolean menuClosing;
  int popupX;
  int popupY;
  int popupWidth;
  int popupHeight;
  boolean popupVisible;
  int ballX;
  int ballY;
  int ballZ;
  int ballSpeedX;
  int ballSpeedY;
  int ballSpeedZ;
  int ballOwner;
  int ballState;
  boolean ballInPlay;
  int shotPower;
  int shotAngle;
  int shotSpin;
  int shotType;
  long shotTime;
  int homeScore;
  int awayScore;
  int homeTeam;
  int awayTeam;
  int matchMinute;
  int matchPeriod;
  boolean halfTime;
  boolean fullTime;
  boolean kickOff;
  boolean goalScored;
  boolean ballOut;
  boolean freeKick;
  boolean cornerKick;
  boolean throwIn;
  boolean penaltyKick;
  boolean offside;
  boolean foulCalled;
  short[][][] formationData;
  int formationId;
  int tacticId;
  int strategyId;
  int teamStyle;
  boolean autoSwitch;
  short[][] lineupData;
  int[][] playerPositions;
  int activePlayer;
  boolean passReady;
  boolean shootReady;
  int passTarget;
  int passPower;
  int dribbleTimer;
  int tackleTimer;
  int keeperState;
  Sprite homeKitSprite;
  Sprite awayKitSprite;
  Sprite keeperSprite;
  Sprite[] homePlayerSprites;
  Sprite[] awayPlayerSprites;
  Sprite refereeSprite;
  Sprite goalSprite;
  Image pitchImage;
  Image stadiumImage;
  Image crowdImage;
  Image scoreboardImage;
  Image radarImage;
  Image arrowImage;
  Image cursorImage;
  Image shadowImage;
  int cameraX;
  int cameraTargetX;
  int cameraTargetY;
  int cameraSpeed;
  int radarX;
  int radarY;
  int radarWidth;
  int radarHeight;
  int scoreboardX;
  int scoreboardY;
  int clockX;
  int clockY;
  int messageX;
  int messageY;
  long replayStart;
  long replayEnd;
  int replayHead;
  int replayTail;
  int replayLength;
  int replaySpeed;
  boolean replayActive;
  boolean replayPaused;
  boolean slowMotion;
  boolean cameraLocked;
  Sprite effectSprite;
  Sprite particleSprite;
  int effectCount;
  int particleCount;
  int[] effectFrames;
  byte[][] teamData;
  int[] playerX;
  int[] playerY;
  int[] playerZ;
  int[] playerDir;
  int[] playerState;
  int[] playerAnim;
  int[] playerFrame;
  int[] playerSpeed;
  int[] playerTargetX;
  int[] playerTargetY;
  int[] playerTeam;
  int[] playerNumber;
  int[] playerRole;
  int[] playerTimer;
  int[] playerStamina;
  int[] playerSkill;
  int[] playerCard;
  int[] playerFlags;
  byte[] playerBytes;
  long[] playerTimes;
  int[] sortOrder;
  int[] drawOrder;
  int[] shadowX;
  int[] shadowY;
  int[] markerFrames;
  short[][] animData;
  int[] animOffsets;
  int[][][] pathData;
  int[] zoneX;
  int[] zoneY;
  int[] zoneWidth;
  int[] zoneHeight;
  int[] zoneOwner;
  byte[] zoneFlags;
  int[] markTargets;
  boolean[] playerActive;
  boolean[] playerVisible;
  boolean[] playerSelected;
  int[] selectionOrder;
  Sprite[] teamSprites;
  int[] goalX;
  int[] goalY;
  int[] goalWidth;
  int[] goalDepth;
  int[][] homeFormation;
  int[][] awayFormation;
  int[] scoreHistory;
  int[] shotsHistory;
  int[] foulsHistory;
  int[] possessionHistory;
  boolean statsReady;
  int[] tableTeams;
  int[] tablePoints;
  int[] tableWins;
  int[] tableDraws;
  int[] tableLosses;
  int[] tableGoals;
  boolean[] teamUnlocked;
  int[] fixtureHome;
  int[] fixtureAway;
  int[] fixtureHomeScore;
  int[] fixtureAwayScore;
  short[][][] tournamentData;
  byte[] tournamentState;
  int[] bracketTeams;
  int[] bracketScores;
  int[] bracketRounds;
  int[] bracketWinners;
  int[] bracketX;
  int[] bracketY;
  byte[][] textData;
  int[] textOffsets;
  int[] textLengths;
  int[] textWidths;
  int[] textHeights;
  short[] charWidths;
  int lineHeight;
  int[] charMap;
  private static Object[] resourceCache;
  public static Player[] soundPlayers;

  public final void enterFullScreen() {
    setFullScreenMode(true);
  }

  /**
   * This runs only when message is non-empty and the exit choice is set. If the request throws,
   * the exception is swallowed and blinkToggle is left unflipped, so the toggle records only
   * requests that were issued.
   */
  public final void openPlatformUrl() {
    if (((message) != null) && (!message.equals(""))) {
      if (MenuScreen.exitChoice) {
        try {
          GloftRBPF.instance.platformRequest(message);
          blinkToggle = blinkToggle ^ 1;
        } catch (Exception ex) {
        }
      }
    }
  }

  public final boolean pushCommand(int cmd) {
    // The buffer has eight slots but holds at most seven commands. One slot stays empty so that
    // head == tail always means empty and never full. When full, the command is refused and false
    // is returned; nothing is overwritten.
    if (((commandTail + 1) & 7) == commandHead) {
      return false;
    }
    commandQueue[commandTail] = cmd;
    // The pre-increment is masked straight away, so the tail wraps from 7 back to 0.
    commandTail = (++commandTail) & 7;
    return true;
  }

  public final void setPendingCommand(int cmd) {
    // Drop everything queued after the current command.
    commandTail = (commandHead + 1) & 7;
    // After the reset above, head and tail always differ, so this call always sets paused. Its
    // return value is not needed here.
    hasPending();
    pushCommand(cmd);
  }

  /**
   * This is not a pure query: whenever something is queued, it also sets paused as a side effect.
   */
  public final boolean hasPending() {
    if (commandHead != commandTail) {
      paused = true;
      return true;
    }
    return false;
  }

  /**
   * The head command is read without advancing commandHead, so repeated calls dispatch the same
   * command. On an empty queue this reads whatever was last left in that slot.
   */
  public final void dispatchPending(int aux) {
    dispatchCommand(commandQueue[commandHead], aux);
  }

  /**
   * Commands are identified by the hashCode of their state name. A value that matches none of the
   * names is ignored without any error.
   */
  public final void dispatchCommand(int cmd, int aux) {
    int code;
    code = startGameHash;
    if (cmd == code) {
      stepInitState(aux);
      return;
    }

    code = loadMenuHash;
    if (cmd == code) {
      stepLoadProgress(aux);
      return;
    }

    code = menuGameHash;
    if (cmd == code) {
      handleScreenStep(aux);
      return;
    }

    code = loadIgpHash;
    if (cmd == code) {
      stepLoadIgp(aux);
      return;
    }

    code = igpHash;
    if (cmd == code) {
      stepIgp(aux);
      return;
    }

    code = loadGameHash;
    if (cmd == code) {
      stepLoadGame(aux);
      return;
    }

    code = inGameHash;
    if (cmd == code) {
      stepInGame(aux);
      return;
    }

  }

  public static final void pressKey(int keyBits) {
    queueKeyEvent(keyBits, 1);
  }

  public static final void releaseKey(int keyBits) {
    queueKeyEvent(keyBits, 0);
  }

  /**
   * gridWidth holds the key bits held as of the latest updateKeys. Keys still waiting in the queue
   * are not yet visible here.
   */
  public static final boolean isKeyHeld(int keyBits) {
    if ((gridWidth & keyBits) != 0) {
      return true;
    }
    return false;
  }

  /**
   * This is true only during the first update in which a key is held: it must be set now and clear
   * in the previous state saved in cameraY.
   */
  public static final boolean isKeyPressed(int keyBits) {
    if ((gridWidth & (~cameraY) & keyBits) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Same edge test as isKeyPressed, but across all keys at once.
   */
  public static final boolean hasKeyPressed() {
    if ((gridWidth & (~cameraY)) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Replacing both arrays drops every queued event, and the held and previous key states are
   * zeroed too. Sixteen entries must match the & 15 masks used on the read and write positions.
   */
  public static final void resetInput() {
    lastAction = 0;
    gridHeight = 0;
    gridWidth = 0;
    cameraY = 0;
    colorTable2 = null;
    highScores = null;
    colorTable2 = new int[16];
    highScores = new int[16];
  }

  /**
   * Only the current held state is cleared. The previous state is kept, so the next edge test
   * compares against it.
   */
  public static final void clearHeld() {
    gridWidth = 0;
  }

  /**
   * Events are only queued here. They take effect in the next updateKeys.
   */
  public static final void queueKeyEvent(int keyBits, int pressed) {
    // A full buffer resets all input state.
    if (((lastAction + 1) & 15) == gridHeight) {
      resetInput();
      return;
    }
    // Key bits must be between 1 and 2^24 - 1. This keeps the sign bit free for the press flag
    // packed in below, and it rejects zero, which would queue an event that changes nothing.
    if ((keyBits <= 0) || (keyBits >= 16777216)) {
      return;
    }
    colorTable2[lastAction] = (pressed << 31) | keyBits;
    highScores[lastAction] = pressed;
    lastAction = (lastAction + 1) & 15;
  }

  /**
   * This drains every queued event. The previous held state is saved before the changes are
   * applied, so that isKeyPressed can detect the rising edge.
   */
  public static final void updateKeys(boolean flag) {
    int pressedMask = 0;
    int releasedMask = 0;
    // Bits set here are flipped into gridWidth at the end. Each event is tested against the held
    // state as already adjusted by the events before it in the same drain.
    int toggleMask = 0;
    int heldMask = 0;
    int repeatMask = 0;
    while (gridHeight != lastAction) {
      int pressed = highScores[gridHeight];
      int keyBits = colorTable2[gridHeight] & 0x7fffffff;
      if (pressed == 1) {
        // A press flips the bits unless all of them already count as held. For a single key this
        // sets it; pressing again while held changes nothing.
        if (((gridWidth ^ toggleMask) & keyBits) != keyBits) {
          toggleMask ^= keyBits;
        }
      } else if (((gridWidth ^ toggleMask) & keyBits) != 0) {
        toggleMask ^= keyBits;
      }
      gridHeight = (gridHeight + 1) & 15;
    }
    // This must come before the toggles are applied, otherwise the previous and current states
    // would be equal and no press would ever register.
    cameraY = gridWidth;

    gridWidth ^= toggleMask;
  }

  /**
   * Valid pack ids are 0 to 11. Any other id gives an empty name.
   */
  public static final String getResourceName(int id) {
    switch (id) {
      case 0:
        return "resources0";
      case 1:
        return "resources1";
      case 2:
        return "resources2";
      case 3:
        return "resources3";
      case 4:
        return "resources4";
      case 5:
        return "resources5";
      case 6:
        return "resources6";
      case 7:
        return "resources7";
      case 8:
        return "resources8";
      case 9:
        return "resources9";
      case 10:
        return "resources10";
      case 11:
        return "resources11";
      default:
        break;
    }
    return "";
  }

  /**
   * This returns the entry count of each pack, indexed like getResourceName. Unknown ids give -1.
   * Pack 0 has 11 entries, which matches identityIndex accepting 0 to 10.
   */
  public static final int getSizeForIndex(int id) {
    switch (id) {
      case 0:
        return 11;
      case 1:
        return 47;
      case 2:
        return 8;
      case 3:
        return 3;
      case 4:
        return 1;
      case 5:
        return 4;
      case 6:
        return 1;
      case 7:
        return 69;
      case 8:
        return 32;
      case 9:
        return 5;
      case 10:
        return 16;
      case 11:
        return 19;
      default:
        break;
    }
    return -1;
  }

  /**
   * The index is mapped through the table of the given pack. Both an unknown group and an
   * out-of-range index come back as -1.
   */
  public static final int lookupByIndex(int group, int index) {
    switch (group) {
      case 0:
        return identityIndex(index);
      case 1:
        return getAnimCode(index);
      case 2:
        return getSoundCode(index);
      case 3:
        return getMenuCode(index);
      case 4:
        return getHudCode(index);
      case 5:
        return getTeamCode(index);
      case 6:
        return getSlotCode(index);
      case 7:
        return getPlayCode(index);
      case 8:
        return getFormationCode(index);
      case 9:
        return getEffectCode(index);
      case 10:
        return getPlayerCode(index);
      case 11:
        return getStadiumCode(index);
    }
    return -1;
  }

  /**
   * This maps 0 to 10 onto themselves and anything else to -1. Pack 0 therefore needs no lookup
   * table, only a range check.
   */
  public static final int identityIndex(int index) {
    switch (index) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 4:
        return 4;
      case 5:
        return 5;
      case 6:
        return 6;
      case 7:
        return 7;
      case 8:
        return 8;
      case 9:
        return 9;
      case 10:
        return 10;
    }
    return -1;
  }
}
