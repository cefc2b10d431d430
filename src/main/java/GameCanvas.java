import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
  public static Graphics screenGraphics;
  public static String platformUrl;
  public static int runFlags;
  public static long frameStartTime;
  public static long lastFrameTime;
  public static long scheduledSoundDelay;
  public static int hitFlashTimer;
  public static int flashCounter;
  // Read position of the command ring buffer.
  public static int commandHead;
  // Write position of the command ring buffer.
  public static int commandTail;
  public static boolean stateLeavePending;
  public static boolean suspended;
  // Ring buffer of eight pending state commands.
  public static int[] commandQueue;
  public static int xSpan;
  public static int scheduledSound;
  public static int localIndex;
  public static int selectorIndex;
  public static int controlsEnabled;
  public static int busyCounter;
  public static int waitCounter;
  public static boolean needsRepaint;
  public static int frameSkip;
  public static boolean redrawAll;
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
  public static int appHidden;
  public static int moreGamesVisited;
  public static int drawingPage;
  public static int scheduledSoundFormat;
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
  static Image bufferImage;
  static Graphics bufferGraphics;
  // Key state of the previous update.
  public static int previousKeys;
  // Key state of the current update.
  public static int heldKeys;
  // Read position of the key-event ring buffer.
  public static int keyQueueHead;
  // Write position of the key-event ring buffer.
  public static int keyQueueTail;
  // Queued key events: key bits with the press flag in the top bit.
  public static int[] keyEvents;
  // Queued press flags, one per key event.
  public static int[] keyEventPresses;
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
  public static int preview;
  public static int awayWon;
  public static int tabH;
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
  public static final byte[] unitColumnCounts = {13, 10, 9};
  public static final byte[] unitPlayerOffsets = {0, 12, 23};
  public static final byte[] bounceFrames = {0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
  public static final byte[] pulseFrames = {0, 1, 2, 1, 0};
  int[] bracketSlotGames = {0, 4, 8, 1, 5, 8, 10, 10, 9, 6, 2, 9, 7, 3};
  int[] playoffGamesByPage = {0, 1, 4, 5, 8, 8, 10, 10, 9, 9, 6, 7, 2, 3};
  /**
   * These are RGB values that ramp the red channel 0x80, 0xA0, 0xC0 and back down, giving one
   * pulse cycle over six steps.
   */
  int[] redPulseColors = {8388608, 10485760, 12582912, 12582912, 10485760, 8388608};
  int[] menuItemIds = {498, 1238, 1228, 1245, 540, 530, 524, 1285};
  int[] yesNoTextIds = {1278, 1281};
  int[] onOffTextIds = {1265, 1272};
  int[] levelTextIds = {610, 617, 621};
  int[] modeTextIds = {641, 648, 655};
  int[] loadingTextIds = {2771, 2775, 2780, 2786, 2780, 2775, 2771};
  int[] offenseColumnIds = {2149, 2153, 2157, 2217, 2161, 2165, 2169, 2173, 2177, 2181, 2185, 2189, 2193};
  int[] defenseColumnIds = {2149, 2153, 2157, 2217, 2161, 2197, 2201, 2213, 2177, 2181};
  int[] specialTeamsColumnIds = {2149, 2153, 2157, 2217, 2161, 2165, 2181, 2205, 2209};
  int[] confirmTextIds = {52, 57};
  int[] teamNameIds = {1312, 1320, 1328, 1338, 1346, 1355, 1363, 1374, 1384, 1391, 1398, 1406, 1416, 1424, 1437, 1450, 1462,
      1468, 1478, 1490, 1502, 1511, 1515, 1523, 1536, 1547, 1557, 1571, 1579, 1589, 1599, 1609};
  int[] menuTeamNameIds = {1629, 1639, 1647, 1656, 1662, 1668, 1678, 1686, 1693, 1701, 1711, 1718, 1728, 1734, 1745, 1754, 1762,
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
  public static final int[][] statGroupIndices = {{0, 1, -1, -1, -1, -1, -1, -1, -1, -1}, {0, 1, 2, 3, -1, -1, -1, -1, -1, -1},
      {2, 4, 5, 6, 7, 8, -1, -1, -1, -1}, {23, 24, -1, -1, -1, -1, -1, -1, -1, -1},
      {12, 14, 15, 16, 17, 18, 19, 20, 21, 22}};
  // Number of valid entries in each row of statGroupIndices.
  int[] statGroupSizes = {2, 4, 6, 2, 10};
  public static final int[][] challengeTextIds = {{2799, 2835, 2855, 2879, 2912, 2946, 2976, 2997, 3014, 3031},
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
   * attractPoseX, attractPoseY, attractKickPoseFrames and attractPoseFrames are parallel arrays of
   * six entries, and one index addresses the same button in all four.
   */
  int[] attractPoseX = {143, 158, 221, 236, 158, 221};
  int[] attractPoseY = {295, 285, 285, 295, 320, 320};
  int[] attractKickPoseFrames = {4, 2, 3, 5, 15, 14};
  int[] attractPoseFrames = {0, 0, 1, 1, 21, 20};
  /**
   * introPoseStartX and introPoseStartY are parallel arrays of ten positions each; index i in one
   * pairs with index i in the other.
   */
  int[] introPoseStartX = {700, 850, 1000, 625, 750, 875, 575, 700, 825, 950};
  int[] introPoseStartY = {1575, 1575, 1525, 1450, 1450, 1450, 1350, 1350, 1350, 1350};
  int[] introPoseScript = {0, 6, 1, 0, 23, 1, 20, 23, 23, 21, 4, 8, 5, 2, 22, 3, 14, 22, 22, 15, 2, 13, 3, 12, 18, 13, 11, 18, 18,
      10, 20, 15, 21, 14, 17, 15, 2, 16, 16, 3, 4, 21, 5, 22, 4, 23, 4, 22, 23, 4, 20, 12, 21, 20, 5, 21, 5, 20,
      21, 5, 4, 14, 5, 13, 19, 12, 14, 18, 19, 15, 2, 18, 3, 15, 16, 14, 15, 17, 17, 14, 20, 3, 21, 20, 20, 20, 2,
      21, 21, 3, 2, 8, 3, 21, 21, 21, 20, 20, 20, 21};
  /**
   * attractKickX, attractKickY and attractKickFrames are parallel arrays of four entries each.
   */
  int[] attractKickX = {129, 140, 240, 170};
  int[] attractKickY = {335, 340, 330, 340};
  int[] attractKickFrames = {0, 1, 3, 6};
  int[] menuTextIds = {207, 247, 361, 224, 237, 231, 193, 3019, 214};
  int[] arrowTextIds = {280, 283};
  int[] speedTextIds = {343, 349, 356};
  int[] tutorialTextIds = {2542, 2596, 2656};
  int[] goalTextIds = {2837, 2885, 2947};
  int[] foulTextIds = {2711, 2742, 2789};
  int[] pauseHintIds = {267, 274};
  int[] highlightColors = {12582912, 10543328, 16777088};
  int[] tipTextIds = {1336, 1349, 1378, 1414, 1454, 1505, 1526, 1574, 1628, 1655, 1717, 1781, 1792, 1822, 1857, 1911, 1945,
      1984, 2013, 2041, 2093, 2152, 2173, 2233, 2299, 2350};
  int[] ordinalTextIds = {1320, 1324, 1328, 1332};
  int[] commentaryTextIds = {604, 611, 615, 590, 619, 611, 615, 590, 623, 615, 611, 590, 628, 615, 356, 634, 586, 590, 594, 597, 492,
      486, 590, 644};
  int[] resultScreenTextIds = {455, 463, 471, 514, 523, 503};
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
  static int slotCount;
  int slotCursor;
  static Sprite playerSprite;
  Sprite fieldSprite;
  static int viewX;
  static int viewY;
  static int scrollX;
  static int scrollY;
  static int targetY;
  static long lastTickTime;
  int freeShoot;
  int lastSecond;
  int goal;
  int cleared;
  int progressWidth;
  int groundY;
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
  static Image backgroundImage;
  static Image overlayImage;
  int xSpeed;
  int ySpeed;
  int qSpeed;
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
  static int comboCount;
  static byte[] saveData;
  byte[] teamStats;
  byte[] playerStats;
  byte[] matchStats;
  byte[] cupProgress;
  byte[] settingsData;
  int[] standings;
  int standingsCount;
  static boolean soundEnabled;
  boolean vibrationEnabled;
  static long pauseStart;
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
  static int menuIndex;
  static int menuTop;
  static int menuCount;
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
  static int homeTeam;
  static int awayTeam;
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
  int keeperState;
  Sprite homeKitSprite;
  Sprite awayKitSprite;
  Sprite keeperSprite;
  Sprite[] homePlayerSprites;
  Sprite[] awayPlayerSprites;
  Sprite refereeSprite;
  Sprite goalSprite;
  static Image pitchImage;
  Image stadiumImage;
  Image crowdImage;
  static Image loadingBarIcon;
  Image radarImage;
  static Image arrowImage;
  static Image cursorImage;
  static Image shadowImage;
  static int tileMapWidth;
  int cameraTargetX;
  int cameraTargetY;
  static int cameraSpeed;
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
  int replayLength;
  int replaySpeed;
  boolean replayActive;
  boolean replayPaused;
  boolean slowMotion;
  static boolean cameraLocked;
  Sprite effectSprite;
  Sprite particleSprite;
  int effectCount;
  int particleCount;
  int[] effectFrames;
  int[] playerY;
  int[] playerZ;
  int[] playerDir;
  int[] playerState;
  int[] playerAnim;
  int[] playerFrame;
  int[] playerTargetX;
  int[] playerTargetY;
  int[] playerTeam;
  int[] playerNumber;
  int[] playerRole;
  int[] playerTimer;
  int[] playerStamina;
  int[] playerSkill;
  int[] playerCard;
  byte[] playerBytes;
  long[] playerTimes;
  int[] sortOrder;
  int[] shadowX;
  int[] shadowY;
  int[] markerFrames;
  short[][] animData;
  int[] animOffsets;
  int[][][] pathData;
  int[] zoneX;
  int[] zoneY;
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
  static int[] textOffsets;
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
   * This runs only when platformUrl is non-empty and the exit choice is set. If the request throws,
   * the exception is swallowed and runFlags is left unflipped, so the toggle records only
   * requests that were issued.
   */
  public final void openPlatformUrl() {
    if (((platformUrl) != null) && (!platformUrl.equals(""))) {
      if (MenuScreen.exitChoice) {
        try {
          GloftRBPF.instance.platformRequest(platformUrl);
          runFlags = runFlags ^ 1;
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
    // After the reset above, head and tail always differ, so this call always sets
    // stateLeavePending. Its return value is not needed here.
    hasPending();
    pushCommand(cmd);
  }

  /**
   * This is not a pure query: whenever something is queued, it also sets stateLeavePending as a
   * side effect.
   */
  public final boolean hasPending() {
    if (commandHead != commandTail) {
      stateLeavePending = true;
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
    if (cmd == startGameHash) {
      stepSplash(aux);
      return;
    }

    if (cmd == loadMenuHash) {
      stepMenuLoading(aux);
      return;
    }

    if (cmd == menuGameHash) {
      handleScreenStep(aux);
      return;
    }

    if (cmd == loadIgpHash) {
      stepIgpLoad(aux);
      return;
    }

    if (cmd == igpHash) {
      stepIgp(aux);
      return;
    }

    if (cmd == loadGameHash) {
      stepLoadGame(aux);
      return;
    }

    if (cmd == inGameHash) {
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
   * heldKeys holds the key bits held as of the latest updateKeys. Keys still waiting in the queue
   * are not yet visible here.
   */
  public static final boolean isKeyHeld(int keyBits) {
    if ((heldKeys & keyBits) != 0) {
      return true;
    }
    return false;
  }

  /**
   * This is true only during the first update in which a key is held: it must be set now and clear
   * in the previous state saved in previousKeys.
   */
  public static final boolean isKeyPressed(int keyBits) {
    if ((heldKeys & (~previousKeys) & keyBits) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Same edge test as isKeyPressed, but across all keys at once.
   */
  public static final boolean hasKeyPressed() {
    if ((heldKeys & (~previousKeys)) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Replacing both arrays drops every queued event, and the held and previous key states are
   * zeroed too. Sixteen entries must match the & 15 masks used on the read and write positions.
   */
  public static final void resetInput() {
    keyQueueTail = 0;
    keyQueueHead = 0;
    heldKeys = 0;
    previousKeys = 0;
    keyEvents = null;
    keyEventPresses = null;
    keyEvents = new int[16];
    keyEventPresses = new int[16];
  }

  /**
   * Only the current held state is cleared. The previous state is kept, so the next edge test
   * compares against it.
   */
  public static final void clearHeld() {
    heldKeys = 0;
  }

  /**
   * Events are only queued here. They take effect in the next updateKeys.
   */
  public static final void queueKeyEvent(int keyBits, int pressed) {
    // A full buffer resets all input state.
    if (((keyQueueTail + 1) & 15) == keyQueueHead) {
      resetInput();
      return;
    }
    // Key bits must be between 1 and 2^24 - 1. This keeps the sign bit free for the press flag
    // packed in below, and it rejects zero, which would queue an event that changes nothing.
    if ((keyBits <= 0) || (keyBits >= 16777216)) {
      return;
    }
    keyEvents[keyQueueTail] = (pressed << 31) | keyBits;
    keyEventPresses[keyQueueTail] = pressed;
    keyQueueTail = (keyQueueTail + 1) & 15;
  }

  /**
   * This drains every queued event. The previous held state is saved before the changes are
   * applied, so that isKeyPressed can detect the rising edge.
   */
  public static final void updateKeys(boolean flag) {
    // Bits set here are flipped into heldKeys at the end. Each event is tested against the held
    // state as already adjusted by the events before it in the same drain.
    int toggleMask = 0;
    while (keyQueueHead != keyQueueTail) {
      int pressed = keyEventPresses[keyQueueHead];
      int keyBits = keyEvents[keyQueueHead] & 0x7fffffff;
      if (pressed == 1) {
        // A press flips the bits unless all of them already count as held. For a single key this
        // sets it; pressing again while held changes nothing.
        if (((heldKeys ^ toggleMask) & keyBits) != keyBits) {
          toggleMask ^= keyBits;
        }
      } else if (((heldKeys ^ toggleMask) & keyBits) != 0) {
        toggleMask ^= keyBits;
      }
      keyQueueHead = (keyQueueHead + 1) & 15;
    }
    // This must come before the toggles are applied, otherwise the previous and current states
    // would be equal and no press would ever register.
    previousKeys = heldKeys;

    heldKeys ^= toggleMask;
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
  public static final int getPackEntryCount(int id) {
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
        return resourceId11(index);
      case 2:
        return resourceId59(index);
      case 3:
        return resourceId67(index);
      case 4:
        return resourceId70(index);
      case 5:
        return resourceId71(index);
      case 6:
        return resourceId58(index);
      case 7:
        return resourceId80(index);
      case 8:
        return resourceId149(index);
      case 9:
        return resourceId75(index);
      case 10:
        return resourceId181(index);
      case 11:
        return resourceId197(index);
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
    public static int touchdownBonus;
    public static int possessionIndex;
    public static int maxScore;
    public static int scoringSide;
    public static boolean gameStarted;
    public static int[] teamCount;
    public static int superBowlCount;
    public static int gamePhase;
    public static int teamId;
    public static int scoreIncrement;
    public static int currentPlayerIndex;
    public static boolean moreGamesAvailable;
    public static int vibrationOption;
    public static int humanTeamIndex;
    public static boolean loadFlag;
    public static byte[] kickStats;
    public static int mapHeight;
    public static Sprite loadingSprite;
    /**
     * The id is the hashCode of this literal, so any change to the text changes the command value
     * passed to setPendingCommand.
     */
    private static final int LOAD_MENU_ID = "LoadMenu".hashCode();
    int loadingStepTotal;
    int loadingStepsDone;
    public static Image titleImage;
    public static Image menuImage;
    public static Image mapAnimation1;
    public static Image menuPanelImage;
    public static Image frameImage;
    public static Image iconImage;
    public static Image defaultTextColor;
    public static Image fieldImage;
    public static Sprite playerFigureSprite;
    /**
     * Derived the same way as LOAD_MENU_ID; it is scheduled by the last loading step.
     */
    private static final int MENU_GAME_ID = "MenuGame".hashCode();
    public static int menuScreen;
    public static int menuPhase;
    public static int nextMenuScreen;
    public static int dialogTitleId;
    public static int dialogMessageId;
    int[][] fieldGrid;
    String[] positionNames;
    Sprite separator2;
    Sprite positionSprite;
    Image disqualifiedTeams;
    Image teamColor1;
    Image teamColor2;
    Image background;

    // The lookup tables below map an index to a resource id; any other index yields -1.
    public static final int resourceId11(int index)
    {
        switch (index)
        {
        case 0:
            return 11;
        case 1:
            return 12;
        case 2:
            return 13;
        case 3:
            return 14;
        case 4:
            return 15;
        case 5:
            return 16;
        case 6:
            return 17;
        case 7:
            return 18;
        case 8:
            return 19;
        case 9:
            return 20;
        case 10:
            return 21;
        case 11:
            return 22;
        case 12:
            return 23;
        case 13:
            return 24;
        case 14:
            return 25;
        case 15:
            return 26;
        case 16:
            return 27;
        case 17:
            return 28;
        case 18:
            return 29;
        case 19:
            return 30;
        case 20:
            return 31;
        case 21:
            return 32;
        case 22:
            return 33;
        case 23:
            return 34;
        case 24:
            return 35;
        case 25:
            return 36;
        case 26:
            return 37;
        case 27:
            return 38;
        case 28:
            return 39;
        case 29:
            return 40;
        case 30:
            return 41;
        case 31:
            return 42;
        case 32:
            return 43;
        case 33:
            return 44;
        case 34:
            return 45;
        case 35:
            return 46;
        case 36:
            return 47;
        case 37:
            return 48;
        case 38:
            return 49;
        case 39:
            return 50;
        case 40:
            return 51;
        case 41:
            return 52;
        case 42:
            return 53;
        case 43:
            return 54;
        case 44:
            return 55;
        case 45:
            return 56;
        case 46:
            return 57;
        default:
            return -1;
        }
    }

    /**
     * Index 0..7 maps to 59..66, which is index + 59; indexes outside that range give -1.
     */
    public static final int resourceId59(int index)
    {
        switch (index)
        {
        case 0:
            return 59;
        case 1:
            return 60;
        case 2:
            return 61;
        case 3:
            return 62;
        case 4:
            return 63;
        case 5:
            return 64;
        case 6:
            return 65;
        case 7:
            return 66;
        default:
            return -1;
        }
    }

    public static final int resourceId67(int index)
    {
        switch (index)
        {
        case 0:
            return 67;
        case 1:
            return 68;
        case 2:
            return 69;
        default:
            return -1;
        }
    }

    public static final int resourceId70(int index)
    {
        switch (index)
        {
        case 0:
            return 70;
        default:
            return -1;
        }
    }

    public static final int resourceId71(int index)
    {
        switch (index)
        {
        case 0:
            return 71;
        case 1:
            return 72;
        case 2:
            return 73;
        case 3:
            return 74;
        default:
            return -1;
        }
    }

    public static final int resourceId58(int index)
    {
        switch (index)
        {
        case 0:
            return 58;
        default:
            return -1;
        }
    }

    /**
     * Index 0..68 maps to 80..148, which is index + 80. For example, index 10 gives 90.
     */
    public static final int resourceId80(int index)
    {
        switch (index)
        {
        case 0:
            return 80;
        case 1:
            return 81;
        case 2:
            return 82;
        case 3:
            return 83;
        case 4:
            return 84;
        case 5:
            return 85;
        case 6:
            return 86;
        case 7:
            return 87;
        case 8:
            return 88;
        case 9:
            return 89;
        case 10:
            return 90;
        case 11:
            return 91;
        case 12:
            return 92;
        case 13:
            return 93;
        case 14:
            return 94;
        case 15:
            return 95;
        case 16:
            return 96;
        case 17:
            return 97;
        case 18:
            return 98;
        case 19:
            return 99;
        case 20:
            return 100;
        case 21:
            return 101;
        case 22:
            return 102;
        case 23:
            return 103;
        case 24:
            return 104;
        case 25:
            return 105;
        case 26:
            return 106;
        case 27:
            return 107;
        case 28:
            return 108;
        case 29:
            return 109;
        case 30:
            return 110;
        case 31:
            return 111;
        case 32:
            return 112;
        case 33:
            return 113;
        case 34:
            return 114;
        case 35:
            return 115;
        case 36:
            return 116;
        case 37:
            return 117;
        case 38:
            return 118;
        case 39:
            return 119;
        case 40:
            return 120;
        case 41:
            return 121;
        case 42:
            return 122;
        case 43:
            return 123;
        case 44:
            return 124;
        case 45:
            return 125;
        case 46:
            return 126;
        case 47:
            return 127;
        case 48:
            return 128;
        case 49:
            return 129;
        case 50:
            return 130;
        case 51:
            return 131;
        case 52:
            return 132;
        case 53:
            return 133;
        case 54:
            return 134;
        case 55:
            return 135;
        case 56:
            return 136;
        case 57:
            return 137;
        case 58:
            return 138;
        case 59:
            return 139;
        case 60:
            return 140;
        case 61:
            return 141;
        case 62:
            return 142;
        case 63:
            return 143;
        case 64:
            return 144;
        case 65:
            return 145;
        case 66:
            return 146;
        case 67:
            return 147;
        case 68:
            return 148;
        default:
            return -1;
        }
    }

    /**
     * Index 0..31 maps to 149..180, which is index + 149.
     */
    public static final int resourceId149(int index)
    {
        switch (index)
        {
        case 0:
            return 149;
        case 1:
            return 150;
        case 2:
            return 151;
        case 3:
            return 152;
        case 4:
            return 153;
        case 5:
            return 154;
        case 6:
            return 155;
        case 7:
            return 156;
        case 8:
            return 157;
        case 9:
            return 158;
        case 10:
            return 159;
        case 11:
            return 160;
        case 12:
            return 161;
        case 13:
            return 162;
        case 14:
            return 163;
        case 15:
            return 164;
        case 16:
            return 165;
        case 17:
            return 166;
        case 18:
            return 167;
        case 19:
            return 168;
        case 20:
            return 169;
        case 21:
            return 170;
        case 22:
            return 171;
        case 23:
            return 172;
        case 24:
            return 173;
        case 25:
            return 174;
        case 26:
            return 175;
        case 27:
            return 176;
        case 28:
            return 177;
        case 29:
            return 178;
        case 30:
            return 179;
        case 31:
            return 180;
        default:
            return -1;
        }
    }

    public static final int resourceId75(int index)
    {
        switch (index)
        {
        case 0:
            return 75;
        case 1:
            return 76;
        case 2:
            return 77;
        case 3:
            return 78;
        case 4:
            return 79;
        default:
            return -1;
        }
    }

    /**
     * Index 0..15 maps to 181..196, which is index + 181.
     */
    public static final int resourceId181(int index)
    {
        switch (index)
        {
        case 0:
            return 181;
        case 1:
            return 182;
        case 2:
            return 183;
        case 3:
            return 184;
        case 4:
            return 185;
        case 5:
            return 186;
        case 6:
            return 187;
        case 7:
            return 188;
        case 8:
            return 189;
        case 9:
            return 190;
        case 10:
            return 191;
        case 11:
            return 192;
        case 12:
            return 193;
        case 13:
            return 194;
        case 14:
            return 195;
        case 15:
            return 196;
        default:
            return -1;
        }
    }

    /**
     * Index 0..18 maps to 197..215, which is index + 197.
     */
    public static final int resourceId197(int index)
    {
        switch (index)
        {
        case 0:
            return 197;
        case 1:
            return 198;
        case 2:
            return 199;
        case 3:
            return 200;
        case 4:
            return 201;
        case 5:
            return 202;
        case 6:
            return 203;
        case 7:
            return 204;
        case 8:
            return 205;
        case 9:
            return 206;
        case 10:
            return 207;
        case 11:
            return 208;
        case 12:
            return 209;
        case 13:
            return 210;
        case 14:
            return 211;
        case 15:
            return 212;
        case 16:
            return 213;
        case 17:
            return 214;
        case 18:
            return 215;
        default:
            return -1;
        }
    }

    // Startup loading state: 3 initialises, 1 advances a loading step, 2 paints, 5 cleans up.
    private void stepSplash(int event)
    {
        if (event == 3)
        {
            // mapHeight is used here as the splash step counter: 0 loads assets, 1 places the
            // sprite, 2 plays the animation, and 3 builds the tables and queues the menu.
            mapHeight = 0;
            fieldGrid = null;
            touchdownBonus = possessionIndex = -1;
            humanTeamIndex = -1;
            // This scans slots 0..12. A slot that is present counts toward moreGamesAvailable
            // unless its value is "del". From slot 3 on, "no" also does not count. getUrl gives ""
            // for a property the descriptor lacks, so "" is an absent slot. The flag is only ever
            // set here, never cleared.
            for (int slot = 0; slot < 13; slot++)
            {
                String url;
                if (!(url = MenuScreen.getUrl(slot)).equals(""))
                {
                    if (slot < 3)
                    {
                        if (!url.equals("del"))
                            moreGamesAvailable = true;
                    }
                    else if (!url.equals("del") && !url.equals("no") && !url.equals(""))
                        moreGamesAvailable = true;
                }
            }
            // resetInput runs after the scan and only clears the key queue and key states, so it
            // does not undo moreGamesAvailable or the frame delay. run() pads each frame to
            // frameDelayMillis.
            frameDelayMillis = 80;
            resetInput();
        }
        else if (event == 2)
        {
            if (mapHeight == 1)
            {
                // At step 1 the whole 128x160 screen is filled white, 16777215 being 0xFFFFFF.
                screenGraphics.setColor(16777215);
                screenGraphics.fillRect(0, 0, 128, 160);
            }
            else if (mapHeight == 2)
            {
                screenGraphics.setColor(16777215);
                // Only the band from y=45 to y=105 is cleared, so the animation repaints over its
                // own area without wiping the rest of the screen.
                screenGraphics.fillRect(0, 45, 128, 60);
                loadingSprite.nextFrame();
                loadingSprite.paint(screenGraphics);
                // Once the animation finishes, the splash moves on from step 2 to step 3. The
                // one-second sleep holds the last frame on screen, and it blocks the thread that
                // is painting.
                if (loadingSprite.isFinished())
                {
                    loadingSprite.setFrame(1);
                    loadingSprite.nextFrame();
                    // The font style is switched to 1 just for this text and then set back to 0,
                    // so later text keeps the default style.
                    fontSprite.data.palette = 1;
                    drawText(screenGraphics, "PLEASE WAIT", 64, 152, 12, 1);
                    fontSprite.data.palette = 0;
                    mapHeight++;
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch (Exception exception)
                    {
                    }
                }
            }
        }
        else if (event == 1)
        {
            // Each update event moves the splash forward by at most one step. Step 2 is advanced
            // only by the paint branch above.
            if (mapHeight == 0)
            {
                loadPackIndex();
                loadingSprite = loadSprite(0, 0, true, false);
                loadDefaultFont();
                markerSprite = formationSprite = textSprite = loadSpriteWithPalette(2, 0, true, 0, 0, false);
                loadingBarIcon = loadImage(3, false, 0);
                iconImage2 = loadImage(4, false, 0);
                frameImage2 = loadImage(5, false, 0);
                cornerImage = loadImage(6, false, 0);
                playerArrowImage = loadImage(7, false, 0);
                messageSprite = promptSprite = hintSprite = dialog = loadSprite(8, 0, true, false);
                cursorSprite = goalSprite = loadSprite(9, 0, true, false);
                kickStats = readBytes(10, true, 0);
                mapHeight++;
            }
            else if (mapHeight == 1)
            {
                loadingSprite.setFrame(0);
                loadingSprite.setPosition(64, 90);
                loadingSprite.nextFrame();
                mapHeight++;
            }
            else if (mapHeight == 3)
            {
                // The order matters: index i names position i, so any code that indexes
                // positionNames depends on this order.
                positionNames = new String[25];
                positionNames[0] = "QB";
                positionNames[1] = "RB";
                positionNames[2] = "FB";
                positionNames[3] = "WR";
                positionNames[4] = "T";
                positionNames[5] = "G";
                positionNames[6] = "C";
                positionNames[7] = "TE";
                positionNames[8] = "FS";
                positionNames[9] = "SS";
                positionNames[10] = "CB";
                positionNames[11] = "LB";
                positionNames[12] = "B";
                positionNames[13] = "OLB";
                positionNames[14] = "E";
                positionNames[15] = "K";
                positionNames[16] = "H";
                positionNames[17] = "P";
                positionNames[18] = "PR";
                positionNames[19] = "KR";
                positionNames[20] = "LS";
                positionNames[21] = "OT";
                positionNames[22] = "OG";
                positionNames[23] = "DE";
                positionNames[24] = "DT";
                resetTables();
                // If persist(false) returns false, vibrationOption falls back to 1.
                if (!persistState(false))
                    vibrationOption = 1;
                menuScreen = 0;
                nextMenuScreen = 2;
                dialogTitleId = 62;
                dialogMessageId = 101;
                screenGraphics.setColor(6316128);
                // The empty progress-bar outline is drawn here so that it is already visible
                // before the loading state's first paint.
                screenGraphics.drawRect(32, 153, 64, 2);
                setPendingCommand(LOAD_MENU_ID);
            }
        }
        else if (event == 5)
        {
            resetInput();
            System.gc();
        }
    }

    // Loads the game resources step by step, drawing a progress bar.
    private void stepMenuLoading(int event)
    {
        if (event == 3)
        {
            // loadingStepsDone counts completed loading steps, and loadingStepTotal is the total
            // used to scale the bar. With loadingStepTotal at 10, the bar reaches full width after
            // ten steps.
            loadingStepsDone = 0;
            loadingStepTotal = 10;
            System.gc();
        }
        else if (event == 2)
        {
            int stepTotal;
            // If loadingStepTotal is not positive, the total falls back to loadingStepsDone + 4 so
            // that the division below never uses zero.
            if ((stepTotal = loadingStepTotal) <= 0)
                stepTotal = loadingStepsDone + 4;
            if (loadingSprite != null)
            {
                screenGraphics.setColor(16777215);
                screenGraphics.fillRect(0, 0, 128, 160);
                loadingSprite.setPosition(64, 90);
                loadingSprite.setFrame(1);
                loadingSprite.nextFrame();
                loadingSprite.paint(screenGraphics);
                fontSprite.data.palette = 1;
                drawText(screenGraphics, "PLEASE WAIT", 64, 152, 12, 1);
                fontSprite.data.palette = 0;
                mapHeight++;
            }
            screenGraphics.setColor(6316128);
            screenGraphics.drawRect(32, 153, 64, 2);
            screenGraphics.setColor(16747600);
            // The multiplication happens before the integer division. For example, with 5 of 10
            // steps done, the width is 64*5/10 - 4 = 28 pixels.
            screenGraphics.fillRect(32, 153, 64 * loadingStepsDone / stepTotal - 4, 2);
            // The outline is redrawn after the fill so the border stays on top of the filled bar.
            screenGraphics.setColor(6316128);
            screenGraphics.drawRect(32, 153, 64, 2);
        }
        else if (event == 1)
            switch (loadingStepsDone)
            {
            case 0:
                screenGraphics.setColor(6316128);
                screenGraphics.drawRect(32, 153, 64, 2);
                loadFlag = false;
                // Resource 0 is loaded but its result is not kept.
                loadImage(0, false, 1);
                backgroundImage = loadImage(1, false, 1);
                titleCapImage = loadImage(2, false, 1);
                loadingStepsDone++;
                break;
            case 1:
                bannerImage = loadImage(3, false, 1);
                loadingStepsDone++;
                break;
            case 2:
                buttonImage = loadImage(4, false, 1);
                frameImage = loadImage(5, false, 1);
                loadingStepsDone++;
                break;
            case 3:
                iconImage = loadImage(6, false, 1);
                cursorImage = loadImage(7, false, 1);
                arrowImage = loadImage(8, false, 1);
                loadingStepsDone++;
                break;
            case 4:
                // Resources 9..40 are the 32 logos, so fieldImage follows at 41, then the two
                // sprites at 42 and 43.
                teamLogos = new Image[32];
                for (int i = 0; i < 32; i++)
                    teamLogos[i] = loadImage(9 + i, false, 1);
                bottomBanner = loadImage(41, false, 1);
                uniformSprite = loadSprite(42, 1, false, false);
                playerFigureSprite = loadSprite(43, 1, false, false);
                loadingStepsDone++;
                break;
            case 5:
                teamRatings = readBytes(44, false, 1);
                seasonSchedule = readBytes(45, false, 1);
                loadingStepsDone++;
                break;
            case 6:
                textBytes = readBytes(46, true, 1);
                loadingStepsDone++;
                break;
            case 7:
                // This step loads resource 46 again and rebuilds the logo array. Only the last
                // logo (i == 31) passes true as the second argument.
                textBytes = readBytes(46, true, 1);
                loadingStepsDone++;
                teamLogos = new Image[32];
                for (int i = 0; i < 32; i++)
                    teamLogos[i] = loadImage(9 + i, i == 31, 1);
                break;
            case 8:
                // Resources 0..6 are preloaded. Only the last call passes true.
                loadSound(0, false, 10);
                loadSound(1, false, 10);
                loadSound(2, false, 10);
                loadSound(3, false, 10);
                loadSound(4, false, 10);
                loadSound(5, false, 10);
                loadSound(6, true, 10);
                loadingStepsDone++;
                break;
            case 9:
                // The menu is queued only after every earlier step has finished, so everything
                // loaded above is in place before it starts.
                setPendingCommand(MENU_GAME_ID);
                loadingStepsDone++;
                break;
        }
        else if (event == 5)
        {
            // The sprite is released and the field is cleared so the collector can reclaim it. The
            // null check makes a repeated cleanup event harmless.
            if (loadingSprite != null)
            {
                loadingSprite.dispose();
                loadingSprite = null;
                System.gc();
            }
        }
    }
    public static int frameTicks;
    public static boolean stateEnterPending;
    public static int gameType;
    public static long scheduledSoundTime;
    public static int seasonSaved;
    public static int cursorRow;
    public static int budget;
    public static int userTeam;
    public static int hitCount;
    public static int tipsOption;
    public static int routesOption;
    public static int selectedSeasonGame;
    public static int selectedPlayoffGame;
    public static int upgradePoints;
    public static int usedPoints;
    public static boolean fullRedraw;
    public static boolean rereadEntry;
    public static byte[] seasonResults;
    public static long completedChallenges;
    public static byte[] playoffGames;
    public static byte[] statCounters;
    public static byte[] attributeUpgrades;
    public static byte[] pendingUpgrades;
    public static int[] playoffSeeds;
    public static byte[] textBytes;
    public static int mainMenuChoice;
    public static Image backgroundImage2;
    public static Image bannerImage;
    public static Image buttonImage;
    public static Image bottomBanner;
    public static Sprite uniformSprite;
    public static byte[] teamRatings;
    public static byte[] seasonSchedule;
    public static Image[] teamLogos;
    public static int returnMenuScreen;
    public static int cursorOption;
    public static int listScroll;
    public static int menuItemCount;
    public static int menuPage;
    public static int listLimit;
    public static int savedCursor;
    public static int savedScroll;
    public static int savedTeam;
    public static int homeTeamIndex;
    public static int awayTeamIndex;
    public static int homeSide;
    public static int awaySide;
    public static int focusColumn;
    public static int scrollDepth;
    public static int subRow;
    public static int subIndex;
    boolean refreshFlag;
    int[] selectionIndices;
    int[] labelIds;
    int[] selectionLimits;
    short[][][] rosterTable;
    short[][] firstStatTable;
    short[][] secondStatTable;
    short[][] thirdStatTable;
    short[][] fourthStatTable;
    short[][] fifthStatTable;
    public static int helpPageIndex;
    public static int creditsPageIndex;
    public static long timeoutStart;
    int[] listedGames;
    public static int pointsLeaderCount;
    public static int yardsLeaderCount;
    public static int passLeaderCount;
    public static int rushLeaderCount;
    public static int pointsAllowedCount;
    public static int yardsAllowedCount;
    public static int passAllowedCount;
    public static int rushAllowedCount;
    public static int pointsLeaderPeers;
    public static int yardsLeaderPeers;
    public static int passLeaderPeers;
    public static int rushLeaderPeers;
    public static int pointsAllowedPeers;
    public static int yardsAllowedPeers;
    public static int passAllowedPeers;
    public static int rushAllowedPeers;
    public static boolean pickingAwayTeam;
    int visibleRows;
    public static Sprite textFont;

    /**
     * Handles one step of the current screen. State 3 resets the team pair and side, state 2 draws
     * the screen for menuScreen, state 1 applies input and moves between modes, and state 5 does
     * nothing. In every drawing branch, fullRedraw means "repaint the static chrome (title bar,
     * headers)" and needsRedraw means "repaint the data". Both are cleared once drawn, so later
     * frames only redraw the blinking arrows and highlight.
     */
    private void handleScreenStep(int event) {
        // Clears the home/away selection and the side toggle, so the team picker always reopens on
        // teams 0 and 0 with the home side active.
        if (event == 3) {
            homeTeamIndex = 0;
            awayTeamIndex = 0;
            pickingAwayTeam = false;
            return;
        }
        // Draw the current screen
        if (event == 2) {
            switch (menuScreen) {
                case 1:
                    drawOverlayImage(screenGraphics, frameImage);
                    paintConfirmDialog(screenGraphics, dialogTitleId, dialogMessageId);
                    return;
                case 2:
                    if (needsRedraw) {
                        // soundOption is the absolute list index, i.e. the visible row plus the
                        // scroll offset.
                        soundOption = cursorOption + listScroll;
                        screenGraphics.drawImage(backgroundImage, 0, 0, 0);
                        // The background is painted only while needsRedraw is set. Nothing here
                        // clears the flag, so this branch repeats until input changes the mode.
                        playSound(0, true, 2);
                        currentMusic = 1;
                        return;
                    }
                    break;
                case 4:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (!moreGamesAvailable) {
                        // The menu text block depends on moreGamesAvailable (the descriptor has
                        // links), as the update branch gives this menu 7 entries without and 8 with.
                        drawMenuPage(screenGraphics, 8, 405);
                        return;
                    }
                    drawMenuPage(screenGraphics, 8, 320);
                    return;
                case 11:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // pickingAwayTeam picks which of the two team panels is being edited. The
                        // highlight box and the header pill colours move to the right panel when
                        // it is set.
                        if (pickingAwayTeam) {
                            if (fullRedraw) {
                                drawPill(screenGraphics, -20, 20, 64, 13, 1179744, 0);
                                drawPill(screenGraphics, 84, 20, 64, 14, 8388608, 0);
                            }
                            screenGraphics.setColor(14636570);
                            screenGraphics.fillRect(66, 36, 60, 45);
                            screenGraphics.setColor(16773632);
                            screenGraphics.drawRect(67, 37, 57, 42);
                        } else {
                            if (fullRedraw) {
                                drawPill(screenGraphics, -20, 20, 64, 13, 8388608, 0);
                                drawPill(screenGraphics, 84, 20, 64, 14, 1179744, 0);
                            }
                            screenGraphics.setColor(14636570);
                            screenGraphics.fillRect(2, 36, 60, 45);
                            screenGraphics.setColor(16773632);
                            screenGraphics.drawRect(3, 37, 57, 42);
                        }
                        // The pill leaves the current colour at the pill colour, which the
                        // following fillRect uses for the stats backdrop.
                        drawPill(screenGraphics, 10, 83, 108, 9, 1179744, 0);
                        screenGraphics.fillRect(0, 96, 128, 43);
                        // Palette 4 is selected only for the two team names and is reset to 0
                        // straight after, so later text keeps the default palette.
                        textFont.data.palette = 4;
                        drawText(screenGraphics, textOf(menuTeamNameIds[homeTeamIndex]), 38, 92, 12, 1);
                        drawText(screenGraphics, textOf(menuTeamNameIds[awayTeamIndex]), 90, 92, 12, 1);
                        textFont.data.palette = 0;
                        markerSprite.setPosition(20, 107);
                        // teamRatings holds four bytes per team. Byte 0 is shown as two digits,
                        // the ones digit here and the tens digit below. For example, 87 gives
                        // frame 7 at x=20 and frame 8 at x=8. This assumes the value is between 0
                        // and 99.
                        markerSprite.setFrame(teamRatings[homeTeamIndex * 4] % 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        markerSprite.setPosition(8, 107);
                        markerSprite.setFrame(teamRatings[homeTeamIndex * 4] / 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        markerSprite.setPosition(108, 107);
                        markerSprite.setFrame(teamRatings[awayTeamIndex * 4] % 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        markerSprite.setPosition(96, 107);
                        markerSprite.setFrame(teamRatings[awayTeamIndex * 4] / 10);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        // Rows 1..3 pair ratingLabelIds[1..3] with teamRatings bytes 1..3 of
                        // each team. The away meter is on the right and the home meter on the
                        // left.
                        for (int row = 1; row < 4; row++) {
                            drawText(screenGraphics, textOf(ratingLabelIds[row]), 64, 106 + row * 10, 12, 1);
                            drawMeter(screenGraphics, 88, 98 + row * 10, 36, 7, 12895232, 16777215, 12582912,
                                    teamRatings[awayTeamIndex * 4 + row]);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(teamRatings[awayTeamIndex * 4 + row]).toString(), 108, 106 + row * 10, 12,
                                    1);
                            drawMeter(screenGraphics, 4, 98 + row * 10, 36, 7, 12895232, 16777215, 12582912,
                                    teamRatings[homeTeamIndex * 4 + row]);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(teamRatings[homeTeamIndex * 4 + row]).toString(), 23, 106 + row * 10, 12, 1);
                        }
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1297), 64, 12, 12, 1);
                            markerSprite.setPosition(20, 29);
                            markerSprite.setFrame(34);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            markerSprite.setPosition(98, 29);
                            markerSprite.setFrame(35);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            drawText(screenGraphics, "ROSTER(#)", 64, 147, 12, 1);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    // Colours 8 and 6 of the team's first palette (team*2) fill the animated
                    // background behind each logo.
                    drawSparkleField(screenGraphics, 5, 39, 55, 40, uniformSprite.data.palettes[homeTeamIndex * 2][8],
                            uniformSprite.data.palettes[homeTeamIndex * 2][6], 0);
                    drawSparkleField(screenGraphics, 69, 39, 55, 40,
                            uniformSprite.data.palettes[awayTeamIndex * 2][8],
                            uniformSprite.data.palettes[awayTeamIndex * 2][6], 1);
                    // teamLogos is indexed by team (0..31). The anchor centres the image on the
                    // given point.
                    screenGraphics.drawImage(teamLogos[homeTeamIndex], 33, 59, Graphics.HCENTER | Graphics.VCENTER);
                    screenGraphics.drawImage(teamLogos[awayTeamIndex], 95, 59, Graphics.HCENTER | Graphics.VCENTER);
                    // This blink colour is overwritten two lines below before anything is drawn
                    // with it.
                    if (frameTicks % 20 > 10) {
                        screenGraphics.setColor(16777215);
                    } else {
                        screenGraphics.setColor(11053256);
                    }
                    // Restores the full 128x160 clip, because the sparkle fields may have narrowed
                    // it.
                    screenGraphics.setClip(0, 0, 128, 160);
                    screenGraphics.setColor(8388608);
                    // The four arrows surround whichever panel is active: right panel when
                    // pickingAwayTeam is set, left otherwise.
                    if (pickingAwayTeam) {
                        drawArrowHead(screenGraphics, 95, 38, 1);
                        drawArrowHead(screenGraphics, 95, 78, 4);
                        drawArrowHead(screenGraphics, 69, 59, 8);
                        drawArrowHead(screenGraphics, 122, 59, 2);
                        return;
                    }
                    drawArrowHead(screenGraphics, 33, 38, 1);
                    drawArrowHead(screenGraphics, 33, 78, 4);
                    drawArrowHead(screenGraphics, 4, 59, 8);
                    drawArrowHead(screenGraphics, 59, 59, 2);
                    return;
                case 14:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1164), 64, 12, 12, 1);
                            textFont.data.palette = 1;
                            // homeSide and awaySide are 0/1 indices into confirmTextIds, chosen by
                            // the option in the update branch for mode 14.
                            drawText(screenGraphics, textOf(confirmTextIds[homeSide]), 26, 140, 12, 1);
                            drawText(screenGraphics, textOf(confirmTextIds[awaySide]), 102, 32, 12, 1);
                            textFont.data.palette = 0;
                            // Half the logo size, used to place the logo and the marker around a
                            // fixed anchor instead of the image's corner.
                            int homeHalfWidth = teamLogos[homeTeamIndex].getWidth() >> 1;
                            int homeOffsetY = (teamLogos[homeTeamIndex].getHeight() >> 1) - 7;
                            screenGraphics.drawImage(teamLogos[homeTeamIndex], 26 - homeHalfWidth - 5, 48 - homeOffsetY,
                                    0);
                            markerSprite.setPosition(26 - homeHalfWidth, 42 - homeOffsetY);
                            markerSprite.setFrame(34);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            int awayOffsetX = (teamLogos[awayTeamIndex].getWidth() >> 1) - 3;
                            int awayHalfHeight = teamLogos[awayTeamIndex].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[awayTeamIndex], 102 - awayOffsetX,
                                    112 - awayHalfHeight - 5, 0);
                            markerSprite.setPosition(102 + awayOffsetX - 5, 118 + awayHalfHeight - 1);
                            markerSprite.setFrame(35);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                        }
                        // The sprite palette is team*2 + side, so each team owns two consecutive
                        // palettes, one per side. For example, team 5 on side 1 uses palette 11.
                        uniformSprite.data.palette = homeTeamIndex * 2 + homeSide;
                        uniformSprite.setFrame(homeSide);
                        uniformSprite.setPosition(21, 110);
                        uniformSprite.paint(screenGraphics);
                        uniformSprite.data.palette = awayTeamIndex * 2 + awaySide;
                        uniformSprite.setFrame(awaySide);
                        uniformSprite.setPosition(105, 68);
                        uniformSprite.paint(screenGraphics);
                        // Clearing a 30x52 strip to the frame image erases the old option
                        // highlights before they are redrawn.
                        screenGraphics.setClip(50, 80, 30, 52);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        screenGraphics.setColor(6035996);
                        // Four options are listed at 12 px spacing starting at y=82. The one under
                        // the cursor gets style 2.
                        for (int option = 0; option < 4; option++) {
                            if (cursorOption == option) {
                                drawPill(screenGraphics, 60, 82 + option * 12, 8, 8, 8388608, 2);
                            } else {
                                drawPill(screenGraphics, 60, 82 + option * 12, 8, 8, 1179744, 0);
                            }
                            drawText(screenGraphics, new StringBuffer().append("").append(option + 1).toString(), 65,
                                    78 + (option + 1) * 12, 12, 1);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    screenGraphics.setColor(8388608);
                    // The up and down arrows bob using bounceFrames over a 10-frame cycle. Each is
                    // drawn inside its own 8x8 clip, which is cleared first so the previous
                    // position does not smear.
                    screenGraphics.setClip(60, 69, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    drawArrowHead(screenGraphics, 64, 76 - bounceFrames[frameTicks % 10], 1);
                    screenGraphics.setClip(60, 130, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    drawArrowHead(screenGraphics, 64, 130 + bounceFrames[frameTicks % 10], 4);
                    screenGraphics.setClip(0, 0, 128, 160);
                    // The selected option is repainted every frame with a colour cycling through
                    // the six highlightColors, which gives the pulse effect.
                    drawPill(screenGraphics, 60, 82 + cursorOption * 12, 8, 8, redPulseColors[frameTicks % 6], 2);
                    drawText(screenGraphics, new StringBuffer().append("").append(cursorOption + 1).toString(), 65,
                            78 + (cursorOption + 1) * 12, 12, 1);
                    return;
                case 16:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 779);
                    return;
                case 18:
                    drawOverlayImage(screenGraphics, frameImage);
                    paintAboutPages(screenGraphics);
                    return;
                case 20:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 815);
                    return;
                case 23:
                    {
                        drawOverlayImage(screenGraphics, frameImage);
                        if (needsRedraw) {
                            // The focused team is the list scroll plus the cursor row, and it
                            // drives the logo and stats panel below.
                            homeTeamIndex = listScroll + cursorOption;
                            drawStatsPanel(screenGraphics);
                        }
                        // The clip confines the sparkle field to the logo box. The full clip is
                        // restored before the logo is drawn.
                        screenGraphics.setClip(3, 36, 36, 40);
                        drawSparkleField(screenGraphics, 3, 36, 36, 40,
                                uniformSprite.data.palettes[homeTeamIndex * 2][8],
                                uniformSprite.data.palettes[homeTeamIndex * 2][6], 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        int halfWidth = teamLogos[homeTeamIndex].getWidth() >> 1;
                        int halfHeight = teamLogos[homeTeamIndex].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[homeTeamIndex], 20 - halfWidth, 59 - halfHeight, 0);
                        markerSprite.setPosition(20, 43);
                        markerSprite.setFrame(34);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        drawMenuPage(screenGraphics, 5, 1297);
                        return;
                    }
                case 25:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 895);
                    return;
                case 27:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 943);
                    return;
                case 29:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 1005);
                    return;
                case 31:
                    drawOverlayImage(screenGraphics, frameImage);
                    drawMenuPage(screenGraphics, 8, 1069);
                    return;
                case 33:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1022), 64, 12, 12, 1);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        // selectionIndices[0] is the team, [1] the unit (0, 1 or 2, choosing the
                        // position list), and [2] the column focus.
                        int halfWidth = teamLogos[selectionIndices[0]].getWidth() >> 1;
                        int halfHeight = teamLogos[selectionIndices[0]].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[selectionIndices[0]], 19 - halfWidth, 42 - halfHeight, 0);
                        drawText(screenGraphics, new StringBuffer().append(textOf(teamCodeIds[selectionIndices[0]]))
                                .append(" ").append(textOf(menuTeamNameIds[selectionIndices[0]])).toString(), 45, 32,
                                13, 4);
                        // rosterTable rows hold fields by index: [0] is shown after '#', [3] is a
                        // text id, [4] is split by 12 into two parts, and [5] is shown plainly.
                        drawText(screenGraphics, new StringBuffer()
                                .append(textOf(rosterTable[selectionIndices[1]][scrollDepth + subRow][3])).append(" #")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][0]).toString(), 118, 42,
                                12, 8);
                        screenGraphics.setClip(60, 45, 68, 10);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Field [4] is printed as quotient and remainder by 12. For example, 74
                        // prints as 6'2".
                        drawText(screenGraphics, new StringBuffer().append("H.")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][4] / 12).append("'")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][4] % 12).append("\" W'")
                                .append(rosterTable[selectionIndices[1]][scrollDepth + subRow][5]).append(" P")
                                .toString(), 118, 52, 12, 8);
                        drawPill(screenGraphics, 16, 65, 96, 9, 8388608, 0);
                        drawText(screenGraphics, textOf(ratingLabelIds[selectionIndices[1] + 1]), 64, 75, 12, 1);
                        screenGraphics.setClip(0, 80, 128, 60);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // The row highlight sits at subRow. The column marker sits at subIndex+1
                        // because column 0 is the fixed first column.
                        drawPill(screenGraphics, 4, 100 + subRow * 10 - 10, 120, 9, 7368863, 0);
                        drawPill(screenGraphics, 13 + (subIndex + 1) * 20, 100 + subRow * 10 - 10, 0, 9, 16776960, 0);
                        // Columns 1..5 are a five-wide window starting at slotCount into the
                        // unit's position id list. The caller keeps slotCount at or below the list
                        // length minus 5.
                        for (int column = 1; column < 6; column++) {
                            if (selectionIndices[1] == 0) {
                                labelIds[column] = offenseColumnIds[slotCount + column - 1];
                            } else if (selectionIndices[1] == 1) {
                                labelIds[column] = defenseColumnIds[slotCount + column - 1];
                            } else if (selectionIndices[1] == 2) {
                                labelIds[column] = specialTeamsColumnIds[slotCount + column - 1];
                            }
                        }
                        for (int column = 0; column < 6; column++) {
                            drawText(screenGraphics, textOf(labelIds[column]), 13 + column * 20, 90, 12, 1);
                            for (int row = 0; row < 5; row++) {
                                // The column whose id is 2149 shows a code looked up in
                                // positionNames. Every other column shows the number, or
                                // '-' when it is 0 or below.
                                if (labelIds[column] == 2149) {
                                    drawText(screenGraphics, positionNames[rosterTable[selectionIndices[1]][scrollDepth
                                            + row][getRankForCode(labelIds[column])]], 13 + column * 20, 100 + row * 10,
                                            12, 1);
                                } else if (rosterTable[selectionIndices[1]][scrollDepth + row][getRankForCode(
                                        labelIds[column])] > 0) {
                                    drawText(screenGraphics, new StringBuffer().append("")
                                            .append(rosterTable[selectionIndices[1]][scrollDepth + row][getRankForCode(
                                                    labelIds[column])]).toString(), 13 + column * 20, 100 + row * 10,
                                            12, 1);
                                } else {
                                    drawText(screenGraphics, "-", 13 + column * 20, 100 + row * 10, 12, 1);
                                }
                            }
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    // The arrow colour blinks: bright for frames 4..9 of every 10, dim for 0..3.
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    // focusColumn selects which of the three rows (team, unit, table) gets the
                    // arrows.
                    if (focusColumn == 0) {
                        drawArrowHead(screenGraphics, 45, 27, 8);
                        drawArrowHead(screenGraphics, 114, 27, 2);
                        return;
                    }
                    if (focusColumn == 1) {
                        drawArrowHead(screenGraphics, 40, 69, 8);
                        drawArrowHead(screenGraphics, 88, 69, 2);
                        return;
                    }
                    if (focusColumn == 2) {
                        if (frameTicks % 10 > 3) {
                            screenGraphics.setColor(8388608);
                        }
                        drawArrowHead(screenGraphics, 64, 80, 1);
                        drawArrowHead(screenGraphics, 64, 140, 4);
                        return;
                    }
                    break;
                case 35:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // menuPage is the team whose schedule is shown.
                        int team = menuPage;
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(827), 64, 12, 12, 1);
                            drawPill(screenGraphics, 4, 58, 120, 9, 8388608, 0);
                            drawText(screenGraphics, textOf(2483), 4, 68, 13, 4);
                            drawText(screenGraphics, textOf(2489), 20, 68, 13, 4);
                            drawText(screenGraphics, textOf(2494), 50, 68, 13, 4);
                            drawText(screenGraphics, textOf(2498), 89, 68, 13, 4);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        int halfWidth = teamLogos[team].getWidth() >> 1;
                        int halfHeight = teamLogos[team].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[team], 19 - halfWidth, 42 - halfHeight, 0);
                        drawPill(screenGraphics, 44, 43, 106, 9, 7368863, 0);
                        drawText(screenGraphics, textOf(menuTeamNameIds[team]), 45, 32, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2474)).append(" ")
                                .append(textOf(2479)).toString(), 43, 42, 12, 4);
                        drawText(screenGraphics, getTeamRecord(team), 120, 42, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2494)).append(" ")
                                .append(textOf(2479)).toString(), 43, 52, 12, 4);
                        screenGraphics.setClip(0, 68, 128, 75);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Five schedule rows are visible, starting at scroll offset listScroll into
                        // listedGames.
                        for (int row = 0; row < 5; row++) {
                            int rowColor = 7368863;
                            int rowStyle = 0;
                            int rowY = 78 + row * 12;
                            int listIndex = listScroll + row;
                            // negative entries are away games
                            int game = listedGames[listIndex];
                            String venue = "VS";
                            // seasonSchedule stores four bytes per game: [0] home team, [1] away
                            // team, [2] week index, [3] kickoff index. For a home game (positive
                            // entry) the opponent is the away team. For an away game it is the home
                            // team.
                            byte opponent = seasonSchedule[(Math.abs(game) << 2) + 1];
                            if (game < 0) {
                                venue = "@";
                                opponent = seasonSchedule[Math.abs(game) << 2];
                            }
                            // The week byte indexes playerNameIds (the week labels).
                            byte week = seasonSchedule[(Math.abs(game) << 2) + 2];
                            if (row == cursorOption) {
                                rowColor = 8388608;
                                rowStyle = 1;
                                // The selected row's opponent record replaces the header text at
                                // y=52.
                                drawText(screenGraphics, getTeamRecord(opponent), 118, 52, 12, 8);
                            }
                            drawPill(screenGraphics, 6, rowY, 0, 9, rowColor, rowStyle);
                            drawPill(screenGraphics, 22, rowY, 15, 9, rowColor, rowStyle);
                            drawPill(screenGraphics, 52, rowY, 21, 9, rowColor, rowStyle);
                            drawPill(screenGraphics, 91, rowY, 25, 9, rowColor, rowStyle);
                            drawText(screenGraphics, new StringBuffer().append("").append(listIndex + 1).toString(), 4,
                                    rowY + 10, 12, 4);
                            drawText(screenGraphics, textOf(playerNameIds[week]), 20, rowY + 10, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append(venue).append(" ")
                                    .append(textOf(teamCodeIds[opponent])).toString(), 50, rowY + 10, 12, 4);
                            // seasonResults stores ten bytes per game. [0] and [1] are the home and
                            // away scores, and a negative score marks an unplayed game.
                            if (seasonResults[Math.abs(game) * 10] >= 0) {
                                String result;
                                // The result is taken from the listed team's point of view. A
                                // higher home score is a win for a home game and a loss for an
                                // away game. For example, 21-14 shows W21-14 at home and L21-14
                                // away. The score is always printed home-first.
                                if (seasonResults[Math.abs(game) * 10] > seasonResults[Math.abs(game) * 10 + 1]) {
                                    if (game < 0) {
                                        result = "L";
                                    } else {
                                        result = "W";
                                    }
                                } else if (seasonResults[Math.abs(game) * 10] < seasonResults[Math.abs(game) * 10 + 1]) {
                                    if (game < 0) {
                                        result = "W";
                                    } else {
                                        result = "L";
                                    }
                                } else {
                                    result = "D";
                                }
                                drawText(screenGraphics, new StringBuffer().append(result)
                                        .append(seasonResults[Math.abs(game) * 10]).append("-")
                                        .append(seasonResults[Math.abs(game) * 10 + 1]).toString(), 104, rowY + 10, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 104, rowY + 10, 12, 1);
                            }
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 40, 27, 8);
                    drawArrowHead(screenGraphics, 117, 27, 2);
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 72, 1);
                    drawArrowHead(screenGraphics, 64, 140, 4);
                    return;
                case 37:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // drawArrows is called before the schedule is read, so the displayed
                        // pages reflect its result.
                        drawArrows();
                        screenGraphics.drawImage(bannerImage, 64, 39, Graphics.HCENTER | Graphics.VCENTER);
                        // Week page menuPage covers games menuPage*16 .. menuPage*16+15. For
                        // example, page 2 lists games 32..47.
                        for (int slot = 0; slot < 16; slot++) {
                            listedGames[slot] = slot + menuPage * 16;
                        }
                        screenGraphics.setClip(0, 71, 128, 60);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Three games are visible per page, each two text lines tall at 20 px
                        // spacing.
                        for (int row = 0; row < 3; row++) {
                            int rowColor = 7368863;
                            int rowY = 79 + row * 20;
                            int game = listedGames[listScroll + row];
                            byte homeTeam = seasonSchedule[Math.abs(game) << 2];
                            byte awayTeam = seasonSchedule[(Math.abs(game) << 2) + 1];
                            byte week = seasonSchedule[(Math.abs(game) << 2) + 2];
                            byte kickoff = seasonSchedule[(Math.abs(game) << 2) + 3];
                            if (row == cursorOption) {
                                rowColor = 8388608;
                                screenGraphics.setColor(rowColor);
                                drawText(screenGraphics, textOf(menuTeamNameIds[homeTeam]), 64, 32, 12, 1);
                                drawText(screenGraphics, textOf(menuTeamNameIds[awayTeam]), 64, 56, 12, 1);
                                int homeHalfWidth = teamLogos[homeTeam].getWidth() >> 1;
                                int homeHalfHeight = teamLogos[homeTeam].getHeight() >> 1;
                                screenGraphics.drawImage(teamLogos[homeTeam], 19 - homeHalfWidth,
                                        42 - homeHalfHeight, 0);
                                // userTeam is compared with each team id here, and matching logos
                                // get marker frame 34.
                                if (homeTeam == userTeam) {
                                    markerSprite.setPosition(19 - homeHalfWidth, 42 - homeHalfHeight);
                                    markerSprite.setFrame(34);
                                    markerSprite.nextFrame();
                                    markerSprite.paint(screenGraphics);
                                }
                                int awayHalfWidth = teamLogos[awayTeam].getWidth() >> 1;
                                int awayHalfHeight = teamLogos[awayTeam].getHeight() >> 1;
                                screenGraphics.drawImage(teamLogos[awayTeam], 109 - awayHalfWidth,
                                        43 - awayHalfHeight, 0);
                                if (awayTeam == userTeam) {
                                    markerSprite.setPosition(109 - awayHalfWidth, 43 - awayHalfHeight);
                                    markerSprite.setFrame(34);
                                    markerSprite.nextFrame();
                                    markerSprite.paint(screenGraphics);
                                }
                            }
                            screenGraphics.setColor(rowColor);
                            screenGraphics.fillRect(1, rowY, 27, 18);
                            screenGraphics.fillRect(30, rowY, 28, 18);
                            screenGraphics.fillRect(59, rowY, 30, 18);
                            screenGraphics.fillRect(90, rowY, 35, 18);
                            drawText(screenGraphics, textOf(teamCodeIds[homeTeam]), 15, rowY + 9, 12, 1);
                            drawText(screenGraphics, textOf(teamCodeIds[awayTeam]), 15, rowY + 18, 12, 1);
                            drawText(screenGraphics, getTeamRecord(homeTeam), 44, rowY + 9, 12, 1);
                            drawText(screenGraphics, getTeamRecord(awayTeam), 44, rowY + 18, 12, 1);
                            drawText(screenGraphics, textOf(playerNameIds[week]), 73, rowY + 9, 12, 1);
                            drawText(screenGraphics, textOf(difficultyTextIds[kickoff]), 73, rowY + 18, 12, 1);
                            // Unlike the schedule screen, the game index is used directly here,
                            // because these entries are never negative.
                            if (seasonResults[game * 10] >= 0) {
                                drawText(screenGraphics, new StringBuffer().append("").append(seasonResults[game * 10])
                                        .toString(), 107, rowY + 9, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("").append(seasonResults[game * 10 + 1])
                                        .toString(), 107, rowY + 18, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 107, rowY + 9, 12, 1);
                                drawText(screenGraphics, "-", 107, rowY + 18, 12, 1);
                            }
                        }
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1088), 64, 12, 12, 1);
                            drawPill(screenGraphics, 2, 61, 124, 9, 8388608, 0);
                            drawText(screenGraphics, textOf(2479), 43, 70, 13, 1);
                            drawText(screenGraphics, textOf(2489), 72, 70, 13, 1);
                            drawText(screenGraphics, textOf(2498), 106, 70, 13, 1);
                        }
                        screenGraphics.setColor(8388608);
                        screenGraphics.fillRect(19, 61, 14, 9);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2486)).append("  ")
                                .append(menuPage + 1).toString(), 1, 70, 13, 4);
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 19, 65, 8);
                    drawArrowHead(screenGraphics, 29, 65, 2);
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 76, 1);
                    drawArrowHead(screenGraphics, 64, 140, 4);
                    return;
                case 39:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        drawTitleBar(screenGraphics, -6, 2, 140);
                        drawText(screenGraphics, textOf(1123), 64, 12, 12, 1);
                        // Two option pills are drawn. Each row is cleared through a 13 px clip
                        // first, so the previous highlight disappears.
                        for (int option = 0; option < 2; option++) {
                            screenGraphics.setClip(0, 103 + option * 12 - 2, 128, 13);
                            screenGraphics.drawImage(frameImage, 0, 0, 0);
                            screenGraphics.setClip(0, 0, 128, 160);
                            if (option == cursorOption) {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 8388608, 2);
                            } else {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 1179744, 0);
                            }
                            if (option == 0) {
                                drawText(screenGraphics, textOf(1140), 64, 103 + option * 12 + 10, 12, 1);
                            } else {
                                drawText(screenGraphics, textOf(1150), 64, 103 + option * 12 + 10, 12, 1);
                            }
                        }
                        drawArrows();
                        // selectedSeasonGame is a game index. Its home and away teams come from
                        // seasonSchedule at selectedSeasonGame*4 and selectedSeasonGame*4+1.
                        int homeHalfWidth = teamLogos[seasonSchedule[selectedSeasonGame << 2]].getWidth() >> 1;
                        int homeHalfHeight = teamLogos[seasonSchedule[selectedSeasonGame << 2]].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[seasonSchedule[selectedSeasonGame << 2]], 19 - homeHalfWidth,
                                42 - homeHalfHeight, 0);
                        int awayHalfWidth = teamLogos[seasonSchedule[(selectedSeasonGame << 2) + 1]].getWidth() >> 1;
                        int awayHalfHeight = teamLogos[seasonSchedule[(selectedSeasonGame << 2) + 1]].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[seasonSchedule[(selectedSeasonGame << 2) + 1]],
                                109 - awayHalfWidth, 43 - awayHalfHeight, 0);
                        screenGraphics.drawImage(bannerImage, 64, 39, Graphics.HCENTER | Graphics.VCENTER);
                        drawText(screenGraphics, textOf(menuTeamNameIds[seasonSchedule[selectedSeasonGame << 2]]), 64, 32, 12,
                                1);
                        drawText(screenGraphics, textOf(menuTeamNameIds[seasonSchedule[(selectedSeasonGame << 2) + 1]]), 64, 56,
                                12, 1);
                        needsRedraw = false;
                        fullRedraw = false;
                        return;
                    }
                    break;
                case 42:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // This clears the 98x10 strip that holds the category title, because the
                        // title changes with menuPage while the rest of the chrome stays.
                        screenGraphics.setClip(25, 54, 98, 10);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(961), 64, 12, 12, 1);
                            screenGraphics.drawImage(arrowImage, 0, 22, 0);
                            int halfWidth = teamLogos[userTeam].getWidth() >> 1;
                            int halfHeight = teamLogos[userTeam].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[userTeam], 19 - halfWidth, 42 - halfHeight, 0);
                        }
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        drawPill(screenGraphics, 10, 65, 108, 9, 8388608, 0);
                        drawText(screenGraphics, textOf(menuTeamNameIds[userTeam]), 55, 34, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(resultTextIds[menuPage]))
                                .append(" STAT").toString(), 64, 74, 12, 1);
                        screenGraphics.setClip(0, 75, 128, 65);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // menuPage picks one of five stat tables (0..4). Each table has its own
                        // column set and row count: 2, 4, 5, 2 and 5 rows, matching menuSizes.
                        if (menuPage == 0) {
                            // Row fields: [0] is printed after '#', [1] is a text id, [3] follows
                            // "AGE", [4] is split by 12, [5] is weight, and [6..10] are the
                            // per-column stats.
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(firstStatTable[listScroll + cursorOption][1])).append(" #")
                                    .append(firstStatTable[listScroll + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(firstStatTable[listScroll + cursorOption][4] / 12).append("'")
                                    .append(firstStatTable[listScroll + cursorOption][4] % 12).append(" W.")
                                    .append(firstStatTable[listScroll + cursorOption][5]).append("P").append(" AGE ")
                                    .append(firstStatTable[listScroll + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2607), 35, 85, 12, 1);
                            drawText(screenGraphics, textOf(2603), 55, 85, 12, 1);
                            drawText(screenGraphics, textOf(2612), 75, 85, 12, 1);
                            drawText(screenGraphics, textOf(2599), 95, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 115, 85, 12, 1);
                            // Only as many rows are drawn as the category has (menuSizes[0] is 2),
                            // so listScroll+row stays inside the table when listScroll is 0.
                            for (int row = 0; row < 2; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[listScroll + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[listScroll + row][6]).toString(), 35, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[listScroll + row][7]).toString(), 55, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[listScroll + row][8]).toString(), 75, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[listScroll + row][9]).toString(), 95, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(firstStatTable[listScroll + row][10]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (menuPage == 1) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(secondStatTable[listScroll + cursorOption][1])).append(" #")
                                    .append(secondStatTable[listScroll + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(secondStatTable[listScroll + cursorOption][4] / 12).append("'")
                                    .append(secondStatTable[listScroll + cursorOption][4] % 12).append(" W.")
                                    .append(secondStatTable[listScroll + cursorOption][5]).append("P").append(" AGE ")
                                    .append(secondStatTable[listScroll + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2607), 35, 85, 12, 1);
                            drawText(screenGraphics, textOf(2603), 55, 85, 12, 1);
                            drawText(screenGraphics, textOf(2612), 75, 85, 12, 1);
                            drawText(screenGraphics, textOf(2599), 95, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 115, 85, 12, 1);
                            for (int row = 0; row < 4; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[listScroll + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[listScroll + row][6]).toString(), 35, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[listScroll + row][7]).toString(), 55, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[listScroll + row][8]).toString(), 75, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[listScroll + row][9]).toString(), 95, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(secondStatTable[listScroll + row][10]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (menuPage == 2) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(thirdStatTable[listScroll + cursorOption][1])).append(" #")
                                    .append(thirdStatTable[listScroll + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(thirdStatTable[listScroll + cursorOption][4] / 12).append("'")
                                    .append(thirdStatTable[listScroll + cursorOption][4] % 12).append(" W.")
                                    .append(thirdStatTable[listScroll + cursorOption][5]).append("P").append(" AGE ")
                                    .append(thirdStatTable[listScroll + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2479), 35, 85, 12, 1);
                            drawText(screenGraphics, textOf(2599), 55, 85, 12, 1);
                            drawText(screenGraphics, textOf(2619), 75, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 95, 85, 12, 1);
                            drawText(screenGraphics, textOf(2623), 115, 85, 12, 1);
                            for (int row = 0; row < 5; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[listScroll + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[listScroll + row][6]).toString(), 35, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[listScroll + row][7]).toString(), 55, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[listScroll + row][8]).toString(), 75, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[listScroll + row][9]).toString(), 95, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(thirdStatTable[listScroll + row][10]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (menuPage == 3) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(fourthStatTable[listScroll + cursorOption][1])).append(" #")
                                    .append(fourthStatTable[listScroll + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(fourthStatTable[listScroll + cursorOption][4] / 12).append("'")
                                    .append(fourthStatTable[listScroll + cursorOption][4] % 12).append(" W.")
                                    .append(fourthStatTable[listScroll + cursorOption][5]).append("P").append(" AGE ")
                                    .append(fourthStatTable[listScroll + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2627), 40, 85, 12, 1);
                            drawText(screenGraphics, textOf(2631), 65, 85, 12, 1);
                            drawText(screenGraphics, textOf(2635), 90, 85, 12, 1);
                            drawText(screenGraphics, textOf(2639), 115, 85, 12, 1);
                            for (int row = 0; row < 2; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[listScroll + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[listScroll + row][6]).toString(), 40, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[listScroll + row][7]).toString(), 65, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[listScroll + row][8]).toString(), 90, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fourthStatTable[listScroll + row][9]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        if (menuPage == 4) {
                            drawText(screenGraphics, new StringBuffer()
                                    .append(textOf(fifthStatTable[listScroll + cursorOption][1])).append(" #")
                                    .append(fifthStatTable[listScroll + cursorOption][0]).toString(), 120, 42, 12, 8);
                            drawText(screenGraphics, new StringBuffer().append("H.")
                                    .append(fifthStatTable[listScroll + cursorOption][4] / 12).append("'")
                                    .append(fifthStatTable[listScroll + cursorOption][4] % 12).append(" W.")
                                    .append(fifthStatTable[listScroll + cursorOption][5]).append("P").append(" AGE ")
                                    .append(fifthStatTable[listScroll + cursorOption][3]).append(" ").toString(), 121, 64,
                                    12, 8);
                            drawText(screenGraphics, textOf(2145), 15, 85, 12, 1);
                            drawText(screenGraphics, textOf(2643), 40, 85, 12, 1);
                            drawText(screenGraphics, textOf(2647), 65, 85, 12, 1);
                            drawText(screenGraphics, textOf(2651), 90, 85, 12, 1);
                            drawText(screenGraphics, textOf(2616), 115, 85, 12, 1);
                            for (int row = 0; row < 5; row++) {
                                if (row == cursorOption) {
                                    drawPill(screenGraphics, 4, 88 + row * 10, 120, 8, 7368863, 0);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[listScroll + row][0]).toString(), 15, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[listScroll + row][6]).toString(), 40, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[listScroll + row][7]).toString(), 65, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[listScroll + row][8]).toString(), 90, 97 + row * 10, 12, 1);
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(fifthStatTable[listScroll + row][9]).toString(), 115, 97 + row * 10, 12,
                                        1);
                            }
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 25, 69, 8);
                    drawArrowHead(screenGraphics, 108, 69, 2);
                    return;
                case 44:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(974), 64, 12, 12, 1);
                            drawPill(screenGraphics, 45, 60, 68, 18, 8388608, 0);
                            drawText(screenGraphics, textOf(2581), 50, 70, 13, 1);
                            drawText(screenGraphics, textOf(2599), 50, 79, 13, 1);
                            drawText(screenGraphics, textOf(2703), 72, 70, 13, 1);
                            drawText(screenGraphics, textOf(2599), 72, 79, 13, 1);
                            drawText(screenGraphics, textOf(2708), 94, 70, 13, 1);
                            drawText(screenGraphics, textOf(2599), 94, 79, 13, 1);
                            drawText(screenGraphics, new StringBuffer().append(textOf(2713)).append("/").toString(),
                                    116, 70, 13, 1);
                            drawText(screenGraphics, textOf(2717), 116, 79, 13, 1);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        int halfWidth = teamLogos[listScroll + cursorOption].getWidth() >> 1;
                        int halfHeight = teamLogos[listScroll + cursorOption].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[listScroll + cursorOption], 19 - halfWidth, 42 - halfHeight,
                                0);
                        drawText(screenGraphics, textOf(menuTeamNameIds[listScroll + cursorOption]), 42, 31, 12, 4);
                        drawText(screenGraphics, textOf(helpPageTextIds[menuPage]), 60, 42, 12, 4);
                        screenGraphics.setClip(0, 80, 128, 65);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        // Five teams are listed per page, starting at scroll offset listScroll.
                        for (int row = 0; row < 5; row++) {
                            int rowTotal = 0;
                            int rowCount = 0;
                            int firstTotal = 0;
                            int secondTotal = 0;
                            int points = 0;
                            int gamesPlayed = 0;
                            if (cursorOption == row) {
                                drawPill(screenGraphics, 4, 80 + row * 11, 120, 9, 7368863, 0);
                            }
                            int team = listScroll + row;
                            // Each row scans all 256 games to total one team's figures, about
                            // 1,280 game visits per redraw. This runs only when needsRedraw is
                            // set.
                            for (int game = 0; game < 256; game++) {
                                int resultOffset = game * 10;
                                int ownSlot = game << 2;
                                int otherSlot = (game << 2) + 1;
                                // menuPage 1 swaps which lineup slot counts as "own". The home-side
                                // bytes are then read for the team appearing as away, which turns
                                // the "for" totals into "against" totals.
                                if (menuPage == 1) {
                                    ownSlot = otherSlot;
                                    otherSlot = game << 2;
                                }
                                if (seasonSchedule[ownSlot] == team) {
                                    // A negative score means the game has not been played. Such a
                                    // game adds no points and does not count toward gamesPlayed.
                                    if (seasonResults[resultOffset + 0] >= 0) {
                                        points += seasonResults[resultOffset + 0];
                                        gamesPlayed++;
                                    }
                                    short firstValue;
                                    // Bytes 2..3 form a big-endian signed 16-bit value. For
                                    // example, 0x01 and 0x2C give 300. A value with the top bit
                                    // set reads as negative and is skipped as unrecorded.
                                    if ((firstValue = (short) ((seasonResults[resultOffset + 2] & 0xff) << 8
                                            | seasonResults[resultOffset + 2 + 1] & 0xff)) >= 0) {
                                        firstTotal += firstValue;
                                    }
                                    short secondValue;
                                    if ((secondValue = (short) ((seasonResults[resultOffset + 6] & 0xff) << 8
                                            | seasonResults[resultOffset + 6 + 1] & 0xff)) >= 0) {
                                        secondTotal += secondValue;
                                    }
                                } else if (seasonSchedule[otherSlot] == team) {
                                    if (seasonResults[resultOffset + 1] >= 0) {
                                        points += seasonResults[resultOffset + 1];
                                        gamesPlayed++;
                                    }
                                    short firstValue;
                                    if ((firstValue = (short) ((seasonResults[resultOffset + 4] & 0xff) << 8
                                            | seasonResults[resultOffset + 4 + 1] & 0xff)) >= 0) {
                                        firstTotal += firstValue;
                                    }
                                    short secondValue;
                                    if ((secondValue = (short) ((seasonResults[resultOffset + 8] & 0xff) << 8
                                            | seasonResults[resultOffset + 8 + 1] & 0xff)) >= 0) {
                                        secondTotal += secondValue;
                                    }
                                }
                            }
                            drawText(screenGraphics, new StringBuffer().append("").append(secondTotal + firstTotal)
                                    .toString(), 50, 90 + row * 11, 13, 1);
                            drawText(screenGraphics, new StringBuffer().append("").append(firstTotal).toString(), 72,
                                    90 + row * 11, 11, 1);
                            drawText(screenGraphics, new StringBuffer().append("").append(secondTotal).toString(), 94,
                                    90 + row * 11, 11, 1);
                            // The average stays 0 when no game has been played, which avoids
                            // dividing by zero.
                            int average = 0;
                            if (gamesPlayed > 0) {
                                average = points / gamesPlayed;
                            }
                            drawText(screenGraphics, new StringBuffer().append("").append(average).toString(), 116,
                                    90 + row * 11, 13, 1);
                            drawText(screenGraphics, textOf(teamCodeIds[listScroll + row]), 1, 90 + row * 11, 13, 4);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 50, 37, 8);
                    drawArrowHead(screenGraphics, 110, 37, 2);
                    return;
                case 46:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, new StringBuffer().append(textOf(2474)).append(" ")
                                    .append(textOf(985)).toString(), 64, 12, 12, 1);
                            screenGraphics.drawImage(arrowImage, 0, 22, 0);
                            int halfWidth = teamLogos[userTeam].getWidth() >> 1;
                            int halfHeight = teamLogos[userTeam].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[userTeam], 19 - halfWidth, 42 - halfHeight, 0);
                            drawPill(screenGraphics, 0, 54, 128, 9, 8388608, 0);
                            drawText(screenGraphics, textOf(974), 23, 64, 12, 1);
                            drawText(screenGraphics, textOf(2581), 68, 64, 12, 1);
                            drawText(screenGraphics, textOf(2728), 92, 64, 12, 1);
                            drawText(screenGraphics, textOf(2732), 115, 64, 12, 1);
                        }
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        drawText(screenGraphics, textOf(menuTeamNameIds[userTeam]), 45, 31, 12, 4);
                        drawText(screenGraphics, textOf(helpPageTextIds[menuPage]), 58, 42, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2581)).append(" ")
                                .append(textOf(2599)).toString(), 1, 85, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2028)).append(" ")
                                .append(textOf(2599)).toString(), 1, 96, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2104)).append(" ")
                                .append(textOf(2599)).toString(), 1, 107, 12, 4);
                        drawText(screenGraphics, textOf(2587), 1, 118, 12, 4);
                        int firstTotal = 0;
                        int secondTotal = 0;
                        int points = 0;
                        // Same scan as the league table, but only for the user's team (userTeam).
                        // It totals points, the two 16-bit stats and their sum.
                        for (int game = 0; game < 256; game++) {
                            int resultOffset = game * 10;
                            int ownSlot = game << 2;
                            int otherSlot = (game << 2) + 1;
                            if (menuPage == 1) {
                                ownSlot = otherSlot;
                                otherSlot = game << 2;
                            }
                            if (seasonSchedule[ownSlot] == userTeam) {
                                if (seasonResults[resultOffset + 0] >= 0) {
                                    points += seasonResults[resultOffset + 0];
                                }
                                short firstValue;
                                if ((firstValue = (short) ((seasonResults[resultOffset + 2] & 0xff) << 8
                                        | seasonResults[resultOffset + 2 + 1] & 0xff)) >= 0) {
                                    firstTotal += firstValue;
                                }
                                short secondValue;
                                if ((secondValue = (short) ((seasonResults[resultOffset + 6] & 0xff) << 8
                                        | seasonResults[resultOffset + 6 + 1] & 0xff)) >= 0) {
                                    secondTotal += secondValue;
                                }
                            } else if (seasonSchedule[otherSlot] == userTeam) {
                                if (seasonResults[resultOffset + 1] >= 0) {
                                    points += seasonResults[resultOffset + 1];
                                }
                                short firstValue;
                                if ((firstValue = (short) ((seasonResults[resultOffset + 4] & 0xff) << 8
                                        | seasonResults[resultOffset + 4 + 1] & 0xff)) >= 0) {
                                    firstTotal += firstValue;
                                }
                                short secondValue;
                                if ((secondValue = (short) ((seasonResults[resultOffset + 8] & 0xff) << 8
                                        | seasonResults[resultOffset + 8 + 1] & 0xff)) >= 0) {
                                    secondTotal += secondValue;
                                }
                            }
                        }
                        screenGraphics.setClip(56, 75, 72, 45);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawText(screenGraphics, new StringBuffer().append("").append(secondTotal + firstTotal)
                                .toString(), 68, 85, 12, 1);
                        drawText(screenGraphics, new StringBuffer().append("").append(firstTotal).toString(), 68, 96,
                                12, 1);
                        drawText(screenGraphics, new StringBuffer().append("").append(secondTotal).toString(), 68, 107,
                                12, 1);
                        drawText(screenGraphics, new StringBuffer().append("").append(points).toString(), 68, 118, 12,
                                1);
                        // The ranks shown come from mode 45's computation. menuPage 0 shows the
                        // "leader" ranks and any other value the "allowed" ranks. In each column
                        // the first four are league-wide and the next four are within the
                        // division.
                        if (menuPage == 0) {
                            drawText(screenGraphics, formatOrdinal(passLeaderCount), 92, 85, 12, 1);
                            drawText(screenGraphics, formatOrdinal(pointsLeaderCount), 92, 96, 12, 1);
                            drawText(screenGraphics, formatOrdinal(yardsLeaderCount), 92, 107, 12, 1);
                            drawText(screenGraphics, formatOrdinal(rushLeaderCount), 92, 118, 12, 1);
                            drawText(screenGraphics, formatOrdinal(passLeaderPeers), 115, 85, 12, 1);
                            drawText(screenGraphics, formatOrdinal(pointsLeaderPeers), 115, 96, 12, 1);
                            drawText(screenGraphics, formatOrdinal(yardsLeaderPeers), 115, 107, 12, 1);
                            drawText(screenGraphics, formatOrdinal(rushLeaderPeers), 115, 118, 12, 1);
                        } else {
                            drawText(screenGraphics, formatOrdinal(passAllowedCount), 92, 85, 12, 1);
                            drawText(screenGraphics, formatOrdinal(pointsAllowedCount), 92, 96, 12, 1);
                            drawText(screenGraphics, formatOrdinal(yardsAllowedCount), 92, 107, 12, 1);
                            drawText(screenGraphics, formatOrdinal(rushAllowedCount), 92, 118, 12, 1);
                            drawText(screenGraphics, formatOrdinal(passAllowedPeers), 115, 85, 12, 1);
                            drawText(screenGraphics, formatOrdinal(pointsAllowedPeers), 115, 96, 12, 1);
                            drawText(screenGraphics, formatOrdinal(yardsAllowedPeers), 115, 107, 12, 1);
                            drawText(screenGraphics, formatOrdinal(rushAllowedPeers), 115, 118, 12, 1);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 45, 37, 8);
                    drawArrowHead(screenGraphics, 110, 37, 2);
                    return;
                case 48:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(994), 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(2525), 5, 82, 12, 4);
                            drawText(screenGraphics, textOf(2535), 5, 94, 12, 4);
                            drawText(screenGraphics, textOf(2547), 5, 106, 12, 4);
                            drawText(screenGraphics, textOf(2558), 5, 118, 12, 4);
                            drawText(screenGraphics, textOf(2574), 5, 128, 12, 4);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        // menuPage 0 is an overall summary with no team logo. Values 1..32 map to
                        // teams 0..31, so the entry count is 33, matching listLimit.
                        if (menuPage > 0) {
                            int halfWidth = teamLogos[menuPage - 1].getWidth() >> 1;
                            int halfHeight = teamLogos[menuPage - 1].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[menuPage - 1], 19 - halfWidth, 42 - halfHeight, 0);
                            drawText(screenGraphics, textOf(menuTeamNameIds[menuPage - 1]), 45, 31, 12, 4);
                        } else {
                            markerSprite.setPosition(19, 42);
                            markerSprite.setFrame(34);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                            drawText(screenGraphics, textOf(1181), 45, 31, 12, 4);
                        }
                        drawText(screenGraphics, textOf(2505), 58, 42, 12, 4);
                        screenGraphics.setClip(80, 60, 52, 60);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawText(screenGraphics, textOf(2518), 5, 70, 12, 4);
                        // statCounters holds six bytes per entry. Bytes 0..2 print as a-b-c and
                        // are also summed as the game count, and bytes 3..5 print on their own.
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[menuPage * 6 + 0])
                                .append("-").append(statCounters[menuPage * 6 + 1]).append("-")
                                .append(statCounters[menuPage * 6 + 2]).toString(), 120, 70, 12, 8);
                        int gamesPlayed = statCounters[menuPage * 6 + 0] + statCounters[menuPage * 6 + 1]
                                + statCounters[menuPage * 6 + 2];
                        int winPercent = 0;
                        // A zero game count leaves the percentage at 0, which avoids dividing by
                        // zero.
                        if (gamesPlayed > 0) {
                            winPercent = statCounters[menuPage * 6 + 0] * 100 / gamesPlayed;
                        }
                        // The integer percentage is printed as a fraction with two decimals. For
                        // example, 3 of 4 gives 75, printed "0.75", and 100 prints "1.00". The "0"
                        // pad covers remainders below 10, so 7 prints "0.07".
                        drawText(screenGraphics, new StringBuffer().append("").append(winPercent / 100).append(".")
                                .append(winPercent % 100 < 10 ? "0" : "").append(winPercent % 100).toString(), 120,
                                82, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[menuPage * 6 + 3])
                                .toString(), 120, 94, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[menuPage * 6 + 4])
                                .toString(), 120, 106, 12, 8);
                        drawText(screenGraphics, new StringBuffer().append("").append(statCounters[menuPage * 6 + 5])
                                .append(" WINS").toString(), 120, 118, 12, 8);
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 50, 37, 8);
                    drawArrowHead(screenGraphics, 120, 37, 2);
                    return;
                case 50:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        // bubble sort the division by wins, ties and points
                        int[] sortedOrder = {0, 1, 2, 3};
                        // Sort key = (col1 * 4 + col3) * 1000 + col4. For example, 3, 1 and 120
                        // give (12+1)*1000+120 = 13120. Higher keys go first. This ordering only
                        // holds while col4 stays under 1000.
                        int swapped = 1;
                        while (swapped != 0) {
                            swapped = 0;
                            for (int index = 0; index < 3; index++) {
                                int next = index + 1;
                                if (((standingsRows[menuPage][sortedOrder[index]][1] << 2)
                                        + standingsRows[menuPage][sortedOrder[index]][3]) * 1000
                                        + standingsRows[menuPage][sortedOrder[index]][4]
                                        < ((standingsRows[menuPage][sortedOrder[next]][1] << 2)
                                                + standingsRows[menuPage][sortedOrder[next]][3]) * 1000
                                                + standingsRows[menuPage][sortedOrder[next]][4]) {
                                    int temp = sortedOrder[index];
                                    sortedOrder[index] = sortedOrder[next];
                                    sortedOrder[next] = temp;
                                    swapped = 1;
                                }
                            }
                        }
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, new StringBuffer().append(textOf(341)).append(" ")
                                    .append(textOf(1104)).toString(), 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(5436), 123, 52, 12, 8);
                            drawText(screenGraphics, textOf(5452), 123, 60, 12, 8);
                            drawText(screenGraphics, textOf(5472), 123, 68, 12, 8);
                            drawText(screenGraphics, textOf(2737), 14, 95, 12, 1);
                            drawText(screenGraphics, textOf(2474), 42, 95, 12, 1);
                            drawText(screenGraphics, textOf(2743), 96, 95, 12, 1);
                            drawText(screenGraphics, textOf(2713), 120, 95, 12, 1);
                        }
                        screenGraphics.drawImage(arrowImage, 0, 22, 0);
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        int halfWidth = teamLogos[standingsRows[menuPage][sortedOrder[cursorOption]][0]].getWidth() >> 1;
                        int halfHeight = teamLogos[standingsRows[menuPage][sortedOrder[cursorOption]][0]].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[standingsRows[menuPage][sortedOrder[cursorOption]][0]],
                                19 - halfWidth, 42 - halfHeight, 0);
                        drawText(screenGraphics,
                                textOf(menuTeamNameIds[standingsRows[menuPage][sortedOrder[cursorOption]][0]]), 55, 31,
                                12, 4);
                        drawPill(screenGraphics, 10, 70, 108, 9, 8388608, 0);
                        String divisionTitle;
                        // menuPage 0..3 and 4..7 share the same four conference name ids (menuPage
                        // % 4) under two different header ids, which makes up the eight entries in
                        // listLimit.
                        if (menuPage < 4) {
                            divisionTitle = new StringBuffer().append(textOf(2673)).append(" ")
                                    .append(textOf(statTextIds[menuPage % 4])).toString();
                        } else {
                            divisionTitle = new StringBuffer().append(textOf(2677)).append(" ")
                                    .append(textOf(statTextIds[menuPage % 4])).toString();
                        }
                        drawText(screenGraphics, divisionTitle, 64, 79, 12, 1);
                        screenGraphics.setClip(0, 95, 128, 49);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        for (int row = 0; row < 4; row++) {
                            if (row == cursorOption) {
                                drawPill(screenGraphics, 8, 97 + row * 9, 112, 8, 7368863, 0);
                            }
                            short team = standingsRows[menuPage][sortedOrder[row]][0];
                            String prefix = "";
                            // Only the top row can get "Z-" or "X-". "Z-" applies when its three
                            // record columns sum to 8. "X-" applies when its col1 exceeds the next
                            // row's col1 plus that row's remaining games out of 8. For example, 6
                            // against 3 with 2 games left gives 6 > 5.
                            if (row == 0) {
                                if (standingsRows[menuPage][sortedOrder[row]][1] + standingsRows[menuPage][sortedOrder[row]][2]
                                        + standingsRows[menuPage][sortedOrder[row]][3] == 8) {
                                    prefix = "Z-";
                                } else if (standingsRows[menuPage][sortedOrder[row]][1] > standingsRows[menuPage][sortedOrder[row
                                        + 1]][1] + (8 - (standingsRows[menuPage][sortedOrder[row + 1]][1]
                                                + standingsRows[menuPage][sortedOrder[row + 1]][2]
                                                + standingsRows[menuPage][sortedOrder[row + 1]][3]))) {
                                    prefix = "X-";
                                }
                            } else if (row < 3 && firstUnplayedGroupMatch() > 255) {
                                buildCupBracket();
                                for (int slot = 0; slot < 12; slot++) {
                                    if (playoffSeeds[slot] == team) {
                                        prefix = "Y-";
                                    }
                                }
                            }
                            int rowY = 105 + row * 9;
                            drawText(screenGraphics, new StringBuffer().append("").append(row + 1).toString(), 14, rowY,
                                    12, 1);
                            drawText(screenGraphics, new StringBuffer().append(prefix)
                                    .append(textOf(menuTeamNameIds[team])).toString(), 21, rowY, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(standingsRows[menuPage][sortedOrder[row]][1]).append("-")
                                    .append(standingsRows[menuPage][sortedOrder[row]][2]).append("-")
                                    .append(standingsRows[menuPage][sortedOrder[row]][3]).toString(), 96, rowY, 12, 1);
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(standingsRows[menuPage][sortedOrder[row]][4]).toString(), 120, rowY, 12, 1);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 15, 74, 8);
                    drawArrowHead(screenGraphics, 113, 74, 2);
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 83, 1);
                    drawArrowHead(screenGraphics, 64, 135, 4);
                    return;
                case 52:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1035), 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(2760), 96, 53, 12, 1);
                            screenGraphics.drawImage(arrowImage, 0, 22, 0);
                            int halfWidth = teamLogos[userTeam].getWidth() >> 1;
                            int halfHeight = teamLogos[userTeam].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[userTeam], 19 - halfWidth, 42 - halfHeight, 0);
                        }
                        screenGraphics.drawImage(buttonImage, 37, 23, 0);
                        drawText(screenGraphics, textOf(menuTeamNameIds[userTeam]), 52, 33, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(2749)).append(" ")
                                .append(menuPage + 1).toString(), 60, 43, 12, 4);
                        screenGraphics.setClip(0, 70, 128, 70);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        for (int row = 0; row < 3; row++) {
                            if (cursorOption == row) {
                                drawPill(screenGraphics, 15, 72 + row * 20, 98, 18, 7368863, 0);
                            }
                            drawTextBox(screenGraphics, textOf(challengeTextIds[menuPage][listScroll + row]), 5, 73 + row * 20,
                                    115, 25, 9, 4);
                            screenGraphics.setColor(16777215);
                            // Each page of challenges owns ten bits of completedChallenges, as the
                            // upgrade screen counts them. For example, page 1, item 4 is bit 14.
                            int challengeBit = menuPage * 10 + (listScroll + row);
                            if ((completedChallenges & 1L << challengeBit) != 0L) {
                                drawCheckMark(screenGraphics, 140, 84 + row * 20);
                            }
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 56, 38, 8);
                    drawArrowHead(screenGraphics, 120, 38, 2);
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 64, 68, 1);
                    drawArrowHead(screenGraphics, 64, 140, 4);
                    return;
                case 54:
                    drawOverlayImage(screenGraphics, frameImage);
                    paintHelpPages(screenGraphics);
                    return;
                case 56:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1114), 64, 12, 12, 1);
                        }
                        drawArrows();
                        screenGraphics.drawImage(bannerImage, 64, 39, Graphics.HCENTER | Graphics.VCENTER);
                        screenGraphics.setClip(0, 60, 128, 80);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        int column;
                        // menuPage below 3 is read as a column directly. Otherwise 4 is subtracted,
                        // so menuPage 4..6 map to columns 0..2, and 3 is the special single-matchup
                        // page.
                        if (menuPage < 3) {
                            column = menuPage;
                        } else {
                            column = menuPage - 4;
                        }
                        int featuredSlot;
                        // Page 3 is a single game whose data sits in playoffGames bytes 40..43: two
                        // teams, then their two scores.
                        if (menuPage == 3) {
                            featuredSlot = 40;
                            drawText(screenGraphics, textOf(loadingTextIds[3]), 64, 70, 12, 1);
                            screenGraphics.setColor(1179744);
                            screenGraphics.fillRect(21, 105, 3, 27);
                            screenGraphics.fillRect(104, 105, 3, 27);
                            screenGraphics.fillRect(21, 130, 84, 3);
                            screenGraphics.setColor(7368863);
                            screenGraphics.fillRect(22, 106, 1, 25);
                            screenGraphics.fillRect(105, 106, 1, 25);
                            screenGraphics.fillRect(22, 131, 81, 1);
                            for (int box = 0; box < 3; box++) {
                                if (box == 1) {
                                    drawPill(screenGraphics, 50, 95 + 30 * (box % 2), 26, 10, 7368863, 0);
                                } else {
                                    drawPill(screenGraphics, 10 + box * 40, 95 + 30 * (box % 2), 26, 10, 8388608, 0);
                                    drawPill(screenGraphics, 30 + box * 40, 95 + 30 * (box % 2), 4, 10, 12582912, 0);
                                }
                            }
                            if (playoffGames[40] >= 0) {
                                drawText(screenGraphics, textOf(teamCodeIds[playoffGames[40]]), 15, 104, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 15, 104, 12, 1);
                            }
                            if (playoffGames[42] >= 0) {
                                drawText(screenGraphics, new StringBuffer().append("").append(playoffGames[42]).toString(),
                                        35, 104, 12, 1);
                            }
                            if (playoffGames[41] >= 0) {
                                drawText(screenGraphics, textOf(teamCodeIds[playoffGames[41]]), 98, 104, 12, 1);
                            } else {
                                drawText(screenGraphics, "-", 98, 104, 12, 1);
                            }
                            if (playoffGames[43] >= 0) {
                                drawText(screenGraphics, new StringBuffer().append("").append(playoffGames[43]).toString(),
                                        120, 104, 12, 1);
                            }
                            // The winner's name goes in the bottom box, with the higher score
                            // winning. Equal scores show the second team, and an unplayed game
                            // shows '-'.
                            if (playoffGames[42] >= 0) {
                                if (playoffGames[42] > playoffGames[43]) {
                                    drawText(screenGraphics, textOf(teamCodeIds[playoffGames[40]]), 64, 135, 12, 1);
                                } else {
                                    drawText(screenGraphics, textOf(teamCodeIds[playoffGames[41]]), 64, 135, 12, 1);
                                }
                            } else {
                                drawText(screenGraphics, "-", 64, 135, 12, 1);
                            }
                            screenGraphics.drawImage(cursorImage, 64, 95, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            // featuredSlot is the playoffGames offset of the highlighted matchup.
                            // Each matchup takes four bytes, and bracketSlotGames maps the
                            // on-screen slot to a matchup number. Pages 0..2 use bracketSlotGames
                            // from 0 and pages 4..6 from 8.
                            featuredSlot = bracketSlotGames[menuPage / 4 * 8 + cursorOption * 3 + column] * 4;
                            for (int slot = 0; slot < 6; slot++) {
                                // Slots 0..2 are the upper half of the bracket and 3..5 the lower
                                // half, mirrored vertically through direction.
                                int side = slot / 3;
                                int depth;
                                int boxColor;
                                int edgeColor;
                                if (menuPage < 3) {
                                    // Pages below 3 draw the bracket with depth falling from left
                                    // to right. The other pages reverse it, so the final is always
                                    // nearest the centre line.
                                    depth = 2 - slot % 3;
                                    if (column == slot % 3 && side == cursorOption || column == 2 && slot % 3 == 2) {
                                        boxColor = 8388608;
                                        edgeColor = 12582912;
                                    } else {
                                        boxColor = 1179744;
                                        edgeColor = 7368863;
                                    }
                                } else {
                                    depth = slot % 3;
                                    if (column == slot % 3 && side == cursorOption || column == 0 && slot % 3 == 0) {
                                        boxColor = 8388608;
                                        edgeColor = 12582912;
                                    } else {
                                        boxColor = 1179744;
                                        edgeColor = 7368863;
                                    }
                                }
                                int direction;
                                int firstEntry;
                                int secondEntry;
                                if (side == 0) {
                                    direction = -1;
                                    firstEntry = 1;
                                    secondEntry = 0;
                                } else {
                                    direction = 1;
                                    firstEntry = 0;
                                    secondEntry = 1;
                                }
                                int shiftX = 0;
                                // The middle and right columns move left by 3 and 7 px so the 48
                                // px stride still fits inside 128 px.
                                if (slot != 0 && slot != 3) {
                                    shiftX = -3;
                                }
                                if (slot == 2 || slot == 5) {
                                    shiftX = -7;
                                }
                                drawPill(screenGraphics, 5 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 - 6,
                                        24, 10, boxColor, 0);
                                drawPill(screenGraphics, 5 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 + 6,
                                        24, 10, boxColor, 0);
                                drawPill(screenGraphics, 29 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 - 6,
                                        3, 10, edgeColor, 0);
                                drawPill(screenGraphics, 29 + slot % 3 * 48 + shiftX, 95 + direction * depth * 14 + 6,
                                        3, 10, edgeColor, 0);
                                // Each matchup is four bytes: two team ids and then their two
                                // scores. Negative values mean the slot is not decided yet and
                                // print '-'.
                                if (playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4 + firstEntry] >= 0) {
                                    drawText(screenGraphics,
                                            textOf(teamCodeIds[playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4
                                                    + firstEntry]]), 5 + slot % 3 * 48 + 8 + shiftX - 2,
                                            104 + direction * depth * 14 - 6, 12, 1);
                                } else {
                                    drawText(screenGraphics, "-", 5 + slot % 3 * 48 + 8,
                                            104 + direction * depth * 14 - 6, 12, 1);
                                }
                                if (playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4 + firstEntry + 2] >= 0) {
                                    drawText(screenGraphics, new StringBuffer().append("")
                                            .append(playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4 + firstEntry
                                                    + 2]).toString(), 5 + slot % 3 * 48 + 30 + shiftX - 2,
                                            104 + direction * depth * 14 - 6, 12, 1);
                                }
                                if (playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4 + secondEntry] >= 0) {
                                    drawText(screenGraphics,
                                            textOf(teamCodeIds[playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4
                                                    + secondEntry]]), 5 + slot % 3 * 48 + 8 + shiftX - 2,
                                            104 + direction * depth * 14 + 6, 12, 1);
                                } else {
                                    drawText(screenGraphics, "-", 5 + slot % 3 * 48 + 8,
                                            104 + direction * depth * 14 + 6, 12, 1);
                                }
                                if (playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4 + secondEntry + 2] >= 0) {
                                    drawText(screenGraphics, new StringBuffer().append("")
                                            .append(playoffGames[bracketSlotGames[menuPage / 4 * 8 + slot] * 4 + secondEntry
                                                    + 2]).toString(), 5 + slot % 3 * 48 + 30 + shiftX - 2,
                                            104 + direction * depth * 14 + 6, 12, 1);
                                }
                            }
                        }
                        // A negative team byte means the slot is still open, so placeholder text
                        // is shown instead of a logo.
                        if (playoffGames[featuredSlot] >= 0) {
                            byte team = playoffGames[featuredSlot];
                            int halfWidth = teamLogos[team].getWidth() >> 1;
                            int halfHeight = teamLogos[team].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[team], 19 - halfWidth, 42 - halfHeight, 0);
                            drawText(screenGraphics, textOf(menuTeamNameIds[team]), 64, 32, 12, 1);
                        } else {
                            drawText(screenGraphics, "T0 BE DECIDED", 64, 32, 12, 1);
                        }
                        if (playoffGames[featuredSlot + 1] >= 0) {
                            byte team = playoffGames[featuredSlot + 1];
                            int halfWidth = teamLogos[team].getWidth() >> 1;
                            int halfHeight = teamLogos[team].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[team], 109 - halfWidth, 43 - halfHeight, 0);
                            drawText(screenGraphics, textOf(menuTeamNameIds[team]), 64, 56, 12, 1);
                        } else {
                            drawText(screenGraphics, "T0 BE DECIDED", 64, 56, 12, 1);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    // Only the blink colour is set on this screen. No arrows are drawn, and the
                    // branch falls out of the switch through break.
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                        return;
                    }
                    screenGraphics.setColor(12434647);
                    break;
                case 58:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        drawTitleBar(screenGraphics, -6, 2, 140);
                        drawText(screenGraphics, textOf(1114), 64, 12, 12, 1);
                        for (int option = 0; option < 2; option++) {
                            screenGraphics.setClip(0, 103 + option * 12 - 2, 128, 13);
                            screenGraphics.drawImage(frameImage, 0, 0, 0);
                            screenGraphics.setClip(0, 0, 128, 160);
                            if (option == cursorOption) {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 8388608, 2);
                            } else {
                                drawPill(screenGraphics, 10, 103 + option * 12, 107, 9, 1179744, 0);
                            }
                            if (option == 0) {
                                drawText(screenGraphics, textOf(1140), 64, 103 + option * 12 + 10, 12, 1);
                            } else {
                                drawText(screenGraphics, textOf(1150), 64, 103 + option * 12 + 10, 12, 1);
                            }
                        }
                        drawArrows();
                        // selectedPlayoffGame is a matchup number, so its two teams sit at
                        // playoffGames[selectedPlayoffGame*4] and [selectedPlayoffGame*4+1].
                        int homeHalfWidth = teamLogos[playoffGames[selectedPlayoffGame << 2]].getWidth() >> 1;
                        int homeHalfHeight = teamLogos[playoffGames[selectedPlayoffGame << 2]].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[playoffGames[selectedPlayoffGame << 2]], 19 - homeHalfWidth,
                                42 - homeHalfHeight, 0);
                        int awayHalfWidth = teamLogos[playoffGames[(selectedPlayoffGame << 2) + 1]].getWidth() >> 1;
                        int awayHalfHeight = teamLogos[playoffGames[(selectedPlayoffGame << 2) + 1]].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[playoffGames[(selectedPlayoffGame << 2) + 1]], 109 - awayHalfWidth,
                                43 - awayHalfHeight, 0);
                        screenGraphics.drawImage(bannerImage, 64, 39, Graphics.HCENTER | Graphics.VCENTER);
                        drawText(screenGraphics, textOf(menuTeamNameIds[playoffGames[selectedPlayoffGame << 2]]), 64, 32, 12, 1);
                        drawText(screenGraphics, textOf(menuTeamNameIds[playoffGames[(selectedPlayoffGame << 2) + 1]]), 64, 56, 12, 1);
                        needsRedraw = false;
                        fullRedraw = false;
                        return;
                    }
                    break;
                case 61:
                    drawOverlayImage(screenGraphics, frameImage);
                    // At most three attribute rows fit, and the count is cut further to slotCount
                    // below.
                    visibleRows = 3;
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(1050), 64, 12, 12, 1);
                            screenGraphics.setColor(8388608);
                            screenGraphics.fillRect(0, 89, 128, 9);
                        }
                        screenGraphics.setColor(8388608);
                        screenGraphics.fillRect(104, 89, 24, 9);
                        screenGraphics.setColor(7368863);
                        screenGraphics.fillRect(33, 48, 94, 39);
                        // The mirrored regions (transform 2) put the panel art on the right,
                        // because this screen places the logo at x=109.
                        screenGraphics.drawRegion(arrowImage, 0, 0, 38, 39, 2, 91, 22, 0);
                        screenGraphics.drawRegion(buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 2,
                                0, 23, 0);
                        int halfWidth = teamLogos[userTeam].getWidth() >> 1;
                        int halfHeight = teamLogos[userTeam].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[userTeam], 109 - halfWidth, 43 - halfHeight, 0);
                        String categoryName;
                        String categoryCode;
                        // The category code is picked by comparing the localised label text, so it
                        // depends on those strings being exactly "OFFENSE" or "DEFENSE".
                        if ((categoryName = textOf(ratingLabelIds[selectionIndices[0] + 1])).equals("OFFENSE")) {
                            categoryCode = "OF";
                        } else if (categoryName.equals("DEFENSE")) {
                            categoryCode = "DE";
                        } else {
                            categoryCode = "SP";
                        }
                        drawText(screenGraphics, new StringBuffer().append(textOf(menuTeamNameIds[userTeam]))
                                .append(" ").append(categoryCode).toString(), 10, 34, 12, 2);
                        drawText(screenGraphics, textOf(rosterTable[selectionIndices[0]][selectionIndices[1]][3]), 10,
                                42, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append("NUM: #")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][0]).toString(), 43, 57,
                                12, 4);
                        drawText(screenGraphics, new StringBuffer().append("POS: ")
                                .append(positionNames[rosterTable[selectionIndices[0]][selectionIndices[1]][1]])
                                .toString(), 43, 67, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append("WEIGHT: ")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][5]).append("P")
                                .toString(), 43, 77, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append("HEIGHT: ")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] / 12).append("-")
                                .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] % 12).toString(), 43,
                                87, 12, 4);
                        // The points still available are upgradePoints minus usedPoints.
                        drawText(screenGraphics, new StringBuffer().append("TOTAL DEV. POINTS:")
                                .append(upgradePoints - usedPoints).toString(), 20, 98, 12, 4);
                        // Field [1] selects which attributes can be trained and how many there are
                        // (slotCount). Codes not listed keep the previous labelIds and slotCount.
                        switch (rosterTable[selectionIndices[0]][selectionIndices[1]][1]) {
                            case 0:
                                labelIds[0] = 2019;
                                labelIds[1] = 2028;
                                labelIds[2] = 2044;
                                labelIds[3] = 2071;
                                slotCount = 4;
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                                labelIds[0] = 2036;
                                labelIds[1] = 2044;
                                labelIds[2] = 2054;
                                labelIds[3] = 2071;
                                labelIds[4] = 2077;
                                labelIds[5] = 2086;
                                slotCount = 6;
                                break;
                            case 4:
                            case 14:
                                labelIds[0] = 2095;
                                labelIds[1] = 2104;
                                labelIds[2] = 2044;
                                labelIds[3] = 2054;
                                slotCount = 4;
                                break;
                            case 5:
                            case 6:
                                labelIds[0] = 2044;
                                labelIds[1] = 2054;
                                labelIds[2] = 2086;
                                slotCount = 3;
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                                labelIds[0] = 2095;
                                labelIds[1] = 2136;
                                labelIds[2] = 2044;
                                labelIds[3] = 2054;
                                slotCount = 4;
                                break;
                            case 15:
                            case 17:
                                labelIds[0] = 2019;
                                labelIds[1] = 2060;
                                slotCount = 2;
                                break;
                            case 18:
                            case 19:
                                labelIds[0] = 2112;
                                labelIds[1] = 2124;
                                slotCount = 2;
                                break;
                            default:
                                break;
                        }
                        if (slotCount < visibleRows) {
                            visibleRows = slotCount;
                        }
                        screenGraphics.setClip(0, 98, 128, 48);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        for (int row = 0; row < visibleRows; row++) {
                            int barColor = 1179744;
                            int valueColor = 7368863;
                            int buttonColor = 12434647;
                            // The row under the cursor is highlighted only while focus is on the
                            // attribute list (focusColumn 2).
                            if (subRow == row && focusColumn > 1) {
                                barColor = 8388608;
                                valueColor = 10485760;
                                buttonColor = 12582912;
                            }
                            drawPill(screenGraphics, 10, 106 + row * 12, 107, 9, barColor, 0);
                            drawPill(screenGraphics, 94, 106 + row * 12, 24, 9, valueColor, 0);
                            drawPill(screenGraphics, 10, 106 + row * 12, 0, 9, buttonColor, 0);
                            drawPill(screenGraphics, 118, 106 + row * 12, 0, 9, buttonColor, 0);
                            drawText(screenGraphics, textOf(labelIds[row + scrollDepth]), 35, 116 + row * 12, 12, 4);
                            drawText(screenGraphics, "-", 10, 116 + row * 12, 12, 1);
                            drawText(screenGraphics, "+", 118, 116 + row * 12, 12, 1);
                            // Index into the 252-entry adjustment tables is (unit row offset +
                            // player) * 9 + (rank - 8). For example, unit 1 (offset 12), player 2,
                            // rank 10 gives 14*9+2 = 128. The unit sizes 12, 11 and 5 add up to 28
                            // players, and 28 * 9 = 252. getRankForCode is expected to return
                            // 8..16 for these labels.
                            int statIndex = (unitPlayerOffsets[selectionIndices[0]] + selectionIndices[1]) * 9
                                    + (getRankForCode(labelIds[scrollDepth + row]) - 8);
                            // The value shown is the base attribute plus the committed bonus
                            // (attributeUpgrades) plus the pending bonus (pendingUpgrades).
                            drawText(screenGraphics, new StringBuffer().append("")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][getRankForCode(
                                            labelIds[row + scrollDepth])] + attributeUpgrades[statIndex]
                                            + pendingUpgrades[statIndex]).toString(), 92, 116 + row * 12, 12, 4);
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    // This is repeated outside needsRedraw so the arrow position stays right on
                    // frames where the data is not redrawn.
                    if (slotCount < visibleRows) {
                        visibleRows = slotCount;
                    }
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(8388608);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    if (focusColumn == 0) {
                        drawArrowHead(screenGraphics, 8, 27, 8);
                        drawArrowHead(screenGraphics, 74, 27, 2);
                    } else if (focusColumn == 1) {
                        drawArrowHead(screenGraphics, 8, 38, 8);
                        drawArrowHead(screenGraphics, 80, 38, 2);
                    } else if (focusColumn == 2) {
                        if (frameTicks % 10 > 3) {
                            screenGraphics.setColor(8388608);
                        }
                        drawArrowHead(screenGraphics, 64, 102, 1);
                        // The down arrow sits just below the last visible row, so it moves up when
                        // fewer than three attributes exist.
                        drawArrowHead(screenGraphics, 64, 106 + visibleRows * 12, 4);
                    }
                    screenGraphics.drawImage(bottomBanner, 1, 46, 0);
                    playerFigureSprite.data.palette = userTeam * 2;
                    playerFigureSprite.setFrame(0);
                    playerFigureSprite.setPosition(20, 78);
                    playerFigureSprite.nextFrame();
                    // The shadow is drawn before the sprite so the sprite covers it.
                    drawShadow(screenGraphics, 20, 78);
                    playerFigureSprite.paint(screenGraphics);
                    return;
                case 63:
                    drawOverlayImage(screenGraphics, frameImage);
                    if (needsRedraw) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, -6, 2, 140);
                            drawText(screenGraphics, textOf(381), 64, 12, 12, 1);
                        }
                        for (int row = 0; row < 7; row++) {
                            // After the first full paint, only the previous and current rows are
                            // cleared and redrawn. Every row is repainted only when fullRedraw is
                            // set.
                            if (row == previousOption || row == cursorOption || fullRedraw) {
                                screenGraphics.setClip(0, 43 + row * 12 - 2, 128, 13);
                                screenGraphics.drawImage(frameImage, 0, 0, 0);
                                screenGraphics.setClip(0, 0, 128, 160);
                            }
                            if (row == cursorOption) {
                                // The cursor row's label is cached in currentLabel, which the
                                // per-frame highlight below reuses without looking the text up
                                // again.
                                currentLabel = textOf(menuItemIds[row]);
                                drawPill(screenGraphics, 10, 43 + row * 12, 107, 9, 8388608, 2);
                                drawPill(screenGraphics, 77, 43 + row * 12, 40, 9, 12582912, 0);
                                drawText(screenGraphics, getOptionLabel(menuItemIds[row]), 97, 43 + row * 12 + 10, 12,
                                        1);
                                drawText(screenGraphics, currentLabel, 10, 43 + row * 12 + 10, 12, 4);
                            } else if (row == previousOption || fullRedraw) {
                                drawPill(screenGraphics, 10, 43 + row * 12, 107, 9, 1179744, 0);
                                drawPill(screenGraphics, 77, 43 + row * 12, 40, 9, 7368863, 0);
                                drawText(screenGraphics, getOptionLabel(menuItemIds[row]), 97, 43 + row * 12 + 10, 12,
                                        1);
                                drawText(screenGraphics, textOf(menuItemIds[row]), 10, 43 + row * 12 + 10, 12, 4);
                            }
                        }
                        needsRedraw = false;
                        fullRedraw = false;
                    }
                    // The cursor pill is repainted every frame with colours cycling through the
                    // six highlightColors. The option value and label are redrawn on top of it.
                    drawPill(screenGraphics, 10, 43 + cursorOption * 12, 107, 9, redPulseColors[frameTicks % 6], 2);
                    drawPill(screenGraphics, 77, 43 + cursorOption * 12, 40, 9, 12582912, 0);
                    drawText(screenGraphics, getOptionLabel(menuItemIds[cursorOption]), 97, 43 + cursorOption * 12 + 10,
                            12, 1);
                    drawText(screenGraphics, currentLabel, 10, 43 + cursorOption * 12 + 10, 12, 4);
                    if (frameTicks % 10 > 3) {
                        screenGraphics.setColor(16777088);
                    } else {
                        screenGraphics.setColor(12434647);
                    }
                    drawArrowHead(screenGraphics, 75, 43 + cursorOption * 12 + 5, 8);
                    drawArrowHead(screenGraphics, 119, 43 + cursorOption * 12 + 5, 2);
                    screenGraphics.setColor(8388608);
                    screenGraphics.setClip(1, 30, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    // The scroll arrows bob through pulseFrames over a 5-frame cycle.
                    drawArrowHead(screenGraphics, 5, 32 - pulseFrames[frameTicks % 5] + 4, 1);
                    screenGraphics.setClip(1, 128, 8, 8);
                    screenGraphics.drawImage(frameImage, 0, 0, 0);
                    drawArrowHead(screenGraphics, 5, 128 + pulseFrames[frameTicks % 5] + 4 - 1, 4);
                    return;
                case 66:
                    {
                        drawOverlayImage(screenGraphics, frameImage);
                        int team;
                        // The roster shown belongs to whichever team the match setup is currently
                        // editing.
                        if (pickingAwayTeam) {
                            team = awayTeamIndex;
                        } else {
                            team = homeTeamIndex;
                        }
                        visibleRows = 3;
                        if (needsRedraw) {
                            if (fullRedraw) {
                                drawTitleBar(screenGraphics, -6, 2, 140);
                                drawText(screenGraphics, textOf(1022), 64, 12, 12, 1);
                                screenGraphics.setColor(8388608);
                                screenGraphics.fillRect(0, 83, 128, 9);
                            }
                            screenGraphics.setColor(8388608);
                            screenGraphics.fillRect(104, 83, 24, 9);
                            screenGraphics.setColor(7368863);
                            screenGraphics.fillRect(36, 42, 94, 40);
                            screenGraphics.drawRegion(arrowImage, 0, 0, 38, 39, 2, 91, 22, 0);
                            screenGraphics.drawRegion(buttonImage, 0, 0, buttonImage.getWidth(),
                                    buttonImage.getHeight(), 2, 0, 23, 0);
                            int halfWidth = teamLogos[team].getWidth() >> 1;
                            int halfHeight = teamLogos[team].getHeight() >> 1;
                            screenGraphics.drawImage(teamLogos[team], 109 - halfWidth, 43 - halfHeight, 0);
                            String categoryName;
                            String categoryCode;
                            if ((categoryName = textOf(ratingLabelIds[selectionIndices[0] + 1])).equals("OFFENSE")) {
                                categoryCode = "OF";
                            } else if (categoryName.equals("DEFENSE")) {
                                categoryCode = "DE";
                            } else {
                                categoryCode = "SP";
                            }
                            drawText(screenGraphics, new StringBuffer().append(textOf(menuTeamNameIds[team]))
                                    .append(" ").append(categoryCode).toString(), 5, 32, 12, 2);
                            drawText(screenGraphics, textOf(rosterTable[selectionIndices[0]][selectionIndices[1]][3]),
                                    5, 42, 12, 4);
                            switch (rosterTable[selectionIndices[0]][selectionIndices[1]][1]) {
                                case 0:
                                    labelIds[0] = 2019;
                                    labelIds[1] = 2028;
                                    labelIds[2] = 2044;
                                    labelIds[3] = 2071;
                                    slotCount = 4;
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 7:
                                    labelIds[0] = 2036;
                                    labelIds[1] = 2044;
                                    labelIds[2] = 2054;
                                    labelIds[3] = 2071;
                                    labelIds[4] = 2077;
                                    labelIds[5] = 2086;
                                    slotCount = 6;
                                    break;
                                case 4:
                                case 14:
                                    labelIds[0] = 2095;
                                    labelIds[1] = 2104;
                                    labelIds[2] = 2044;
                                    labelIds[3] = 2054;
                                    slotCount = 4;
                                    break;
                                case 5:
                                case 6:
                                    labelIds[0] = 2044;
                                    labelIds[1] = 2054;
                                    labelIds[2] = 2086;
                                    slotCount = 3;
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                    labelIds[0] = 2095;
                                    labelIds[1] = 2136;
                                    labelIds[2] = 2044;
                                    labelIds[3] = 2054;
                                    slotCount = 4;
                                    break;
                                case 15:
                                case 17:
                                    labelIds[0] = 2019;
                                    labelIds[1] = 2060;
                                    slotCount = 2;
                                    break;
                                case 18:
                                case 19:
                                    labelIds[0] = 2112;
                                    labelIds[1] = 2124;
                                    slotCount = 2;
                                    break;
                                default:
                                    break;
                            }
                            if (slotCount < visibleRows) {
                                visibleRows = slotCount;
                            }
                            screenGraphics.setClip(0, 93, 128, 50);
                            screenGraphics.drawImage(frameImage, 0, 0, 0);
                            screenGraphics.setClip(0, 0, 128, 160);
                            drawText(screenGraphics, new StringBuffer().append("NUM: #")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][0]).toString(), 40,
                                    51, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("POS: ")
                                    .append(positionNames[rosterTable[selectionIndices[0]][selectionIndices[1]][1]])
                                    .toString(), 40, 61, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("WEIGHT: ")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][5]).append("LBS")
                                    .toString(), 40, 71, 12, 4);
                            drawText(screenGraphics, new StringBuffer().append("HEIGHT: ")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] / 12).append("-")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][4] % 12).toString(),
                                    40, 81, 12, 4);
                            screenGraphics.setColor(8388608);
                            screenGraphics.fillRect(34, 83, 100, 9);
                            drawText(screenGraphics, new StringBuffer().append("OVERALL:")
                                    .append(rosterTable[selectionIndices[0]][selectionIndices[1]][7]).toString(), 40,
                                    93, 12, 4);
                            // One bar is drawn per player in the unit, centred on x=64 with 10 px
                            // spacing. The selected player uses the highlight colours.
                            for (int player = 0; player < selectionLimits[1]; player++) {
                                if (player == selectionIndices[1]) {
                                    // Bar height is field [7] * 2 / 7 with integer division. For
                                    // example, 70 gives 20 px and 99 gives 28 px. The bar rises
                                    // from y=130.
                                    drawMeter(screenGraphics, 64 - (selectionLimits[1] * 10 >> 1) + player * 10,
                                            160 - (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7 - 30, 8,
                                            (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7, 12434647,
                                            16777215, 1179744, 100);
                                } else {
                                    drawMeter(screenGraphics, 64 - (selectionLimits[1] * 10 >> 1) + player * 10,
                                            160 - (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7 - 30, 8,
                                            (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7, 12895232,
                                            16777215, 12582912, 100);
                                }
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(rosterTable[selectionIndices[0]][player][7]).toString(),
                                        64 - (selectionLimits[1] * 10 >> 1) + player * 10 + 4 + 1,
                                        160 - (rosterTable[selectionIndices[0]][player][7] - 0) * 2 / 7 - 30, 12, 1);
                                // Palette 3 is used only for the position codes under the bars and
                                // is reset right after.
                                textFont.data.palette = 3;
                                drawText(screenGraphics, new StringBuffer().append("")
                                        .append(positionNames[rosterTable[selectionIndices[0]][player][1]])
                                        .toString(), 64 - (selectionLimits[1] * 10 >> 1) + player * 10 + 4 + 1, 140,
                                        12, 1);
                                textFont.data.palette = 0;
                            }
                            needsRedraw = false;
                            fullRedraw = false;
                        }
                        if (slotCount < visibleRows) {
                            visibleRows = slotCount;
                        }
                        if (frameTicks % 10 > 3) {
                            screenGraphics.setColor(8388608);
                        } else {
                            screenGraphics.setColor(12434647);
                        }
                        if (focusColumn == 0) {
                            drawArrowHead(screenGraphics, 3, 25, 8);
                            drawArrowHead(screenGraphics, 70, 25, 2);
                        } else if (focusColumn == 1) {
                            drawArrowHead(screenGraphics, 3, 37, 8);
                            drawArrowHead(screenGraphics, 80, 37, 2);
                        }
                        screenGraphics.drawImage(bottomBanner, 0, 42, 0);
                        playerFigureSprite.data.palette = team * 2;
                        playerFigureSprite.setFrame(0);
                        playerFigureSprite.setPosition(20, 76);
                        playerFigureSprite.nextFrame();
                        drawShadow(screenGraphics, 20, 75);
                        playerFigureSprite.paint(screenGraphics);
                        return;
                    }
                default:
                    break;
            }
            return;
        }
        // Update the current screen from input; entry states fall through into their handlers
        if (event == 1) {
            switch (menuScreen) {
                case 0:
                    fullRedraw = true;
                    rightSoftKeyLabel = -1;
                    leftSoftKeyLabel = 25;
                    resetCursor();
                    menuItemCount = 2;
                    cursorOption = 1;
                    menuScreen = 1;
                case 1:
                    handleListKeys(8);
                    // Accepting this screen returns to the mode stored in nextMenuScreen by whoever
                    // opened it.
                    if (isKeyHeld(327744)) {
                        resetInput();
                        menuScreen = nextMenuScreen;
                        fullRedraw = true;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 2:
                    if (isKeyPressed(65600)) {
                        resetInput();
                        menuScreen = 3;
                        return;
                    }
                    break;
                case 3:
                    fullRedraw = true;
                    rightSoftKeyLabel = -1;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    if (!moreGamesAvailable) {
                        menuItemCount = 7;
                    } else {
                        menuItemCount = 8;
                    }
                    menuScreen = 4;
                    gameType = 0;
                    currentMusic = 1;
                case 4:
                    {
                        playSound(0, true, 2);
                        handleListKeys(8);
                        if (isKeyPressed(327744)) {
                            resetInput();
                            returnMenuScreen = 3;
                            mainMenuChoice = cursorOption + listScroll;
                            // Without links (moreGamesAvailable) the menu has 7 items and index 4
                            // (more games) is absent. Indices from 4 upward are shifted by one so
                            // the cases below still match the 8-item layout.
                            if (!moreGamesAvailable && mainMenuChoice > 3) {
                                mainMenuChoice++;
                            }
                            switch (mainMenuChoice) {
                                case 0:
                                    menuScreen = 62;
                                    nextMenuScreen = 10;
                                    gameType = 0;
                                    break;
                                case 1:
                                    {
                                        stopMusic();
                                        playSound(2, true, 2);
                                        currentMusic = 2;
                                        // ballX 1 means a stored season exists, so the season menu
                                        // (15) is opened. Otherwise the tables are reset and saved
                                        // before team selection (22).
                                        if (seasonSaved == 1) {
                                            menuScreen = 15;
                                        } else {
                                            resetTables();
                                            persistState(true);
                                            menuScreen = 22;
                                        }
                                        gameType = 1;
                                        break;
                                    }
                                case 2:
                                    menuScreen = 24;
                                    break;
                                case 3:
                                    menuScreen = 53;
                                    break;
                                case 4:
                                    menuScreen = 68;
                                    break;
                                case 5:
                                    menuScreen = 62;
                                    nextMenuScreen = 3;
                                    break;
                                case 6:
                                    menuScreen = 17;
                                    break;
                                case 7:
                                    // Mode 0 shows a text page (dialogTitleId and dialogMessageId
                                    // select it) and then moves to nextMenuScreen when accepted.
                                    menuScreen = 0;
                                    nextMenuScreen = 64;
                                    dialogTitleId = 395;
                                    dialogMessageId = 187;
                                    break;
                                default:
                                    break;
                            }
                            fullRedraw = true;
                            return;
                        }
                        break;
                    }
                case 10:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    homeTeamIndex = 0;
                    awayTeamIndex = 1;
                    menuItemCount = 32;
                    menuScreen = 11;
                case 11:
                    if (isKeyPressed(41008)) {
                        resetInput();
                        // Toggling sides loads listScroll with the newly active team, so scrolling
                        // continues from that team.
                        if (!pickingAwayTeam) {
                            pickingAwayTeam = true;
                            listScroll = awayTeamIndex;
                        } else {
                            pickingAwayTeam = false;
                            listScroll = homeTeamIndex;
                        }
                        fullRedraw = true;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(147716)) {
                        needsRedraw = true;
                        // The team index wraps within 0..31 in both directions.
                        if (isKeyPressed(16388)) {
                            resetInput();
                            if (listScroll > 0) {
                                listScroll--;
                            } else {
                                listScroll = 31;
                            }
                        }
                        if (isKeyPressed(131328)) {
                            resetInput();
                            if (listScroll < 31) {
                                listScroll++;
                            } else {
                                listScroll = 0;
                            }
                        }
                        if (pickingAwayTeam) {
                            awayTeamIndex = listScroll;
                        } else {
                            homeTeamIndex = listScroll;
                        }
                    }
                    // This key opens the roster view for the active team. It does not reset input,
                    // so the key state is left for the next screen.
                    if (isKeyPressed(1024)) {
                        menuScreen = 65;
                        fullRedraw = true;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        menuScreen = 13;
                        fullRedraw = true;
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        pickingAwayTeam = false;
                        menuScreen = 62;
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 12:
                    {
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.drawImage(iconImage, 0, 80 - (iconImage.getHeight() >> 1), 0);
                        screenGraphics.drawImage(iconImage, 64, 80 - (iconImage.getHeight() >> 1), 0);
                        screenGraphics.drawImage(bannerImage, 65, 81, Graphics.HCENTER | Graphics.VCENTER);
                        screenGraphics.drawImage(titleCapImage, 0, 145, 0);
                        screenGraphics.setColor(7368863);
                        for (int line = 0; line < 10; line++) {
                            screenGraphics.drawLine(0, 40 + line, 118 - line, 40 + line);
                            screenGraphics.drawLine(10 + line, 120 - line, 128, 120 - line);
                        }
                        drawTitleBar(screenGraphics, 0, 145, 128);
                        // Team names and logos are cached before resources are released, so the
                        // match loader can still use them.
                        homeLabel = textOf(menuTeamNameIds[homeTeamIndex]);
                        awayLabel = textOf(menuTeamNameIds[awayTeamIndex]);
                        textFont.data.palette = 1;
                        drawText(screenGraphics, new StringBuffer().append(textOf(teamCodeIds[homeTeamIndex])).append(".")
                                .append(textOf(menuTeamNameIds[homeTeamIndex])).toString(), 2, 49, 12, 4);
                        drawText(screenGraphics, new StringBuffer().append(textOf(teamCodeIds[awayTeamIndex]))
                                .append(".").append(textOf(menuTeamNameIds[awayTeamIndex])).toString(), 123, 120, 12,
                                8);
                        textFont.data.palette = 0;
                        int homeHalfWidth = teamLogos[homeTeamIndex].getWidth() >> 1;
                        int homeHalfHeight = teamLogos[homeTeamIndex].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[homeTeamIndex], 24 - homeHalfWidth, 80 - homeHalfHeight, 0);
                        markerSprite.setPosition(24, 32);
                        markerSprite.setFrame(34);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        int awayHalfWidth = teamLogos[awayTeamIndex].getWidth() >> 1;
                        int awayHalfHeight = teamLogos[awayTeamIndex].getHeight() >> 1;
                        screenGraphics.drawImage(teamLogos[awayTeamIndex], 104 - awayHalfWidth, 80 - awayHalfHeight,
                                0);
                        markerSprite.setPosition(104, 129);
                        markerSprite.setFrame(35);
                        markerSprite.nextFrame();
                        markerSprite.paint(screenGraphics);
                        homeLogo = teamLogos[homeTeamIndex];
                        awayLogo = teamLogos[awayTeamIndex];
                        drawTitleBar(screenGraphics, -6, 2, 140);
                        drawText(screenGraphics, "TEAM MATCHUP", 64, 12, 12, 1);
                        drawText(screenGraphics, "LOADING", 64, 155, 12, 1);
                        currentMusic = 0;
                        loadShortNames(homeTeamIndex);
                        releaseImages();
                        // Control passes to the match loader, and this method returns without
                        // drawing anything else.
                        setPendingCommand(loadGameHash);
                        return;
                    }
                case 13:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    homeSide = 0;
                    awaySide = 1;
                    resetCursor();
                    menuItemCount = 4;
                    menuScreen = 14;
                case 14:
                    handleListKeys(8);
                    // Each of the four options maps to a (homeSide, awaySide) pair. Options 2
                    // and 3 give both teams the same side value.
                    if (needsRedraw) {
                        switch (cursorOption) {
                            case 0:
                                homeSide = 0;
                                awaySide = 1;
                                break;
                            case 1:
                                homeSide = 1;
                                awaySide = 0;
                                break;
                            case 2:
                                homeSide = 0;
                                awaySide = 0;
                                break;
                            case 3:
                                homeSide = 1;
                                awaySide = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        // Quick play and exhibition go back to team selection (10). Season and
                        // playoff flows (gameType 1 or 4) return to the mode saved in
                        // returnMenuScreen.
                        if (gameType != 1 && gameType != 4) {
                            menuScreen = 10;
                        } else {
                            menuScreen = returnMenuScreen;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // userAtHome is set only for the flow with gameType 0. The season and
                        // playoff flows set it themselves when they pick the home team.
                        if (gameType == 0) {
                            userAtHome = true;
                        }
                        menuScreen = 12;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 15:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 2;
                    menuScreen = 16;
                case 16:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        stopMusic();
                        resetInput();
                        menuScreen = 3;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameType = 1;
                        // Option 1 shows text page 804 first and then goes to mode 67, which asks
                        // again before resetting the season.
                        switch (cursorOption + listScroll) {
                            case 0:
                                menuScreen = 19;
                                break;
                            case 1:
                                menuScreen = 0;
                                nextMenuScreen = 67;
                                dialogTitleId = 804;
                                dialogMessageId = 148;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 17:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    menuScreen = 18;
                    creditsPageIndex = 0;
                    timeoutStart = currentTime;
                    stopMusic();
                    currentMusic = 3;
                case 18:
                    {
                        playSound(3, true, 2);
                        if (isKeyPressed(4096)) {
                            resetInput();
                            stopMusic();
                            menuScreen = 3;
                            fullRedraw = true;
                        }
                        if (isKeyPressed(327744)) {
                            resetInput();
                            // Thirteen credit pages (0..12) can be shown. Accepting on the last
                            // page leaves the credits.
                            if (creditsPageIndex < 12) {
                                creditsPageIndex++;
                            } else {
                                stopMusic();
                                menuScreen = 3;
                            }
                            fullRedraw = true;
                        }
                        // advance a page every five seconds
                        if (currentTime - timeoutStart > 5000L) {
                            creditsPageIndex++;
                            timeoutStart = currentTime;
                            fullRedraw = true;
                            if (creditsPageIndex >= 13) {
                                stopMusic();
                                menuScreen = 3;
                                return;
                            }
                        }
                        break;
                    }
                case 19:
                    {
                        // Entering the season menu marks a season as existing and saves it at
                        // once.
                        seasonSaved = 1;
                        persistState(true);
                        fullRedraw = true;
                        rightSoftKeyLabel = 5;
                        leftSoftKeyLabel = 10;
                        resetCursor();
                        menuItemCount = 6;
                        menuScreen = 20;
                    }
                case 20:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 0;
                        nextMenuScreen = 21;
                        dialogTitleId = 815;
                        dialogMessageId = 115;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        fullRedraw = true;
                        needsRedraw = true;
                        switch (cursorOption + listScroll) {
                            case 0:
                                selectedSeasonGame = -1;
                                menuScreen = 34;
                                break;
                            case 1:
                                menuScreen = 30;
                                break;
                            case 2:
                                menuScreen = 28;
                                break;
                            case 3:
                                menuScreen = 24;
                                break;
                            case 4:
                                stopMusic();
                                menuScreen = 26;
                                break;
                            case 5:
                                menuScreen = 0;
                                nextMenuScreen = 21;
                                dialogTitleId = 815;
                                dialogMessageId = 115;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 21:
                    // This is the exit path from the text page. Option 1 returns to the season
                    // menu and anything else goes back to the main menu.
                    if (cursorOption + listScroll == 1) {
                        menuScreen = 19;
                        return;
                    }
                    stopMusic();
                    menuScreen = 3;
                    return;
                case 22:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 32;
                    menuScreen = 23;
                case 23:
                    handleListKeys(5);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        stopMusic();
                        menuScreen = 3;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // The chosen list index becomes the user's team. The options menu (62)
                        // then continues to mode 19 through nextMenuScreen.
                        userTeam = cursorOption + listScroll;
                        returnMenuScreen = 22;
                        menuScreen = 62;
                        nextMenuScreen = 19;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 24:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 25;
                    resetCursor();
                    menuItemCount = 2;
                    menuScreen = 25;
                case 25:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        if (gameType == 1) {
                            menuScreen = 19;
                        } else {
                            menuScreen = 3;
                        }
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameType = 3;
                        initialSide = cursorOption + listScroll;
                        homeSide = 0;
                        awaySide = 1;
                        homeTeamIndex = userTeam;
                        // The opponent is drawn uniformly from 0..30. Masking off the sign bit
                        // keeps the modulo non-negative. The user's own team is not excluded from
                        // the draw.
                        awayTeamIndex = (GloftRBPF.random.nextInt() & 0x7fffffff) % 31 + 0;
                        userAtHome = true;
                        needsRedraw = true;
                        menuScreen = 12;
                        return;
                    }
                    break;
                case 26:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 4;
                    menuScreen = 27;
                    currentMusic = 4;
                case 27:
                    {
                        playSound(1, true, 2);
                        handleListKeys(8);
                        if (isKeyPressed(4096)) {
                            resetInput();
                            stopMusic();
                            playSound(2, true, 2);
                            currentMusic = 2;
                            menuScreen = 19;
                            fullRedraw = true;
                        }
                        if (isKeyPressed(327744)) {
                            resetInput();
                            gameType = 1;
                            switch (cursorOption + listScroll) {
                                case 0:
                                    menuScreen = 41;
                                    break;
                                case 1:
                                    menuScreen = 43;
                                    break;
                                case 2:
                                    menuScreen = 45;
                                    break;
                                case 3:
                                    menuScreen = 47;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        break;
                    }
                case 28:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 3;
                    menuScreen = 29;
                case 29:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 19;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameType = 1;
                        switch (cursorOption + listScroll) {
                            case 0:
                                menuScreen = 32;
                                break;
                            case 1:
                                menuScreen = 51;
                                break;
                            case 2:
                                menuScreen = 60;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 30:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 3;
                    menuScreen = 31;
                case 31:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 19;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        gameType = 1;
                        selectedSeasonGame = -1;
                        switch (cursorOption + listScroll) {
                            case 0:
                                menuScreen = 36;
                                break;
                            case 1:
                                menuScreen = 49;
                                break;
                            case 2:
                                // When all 256 games are unlocked, the season moves on to the
                                // playoff bracket (55) with no playoff slot chosen yet. Otherwise
                                // a confirmation page (dialogMessageId 277) is shown first.
                                if (firstUnplayedGroupMatch() == 256) {
                                    menuScreen = 55;
                                    selectedPlayoffGame = -1;
                                    break;
                                }
                                menuScreen = 0;
                                nextMenuScreen = 40;
                                dialogTitleId = 1123;
                                dialogMessageId = 277;
                                returnMenuScreen = 30;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 32:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 32;
                    resetCursor();
                    focusColumn = 0;
                    selectionIndices = null;
                    selectionLimits = null;
                    labelIds = null;
                    // The arrays are reallocated for this screen's shape: three selectors and six
                    // column labels. Other screens reuse the same fields with other sizes.
                    selectionIndices = new int[3];
                    selectionLimits = new int[3];
                    labelIds = new int[6];
                    selectionLimits[0] = 32;
                    selectionLimits[1] = 3;
                    selectionLimits[2] = 13;
                    labelIds[0] = 2145;
                    labelIds[1] = 2149;
                    labelIds[2] = 2153;
                    labelIds[3] = 2157;
                    labelIds[4] = 2161;
                    labelIds[5] = 2165;
                    selectionIndices[0] = userTeam;
                    selectionIndices[1] = 0;
                    selectionIndices[2] = 0;
                    scrollDepth = 0;
                    subRow = 0;
                    slotCount = 0;
                    subIndex = 0;
                    // Loads the roster for the selected team into rosterTable before the first
                    // draw reads it.
                    loadTeamRoster(selectionIndices[0]);
                    menuScreen = 33;
                case 33:
                    if (isKeyPressed(16388)) {
                        resetInput();
                        if (focusColumn > 0) {
                            // Moving up goes through row, then scroll, then the focus row. Focus
                            // never goes below 0.
                            if (subRow > 0) {
                                subRow--;
                            } else if (scrollDepth > 0) {
                                scrollDepth--;
                            } else {
                                focusColumn--;
                            }
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(131328)) {
                        resetInput();
                        if (focusColumn < 2) {
                            focusColumn++;
                        } else if (subRow < 4) {
                            subRow++;
                        } else if (scrollDepth < squadSizes[selectionIndices[1]] - 5) {
                            scrollDepth++;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        // Changing the team or unit, wrapped or not, resets every position inside
                        // the table, so stale indices cannot point past a shorter unit.
                        if (selectionIndices[focusColumn] > 0 || focusColumn < 2) {
                            if (focusColumn < 2) {
                                selectionIndices[2] = 0;
                                scrollDepth = 0;
                                subRow = 0;
                                slotCount = 0;
                                subIndex = 0;
                            }
                            selectionIndices[focusColumn] = (selectionIndices[focusColumn] + selectionLimits[focusColumn] - 1) % selectionLimits[focusColumn];
                            if (focusColumn == 0) {
                                loadTeamRoster(selectionIndices[0]);
                            } else if (focusColumn == 1) {
                                // Changing the unit also changes how many columns the table has.
                                selectionLimits[2] = unitColumnCounts[selectionIndices[1]];
                            } else if (subIndex > 0) {
                                subIndex--;
                            } else if (slotCount > 0) {
                                slotCount--;
                            }
                        } else {
                            // In the table, stepping left from 0 wraps to the last entry. This sets
                            // selectionIndices[2] only, not subIndex or slotCount.
                            selectionIndices[focusColumn] = selectionLimits[focusColumn] - 1;
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(8224)) {
                        resetInput();
                        if (selectionIndices[focusColumn] < selectionLimits[focusColumn] - 1 || focusColumn < 2) {
                            if (focusColumn < 2) {
                                selectionIndices[2] = 0;
                                scrollDepth = 0;
                                subRow = 0;
                                slotCount = 0;
                                subIndex = 0;
                            }
                            selectionIndices[focusColumn] = (selectionIndices[focusColumn] + 1) % selectionLimits[focusColumn];
                            if (focusColumn == 0) {
                                loadTeamRoster(selectionIndices[0]);
                            } else if (focusColumn == 1) {
                                selectionLimits[2] = unitColumnCounts[selectionIndices[1]];
                            } else if (subIndex < 4) {
                                subIndex++;
                            } else if (slotCount < selectionLimits[2] - 5) {
                                slotCount++;
                            }
                        } else {
                            selectionIndices[focusColumn] = 0;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 28;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // Sorts the roster by the stat under the column marker. subIndex+1 skips
                        // the fixed first column.
                        sortRowsByColumn(getRankForCode(labelIds[subIndex + 1]));
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 34:
                    // Room for 16 schedule entries is allocated.
                    listedGames = new int[16];
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 25;
                    resetCursor();
                    menuItemCount = 16;
                    listLimit = 32;
                    // A non-negative selectedSeasonGame means the screen is being re-entered from a
                    // game (the hub clears it), so the saved cursor, scroll and team are restored.
                    if (selectedSeasonGame >= 0) {
                        cursorOption = savedCursor;
                        listScroll = savedScroll;
                        menuPage = savedTeam;
                    } else {
                        menuPage = userTeam;
                    }
                    refreshFlag = true;
                    menuScreen = 35;
                case 35:
                    if (isKeyPressed(188724) || refreshFlag) {
                        refreshFlag = false;
                        handleListKeys(5);
                        // collect the team's games; away games are stored negated
                        int gameCount = 0;
                        // Collects every game that involves team menuPage. A home game is stored as
                        // its index and an away game as the negated index. The count stops at 15,
                        // so any later matches overwrite the last slot. Game 0 cannot be negated
                        // (-0 is 0), so it always reads as a home game.
                        for (int game = 0; game < 256; game++) {
                            if (seasonSchedule[game << 2] == menuPage) {
                                listedGames[gameCount] = game;
                                if (gameCount < 15) {
                                    gameCount++;
                                }
                            } else if (seasonSchedule[(game << 2) + 1] == menuPage) {
                                listedGames[gameCount] = -game;
                                if (gameCount < 15) {
                                    gameCount++;
                                }
                            }
                        }
                        selectedSeasonGame = Math.abs(listedGames[listScroll + cursorOption]);
                        // The accept label is hidden for games below firstUnplayedGroupMatch() and shown for
                        // games at or above it.
                        if (firstUnplayedGroupMatch() <= selectedSeasonGame) {
                            rightSoftKeyLabel = 5;
                            leftSoftKeyLabel = 25;
                        } else {
                            rightSoftKeyLabel = 5;
                            leftSoftKeyLabel = -1;
                        }
                        screenGraphics.setClip(0, 140, 128, 20);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawSoftKeys(screenGraphics);
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 19;
                        fullRedraw = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        selectedSeasonGame = Math.abs(listedGames[listScroll + cursorOption]);
                        savedCursor = cursorOption;
                        savedScroll = listScroll;
                        savedTeam = menuPage;
                        returnMenuScreen = 34;
                        // The positions are saved first so that returning through returnMenuScreen
                        // (34) restores this list.
                        checkGroupMatch();
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 36:
                    listedGames = new int[16];
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 25;
                    resetCursor();
                    menuItemCount = 16;
                    listLimit = 16;
                    if (selectedSeasonGame >= 0) {
                        cursorOption = savedCursor;
                        listScroll = savedScroll;
                        menuPage = savedTeam;
                    } else {
                        // The first visit opens on the first locked game, capped at 255, which is
                        // the last one.
                        selectedSeasonGame = firstUnplayedGroupMatch();
                        if (selectedSeasonGame > 255) {
                            selectedSeasonGame = 255;
                        }
                        menuPage = selectedSeasonGame / 16;
                        // Moves the cursor down to the game's row within the page. The cursor
                        // moves inside the 3 visible rows and then scrolls. For example, game 37
                        // opens page 2, and 5 steps give cursorOption 2 and listScroll 3.
                        for (int step = 0; step < selectedSeasonGame % 16; step++) {
                            if (cursorOption < 2) {
                                cursorOption++;
                            } else if (listScroll < menuItemCount - 3) {
                                listScroll++;
                            }
                        }
                    }
                    refreshFlag = true;
                    menuScreen = 37;
                case 37:
                    if (isKeyPressed(188724) || refreshFlag) {
                        refreshFlag = false;
                        handleListKeys(3);
                        // The game index is page * 16 + scroll + row.
                        selectedSeasonGame = menuPage * 16 + listScroll + cursorOption;
                        if (firstUnplayedGroupMatch() <= selectedSeasonGame) {
                            rightSoftKeyLabel = 5;
                            leftSoftKeyLabel = 25;
                        } else {
                            rightSoftKeyLabel = 5;
                            leftSoftKeyLabel = -1;
                        }
                        screenGraphics.setClip(0, 140, 128, 20);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawSoftKeys(screenGraphics);
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 30;
                        fullRedraw = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        selectedSeasonGame = menuPage * 16 + listScroll + cursorOption;
                        savedCursor = cursorOption;
                        savedScroll = listScroll;
                        savedTeam = menuPage;
                        returnMenuScreen = 36;
                        checkGroupMatch();
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 38:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 2;
                    menuScreen = 39;
                case 39:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = returnMenuScreen;
                        fullRedraw = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        if (cursorOption + listScroll == 0) {
                            // Whichever side the user's team is on becomes the home board side
                            // (homeTeamIndex), and userAtHome records the real venue.
                            if (userTeam == seasonSchedule[(selectedSeasonGame << 2) + 1]) {
                                awayTeamIndex = seasonSchedule[selectedSeasonGame << 2];
                                homeTeamIndex = seasonSchedule[(selectedSeasonGame << 2) + 1];
                                userAtHome = false;
                                homeSide = 1;
                                awaySide = 0;
                            } else {
                                awayTeamIndex = seasonSchedule[(selectedSeasonGame << 2) + 1];
                                homeTeamIndex = seasonSchedule[selectedSeasonGame << 2];
                                userAtHome = true;
                                homeSide = 0;
                                awaySide = 1;
                            }
                            needsRedraw = true;
                            menuScreen = 12;
                        } else {
                            simulateGroupMatch(selectedSeasonGame);
                            menuScreen = returnMenuScreen;
                        }
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 40:
                    // dialogMessageId still holds the id of the text page that led here, which says
                    // which confirmation was answered. 277 is the one set when the regular season
                    // ends.
                    if (dialogMessageId == 277) {
                        if (cursorOption + listScroll == 0) {
                            simulateGroupMatchesBefore(255);
                            simulateGroupMatch(255);
                            persistState(true);
                            menuScreen = 55;
                            selectedPlayoffGame = -1;
                            return;
                        }
                        menuScreen = returnMenuScreen;
                        return;
                    }
                    if (dialogMessageId == 257) {
                        if (cursorOption + listScroll == 0) {
                            simulateGroupMatchesBefore(selectedSeasonGame);
                            simulateGroupMatch(selectedSeasonGame);
                            persistState(true);
                        }
                        menuScreen = returnMenuScreen;
                        return;
                    }
                    if (dialogMessageId == 213) {
                        if (cursorOption + listScroll == 0) {
                            simulateGroupMatchesBefore(selectedSeasonGame);
                            persistState(true);
                            // If the user's team plays in that game, its match screen (38)
                            // follows. Otherwise control returns to returnMenuScreen.
                            if (groupMatchHasTeam(selectedSeasonGame, userTeam)) {
                                menuScreen = 38;
                                return;
                            }
                            menuScreen = returnMenuScreen;
                            return;
                        }
                        menuScreen = returnMenuScreen;
                        return;
                    }
                    break;
                case 41:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = -1;
                    resetCursor();
                    // The row count follows the stat category. listLimit 5 allows menuPage 0..4,
                    // the five stat tables.
                    menuItemCount = statGroupSizes[menuPage];
                    listLimit = 5;
                    menuScreen = 42;
                    loadStatTables(userTeam);
                case 42:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 26;
                        // The stat tables are dropped on exit to free memory. They are reloaded by
                        // mode 41.
                        firstStatTable = null;
                        secondStatTable = null;
                        thirdStatTable = null;
                        fourthStatTable = null;
                        fifthStatTable = null;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(32768) || isKeyPressed(8192) || isKeyPressed(16) || isKeyPressed(32)) {
                        int category = menuPage;
                        // Two of the four keys step back and the other two step forward, wrapping
                        // within 0..listLimit-1. Only category, menuItemCount and the cursor are
                        // updated here. menuPage itself is left to code elsewhere.
                        if (!isKeyPressed(32768) && !isKeyPressed(16)) {
                            if (category < listLimit - 1) {
                                category++;
                            } else {
                                category = 0;
                            }
                        } else if (category > 0) {
                            category--;
                        } else {
                            category = listLimit - 1;
                        }
                        menuItemCount = statGroupSizes[category];
                        cursorOption = 0;
                        listScroll = 0;
                        needsRedraw = true;
                    }
                    handleListKeys(5);
                    return;
                case 43:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = -1;
                    resetCursor();
                    menuItemCount = 32;
                    listLimit = 2;
                    menuScreen = 44;
                case 44:
                    handleListKeys(5);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 26;
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 45:
                    {
                        fullRedraw = true;
                        rightSoftKeyLabel = 5;
                        leftSoftKeyLabel = -1;
                        resetCursor();
                        menuItemCount = 1;
                        listLimit = 2;
                        menuScreen = 46;
                        pointsLeaderCount = 0;
                        yardsLeaderCount = 0;
                        passLeaderCount = 0;
                        rushLeaderCount = 0;
                        pointsAllowedCount = 0;
                        yardsAllowedCount = 0;
                        passAllowedCount = 0;
                        rushAllowedCount = 0;
                        pointsLeaderPeers = 0;
                        yardsLeaderPeers = 0;
                        passLeaderPeers = 0;
                        rushLeaderPeers = 0;
                        pointsAllowedPeers = 0;
                        yardsAllowedPeers = 0;
                        passAllowedPeers = 0;
                        rushAllowedPeers = 0;
                        // per-team season totals gained and allowed
                        short[] firstStatFor = new short[32];
                        short[] secondStatFor = new short[32];
                        short[] totalStatFor = new short[32];
                        short[] pointsFor = new short[32];
                        short[] firstStatAgainst = new short[32];
                        short[] secondStatAgainst = new short[32];
                        short[] totalStatAgainst = new short[32];
                        short[] pointsAgainst = new short[32];
                        for (int game = 0; game < 256; game++) {
                            int resultOffset = game * 10;
                            int homeSlot = game << 2;
                            int awaySlot = (game << 2) + 1;
                            // Unplayed games (negative score) and unrecorded stats (negative
                            // 16-bit value) are skipped on each side separately.
                            if (seasonResults[resultOffset + 0] >= 0) {
                                pointsFor[seasonSchedule[homeSlot]] += seasonResults[resultOffset + 0];
                                pointsAgainst[seasonSchedule[awaySlot]] += seasonResults[resultOffset + 0];
                            }
                            short homeFirst;
                            if ((homeFirst = (short) ((seasonResults[resultOffset + 2] & 0xff) << 8
                                    | seasonResults[resultOffset + 2 + 1] & 0xff)) >= 0) {
                                firstStatFor[seasonSchedule[homeSlot]] += homeFirst;
                                totalStatFor[seasonSchedule[homeSlot]] += homeFirst;
                                firstStatAgainst[seasonSchedule[awaySlot]] += homeFirst;
                                totalStatAgainst[seasonSchedule[awaySlot]] += homeFirst;
                            }
                            short homeSecond;
                            if ((homeSecond = (short) ((seasonResults[resultOffset + 6] & 0xff) << 8
                                    | seasonResults[resultOffset + 6 + 1] & 0xff)) >= 0) {
                                secondStatFor[seasonSchedule[homeSlot]] += homeSecond;
                                totalStatFor[seasonSchedule[homeSlot]] += homeSecond;
                                secondStatAgainst[seasonSchedule[awaySlot]] += homeSecond;
                                totalStatAgainst[seasonSchedule[awaySlot]] += homeSecond;
                            }
                            if (seasonResults[resultOffset + 1] >= 0) {
                                pointsFor[seasonSchedule[awaySlot]] += seasonResults[resultOffset + 1];
                                pointsAgainst[seasonSchedule[homeSlot]] += seasonResults[resultOffset + 1];
                            }
                            short awayFirst;
                            if ((awayFirst = (short) ((seasonResults[resultOffset + 4] & 0xff) << 8
                                    | seasonResults[resultOffset + 4 + 1] & 0xff)) >= 0) {
                                firstStatFor[seasonSchedule[awaySlot]] += awayFirst;
                                totalStatFor[seasonSchedule[awaySlot]] += awayFirst;
                                firstStatAgainst[seasonSchedule[homeSlot]] += awayFirst;
                                totalStatAgainst[seasonSchedule[homeSlot]] += awayFirst;
                            }
                            short awaySecond;
                            if ((awaySecond = (short) ((seasonResults[resultOffset + 8] & 0xff) << 8
                                    | seasonResults[resultOffset + 8 + 1] & 0xff)) >= 0) {
                                secondStatFor[seasonSchedule[awaySlot]] += awaySecond;
                                totalStatFor[seasonSchedule[awaySlot]] += awaySecond;
                                secondStatAgainst[seasonSchedule[homeSlot]] += awaySecond;
                                totalStatAgainst[seasonSchedule[homeSlot]] += awaySecond;
                            }
                        }
                        // count teams ranked ahead overall and within the same division
                        for (int team = 0; team < 32; team++) {
                            if (team != userTeam) {
                                // The counter names do not match the arrays they compare. The
                                // pairing here is what mode 46 displays.
                                if (firstStatFor[team] > firstStatFor[userTeam]) {
                                    pointsLeaderCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        pointsLeaderPeers++;
                                    }
                                }
                                if (secondStatFor[team] > secondStatFor[userTeam]) {
                                    yardsLeaderCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        yardsLeaderPeers++;
                                    }
                                }
                                if (totalStatFor[team] > totalStatFor[userTeam]) {
                                    passLeaderCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        passLeaderPeers++;
                                    }
                                }
                                if (pointsFor[team] > pointsFor[userTeam]) {
                                    rushLeaderCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        rushLeaderPeers++;
                                    }
                                }
                                if (firstStatAgainst[team] < firstStatAgainst[userTeam]) {
                                    pointsAllowedCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        pointsAllowedPeers++;
                                    }
                                }
                                if (secondStatAgainst[team] < secondStatAgainst[userTeam]) {
                                    yardsAllowedCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        yardsAllowedPeers++;
                                    }
                                }
                                if (totalStatAgainst[team] < totalStatAgainst[userTeam]) {
                                    passAllowedCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        passAllowedPeers++;
                                    }
                                }
                                if (pointsAgainst[team] < pointsAgainst[userTeam]) {
                                    rushAllowedCount++;
                                    if (teamFlags[team] == teamFlags[userTeam]) {
                                        rushAllowedPeers++;
                                    }
                                }
                            }
                        }
                        // Adding 1 turns "teams ahead" into a rank. For example, no team ahead
                        // gives rank 1 and ties share the same rank.
                        pointsLeaderCount++;
                        yardsLeaderCount++;
                        passLeaderCount++;
                        rushLeaderCount++;
                        pointsAllowedCount++;
                        yardsAllowedCount++;
                        passAllowedCount++;
                        rushAllowedCount++;
                        pointsLeaderPeers++;
                        yardsLeaderPeers++;
                        passLeaderPeers++;
                        rushLeaderPeers++;
                        pointsAllowedPeers++;
                        yardsAllowedPeers++;
                        passAllowedPeers++;
                        rushAllowedPeers++;
                    }
                case 46:
                    handleListKeys(1);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 26;
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 47:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = -1;
                    resetCursor();
                    menuItemCount = 1;
                    listLimit = 33;
                    menuScreen = 48;
                case 48:
                    handleListKeys(1);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 26;
                        fullRedraw = true;
                        return;
                    }
                    // Any of the four paging keys forces a redraw. The page value itself changes
                    // elsewhere.
                    if (!isKeyPressed(32768) && !isKeyPressed(8192) && !isKeyPressed(16) && !isKeyPressed(32)) {
                        break;
                    }
                    needsRedraw = true;
                    return;
                case 49:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = -1;
                    resetCursor();
                    menuItemCount = 4;
                    listLimit = 8;
                    menuScreen = 50;
                    computeGroupStandings();
                case 50:
                    handleListKeys(4);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 30;
                        // The standings rows are freed on exit. Mode 49 loads them again with
                        // computeGroupStandings.
                        standingsRows = null;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 51:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = -1;
                    resetCursor();
                    menuItemCount = 10;
                    listLimit = 5;
                    menuScreen = 52;
                case 52:
                    handleListKeys(3);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 28;
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 53:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuScreen = 54;
                    helpPageIndex = 0;
                case 54:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 3;
                        fullRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // The help screen has ten pages (0..9). Accepting on the last page returns
                        // to the main menu.
                        if (helpPageIndex < 9) {
                            helpPageIndex++;
                        } else {
                            menuScreen = 3;
                        }
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 55:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 25;
                    resetCursor();
                    menuItemCount = 2;
                    listLimit = 7;
                    refreshFlag = true;
                    menuScreen = 56;
                    buildCupBracket();
                    // A negative selectedPlayoffGame means no matchup is selected yet, so the
                    // bracket opens on the slot chosen by firstUnplayedCupMatch.
                    if (selectedPlayoffGame < 0) {
                        selectedPlayoffGame = firstUnplayedCupMatch();
                    }
                    // playoffGamesByPage lists the 14 matchup numbers in screen order, two per
                    // page. This finds the page and row of selectedPlayoffGame.
                    for (int slot = 0; slot < 14; slot++) {
                        if (selectedPlayoffGame == playoffGamesByPage[slot]) {
                            menuPage = slot / 2;
                            cursorOption = slot % 2;
                        }
                    }
                case 56:
                    if (isKeyPressed(188724) || refreshFlag) {
                        refreshFlag = false;
                        handleListKeys(2);
                        selectedPlayoffGame = playoffGamesByPage[menuPage * 2 + cursorOption];
                        // The accept label is shown only when both teams are known and the matchup
                        // is at or after firstUnplayedCupMatch.
                        if (playoffGames[selectedPlayoffGame << 2] >= 0 && playoffGames[(selectedPlayoffGame << 2) + 1] >= 0
                                && firstUnplayedCupMatch() <= selectedPlayoffGame) {
                            rightSoftKeyLabel = 5;
                            leftSoftKeyLabel = 25;
                        } else {
                            rightSoftKeyLabel = 5;
                            leftSoftKeyLabel = -1;
                        }
                        screenGraphics.setClip(0, 140, 128, 20);
                        screenGraphics.drawImage(frameImage, 0, 0, 0);
                        screenGraphics.setClip(0, 0, 128, 160);
                        drawSoftKeys(screenGraphics);
                    }
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 30;
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        selectedPlayoffGame = playoffGamesByPage[menuPage * 2 + cursorOption];
                        returnMenuScreen = 55;
                        gameType = 4;
                        checkCupMatch();
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 57:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 2;
                    menuScreen = 58;
                case 58:
                    handleListKeys(8);
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = returnMenuScreen;
                        fullRedraw = true;
                        return;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        if (cursorOption + listScroll == 0) {
                            // Same home/away rule as the regular-season match screen, but the
                            // teams come from playoffGames.
                            if (userTeam == playoffGames[(selectedPlayoffGame << 2) + 1]) {
                                awayTeamIndex = playoffGames[selectedPlayoffGame << 2];
                                homeTeamIndex = playoffGames[(selectedPlayoffGame << 2) + 1];
                                userAtHome = false;
                                homeSide = 1;
                                awaySide = 0;
                            } else {
                                awayTeamIndex = playoffGames[(selectedPlayoffGame << 2) + 1];
                                homeTeamIndex = playoffGames[selectedPlayoffGame << 2];
                                userAtHome = true;
                                homeSide = 0;
                                awaySide = 1;
                            }
                            needsRedraw = true;
                            menuScreen = 12;
                        } else {
                            simulateCupMatch(selectedPlayoffGame);
                            menuScreen = returnMenuScreen;
                        }
                        fullRedraw = true;
                        return;
                    }
                    break;
                case 59:
                    if (dialogMessageId == 257) {
                        if (cursorOption + listScroll == 0) {
                            simulateCupMatchesBefore(selectedPlayoffGame);
                            simulateCupMatch(selectedPlayoffGame);
                            persistState(true);
                        }
                        menuScreen = returnMenuScreen;
                        return;
                    }
                    if (dialogMessageId == 213) {
                        if (cursorOption + listScroll == 0) {
                            simulateCupMatchesBefore(selectedPlayoffGame);
                            persistState(true);
                            if (cupMatchHasTeam(selectedPlayoffGame, userTeam)) {
                                menuScreen = 57;
                                return;
                            }
                            menuScreen = returnMenuScreen;
                            return;
                        }
                        menuScreen = returnMenuScreen;
                        return;
                    }
                    break;
                case 60:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 94;
                    resetCursor();
                    focusColumn = 0;
                    selectionIndices = null;
                    selectionLimits = null;
                    labelIds = null;
                    selectionIndices = new int[2];
                    selectionLimits = new int[2];
                    labelIds = new int[9];
                    selectionLimits[0] = 3;
                    selectionLimits[1] = squadSizes[0];
                    selectionIndices[0] = 0;
                    selectionIndices[1] = 0;
                    scrollDepth = 0;
                    subRow = 0;
                    upgradePoints = 0;
                    // Each completed challenge bit adds 1 + challenge / 10 + 2 * difficultyOption
                    // (the difficulty option) points. For example, challenge 23 with
                    // difficultyOption 1 adds 1 + 2 + 2 = 5.
                    for (int challenge = 0; challenge < 50; challenge++) {
                        if ((completedChallenges & 1L << challenge) != 0L) {
                            upgradePoints += 1 + challenge / 10 + (difficultyOption << 1);
                        }
                    }
                    // The pending adjustments start at zero each visit and stay uncommitted until
                    // accept.
                    pendingUpgrades = new byte[252];
                    // computeUsedPoints is called each time the pending adjustments change.
                    computeUsedPoints();
                    loadTeamRoster(userTeam);
                    menuScreen = 61;
                case 61:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 28;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(327744)) {
                        resetInput();
                        // Accept adds the pending adjustments into the committed table byte by
                        // byte and then saves. Back (4096) leaves without adding them.
                        for (int stat = 0; stat < 252; stat++) {
                            attributeUpgrades[stat] = (byte) (attributeUpgrades[stat] + pendingUpgrades[stat]);
                        }
                        persistState(true);
                        menuScreen = 28;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(16388)) {
                        resetInput();
                        if (focusColumn > 0) {
                            if (subRow > 0) {
                                subRow--;
                            } else if (scrollDepth > 0) {
                                scrollDepth--;
                            } else {
                                focusColumn--;
                            }
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(131328)) {
                        resetInput();
                        int rowLimit;
                        // The cursor moves within at most three visible rows, and then the list
                        // scrolls up to slotCount - 3.
                        if ((rowLimit = slotCount) > 3) {
                            rowLimit = 3;
                        }
                        if (focusColumn < 2) {
                            focusColumn++;
                        } else if (subRow < rowLimit - 1) {
                            subRow++;
                        } else if (scrollDepth < slotCount - 3) {
                            scrollDepth++;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        // On the selector rows, left and right cycle the unit or player. Changing
                        // the unit resets the player and sets the new unit size.
                        if (focusColumn < 2) {
                            if (selectionIndices[focusColumn] > 0) {
                                selectionIndices[focusColumn]--;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = squadSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            } else {
                                selectionIndices[focusColumn] = selectionLimits[focusColumn] - 1;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = squadSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            }
                        } else {
                            int statIndex = (unitPlayerOffsets[selectionIndices[0]] + selectionIndices[1]) * 9
                                    + (getRankForCode(labelIds[scrollDepth + subRow]) - 8);
                            // Only pending points can be taken back. A pending value of 0 stops
                            // the decrement.
                            if (pendingUpgrades[statIndex] > 0) {
                                pendingUpgrades[statIndex]--;
                                computeUsedPoints();
                            }
                        }
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(8224)) {
                        resetInput();
                        if (focusColumn < 2) {
                            if (selectionIndices[focusColumn] < selectionLimits[focusColumn] - 1) {
                                selectionIndices[focusColumn]++;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = squadSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            } else {
                                selectionIndices[focusColumn] = 0;
                                if (focusColumn == 0) {
                                    selectionLimits[1] = squadSizes[selectionIndices[focusColumn]];
                                    selectionIndices[1] = 0;
                                }
                            }
                        } else {
                            int statIndex = (unitPlayerOffsets[selectionIndices[0]] + selectionIndices[1]) * 9
                                    + (getRankForCode(labelIds[scrollDepth + subRow]) - 8);
                            // A point is added only while the resulting attribute stays below 100
                            // and spent points are below the earned total.
                            if (pendingUpgrades[statIndex] + attributeUpgrades[statIndex]
                                    + rosterTable[selectionIndices[0]][selectionIndices[1]][getRankForCode(
                                            labelIds[subRow + scrollDepth])] < 100 && usedPoints < upgradePoints) {
                                pendingUpgrades[statIndex]++;
                                computeUsedPoints();
                            }
                        }
                        needsRedraw = true;
                        return;
                    }
                    break;
                case 62:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = 10;
                    resetCursor();
                    menuItemCount = 7;
                    menuScreen = 63;
                    currentMusic = 1;
                case 63:
                    {
                        playSound(0, true, 2);
                        if (isKeyPressed(32784)) {
                            adjustOption(-1, menuItemIds[cursorOption]);
                            needsRedraw = true;
                        }
                        if (isKeyPressed(8224)) {
                            adjustOption(1, menuItemIds[cursorOption]);
                            needsRedraw = true;
                        }
                        handleListKeys(8);
                        if (isKeyPressed(4096)) {
                            resetInput();
                            // Back returns to the caller: nextMenuScreen 3 means the main menu, and
                            // gameType 1 means the season team picker.
                            if (nextMenuScreen == 3) {
                                menuScreen = 3;
                            } else if (gameType == 1) {
                                menuScreen = 22;
                            } else {
                                menuScreen = 3;
                            }
                            fullRedraw = true;
                        }
                        if (isKeyPressed(327744)) {
                            resetInput();
                            returnMenuScreen = 62;
                            // Accept continues to the destination queued in nextMenuScreen, and
                            // returnMenuScreen records that it came from the options menu.
                            menuScreen = nextMenuScreen;
                            fullRedraw = true;
                            return;
                        }
                        break;
                    }
                case 64:
                    if (cursorOption + listScroll == 1) {
                        menuScreen = 3;
                        return;
                    }
                    // Yes clears bit 0 of runFlags, which ends the run loop: it saves and
                    // destroys the MIDlet.
                    runFlags ^= 1;
                    return;
                case 65:
                    fullRedraw = true;
                    rightSoftKeyLabel = 5;
                    leftSoftKeyLabel = -1;
                    resetCursor();
                    focusColumn = 0;
                    selectionIndices = null;
                    selectionLimits = null;
                    labelIds = null;
                    selectionIndices = new int[2];
                    selectionLimits = new int[2];
                    labelIds = new int[9];
                    selectionLimits[0] = 3;
                    selectionLimits[1] = squadSizes[0];
                    selectionIndices[0] = 0;
                    selectionIndices[1] = 0;
                    scrollDepth = 0;
                    subRow = 0;
                    // The roster opened is the team currently being edited on the team selection
                    // screen.
                    if (pickingAwayTeam) {
                        loadTeamRoster(awayTeamIndex);
                    } else {
                        loadTeamRoster(homeTeamIndex);
                    }
                    menuScreen = 66;
                case 66:
                    if (isKeyPressed(4096)) {
                        resetInput();
                        menuScreen = 10;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(16388)) {
                        resetInput();
                        if (focusColumn > 0) {
                            focusColumn--;
                        }
                        needsRedraw = true;
                    } else if (isKeyPressed(131328)) {
                        resetInput();
                        // Focus is limited to the two selector rows, because this view has no
                        // editable list.
                        if (focusColumn < 1) {
                            focusColumn++;
                        }
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        if (focusColumn < 2 && selectionIndices[focusColumn] > 0) {
                            selectionIndices[focusColumn]--;
                            if (focusColumn == 0) {
                                selectionLimits[1] = squadSizes[selectionIndices[focusColumn]];
                                selectionIndices[1] = 0;
                            }
                        }
                        needsRedraw = true;
                        return;
                    }
                    if (isKeyPressed(8224)) {
                        resetInput();
                        if (focusColumn < 2 && selectionIndices[focusColumn] < selectionLimits[focusColumn] - 1) {
                            selectionIndices[focusColumn]++;
                            if (focusColumn == 0) {
                                selectionLimits[1] = squadSizes[selectionIndices[focusColumn]];
                                selectionIndices[1] = 0;
                            }
                        }
                        needsRedraw = true;
                    }
                    break;
                case 67:
                    if (cursorOption + listScroll == 0) {
                        resetTables();
                        persistState(true);
                        menuScreen = 22;
                        return;
                    }
                    menuScreen = 15;
                    return;
                case 68:
                    {
                        // Resources are released and memory collected before the more-games
                        // loader is queued, which leaves room for its images.
                        releaseImages();
                        screenGraphics.setColor(0);
                        screenGraphics.fillRect(0, 0, 128, 160);
                        drawText(screenGraphics, "LOADING", 64, 152, 12, 1);
                        System.gc();
                        screenGraphics.setColor(6316128);
                        screenGraphics.drawRect(32, 153, 64, 2);
                        // Sets moreGamesVisited to 1 and saves state before the loading command is
                        // queued.
                        moreGamesVisited = 1;
                        persistState(true);
                        setPendingCommand(loadIgpHash);
                        return;
                    }
                default:
                    break;
            }
            return;
        }
        if (event == 5) {
            return;
        }
    }

    // A screen opens on its first row, unscrolled, on its first page (menuPage); the caller then
    // sets anything that should start elsewhere.
    public static final void resetCursor() {
        cursorOption = 0;
        listScroll = 0;
        menuPage = 0;
    }
    public static String statusText;
    public static int screenState;
    public static int nextScreenState;
    public static int keyState;
    public static int keyRepeat;
    public static int language;
    public static int pullCount;
    public static int textBank;
    public static boolean soundOn;
    public static boolean scheduledSoundLoop;
    public static int musicMode;
    public static byte[] dataBuffer;
    public static byte[] secondaryBuffer;
    public static byte[] alternateBytes;
    public static Sprite mainSprite;
    int loadingStepCount;
    int loadingStep;
    public static Image splashImage;
    public static int viewWidth;
    public static int viewHeight;
    int tick;
    public static boolean wasHidden;
    public static int cutsceneStep2;
    public static int fieldDirection;
    int[][] resourceOffsets;
    int openPack;
    DataInputStream packStream;
    int packPosition;
    private static boolean[] nonInterruptible;
    private static int currentSound;
    private static long soundEndTime;
    public static int activeSound;
    public static Sprite defaultFont;
    Sprite bgLayer;
    Sprite bubbleRight;
    Sprite playerBar;
    int viewTargetX;
    int viewTargetY;
    int subPhase;
    boolean coinTossMine;
    static int currentState;
    int weatherMode;
    Sprite[] poseSprites;
    Sprite[] kickSprites;
    Sprite kickerSprite;
    Image iconSheet;
    static Image extraTileSheet;
    int[] scratch;
    private static Object[] soundData;
    public static Player[] mediaPlayers;

    // load menu stuff
    private void stepLoadGame(int step) {
        if (step == 1) {
            switch (loadingStep) {
                case 0:
                    iconImage = null;
                    bannerImage = null;
                    initPlayerArrays();
                    loadingStep++;
                    break;
                case 1:
                    buildHomeSprites();
                    loadingStep++;
                    break;
                case 2:
                    buildAwaySprites();
                    loadingStep++;
                    break;
                case 3:
                    playerBar = hudSprite = loadSprite(0, 2, true, false);
                    extraTileSheet = loadImage(1, false, 2);
                    iconSheet = loadImage(2, false, 2);
                    loadingStep++;
                    break;
                case 4:
                    if (gameType != 3) {
                        standImage = loadImage(3, false, 2);
                        coinSprite = loadSprite(4, 2, true, false);
                        kickerSprite = loadSprite(5, 2, true, false);
                    }
                    loadingStep++;
                    break;
                case 5:
                    if (gameType != 3) {
                        rereadEntry = true;
                        poseSprites = new Sprite[6];
                        for (int pose = 0; pose < 6; pose++)
                            poseSprites[pose] = loadSpriteWithPalette(6, 2, true, 0, (homeTeamIndex << 1) + homeSide, false);
                        poseSprites[5] = loadSpriteWithPalette(6, 2, true, 0, (homeTeamIndex << 1) + homeSide, true);
                        rereadEntry = false;
                    } else {
                        initSprites();
                        initMarkerSprites();
                        subPhase = 0;
                        coinTossMine = false;
                        rereadEntry = true;
                        bgLayer = loadSprite(2, 3, true, false);
                        rereadEntry = false;
                        bubbleRight = loadSprite(2, 3, true, true);
                        bgLayer.setFrame(0);
                        bubbleRight.setFrame(1);
                    }
                    loadingStep++;
                    break;
                case 6:
                    if (gameType != 3) {
                        rereadEntry = true;
                        kickSprites = new Sprite[4];
                        for (int kick = 0; kick < 4; kick++)
                            kickSprites[kick] = loadSpriteWithPalette(7, 2, true, 0, 0, false);
                        kickSprites[3] = loadSpriteWithPalette(7, 2, true, 0, 0, true);
                        rereadEntry = false;
                    } else {
                        loadSound(7, false, 10);
                        loadSound(8, false, 10);
                        loadSound(9, false, 10);
                        loadSound(10, false, 10);
                        loadSound(11, false, 10);
                        loadSound(12, false, 10);
                        loadSound(13, false, 10);
                        loadSound(14, false, 10);
                        loadSound(15, false, 10);
                    }
                    loadingStep++;
                    break;
                case 7:
                    textBytes = readBytes(0, true, 4);
                    loadingStep++;
                    break;
                case 8:
                    if (pullCount == 0) {
                        pullCount = 1;
                        weatherMode = 0;
                    } else weatherMode = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21) % 3;
                    if (gameType == 1 && weatherMode == 2 && selectedSeasonGame < 175)
                        weatherMode = 0;
                    switch (weatherMode) {
                        case 0:
                            setupLayout(1, 0, 5);
                            break;
                        case 1:
                            setupLayout(1, 2, 5);
                            break;
                        case 2:
                            setupLayout(1, 3, 5);
                            break;
                    }
                    drawOrder = new byte[16];
                    loadingStep++;
                    break;
                case 9:
                    createBuffer();
                    allocateGroupArrays();
                    loadingStep++;
                    break;
                case 10:
                    loadSound(0, false, 10);
                    loadSound(1, false, 10);
                    loadSound(2, false, 10);
                    loadSound(3, true, 10);
                    setPendingCommand(inGameHash);
                    currentState = 0;
                    loadingStep++;
                    break;
            }
            System.gc();
            return;
        }
        if (step == 2) {
            int totalSteps;
            if ((totalSteps = loadingStepCount) <= 0) totalSteps = loadingStep + 4;
            if (wasHidden) {
                screenGraphics.setColor(0xffffff);
                screenGraphics.fillRect(0, 0, 128, 160);
                wasHidden = false;
            }
            screenGraphics.setColor(0xff8c50);
            screenGraphics.fillRect(6, 146, ((118 * loadingStep) / totalSteps) - 4, 10);
            screenGraphics.drawImage(loadingBarIcon, 6 + (((118 * loadingStep) / totalSteps) - 4), 151, Graphics.HCENTER | Graphics.VCENTER);
            drawText(screenGraphics, "LOADING", 64, 155, 12, 1);
            return;
        } else {
            if (step == 3) {
                loadingStep = 0;
                loadingStepCount = 11;
                wasHidden = false;
                textBytes = null;
                // The bar's marker, which the start of each match releases.
                loadingBarIcon = loadImage(3, true, 0);
            }
            if (step == 5) System.gc();
            return;
        }
    }

    private void stepInGame(int step) {
        if (step == 1) {
            updateScreen();
            if (scheduledSound > 0) {
                if (currentTime - scheduledSoundTime > scheduledSoundDelay) {
                    stopEffectSounds();
                    playSound(scheduledSound, scheduledSoundLoop, scheduledSoundFormat);
                    scheduledSound = -1;
                }
            }
            return;
        }
        if (step == 2)
            ;
        else if (step == 3) {
            // The match's per-match state and replay buffer, which the intro already draws into.
            createGame();
            // The menu leaves a redraw pending; the intro's opening hold would otherwise paint
            // the stats board over a game whose players and ball are not set up until the toss.
            needsRedraw = false;
            jumpToScroll(0, 2000);
            introSceneTimer = currentTime;
            introSceneStep = 0;
            cutsceneStep2 = 0;
            viewTargetX = 0;
            viewTargetY = 2000;
            // field direction
            if (((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0) % 2 == 0)
                fieldDirection = 0;
            else
                fieldDirection = 384;
            lineupX = new int[16];
            lineupY = new int[16];
        } else if (step == 5)
            ;
    }

    private void stepIgpLoad(int step) {
        if (step == 1) {
            switch (loadingStep++) {
                case 0:
                case 1:
                case 2:
                    MenuScreen.singleIcons[loadingStep - 1] = loadImage(loadingStep - 1, false, 11);
                    break;
                case 3:
                    // Entries 3..8 fill MenuScreen's six single images in the order MenuScreen
                    // declares them; nothing in the code fixes which entry is which.
                    MenuScreen.leftArrow = loadImage(3, false, 11);
                    MenuScreen.leftArrowActive = loadImage(4, false, 11);
                    MenuScreen.rightArrow = loadImage(5, false, 11);
                    break;
                case 4:
                    MenuScreen.rightArrowActive = loadImage(6, false, 11);
                    MenuScreen.altHeaderImage = loadImage(7, false, 11);
                    MenuScreen.titleImage = loadImage(8, false, 11);
                    break;
                case 5:
                    for (int icon = 0; icon < 3; icon++)
                        MenuScreen.group1Icons[icon] = loadImage(icon + 9, false, 11);
                    for (int icon = 0; icon < 3; icon++) MenuScreen.group2Icons[icon] = loadImage(icon + 12, false, 11);
                    MenuScreen.group1Icons[3] = loadImage(15, false, 11);
                    MenuScreen.group2Icons[3] = MenuScreen.group1Icons[3];
                    break;
                case 6:
                    MenuScreen.okIcon = loadImage(16, false, 11);
                    MenuScreen.backIcon = loadImage(17, false, 11);
                    textBytes = readBytes(18, true, 11);
                    break;
                case 7:
                    setPendingCommand(igpHash);
                    break;
            }
            System.gc();
            return;
        }
        if (step == 2) {
            int totalSteps;
            if ((totalSteps = loadingStepCount) <= 0) totalSteps = loadingStep + 4;
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 128, 160);
            drawText(screenGraphics, "LOADING", 64, 152, 12, 1);
            System.gc();
            screenGraphics.setColor(6316128);
            screenGraphics.drawRect(32, 153, 64, 2);
            screenGraphics.setColor(0xff8c50);
            screenGraphics.fillRect(32, 153, ((64 * loadingStep) / totalSteps) - 4, 2);
            screenGraphics.setColor(6316128);
            screenGraphics.drawRect(32, 153, 64, 2);
            return;
        } else {
            if (step == 3) {
                loadingStep = 0;
                loadingStepCount = 8;
                MenuScreen.singleIcons = new Image[3];
                MenuScreen.group1Icons = new Image[4];
                MenuScreen.group2Icons = new Image[4];
            }
            if (step == 5)
                ;
            return;
        }
    }

    private void stepIgp(int step) {
        if (step == 1) {
            MenuScreen.update(screenGraphics);
            if (MenuScreen.selected == MenuScreen.itemCount)
                setPendingCommand(loadMenuHash);
            return;
        }
        if (step == 2) {
            MenuScreen.paint(screenGraphics);
            return;
        }
        if (step == 3) {
            MenuScreen.init();
            return;
        }
        if (step == 5)
            MenuScreen.releaseImages();
    }

    // reads one entry of a resource pack; the pack stream stays open for sequential reads
    public final byte[] readBytes(int index, boolean closeAfter, int pack) {
        int[] offsets;
        int offset = (offsets = resourceOffsets[pack])[index << 1];
        int size = offsets[(index << 1) + 1];
        if (this.openPack != pack) {
            if (packStream != null) {
                closePack();
            }
            this.openPack = pack;
        }
        if (packStream == null) {
            packStream = openResource(getResourceName(pack));
            packStream.mark(0);
            packPosition = 0;
        }
        int skip;
        if ((skip = offset - packPosition) >= 0) {
            try {
                // skip may stop short (a buffered resource stream skips at most what it holds);
                // skipBytes repeats it until the entry is reached.
                packStream.skipBytes(skip);
                byte[] bytes = new byte[size];
                packStream.readFully(bytes, 0, size);
                if (closeAfter) {
                    closePack();
                } else if (!rereadEntry) {
                    packPosition += skip + size;
                } else {
                    // With rereadEntry the caller reads this same entry again (one sprite per
                    // player or pose). packPosition was left in place but the stream has moved
                    // past the entry, so the pack is closed: the next read reopens it and skips
                    // from the start to the entry again.
                    closePack();
                }
                return bytes;
            } catch (Exception e1) {
                return null;
            }
        }
        return null;
    }

    public final void closePack() {
        try {
            packStream.close();
        } catch (Exception e1) {}
        packStream = null;
        packPosition = 0;
    }

    // reads the size table at the head of each pack and builds offset/size pairs
    public final void loadPackIndex() {
        if (resourceOffsets != null) {
            return;
        }
        try {
            resourceOffsets = new int[12][];
            for (int pack = 0; pack < 12; pack++) {
                int count = getPackEntryCount(pack);
                packStream = openResource(getResourceName(pack));
                int position = 0;
                int offset = count << 2;
                int[] entries = new int[count << 1];
                resourceOffsets[pack] = entries;
                for (int k = 0; k < count << 1; k += 2) {
                    entries[k] = offset;
                    entries[k + 1] = (packStream.read() & 0xff) << 24;
                    entries[k + 1] |= (packStream.read() & 0xff) << 16;
                    entries[k + 1] |= (packStream.read() & 0xff) << 8;
                    entries[k + 1] |= packStream.read() & 0xff;
                    offset += entries[k + 1];
                }
                packStream.close();
                packStream = null;
            }
            return;
        } catch (Exception e1) {
            return;
        }
    }

    public final Sprite loadSprite(int index, int pack, boolean build, boolean closeAfter) {
        Sprite sprite = null;
        try {
            sprite = new Sprite(openStream(index, closeAfter, pack), lookupByIndex(pack, index), build);
        } catch (Exception e1) {}
        return sprite;
    }

    public final Sprite loadSpriteWithPalette(int index, int pack, boolean build, int startAnimation, int startPalette, boolean closeAfter) {
        Sprite sprite = null;
        try {
            sprite = new Sprite(openStream(index, closeAfter, pack), lookupByIndex(pack, index), build, startAnimation, startPalette);
        } catch (Exception e1) {}
        return sprite;
    }

    public final Image loadImage(int index, boolean closeAfter, int pack) {
        Image image = null;
        try {
            image = Image.createImage(openStream(index, closeAfter, pack));
        } catch (Exception e1) {}
        return image;
    }

    // zero-terminated string from the loaded text bytes
    public static final String textOf(int offset) {
        int end = offset;
        int length = 0;
        String result = "";
        byte[] source;
        if (textBank == 1) {
            source = alternateBytes;
        } else {
            source = textBytes;
        }
        if (source != null) {
            while (source[end] != 0) {
                end++;
                length++;
            }
            for (int k = 0; k < length; k++) {
                result = new StringBuffer().append(result).append((char) source[offset + k]).toString();
            }
        }
        return result;
    }

    // length of the zero-terminated string at offset, terminator included
    public final int getStringSize(int offset) {
        int end = offset;
        int length = 0;
        String result = "";
        if (textBytes != null) {
            while (textBytes[end] != 0) {
                end++;
                length++;
            }
            for (int k = 0; k < length; k++) {
                result = new StringBuffer().append(result).append((char) textBytes[offset + k]).toString();
            }
        }
        return length + 1;
    }

    // integer square root
    public final int isqrt(int value) {
        int root = 0;
        for (int bit = 268435456; bit != 0; bit >>= 2) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= value) {
                value -= trial;
                root += bit;
            }
        }
        return root;
    }

    public final void loadSound(int index, boolean closeAfter, int pack) {
        setSoundData(readBytes(index, closeAfter, pack), index);
    }

    public static final void setSoundData(byte[] bytes, int index) {
        soundData[index] = bytes;
    }

    public static final void vibrate(int duration) {
        // vibrationOption is the vibration option of the options menu and the save: 0 is YES.
        if (vibrationOption == 0) {
            Display.getDisplay(GloftRBPF.instance).vibrate(duration);
        }
    }

    public static final void prepareSound(int index, boolean loop, int format) {
        if (mediaPlayers[index] != null) {
            soundData[index] = null;
            return;
        }
        if (soundData[index] == null) {
            return;
        }
        try {
            String mimeType = "audio/midi";
            switch (format) {
                case 0:
                    mimeType = "audio/x-wav";
                    break;
                case 1:
                    mimeType = "audio/amr";
                    break;
                case 2:
                    mimeType = "audio/midi";
                    break;
                default:
                    break;
            }
            Player player = Manager.createPlayer(new ByteArrayInputStream((byte[]) soundData[index]), mimeType);
            if (loop) {
                player.setLoopCount(-1);
            }
            player.realize();
            mediaPlayers[index] = player;
            soundData[index] = null;
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        } catch (MediaException e1) {
            e1.printStackTrace();
            return;
        }
    }

    public static final void releaseSound(int index) {
        Player player;
        if ((player = mediaPlayers[index]) == null) {
            soundData[index] = null;
            return;
        }
        try {
            player.stop();
        } catch (MediaException e1) {
            e1.printStackTrace();
        }
        player.close();
        mediaPlayers[index] = null;
        if (index == currentSound) {
            soundEndTime = currentTime;
        }
        if (index == activeSound) {
            activeSound = -1;
        }
    }

    // remembers a sound to be started after the given delay
    public static final boolean scheduleSound(int index, boolean loop, int format, long delay) {
        scheduledSound = index;
        scheduledSoundLoop = loop;
        scheduledSoundFormat = format;
        scheduledSoundDelay = delay;
        scheduledSoundTime = currentTime;
        return true;
    }

    public static final boolean playSound(int index, boolean loop, int format) {
        // soundOption is the sound option of the first screen, the options menu and the save: 1 is
        // sound off.
        if (soundOption == 1) {
            return true;
        }
        if (index == getPlayingSound()) {
            return false;
        }
        if (mediaPlayers[index] == null && soundData[index] != null) {
            prepareSound(index, loop, format);
        }
        if (mediaPlayers[index] == null) {
            return false;
        }
        Player player = mediaPlayers[index];
        if (currentSound != -1 && currentSound != index && mediaPlayers[currentSound] != null && (nonInterruptible[currentSound] || soundEndTime + 0L > currentTime)) {
            return false;
        }
        try {
            player.start();
            currentSound = index;
            if (activeSound == -1) {
                activeSound = currentSound;
            }
            return true;
        } catch (MediaException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    public static final int getPlayingSound() {
        if (currentSound != -1 && mediaPlayers[currentSound] != null) {
            if (soundEndTime + 0L > currentTime) {
                return currentSound;
            }
            return -1;
        }
        return -1;
    }

    public static final void stopSound(int index) {
        if (index < 0) {
            return;
        }
        Player player;
        if ((player = mediaPlayers[index]) == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e1) {
            e1.printStackTrace();
        }
        mediaPlayers[index].deallocate();
        if (index == currentSound) {
            soundEndTime = currentTime;
        }
    }

    public final void loadDefaultFont() {
        defaultFont = loadSprite(1, 0, false, false);
        setFont(defaultFont);
    }

    public final void setFont(Sprite font) {
        fontSprite = textFont = uiSprite = sprite = font;
    }

    // draws text with the current font; \u0001 skips the next char, \u0002 takes the next char as a frame index
    public static final void drawText(Graphics g, String text, int x, int y, int size, int anchor) {
        int spacing = 0;
        int top = y - fontSprite.data.frameModules[2];
        if ((anchor & 0x2b) != 0) {
            measureText(text);
            if ((anchor & 8) != 0) {
                x -= fontSprite.data.textWidth;
            } else if ((anchor & 1) != 0) {
                x -= fontSprite.data.textWidth >> 1;
            }
            if ((anchor & 0x20) != 0) {
                top -= fontSprite.data.textHeight;
            } else if ((anchor & 2) != 0) {
                top -= fontSprite.data.textHeight >> 1;
            }
        }
        int penX = x;
        int penY = top;
        int lineIndex = 0;
        int start = fontSprite.data.rangeStart >= 0 ? fontSprite.data.rangeStart : 0;
        int end = fontSprite.data.rangeEnd >= 0 ? fontSprite.data.rangeEnd : text.length();
        int pos = 0 + start;
        int drawn = 0;
        for (int k = start; k < end; k++) {
            char charAt = text.charAt(pos);
            pos++;
            if (charAt == ' ') {
                penX += (fontSprite.data.moduleSizes[0] & 0xff) + fontSprite.data.frameModules[1] - 2;
            } else if (charAt == '\n') {
                penX = x;
                penY += fontSprite.data.lineSpacing + (fontSprite.data.moduleSizes[1] & 0xff);
            } else {
                int frame;
                if (charAt < ' ') {
                    if (charAt == '\u0001') {
                        k++;
                        text.charAt(pos);
                        pos++;
                        continue;
                    }
                    if (charAt != '\u0002') {
                        continue;
                    }
                    k++;
                    frame = (byte) text.charAt(pos) & 0xff;
                    pos++;
                    if (frame == 255) {
                        frame = 0;
                    }
                } else if ((frame = toFontIndex(charAt)) >= fontSprite.data.frameCount) {
                    frame = 0;
                }
                int module = (fontSprite.data.frameModules[frame << 2] & 0xff) << 1;
                fontSprite.data.paintFrame(g, frame, penX, penY);
                penX += (fontSprite.data.moduleSizes[module] & 0xff) - fontSprite.data.frameModules[(frame << 2) + 1] - 1;
            }
        }
    }

    // draws part of a string; '|' starts a new line, '_' toggles underline, '\\' is skipped
    public static final void drawStringRange(Graphics g, String text, int start, int length, int x, int y, int lineHeight, int anchor) {
        if (length == 0) {
            return;
        }
        int end = start + length < text.length() ? start + length : text.length();
        int penX = x;
        int penY = y;
        int width = stringWidth(text, start, length);
        int underline = 0;
        if ((anchor & 8) != 0) {
            penX -= width;
        } else if ((anchor & 1) != 0) {
            penX -= width >> 1;
        }
        for (int k = start; k < end; k++) {
            char charAt;
            int charWidth;
            switch (charAt = text.charAt(k)) {
                case ' ':
                    charWidth = 4;
                    break;
                case '\\':
                    continue;
                case '_':
                    underline = underline == 0 ? 1 : 0;
                    continue;
                case '|':
                    {
                        int lineWidth = stringWidth(text, k + 1, end);
                        if ((anchor & 8) != 0) {
                            penX = x - lineWidth;
                        } else if ((anchor & 1) != 0) {
                            penX = x - (lineWidth >> 1);
                        } else {
                            penX = x;
                        }
                        penY += lineHeight;
                        continue;
                    }
                default:
                    {
                        int frame;
                        if ((frame = toFontIndex(charAt)) < fontSprite.data.frameCount) {
                            charWidth = glyphWidth(charAt);
                            fontSprite.data.paintFrame(g, frame, penX, penY);
                            break;
                        }
                        charWidth = 4;
                        break;
                    }
            }
            if (underline != 0) {
                int color = g.getColor();
                g.setColor(0);
                g.drawLine(penX, penY + 1, penX + charWidth, penY + 1);
                g.setColor(color);
            }
            penX += charWidth + 1;
        }
    }

    public static final int drawTextBox(Graphics g, String text, int x, int y, int width, int height, int lineHeight, int anchor) {
        return drawWrappedText(g, text, 0, text.length(), x, y, width, height, lineHeight, anchor);
    }
    public static int[] counterTable;
    public static int savedOption;
    public static int replayOption;
    public static int difficultyOption;
    public static byte[] playerStatTotals;
    int lastTileRow;
    int lastTileCol;
    static int lastViewportY;
    int lastViewportX;
    static int clipX;
    static int clipY;
    static int clipWidth;
    static int clipHeight;
    Image buffer;
    public static Image tileSheet;
    int bonusSlot;
    Sprite pageLayer;
    Sprite hudLayer;
    Sprite dialogSprite;
    static Sprite iconSprite;
    boolean[] slotActive;
    int[] slotPlayer;
    int selectedSlotCount;
    int spriteType;
    int viewCenterX;
    int viewCenterY;
    int scrollDX;
    int scrollDY;
    int firstDownLineY;
    int scrimmageLineY;
    int lockX;
    int lockY;
    int lockWidth;
    int lockHeight;
    boolean clipLocked;
    boolean viewShaking;
    int currentPlayType;
    int curPlayer;
    int playResult;
    int ballWorldY;
    int[] spriteX;
    int[] opponentDistanceBand;
    boolean[] isActive;
    int[] ballHolder;
    int[] botLevel;
    int[] playKind;

    /**
     * Lays out s[start, start+length) in lines 8 pixels tall inside a maxWidth by maxHeight box,
     * breaking after the last space that still fits. With bit 0x10000 in flags nothing is drawn
     * and the number of lines is returned. Otherwise it returns the index where the next page
     * should start once the box is full, or -1 when all the text was placed.
     */
    public static final int drawWrappedText(Graphics g, String s, int start, int length, int x, int y, int maxWidth, int maxHeight, int align, int flags) {
        // Clamps the end to the string length, so a length running past the end simply stops at
        // the last character.
        int end = s.length() < start + length ? s.length() : start + length;
        int lineStart = start;
        int breakPos = 0;
        int lineWidth = 0;
        int wordWidth = 0;
        int lineCount = 0;
        int highlight = 0;
        int bottom = y + maxHeight;
        // In count-only mode the layout still runs, so the line count matches exactly what a real
        // draw would produce.
        int countOnly = (flags & 0x10000) != 0 ? 1 : 0;
        // The first baseline sits one line height below y, and each break moves it down another 8
        // pixels.
        int lineY = y + 8;
        int i = start;
        while (i < end) {
            char c = s.charAt(i);
            boolean isBreak = false;
            int skipDraw = (flags & 4 & 8) != 0 ? 1 : 0;
            switch (c) {
                case ' ': {
                    // A space closes the current word into the line width and counts as 4 pixels
                    // plus 1 of spacing. stringWidth uses the same total of 5, so measuring and
                    // wrapping agree.
                    lineWidth += wordWidth + 4 + 1;
                    breakPos = i;
                    wordWidth = 0;
                    break;
                }
                // '^' forces a break and switches the font to palette 4 until that line is drawn.
                // It is reset to 0 right after the draw, so only one line is highlighted; a count
                // draws nothing and keeps the palette.
                case '^': {
                    highlight = 1;
                    if (countOnly == 0) {
                        fontSprite.data.palette = 4;
                    }
                    isBreak = true;
                    breakPos = i;
                    wordWidth = 0;
                    skipDraw = 0;
                    break;
                }
                // '`' is a hard line break; like '^' it is never drawn because the line ends just
                // before it.
                case '`': {
                    isBreak = true;
                    breakPos = i;
                    wordWidth = 0;
                    skipDraw = 0;
                    break;
                }
                // These marker characters take no width. They are still passed to drawStringRange as
                // part of the line.
                case '+': 
                case '%': 
                case '\\': 
                case '_': {
                    break;
                }
                default: {
                    wordWidth += GameCanvas.glyphWidth(c) + 1;
                }
            }
            // A word that overflows breaks at the last recorded space. If the line has no space
            // yet, breakPos still holds an earlier value, so the line comes out empty.
            if (lineWidth + wordWidth > maxWidth) {
                isBreak = true;
            }
            // The last character moves breakPos past itself so the final partial line is drawn
            // including that character.
            if (i == end - 1) {
                breakPos = i + 1;
                isBreak = true;
                skipDraw = 0;
            }
            if (isBreak) {
                ++lineCount;
                // Empty spans are skipped, for example two breaks in a row, so drawStringRange is
                // never called with a length of zero.
                if (skipDraw == 0 && breakPos - lineStart > 0 && countOnly == 0) {
                    GameCanvas.drawStringRange(g, s, lineStart, breakPos - lineStart, x, lineY, 0, flags | 0x20000);
                    if (highlight == 1) {
                        fontSprite.data.palette = 0;
                        highlight = 0;
                    }
                }
                // The next line starts after the break character, so the space or marker itself is
                // never drawn at the start of a line.
                lineStart = breakPos + 1;
                lineWidth = 0;
                lineY += 8;
                // The box is full. A caller that pages through text passes the returned lineStart
                // back in as start to continue.
                if (lineY >= bottom) {
                    if (countOnly != 0) {
                        return lineCount;
                    }
                    if (lineStart < end) {
                        return lineStart;
                    }
                    return -1;
                }
            }
            ++i;
        }
        if (countOnly != 0) {
            return lineCount;
        }
        return -1;
    }

    /**
     * Width in pixels of one glyph: the first byte of its module size pair, minus 2 pixels of
     * padding baked into the font.
     */
    public static final int glyphWidth(int ch) {
        int index = GameCanvas.toFontIndex(ch);
        return (fontSprite.data.moduleSizes[(index << 1) + 0] & 255) - 2;
    }

    /**
     * Pixel width of a substring with the same spacing rules as drawWrappedText. A '|' ends the
     * measurement early, so only the text before it counts.
     */
    public static final int stringWidth(String string, int start, int length) {
        int end = string.length() < start + length ? string.length() : start + length;
        int width = 0;
        int i = start;
        while (i < end) {
            char c = string.charAt(i);
            switch (c) {
                case ' ': {
                    width += 5;
                    break;
                }
                case '_': {
                    break;
                }
                case '|': {
                    return width;
                }
                default: {
                    width += GameCanvas.glyphWidth(c) + 1;
                }
            }
            ++i;
        }
        return width;
    }

    /**
     * Maps a character code to a glyph index in the font, whose first glyph is the space (32 maps
     * to 0). Codes from 127 up go through the table below. Any code not listed becomes '?', which
     * gives index 31.
     */
    public static final int toFontIndex(int ch) {
        if (ch >= 127) {
            // Latin-1 uppercase letters 192..221 are first shifted up by 32 onto their lowercase
            // forms, so both cases share a glyph.
            if (ch >= 192 && ch <= 221) {
                ch += 32;
            }
            switch (ch) {
                case 127: {
                    ch = 159;
                    break;
                }
                case 156: {
                    ch = 153;
                    break;
                }
                case 158: {
                    ch = 158;
                    break;
                }
                case 161: {
                    ch = 156;
                    break;
                }
                case 169: {
                    ch = 159;
                    break;
                }
                case 188: {
                    ch = 133;
                    break;
                }
                case 189: {
                    ch = 148;
                    break;
                }
                case 190: {
                    ch = 149;
                    break;
                }
                case 191: {
                    ch = 157;
                    break;
                }
                case 192: {
                    ch = 130;
                    break;
                }
                case 193: {
                    ch = 129;
                    break;
                }
                case 194: {
                    ch = 131;
                    break;
                }
                case 195: {
                    ch = 132;
                    break;
                }
                case 196: {
                    ch = 128;
                    break;
                }
                case 199: {
                    ch = 135;
                    break;
                }
                case 200: {
                    ch = 137;
                    break;
                }
                case 201: {
                    ch = 136;
                    break;
                }
                case 202: {
                    ch = 138;
                    break;
                }
                case 204: {
                    ch = 140;
                    break;
                }
                case 205: {
                    ch = 139;
                    break;
                }
                case 206: {
                    ch = 141;
                    break;
                }
                case 209: {
                    ch = 142;
                    break;
                }
                case 210: {
                    ch = 145;
                    break;
                }
                case 211: {
                    ch = 144;
                    break;
                }
                case 212: {
                    ch = 147;
                    break;
                }
                case 213: {
                    ch = 146;
                    break;
                }
                case 214: {
                    ch = 143;
                    break;
                }
                case 217: {
                    ch = 152;
                    break;
                }
                case 218: {
                    ch = 151;
                    break;
                }
                case 220: {
                    ch = 150;
                    break;
                }
                case 223: {
                    ch = 134;
                    break;
                }
                case 224: {
                    ch = 130;
                    break;
                }
                case 225: {
                    ch = 129;
                    break;
                }
                case 226: {
                    ch = 131;
                    break;
                }
                case 227: {
                    ch = 132;
                    break;
                }
                case 228: {
                    ch = 128;
                    break;
                }
                case 231: {
                    ch = 135;
                    break;
                }
                case 232: {
                    ch = 137;
                    break;
                }
                case 233: {
                    ch = 136;
                    break;
                }
                case 234: {
                    ch = 138;
                    break;
                }
                case 236: {
                    ch = 140;
                    break;
                }
                case 237: {
                    ch = 139;
                    break;
                }
                case 238: {
                    ch = 141;
                    break;
                }
                case 241: {
                    ch = 142;
                    break;
                }
                case 242: {
                    ch = 145;
                    break;
                }
                case 243: {
                    ch = 144;
                    break;
                }
                case 244: {
                    ch = 147;
                    break;
                }
                case 245: {
                    ch = 146;
                    break;
                }
                case 246: {
                    ch = 143;
                    break;
                }
                case 247: {
                    ch = 158;
                    break;
                }
                case 249: {
                    ch = 152;
                    break;
                }
                case 250: {
                    ch = 151;
                    break;
                }
                case 252: {
                    ch = 150;
                    break;
                }
                default: {
                    ch = 63;
                }
            }
        }
        // Turns the adjusted code into a zero-based glyph index. For example, 'A' (65) becomes 33.
        return ch - 32;
    }

    /**
     * Stores the pixel width of s and the font line height in fontData. Width is the widest of the
     * lines separated by '\n'. When rangeStart or rangeEnd is non-negative, only that part of s is
     * measured.
     */
    public static final void measureText(String s) {
        fontSprite.data.textWidth = 0;
        fontSprite.data.textHeight = fontSprite.data.moduleSizes[5] & 255;
        int width = 0;
        int start = fontSprite.data.rangeStart >= 0 ? fontSprite.data.rangeStart : 0;
        int end = fontSprite.data.rangeEnd >= 0 ? fontSprite.data.rangeEnd : s.length();
        int pos = 0 + start;
        for (int i = start; i < end; ++i) {
            int moduleOffset;
            char c = s.charAt(pos);
            // Only the low byte is used, so characters above 255 fold onto Latin-1 codes.
            int ch = c & 255;
            ++pos;
            if (ch == 32) {
                // A space adds the width of module 0 plus the font's letter spacing
                // (frameModules[1]), each minus 2 pixels of padding.
                width += (fontSprite.data.moduleSizes[0] & 255) - 2 + fontSprite.data.frameModules[1] - 2;
            } else if (ch == 10) {
                if (width > fontSprite.data.textWidth) {
                    fontSprite.data.textWidth = width;
                }
                width = 0;
            } else {
                int frame;
                if (ch < 32) {
                    // control code 1 skips the next char, 2 takes the next char as a raw frame index
                    if (ch == 1) {
                        // The counter and the read position both move, so the skipped character is
                        // neither measured nor read as a glyph.
                        ++i;
                        ++pos;
                        continue;
                    }
                    if (ch != 2) continue;
                    ++i;
                    c = s.charAt(pos);
                    frame = c & 255;
                    ++pos;
                } else {
                    frame = GameCanvas.toFontIndex(ch);
                }
                // Frame indexes that are out of range fall back to frame 0, and so do module
                // offsets, so bad input never reads past the font tables.
                if (frame >= fontSprite.data.frameCount) {
                    frame = 0;
                }
                if ((moduleOffset = (fontSprite.data.frameModules[frame << 2] & 255) << 1) >= fontSprite.data.moduleCount << 1) {
                    moduleOffset = 0;
                }
                // Glyph width plus the font's inter-glyph spacing, with the 2-pixel padding
                // removed from each term.
                width += (fontSprite.data.moduleSizes[moduleOffset] & 255) - 2 - (fontSprite.data.frameModules[(frame << 2) + 1] - 2) + (fontSprite.data.frameModules[4] - 2);
            }
        }
        if (width > fontSprite.data.textWidth) {
            fontSprite.data.textWidth = width;
        }
        // Takes back the spacing added after the last glyph, so the width covers only visible
        // pixels. An empty string stays at 0.
        if (fontSprite.data.textWidth > 0) {
            fontSprite.data.textWidth -= fontSprite.data.frameModules[1] - 2;
        }
    }

    /**
     * Resets progress counters and rebuilds every table that persistState saves, with the sizes it
     * expects: 2560, 45, 672, 200 and 252 bytes.
     */
    public static final void resetTables() {
        GameCanvas.seasonSaved = 0;
        GameCanvas.cursorRow = 0;
        GameCanvas.budget = 0;
        GameCanvas.hitCount = 0;
        GameCanvas.tipsOption = 0;
        GameCanvas.userTeam = 0;
        GameCanvas.selectedSeasonGame = -1;
        GameCanvas.selectedPlayoffGame = -1;
        GameCanvas.completedChallenges = 0L;
        GameCanvas.seasonResults = new byte[2560];
        int tileIndex = 0;
        while (tileIndex < 2560) {
            // In each group of 10 tile bytes, the first 2 start at -1 and the other 8 start at 0.
            // For example, indexes 0, 1, 10 and 11 become -1.
            if (tileIndex % 10 < 2) {
                GameCanvas.seasonResults[tileIndex] = -1;
            } else {
                GameCanvas.seasonResults[tileIndex] = 0;
            }
            ++tileIndex;
        }
        GameCanvas.playoffGames = new byte[45];
        int depthIndex = 0;
        while (depthIndex < 45) {
            GameCanvas.playoffGames[depthIndex] = -1;
            ++depthIndex;
        }
        GameCanvas.playerStatTotals = new byte[672];
        int paletteIndex = 0;
        while (paletteIndex < 672) {
            GameCanvas.playerStatTotals[paletteIndex] = 0;
            ++paletteIndex;
        }
        GameCanvas.statCounters = new byte[200];
        int statIndex = 0;
        while (statIndex < 200) {
            GameCanvas.statCounters[statIndex] = 0;
            ++statIndex;
        }
        GameCanvas.attributeUpgrades = new byte[252];
        int frameIndex = 0;
        while (frameIndex < 252) {
            GameCanvas.attributeUpgrades[frameIndex] = 0;
            ++frameIndex;
        }
    }

    /**
     * Writes (save true) or reads the single record of the "FootBall2D" store. It returns false if
     * the store fails or if the record is missing or shorter than 3750 bytes.
     */
    public static final boolean persistState(boolean save) {
        RecordStore store = null;
        try {
            RecordEnumeration enumeration = (store = RecordStore.openRecordStore("FootBall2D", true)).enumerateRecords(null, null, false);
            if (save) {
                // record layout: 17 header bytes, tiles, palette, 4 flag bytes, stats, depth chart, frame table
                byte[] data = new byte[3750];
                // Header fields are cast to one signed byte each, so only values from -128 to 127
                // come back unchanged on load.
                data[0] = (byte) soundOption;
                data[1] = (byte) replayOption;
                data[2] = (byte) vibrationOption;
                data[3] = (byte) difficultyOption;
                data[4] = (byte) routesOption;
                data[5] = (byte) seasonSaved;
                data[6] = (byte) cursorRow;
                data[7] = (byte) quarterLengthOption;
                data[8] = (byte) userTeam;
                data[12] = (byte) comboCount;
                data[13] = (byte) hitCount;
                data[14] = (byte) tipsOption;
                data[15] = (byte) moreGamesVisited;
                data[16] = (byte) savedOption;
                if (seasonResults != null) {
                    for (int i = 0; i < 2560; i++) {
                        data[i + 16 + 1] = seasonResults[i];
                    }
                }
                if (seasonResults != null) {
                    for (int i = 0; i < 672; i++) {
                        data[i + 16 + 1 + 2560] = playerStatTotals[i];
                    }
                }
                for (int i = 0; i < 4; i++) {
                    // Only the low 32 bits of completedChallenges are stored, least significant
                    // byte first at offsets 3249..3252. Bits above 31 are lost after a save and
                    // load.
                    data[3249 + i] = (byte) (completedChallenges >> i * 8 & 0xffL);
                }
                if (statCounters != null) {
                    for (int i = 0; i < 200; i++) {
                        // Offsets follow the layout: stats at 3253, depth chart at 3453, and the
                        // frame table at 3498..3749, which ends exactly at 3750.
                        data[i + 16 + 1 + 2560 + 672 + 4] = statCounters[i];
                    }
                }
                if (playoffGames != null) {
                    for (int i = 0; i < 45; i++) {
                        data[i + 16 + 1 + 2560 + 672 + 4 + 200] = playoffGames[i];
                    }
                }
                if (attributeUpgrades != null) {
                    for (int i = 0; i < 252; i++) {
                        data[i + 16 + 1 + 2560 + 672 + 4 + 200 + 45] = attributeUpgrades[i];
                    }
                }
                // Overwrites the first existing record instead of adding another, so the store
                // keeps a single save slot.
                if (enumeration.hasNextElement()) {
                    store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } else {
                try {
                    // On an empty store this throws InvalidRecordIDException, which is reported as
                    // "no save" below.
                    byte[] record = store.getRecord(enumeration.nextRecordId());
                    // A shorter record is rejected before any field is touched, so a partial load
                    // never mixes old and new state.
                    if (record.length < 3750) {
                        store.closeRecordStore();
                        return false;
                    }
                    soundOption = record[0];
                    replayOption = record[1];
                    vibrationOption = record[2];
                    difficultyOption = record[3];
                    routesOption = record[4];
                    seasonSaved = record[5];
                    cursorRow = record[6];
                    quarterLengthOption = record[7];
                    userTeam = record[8];
                    comboCount = record[12];
                    hitCount = record[13];
                    tipsOption = record[14];
                    moreGamesVisited = record[15];
                    savedOption = record[16];
                    seasonResults = new byte[2560];
                    for (int i = 0; i < 2560; i++) {
                        seasonResults[i] = record[i + 16 + 1];
                    }
                    playerStatTotals = new byte[672];
                    for (int i = 0; i < 672; i++) {
                        playerStatTotals[i] = record[i + 16 + 1 + 2560];
                    }
                    completedChallenges = 0L;
                    for (int i = 0; i < 4; i++) {
                        // The mask undoes sign extension, so bytes of 0x80 and above rebuild the
                        // same bit pattern.
                        completedChallenges |= (record[3249 + i] & 0xffL) << i * 8;
                    }
                    statCounters = new byte[200];
                    for (int i = 0; i < 200; i++) {
                        statCounters[i] = record[i + 16 + 1 + 2560 + 672 + 4];
                    }
                    playoffGames = new byte[45];
                    for (int i = 0; i < 45; i++) {
                        playoffGames[i] = record[i + 16 + 1 + 2560 + 672 + 4 + 200];
                    }
                    attributeUpgrades = new byte[252];
                    for (int i = 0; i < 252; i++) {
                        attributeUpgrades[i] = record[i + 16 + 1 + 2560 + 672 + 4 + 200 + 45];
                    }
                } catch (InvalidRecordIDException e) {
                    enumeration.reset();
                    store.closeRecordStore();
                    return false;
                }
            }
        } catch (RecordStoreException e) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception closing) {}
            return false;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {}
        System.gc();
        return true;
    }

    public final void initMarkerSprites() {
        this.slotPlayer = new int[5];
        this.slotActive = new boolean[5];
        this.pageLayer = this.loadSpriteWithPalette(1, 3, true, 0, 0, true);
        this.hudLayer = this.loadSpriteWithPalette(1, 3, true, 1, 1, true);
        this.dialogSprite = this.loadSpriteWithPalette(1, 3, true, 2, 2, false);
        this.selectedSlotCount = 0;
        this.clearSelection();
    }

    /**
     * Draws the current player's marker when they are not active, then one marker per selected
     * slot, unless playKind[0] is 1.
     */
    public final boolean drawPlayerMarkers(Graphics graphics) {
        if (!this.isActive[this.curPlayer]) {
            this.drawPlayerMarker(graphics, this.spriteX[this.curPlayer], this.spriteY[this.curPlayer], 0, 0);
        }
        int slot = 0;
        while (slot < 5) {
            if (this.slotActive[slot] && this.playKind[0] != 1) {
                this.drawPlayerMarker(graphics, this.spriteX[this.slotPlayer[slot]], this.spriteY[this.slotPlayer[slot]], 1, slot);
            }
            ++slot;
        }
        return true;
    }

    /**
     * Each call increments the count, even when the slot was already active. deselectSlot
     * decrements only for active slots and clamps the count at 0.
     */
    public final void selectSlot(int slot, int player) {
        ++this.selectedSlotCount;
        this.slotActive[slot] = true;
        this.slotPlayer[slot] = player;
    }

    public final void deselectSlot(int slot) {
        if (this.slotActive[slot]) {
            --this.selectedSlotCount;
            if (this.selectedSlotCount < 0) {
                this.selectedSlotCount = 0;
            }
            this.slotPlayer[slot] = -1;
            this.slotActive[slot] = false;
        }
    }

    public final void clearSelection() {
        this.selectedSlotCount = 0;
        int slot = 0;
        while (slot < 5) {
            this.slotPlayer[slot] = -1;
            this.slotActive[slot] = false;
            ++slot;
        }
    }

    public final void refreshSelections() {
        int slot = 0;
        while (slot < 5) {
            if (this.slotPlayer[slot] != -1) {
                this.setUnitStance(this.slotPlayer[slot], slot);
            }
            ++slot;
        }
    }

    /**
     * Draws a player marker. When the player is off the 128x160 screen, the marker is pinned to
     * the nearest edge or corner and points that way. Region bits are 1, 2 or 4 for left, inside
     * or right, plus 8, 16 or 32 for above, inside or below.
     */
    public final void drawPlayerMarker(Graphics graphics, int x, int y, int kind, int slot) {
        int region = 0;
        int frame = 0;
        int iconRow = 0;
        if (x < 0) {
            ++region;
        } else if (x > 128) {
            region += 4;
        } else {
            region += 2;
        }
        if (y < 0) {
            region += 8;
        } else if (y > 160) {
            region += 32;
        } else {
            region += 16;
        }
        if (kind == 0) {
            iconRow = 4;
            this.spriteType = 1;
        } else if (kind == 4) {
            iconRow = 4;
            this.spriteType = slot;
        } else if (kind == 1) {
            iconRow = slot;
            if (this.phase == 0) {
                this.spriteType = 2;
            } else if (this.unitState[this.slotPlayer[slot]] == 4 || this.unitState[this.slotPlayer[slot]] == 13) {
                this.spriteType = 0;
            } else {
                this.spriteType = this.opponentDistanceBand[this.slotPlayer[slot]];
            }
        } else if (kind == 3) {
            iconRow = 5;
            this.spriteType = 2;
        }
        int drawX = x;
        int drawY = y;
        if (kind != 3) {
            // Region 18 (fully on screen) has no case, so the marker is drawn at its real position
            // with frame 0. For example, x = -5 and y = 50 give 1 + 16 = 17: pinned to x = 0 and
            // drawn with frame 2.
            switch (region) {
                case 9: {
                    drawX = 0;
                    drawY = 0;
                    frame = 1;
                    break;
                }
                case 10: {
                    drawY = 0;
                    frame = 0;
                    break;
                }
                case 12: {
                    drawX = 128;
                    drawY = 0;
                    frame = 7;
                    break;
                }
                case 17: {
                    drawX = 0;
                    frame = 2;
                    break;
                }
                case 20: {
                    drawX = 128;
                    frame = 6;
                    break;
                }
                case 33: {
                    drawX = 0;
                    drawY = 160;
                    frame = 3;
                    break;
                }
                case 34: {
                    drawY = 160;
                    frame = 4;
                    break;
                }
                case 36: {
                    drawX = 128;
                    drawY = 160;
                    frame = 5;
                    break;
                }
            }
            if (iconRow == 4) {
                // Kinds 0 and 4 use a second set of eight direction frames that starts at 13.
                frame += 13;
            }
        } else {
            // Kind 3 picks a frame by vertical distance: 8 if the distance is over 580, 9 if over
            // 232, otherwise 10.
            int distance = Math.abs(this.ballWorldY - this.targetY);
            if (distance > 580) {
                frame = 8;
            } else if (distance > 232) {
                frame = 9;
            } else {
                frame = 10;
            }
        }
        if (this.currentPlayType == 2 && kind == 3) {
            this.pageLayer.setFrame(11);
            this.pageLayer.nextFrame();
            this.pageLayer.setPosition(44, 20);
            this.pageLayer.paint(graphics);
            this.pageLayer.setPosition(84, 20);
            this.pageLayer.paint(graphics);
        }
        switch (this.spriteType) {
            case 0: {
                this.pageLayer.setFrame(frame);
                this.pageLayer.setPosition(drawX, drawY);
                this.pageLayer.nextFrame();
                this.pageLayer.paint(graphics);
                break;
            }
            case 1: {
                this.hudLayer.setFrame(frame);
                this.hudLayer.setPosition(drawX, drawY);
                this.hudLayer.nextFrame();
                this.hudLayer.paint(graphics);
                break;
            }
            case 2: {
                if (kind != 4) {
                    this.dialogSprite.setFrame(frame);
                } else {
                    // For corner arrows, the position is kept 7 pixels inside the screen so the
                    // sprite is not cut off.
                    if (region == 9 || region == 12 || region == 33 || region == 36) {
                        if (drawX < 7) {
                            drawX = 7;
                        } else if (drawX > 121) {
                            drawX = 121;
                        }
                        if (drawY < 7) {
                            drawY = 7;
                        } else if (drawY > 153) {
                            drawY = 153;
                        }
                    }
                    // Maps edge frames 13..20 onto dialog frames 21..24, two directions per frame.
                    this.dialogSprite.setFrame(21 + (frame - 13) / 2);
                }
                this.dialogSprite.setPosition(drawX, drawY);
                this.dialogSprite.nextFrame();
                this.dialogSprite.paint(graphics);
                break;
            }
        }
        // Only slot markers (rows 0..3) get the per-slot icon, from an 8-frame row per slot.
        if (iconRow < 4) {
            this.iconSprite.setFrame(iconRow * 8 + frame);
            this.iconSprite.setPosition(drawX, drawY);
            this.iconSprite.nextFrame();
            this.iconSprite.paint(graphics);
        }
    }

    public final void setupLayout(int dataId, int imageId, int pack) {
        this.lastTileCol = -1;
        this.lastTileRow = -1;
        this.lastViewportX = -1;
        this.lastViewportY = -1;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = 128;
        this.clipHeight = 160;
        // -60000 marks the bars as unset.
        this.firstDownLineY = -60000;
        this.scrimmageLineY = -60000;
        this.loadTileMap(this.readBytes(dataId, true, pack), this.loadImage(imageId, true, pack));
        System.gc();
    }

    /**
     * clipLocked is on only while drawBackgroundTiles runs, so the lock rectangle applies to this
     * single redraw.
     */
    public final void drawBackgroundInRect(int x, int y, int width, int height) {
        this.lockX = x;
        this.lockY = y;
        this.lockWidth = width;
        this.lockHeight = height;
        this.clipLocked = true;
        this.drawBackgroundTiles();
        this.clipLocked = false;
    }

    public final void createBuffer() {
        // The buffer is 24 pixels larger than the 128x160 screen in each dimension, which leaves a
        // 12-pixel margin on every side.
        this.buffer = Image.createImage(152, 184);
        this.bufferGraphics = this.buffer.getGraphics();
        System.gc();
    }

    public final void releaseBuffer() {
        this.buffer = null;
        this.bufferGraphics = null;
        tileSheet = null;
        System.gc();
    }

    public final void resetScrollDelta() {
        this.scrollDX = 0;
        this.scrollDY = 0;
    }

    public final void snapScrollToTarget() {
        this.viewCenterX = this.viewTargetX;
        this.viewCenterY = this.viewTargetY;
    }

    /**
     * A (0, 0) target is ignored. The vertical target is offset by mode, phase and the first
     * unit's position, so the view leads ahead of the play.
     */
    public final void setScrollTarget(int targetX, int targetY) {
        if (targetX != 0 || targetY != 0) {
            this.viewTargetX = targetX;
            if (this.currentPlayType == 3 && (this.phase == 0 || this.phase == 7)) {
                this.viewTargetY = targetY - 120;
                return;
            }
            if (this.playResult == 10 || this.currentPlayType == 4 || this.currentPlayType == 3) {
                this.viewTargetY = targetY;
                return;
            }
            if (this.ballHolder[0] >= 0 && this.botLevel[0] == 2) {
                if (this.isBehindOpponents(this.ballHolder[0])) {
                    this.viewTargetY = targetY - 140;
                    return;
                }
                if (this.isAheadOfOpponents(this.ballHolder[0])) {
                    this.viewTargetY = targetY + 160;
                    return;
                }
                this.viewTargetY = targetY + 20;
                return;
            }
            if (this.ballHolder[1] >= 0 && this.botLevel[1] == 2) {
                if (this.isBehindOpponents(this.ballHolder[1])) {
                    this.viewTargetY = targetY - 140;
                    return;
                }
                if (this.isAheadOfOpponents(this.ballHolder[1])) {
                    this.viewTargetY = targetY + 180;
                    return;
                }
                this.viewTargetY = targetY + 20;
                return;
            }
            this.viewTargetY = targetY;
        }
    }

    /**
     * Moves the camera straight to the target with no easing and zero leftover velocity.
     */
    public final void jumpToScroll(int targetX, int targetY) {
        this.viewTargetX = targetX;
        this.viewTargetY = targetY;
        this.scrollDX = 0;
        this.scrollDY = 0;
        this.snapScrollToTarget();
        this.clampViewport();
    }

    public final void updateScroll() {
        // Clamps the per-frame step to ±150 horizontally and ±50 vertically.
        if (this.scrollDX < -150) {
            this.scrollDX = -150;
        } else if (this.scrollDX > 150) {
            this.scrollDX = 150;
        }
        if (this.scrollDY < -50) {
            this.scrollDY = -50;
        } else if (this.scrollDY > 50) {
            this.scrollDY = 50;
        }
        if (this.scrollDX != 0) {
            this.viewCenterX += this.scrollDX;
        }
        if (this.scrollDY != 0) {
            this.viewCenterY += this.scrollDY;
        }
        if (this.viewShaking) {
            // While a target exists, a jitter from -6 to 5 pixels per axis is added each frame,
            // which makes the view shake.
            this.viewCenterX += (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 12 - 6;
            this.viewCenterY += (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 12 - 6;
        }
    }

    /**
     * Each frame covers half the remaining distance. For example, a gap of 100 gives steps of 50,
     * then 25 and so on, within the clamps in updateScroll. After the gap closes, the last step is
     * kept until a new gap appears.
     */
    public final void easeScroll() {
        if (this.viewTargetX != this.viewCenterX) {
            this.scrollDX = this.viewTargetX - this.viewCenterX >> 1;
        }
        if (this.viewTargetY != this.viewCenterY) {
            this.scrollDY = this.viewTargetY - this.viewCenterY >> 1;
        }
        this.updateScroll();
    }
    public static long startTimeMs;
    public static int keyCode;
    public static int frameCount;
    public static int nextState;
    public static boolean isPaused;
    public static boolean isPointerPressed;
    public static int frameCounter;
    public static long lastFrameTimeMs;
    public static long lastUpdateTimeMs;
    public static int deviceWidth;
    public static int deviceHeight;
    public static int mouseX;
    public static int mouseY;
    public static int oldMouseX;
    public static int oldMouseY;
    public static int secondCounter;
    public static short[] tileMap;
    public static Image panelBackImage;
    public static Sprite menuSprite;
    public static byte[] menuData;
    public static byte[] iconData;
    public static Image[] cachedImages;
    int scrollMode;
    public static Sprite textSprite;
    long boundFlags;
    int mapPixelHeight;
    int mapPixelWidth;
    int viewportX;
    int viewportY;
    boolean flipped;
    int selectionLock;
    int markerIndex;
    int possessionTimer;
    int possessionStep;
    static long stateTimer;
    boolean possessionChangeDone;
    boolean playClockExpired;
    int quarter;
    static int inputMode;
    long playClockResetMs;
    boolean playClockPending;
    boolean playClockFrozen;
    Sprite hintSprite;
    int[][] pathX;
    int[][] pathY;
    int[] cooldowns;

    public final void easeScrollSlowly() {
        if(this.viewTargetX != this.viewCenterX) {
        // Moves one sixteenth of the remaining distance per frame; once that rounds to 0, half the
        // distance is used so the camera still converges. Example: a gap of 40 gives 2, a gap of
        // 10 gives 0 then 5.
        this.scrollDX = this.viewTargetX - this.viewCenterX >> 4;
        if(this.scrollDX == 0)
            this.scrollDX = this.viewTargetX - this.viewCenterX >> 1;
        }
        if(this.viewTargetY != this.viewCenterY) {
        this.scrollDY = this.viewTargetY - this.viewCenterY >> 4;
        if(this.scrollDY == 0)
            this.scrollDY = this.viewTargetY - this.viewCenterY >> 1;
        }
        updateScroll();
    }

    public final int toViewX(int x) {
        return (x - viewportX) - 23;
    }

    public final int toViewY(int y) {
        return (y - viewportY) - 57;
    }

    public final int toMiniMapX(int x) {
        // World x runs from -1140 to 1140 and is scaled onto 128 pixels. Example: x 0 maps to 64.
        return ((x + 1140) * 128) / 2280;
    }

    public final int toMiniMapY(int y) {
        int miniY;
        if(currentPlayType != 2) {
            miniY = 95 + ((2280 + (-y * 4)) * 84) / 4560;
            if(miniY < 95)
                miniY = 95;
        } else {
            miniY = 80 + ((2280 + (-y * 4)) * 84) / 4560;
            if(miniY < 10)
                miniY = 44;
        }
        return (miniY - 17) * 128 / 176;
    }

    public final int worldToViewX(int x) {
        // Same world range scaled to the tile map's pixel width, then shifted into view
        // coordinates.
        return ((x + 1140) * mapPixelWidth) / 2280 - viewportX;
    }

    public final int worldToViewY(int y) {
        // World y runs 4560 units high with positive y toward the top of the map, hence 2280 minus
        // y.
        return ((2280 - y) * mapPixelHeight) / 4560 - viewportY;
    }

    public final boolean isInsideBounds(int x, int y) {
        if(y >= 0 && y <= 180)
        {
            if(x >= -5 && x <= 133)
                return true;
            else
                return false;
        } else
        {
            return false;
        }
    }

    public final void reverseScroll() {
        viewTargetX = -viewTargetX;
        viewTargetY = -viewTargetY;
        firstDownLineY = -firstDownLineY;
        scrimmageLineY = -scrimmageLineY;
        scrollDX = 0;
        scrollDY = 0;
    }

    public final void clampScrollFlags() {
        boundFlags = 0L;
        // Clamps the target to the playfield and records which edges were hit: 4 left, 8 right,
        // 0x20 bottom, 0x10 top. The bottom case returns early, so only one vertical bit is ever
        // set.
        if(viewCenterX <= -800) {
            boundFlags |= 4L;
            viewCenterX = -800;
        } else
        if(viewCenterX >= 800 - 0) {
            boundFlags |= 8L;
            viewCenterX = 800 - 0;
        }
        if(viewCenterY <= -2000) {
            boundFlags |= 0x20L;
            viewCenterY = -2000;
            return;
        }
        if(viewCenterY >= 2000) {
            boundFlags |= 0x10L;
            viewCenterY = 2000;
        }
    }

    public final void clampViewport() {
        // Centers the 128x160 screen on the target: 64 and 80 are half the screen size. The result
        // is then clamped so the view never leaves the map.
        viewportX = (((viewCenterX + 1140) * mapPixelWidth) / 2280 - 0) - 64;
        viewportY = (((-viewCenterY + 2280) * mapPixelHeight) / 4560 - 0) - 80;
        if(viewportX < 0) {
            viewportX = 0;
            scrollDX = 0;
        }
        if(viewportY < 0) {
            viewportY = 0;
            scrollDY = 0;
        }
        if(viewportX + 128 > mapPixelWidth)
            viewportX = mapPixelWidth - 128;
        if(viewportY + 160 > mapPixelHeight)
            viewportY = mapPixelHeight - 160;
    }

    // Header holds the map width and height in tiles, followed by one 16-bit entry per tile.
    public final void loadTileMap(byte data[], Image image) {
        int readPos = 0;
        tileMapWidth = ((data[readPos] & 0xff) << 8) + (data[readPos + 1] & 0xff);
        readPos += 2;
        mapHeight = ((data[readPos] & 0xff) << 8) + (data[readPos + 1] & 0xff);
        readPos += 2;
        viewCenterX = 0;
        viewCenterY = 0;
        viewTargetX = 0;
        viewTargetY = 0;
        scrollDX = 0;
        scrollDY = 0;
        boundFlags = 0L;
        // Tiles are 8 pixels square, hence the shifts by 3.
        mapPixelHeight = mapHeight << 3;
        mapPixelWidth = tileMapWidth << 3;
        int entryCount;
        // Expects tileMapWidth*mapHeight two-byte entries after the 4-byte header; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        tileMap = new short[entryCount = tileMapWidth * mapHeight];
        for(int k = 0; k < entryCount; k++) {
            // The high byte is not masked, so it keeps its sign; the sum still equals the signed
            // 16-bit value. Example: bytes 0xE0 0x05 give -8187, whose low 13 bits are tile 5 and
            // bits 13-14 transform 3.
            tileMap[k] = (short) ((data[readPos] << 8) + (data[readPos + 1] & 0xff));
            readPos += 2;
        }

        tileSheet = image;
    }

    // Redraws into the tile buffer only the rows and columns that scrolled into view.
    public final void updateViewportTiles() {
        clampScrollFlags();
        clampViewport();
        int tileX = viewportX >> 3;
        int tileY = viewportY >> 3;
        // lastViewportX and lastViewportY hold the previous viewport pixel position, and
        // lastTileCol and lastTileRow the previous tile column and row.
        int prevTileX = lastViewportX >> 3;
        int prevTileY = lastViewportY >> 3;
        if(tileX == lastTileCol && tileY == lastTileRow) {
            lastTileCol = tileX;
            lastTileRow = tileY;
            lastViewportX = viewportX;
            lastViewportY = viewportY;
            return;
        }
        // A full redraw happens on first use (both previous tile coordinates -1) or when the jump
        // is at least a whole buffer width (19 tiles) or height (23 tiles), since no old tiles can
        // be reused then.
        if(lastTileCol == -1 && lastTileRow == -1 || Math.abs(tileX - prevTileX) >= 19 || Math.abs(tileY - prevTileY) >= 23)
        {
            drawTileRegion(tileX, tileY, tileX + 19, tileY + 23);
        } else
        {
            // For an incremental scroll, min is the smaller and max the larger of the old and new
            // tile positions, so the newly exposed strips lie between them.
            int minCol = viewportX >= lastViewportX ? prevTileX : tileX;
            int minRow = viewportY >= lastViewportY ? prevTileY : tileY;
            int maxCol = tileX + prevTileX - minCol;
            int maxRow = tileY + prevTileY - minRow;
            // Scrolling right exposes columns at the far edge, 19 tiles past the left one;
            // scrolling left exposes them at the new left edge.
            int colStart = lastViewportX < viewportX ? minCol + 19 : minCol;
            int colEnd = colStart - minCol + maxCol;
            // A sub-tile move can leave an empty column range; widening it by one repaints the
            // column that is partly exposed.
            if(colStart == colEnd)
                if(viewportX > lastViewportX)
                    colStart--;
                else
                if(viewportX < lastViewportX)
                    colEnd++;
            int rowStart = lastViewportY <= viewportY ? maxRow : minRow;
            drawTileRegion(colStart, rowStart, colEnd, rowStart + 23);
            int stripColStart = maxCol;
            int stripColEnd = minCol + 19;
            int stripRowStart = lastViewportY < viewportY ? minRow + 23 : minRow;
            int stripRowEnd = lastViewportY < viewportY ? maxRow + 23 : maxRow;
            // Same one-row widening for a vertical scroll that stays within a tile row.
            if(stripRowStart == stripRowEnd)
                if(viewportY > lastViewportY)
                    stripRowStart--;
                else
                if(viewportY < lastViewportY)
                    stripRowEnd++;
            drawTileRegion(stripColStart, stripRowStart, stripColEnd, stripRowEnd);
        }
        lastTileCol = tileX;
        lastTileRow = tileY;
        lastViewportX = viewportX;
        lastViewportY = viewportY;
    }

    // Each tile entry: low 13 bits are the tile index, bits 13-14 the drawing transform.
    public final void drawTile(Graphics g, int entry, int drawX, int drawY) {
        int tileIndex = tileMap[entry] & 0x1fff;
        int transform = (tileMap[entry] & 0x6000) >> 13;
        int rows;
        int cols;
        int tileSize = 8;
        int x = (cols = tileIndex % 6) << 3;
        int y = (rows = tileIndex / 6) << 3;
        // Tile indices of 48 and above (row 8 onward in a 6-column sheet) come from extraTileSheet,
        // wrapped into its first 64 pixel rows.
        if(rows >= 8) {
            g.drawRegion(extraTileSheet, x, y%64, tileSize, tileSize, transform, drawX, drawY, 0);
        } else {
            g.drawRegion(tileSheet, x, y, tileSize, tileSize, transform, drawX, drawY, 0);
        }
    }

    public final void drawTileRegion(int startCol, int startRow, int endCol, int endRow) {
        // The end column and row are exclusive and clipped to the map size; an empty range draws
        // nothing.
        if(endCol > tileMapWidth)
            endCol = tileMapWidth;
        if(endRow > mapHeight)
            endRow = mapHeight;
        if(startCol == endCol || startRow == endRow) {
            return;
        }
        bufferGraphics.setClip(0, 0, 152, 184);
        for(int col = startCol; col < endCol; col++) {
            for(int row = startRow; row < endRow; row++) {
                int index = col + row * tileMapWidth;
                // The buffer wraps: tile positions are taken modulo the 152x184 buffer, so each
                // map tile always lands in the same buffer cell and scrolling only overwrites
                // stale cells.
                int x = (col << 3) % 152;
                int y = (row << 3) % 184;
                drawTile(bufferGraphics, index, x, y);
            }

        }

    }

    /**
     * Because the buffer wraps, the visible area is stitched from up to four pieces of it.
     * Example: viewportX 160 gives bufferX 8, so the buffer is drawn at x -8 for the first 144 columns
     * and its left 8 columns are drawn again at x 144.
     */
    public final void drawBackgroundTiles() {
        int bufferX = viewportX % 152;
        int bufferY = viewportY % 184;
        int firstWidth = 152 - bufferX;
        int secondWidth = 152 - firstWidth;
        int firstHeight = 184 - bufferY;
        int secondHeight = 184 - firstHeight;
        drawClippedImage(0, 0, firstWidth, firstHeight, 0 - bufferX, 0 - bufferY);
        drawClippedImage(0 + firstWidth, 0, secondWidth, firstHeight, 0 + firstWidth, 0 - bufferY);
        drawClippedImage(0, 0 + firstHeight, firstWidth, secondHeight, 0 - bufferX, 0 + firstHeight);
        drawClippedImage(0 + firstWidth, 0 + firstHeight, secondWidth, secondHeight, 0 + firstWidth, 0 + firstHeight);
        screenGraphics.setClip(0, 0, 128, 160);
    }

    public final void drawClippedImage(int x, int y, int width, int height, int imageX, int imageY) {
        // Trims the rectangle to the current clip area; a rectangle fully outside it is skipped.
        if(x < clipX) {
            width -= clipX - x;
            x = clipX;
        }
        if(y < clipY) {
            height -= clipY - y;
            y = clipY;
        }
        if(x + width > clipX + clipWidth)
            width = clipX + clipWidth - x;
        if(y + height > clipY + clipHeight)
            height = clipY + clipHeight - y;
        if(width <= 0 || height <= 0)
            return;
        // While clipLocked is set, the fixed lock rectangle overrides the computed clip.
        if(clipLocked)
            screenGraphics.setClip(lockX, lockY, lockWidth, lockHeight);
        else
            screenGraphics.setClip(x, y, width, height);
        screenGraphics.drawImage(buffer, imageX, imageY, 0);
    }

    /**
     * Linear blend from fromColor to toColor by step out of steps, with step clamped to 0..steps;
     * steps must be nonzero. The result always has full alpha.
     */
    public final int blendColor(int fromColor, int toColor, int step, int steps) {
        if(step < 0)
            step = 0;
        if(step > steps)
            step = steps;
        int r1 = fromColor >> 16 & 0xff;
        int g1 = fromColor >> 8 & 0xff;
        int b1 = fromColor & 0xff;
        int r2 = toColor >> 16 & 0xff;
        int g2 = toColor >> 8 & 0xff;
        int b2 = toColor & 0xff;
        int r = r1 + ((r2 - r1) * step) / steps;
        int b = b1 + ((b2 - b1) * step) / steps;
        return 0xff000000 + (r << 16) + ((g1 + ((g2 - g1) * step) / steps << 8) + b);
    }

    /**
     * Possession-change sequence driven by possessionStep; possessionTimer advances 5 per frame, so
     * each timed step lasts about 11 frames (23 in step 3). Step 2 waits for the animation to
     * finish.
     */
    public final void drawPossessionChange(Graphics g, int mode) {
        if (mode == 1) {
            drawGame(g);
        }
        switch (possessionStep) {
            case 0:
                possessionTimer += 5;
                if (possessionTimer > 50) {
                    possessionTimer = 0;
                    possessionStep++;
                    return;
                }
                break;
            case 1:
                playerBar.setFrame(18);
                playerBar.setPosition(64, 80);
                playerBar.nextFrame();
                playerBar.paint(g);
                drawPossessionArrow(g, teamRole[0], 30, possessionTimer);
                possessionTimer += 5;
                if (possessionTimer > 50) {
                    possessionStep++;
                    possessionTimer = 0;
                    playerBar.setFrame(19);
                    return;
                }
                break;
            case 2:
                playerBar.nextFrame();
                playerBar.paint(g);
                if (playerBar.isFinished()) {
                    possessionStep++;
                    possessionTimer = 0;
                    return;
                }
                break;
            case 3:
                playerBar.setFrame(18);
                playerBar.setPosition(64, 80);
                playerBar.nextFrame();
                playerBar.paint(g);
                drawPossessionArrow(g, teamRole[1], 30, possessionTimer);
                possessionTimer += 5;
                hintSprite.setPosition(64, 130);
                if (mode == 1) {
                    hintSprite.setPosition(64, 140);
                    if (inputMode == 4) {
                        hintSprite.setFrame(23);
                    }
                    hintSprite.nextFrame();
                    hintSprite.paint(g);
                } else if (possessionTimer > 80) {
                    hintSprite.setFrame(37);
                    hintSprite.nextFrame();
                    hintSprite.paint(g);
                } else if (possessionTimer > 50 && possessionTimer <= 80) {
                    hintSprite.setFrame(36);
                    hintSprite.nextFrame();
                    hintSprite.paint(g);
                }
                if (possessionTimer > 110) {
                    possessionStep++;
                    return;
                }
                break;
            case 4:
                if (mode == 1) {
                    // Only the first pass through step 4 in mode 1 starts play if
                    // possessionChangeDone is not set; afterwards control passes to state 9.
                    if (!possessionChangeDone) {
                        beginPlay();
                    }
                    currentState = 9;
                    return;
                }
                stateTimer = 0L;
                break;
            default:
                break;
        }
    }

    public final void releaseImages() {
        overlayImage = null;
        frameImage = null;
        iconImage = null;
        panelBackImage = null;
        cursorImage = null;
        bannerImage = null;
        uniformSprite.dispose();
        uniformSprite = null;
        playerFigureSprite.dispose();
        playerFigureSprite = null;
        iconData = null;
        menuData = null;
        // Assumes teamLogos holds at least 32 entries; uniformSprite and playerFigureSprite (the
        // menu loader's sprites 42 and 43) must be non-null here or release throws.
        for (int i = 0; i < 32; i++) {
            teamLogos[i] = null;
        }
        releaseSound(0);
        releaseSound(1);
        releaseSound(2);
        releaseSound(3);
        System.gc();
    }

    public final void drawPossessionArrow(Graphics g, int side, int offset, int height) {
        int first = 0;
        int second = 1;
        if (side != 1) {
            first = 1;
            second = 0;
            // The clip height grows with possessionTimer, revealing the circle upward from y 105 or
            // downward from y 55 depending on side.
            g.setClip(49, 105 - possessionTimer, 30, possessionTimer);
        } else {
            g.setClip(49, 55, 30, height);
        }
        playerBar.setFrame(20 + first);
        playerBar.nextFrame();
        playerBar.paint(g);
        g.setClip(0, 0, 128, 160);
        hintSprite.setPosition(64, 80 - offset);
        hintSprite.setFrame(34 + first);
        hintSprite.nextFrame();
        hintSprite.paint(g);
        hintSprite.setPosition(64, 80 + offset);
        hintSprite.setFrame(34 + second);
        hintSprite.nextFrame();
        hintSprite.paint(g);
    }

    public final void drawMeter(Graphics g, int x, int y, int width, int height, int borderColor, int backColor,
            int fillColor, int percent) {
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        g.setColor(fillColor);
        // percent is expected in 0..100; the fill width is integer-scaled from it.
        g.fillRect(x, y, width * percent / 100, height);
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
    }

    public final void drawPill(Graphics g, int x, int y, int width, int height, int color, int lineMode) {
        g.setColor(color);
        int offset = 0;
        g.fillRect(x, y, width, height);
        g.fillArc(x - height, y, height << 1, height << 1, 90, 90);
        g.fillArc(x + width - height, y - height, height << 1, height << 1, 270, 90);
        if (lineMode == 1) {
            g.drawLine(x, y - 2, 128, y - 2);
            g.drawLine(0, y + height + 1, x + width + 2, y + height + 1);
            return;
        }
        if (lineMode == 2) {
            g.drawLine(x, y - 2, x + 2 + width + height, y - 2);
            g.drawLine(x - height - 2, y + height + 1, x + width + 2, y + height + 1);
        }
    }

    public final void drawBeveledBox(Graphics g, int x, int y, int width, int height, int shadowColor, int outerColor,
            int lightColor, int innerColor, int fillColor) {
        g.setColor(shadowColor);
        g.drawRect(x + 1, y + 1, width, height);
        g.setColor(outerColor);
        g.drawRect(x, y, width, height);
        g.setColor(lightColor);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(innerColor);
        g.drawRect(x + 2, y + 2, width - 3, height - 3);
        g.setColor(fillColor);
        g.fillRect(x + 2, y + 2, width - 3, height - 3);
    }

    public final void drawTabShape(Graphics g, int x, int y, int width, int height, int bottomColor, int borderColor,
            int fillColor, int extraColor, int highlightColor) {
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
        g.setColor(bottomColor);
        g.fillRect(x, y + height, width, 3);
        g.fillRect(x + 1, y + height - 5, width - 3, 2);
        g.setColor(highlightColor);
        g.drawLine(x + 1, y + 3, x + width - 3, y + 3);
        g.setColor(borderColor);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    public final void drawStripedBox(Graphics g, int x, int y, int width, int height, int baseColor, int borderColor,
            int stripeColor, int bandColor, int midColor, int edgeColor) {
        int stripe = height / 4;
        g.setColor(bandColor);
        g.fillRect(x, y, width, stripe >> 1);
        g.setColor(stripeColor);
        g.fillRect(x, y + (stripe >> 1), width, stripe);
        g.setColor(bandColor);
        g.fillRect(x, stripe + y + (stripe >> 1), width, stripe);
        g.setColor(midColor);
        g.fillRect(x, stripe * 2 + y + (stripe >> 1), width, stripe);
        g.setColor(edgeColor);
        g.fillRect(x, stripe * 3 + y + (stripe >> 1), width, stripe >> 1);
        g.setColor(baseColor);
        g.fillRect(x, y + height - (stripe >> 2), width, stripe >> 2);
        g.setColor(edgeColor);
        g.drawLine(x + 1, y, x + 1, stripe * 3 + y + (stripe >> 1));
        g.setColor(stripeColor);
        g.drawLine(x + width - 1, y + (stripe >> 1), x + width - 1, y + (stripe >> 1) - 1 + stripe * 3);
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
    }

    public final void drawStripes(Graphics g, int x, int y, int width, int height, int backColor, int firstColor,
            int secondColor, int thirdColor) {
        int band = height / 4;
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        g.setColor(firstColor);
        g.fillRect(x, y + (band >> 1), width, band);
        g.setColor(secondColor);
        g.fillRect(x, band + y + (band >> 1), width, band);
        g.setColor(thirdColor);
        g.fillRect(x, band * 2 + y + (band >> 1), width, band);
    }

    public final void drawNetPanel(Graphics g, int x, int y, int width, int height, int backColor, int topColor,
            int edgeColor, int gridColor) {
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        g.setColor(topColor);
        g.fillRect(x, y, width, 5);
        g.setColor(gridColor);
        int cellX = x;
        int count = 0;
        g.setClip(x, y, width, height - 2);
        for (; cellX < x + width; cellX += 10) {
            for (int cellY = y + 5; cellY < y + height; cellY += 10) {
                g.drawRect(cellX, cellY, 10, 10);
            }
        }
        g.setColor(topColor);
        int topX = x;
        g.setClip(x, y, width, 20);
        for (; topX < x + width; topX += 10) {
            for (int topY = y + 5; topY < y + 20; topY += 10) {
                g.drawRect(topX, topY, 10, 10);
            }
        }
        g.setClip(x, y, width, 5);
        g.setColor(edgeColor);
        for (int edgeX = x; edgeX < x + width; edgeX += 10) {
            g.drawRect(edgeX, y, 10, 6);
        }
        g.setClip(0, 0, 128, 160);
        g.setColor(topColor);
        g.fillRect(x, y + height - 3, width, 2);
    }

    public final void paintClock(Graphics g, int offsetY) {
        if (offsetY == 0) {
            offsetY = -4;
        }
        String resetText = "";
        g.setColor(7368863);
        g.fillRect(14, 37 + offsetY + 1, 40, 8);
        g.fillRect(70, 37 + offsetY + 1, 55, 8);
        String gameSeconds;
        // Seconds are zero-padded to two digits, so 65000 ms reads 1:05.
        if (10L > gameClock / 1000L % 60L) {
            gameSeconds = new StringBuffer().append("0").append(gameClock / 1000L % 60L).toString();
        } else {
            gameSeconds = new StringBuffer().append("").append(gameClock / 1000L % 60L).toString();
        }
        if (inOvertime) {
            drawText(g, new StringBuffer().append(gameClock / 1000L / 60L).append(":").append(gameSeconds).append(" OT").toString(), 25,
                    46 + offsetY, 12, 1);
        } else {
            drawText(g,
                    new StringBuffer().append(gameClock / 1000L / 60L).append(":").append(gameSeconds).append(" Q").append(quarter)
                    .toString(), 25, 46 + offsetY, 12, 1);
        }
        if (teamRole[0] == 1) {
            // When under 21 seconds, any pending expiry is raised once and the reset countdown is
            // shown in brackets; otherwise the reset value is held at 20000 ms.
            if (playClock / 1000L % 60L < 21L) {
                playClockFrozen = false;
                if (playClockPending) {
                    playClockPending = false;
                    playClockExpired = true;
                }
                if (playClockResetMs / 1000L % 60L < 10L) {
                    resetText = new StringBuffer().append(" [0").append(playClockResetMs / 1000L % 60L).append("]").toString();
                } else {
                    resetText = new StringBuffer().append(" [").append(playClockResetMs / 1000L % 60L).append("]").toString();
                }
            } else {
                playClockResetMs = 20000L;
            }
        }
        String playClockSeconds;
        if (10L > playClock / 1000L % 60L) {
            playClockSeconds = new StringBuffer().append("0").append(playClock / 1000L % 60L).toString();
        } else {
            playClockSeconds = new StringBuffer().append("").append(playClock / 1000L % 60L).toString();
        }
        // Below 7 seconds the play clock blinks.
        if (playClock / 1000L % 60L >= 7L || playClock % 1000L <= 500L) {
            if (!playClockFrozen && playClockResetMs % 1000L > 500L) {
                g.setColor(1179744);
            }
            textSprite.data.palette = 3;
            drawText(g, new StringBuffer().append(":").append(playClockSeconds).append(resetText).toString(), 90, 46 + offsetY, 12, 1);
            textSprite.data.palette = 0;
        }
    }

    public final void setPlayerTipColor(int index) {
        int direction = 1;
        if (flipped) {
            direction = -1;
        }
        if (teamRole[0] == 1) {
            if (cooldowns[index] > 0) {
                screenGraphics.setColor(16777088);
                return;
            }
            screenGraphics.setColor(10485760);
            return;
        }
        if (animKind[index] == 10) {
            screenGraphics.setColor(10485760);
        } else if (animKind[index] == 9) {
            screenGraphics.setColor(8421568);
        } else if (animKind[index] == 1 && sideTeamIndex[groupIds[index]] == 1) {
            screenGraphics.setColor(16763060);
        } else {
            screenGraphics.setColor(16777088);
        }
        // The marker table stores x,y pairs; x is compared after mirroring by direction so a
        // flipped court matches the same markers.
        if (shotOffsets[markerIndex * 2] == pathX[index][0] * direction && shotOffsets[markerIndex * 2 + 1] == pathY[index][0] && selectionLock == 0) {
            screenGraphics.setColor(4243520);
        }
    }
    public static int iconOffset;
    public static int quarterLengthOption;
    public static int scrollOffset;
    int menuTimer;
    // x/y pairs of the highlighted position for each cell
    int[] shotOffsets = {550, -45, -550, -25, 325, -25, 550, -45, -550, -25, -375, -25, 550, -45, 550, -45, 260, -25, 0,
            -325, -550, -25, 550, -45, -550, -25, 260, -25, -375, -25};
    int menuAction;
    String[] infoLines;
    String infoTitle;
    int infoRow;
    String homeLabel;
    String awayLabel;
    Image homeLogo;
    Image awayLogo;
    int infoKind;
    int playCategory;
    int playIndex;
    int formationIndex;
    byte[] categoryFirstPlay;
    byte[] formationCounts;
    long playClock;
    boolean inOvertime;
    boolean blinkEnabled;
    int currentDown;
    int distanceToGo;
    int ballPosition;
    Sprite formationSprite;
    Image iconImage2;
    Image frameImage2;
    Image cornerImage;
    int[] groupIds;
    int[] animKind;
    int[] bonusA;
    int[] bonusB;
    short[][][] cellStats;
    byte[] scores;
    int[] firstDowns;
    int[] teamRole;
    int[] timeoutsRemaining;

    public final void setPlayerLineColor(int unit) {
        int direction = 1;
        if (flipped)
            direction = -1;
        // When teamRole[0] is 1, only the cooldown decides the colour, and the method returns
        // before the animKind rules and the highlighted-cell check.
        if (teamRole[0] == 1) {
            if (cooldowns[unit] > 0)
                screenGraphics.setColor(12895232);
            else
                screenGraphics.setColor(12582912);
            return;
        }

        // Colour precedence is animKind 10, then 9, then animKind 1 for a unit whose group has
        // play kind 1, then the default. The highlighted-cell check below can still override all of
        // these.
        if (animKind[unit] == 10)
            screenGraphics.setColor(12582912);
        else if (animKind[unit] == 9)
            screenGraphics.setColor(255);
        else if (animKind[unit] == 1 && playKind[groupIds[unit]] == 1)
            screenGraphics.setColor(16744512);
        else
            screenGraphics.setColor(12895232);
        // shotOffsets holds x/y pairs, so cell n reads entries 2n and 2n+1. The stored x is
        // compared against the unit's first path x times direction, so a flipped field (-1)
        // mirrors the x test. The override colour applies only when playCategory is 0.
        if (shotOffsets[playIndex * 2] == pathX[unit][0] * direction && shotOffsets[playIndex * 2 + 1] == pathY[unit][0]
                && playCategory == 0)
            screenGraphics.setColor(40960);
    }

    public final void paintTeamInfoTable(Graphics graphics) {
        // All the full-screen paint methods draw only while needsRedraw is set and then clear it.
        // A caller must set the flag again whenever shown data changes, or the screen stays stale.
        if (needsRedraw) {
            drawGame(graphics);
            drawHud();
            drawTabShape(graphics, 0, 84, 128, 20, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 64, 128, 20, 12582912, 4194304, 8388608, 10485760);
            graphics.drawImage(homeLogo, 25, 64, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(awayLogo, 103, 64, Graphics.HCENTER | Graphics.VCENTER);
            drawText(graphics, infoTitle, 64, 79, 12, 1);
            drawText(graphics, textOf(410), 17, 97, 12, 1);
            drawText(graphics, textOf(417), 112, 97, 12, 1);
            drawNetPanel(graphics, 0, 102, 128, 44, 11053256, 7368863, 0, 16777215);
            for (int row = 0; row < 3; row++) {
                // resultScreenTextIds is read three entries at a time starting at (infoKind - 8) *
                // 3, so only infoKind 8 or 9 stays inside its six entries.
                drawText(graphics, textOf(resultScreenTextIds[row + (infoKind - 8) * 3]), 64, 132 + row * 12 - 16, 12, 1);
                // infoLines needs at least six entries: the left column uses 0 to 2 and the right
                // column uses 3 to 5.
                drawText(graphics, infoLines[row], 16, 132 + row * 12 - 16, 12, 1);
                drawText(graphics, infoLines[row + 3], 112, 132 + row * 12 - 16, 12, 1);
            }

            paintInfoFooter(graphics);
            // The flag is cleared only after paintInfoFooter, so the bottom bar belongs to the
            // same single redraw.
            needsRedraw = false;
        }
    }

    public final void paintInfoFooter(Graphics graphics) {
        drawStripes(graphics, 0, 140, 128, 20, 12582912, 4194304, 8388608, 10485760);
        drawStripedBox(graphics, 0, 140, 24, 20, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
        drawStripedBox(graphics, 103, 140, 24, 20, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
        drawText(graphics, textOf(149), 64, 155, 12, 1);
    }

    public final void paintTeamInfoRow(Graphics graphics) {
        if (needsRedraw) {
            drawGame(graphics);
            drawHud();
            drawTabShape(graphics, 0, 108, 128, 32, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 88, 128, 20, 12582912, 4194304, 8388608, 10485760);
            graphics.drawImage(homeLogo, 25, 88, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(awayLogo, 103, 88, Graphics.HCENTER | Graphics.VCENTER);
            drawText(graphics, infoTitle, 64, 103, 12, 1);
            drawText(graphics, textOf(410), 32, 121, 12, 1);
            drawText(graphics, textOf(417), 96, 121, 12, 1);
            drawText(graphics, infoLines[0], 32, 133, 12, 1);
            drawText(graphics, infoLines[1], 96, 133, 12, 1);
            graphics.setColor(12434647);
            graphics.fillRect(64, 112, 2, 22);
            graphics.fillRect(2, 122, 124, 2);
            paintInfoFooter(graphics);
            needsRedraw = false;
        }
    }

    public final void paintPlayerInfo(Graphics graphics) {
        if (needsRedraw) {
            drawGame(graphics);
            drawHud();
            drawTabShape(graphics, 0, 89, 128, 48, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 69, 128, 20, 12582912, 4194304, 8388608, 10485760);
            graphics.drawImage(homeLogo, 25, 69, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setColor(12434647);
            for (int dividerX = 32; dividerX <= 96; dividerX += 32)
                graphics.fillRect(dividerX, 107, 2, 24);
            graphics.fillRect(2, 107, 124, 2);
            graphics.fillRect(2, 119, 124, 2);
            drawText(graphics, infoTitle, 64, 84, 12, 1);
            // A negative infoRow hides the player row and its divider. Any value of 0 or more must
            // be a valid index into both labels and cellStats[0].
            if (infoRow >= 0) {
                graphics.fillRect(64, 95, 2, 24);
                // The font style is shared through the static textSprite, so each bold section
                // resets it to 0 afterwards. Without the reset, later text would inherit the bold
                // style.
                textSprite.data.palette = 1;
                drawText(graphics, labels[infoRow], 5, 104, 12, 4);
                drawText(graphics, new StringBuffer().append("#").append(cellStats[0][infoRow][0]).toString(), 96, 104, 12,
                        1);
                textSprite.data.palette = 0;
            }
            for (int column = 0; column < 4; column++) {
                // commentaryTextIds is read four entries per infoKind, so its 24 entries allow
                // infoKind 0 to 5.
                drawText(graphics, textOf(commentaryTextIds[column + infoKind * 4]), 16 + column * 32, 118, 12, 1);
                drawText(graphics, infoLines[column], 16 + column * 32, 130, 12, 1);
            }
            paintInfoFooter(graphics);
            needsRedraw = false;
        }
    }

    public final void paintScoreboard(Graphics graphics) {
        if (needsRedraw) {
            drawGame(graphics);
            drawHatchedPanel(graphics, 0, 0, 128, 160, 0);
            drawStripes(graphics, 0, 0, 128, 20, 12582912, 4194304, 8388608, 10485760);
            // Phase 5 picks between two titles depending on inOvertime; every other phase uses a
            // third title.
            if (phase == 5) {
                if (inOvertime)
                    drawText(graphics, textOf(163), 64, 15, 12, 1);
                else
                    drawText(graphics, textOf(387), 64, 15, 12, 1);
            } else
                drawText(graphics, textOf(397), 64, 15, 12, 1);
            drawTabShape(graphics, 0, 30, 128, 26, 7368863, 0, 11053256, 12434647, 14474474);
            drawTabShape(graphics, 0, 56, 128, 20, 7368863, 0, 11053256, 12434647, 14474474);
            graphics.drawImage(homeLogo, 25, 35, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(awayLogo, 103, 35, Graphics.HCENTER | Graphics.VCENTER);
            drawText(graphics, textOf(410), 35, 70, 12, 1);
            drawText(graphics, textOf(417), 93, 70, 12, 1);
            graphics.setColor(12434647);
            graphics.fillRect(64, 83, 2, 10);
            drawNetPanel(graphics, 0, 78, 128, 68, 11053256, 7368863, 0, 16777215);
            drawText(graphics, textOf(429), 64, 95, 12, 1);
            drawText(graphics, textOf(435), 64, 105, 12, 1);
            drawText(graphics, new StringBuffer().append(textOf(455)).append(" ").append(textOf(486)).toString(), 64, 115,
                    12, 1);
            drawText(graphics, new StringBuffer().append(textOf(463)).append(" ").append(textOf(486)).toString(), 64, 125,
                    12, 1);
            drawText(graphics, textOf(471), 64, 135, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(scores[0]).toString(), 25, 95, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(scores[1]).toString(), 103, 95, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(firstDowns[0]).toString(), 25, 105, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(firstDowns[1]).toString(), 103, 105, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusB[0]).toString(), 25, 115, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusB[1]).toString(), 103, 115, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusA[0]).toString(), 25, 125, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusA[1]).toString(), 103, 125, 12, 1);
            // The last row is the sum of the two rows above it for each side.
            drawText(graphics, new StringBuffer().append("").append(bonusB[0] + bonusA[0]).toString(), 25, 135, 12, 1);
            drawText(graphics, new StringBuffer().append("").append(bonusB[1] + bonusA[1]).toString(), 103, 135, 12, 1);
            drawSoftKeyBar(graphics, -1, 202);
            needsRedraw = false;
        }
    }

    public final void paintEndOfQuarter(Graphics graphics) {
        if (needsRedraw) {
            drawGame(graphics);
            drawHatchedPanel(graphics, 0, 0, 128, 160, 0);
            drawTabShape(graphics, 0, 33, 128, 32, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripes(graphics, 0, 65, 128, 20, 12582912, 4194304, 8388608, 10485760);
            drawTabShape(graphics, 0, 85, 128, 32, 7368863, 0, 11053256, 12434647, 14474474);
            drawStripedBox(graphics, 1, 85, 10, 30, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
            drawStripedBox(graphics, 116, 33, 10, 30, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
            graphics.drawImage(homeLogo, 98, 45, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(awayLogo, 30, 100, Graphics.HCENTER | Graphics.VCENTER);
            drawText(graphics, textOf(410), 30, 47, 12, 1);
            drawText(graphics, textOf(417), 98, 99, 12, 1);
            textSprite.data.palette = 1;
            drawText(graphics, homeLabel, 30, 59, 12, 1);
            drawText(graphics, awayLabel, 98, 111, 12, 1);
            textSprite.data.palette = 0;
            // score digits: ones first, tens only when non-zero
            formationSprite.setPosition(64, 52);
            formationSprite.setFrame(scores[0] % 10);
            formationSprite.nextFrame();
            formationSprite.paint(graphics);
            if (scores[0] / 10 > 0) {
                formationSprite.setPosition(50, 52);
                formationSprite.setFrame(scores[0] / 10);
                formationSprite.nextFrame();
                formationSprite.paint(graphics);
            }
            formationSprite.setPosition(64, 103);
            formationSprite.setFrame(scores[1] % 10);
            formationSprite.nextFrame();
            formationSprite.paint(graphics);
            if (scores[1] / 10 > 0) {
                formationSprite.setPosition(50, 103);
                formationSprite.setFrame(scores[1] / 10);
                formationSprite.nextFrame();
                formationSprite.paint(graphics);
            }
            // Phase 6 replaces the quarter text, so quarter is not read in that case.
            if (phase == 6)
                drawText(graphics, "END OF GAME", 64, 80, 12, 1);
            else
                drawText(graphics, new StringBuffer().append("END OF ").append(textOf(ordinalTextIds[quarter - 1]))
                        .append(" QUARTER").toString(), 64, 80, 12, 1);
            graphics.setColor(12434647);
            drawSoftKeyBar(graphics, -1, 202);
            needsRedraw = false;
        }
    }

    public final void paintPlayGrid(Graphics graphics) {
        String toGoText = "GL";
        // The static header section is drawn once per fullRedraw request, then the flag is
        // cleared. The lower area below is repainted on every call.
        if (fullRedraw) {
            drawTabShape(graphics, 0, 0, 128, 16, 4194304, 0, 8388608, 10485760, 12582912);
            drawTabShape(graphics, 0, 17, 128, 30, 1179744, 0, 7368863, 11053256, 12434647);
            drawText(graphics, textOf(287), 64, 13, 9, 1);
            if (currentPlayType != 2)
                drawSoftKeyBar(graphics, 144, 132);
            else
                drawSoftKeyBar(graphics, -1, 132);
            graphics.setColor(12434647);
            graphics.drawLine(3, 32, 124, 32);
            graphics.drawLine(55, 21, 55, 39);
            // toGoText starts as "GL" and keeps it when firstDownLineY is at least 1164 unless the
            // other condition sets "10". Below 1164, distanceToGo / 23 is shown, with 0
            // (distanceToGo under 23) shown as "IN".
            if (firstDownLineY >= 1164) {
                if (Math.abs(firstDownLineY) == 60000 || currentPlayType == 2)
                    toGoText = "10";
            } else if (distanceToGo / 23 == 0)
                toGoText = "IN";
            else
                toGoText = new StringBuffer().append("").append(distanceToGo / 23).toString();
            if (extraPointTry == 1)
                drawText(graphics, "PAT", 25, 31, 12, 1);
            else {
                // currentDown is clamped up to 1 because it indexes downTextIds at currentDown -
                // 1. Values above 4 are not clamped and would run past the four-entry table.
                if (currentDown <= 0)
                    currentDown = 1;
                drawText(graphics, new StringBuffer().append(textOf(ordinalTextIds[currentDown - 1])).append(" & ")
                        .append(toGoText).toString(), 25, 31, 12, 1);
            }
            // Integer division truncates toward zero, so ballPosition 230 gives 10 and -230 gives
            // -10. Values from -22 to 22 both give 0, which shows as 50 with the downward arrow.
            int yard = ballPosition / 23;
            graphics.setColor(16777215);
            int yardLine;
            // A negative value counts up from 50 and a positive one counts down, so the label
            // never exceeds 50. For example, -230 shows 40 and 230 also shows 40; only the arrow
            // direction tells them apart.
            if (yard < 0) {
                yardLine = 50 + yard;
                drawArrowHead(graphics, 119, 23, 4);
            } else {
                yardLine = 50 - yard;
                drawArrowHead(graphics, 119, 26, 1);
            }
            drawText(graphics, new StringBuffer().append("BALL ON ").append(yardLine).toString(), 80, 31, 12, 1);
            graphics.setColor(1179744);
            graphics.fillRect(0, 46, 128, 12);
            drawBeveledBox(graphics, 0, 58, 126, 90, 0, 16777215, 12434647, 14474474, 11053256);
            graphics.setColor(16777215);
            graphics.drawRect(84, 44, 42, 14);
            graphics.setColor(12434647);
            graphics.drawRect(85, 45, 40, 14);
            graphics.setColor(11053256);
            graphics.fillRect(86, 46, 39, 14);
            fullRedraw = false;
        }
        // The bevel box and the small frame at 84,44 are drawn again outside the fullRedraw block,
        // so they cover whatever the clock and previous frame left there.
        paintClock(graphics, 0);
        drawBeveledBox(graphics, 0, 58, 126, 90, 0, 16777215, 12434647, 14474474, 11053256);
        graphics.setColor(16777215);
        graphics.drawRect(84, 44, 42, 14);
        graphics.setColor(12434647);
        graphics.drawRect(85, 45, 40, 14);
        graphics.setColor(11053256);
        graphics.fillRect(86, 46, 39, 14);
        switch (playCategory) {
            case 0:
                drawText(graphics, new StringBuffer().append(textOf(326)).append(" PLAY").toString(), 10, 56, 12, 4);
                graphics.drawImage(frameImage2, 110, 56, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 1:
                drawText(graphics, new StringBuffer().append(textOf(331)).append(" PLAY").toString(), 10, 56, 12, 4);
                graphics.drawImage(iconImage2, 110, 56, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 2:
                drawText(graphics, new StringBuffer().append(textOf(335)).append(" PLAY").toString(), 10, 56, 12, 4);
                graphics.drawImage(cornerImage, 110, 56, Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
        // The index into menuLabels combines three values: the categoryFirstPlay entry for the
        // chosen column, the row playIndex, and formationIndex times 5. For example,
        // categoryFirstPlay[playCategory] = 10, playIndex = 2 and formationIndex = 1 give 10 + 2 +
        // 5 = 17. menuLabels must be long enough for the largest such sum, or this throws.
        menuAction = categoryFirstPlay[playCategory] + playIndex + formationIndex * 5;
        drawText(graphics, new StringBuffer().append(menuLabels[menuAction]).append(" ").append(playIndex + 1)
                .append("/").append(formationCounts[formationIndex]).toString(), 64, 148, 12, 1);
        if (playCategory != 2) {
            // Style 3 is set only for the centred play label and reset immediately, for the same
            // shared-font reason.
            textSprite.data.palette = 3;
            drawText(graphics, textOf(speedTextIds[formationIndex]), 64, 74, 12, 1);
            textSprite.data.palette = 0;
        }
        graphics.setColor(0);
        graphics.fillRect(12, 78, 104, 57);
        graphics.setColor(4210752);
        int gridX = 0;
        int gridY = 0;
        // The clip is set to the mini-map rectangle until the border, which lies on its edge.
        graphics.setClip(12, 78, 104, 57);
        for (gridX = 12; gridX < 116; gridX += 10)
            for (gridY = 78; gridY < 135; gridY += 10)
                graphics.drawRect(gridX, gridY, 10, 10);

        setGroupPlay(0, menuAction);
        // Trails and trail markers are skipped entirely in currentPlayType 2. Only the eight unit
        // squares are drawn then.
        for (int unit = 0; unit < 8; unit++)
            if (currentPlayType != 2)
                drawTrailMarkers(graphics, unit, true);

        for (int unit = 0; unit < 8; unit++)
            if (currentPlayType != 2)
                drawTrail(graphics, unit, true);

        for (int unit = 0; unit < 8; unit++) {
            int unitX = toMiniMapX(pathX[unit][0]);
            int unitY = toMiniMapY(pathY[unit][0]);
            // When currentPlayType is 2, the mini-map coordinates are scaled to two thirds and
            // shifted by 22, 15. For example, x 60 becomes 40 + 22 = 62.
            if (currentPlayType == 2) {
                unitX = unitX * 2 / 3 + 22;
                unitY = unitY * 2 / 3 + 15;
            }
            // A non-zero teamRole[0] moves the markers 20 pixels lower, or 60 when currentPlayType
            // is also 2. This is on top of the fixed +20 applied when drawing.
            if (teamRole[0] != 0) {
                unitY += 20;
                if (currentPlayType == 2)
                    unitY += 40;
            }
            graphics.setColor(16777215);
            // Each unit is a white 3x3 square whose outline is then recoloured by
            // setPlayerLineColor, so the fill stays white regardless of state.
            graphics.fillRect(unitX - 1, unitY - 1 + 20, 3, 3);
            setPlayerLineColor(unit);
            graphics.drawRect(unitX - 1, unitY - 1 + 20, 3, 3);
            if (animKind[unit] == 12) {
                graphics.setColor(16776960);
                graphics.drawRect(unitX - 3, unitY - 3 + 20, 7, 7);
            }
        }

        graphics.setClip(0, 0, 128, 160);
        // With blinking on, the white border shows for frames where frameTicks % 10 is 6 to 9.
        // On the other frames, a double orange border appears only while playClock is positive.
        if (blinkEnabled && frameTicks % 10 > 5 || !blinkEnabled) {
            graphics.setColor(16777215);
            graphics.drawRect(12, 78, 103, 57);
        } else {
            if (playClock > 0L) {
                graphics.setColor(12895232);
                graphics.drawRect(12, 78, 103, 57);
                graphics.drawRect(13, 79, 101, 55);
            } else {
                graphics.setColor(16777215);
                graphics.drawRect(12, 78, 103, 57);
            }
        }
    }

    public final void paintPlayChoice(Graphics graphics) {
        if (fullRedraw) {
            drawTabShape(graphics, 0, 0, 128, 16, 4194304, 0, 8388608, 10485760, 12582912);
            drawTabShape(graphics, 0, 17, 128, 47, 1179744, 0, 7368863, 11053256, 12434647);
            drawText(graphics, textOf(287), 64, 13, 9, 1);
            graphics.setColor(0);
            graphics.fillRect(46, 21, 17, 14);
            graphics.fillRect(68, 21, 17, 14);
            textSprite.data.palette = 3;
            drawText(graphics, new StringBuffer().append("").append(scores[0]).toString(), 62, 31, 12, 8);
            drawText(graphics, new StringBuffer().append("").append(scores[1]).toString(), 69, 31, 12, 4);
            textSprite.data.palette = 0;
            drawText(graphics, "P1", 46, 31, 12, 8);
            drawText(graphics, textOf(417), 86, 31, 12, 4);
            int timeout = 0;
            // Each count draws a row of 3x3 boxes 4 pixels apart. Player 0 fills from the left
            // edge and player 1 from the right edge.
            for (timeout = 0; timeout < timeoutsRemaining[0]; timeout++) {
                graphics.setColor(16777088);
                graphics.fillRect(2 + timeout * 4, 26, 3, 3);
                graphics.setColor(0);
                graphics.drawRect(2 + timeout * 4, 26, 3, 3);
            }
            for (timeout = 0; timeout < timeoutsRemaining[1]; timeout++) {
                graphics.setColor(16777088);
                graphics.fillRect(123 - timeout * 4, 26, 3, 3);
                graphics.setColor(0);
                graphics.drawRect(123 - timeout * 4, 26, 3, 3);
            }
            drawSoftKeyBar(graphics, 138, 132);
            graphics.setColor(12434647);
            graphics.drawLine(2, 34, 124, 34);
            graphics.drawLine(2, 46, 124, 46);
            graphics.drawLine(64, 37, 64, 56);
            String toGoText;
            // This follows the same rule as paintPlayGrid, but here toGoText is given "GL"
            // explicitly because it has no initial value.
            if (firstDownLineY >= 1164) {
                if (Math.abs(firstDownLineY) == 60000 || currentPlayType == 2)
                    toGoText = "10";
                else
                    toGoText = "GL";
            } else if (distanceToGo / 23 == 0)
                toGoText = "IN";
            else
                toGoText = new StringBuffer().append("").append(distanceToGo / 23).toString();
            if (extraPointTry == 1)
                drawText(graphics, "PAT", 30, 45, 12, 1);
            else {
                // This applies the same lower clamp as paintPlayGrid. The clamped value is written
                // back to the field, so it persists after the frame.
                if (currentDown <= 0)
                    currentDown = 1;
                drawText(graphics, new StringBuffer().append(textOf(ordinalTextIds[currentDown - 1])).append(" & ")
                        .append(toGoText).toString(), 30, 45, 12, 1);
            }
            int yards = ballPosition / 23;
            graphics.setColor(16777215);
            int yardLine;
            if (yards < 0) {
                yardLine = 50 + yards;
                drawArrowHead(graphics, 119, 39, 4);
            } else {
                yardLine = 50 - yards;
                drawArrowHead(graphics, 119, 40, 1);
            }
            drawText(graphics, new StringBuffer().append("BALL ON ").append(yardLine).toString(), 90, 45, 12, 1);
            fullRedraw = false;
        }
        paintClock(graphics, 10);
        graphics.setColor(12434647);
        graphics.fillRect(0, 65, 128, 85);
        graphics.setColor(0);
        graphics.drawRect(1, 66, 125, 83);
        // drawHatchedPanel is called after the grey fill and outline, so whatever it draws sits on
        // top of them. The highlight and labels are drawn last to stay visible.
        drawHatchedPanel(graphics, 0, 65, 128, 85, 0);
        graphics.setColor(12434647);
        // The highlight column is 42 pixels wide per choice, so playCategory 0 to 2 covers x 0 to
        // 126.
        graphics.fillRect(playCategory * 42, 65, 43, 84);
        drawText(graphics, textOf(326), 22, 85, 12, 1);
        drawText(graphics, textOf(331), 64, 85, 12, 1);
        drawText(graphics, textOf(335), 106, 85, 12, 1);
        // Every column gets the same caption, chosen only by teamRole[0].
        if (teamRole[0] == 0) {
            drawText(graphics, textOf(310), 22, 95, 12, 1);
            drawText(graphics, textOf(310), 64, 95, 12, 1);
            drawText(graphics, textOf(310), 106, 95, 12, 1);
        } else {
            drawText(graphics, textOf(318), 22, 95, 12, 1);
            drawText(graphics, textOf(318), 64, 95, 12, 1);
            drawText(graphics, textOf(318), 106, 95, 12, 1);
        }
        graphics.drawImage(frameImage2, 22, 110, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(iconImage2, 64, 110, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(cornerImage, 106, 110, Graphics.HCENTER | Graphics.VCENTER);
    }
    public static String messageText;
    public static int rightSoftKeyLabel;
    public static int leftSoftKeyLabel;
    public static int pressedKey;
    public static int releasedKey;
    public static int soundVolume;
    public static int fieldWidth;
    public static int fieldHeight;
    public static int pendingAction;
    public static Image titleCapImage;
    public static Image dividerImage;
    public static Image[] rewardIcons;
    public static int confirmSelection;
    public static int cursorColumn;
    public static int scrollTarget;
    String confirmLabel;
    public static Sprite uiSprite;
    int matchMenuItemCount;
    int autoAdvanceDelay;
    int messageFrame;
    long stateStartTime;
    int modeFlag;
    boolean playMenuOpen;
    boolean menuEnabled;
    boolean keepOverlay;
    boolean hasHeadline;
    boolean hasSubtitle;
    int previousState;
    boolean resumed;
    int[] tempValues;
    Sprite[] sprites;

    /**
     * The whole page is painted only when needsRedraw is set, and the flag is cleared at the end,
     * so later frames leave the screen untouched until something asks for a redraw.
     */
    public final void paintHelpPages(Graphics graphics) {
        if (needsRedraw) {
            // fullRedraw adds the title bar only on the first paint after a menu is entered; it is
            // cleared at the end, so turning pages repaints only the panel.
            if (fullRedraw) {
                this.drawTitleBar(graphics, -6, 2, 140);
                this.drawText(graphics, "TUTORIAL", 64, 12, 12, 1);
            }
            this.drawHatchedPanel(graphics, 1, 20, 127, 120, 1);
            // drawingPage is raised while the page body is drawn and set back to 0 before the
            // footer, so anything that reads it sees 1 only for the help body.
            GameCanvas.drawingPage = 1;
            switch (helpPageIndex) {
                case 0:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(64), 64, 34, 12, 1);
                    // Rows 4 to 7 show numbers 6 to 9, so the labels skip 5; row 0 reads "1" and
                    // row 4 reads "6".
                    for (int item = 0; item < 8; item++) {
                        if (item > 3) {
                            this.drawText(graphics, new StringBuffer().append(item + 2).append("").toString(), 14, 50 + item * 10, 12,
                                    1);
                        } else {
                            this.drawText(graphics, new StringBuffer().append(item + 1).append("").toString(), 14, 50 + item * 10, 12,
                                    1);
                        }
                    }

                    uiSprite.data.palette = 1;
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(7)).toString(), 29, 50, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(15)).toString(), 29, 60, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(18)).toString(), 29, 70, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(27)).toString(), 29, 80, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(32)).toString(), 29, 90, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(38)).toString(), 29, 100, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(48)).toString(), 29, 110, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    GameCanvas.textOf(0)).append(
                                    GameCanvas.textOf(53)).toString(), 29, 120, 12, 4);
                    break;
                case 1:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(82), 64, 34, 12, 1);
                    this.drawText(graphics, "5", 9, 50, 12, 1);
                    this.drawText(graphics, "*", 9, 60, 12, 1);
                    this.drawText(graphics, "0", 9, 70, 12, 1);
                    this.drawText(graphics, "#", 9, 80, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.textOf(193)).toString(), 14, 50, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.textOf(207)).toString(), 14, 60, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.textOf(227)).toString(), 14, 70, 12, 4);
                    this.drawText(graphics,
                            new StringBuffer().append(
                                    ":").append(
                                    GameCanvas.textOf(247)).toString(), 14, 80, 12, 4);
                    break;
                case 2:
                    uiSprite.data.palette = 4;
                    this.drawText(
                            graphics,
                            GameCanvas.textOf(82),
                            64, 34, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(262), 64, 39, 115, 30, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(313), 64, 69, 115, 50, 10, 1);
                    break;
                case 3:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(106), 64, 34, 12, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(392), 64, 44, 115, 30, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(415), 64, 74, 115, 30, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(460), 64, 104, 115, 30, 10, 1);
                    uiSprite.data.palette = 1;
                    this.drawText(graphics, GameCanvas.textOf(207), 64, 44, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(227), 64, 74, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(247), 64, 104, 12, 1);
                    break;
                case 4:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(129), 64, 34, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(490), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(567), 64, 78, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(618), 64, 110, 115, 45, 10, 1);
                    break;
                case 5:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(129), 64, 34, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(793), 14, 100, 12, 4);
                    this.drawText(graphics, GameCanvas.textOf(799), 14, 110, 12, 4);
                    this.drawText(graphics, GameCanvas.textOf(806), 14, 120, 12, 4);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(650), 64, 40, 115, 50, 10, 1);
                    this.drawText(graphics, GameCanvas.textOf(753), 44, 100, 12, 4);
                    this.drawText(graphics, GameCanvas.textOf(759), 44, 110, 12, 4);
                    this.drawText(graphics, GameCanvas.textOf(776), 44, 120, 12, 4);
                    break;
                case 6:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(145), 64, 34, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(1162), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(810), 64, 65, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(876), 64, 100, 115, 30, 10, 1);
                    break;
                case 7:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(157), 64, 34, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(919), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(981), 64, 80, 115, 45, 10, 1);
                    break;
                case 8:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(157), 64, 34, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(1057), 64, 40, 115, 45, 10, 1);
                    break;
                case 9:
                    uiSprite.data.palette = 4;
                    this.drawText(graphics, GameCanvas.textOf(173), 64, 34, 12, 1);
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(1135), 64, 40, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(1162), 64, 60, 115, 45, 10, 1);
                    this.drawTextBox(graphics, GameCanvas.textOf(1207), 64, 85, 115, 45, 10, 1);
            }
            GameCanvas.drawingPage = 0;
            // Alignment is reset to 0 for the footer; pages leave it at 1 or 4, and later text
            // would otherwise take that value.
            uiSprite.data.palette = 0;
            // The footer is hard-coded to 10 pages, which matches helpPageIndex 0 to 9 in the
            // switch; adding a page means changing both.
            this.drawText(graphics,
                    new StringBuffer().append("PAGE ").append(helpPageIndex + 1).append("/").append(10).toString(), 64, 138,
                    12, 1);
            fullRedraw = false;
            needsRedraw = false;
        }
    }

    public final void enterMatchPauseMenu() {
        this.menuAction = 0;
        this.matchMenuItemCount = 9;
        // Clearing menuLabels before the new array is built drops the old labels first; the array
        // is then sized from matchMenuItemCount.
        this.menuLabels = null;
        this.infoTitle = GameCanvas.textOf(61);
        this.menuLabels = new String[this.matchMenuItemCount];
        for (int index = 0; index < this.matchMenuItemCount; index++) {
            this.menuLabels[index] = GameCanvas.textOf(menuTextIds[index]);
        }
        this.menuIndex = 0;
        this.menuAction = 0;
        needsRedraw = true;
        this.menuEnabled = true;
        this.keepOverlay = true;
        // Guarding against state 14 keeps previousState pointing at the screen that first opened a
        // menu; without it, moving from one menu to another would make the menu its own return
        // target and the way back would be lost.
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        fullRedraw = true;
        this.currentState = 14;
    }

    public final void enterExitConfirm() {
        this.hasHeadline = true;
        this.matchMenuItemCount = 2;
        this.menuLabels = null;
        // The id sums come to 214, 3053 and 3057, ids that menuItemIds and enterQuitMatchConfirm
        // also use.
        this.infoTitle = GameCanvas.textOf(87 + 127);
        this.menuLabels = new String[this.matchMenuItemCount];
        this.menuLabels[0] = GameCanvas.textOf(1525 + 1528);
        this.menuLabels[1] = GameCanvas.textOf(2019 + 1038);
        this.menuIndex = 0;
        this.menuAction = 1;
        needsRedraw = true;
        this.menuEnabled = true;
        this.keepOverlay = false;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        fullRedraw = true;
        this.currentState = 14;
    }

    public final void enterQuitMatchConfirm() {
        this.hasSubtitle = true;
        this.matchMenuItemCount = 2;
        this.menuLabels = null;
        this.infoTitle = GameCanvas.textOf(3019);
        this.menuLabels = new String[this.matchMenuItemCount];
        this.menuLabels[0] = GameCanvas.textOf(3053);
        this.menuLabels[1] = GameCanvas.textOf(3057);
        this.menuIndex = 0;
        this.menuAction = 1;
        needsRedraw = true;
        this.menuEnabled = true;
        this.keepOverlay = false;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        fullRedraw = true;
        this.currentState = 14;
    }

    public final void enterCoinCallMenu() {
        this.menuAction = 0;
        this.matchMenuItemCount = 2;
        this.menuLabels = null;
        this.infoTitle = GameCanvas.textOf(51);
        this.menuLabels = new String[this.matchMenuItemCount];
        this.menuLabels[0] = GameCanvas.textOf(5);
        this.menuLabels[1] = GameCanvas.textOf(11);
        this.menuIndex = 0;
        this.menuAction = 0;
        // Unlike the options menus, pause and game-over do not set menuEnabled or keepOverlay, so
        // those keep whatever values they had before.
        needsRedraw = true;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        fullRedraw = true;
        this.currentState = 14;
    }

    public final void enterTossChoiceMenu() {
        this.menuAction = 0;
        this.matchMenuItemCount = 2;
        this.menuLabels = null;
        this.infoTitle = GameCanvas.textOf(51);
        this.menuLabels = new String[this.matchMenuItemCount];
        this.menuLabels[0] = GameCanvas.textOf(72);
        this.menuLabels[1] = GameCanvas.textOf(77);
        this.menuIndex = 0;
        this.menuAction = 0;
        needsRedraw = true;
        if (this.currentState != 14) {
            this.previousState = this.currentState;
        }
        fullRedraw = true;
        this.currentState = 14;
    }

    public final void enterPlayMenu() {
        this.timeoutAllowed = true;
        this.menuAction = 0;
        this.matchMenuItemCount = 67;
        this.menuLabels = null;
        this.menuLabels = new String[this.matchMenuItemCount];
        // The labels follow each other in the text table; each step skips the span of the previous one.
        int textId = 649;
        // The loop count must match matchMenuItemCount (67); getStringSize gives the length of each
        // entry, so ids are found by walking the table, for example an entry at 649 with span 12
        // puts the next one at 661.
        for (int index = 0; index < 67; index++) {
            this.menuLabels[index] = GameCanvas.textOf(textId);
            textId = this.getStringSize(textId) + textId;
        }
        if (gameType == 3) {
            this.scores[0] = 0;
            this.scores[1] = 0;
        }
        // A returnState of 0 means nothing is pending, so the slots are set up from scratch; any
        // other value restores the saved snapshot and returns to that state.
        if (this.returnState == 0) {
            if (this.teamRole[0] == 0) {
                this.buttonData[0] = 15;
                this.buttonData[1] = 15;
                this.buttonData[2] = 2;
                this.categoryFirstPlay[0] = 2;
                this.categoryFirstPlay[1] = 17;
                this.categoryFirstPlay[2] = 60;
                this.formationCounts[0] = 5;
                this.formationCounts[1] = 5;
                this.formationCounts[2] = 5;
            } else {
                this.buttonData[0] = 14;
                this.buttonData[1] = 14;
                this.buttonData[2] = 2;
                this.categoryFirstPlay[0] = 32;
                this.categoryFirstPlay[1] = 46;
                this.categoryFirstPlay[2] = 62;
                this.formationCounts[0] = 5;
                this.formationCounts[1] = 5;
                this.formationCounts[2] = 4;
            }
            // previousState is overwritten only when not already in state 26, so opening this menu
            // again from itself keeps the original state to return to.
            if (this.currentState != 26) {
                this.previousState = this.currentState;
            }
            this.currentState = 26;
            GameCanvas.resetInput();
            fullRedraw = true;
            needsRedraw = true;
            this.deadline = 20000L;
            // playClock is reset to 40000 only when this is not a resumed entry, so a resumed
            // round keeps its remaining time, while deadline is always reset to 20000.
            if (!this.resumed) {
                this.playClock = 40000L;
            }
            // This branch and the next one switch to state 27 and return early, so the currentDown
            // and playCategory handling below runs only when currentPlayType is neither 4 nor 2.
            if (this.currentPlayType == 4) {
                this.playCategory = 2;
                this.resumed = true;
                this.formationIndex = 0;
                if (this.teamRole[0] == 0) {
                    this.formationCounts[0] = 1;
                    this.categoryFirstPlay[2] = 61;
                    this.playIndex = 0;
                } else {
                    this.formationCounts[0] = 2;
                    this.playIndex = 1;
                }
                this.currentState = 27;
                return;
            }
            if (this.currentPlayType == 2) {
                this.resumed = false;
                this.playCategory = 2;
                this.playIndex = 0;
                if (this.teamRole[0] == 0) {
                    if (this.deepKickoff) {
                        this.menuAction = 66;
                        this.buttonData[2] = 1;
                        this.formationCounts[0] = 1;
                        this.categoryFirstPlay[2] = 66;
                    } else {
                        this.menuAction = 0;
                        this.buttonData[2] = 2;
                        this.formationCounts[0] = 2;
                        this.categoryFirstPlay[2] = 0;
                    }
                } else {
                    this.menuAction = 64;
                    this.buttonData[2] = 2;
                    this.formationCounts[0] = 2;
                    this.categoryFirstPlay[2] = 64;
                }
                this.formationIndex = 0;
                this.currentState = 27;
                return;
            }
            // With currentDown 4 the phase is forced to 2 and the state stays 26; otherwise a
            // leftover phase 2 is reset to 0 so the menu starts from its first step.
            if (this.currentDown == 4) {
                this.playCategory = 2;
                this.playIndex = 0;
                this.currentState = 26;
            } else if (this.playCategory == 2) {
                this.playCategory = 0;
                this.playIndex = 0;
            }
            this.resumed = true;
            return;
        }
        // Restore the state that was saved before the menu was left.
        GameCanvas.resetInput();
        // Taking the restore path pins previousState to 12, whatever state was current before the
        // call.
        this.previousState = 12;
        // Each pass writes buttonData[slot] three times, so only the last assignment, from
        // backupSpriteY, is kept; categoryFirstPlay and formationCounts are not touched by this
        // restore.
        for (int slot = 0; slot < 3; slot++) {
            this.buttonData[slot] = this.backupSpriteX[slot];
            this.buttonData[slot] = this.backupSpriteFrame[slot];
            this.buttonData[slot] = this.backupSpriteY[slot];
        }
        this.playIndex = this.savedCellY;
        this.playCategory = this.savedChoiceIndex;
        this.formationIndex = this.savedCellZ;
        this.currentState = this.returnState;
        // Clearing returnState means the next call takes the fresh-setup branch unless a state is
        // saved again first.
        this.returnState = 0;
        fullRedraw = true;
        needsRedraw = true;
    }

    public final void drawHexagonSprites(Graphics graphics) {
        // The offsets place six points around the view position of world origin, three on the left
        // (x -40, -60, -40) and three mirrored on the right, with y going -20, 0, 20.
        int[] offsetX = {-40, -60, -40, 40, 60, 40};
        int[] offsetY = {-20, 0, 20, 20, 0, -20};
        int[] frameIds = {13, 12, 11, 9, 8, 15};
        for (int slot = 0; slot < 6; slot++) {
            // slot / 3 * 8 gives sprite 0 for slots 0 to 2 and sprite 8 for slots 3 to 5, so one
            // sprite is moved, reframed and painted three times per side; each paint must happen
            // before the next setPosition.
            this.sprites[slot / 3 * 8].setPosition(this.worldToViewX(0) + offsetX[slot],
                    this.worldToViewY(0) + offsetY[slot]);
            this.sprites[slot / 3 * 8].setFrame(frameIds[slot]);
            this.sprites[slot / 3 * 8].nextFrame();
            this.drawShadow(graphics, this.worldToViewX(0) + offsetX[slot],
                    this.worldToViewY(0) + offsetY[slot]);
            this.sprites[slot / 3 * 8].paint(graphics);
        }

        // The ball is painted last, so it sits above the six sprites and their shadows.
        this.coinSprite.setPosition(this.worldToViewX(0), this.worldToViewY(0));
        this.coinSprite.nextFrame();
        this.coinSprite.paint(graphics);
    }

    public final void showTimedMessage(int focus, int delay) {
        // In quick play (gameType 3) the transition is ignored unless modeFlag is 2; in every
        // other mode it always runs.
        if (GameCanvas.gameType != 3 || this.modeFlag == 2) {
            this.messageFrame = focus;
            // menuIndex 1 together with stateStartTime and autoAdvanceDelay marks state 14 as a
            // timed screen rather than a list; stateStartTime must come from currentTime so the
            // delay is measured from now.
            this.menuIndex = 1;
            this.stateStartTime = GameCanvas.currentTime;
            this.autoAdvanceDelay = delay;
            this.menuAction = 0;
            needsRedraw = true;
            if (this.currentState != 14) {
                this.previousState = this.currentState;
            }
            fullRedraw = true;
            this.currentState = 14;
        }
    }

    public final void drawTitleBar(Graphics graphics, int x, int y, int width) {
        graphics.drawImage(titleCapImage, x, y, 0);
        graphics.drawImage(titleCapImage, x + width - 15, y, 0);
        graphics.setColor(0);
        // The bar is black, with white lines on its top edge and 11 pixels lower; 15 is taken as
        // the cap width, so the right cap is drawn at x + width - 15.
        graphics.fillRect(x + 6, y, width - 12, 14);
        graphics.setColor(16777215);
        graphics.drawLine(x + 6, y, x + 6 + width - 12, y);
        graphics.drawLine(x + 6, y + 15 - 4, x + 6 + width - 12, y + 15 - 4);
    }

    public final void drawSoftKeys(Graphics graphics) {
        // A negative text id hides that soft key, so -1 turns a key label off.
        if (rightSoftKeyLabel >= 0) {
            this.drawTitleBar(graphics, 78, 147, 50);
            this.drawText(graphics, GameCanvas.textOf(rightSoftKeyLabel), 103, 157, 12, 1);
        }
        if (leftSoftKeyLabel >= 0) {
            this.drawTitleBar(graphics, 0, 147, 50);
            this.drawText(graphics, GameCanvas.textOf(leftSoftKeyLabel), 25, 157, 12, 1);
        }
    }

    public final void drawSoftKeyBar(Graphics graphics, int rightTextId, int leftTextId) {
        this.drawStripes(graphics, 0, 150, 128, 10, 12582912, 4194304, 8388608, 10485760);
        this.drawStripedBox(graphics, 34, 150, 60, 10, 11053256, 0, 12434647, 14474474, 11053256, 16777215);
        if (rightTextId >= 0) {
            this.drawText(graphics, GameCanvas.textOf(rightTextId), 123, 160, 9, 8);
        }
        if (leftTextId >= 0) {
            this.drawText(graphics, GameCanvas.textOf(leftTextId), 5, 160, 9, 4);
        }
    }

    public final void resetSelection() {
        confirmSelection = 0;
        cursorRow = 0;
        cursorColumn = 0;
        scrollOffset = 0;
        scrollTarget = 0;
    }

    public final void paintConfirmDialog(Graphics graphics, int titleId, int messageId) {
        int offsetY = 0;
        int column = 0;
        int row = 0;
        // Message 257 shows the two reward icons above the text, so everything moves down.
        if (messageId == 257) {
            offsetY = 35;
        }
        if (needsRedraw) {
            this.drawTitleBar(graphics, -6, 2, 140);
            this.drawText(graphics, GameCanvas.textOf(titleId), 64, 12, 12, 1);
            if (messageId == 257) {
                this.drawArrows();
                byte leftTeam;
                byte rightTeam;
                if (gameType == 4) {
                    // The playoff bracket and the season schedule hold four bytes per game
                    // (index << 2), with the two teams in the first two; game 3 reads bytes 12
                    // and 13. A negative byte means no team yet, so the logo and name are skipped.
                    leftTeam = playoffGames[selectedPlayoffGame << 2];
                    rightTeam = playoffGames[(selectedPlayoffGame << 2) + 1];
                } else {
                    leftTeam = seasonSchedule[selectedSeasonGame << 2];
                    rightTeam = seasonSchedule[(selectedSeasonGame << 2) + 1];
                }
                if (leftTeam >= 0) {
                    // The shifts halve the icon size so the icon is centred on (19, 42) or (109,
                    // 43), for example a 20x16 icon is drawn from (9, 34) on the left.
                    int halfWidth = teamLogos[leftTeam].getWidth() >> 1;
                    int halfHeight = teamLogos[leftTeam].getHeight() >> 1;
                    graphics.drawImage(teamLogos[leftTeam], 19 - halfWidth, 42 - halfHeight, 0);
                }
                if (rightTeam >= 0) {
                    int halfWidth = teamLogos[rightTeam].getWidth() >> 1;
                    int halfHeight = teamLogos[rightTeam].getHeight() >> 1;
                    graphics.drawImage(teamLogos[rightTeam], 109 - halfWidth, 43 - halfHeight, 0);
                }
                graphics.drawImage(bannerImage, 64, 39, Graphics.HCENTER | Graphics.VCENTER);
                if (leftTeam >= 0) {
                    this.drawText(graphics, GameCanvas.textOf(menuTeamNameIds[leftTeam]), 64, 32, 12, 1);
                }
                if (rightTeam >= 0) {
                    this.drawText(graphics, GameCanvas.textOf(menuTeamNameIds[rightTeam]), 64, 56, 12, 1);
                }
            }
            if (messageId >= 0) {
                this.drawTextBox(graphics, GameCanvas.textOf(messageId), 64, offsetY + 30 + 0, 128, 30, 10, 1);
            }
            for (int option = 0; option < 2; option++) {
                // Each option row is first repainted from the background through a 13-pixel clip
                // so the old pill is wiped, then the clip is reset to the full 128x160 screen
                // before the pill and text are drawn.
                graphics.setClip(0, offsetY + 80 - 12 + option * 12 + 0 - 2, 128, 13);
                graphics.drawImage(backgroundImage, 0, 0, 0);
                graphics.setClip(0, 0, 128, 160);
                if (option == cursorOption) {
                    this.drawPill(graphics, 45, offsetY + 80 - 12 + option * 12 + 0, 38, 9, 8388608, 2);
                } else {
                    this.drawPill(graphics, 45, offsetY + 80 - 12 + option * 12 + 0, 38, 9, 1179744, 0);
                }
                if (option == 0) {
                    this.drawText(graphics, GameCanvas.textOf(45), 64, offsetY + 80 - 12 + option * 12 + 10 + 0, 12, 1);
                } else {
                    this.drawText(graphics, GameCanvas.textOf(49), 64, offsetY + 80 - 12 + option * 12 + 10 + 0, 12, 1);
                }
            }
        }
        // This part runs every frame, not just on redraw: the arrows bounce and the selected pill
        // pulses, so their small areas are cleared from the background each time to avoid trails.
        graphics.setColor(8388608);
        graphics.setClip(60, offsetY + 80 - 12 + 0 - 11 + 0 + 0, 8, 8);
        graphics.drawImage(backgroundImage, 0, 0, 0);
        // frameTicks % 10 walks bounceFrames from 0 up to 4 and back; the up arrow moves up and
        // the down arrow moves down by the same amount, so they move apart and back together.
        this.drawArrowHead(graphics, 64, offsetY + 80 - 12 + 0 - 4 - bounceFrames[frameTicks % 10] + 0 + 0, 1);
        graphics.setClip(60, offsetY + 80 - 12 + 12 + 9 + 4 + 0 - 0, 8, 8);
        graphics.drawImage(backgroundImage, 0, 0, 0);
        this.drawArrowHead(graphics, 64, offsetY + 80 - 12 + 12 + 9 + 4 + bounceFrames[frameTicks % 10] + 0 - 0, 4);
        graphics.setClip(0, 0, 128, 160);
        // redPulseColors has six entries, so the highlight color cycles every six ticks; it is
        // painted over the pill from the redraw pass, so the label must be drawn again after it.
        this.drawPill(graphics, 45, offsetY + 80 - 12 + cursorOption * 12 + 0, 38, 9, redPulseColors[frameTicks % 6], 2);
        // The label has to follow cursorOption, which is 0 for text 45 and 1 for text 49, the
        // same mapping used in the option loop above.
        if (cursorOption == 1) {
            this.confirmLabel = GameCanvas.textOf(49);
        } else {
            this.confirmLabel = GameCanvas.textOf(45);
        }
        this.drawText(graphics, this.confirmLabel, 64, offsetY + 80 - 12 + cursorOption * 12 + 10 + 0, 12, 1);
    }

    public final void paintAboutPages(Graphics graphics) {
        if (needsRedraw) {
            this.drawTitleBar(graphics, -6, 2, 140);
            this.drawText(graphics, GameCanvas.textOf(389), 64, 12, 12, 1);
            // A creditsPageIndex outside 0 to 12 draws only the title, but the redraw flags are still
            // cleared.
            switch (creditsPageIndex) {
                case 0:
                    this.drawText(graphics, GameCanvas.textOf(694), 64, 42, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(706), 64, 52, 12, 1);
                    this.drawText(graphics, "a 2007 BRIGHTFORGE", 64, 62, 12, 1);
                    this.drawText(graphics,
                            new StringBuffer().append("VER. ")
                            .append(((MIDlet) GloftRBPF.instance).getAppProperty("MIDlet-Version")).toString(), 64, 70, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(724), 64, 92, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(741), 64, 102, 12, 1);
                    this.drawText(graphics, GameCanvas.textOf(758), 64, 112, 12, 1);
                    break;
                case 1:
                    // Alignment 1 set on page 1 is not reset here, so later about pages and other
                    // text inherit it.
                    uiSprite.data.palette = 1;
                    this.drawTextBox(graphics, GameCanvas.textOf(4290), 64, 40, 160, 110, 10, 1);
                    break;
                case 2:
                    this.drawTextBox(graphics, GameCanvas.textOf(4357), 64, 40, 160, 130, 10, 1);
                    break;
                case 3:
                    this.drawTextBox(graphics, GameCanvas.textOf(4431), 64, 30, 160, 130, 10, 1);
                    break;
                case 4:
                    this.drawTextBox(graphics, GameCanvas.textOf(4530), 64, 30, 160, 130, 10, 1);
                    break;
                case 5:
                    this.drawTextBox(graphics, GameCanvas.textOf(4632), 64, 30, 160, 130, 10, 1);
                    break;
                case 6:
                    this.drawTextBox(graphics, GameCanvas.textOf(4713), 64, 30, 160, 150, 10, 1);
                    break;
                case 7:
                    this.drawTextBox(graphics, GameCanvas.textOf(4830), 64, 30, 160, 150, 10, 1);
                    break;
                case 8:
                    this.drawTextBox(graphics, GameCanvas.textOf(4977), 64, 30, 160, 140, 10, 1);
                    break;
                case 9:
                    this.drawTextBox(graphics, GameCanvas.textOf(5044), 64, 30, 160, 140, 10, 1);
                    break;
                case 10:
                    this.drawTextBox(graphics, GameCanvas.textOf(5119), 64, 30, 160, 140, 10, 1);
                    break;
                case 11:
                    this.drawTextBox(graphics, GameCanvas.textOf(5189), 64, 30, 160, 140, 10, 1);
                    break;
                case 12:
                    this.drawTextBox(graphics, GameCanvas.textOf(5311), 64, 30, 160, 140, 10, 1);
                    break;
                default:
                    break;
            }
            needsRedraw = false;
            fullRedraw = false;
        }
    }
    public static boolean exited;

    // Game state variables
    public static int currentMusic;

    // UI positioning

    // Selection indices
    public static int selectedIndex;
    public static int[] counters;

    // Player data tables
    short[][] rosterGroupOne;
    short[][] rosterGroupTwo;
    short[][] rosterGroupThree;
    short[][] rosterGroupFour;
    short[][] rosterGroupFive;

    // Status flags
    public static boolean needsRedraw;

    // Game settings
    public static int soundOption;

    // Menu labels
    int[] ratingLabelIds = {1181, 1203, 1211, 1219};

    // Data arrays
    public static final byte[] squadSizes = {12, 11, 5};

    // Message strings
    String currentLabel;

    int cursorTextId;

    // Color arrays
    int[] blinkColors = {
            0x800000, 0xA00000, 0xC00000, 0xC00000, 0xA00000, 0x800000
    };

    public static Sprite sprite;
    long sparkleColumns;
    long sparkleRows;
    long sparkleSteps;


    // Each sparkle keeps a 4-bit slot in sparkleColumns, sparkleRows and sparkleSteps; mask picks
    // which 32-bit half is used.
    public final void drawSparkleField(Graphics g, int x, int y, int w, int h, int c1, int c2, int mask) {
        g.setColor(c1);
        g.fillRect(x, y, w - 1, h - 1);
        g.setColor(c2);
        for (int i = x + 1; i < x + w - 1; i += 2) {
            for (int j = y + 1; j < y + h - 1; j += 2) {
                g.fillRect(i, j, 1, 1);
            }
        }

        // Each pass of this loop walks one 4-bit slot: k steps by 4 through bits 0..31 when mask
        // is 0 or 32..63 when mask is 1, so a half holds 8 sparkles and mask must be 0 or 1.
        int column = 0, row = 0;
        for (int k = mask << 5; k < (mask + 1 << 5); k += 4) {
            column = (int) ((this.sparkleColumns & 0xFL << k) >> k & 0xF);
            row = (int) ((this.sparkleRows & 0xFL << k) >> k & 0xF);
            // The low 3 bits of a slot are the brightness step (0..7); bit 3 is the rising flag, kept
            // in place as 8 rather than shifted down.
            int brightness = (int) ((this.sparkleSteps & 0x7L << k) >> k & 0xF);
            int rising = (int) ((this.sparkleSteps & 0x8L << k) >> k & 0xF);
            // An idle slot (brightness 0) restarts with a 5-in-25 (20%) chance per frame, beginning to
            // brighten from step 1.
            if (brightness == 0 && (GloftRBPF.random.nextInt() & 0x7fffffff) % 25 + 0 < 5) {
                rising = 8;
                brightness = 1;
                // The new column is 0..6 plus 8 for the odd slots of each byte, so a 32-bit half
                // spreads its sparkles over two columns of 8 cells; for k = 4, k % 32 / 8 % 2 = 0
                // and for k = 8 it is 1.
                column = (GloftRBPF.random.nextInt() & 0x7fffffff) % 7 + 0 + k % 32 / 8 % 2 * 8;
                // The new row is 0..6 plus 8 when the slot lies in the upper 16 bits of the half,
                // e.g. k = 20 gives 20 / 16 = 1, so a half covers a 2 x 2 grid of 8-cell blocks.
                row = (GloftRBPF.random.nextInt() & 0x7fffffff) % 7 + 0 + k % 32 / 16 * 8;
            }

            if (brightness != 0) {
                // Brightness out of 7 blends from c2 towards -1 (all bits set); blendColor is
                // assumed to take a step and a step count in that order.
                g.setColor(blendColor(c2, -1, brightness, 7));
                // Cells are 3 px apart horizontally and 2 px vertically; with column = 0 the pixel
                // lands at x + 9, so column up to 14 stays inside a field about 54 px wide.
                g.fillRect(x + 1 + 12 + 3 * column - 5, y + 1 + 6 + 2 * row, 1, 1);
            }

            // While rising the step climbs each frame; once it reaches 7 the flag clears and it
            // falls back to 0, where the slot becomes idle again.
            if (rising == 8) {
                brightness++;
            } else if (brightness > 0) {
                brightness--;
            }

            if (brightness == 7) {
                rising = 0;
            }

            // Clear the whole 4-bit slot in all three words before writing back, otherwise old
            // bits would OR into the new values; the casts to long keep shifts above 31 from
            // wrapping.
            this.sparkleColumns &= (15L << k ^ 0xFFFFFFFFFFFFFFFFL);
            this.sparkleRows &= (15L << k ^ 0xFFFFFFFFFFFFFFFFL);
            this.sparkleSteps &= (15L << k ^ 0xFFFFFFFFFFFFFFFFL);
            this.sparkleColumns |= ((long) column << k);
            this.sparkleRows |= ((long) row << k);
            this.sparkleSteps |= ((long) brightness << k);
            // rising is 8 or 0, so it sets only bit 3 of the slot and cannot disturb the 3-bit step
            // written just before.
            this.sparkleSteps |= ((long) rising << k);
        }
    }

    // Draws the four stat meters of the current board entry
    public final void drawStatsPanel(Graphics g) {
        int i = 0, j = 0;
        g.setColor(0x120060);
        g.fillRect(i + 2, j + 35, 124, 41);
        // The strip at y 25..32 is restored from the cached frame image so the title can be
        // redrawn without painting the whole screen.
        g.setClip(0, 25, 128, 8);
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 128, 160);
        // leftArrowActive is set only around the drawText call and reset to 0 after it, so it acts
        // as a text-style switch for that one call.
        sprite.data.palette = 1;
        drawText(g, textOf(teamNameIds[homeTeamIndex]), 64, 33, 12, 1);
        sprite.data.palette = 0;
        for (i = 0; i < 4; i++) {
            drawText(g, textOf(ratingLabelIds[i]), 64, 45 + i * 10, 12, 1);
            // teamRatings holds four stat values per board entry, at homeTeamIndex * 4 + i;
            // homeTeamIndex must stay below the length of teamNameIds (32).
            drawMeter(g, 88, 37 + i * 10, 36, 7, 0xC4C400, 0xFFFFFF, 0xC00000, teamRatings[homeTeamIndex * 4 + i]);
            drawText(g, String.valueOf(teamRatings[homeTeamIndex * 4 + i]), 108, 45 + i * 10, 12, 1);
        }

    }

    /**
     * Maps an option code to the label for its current value. The codes that also accept input
     * wrap their value into range first, so a stale out-of-range value cannot index past the
     * two-entry tables.
     */
    public final String getOptionLabel(int code) {
        String label;
        switch (code) {
            case 361:
                if (routesOption < 0) {
                    routesOption = 1;
                } else if (routesOption > 1) {
                    routesOption = 0;
                }
                label = textOf(arrowTextIds[routesOption]);
                break;

            case 247:
                if (tipsOption < 0) {
                    tipsOption = 1;
                } else if (tipsOption > 1) {
                    tipsOption = 0;
                }
                label = textOf(arrowTextIds[tipsOption]);
                break;

            case 1245:
                if (tipsOption < 0) {
                    tipsOption = 1;
                } else if (tipsOption > 1) {
                    tipsOption = 0;
                }
                label = textOf(yesNoTextIds[tipsOption]);
                break;

            case 224:
                // These cases index their table without wrapping and rely on adjustOption having
                // kept the value at 0 or 1.
                label = textOf(arrowTextIds[replayOption]);
                break;

            case 231:
                label = textOf(arrowTextIds[soundOption]);
                break;

            case 237:
                label = textOf(arrowTextIds[vibrationOption]);
                break;

            case 258:
                label = textOf(pauseHintIds[comboCount]);
                break;

            case 1256:
                label = textOf(onOffTextIds[comboCount]);
                break;

            case 1228:
                label = textOf(yesNoTextIds[hitCount]);
                break;

            case 1238:
                label = textOf(modeTextIds[quarterLengthOption]);
                break;

            case 498:
                label = textOf(levelTextIds[difficultyOption]);
                break;

            case 530:
                label = textOf(yesNoTextIds[vibrationOption]);
                break;

            case 524:
                label = textOf(yesNoTextIds[soundOption]);
                break;

            case 540:
                label = textOf(yesNoTextIds[replayOption]);
                break;

            default:
                label = textOf(yesNoTextIds[0]);
                break;
        }
        return label;
    }


    /**
     * Steps an option by delta and wraps it at both ends, so any delta of -1 or +1 cycles through
     * the values; a larger delta may land one past the far end and still be reset.
     */
    public final void adjustOption(int delta, int code) {
        switch (code) {
            case 498:
                // Energy level
                difficultyOption += delta;
                if (difficultyOption < 0) {
                    difficultyOption = 2;
                } else if (difficultyOption > 2) {
                    difficultyOption = 0;
                }
                break;

            case 361:
                // Routes shown (routesOption): 0 YES, 1 NO
                routesOption += delta;
                if (routesOption < 0) {
                    routesOption = 1;
                } else if (routesOption > 1) {
                    routesOption = 0;
                }
                break;

            case 1245:
            case 247:
                // Tips shown (tipsOption): 0 YES, 1 NO
                tipsOption += delta;
                if (tipsOption < 0) {
                    tipsOption = 1;
                } else if (tipsOption > 1) {
                    tipsOption = 0;
                }
                break;

            case 224:
            case 540:
                // Replays offered (replayOption): 0 YES, 1 NO
                replayOption += delta;
                if (replayOption < 0) {
                    replayOption = 1;
                } else if (replayOption > 1) {
                    replayOption = 0;
                }
                break;

            case 231:
                // Base X
                soundOption += delta;
                if (soundOption < 0) {
                    soundOption = 1;
                } else if (soundOption > 1) {
                    soundOption = 0;
                }
                break;

            case 237:
            case 530:
                // Depth level
                vibrationOption += delta;
                if (vibrationOption < 0) {
                    vibrationOption = 1;
                } else if (vibrationOption > 1) {
                    vibrationOption = 0;
                }
                // Turning vibration on or off gives a sample vibration of 800 ms.
                vibrate(800);
                break;

            case 258:
            case 1256:
                // Combo count
                comboCount += delta;
                if (comboCount < 0) {
                    comboCount = 1;
                } else if (comboCount > 1) {
                    comboCount = 0;
                }
                break;

            case 1228:
                // Hit count
                hitCount += delta;
                if (hitCount < 0) {
                    hitCount = 1;
                } else if (hitCount > 1) {
                    hitCount = 0;
                }
                break;

            case 1238:
                // Field max Y
                quarterLengthOption += delta;
                if (quarterLengthOption < 0) {
                    quarterLengthOption = 2;
                } else if (quarterLengthOption > 2) {
                    quarterLengthOption = 0;
                }
                break;

            case 524:
                // Base X (second entry)
                soundOption += delta;
                if (soundOption < 0) {
                    soundOption = 1;
                } else if (soundOption > 1) {
                    soundOption = 0;
                }

                // This entry also restarts the music (stopMusic, then playSound) and sets
                // currentMusic to 1 after the change; keep that order when moving it.
                stopMusic();

                playSound(0, true, 2);


                currentMusic = 1;
                break;
        }
    }

    /**
     * Draws a vertically centred list of up to maxRows entries starting from code and walking with
     * getStringSize. Rows sit 12 px apart around y 80, shifted 30 px down in menuScreen 23.
     */
    public final void drawMenuPage(Graphics g, int maxRows, int code) {

        int listOffsetX = 0;
        int shownRows = menuItemCount;
        // shownRows is the number of rows drawn, capped at maxRows; all row positions use
        // 80 - shownRows * 12 / 2 so the block stays centred, e.g. shownRows = 4 puts row 0 at y 56.
        if (shownRows > maxRows) {
            shownRows = maxRows;
        }
        int listOffsetY = 0;
        int topRow = 0;
        if (menuScreen == 23) {
            listOffsetY = 30;
        }

        // The full list repaints only when needsRedraw is set. Otherwise just the arrows and the
        // highlighted row are redrawn each frame, using currentLabel and cursorTextId cached by the
        // last full pass.
        if (needsRedraw) {
            if (fullRedraw) {
                drawTitleBar(g, -6, 2, 140);
                drawText(g, textOf(code), 64, 12, 12, 1);
            }
            // Skips listScroll + 1 codes before the first visible row, so the list scrolls by
            // moving its start code.
            for (int n = 0; n < (listScroll + 1); n++) {
                code += getStringSize(code);
            }
            for (int row = 0; row < shownRows; row++) {
                // A row is repainted only when it is the sparkle row or the cursor row, or when
                // fullRedraw forces all rows; the background strip is restored first so text does
                // not stack up.
                if (row == previousOption || row == cursorOption || fullRedraw) {
                    g.setClip(listOffsetX + 0, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 - 2, 128, 13);
                    g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 128, 160);
                }
                if (row == cursorOption) {
                    currentLabel = textOf(code);
                    cursorTextId = code;
                    drawPill(g, listOffsetX + 30, listOffsetY + 80 - shownRows * 12 / 2 + row * 12, 87, 9, 0x800000, 1);

                    // Code 366 carries a "NEW!" tag unless moreGamesVisited is 1, drawn in style 3
                    // before the label itself.
                    if (cursorTextId == 366) {
                        if (moreGamesVisited != 1) {
                            sprite.data.palette = 3;
                            drawText(g, "NEW!", listOffsetX + 102, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 + 10, 12, 4);
                        }
                        sprite.data.palette = 1;
                        drawText(g, currentLabel, listOffsetX + 30, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 + 10, 12, 4);
                    } else {
                        drawText(g, currentLabel, listOffsetX + 30, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 + 10, 12, 4);
                    }
                } else if (row == previousOption || fullRedraw) {
                    drawPill(g, listOffsetX + 20, listOffsetY + 80 - shownRows * 12 / 2 + row * 12, 87, 9, 0x120060, 0);
                    if (code == 366) {
                        if (moreGamesVisited != 1) {
                            sprite.data.palette = 3;
                            drawText(g, "NEW!", listOffsetX + 90, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 + 10, 12, 4);
                        }
                        sprite.data.palette = 1;
                        drawText(g, textOf(code), listOffsetX + 20, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 + 10, 12, 4);
                    } else {
                        drawText(g, textOf(code), listOffsetX + 20, listOffsetY + 80 - shownRows * 12 / 2 + row * 12 + 10, 12, 4);
                    }
                }
                sprite.data.palette = 0;
                code += getStringSize(code);
            }

            // Both flags clear after one full pass, so the next call repaints only the cursor row
            // unless something sets them again.
            fullRedraw = false;

            needsRedraw = false;
        }

        g.setColor(8388608);
        g.setClip(listOffsetX + 4 - 3, listOffsetY + 12 + 80 - shownRows * 12 / 2 + topRow * 12 - 13, 8, 8);
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The up and down arrows bob by bounceFrames, a 10-frame wave of 0..4 px, and move in
        // opposite directions.
        drawArrowHead(g, 5, listOffsetY + 12 + 80 - shownRows * 12 / 2 + topRow * 12 - 6 - bounceFrames[frameTicks % 10], 1);
        g.setClip(listOffsetX + 4 - 3, listOffsetY - 8 + 80 - shownRows * 12 / 2 + (shownRows - 1) * 12 + 9 + 4, 8, 8);
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawArrowHead(g, 5, listOffsetY - 8 + 80 - shownRows * 12 / 2 + (shownRows - 1) * 12 + 9 + 4 + bounceFrames[frameTicks % 10], 4);
        g.setClip(0, 0, 128, 160);

        // The highlight cycles through the 6 blinkColors by frame, and the NEW! tag shows only on
        // frame phases 4..9 of each 10, so it blinks.
        drawPill(g, listOffsetX + 30, listOffsetY + 80 - shownRows * 12 / 2 + cursorOption * 12, 87, 9, blinkColors[frameTicks % 6], 1);
        if (cursorTextId == 366) {
            if (moreGamesVisited != 1) {
                if (frameTicks % 10 > 3) {
                    sprite.data.palette = 3;
                    drawText(g, "NEW!", listOffsetX + 102, listOffsetY + 80 - shownRows * 12 / 2 + cursorOption * 12 + 10, 12, 4);
                }
            }
            sprite.data.palette = 1;
            drawText(g, currentLabel, listOffsetX + 30, listOffsetY + 80 - shownRows * 12 / 2 + cursorOption * 12 + 10, 12, 4);
        } else {
            drawText(g, currentLabel, listOffsetX + 30, listOffsetY + 80 - shownRows * 12 / 2 + cursorOption * 12 + 10, 12, 4);
        }
        sprite.data.palette = 0;

    }


    /**
     * Draws the overlay only on a forced repaint, then sets needsRedraw so the next drawMenuPage
     * redraws the rows over it.
     */
    public final void drawOverlayImage(Graphics g, Image image) {
        if (fullRedraw) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawSoftKeys(g);
            needsRedraw = true;
        }

    }


    /**
     * Unknown codes fall through to column 0, the same as 2145.
     */
    public final int getRankForCode(int code) {
        int column = 0;
        switch (code) {
            case 2145:
                column = 0;
                break;

            case 2149:
                column = 1;
                break;

            case 2153:
                column = 6;
                break;

            case 2157:
                column = 7;
                break;

            case 2161:
            case 2013:
                column = 8;
                break;

            case 2165:
            case 2019:
                column = 9;
                break;

            case 2169:
            case 2060:
            case 2028:
                column = 10;
                break;

            case 2173:
            case 2036:
                column = 11;
                break;

            case 2177:
            case 2044:
                column = 12;
                break;

            case 2181:
            case 2054:
                column = 13;
                break;

            case 2185:
            case 2071:
                column = 14;
                break;

            case 2189:
            case 2077:
                column = 15;
                break;

            case 2193:
            case 2086:
                column = 16;
                break;

            case 2197:
            case 2095:
                column = 9;
                break;

            case 2201:
            case 2104:
                column = 10;
                break;

            case 2205:
            case 2112:
                column = 11;
                break;

            case 2209:
            case 2124:
                column = 12;
                break;

            case 2213:
            case 2136:
                column = 11;
                break;

            case 2217:
                column = 2;
                break;

        }
        return column;
    }


    public final void computeUsedPoints() {
        usedPoints = 0;
        // Sums the first 252 bytes of both tables as signed values, so each table must hold at
        // least 252 entries.
        for (int k = 0; k < 252; k++) {
            usedPoints += attributeUpgrades[k] + pendingUpgrades[k];
        }
    }


    /**
     * Loads five stat groups from a block of 19-byte records and 24-byte playerStatTotals records,
     * both picked by statGroupIndices. Each record gives a byte, a big-endian short, three bytes
     * and a second short.
     */
    public final void loadStatTables(int offset) {
        byte[] data = readBytes(0 + offset, true, 8);
        // Mode 42 reads the five groups as firstStatTable .. fifthStatTable.
        firstStatTable = rosterGroupOne = new short[2][];
        for (int q = 0; q < 2; q++) {
            rosterGroupOne[q] = new short[11];
            int idx = statGroupIndices[0][q];
            int j = idx * 19;
            rosterGroupOne[q][0] = (short) data[j++];
            rosterGroupOne[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupOne[q][2] = (short) data[j++];
            rosterGroupOne[q][3] = (short) data[j++];
            rosterGroupOne[q][4] = (short) data[j++];
            rosterGroupOne[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            rosterGroupOne[q][6] = (short) (((playerStatTotals[idx * 24 + 16] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 16 + 1] & 0xFF));
            rosterGroupOne[q][7] = (short) (((playerStatTotals[idx * 24 + 14] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 14 + 1] & 0xFF));
            short percent = 0;
            if (rosterGroupOne[q][7] > 0) {
                // Column 8 holds column 6 as a percentage of column 7, e.g. 30 of 120 gives 25. It
                // stays 0 when the divisor is zero or negative, which avoids a division by zero.
                percent = (short) ((rosterGroupOne[q][6] * 100) / rosterGroupOne[q][7]);
            }
            rosterGroupOne[q][8] = percent;
            rosterGroupOne[q][9] = (short) (((playerStatTotals[idx * 24 + 18] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 18 + 1] & 0xFF));
            rosterGroupOne[q][10] = (short) (((playerStatTotals[idx * 24 + 8] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 8 + 1] & 0xFF));
        }
        secondStatTable = rosterGroupTwo = new short[4][];
        for (int q = 0; q < 4; q++) {
            rosterGroupTwo[q] = new short[11];
            int idx = statGroupIndices[1][q];
            int j = idx * 19;
            this.rosterGroupTwo[q][0] = (short) data[j++];
            this.rosterGroupTwo[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            this.rosterGroupTwo[q][2] = (short) data[j++];
            this.rosterGroupTwo[q][3] = (short) data[j++];
            this.rosterGroupTwo[q][4] = (short) data[j++];
            // Unlike the other groups, the high byte here is not masked, so it keeps its sign when
            // shifted; the result is the same after the cast to short.
            this.rosterGroupTwo[q][5] = (short) (((data[j]) << 8) | (data[j + 1] & 0xFF));
            rosterGroupTwo[q][6] = (short) (((playerStatTotals[idx * 24 + 16] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 16 + 1] & 0xFF));
            rosterGroupTwo[q][7] = (short) (((playerStatTotals[idx * 24 + 14] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 14 + 1] & 0xFF));
            short percent = 0;
            if (rosterGroupTwo[q][7] > 0) {
                percent = (short) ((rosterGroupTwo[q][6] * 100) / rosterGroupTwo[q][7]);
            }
            rosterGroupTwo[q][8] = percent;
            rosterGroupTwo[q][9] = (short) (((playerStatTotals[idx * 24 + 18] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 18 + 1] & 0xFF));
            rosterGroupTwo[q][10] = (short) (((playerStatTotals[idx * 24 + 8] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 8 + 1] & 0xFF));
        }
        thirdStatTable = rosterGroupThree = new short[6][];
        for (int q = 0; q < 6; q++) {
            rosterGroupThree[q] = new short[11];
            int idx = statGroupIndices[2][q];
            int j = idx * 19;
            rosterGroupThree[q][0] = (short) data[j++];
            rosterGroupThree[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupThree[q][2] = (short) data[j++];
            rosterGroupThree[q][3] = (short) data[j++];
            rosterGroupThree[q][4] = (short) data[j++];
            rosterGroupThree[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            // The third group reads its playerStatTotals fields at other offsets than groups one
            // and two, so the columns differ in meaning between groups.
            rosterGroupThree[q][6] = (short) (((playerStatTotals[idx * 24 + 22] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 22 + 1] & 0xFF));
            rosterGroupThree[q][7] = (short) (((playerStatTotals[idx * 24 + 18] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 18 + 1] & 0xFF));
            short percent = 0;
            if (rosterGroupThree[q][7] > 0) {
                percent = (short) ((rosterGroupThree[q][6] * 100) / rosterGroupThree[q][7]);
            }
            rosterGroupThree[q][8] = percent;
            rosterGroupThree[q][9] = (short) (((playerStatTotals[idx * 24 + 8] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 8 + 1] & 0xFF));
            rosterGroupThree[q][10] = (short) (((playerStatTotals[idx * 24 + 2] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 2 + 1] & 0xFF));
        }
        fourthStatTable = rosterGroupFour = new short[2][];
        for (int q = 0; q < 2; q++) {
            // Groups four and five have 10 columns and no derived percentage column.
            rosterGroupFour[q] = new short[10];
            int idx = statGroupIndices[3][q];
            int j = idx * 19;
            rosterGroupFour[q][0] = (short) data[j++];
            rosterGroupFour[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupFour[q][2] = (short) data[j++];
            rosterGroupFour[q][3] = (short) data[j++];
            rosterGroupFour[q][4] = (short) data[j++];
            rosterGroupFour[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            rosterGroupFour[q][6] = (short) (((playerStatTotals[idx * 24 + 0] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 0 + 1] & 0xFF));
            rosterGroupFour[q][7] = (short) (((playerStatTotals[idx * 24 + 2] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 2 + 1] & 0xFF));
            rosterGroupFour[q][8] = (short) (((playerStatTotals[idx * 24 + 4] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 4 + 1] & 0xFF));
            rosterGroupFour[q][9] = (short) (((playerStatTotals[idx * 24 + 6] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 6 + 1] & 0xFF));
        }
        fifthStatTable = rosterGroupFive = new short[10][];
        for (int q = 0; q < 10; q++) {
            rosterGroupFive[q] = new short[10];
            int idx = statGroupIndices[4][q];
            int j = idx * 19;
            rosterGroupFive[q][0] = (short) data[j++];
            rosterGroupFive[q][1] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            j += 2;
            rosterGroupFive[q][2] = (short) data[j++];
            rosterGroupFive[q][3] = (short) data[j++];
            rosterGroupFive[q][4] = (short) data[j++];
            rosterGroupFive[q][5] = (short) (((data[j] & 0xFF) << 8) | (data[j + 1] & 0xFF));
            rosterGroupFive[q][6] = (short) (((playerStatTotals[idx * 24 + 4] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 4 + 1] & 0xFF));
            rosterGroupFive[q][7] = (short) (((playerStatTotals[idx * 24 + 6] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 6 + 1] & 0xFF));
            rosterGroupFive[q][8] = (short) (((playerStatTotals[idx * 24 + 0] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 0 + 1] & 0xFF));
            rosterGroupFive[q][9] = (short) (((playerStatTotals[idx * 24 + 10] & 0xFF) << 8) | (playerStatTotals[idx * 24 + 10 + 1] & 0xFF));

        }
    }

    public final void drawCheckMark(Graphics g, int x, int y) {
        g.drawLine((x - 1), (y - 3), (x), (y));
        g.drawLine((x + 6), y - 8, x, y);
        g.drawLine((x - 1), (y - 4), (x), (y - 1));
        g.drawLine((x + 6), (y - 9), x, (y - 1));
    }


    public final void loadTeamRoster(int teamIndex) {
        loadPlayers(readBytes(teamIndex + 0, true, 8));

    }


    /**
     * Bubble sort that puts the current group's rows in descending order of the given column,
     * repeating passes until one makes no swap. Only the first squadSizes entries for that group
     * (12, 11 or 5) are compared, so selectionIndices[1] must be 0..2.
     */
    public final void sortRowsByColumn(int column) {
        boolean swapped = true;
        short[] temp = null;
        while (swapped) {
            swapped = false;
            for (int j = 0; j < squadSizes[selectionIndices[1]] - 1; j++) {
                if (rosterTable[selectionIndices[1]][j][column] < rosterTable[selectionIndices[1]][j + 1][column]) {
                    // Swaps whole row arrays rather than copying values, so references to a row
                    // follow it to its new place.
                    temp = rosterTable[selectionIndices[1]][j];
                    rosterTable[selectionIndices[1]][j] = rosterTable[selectionIndices[1]][j + 1];
                    rosterTable[selectionIndices[1]][j + 1] = temp;
                    swapped = true;
                }
            }
        }
    }
	
	/**
	 * Counts played group matches for one team from that team's side. The string is
	 * wins-losses-draws, e.g. 3 wins, 1 loss, 2 draws gives "3-1-2".
	 */
	public final String getTeamRecord(int team)
	{
	  int win = 0, lost = 0, even = 0;

	  for(int i = 0; i < 256; i++)
	  {
	    // Unplayed matches are skipped, so they count as neither win, loss nor draw.
	    if(seasonResults[i * 10] < 0)
	      continue;

	    if(seasonSchedule[i << 2] == team)
	    {
	      if(seasonResults[i * 10] > seasonResults[i * 10 + 1])
	        win++;
	      else if(seasonResults[i * 10] == seasonResults[i * 10 + 1])
	        even++;
	      else
	        lost++;
	    }
	    else if(seasonSchedule[(i << 2) + 1] == team)
	    {
	      // The team is second here, so the comparison is reversed: a lower first score is a win.
	      if(seasonResults[i * 10] < seasonResults[i * 10 + 1])
	        win++;
	      else if(seasonResults[i * 10] == seasonResults[i * 10 + 1])
	        even++;
	      else
	        lost++;
	    }
	  } //end for(int i = 0; i < 256; i++)

	  return new StringBuffer().append(win).append("-").append(lost).append("-").append(even).toString();

	}
 public static long startTime;
 public static long currentTime;
 public static long frameDelta;
	public static int rowCount;

	/**
	 * Returns 256 when every group match has a score, so callers can compare it with any valid
	 * index.
	 */
	public final int firstUnplayedGroupMatch() //first group match not played yet
	{
	  for(int i = 0; i < 256; i++)
	  {
	    if(seasonResults[i * 10] < 0)
	      return i;
	  }

	  return 256;
	} //end of public final int firstUnplayedGroupMatch()


	/**
	 * Cup match i uses playoffGames[i*4] and [i*4+1] for its teams and [i*4+2] and [i*4+3] for its
	 * scores. Returns 11 when all 11 have a score.
	 */
	public final int firstUnplayedCupMatch() //first cup match not played yet
	{
	  for(int i = 0; i < 11; i++)
	  {
	    if(playoffGames[i * 4 + 2] < 0)
	      return i;
	  }

	  return 11;
	} //end of public final int firstUnplayedCupMatch()

	/**
	 * The i < limit test sits inside the loop, so every one of the 256 rows is still scanned.
	 */
	public final boolean noEarlierGroupMatchPending(int limit, int team) //false if the team has an unplayed group match before limit
	{
	  for(int i = 0; i < 256; i++)
	  {
	    if( (seasonSchedule[i << 2] == team || seasonSchedule[(i << 2) + 1] == team) &&
	        seasonResults[i * 10] < 0 &&
	         i < limit
	     )
	      return false;
	  }

	  return true;
	} //end of public final boolean noEarlierGroupMatchPending(int limit, int team)

	public final boolean noEarlierCupMatchPending(int limit, int team) //false if the team has an open cup match before limit
	{
	  for(int i = 0; i < 11; i++)
	  {
	    if( (playoffGames[i << 2] == team || playoffGames[(i << 2) + 1] == team) &&
	        playoffGames[(i << 2) + 2] < 0 &&
	         i < limit
	     )
	      return false;
	  }

	  return true;
	} //end of public final boolean noEarlierCupMatchPending(int limit, int team)

	public final void stopMusic()
	{
	  stopSound(0);
	  stopSound(1);
	  stopSound(2);
	  stopSound(3);

	  currentMusic = 0;
	} //end of public final void stopMusic()

	/**
	 * Runs only when both teams of the selected cup match are known, meaning neither entry is
	 * negative. Playing the next open match with the user's team switches mode directly. Every
	 * other case sets up a sub screen, whose cursor values depend on the branch taken.
	 */
	public final void checkCupMatch()
	{
	  if( playoffGames[selectedPlayoffGame << 2] >= 0 &&
	      playoffGames[(selectedPlayoffGame << 2)+1] >= 0
	    )
	  {
	    if(firstUnplayedCupMatch() == selectedPlayoffGame )
	    {
	      if(cupMatchHasTeam(selectedPlayoffGame, userTeam))
	      {
	        menuScreen = 57;
	      }
	      else
	      {
	        menuScreen = 0; //sub
	        nextMenuScreen = 59;
	        dialogTitleId = 1114;
	        dialogMessageId = 257;
	      }
	    }
	    else if(firstUnplayedCupMatch() < selectedPlayoffGame)
	    {
	      if(noEarlierCupMatchPending(selectedPlayoffGame, userTeam) && !cupMatchHasTeam(selectedPlayoffGame, userTeam))
	      {
	        menuScreen = 0; //sub
	        nextMenuScreen = 59;
	        dialogTitleId = 1123;
	        dialogMessageId = 257;
	      }
	      else
	      {
	        menuScreen = 0; //sub
	        nextMenuScreen = 59;
	        dialogTitleId = 1123;
	        dialogMessageId = 213;
	      }
	    }
	  }
	}

	/**
	 * selectedSeasonGame is used here as a group match index. It is compared against the first
	 * unplayed match, the same way checkCupMatch uses selectedPlayoffGame.
	 */
	public final void checkGroupMatch()
	{
	  if(firstUnplayedGroupMatch() == selectedSeasonGame)
	  {
	    if(groupMatchHasTeam(selectedSeasonGame, userTeam))
	    {
	      menuScreen = 38;
	    }
	    else
	    {
	      menuScreen = 0; //sub
	      nextMenuScreen = 40;
	      dialogTitleId = 1123;
	      dialogMessageId = 257;
	    }
	  }
	  else if(firstUnplayedGroupMatch() < selectedSeasonGame)
	  {
	    if(noEarlierGroupMatchPending(selectedSeasonGame, userTeam) && !groupMatchHasTeam(selectedSeasonGame, userTeam))
	    {
	      menuScreen = 0; //sub
	      nextMenuScreen = 40;
	      dialogTitleId = 1123;
	      dialogMessageId = 257;
	    }
	    else
	    {
	      menuScreen = 0; //sub
	      nextMenuScreen = 40;
	      dialogTitleId = 1123;
	      dialogMessageId = 213;
	    }
	  }
	}

	public static int halftimeStep;
	public static boolean running;

	public final boolean groupMatchHasTeam(int row, int team) //true if the team plays in this group match
	{
	  if( seasonSchedule[row << 2] == team ||
	      seasonSchedule[(row << 2) +1] == team
	    )
	    return true;

	  return false;
	} //end of public final boolean groupMatchHasTeam(int row, int team)

	public final boolean cupMatchHasTeam(int row, int team) //true if the team plays in this cup match
	{
	  if( playoffGames[row << 2] == team ||
	      playoffGames[(row << 2) +1] == team
	    )
	    return true;

	  return false;
	}
	/**
	 * Reads 3 squads of 12, 11 and 5 records, which is 28 in all. Each record is 19 bytes: 1 byte,
	 * a 2-byte big-endian value, 3 bytes, another 2-byte value, then 11 bytes. So data must hold
	 * at least 28*19 = 532 bytes.
	 */
	public final void loadPlayers(byte[] data) {
	    int dataOffset = 0;
	    rosterTable = new short[3][][];

	    for(int i = 0; i < 3; ++i) {
	      rosterTable[i] = new short[squadSizes[i]][];

	      for(int j = 0; j < squadSizes[i]; ++j) {
	        rosterTable[i][j] = new short[17];
	        // Single bytes are sign-extended, so stored values 128..255 read as -128..-1.
	        rosterTable[i][j][0] = (short)data[dataOffset++];
	        // Both bytes are masked before combining, so the value is unsigned up to the cast. The
	        // cast to short then makes 0x8000..0xFFFF negative. Element 3 is later used as a
	        // string index for the short name.
	        rosterTable[i][j][3] = (short)(((data[dataOffset] & 255) << 8) + (data[dataOffset + 1] & 255));
	        dataOffset += 2;
	        rosterTable[i][j][1] = (short)data[dataOffset++];
	        rosterTable[i][j][2] = (short)data[dataOffset++];
	        rosterTable[i][j][4] = (short)data[dataOffset++];
	        rosterTable[i][j][5] = (short)(((data[dataOffset] & 255) << 8) + (data[dataOffset + 1] & 255));
	        dataOffset += 2;
	        rosterTable[i][j][6] = (short)data[dataOffset++];
	        rosterTable[i][j][7] = (short)data[dataOffset++];
	        rosterTable[i][j][8] = (short)data[dataOffset++];
	        rosterTable[i][j][9] = (short)data[dataOffset++];
	        rosterTable[i][j][10] = (short)data[dataOffset++];
	        rosterTable[i][j][11] = (short)data[dataOffset++];
	        rosterTable[i][j][12] = (short)data[dataOffset++];
	        rosterTable[i][j][13] = (short)data[dataOffset++];
	        rosterTable[i][j][14] = (short)data[dataOffset++];
	        rosterTable[i][j][15] = (short)data[dataOffset++];
	        rosterTable[i][j][16] = (short)data[dataOffset++];
	      }
	    }
	}

	/**
	 * Pairs give the two playoffSeeds entries for each of the 8 first-round cup matches. A -1
	 * leaves that team slot unchanged.
	 */
	int[] slotMap = { 3, 5, 2, 4, 9, 11, 8, 10, 1, -1, 0, -1, 7, -1, 6, -1 };

	/**
	 * Rebuilds the cup bracket from group results. Groups 0-3 fill playoffSeeds[0..5] and groups
	 * 4-7 fill playoffSeeds[6..11]. In each half, slots 0-3 are the group winners ranked against
	 * each other, and slots 4-5 are the two best non-winners.
	 */
	public final void buildCupBracket()
	{
	 int [][] groupWinners;
	 int [][] nonWinners;

	 int[] rankOrder;

	 int swapIndex, swapValue;

	 playoffSeeds=null;
	 playoffSeeds = new int[12];

	groupWinners = new int[4][]; //best of group
	nonWinners = new int[12][]; //other places of group

	computeGroupStandings();

	rankOrder = new int[4];
	rankOrder[0] = 0; //group index
	rankOrder[1] = 1; //group index
	rankOrder[2] = 2; //group index
	rankOrder[3] = 3; //group index

	// Each pass of k handles one half of four groups. rankOrder is reset for every group, so one
	// group's order never leaks into the next.
	for(int k = 0; k < 2; k++)
	{
	  for(int i = 0; i < 4; i++)
	  {
	      //prepare rankOrder (indexes to naming array) bubble sort)
	      for(int j = 0; j < 4; j++)
	        rankOrder[j] = j;

	      boolean swapped = true;

	      while(swapped)
	      {
	        swapped = false;

	        for(int j = 0; j < 3; j++)
	        {
	          // The ranking key is (wins*4 + draws)*1000 + points. For example, 2 wins, 1 draw and
	          // 7 points give (8+1)*1000+7 = 9007. Points act only as a tiebreak while they stay
	          // under 1000. The strict < keeps equal teams in teamGroups order.
	          if( ((standingsRows[i+ k * 4][rankOrder[j]][1] << 2) +
	              standingsRows[i+ k * 4][rankOrder[j]][3]) * 1000 +
	              standingsRows[i+ k * 4][rankOrder[j]][4] <
	              ((standingsRows[i+ k * 4][rankOrder[j+1]][1] << 2) +
	              standingsRows[i+k*4][rankOrder[j+1]][3]) * 1000 +
	              standingsRows[i+k*4][rankOrder[j+1]][4]
	            )
	          {
	            swapIndex = rankOrder[j];
	            rankOrder[j] = rankOrder[j+1];
	            rankOrder[j+1] = swapIndex;
	            swapped = true;
	          } //end of if
	        } //end for(int j = 0; j < 3; j++)
	      } //end while()

	      //get winner of group
	      groupWinners[i] = new int[2];
	      groupWinners[i][0] = standingsRows[i+k*4][rankOrder[0]][0];
	      // The key is stored so winners from different groups can be ranked against each other
	      // below.
	      groupWinners[i][1] = ((standingsRows[i+k*4][rankOrder[0]][1] << 2) +
	         standingsRows[i+k*4][rankOrder[0]][3]) * 1000 +
	         standingsRows[i+k*4][rankOrder[0]][4];

	      //prepare nonWinners, take the other places in group...
	      for(int j = 0; j < 3; j++)
	      {
	        nonWinners[i*3 + j] = new int[2];
	        nonWinners[i*3 + j][0] = standingsRows[i+k*4][rankOrder[j+1]][0];
	        nonWinners[i*3 + j][1] = ((standingsRows[i+k*4][rankOrder[j+1]][1] << 2) + standingsRows[i+k*4][rankOrder[j+1]][3]) * 1000 + standingsRows[i+k*4][rankOrder[j+1]][4];
	      }
	  } //end for(int i = 0; i < 4; i++)

	  //sort groupWinners (group winners)
	  boolean swapped = true;

	  while(swapped)
	  {
	    swapped = false;
	    for(int j = 0; j < 3; j++)
	    {
	      if(groupWinners[j][1] < groupWinners[j + 1][1] )
	      {
	        swapValue = groupWinners[j][0];
	        groupWinners[j][0] = groupWinners[j+1][0];
	        groupWinners[j + 1][0] = swapValue;

	        swapValue = groupWinners[j][1];
	        groupWinners[j][1] = groupWinners[j+1][1];
	        groupWinners[j + 1][1] = swapValue;
	        swapped = true;
	      } //end of if
	    } //end for(int j = 0; j < 3; j++)
	  } //end while(swapped)

	  //sort temp 2 (other places) (choose two best)
	  swapped = true;

	  while(swapped)
	  {
	    swapped = false;
	    // All 12 non-winners of the half are sorted, but only the first two are used.
	    for(int j = 0; j < 11; j++)
	    {
	      if(nonWinners[j][1] < nonWinners[j + 1][1] )
	      {
	        swapValue = nonWinners[j][0];
	        nonWinners[j][0] = nonWinners[j + 1][0];
	        nonWinners[j + 1][0] = swapValue;

	        swapValue = nonWinners[j][1];
	        nonWinners[j][1] = nonWinners[j + 1][1];
	        nonWinners[j + 1][1] = swapValue;
	        swapped = true;
	      } //end of if
	    } //end for(int j = 0; j < 11; j++)
	  } //end while(swapped)

	  //put best six teams to actual results...
	  for(int j = 0; j < 6; j++)
	  {
	    if(j < 4)
	      playoffSeeds[j + k * 6] = groupWinners[j][0];
	    else
	      playoffSeeds[j + k * 6] = nonWinners[j - 4][0];
	  }
	} // end for(int k = 0; k < 2; k++)

	//initialize depth chart...
	//round 16
	for(int i = 0; i < 8; i++)
	{
	  // Team ids are written as bytes, so they must fit in -128..127.
	  if(slotMap[i + i] >= 0)
	    playoffGames[i << 2] = (byte)playoffSeeds[slotMap[i + i]];
	  if(slotMap[i + i + 1] >= 0)
	    playoffGames[(i << 2) + 1] = (byte)playoffSeeds[slotMap[i + i + 1]];
	}

	//round 8
	for(int i = 0; i < 4; i++)
	{
	  // A negative score means the match is unplayed, so no winner moves on. When scores are
	  // equal, the second team advances.
	  if(playoffGames[2 + (i << 2)] >= 0 )
	  {
	    if(playoffGames[2 + (i << 2)] > playoffGames[3 + (i << 2)])
	      playoffGames[17 + (i << 2)] = playoffGames[0 + (i << 2)];
	    else
	      playoffGames[17 + (i << 2)] = playoffGames[1 + (i << 2)];
	  } //end of if
	}

	//round 4
	for(int i = 0; i < 4; i++)
	{
	  if(playoffGames[18 + (i << 2)] >= 0)
	  {
	    if(playoffGames[18 + (i << 2)] > playoffGames[19 + (i << 2)])
	      playoffGames[32 + ((i >> 1) << 2) +  (i % 2)] = playoffGames[16 + (i << 2)];
	    else
	      playoffGames[32 + ((i >> 1) << 2) +  (i % 2)] = playoffGames[17 + (i << 2)];
	  }
	} //end for

	//semi final winners
	  for(int i =0; i < 2; i++)
	  {
	    if(playoffGames[34 + (i << 2)] >= 0)
	    {
	      if(playoffGames[34 + (i << 2)] > playoffGames[35 + (i << 2)])
	        playoffGames[40 + i] = playoffGames[32 + (i << 2)];
	      else
	        playoffGames[40 + i] = playoffGames[33 + (i << 2)];
	    }
	  }
	} //end of public final void buildCupBracket()

	short[][][] standingsRows;

	/**
	 * Builds 8 groups of 4 rows: team, wins, losses, draws, points. "Points" is the sum of the
	 * team's own scores in played matches.
	 */
	public final void computeGroupStandings()
	{
	  standingsRows = new short[8][][];

	  for(int i = 0; i < 8; i++)
	  {
	    standingsRows[i] = new short[4][];
	    for(int j =0; j < 4; j++)
	    {
	      standingsRows[i][j] = new short[5];
	    }
	  }

	  for(int i = 0; i < 8; i++)
	  {
	    for(int j = 0; j < 4; j++)
	    {
	      //write teams
	      standingsRows[i][j][0] = (short)teamGroups[i][j];

	      //keep teams in local variables
	      short team1 = standingsRows[i][j][0];
	      // The counters are int but are stored as short, so totals above 32767 would wrap.
	      int win = 0, lost = 0, even = 0, points = 0;

	      for(int k = 0; k < 256; k++)
	      {
	        if(seasonResults[k * 10] < 0)
	          continue;

	        if(seasonSchedule[k << 2] == team1)
	        {
	          if(seasonResults[k * 10] > seasonResults[k * 10 + 1])
	          {
	            win++;
	            points += seasonResults[k * 10];
	          }
	          else if(seasonResults[k * 10] == seasonResults[k * 10 + 1])
	          {
	            even++;
	            points += seasonResults[k * 10];
	          }
	          else
	          {
	            lost++;
	            points += seasonResults[k * 10];
	           }
	        }
	        else if(seasonSchedule[(k << 2) + 1] == team1)
	        {
	          if(seasonResults[k * 10] < seasonResults[k * 10 + 1])
	          {
	            win++;
	            points += seasonResults[k * 10 + 1];
	          }
	          else if(seasonResults[k * 10] == seasonResults[k * 10 + 1])
	          {
	            even++;
	            points += seasonResults[k * 10 + 1];
	          }
	          else
	          {
	            lost++;
	            points += seasonResults[k * 10 + 1];
	           }
	         }
	       } //end for(int k = 0; k < 256; k++)

	      standingsRows[i][j][1] = (short)win;
	      standingsRows[i][j][2] = (short)lost;
	      standingsRows[i][j][3] = (short)even;
	      standingsRows[i][j][4] = (short)points;
	    } //end for(int j = 0; j < 4; j++)
	  } //end for(int i = 0; i < 8; i++)
	} //end of public final void computeGroupStandings()

	//used to get only cuted names and put it to labels
	public final void loadShortNames(int teamIndex)
	{
	  //allocate labels
	  labels = new String[28];

	  //get names of players, short version...
	  loadTeamRoster(teamIndex); //get the players (name offsets into the text bank)

	  for(int i = 0; i < 12; i++)
	    labels[i] = textOf(rosterTable[0][i][3]);

	  for(int i = 0; i < 11; i++)
	    labels[i + 12] = textOf(rosterTable[1][i][3]);

	  for(int i = 0; i < 5; i++)
	    labels[i + 23] = textOf(rosterTable[2][i][3]);

	  rosterTable = null;
	  System.gc();
	} //end of public final void loadShortNames(int teamIndex)

	String[] labels; //players names

	//it returns "A-B-C" win is A, losts B, even C
	//used command => getTeamRecord(int team)

	int kickAim;
	int kickPower;
	int previousOption;
	int matchDifficulty;

	/**
	 * rowsShown is the number of visible rows. cursorOption is the row within that window and
	 * listScroll is the scroll offset. With 10 items and rowsShown 4, moving up from the top wraps
	 * to cursorOption 3 and listScroll 6, which is the last item. menuPage cycles through
	 * 0..listLimit-1 on its own.
	 */
	public final void handleListKeys(int rowsShown) //menu control
	{
	  int scrollLimit = 0;

	  // With fewer items than rows, the window shrinks to the item count, so the scroll offset
	  // stays 0.
	  if(menuItemCount > rowsShown)
	    scrollLimit = rowsShown;
	  else
	    scrollLimit = menuItemCount;

	    if(isKeyPressed(16388))
	    {
	      // Keys are cleared before acting, so one press moves only one step.
	      resetInput();
	      if(cursorOption  > 0)
	      {
	        previousOption = cursorOption;
	        cursorOption--;
	      }
	      else
	      {
	        if(listScroll > 0)
	          listScroll--;
	        else
	        {
	          previousOption = cursorOption;
	          cursorOption = scrollLimit - 1;
	          listScroll = menuItemCount - scrollLimit;
	          // fullRedraw (repaint every row) is set whenever the window scrolls or wraps, not for
	          // a plain cursor move.
	          fullRedraw = true;
	        }
	        fullRedraw = true;
	      }
	      needsRedraw = true;
	    }

	    if(isKeyPressed(131328))
	    {
	      resetInput();
	      if(cursorOption < scrollLimit - 1)
	      {
	        previousOption = cursorOption;
	        cursorOption++;
	      }
	      else
	      {
	        if(listScroll < menuItemCount - scrollLimit)
	          listScroll++;
	        else
	        {
	          previousOption = cursorOption;
	          cursorOption = 0;
	          listScroll = 0;
	        }
	        fullRedraw = true;
	      }
	      needsRedraw = true;
	    }

	    if(isKeyPressed(32784))
	    {
	      resetInput();
	      if(menuPage > 0)
	        menuPage--;
	      else
	        menuPage = listLimit - 1;
	      needsRedraw = true;
	    }

	    if(isKeyPressed(8224))
	    {
	      resetInput();
	      if(menuPage < listLimit - 1)
	        menuPage++;
	      else
	        menuPage = 0;
	      needsRedraw = true;
	    }
	} //end of public final void handleListKeys(int rowsShown)

	/**
	 * The suffix depends only on n % 10, with 11 alone sent back to "TH".
	 */
	public final String formatOrdinal(int n) {
	  String text = new StringBuffer().append("").append(n).append("TH").toString();

	  int lastDigit = n % 10;

	  if(lastDigit == 1 &&  n != 11)
	    text = new StringBuffer().append("").append(n).append("ST").toString();
	  else if(lastDigit == 2)
	    text = new StringBuffer().append("").append(n).append("ND").toString();
	  else if(lastDigit == 3)
	    text = new StringBuffer().append("").append(n).append("RD").toString();

	  return text;
	}

	public final void drawArrows() //arrows
	{
	  screenGraphics.drawImage(buttonImage, 37, 23, 0);
	  // Transform 3 draws the region rotated by 180 degrees, giving the mirrored copy for the
	  // other side.
	  screenGraphics.drawRegion(buttonImage, 0, 0, 90, 19, 3, 0, 43, 0);

	  screenGraphics.drawImage(arrowImage, 0, 22, 0);
	  screenGraphics.drawRegion(arrowImage, 0, 0, 38, 39, 3, 91, 23, 0);
	} //end of public final void drawArrows()

	static int tickCount;
	short[][][] replayFrames;
	int[][] snowFlakes;
	int[] resultBuffer;
	int idleTicks;
	int passReceiver;
	int pendingBounces;
	byte[] buttonData;
	byte[] backupSpriteFrame;
	byte[] backupSpriteX;
	byte[] backupSpriteY;
	int[] inputHistory;
	long lastInput;
	int extraPassA;
	int extraPassB;
	int lastSelected;
	int currentUnit;
	int targetUnit;
	int attackerUnit;
	int hitStreak;
	int gridRow;
	int replayRecordPos;
	int gridPhase;
	int rounds;
	int hitsA;
	int hitsB;
	int hitsC;
	boolean roundStarted;
	boolean hasTarget2;
	boolean showCredits;
	boolean popupShown;
	boolean secondChance;
	boolean scoring;
	boolean initialized;
	boolean finalScoreboardShown;
	boolean toggle;
	boolean playClockRunning;
	boolean gameClockRunning;
	boolean possessionChanged;
	boolean bossMode;
	boolean attackFlag;
	boolean bonusAwarded;
	boolean failed;
	boolean ballFumbled;
	boolean confirmPending;
	boolean turnOver;
	boolean skipTimeoutsNotice;
	boolean skipTimeInfo;
	boolean skipTurnInfo;
	boolean skipThirdDownNotice;
	boolean medalA;
	boolean medalB;
	boolean rushingNoticeShown;
	boolean medalD;
	boolean passingNoticeShown;
	boolean autoAdvance;
	boolean overlayDone;

	/**
	 * Resets all per-match state. It must run before clearKeyHistory, which writes into
	 * inputHistory.
	 */
	public final void createGame()
	{
	  this.roundStarted = false;
	  this.idleTicks = 0;

	  this.categoryFirstPlay = new byte[3];
	  this.buttonData = new byte[3];
	  this.formationCounts = new byte[3];
	  this.backupSpriteFrame = new byte[3];
	  this.backupSpriteX = new byte[3];
	  this.backupSpriteY = new byte[3];
	  this.passReceiver = -1;
	  this.hasTarget2 = false;
	  this.inputHistory = new int[3];
	  this.playResult = -1;
	  this.pendingBounces = 0;

	  this.showCredits = false;
	  this.snowFlakes = null;
	  // Masking clears the sign bit so the remainder is 0 or 1. That makes secondChance a coin
	  // flip.
	  if ( (GloftRBPF.random.nextInt() & 2147483647) % 2 + 0 == 1)
	    this.secondChance = true;
	  else
	    this.secondChance = false;


	  this.scoring = false;
	  this.rounds = 0;
	  hitsA = 0;
	  hitsB = 0;
	  hitsC = 0;
	  this.extraPassA = 0;
	  this.extraPassB = 0;

	  halftimeStep = 0;
	  returnState = 0; extraPointTry = 0;
	  this.initialized = true;

	  // 60 rows of 18 cells with 5 shorts each, all starting at zero.
	  this.replayFrames = new short[60][][];

	  for(int i = 0; i < 60; i++)
	  {
	    this.replayFrames[i] = new short[18][];
	    for(int j = 0; j <= 17; j++)
	      this.replayFrames[i][j] = new short[5];
	  }

	  replayRecordPos = 0;
	  gridRow = 0;
	  gridPhase = 1;

	  currentState = 0;
	  this.kickAim = 3;
	  kickPower = 0;

	  this.finalScoreboardShown = false;
	  this.toggle = false;
	  this.playClockRunning = false;
	  this.gameClockRunning = false;
	  this.possessionChanged = false;
	  this.touchdown = false;
	  this.deepKickoff = false;
	  this.bossMode = false;
	  this.popupShown = false;
	  this.menuEnabled = false;
	  this.keepOverlay = false;

	  this.attackFlag = false;
	  this.bonusAwarded = false;
	  this.failed = false;
	  this.ballFumbled = false;
	  this.confirmPending = false;
	  this.currentUnit = -1;
	  this.targetUnit = -1;
	  this.attackerUnit = -1;
	  this.hitStreak = 0;
	  turnOver = false;
	  lastSelected = 0;

	  this.skipTimeoutsNotice = false;
	  this.skipTimeInfo = false;
	  this.skipTurnInfo = false;
	  this.skipThirdDownNotice = false;
	  this.medalA = false;
	  // medalB alone starts true.
	  this.medalB = true;
	  this.rushingNoticeShown = false;
	  this.medalD = false;
	  this.passingNoticeShown = false;
	  this.autoAdvance = false;
	  this.inOvertime = false;

	  this.blinkEnabled = false;
	  this.overlayDone = false;

	  // Every mode, the season and its playoffs too, plays at the difficulty option.
	  this.matchDifficulty = difficultyOption;
	} //end of public final void createGame()

	public final void clearKeyHistory() // set control
	{
	  // -1 is used for "no input yet", both here and in each history slot.
	  lastInput= -1L;

	  for(int i = 0; i < 3; i++)
	    inputHistory[i] = -1;
	 }
    long inputTimeout;
    long noticeStartTime;
    boolean scoreBarDirty;
    boolean resumeFlag;
    long gameClock;
    static long quarterLength;
    int ballSpotX;
    int missCount;
    int attempts;
    int activeIndex;
    int pairX;
    int lineTotal;
    int ballWorldX;
    int[] moveTargetX;
    int[] moveTargetY;
    short[][] playerMatchStats;
    int[] pathLength;
    int[] thirdDownAttempts;
    int[] thirdDownConversions;

    /**
     * Builds the stats overlay text. The checks run in a fixed order and each one that matches
     * overwrites infoKind, infoTitle and infoLines, so the last matching check wins; any match
     * switches to state 20.
     */
    public final void buildInfoLines() {
        try {
            infoKind = -1;
            infoLines = null;
            // A fresh six-entry array each call, so lines left unset by the winning check stay
            // null rather than keeping an earlier check's text.
            infoLines = new String[6];
            if (gameClock < 60000L && quarter % 2 == 0 && !skipTimeoutsNotice) {
                infoKind = 6;
                infoTitle = textOf(553);
                infoLines[0] = (new StringBuffer()).append("").append(timeoutsRemaining[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(timeoutsRemaining[1]).toString();
            }
            // quarterLength >> 1 is half the limit, so this matches while the clock is under half
            // of it.
            if (gameClock < quarterLength >> 1 && !skipTimeInfo) {
                infoKind = 7;
                infoTitle = (new StringBuffer()).append(textOf(471)).append(" ").append(textOf(486)).toString();
                infoLines[0] = (new StringBuffer()).append("").append(bonusA[0] + bonusB[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(bonusA[1] + bonusB[1]).toString();
            }
            if (quarter % 2 == 0 && !skipTurnInfo) {
                infoKind = 8;
                infoTitle = (new StringBuffer()).append(textOf(471)).append(" ").append(textOf(310)).toString();
                infoLines[0] = (new StringBuffer()).append("").append(bonusB[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(bonusA[0]).toString();
                infoLines[2] = (new StringBuffer()).append("").append(bonusB[0] + bonusA[0]).toString();
                infoLines[3] = (new StringBuffer()).append("").append(bonusB[1]).toString();
                infoLines[4] = (new StringBuffer()).append("").append(bonusA[1]).toString();
                infoLines[5] = (new StringBuffer()).append("").append(bonusB[1] + bonusA[1]).toString();
            }
            // The percentage is taken only when thirdDownConversions is above zero, which here
            // implies a nonzero attempt count; otherwise "0%" is shown with no division.
            if (thirdDownAttempts[0] + thirdDownAttempts[1] >= 3 && !skipThirdDownNotice) {
                infoKind = 9;
                infoTitle = (new StringBuffer()).append(textOf(446)).append(" ").append(textOf(503)).toString();
                infoLines[0] = (new StringBuffer()).append("").append(thirdDownAttempts[0]).toString();
                infoLines[1] = (new StringBuffer()).append("").append(thirdDownConversions[0]).toString();
                if (thirdDownConversions[0] > 0) {
                    infoLines[2] = (new StringBuffer()).append(thirdDownConversions[0] * 100 / thirdDownAttempts[0]).append("%").toString();
                } else {
                    infoLines[2] = "0%";
                }
                infoLines[3] = (new StringBuffer()).append("").append(thirdDownAttempts[1]).toString();
                infoLines[4] = (new StringBuffer()).append("").append(thirdDownConversions[1]).toString();
                if (thirdDownConversions[1] > 0) {
                    infoLines[5] = (new StringBuffer()).append(thirdDownConversions[1] * 100 / thirdDownAttempts[1]).append("%").toString();
                } else {
                    infoLines[5] = "0%";
                }
            }
            // The row scan keeps the last matching row in infoRow, since later rows overwrite
            // earlier ones.
            for (int i = 0; i < 28; i++) {
                if (!rushingNoticeShown && playerMatchStats[i][6] >= 100 && playerMatchStats[i][7] > 0) {
                    infoKind = 0;
                    infoTitle = (new StringBuffer()).append(textOf(455)).append(" ").append(textOf(503)).toString();
                    infoRow = i;
                    infoLines[0] = (new StringBuffer()).append("").append(playerMatchStats[i][7]).toString();
                    infoLines[1] = (new StringBuffer()).append("").append(playerMatchStats[i][6]).toString();
                    // Average to one decimal in integer maths: columns 6 = 250 and 7 = 8 give 2500
                    // / 8 = 312, shown as "31.2".
                    infoLines[2] = (new StringBuffer()).append(playerMatchStats[i][6] * 10 / playerMatchStats[i][7] / 10).append(".").append(playerMatchStats[i][6] * 10 / playerMatchStats[i][7] % 10).toString();
                    infoLines[3] = (new StringBuffer()).append("").append(playerMatchStats[i][5]).toString();
                }
                if (!medalD && playerMatchStats[i][9] >= 100 && playerMatchStats[i][7] > 0) {
                    infoKind = 1;
                    infoTitle = (new StringBuffer()).append(textOf(535)).append(" ").append(textOf(503)).toString();
                    infoRow = i;
                    infoLines[0] = (new StringBuffer()).append("").append(playerMatchStats[i][7]).toString();
                    infoLines[1] = (new StringBuffer()).append("").append(playerMatchStats[i][9]).toString();
                    infoLines[2] = (new StringBuffer()).append(playerMatchStats[i][9] * 10 / playerMatchStats[i][7] / 10).append(".").append(playerMatchStats[i][9] * 10 / playerMatchStats[i][7] % 10).toString();
                    infoLines[3] = (new StringBuffer()).append("").append(playerMatchStats[i][4]).toString();
                }
                // Only the first two rows are checked here, and the column 8 percentage falls back
                // to "0%" when column 7 is zero.
                if (!passingNoticeShown && i < 2 && playerMatchStats[i][9] >= 200) {
                    infoKind = 2;
                    infoTitle = (new StringBuffer()).append(textOf(463)).append(" ").append(textOf(503)).toString();
                    infoRow = i;
                    infoLines[0] = (new StringBuffer()).append("").append(playerMatchStats[i][8]).toString();
                    if (playerMatchStats[i][7] > 0) {
                        infoLines[1] = (new StringBuffer()).append(playerMatchStats[i][8] * 100 / playerMatchStats[i][7]).append("%").toString();
                    } else {
                        infoLines[1] = "0%";
                    }
                    infoLines[2] = (new StringBuffer()).append("").append(playerMatchStats[i][9]).toString();
                    infoLines[3] = (new StringBuffer()).append("").append(playerMatchStats[i][4]).toString();
                }
            }

            if (rounds >= 3 && rounds % 2 == 1 && !medalA) {
                infoKind = 4;
                infoTitle = (new StringBuffer()).append(textOf(477)).append(" ").append(textOf(503)).toString();
                infoRow = -1;
                infoLines[0] = (new StringBuffer()).append("").append(rounds).toString();
                infoLines[1] = (new StringBuffer()).append("").append(hitsA).toString();
                infoLines[2] = (new StringBuffer()).append("").append(hitsB).toString();
                infoLines[3] = (new StringBuffer()).append("").append(hitsC).toString();
            }
            // With medalB unset this check always matches, so it overrides every earlier one and
            // the overlay always opens.
            if (!medalB) {
                infoKind = 5;
                infoTitle = textOf(572);
                infoRow = activeIndex;
                infoLines[0] = (new StringBuffer()).append("").append(attempts).toString();
                infoLines[1] = (new StringBuffer()).append("").append(missCount).toString();
                if (pairX == 0) {
                    infoLines[2] = (new StringBuffer()).append(lineTotal).append("Y P.").toString();
                } else {
                    infoLines[2] = (new StringBuffer()).append(lineTotal).append("Y RUN").toString();
                }
                String seconds;
                // Seconds are zero-padded to two digits; 65000 ms shows as "1:05".
                if (10L > gameClock / 1000L % 60L) {
                    seconds = (new StringBuffer()).append("0").append(gameClock / 1000L % 60L).toString();
                } else {
                    seconds = (new StringBuffer()).append("").append(gameClock / 1000L % 60L).toString();
                }
                infoLines[3] = (new StringBuffer()).append(gameClock / 1000L / 60L).append(":").append(seconds).toString();
            }
            if (infoKind >= 0) {
                // previousState is not overwritten while the overlay is already open, so closing
                // it still returns to the state before the first overlay.
                if (currentState != 20) {
                    previousState = currentState;
                }
                needsRedraw = true;
                currentState = 20;
                noticeStartTime = currentTime;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return;
    }

    // Picks a table entry from the block chosen by phase, distance band and random rolls
    public final int pickPlayCall(byte[] playTable, int side) {
        int chosenPlay = 0;
        int baseIdx  = 0;
        int offset   = 0;

        // Offset stays 0 for side 0 and for side 1 when it is level or ahead.
        if (side == 1 && scores[1] < scores[0]) {
            offset = 1;
        }

        int distanceBand;
        // Smaller distanceToGo values give a higher band, so distanceToGo 0 to 23 uses band 3 and
        // anything above 139 uses band 0.
        if (distanceToGo <= 23) {
            distanceBand = 3;
        } else if (distanceToGo <= 69) {
            distanceBand = 2;
        } else if (distanceToGo <= 139) {
            distanceBand = 1;
        } else {
            distanceBand = 0;
        }

        if (currentDown < 2) {
            baseIdx = 0;
        } else if (currentDown == 2) {
            baseIdx = 81;
        } else if (currentDown > 2) {
            baseIdx = 189;
        }

        // The block start is baseIdx plus 27 per distance band plus 0 or 9 at random; e.g. phase 2,
        // distanceToGo 50 (band 2), roll 1 gives 81 + 54 + 9 = 144. Each 9-entry block holds a
        // cutoff at its first slot and two 4-entry groups, with the cells at offsets 1 to 3 and 6
        // to 8.
        int base = baseIdx + distanceBand * 27
                + 9 * ((GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0);

        int roll   = (GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 0;
        // For side 1 when it trails on score, the cutoff is halved by the shift, so the roll
        // passes it more often and the second group (base + 5) is picked more often.
        int cutoff = playTable[base] >> offset;
        if (roll > cutoff) {
            base += 5;
        }
        // The masked roll gives 1 to 3, so the slot at base itself, which holds the cutoff, is
        // never returned as a cell.
        chosenPlay = playTable[base + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 3 + 1)];

        return chosenPlay;
    }

    // Keeps the last three distinct inputs while the input window is open
    public final boolean applyKeyCode(int keyCode) {
        // A key pressed after the window has run out only reopens it and clears the old inputs; that
        // key is not recorded and false is returned.
        if (inputTimeout <= 0L) {
            inputTimeout = 1800L;
            clearKeyHistory();
            return false;
        } else {
            // Repeating the last key neither records it nor extends the window, so holding one key
            // cannot keep the window open.
            if (lastInput != keyCode) {
                inputHistory[0] = inputHistory[1];
                inputHistory[1] = inputHistory[2];
                inputHistory[2] = keyCode;
                inputTimeout = 1800L;
                lastInput = keyCode;
            }
            return true;
        }
    }

    // Draws an arrow head pointing in the given direction, 3 pixels off (tx, ty)
    // dirs: 1=up 2=right 3=up-right 4=down 6=down-right 8=left 9=up-left 12=down-left
    public final void drawArrowHead(Graphics g, int tx, int ty, int dir)
    {
        // Directions combine as bits (1 up, 2 right, 4 down, 8 left), which is why diagonals are
        // 3, 6, 9 and 12; any other value draws nothing.
        switch(dir)
        {
        case 1:
            ty -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty + 1, tx + 1, ty + 1);
            g.drawLine(tx - 2, ty + 2, tx + 2, ty + 2);
            return;

        case 4:
            ty += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty - 1, tx + 1, ty - 1);
            g.drawLine(tx - 2, ty - 2, tx + 2, ty - 2);
            return;

        case 8:
            tx -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx + 1, ty - 1, tx + 1, ty + 1);
            g.drawLine(tx + 2, ty - 2, tx + 2, ty + 2);
            return;

        case 2:
            tx += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty - 1, tx - 1, ty + 1);
            g.drawLine(tx - 2, ty - 2, tx - 2, ty + 2);
            return;

        case 3:
            ty -= 3;
            tx += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty, tx, ty + 1);
            g.drawLine(tx - 2, ty, tx, ty + 2);
            g.drawLine(tx - 3, ty, tx, ty + 3);
            return;

        case 6:
            ty += 3;
            tx += 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx - 1, ty, tx, ty - 1);
            g.drawLine(tx - 2, ty, tx, ty - 2);
            g.drawLine(tx - 3, ty, tx, ty - 3);
            return;

        case 9:
            ty -= 3;
            tx -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx + 1, ty, tx, ty + 1);
            g.drawLine(tx + 2, ty, tx, ty + 2);
            g.drawLine(tx + 3, ty, tx, ty + 3);
            return;

        case 12:
            ty += 3;
            tx -= 3;
            g.drawLine(tx, ty, tx, ty);
            g.drawLine(tx + 1, ty, tx, ty - 1);
            g.drawLine(tx + 2, ty, tx, ty - 2);
            g.drawLine(tx + 3, ty, tx, ty - 3);
            return;
        }
    }

    // Draws a two-line bar across the arrow direction, 3 pixels off (tx, ty)
    public final void drawCrossBar(Graphics g, int tx, int ty, int dir)
    {
        // The bar sits 2 pixels back from the tip drawn by drawArrowHead, and lies across the
        // arrow's direction.
        switch(dir)
        {
        case 1:
            ty = ty - 3 + 2;
            g.drawLine(tx - 3, ty, tx + 3, ty);
            g.drawLine(tx - 3, ty + 1, tx + 3, ty + 1);
            return;

        case 4:
            ty = ty + 3 - 2;
            g.drawLine(tx - 3, ty, tx + 3, ty);
            g.drawLine(tx - 3, ty - 1, tx + 3, ty - 1);
            return;

        case 8:
            tx = (tx - 3) + 2;
            g.drawLine(tx, ty - 3, tx, ty + 3);
            g.drawLine(tx + 1, ty - 3, tx + 1, ty + 3);
            return;

        case 2:
            tx = tx + 3 - 2;
            g.drawLine(tx, ty - 3, tx, ty + 3);
            g.drawLine(tx - 1, ty - 3, tx - 1, ty + 3);
            return;

        case 3:
            ty -= 3;
            tx += 3;
            g.drawLine(tx - 3, ty, tx, ty + 3);
            g.drawLine(tx - 3 - 1, ty, tx, ty + 3 + 1);
            return;

        case 6:
            ty += 3;
            tx += 3;
            g.drawLine(tx - 3, ty, tx, ty - 3);
            g.drawLine(tx - 3 - 1, ty, tx, ty - 3 - 1);
            return;

        case 9:
            ty -= 3;
            tx -= 3;
            g.drawLine(tx + 3, ty, tx, ty + 3);
            g.drawLine(tx + 3 + 1, ty, tx, ty + 3 + 1);
            return;

        case 12:
            ty += 3;
            tx -= 3;
            g.drawLine(tx + 3, ty, tx, ty - 3);
            g.drawLine(tx + 3 + 1, ty, tx, ty - 3 - 1);
            return;
        }
    }

    // Fills the area with diagonal hatching; style 1 adds a black-white-black border
    public final void drawHatchedPanel(Graphics g, int x, int y, int w, int h, int style)
    {
        g.setClip(x, y, w, h);
        g.setColor(0x202020);
        // The hatching is drawn across the full 128 x 160 screen starting 160 pixels to the left
        // so the diagonals cover every column; the clip limits it to the panel, and the clip is
        // reset to the full screen afterwards.
        int startX = -160;
        int endX = 0;
        while(startX < 128)
        {
            g.drawLine(startX, 0, endX, 160);
            startX += 2;
            endX += 2;
        }

        if(style == 1)
        {
            g.setColor(0);
            // Three nested rectangles, each 1 pixel further in, give the black-white-black border;
            // w and h must be at least 5 for the inner one.
            g.drawRect(x, y, w - 1, h - 1);
            g.setColor(0xffffff);
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
            g.setColor(0);
            g.drawRect(x + 2, y + 2, w - 5, h - 5);
        }
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Draws a path as connected segments, thickened to 3 x 3 on the main view, and then a head at
     * the last point. Paths with fewer than two points draw nothing.
     */
    public final void drawTrail(Graphics g, int player, boolean minimap)
    {
        int pointCount = pathLength[player];
        int point = 1;
        int fromX = 0;
        int fromY = 0;
        int toX = 0;
        int toY = 0;
        int worldX = pathX[player][0];
        int worldY = pathY[player][0];
        int offsetX = 0;
        int offsetY = 0;
        int direction = 0;
        int shiftY = 0;
        // On the main view the path is shifted by the scroll offsets; on the minimap only a
        // vertical offset is used, 40 when teamRole[0] is 1 and 20 otherwise.
        if(!minimap)
        {
            worldX += ballSpotX;
            worldY += ballPosition;
        } else
        if(teamRole[0] == 1)
            shiftY = 20;
        shiftY += 20;
        int headStyle;
        if(animKind[player] == 9)
            headStyle = 0;
        else
            headStyle = 1;
        if(pointCount > 1)
        {
            for(; point <= pointCount - 1; point++)
            {
                int prevX = worldX;
                int prevY = worldY;
                setPlayerLineColor(player);
                if(minimap)
                {
                    worldX = pathX[player][point];
                    worldY = pathY[player][point];
                    fromX = toMiniMapX(prevX);
                    fromY = toMiniMapY(prevY);
                    toX = toMiniMapX(worldX);
                    toY = toMiniMapY(worldY);
                    g.drawLine(fromX + offsetX, fromY + offsetY + shiftY, toX + offsetX, toY + offsetY + shiftY);
                } else
                {
                    worldX = pathX[player][point] + ballSpotX;
                    worldY = pathY[player][point] + ballPosition;
                    fromX = worldToViewX(prevX);
                    fromY = worldToViewY(prevY);
                    toX = worldToViewX(worldX);
                    toY = worldToViewY(worldY);
                    for(offsetX = -1; offsetX <= 1; offsetX++)
                    {
                        for(offsetY = -1; offsetY <= 1; offsetY++)
                            g.drawLine(fromX + offsetX, fromY + offsetY + 20, toX + offsetX, toY + offsetY + 20);

                    }

                }
            }

            // The direction comes from the last segment only. Screen y grows downward, so toY
            // below fromY gives the down bit; a zero-length segment falls back to up.
            int deltaX = fromX - toX;
            int deltaY = fromY - toY;
            if(deltaX < 0)
                direction = 2;
            else
            if(deltaX > 0)
                direction = 8;
            if(deltaY < 0)
                direction |= 4;
            else
            if(deltaY > 0)
                direction |= 1;
            if(direction == 0)
                direction = 1;
            setPlayerTipColor(player);
            // Kind 9 gets an arrow tip and returns; other kinds get the bar, but only when there
            // is no cooldown or teamRole[0] is 0.
            if(headStyle == 0)
            {
                drawArrowHead(g, toX, toY + shiftY, direction);
                return;
            }
            if(cooldowns[player] == 0 || teamRole[0] == 0)
                drawCrossBar(g, toX, toY + shiftY, direction);
        }
    }

    public final void drawTrailMarkers(Graphics g, int player, boolean minimap)
    {
        int pointCount = pathLength[player];
        int point = 1;
        int fromX = 0;
        int fromY = 0;
        int toX = 0;
        int toY = 0;
        int worldX = pathX[player][0];
        int worldY = pathY[player][0];
        int shiftY = 0;
        if(!minimap)
        {
            worldX += ballSpotX;
            worldY += ballPosition;
        } else
        if(teamRole[0] == 1)
            shiftY = 20;
        shiftY += 20;
        int offsetX = 0;
        int offsetY = 0;
        if(pointCount > 1)
        {
            for(; point <= pointCount - 1; point++)
            {
                int prevX = worldX;
                int prevY = worldY;
                setPlayerLineColor(player);
                if(minimap)
                {
                    worldX = pathX[player][point];
                    worldY = pathY[player][point];
                    fromX = toMiniMapX(prevX);
                    fromY = toMiniMapY(prevY);
                    toX = toMiniMapX(worldX);
                    toY = toMiniMapY(worldY);
                    g.drawLine(fromX + offsetX, fromY + offsetY + shiftY, toX + offsetX, toY + offsetY + shiftY);
                } else
                {
                    worldX = pathX[player][point] + ballSpotX;
                    worldY = pathY[player][point] + ballPosition;
                    fromX = worldToViewX(prevX);
                    fromY = worldToViewY(prevY);
                    toX = worldToViewX(worldX);
                    toY = worldToViewY(worldY);
                    for(offsetX = -1; offsetX <= 1; offsetX++)
                    {
                        for(offsetY = -1; offsetY <= 1; offsetY++)
                            g.drawLine(fromX + offsetX, fromY + offsetY, toX + offsetX, toY + offsetY);

                    }

                }
            }

            // A cooldown ring grows with the cooldown value and is scaled by 128 / 176; e.g.
            // cooldown 16 on the main view gives a 14-pixel outer disc and an 11-pixel inner one.
            if(cooldowns[player] > 0 && teamRole[0] == 1)
                if(minimap)
                {
                    g.setColor(0xc4c400);
                    // The minimap ring uses a quarter of the cooldown for its size, so it is about
                    // a quarter as wide as the main-view ring.
                    g.fillArc(toX - (cooldowns[player] >> 3) - 1 + 4, toY + offsetY + shiftY - (cooldowns[player] >> 3) - 1 + 10 - 2, ((cooldowns[player] >> 2) + 2) * 128 / 176, ((cooldowns[player] >> 2) + 2) * 128 / 176, 0, 360);
                    g.setColor(0xffff80);
                    g.fillArc(toX - (cooldowns[player] >> 3) + 4, toY + offsetY + shiftY - (cooldowns[player] >> 3) + 10 - 2, (cooldowns[player] >> 2) * 128 / 176, (cooldowns[player] >> 2) * 128 / 176, 0, 360);
                    g.setColor(0xc4c400);
                    g.drawLine(fromX + offsetX, fromY + offsetY + shiftY, toX + offsetX, toY + offsetY + shiftY);
                } else
                {
                    g.setColor(0xc4c400);
                    g.fillArc(toX - (cooldowns[player] >> 1) - 1, toY - (cooldowns[player] >> 1) - 1 + 10, (cooldowns[player] + 2) * 128 / 176, (cooldowns[player] + 2) * 128 / 176, 0, 360);
                    g.setColor(0xffff80);
                    g.fillArc(toX - (cooldowns[player] >> 1), toY - (cooldowns[player] >> 1) + 10, cooldowns[player] * 128 / 176, cooldowns[player] * 128 / 176, 0, 360);
                    g.setColor(0xc4c400);
                    for(int lineX = -1; lineX <= 1; lineX++)
                    {
                        for(int lineY = -1; lineY <= 1; lineY++)
                            g.drawLine(worldToViewX(moveTargetX[player]) + lineX, worldToViewY(moveTargetY[player]) + lineY, toX + lineX, toY + lineY);

                    }

                }
        }
    }

    /**
     * Handles leaving the overlay or menu. With menus off, it restores the saved state and snaps
     * the scroll back; in menus the subtitle and headline prompts are handled first, then actions
     * 7, 8 and 6, which each return at once.
     */
    public final int updateState()
    {
        resetInput();
        if(menuEnabled)
        {
            if(hasSubtitle)
            {
                hasSubtitle = false;
                if(menuAction == 0)
                {
                    menuEnabled = false;
                    // Confirming the subtitle prompt goes straight to state 13 in mode 3 instead
                    // of returning to the saved state.
                    currentState = 13;
                    menuScreen = 3;
                    needsRedraw = true;
                    fullRedraw = true;
                    scoreBarDirty = true;
                } else
                {
                    enterMatchPauseMenu();
                }
            } else
            if(hasHeadline)
            {
                hasHeadline = false;
                if(menuAction == 0)
                    runFlags ^= 1;
                else
                    enterMatchPauseMenu();
            } else
            {
                if(menuAction == 7)
                {
                    enterQuitMatchConfirm();
                    return 0;
                }
                if(menuAction == 8)
                {
                    enterExitConfirm();
                    return 0;
                }
                if(menuAction == 6)
                {
                    needsRedraw = true;
                    menuEnabled = true;
                    fullRedraw = true;
                    helpPageIndex = 0;
                    currentState = 22;
                    return 0;
                }
                // returnState 0 resumes play at the saved state with the scroll reset to the saved
                // base; any other value reopens the play call that was paused, with its labels.
                if(returnState == 0)
                {
                    currentState = previousState;
                    setScrollTarget(ballWorldX, ballWorldY);
                    snapScrollToTarget();
                    resetScrollDelta();
                    scoreBarDirty = true;
                } else
                {
                    enterPlayMenu();
                }
                needsRedraw = true;
                fullRedraw = true;
                keepOverlay = false;
            }
        } else
        {
            if(routesOption == 1)
                resumeFlag = false;
            currentState = previousState;
            setScrollTarget(ballWorldX, ballWorldY);
            snapScrollToTarget();
            resetScrollDelta();
            needsRedraw = true;
            fullRedraw = true;
            scoreBarDirty = true;
        }
        return 0;
    }

    /**
     * Stops the sounds 7 to 15 and turns off the animation mode; the order of 11 and 12 has no shown
     * effect.
     */
    public final void stopEffectSounds()
    {
        stopSound(7);
        stopSound(8);
        stopSound(9);
        stopSound(10);
        stopSound(12);
        stopSound(11);
        stopSound(13);
        stopSound(14);
        stopSound(15);
        currentMusic = 0;
    }
    public static int[] scratchValues;
    public static long elapsedB;
    public static int opponentIndex;
    public static int pendingChange;
    public static int animSteps;
    public static Sprite currentMap;
    public static long halftimeTimer;
    public static long introSceneTimer;
    public static int introSceneStep;
    public static boolean introStepDone;
    public static int rowOffset;
    int[] lineupY;
    int[] lineupX;
    int[] poseStep;
    int[] poseX;
    int[] poseY;
    static Sprite markerSprite;
    Sprite hudSprite;
    int scrollDeltaX;
    int scrollDeltaY;
    int eventMask;
    int extraPointTry;
    int kickMeterStep;
    int meterDirection;
    int foulType;
    int resultIndex;
    boolean homeWon;
    int savedCellY;
    int savedChoiceIndex;
    int savedCellZ;
    int returnState;
    boolean refresh;
    boolean passStarted;
    long cooldownTimer;
    long holdTimer;
    boolean deepKickoff;
    boolean timeoutCalled;
    boolean cpuTimeout;
    boolean timeoutAllowed;
    boolean keepRedrawing;
    boolean swapRows;
    int sidePick;
    int coinFlipResult;
    boolean ballInAir;
    boolean fieldDirty;
    boolean playersDirty;
    boolean periodEnded;
    boolean resetPlayClock;
    boolean pendingClockStop;
    boolean playActive;
    boolean confirming;
    long fadeStart;
    int cpuSnapDelay;
    int initialSide;
    boolean twoMinuteWarning;
    boolean timeoutsNoticeShown;
    boolean thirdDownNoticeShown;
    int replayStart;
    int replayPos;
    int replayEnd;
    int replayDelay;
    Sprite coinSprite;
    Sprite messageSprite;
    Sprite resultSprite;
    Image resultImage;
    Image standImage;
    int savedScrollX;
    int savedScrollY;
    int kickerX;
    int kickerY;
    long refreshTimer;
    Sprite arrowSprite;
    Sprite[] playerSprites;
    boolean playEnded;
    int[] timeoutsLeft;

    /**
     * Advances the per-frame state machine on currentState: each case draws its screen, reads keys
     * and may switch to another state. A state change takes effect on the next call, except where
     * a case falls through. Unknown states release resources and queue the menu command.
     */
    public final void updateScreen() {
        switch (currentState) {
            case 0:
                if (gameType == 3) {
                    loadingBarIcon = null;
                    currentState = 21;
                    System.gc();
                    return;
                }
                currentState = 30;
                playSound(5, false, 1);
                scheduleSound(5, false, 1, 500L);
                return;
            case 1:
                eventMask = 0;
                currentState = 19;
                return;
            case 2:
                playActive = false;
                passStarted = false;
                ballInAir = false;
                playEnded = false;
                currentState = 12;
                enterPlayMenu();
                return;
            case 4:
                replayRecordPos = 0;
                replayStart = 0;
                replayEnd = 1;
                currentState = 2;
                if (currentPlayType != 2 && currentPlayType != 4) {
                    // With currentDown 4, no timeout called and no two-minute warning, a 6-second
                    // transition is started instead of resetting the play clock.
                    if (currentDown == 4 && !timeoutCalled && !twoMinuteWarning) {
                        if (!demoMode) {
                            showTimedMessage(21, 6000);
                        }
                    } else if (resetPlayClock) {
                        playClock = 40000L;
                        resetPlayClock = false;
                        gameClockRunning = false;
                        if (pendingClockStop) {
                            pendingClockStop = false;
                        }
                    }
                    // The two-minute warning fires once per even quarter (2 and 4) when the clock
                    // first drops under 2:01. The clock snaps to exactly 2:00, and currentDown is
                    // stepped back to make up for the stage consumed here.
                    if (!twoMinuteWarning && currentPlayType != 2 && gameClock < 120999L && quarter % 2 == 0
                            && playResult != 10 && !demoMode) {
                        twoMinuteWarning = true;
                        gameClockRunning = false;
                        showTimedMessage(27, 6000);
                        gameClock = 120000L;
                        currentDown--;
                        return;
                    }
                }
                break;
            case 8: // Coin toss
                switch (subPhase) {
                    case 0:
                        loadAllPlays();
                        resetGroup(0);
                        resetGroup(1);
                        loadTeam(0, homeTeamIndex);
                        loadTeam(1, awayTeamIndex);
                        for (byte b = 0; b < 16; b++) {
                            drawOrder[b] = b;
                        }
                        eventMask = 0;
                        menuEnabled = false;
                        enterCoinCallMenu();
                        subPhase++;
                        coinSprite.setFrame(0);
                        needsRedraw = true;
                        break;
                    case 1:
                        coinSprite.setFrame(1);
                        if (needsRedraw) {
                            updateViewportTiles();
                            drawBackgroundTiles();
                            drawTitleBar(screenGraphics, 0, 2, 128);
                            drawText(screenGraphics, infoTitle, 64, 12, 12, 1);
                            drawHud();
                            needsRedraw = false;
                        }
                        drawBackgroundInRect(50, 40, 40, 60);
                        coinSprite.setPosition(64, 80);
                        coinSprite.nextFrame();
                        coinSprite.paint(screenGraphics);
                        if (coinSprite.isFinished() || isKeyPressed(65600)) {
                            resetInput();
                            coinSprite.setFrame(0);
                            // The sign bit is masked off before the modulo, so the result is
                            // always 0 or 1. Of 0..20 there are 11 even and 10 odd values, so 0
                            // comes up slightly more often.
                            coinFlipResult = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21 + 0) % 2;
                            subPhase++;
                            needsRedraw = true;
                        }
                        break;
                    case 2: // Heads or tails
                        if (needsRedraw) {
                            updateViewportTiles();
                            drawBackgroundTiles();
                            drawHud();
                            drawTitleBar(screenGraphics, 0, 2, 128);
                            drawText(screenGraphics, infoTitle, 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(149), 64, 32, 12, 1);
                            coinSprite.setPosition(64, 125);
                            coinSprite.setFrame(2 + coinFlipResult);
                            coinSprite.nextFrame();
                            coinSprite.paint(screenGraphics);
                            coinSprite.setFrame(0);
                            if (coinFlipResult == menuAction) {
                                messageSprite.setPosition(64, 95);
                                messageSprite.setFrame(28);
                                messageSprite.nextFrame();
                                messageSprite.paint(screenGraphics);
                            } else {
                                messageSprite.setPosition(64, 95);
                                messageSprite.setFrame(29);
                                messageSprite.nextFrame();
                                messageSprite.paint(screenGraphics);
                            }
                            if (coinFlipResult == 0)
                                drawText(screenGraphics, textOf(5), 64, 150, 12, 1);
                            else
                                drawText(screenGraphics, textOf(11), 64, 150, 12, 1);
                            needsRedraw = false;
                        }
                        if (hasKeyPressed()) {
                            resetInput();
                            subPhase++;
                        }
                        break;
                    case 3: // Right or wrong?
                        if (coinFlipResult == menuAction) {
                            coinTossMine = true;
                            enterTossChoiceMenu();
                        } else {
                            sidePick = 1;
                            coinTossMine = false;
                            // On a lost call the result is flipped again, and case 4 uses it to
                            // pick the side the opponent takes.
                            coinFlipResult = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21 + 0) % 2;
                        }
                        subPhase++;
                        break;
                    case 4:
                        if (coinTossMine) {
                            switch (menuAction) {
                                case 0:
                                    sidePick = 0;
                                    break;
                                case 1:
                                    sidePick = 1;
                                    break;
                                default:
                                    break;
                            }
                        } else if (coinFlipResult == 0) {
                            sidePick = 1;
                        } else {
                            sidePick = 0;
                        }
                        coinSprite.dispose();
                        coinSprite = null;
                        System.gc();
                        currentState = 11;
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                if (teamRole[0] == 1) {
                    if (phase == 0) {
                        if (isKeyHeld(3072)) {
                            resetInput();
                            switchPlayer();
                        }
                    } else if (isKeyHeld(3072)) {
                        resetInput();
                        switchPlayer();
                    }
                }
                // timeoutAllowed is cleared once either side takes a timeout, so at most one
                // timeout can happen per window.
                if (timeoutAllowed) {
                    if (isKeyHeld(1) && timeoutsRemaining[0] > 0) {
                        resetInput();
                        timeoutsRemaining[0]--;
                        timeoutAllowed = false;
                        playClockRunning = false;
                        gameClockRunning = false;
                        timeoutCalled = true;
                        playResult = 31;
                        phase = 3;
                        if (currentPlayType == 3)
                            currentPlayType = 1;
                    }
                    // The opponent may call a timeout when it is behind late in a half.
                    if (timeoutsRemaining[1] > 0 && quarter % 2 == 0 && scores[1] < scores[0] && gameClock < 90000L
                            && !cpuTimeout) {
                        timeoutsRemaining[1]--;
                        if (quarter < 3 || (GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0 == 1)
                            cpuTimeout = true;
                        timeoutAllowed = false;
                        playClockRunning = false;
                        gameClockRunning = false;
                        timeoutCalled = true;
                        playResult = 31;
                        phase = 3;
                        if (currentPlayType == 3)
                            currentPlayType = 1;
                    }
                }
                // A refresh needs refreshTimer left, and the play must be a kick (type 2) or a
                // type 3 play on the side that can act.
                if (isKeyHeld(64) && refreshTimer > 0L && (teamRole[0] == 1 && currentPlayType == 3 || currentPlayType == 2)) {
                    resetInput();
                    refresh = true;
                }
                updateFrame();
                return;
            case 11:
                createGame();
                startQuarter();
                resetDrive();
                return;
            case 12:
                extraPassA = 0;
                extraPassB = 0;
                if (periodEnded) {
                    periodEnded = false;
                    gameClockRunning = true;
                }
                // In quick play (gameType 3) the menu choice sets the play type: 61 and 63 give
                // type 4 from a fixed yard line, and 60 and 62 give type 3.
                if (gameType == 3 && (menuAction == 61 || menuAction == 63)) {
                    currentPlayType = 4;
                    ballSpotX = 0;
                    ballPosition = computeYardLine(1, 3);
                }
                if (gameType == 3 && (menuAction == 60 || menuAction == 62)) {
                    currentPlayType = 3;
                }
                spawnOpponentGroup();
                issueGroupOrder();
                if (currentPlayType == 0) {
                    currentPlayType = 1;
                }
                selectNearestToSpot();
                currentState = 9;
                phase = 0;
                cooldownTimer = 1000L;
                // The opponent snaps after 2 or 3 s, but only if the play clock has more than 4 s
                // left; otherwise it snaps at once.
                if (playClock > 4000L) {
                    cpuSnapDelay = 2000 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0) * 1000;
                } else {
                    cpuSnapDelay = 0;
                }
                if (gameType != 3) {
                    buildInfoLines();
                    fieldDirty = true;
                    playersDirty = true;
                }
                if (currentPlayType == 2) {
                    int kickY;
                    // A deep kickoff starts the camera 232 units further back (-696 instead of
                    // -464).
                    if (deepKickoff) {
                        kickY = -696;
                    } else {
                        kickY = -464;
                    }
                    jumpToScroll(0, kickY);
                    // -60000 puts the target line off the field, so no target is drawn for kicks
                    // or for type 3 plays.
                    firstDownLineY = -60000;
                    scrimmageLineY = -60000;
                    return;
                }
                jumpToScroll(ballSpotX, ballPosition);
                if (currentPlayType == 3) {
                    firstDownLineY = -60000;
                    scrimmageLineY = -60000;
                } else {
                    // The first-down line (firstDownLineY) lies the yards to go (distanceToGo)
                    // ahead of the ball spot, where the scrimmage line (scrimmageLineY) lies.
                    firstDownLineY = distanceToGo + ballPosition;
                    scrimmageLineY = ballPosition;
                }
                playClockRunning = true;
                return;
            case 14:
                // The inner check repeats the outer one and is always true here.
                if (menuIndex == 0) {
                    if (menuIndex == 0) {
                        messageFrame = -1;
                        if (frameCounter % 20 > 10)
                            screenGraphics.setColor(8388608);
                        else
                            screenGraphics.setColor(12434647);
                        // Menu rows are stacked up from y=150 at 12 pixels each. The first row
                        // sits at 150 - count*12, and the arrows go just above the first row and
                        // just below the last.
                        drawArrowHead(screenGraphics, 64, 150 - matchMenuItemCount * 12 + 0 - 5 + 0, 1);
                        drawArrowHead(screenGraphics, 64, 150 - matchMenuItemCount * 12 + (matchMenuItemCount - 1) * 12 + 15, 4);
                    }
                    // Move up or down the menu.
                    if (isKeyPressed(131328)) {
                        lastSelected = menuAction;
                        resetInput();
                        if (menuAction < matchMenuItemCount - 1)
                            menuAction++;
                        else
                            menuAction = 0;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(16388)) {
                        lastSelected = menuAction;
                        resetInput();
                        if (menuAction > 0)
                            menuAction--;
                        else
                            menuAction = matchMenuItemCount - 1;
                        needsRedraw = true;
                    }
                    if (menuEnabled) {
                        if (isKeyPressed(32784)) {
                            lastSelected = menuAction;
                            resetInput();
                            adjustOption(-1, menuTextIds[menuAction]);
                            needsRedraw = true;
                        }
                        if (isKeyPressed(8224)) {
                            lastSelected = menuAction;
                            resetInput();
                            adjustOption(1, menuTextIds[menuAction]);
                            needsRedraw = true;
                        }
                    }
                }
                if (needsRedraw) {
                    if (fullRedraw) {
                        if (previousState == 8) {
                            updateViewportTiles();
                            drawBackgroundTiles();
                            drawHud();
                        } else {
                            drawGame(screenGraphics);
                            drawHatchedPanel(screenGraphics, 0, 0, 128, 160, 0);
                        }
                    }
                    if (menuIndex == 0) {
                        if (fullRedraw) {
                            drawTitleBar(screenGraphics, 0, 2, 128);
                            drawText(screenGraphics, infoTitle, 64, 12, 12, 1);
                            drawText(screenGraphics, textOf(3001), 64, 32, 12, 1);
                        }
                        for (int i = 0; i < matchMenuItemCount; i++) {
                            if (i == menuAction) {
                                drawPill(screenGraphics, 10, 150 - matchMenuItemCount * 12 + i * 12 + 0, 107, 9, 8388608, 0);
                            } else if (i == lastSelected || fullRedraw) {
                                drawPill(screenGraphics, 10, 150 - matchMenuItemCount * 12 + i * 12 + 0, 107, 9, 1179744, 0);
                            }
                            // Only the middle rows take a left/right value. Row 0 and the last
                            // three rows show a plain label.
                            if (menuEnabled && i != 0 && i < matchMenuItemCount - 3) {
                                if (i == menuAction || i == lastSelected || fullRedraw)
                                    drawText(screenGraphics, new StringBuffer().append(menuLabels[i]).append(": ")
                                            .append(getOptionLabel(menuTextIds[i])).toString(), 64,
                                            150 - matchMenuItemCount * 12 + i * 12 + 10 + 0, 12, 1);
                                if (i == menuAction) {
                                    screenGraphics.setColor(16777088);
                                    drawArrowHead(screenGraphics, 10, 150 - matchMenuItemCount * 12 + i * 12 + 5 + 0, 8);
                                    drawArrowHead(screenGraphics, 117, 150 - matchMenuItemCount * 12 + i * 12 + 5 + 0, 2);
                                }
                            } else if (i == menuAction || i == lastSelected || fullRedraw) {
                                drawText(screenGraphics, menuLabels[i], 64, 150 - matchMenuItemCount * 12 + i * 12 + 10 + 0, 12, 1);
                            }
                        }
                        if (hasHeadline) {
                            drawTextBox(screenGraphics, textOf(3060), 64, 50, 160, 30, 10, 1);
                        } else if (hasSubtitle) {
                            drawTextBox(screenGraphics, textOf(3081), 64, 50, 128, 30, 10, 1);
                        }
                    } else if (menuIndex == 1) {
                        messageSprite.setPosition(64, 80);
                        messageSprite.setFrame(messageFrame);
                        messageSprite.nextFrame();
                        messageSprite.paint(screenGraphics);
                        // Pick a tip text to go with the shown message.
                        int tipIndex = -1;
                        switch (messageFrame) {
                            case 10:
                                // Tip indices select entries of tipTextIds, which has 26 entries
                                // (0..25). Every value chosen here stays within that range, as
                                // long as foulType stays 0..14.
                                tipIndex = 11 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0);
                                break;
                            case 11:
                                if (extraPassA == 1) {
                                    tipIndex = 5;
                                    break;
                                }
                                if (extraPassB == 1) {
                                    tipIndex = 6;
                                    break;
                                }
                                tipIndex = 7 + foulType;
                                break;
                            case 14:
                                tipIndex = 0;
                                break;
                            case 15:
                                tipIndex = 1 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 3 + 0);
                                break;
                            case 16:
                                // A modulo of 1 is always 0, so this always gives 17.
                                tipIndex = 17 + ((GloftRBPF.random.nextInt() & 0x7fffffff) % 1 + 0);
                                break;
                            case 17:
                                tipIndex = 23;
                                break;
                            case 19:
                                tipIndex = 24;
                                break;
                            case 20:
                                tipIndex = 14;
                                break;
                            case 22:
                                tipIndex = 25;
                                break;
                            case 23:
                                tipIndex = 22;
                                break;
                            case 24:
                                tipIndex = 15;
                                break;
                            default:
                                break;
                        }
                        // Tips are hidden when the tips option (tipsOption) is 1, NO, or in quick
                        // play (gameType 3).
                        if (tipsOption == 1 || gameType == 3) {
                            tipIndex = -1;
                        }
                        if (tipIndex >= 0) {
                            drawTabShape(screenGraphics, 0, 112, 128, 48, 7368863, 0, 11053256, 12434647, 14474474);
                            screenGraphics.drawImage(iconSheet, 2, 112, 0);
                            drawTextBox(screenGraphics, textOf(tipTextIds[tipIndex]), 45, 116, 79, 49, 8, 4);
                        }
                    }
                    // Repainting continues while keepRedrawing or a caption is shown. Otherwise
                    // the screen is drawn once and then left alone.
                    if (!keepRedrawing && !hasHeadline && !hasSubtitle) {
                        fullRedraw = false;
                        needsRedraw = false;
                    }
                }
                if (isKeyHeld(65600)) {
                    updateState();
                }
                // On the message page the state moves on by itself after autoAdvanceDelay ms,
                // timed from stateStartTime.
                if (autoAdvanceDelay > 0 && currentTime - stateStartTime > autoAdvanceDelay && menuIndex == 1) {
                    updateState();
                    return;
                }
                break;
            case 15: {
                int slotIndex = -1;
                int playerObjectX = 0;
                int playerObjectY = 0;
                if (isKeyHeld(262144)) {
                    resetInput();
                    enterMatchPauseMenu();
                    return;
                }
                switch (currentPlayType) {
                    case 2: // kick
                        playerObjectX = kickerX;
                        playerObjectY = kickerY;
                        break;
                    case 3:
                        // Which marker sits on the player depends on the play type: the kicker for
                        // kicks, a free slot for type 3, and the ball carrier for type 4, drawn 2
                        // pixels higher.
                        slotIndex = findBallHandler(0);
                        playerObjectX = spriteX[slotIndex];
                        playerObjectY = spriteY[slotIndex];
                        break;
                    case 4:
                        slotIndex = findSpecialSlot(0);
                        playerObjectX = spriteX[slotIndex];
                        playerObjectY = spriteY[slotIndex] - 2;
                        break;
                    default:
                        break;
                }
                switch (kickMeterStep) {
                    // Aiming sways kickAim back and forth over 0..6, one step every other frame.
                    // The fire key fixes the aim and starts charging.
                    case 0: // align
                        kickPower = 0;
                        if (frameCounter % 2 == 0) {
                            if (meterDirection == 0) {
                                kickAim++;
                                if (kickAim > 6) {
                                    kickAim = 6;
                                    meterDirection = 1;
                                }
                            } else {
                                kickAim--;
                                if (kickAim < 0) {
                                    kickAim = 0;
                                    meterDirection = 0;
                                }
                            }
                            needsRedraw = true;
                        }
                        if (isKeyPressed(65600)) {
                            resetInput();
                            meterDirection = 0;
                            kickMeterStep = 1;
                            needsRedraw = true;
                        }
                        break;
                    case 1: // charge
                        // Power climbs 2 per frame up to 12 and 4 per frame above that, capped at
                        // 48, and then falls the same way. The second press fires with direction
                        // kickAim - 3, which ranges from -3 to 3.
                        if (meterDirection == 0) {
                            if (kickPower >= 12) {
                                kickPower += 4;
                            } else {
                                kickPower += 2;
                            }
                            if (kickPower > 48) {
                                kickPower = 48;
                                meterDirection = 1;
                            }
                        } else {
                            if (kickPower >= 12) {
                                kickPower -= 4;
                            } else {
                                kickPower -= 2;
                            }
                            if (kickPower < 0) {
                                kickPower = 0;
                                meterDirection = 0;
                            }
                        }
                        if (isKeyPressed(65600)) {
                            resetInput();
                            currentState = 9;
                            applyAction(findBallHandler(getOffenseSide()), kickAim - 3, 128, 128);
                        }
                        break;
                    default:
                        break;
                }
                if (kickMeterStep == 0) {
                    if (needsRedraw) {
                        drawGame(screenGraphics);
                        if (currentPlayType == 4) {
                            markerSprite.setFrame(12);
                            markerSprite.setPosition(worldToViewX(0), 8);
                            markerSprite.nextFrame();
                            markerSprite.paint(screenGraphics);
                        }
                        hudSprite.setPosition(playerObjectX, playerObjectY);
                        hudSprite.setFrame(kickAim);
                        hudSprite.nextFrame();
                        hudSprite.paint(screenGraphics);
                        drawHud();
                        if (slotIndex > -1) {
                            updateUnit(slotIndex, 15 - slotIndex);
                        }
                        needsRedraw = false;
                        return;
                    }
                    break;
                }
                if (needsRedraw) {
                    drawGame(screenGraphics);
                    needsRedraw = false;
                } else {
                    // Without a full redraw, only the band around the power bar is marked dirty,
                    // to save repainting the field.
                    drawBackgroundInRect(30, playerObjectY - 45, 68, 55);
                }
                hudSprite.setFrame(kickAim);
                hudSprite.setPosition(playerObjectX, playerObjectY);
                hudSprite.nextFrame();
                hudSprite.paint(screenGraphics);
                // The power bar is drawn clipped to the current charge.
                hudSprite.setFrame(kickAim + 7);
                hudSprite.setPosition(playerObjectX, playerObjectY);
                // The clip lets only kickPower pixels of the bar frame show, just above the
                // player, so the fill grows upward with the charge.
                screenGraphics.setClip(0, playerObjectY - 10 - kickPower, 128, kickPower);
                hudSprite.nextFrame();
                hudSprite.paint(screenGraphics);
                screenGraphics.setClip(0, 0, 128, 160);
                drawHud();
                if (slotIndex > -1) {
                    updateUnit(slotIndex, 15 - slotIndex);
                    return;
                }
                break;
            }
            case 17:
                // previousState is set after currentState, so both become 4 and the replay returns
                // to state 4.
                currentState = 4;
                previousState = currentState;
                // A replay is offered only when the replays option (replayOption, the options' and
                // pause menu's row whose label 224 the replay blinks) is 0, YES, and after certain
                // messages: frame 10 when the side cannot act, or frame 14 when it can.
                if ((teamRole[0] == 0 && messageFrame == 10 || teamRole[0] == 1 && messageFrame == 14)
                        && replayOption == 0) {
                    replayPos = replayStart;
                    // The replay stops one frame before the current write index. Index -1 wraps to
                    // 59, the last slot of the 60-frame ring.
                    replayEnd--;
                    if (replayEnd == -1)
                        replayEnd = 59;
                    replayDelay = 125;
                    currentState = 18;
                    replayPaused = false;
                    return;
                }
                break;
            case 18: {
                if (isKeyPressed(65600))
                    replayPaused = !replayPaused;
                if (isKeyPressed(131328) && replayDelay < 250)
                    replayDelay += 25;
                if (isKeyPressed(16388) && replayDelay > 0)
                    replayDelay -= 25;
                // rewind
                if (isKeyPressed(32784)) {
                    // Rewind steps back two frames but never past replayStart. The second test
                    // covers a position that has wrapped below the start; for example with start
                    // 58 and pos 1, 1 - 58 + 60 = 3 frames in, so it still steps back.
                    if (replayPos >= replayStart && replayPos - replayStart <= 2
                            || replayPos < replayStart && replayPos - replayStart + 60 <= 2) {
                        replayPos = replayStart;
                    } else {
                        replayPos -= 2;
                        if (replayPos < 0)
                            replayPos += 60;
                    }
                    replayPaused = true;
                }
                // fast forward
                if (isKeyPressed(8224)) {
                    // Fast forward stops at replayEnd in the same way, with +60 covering an end
                    // that has wrapped past zero.
                    if (replayPos <= replayEnd && replayEnd - replayPos <= 2
                            || replayPos > replayEnd && replayEnd - replayPos + 60 <= 2) {
                        replayPos = replayEnd;
                    } else {
                        replayPos = (replayPos + 2) % 60;
                    }
                    replayPaused = true;
                }
                // Leaves when playback has reached the end and the 1500 ms hold has run out, or at
                // once on either exit key. The saved scroll is then restored.
                if (replayPos == replayEnd && holdTimer == 0L || isKeyPressed(262144) || isKeyPressed(2048)) {
                    resetInput();
                    currentState = previousState;
                    setScrollTarget(savedScrollX, savedScrollY);
                    snapScrollToTarget();
                    resetScrollDelta();
                }
                // Entry 17 of a replay frame holds the camera position.
                viewX = replayFrames[replayPos][17][0];
                viewY = replayFrames[replayPos][17][1];
                updateViewportTiles();
                drawBackgroundTiles();
                for (int slot = 0; slot < 16; slot++) {
                    // A negative x marks an empty player slot in that frame. Entry 4 holds the
                    // sprite index to draw with.
                    if (replayFrames[replayPos][slot][0] >= 0) {
                        short spriteIndex = replayFrames[replayPos][slot][4];
                        playerSprites[spriteIndex].setFrame(replayFrames[replayPos][slot][2]);
                        playerSprites[spriteIndex].frame = replayFrames[replayPos][slot][3];
                        playerSprites[spriteIndex].setPosition(replayFrames[replayPos][slot][0], replayFrames[replayPos][slot][1]);
                        drawShadow(screenGraphics, replayFrames[replayPos][slot][0], replayFrames[replayPos][slot][1]);
                        playerSprites[spriteIndex].paint(screenGraphics);
                    }
                }
                if (replayFrames[replayPos][16][0] != -1) {
                    arrowSprite.setFrame(replayFrames[replayPos][16][2]);
                    arrowSprite.frame = replayFrames[replayPos][16][3];
                    arrowSprite.setPosition(replayFrames[replayPos][16][0], replayFrames[replayPos][16][1]);
                    arrowSprite.paint(screenGraphics);
                }
                if (!replayPaused && replayPos != replayEnd) {
                    replayPos = ++replayPos % 60;
                }
                // While frames remain, the hold is kept at 1.5 s. It only counts down once the end
                // is reached, so the last frame stays on screen for that long.
                if (replayPos != replayEnd) {
                    holdTimer = 1500L;
                }
                if (holdTimer > 0L) {
                    holdTimer -= frameDelta;
                    if (holdTimer < 0L) {
                        holdTimer = 0L;
                    }
                }
                try {
                    // The replay rate comes from sleeping replayDelay ms, 0 to 250 in steps of 25,
                    // on top of the normal frame time. A larger delay plays slower.
                    Thread.sleep(replayDelay);
                } catch (Exception ignored) {
                }
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 128, 17);
                screenGraphics.fillRect(0, 143, 128, 17);
                int posWrapped;
                // Unwraps both positions relative to replayStart so the progress bar is linear.
                // For example start 50, pos 5 and end 10 give 15 of 20 frames, filling 40*15/20 =
                // 30 of 40 pixels.
                if ((posWrapped = replayPos) < replayStart) {
                    posWrapped += 60;
                }
                int elapsedFrames = posWrapped - replayStart;
                int endWrapped;
                if ((endWrapped = replayEnd) < replayStart) {
                    endWrapped += 60;
                }
                int totalFrames = endWrapped - replayStart;
                // totalFrames is 0 when replayEnd equals replayStart, and the division would then
                // throw ArithmeticException.
                for (int step = 0; step < 40 * elapsedFrames / totalFrames; step++) {
                    screenGraphics.setColor(blendColor(40960, 8388608, step, 40));
                    screenGraphics.fillRect(31 + step, 2, 1, 10);
                }
                screenGraphics.setColor(16777215);
                screenGraphics.drawRect(30, 2, 39, 10);
                hudSprite.setFrame(14);
                hudSprite.setPosition(1, 2);
                hudSprite.paint(screenGraphics);
                hudSprite.setFrame(15);
                hudSprite.setPosition(71, 2);
                hudSprite.paint(screenGraphics);
                if (replayPaused) {
                    hudSprite.setFrame(16);
                } else {
                    hudSprite.setFrame(17);
                }
                hudSprite.setPosition(101, 2);
                hudSprite.paint(screenGraphics);
                if (frameCounter % 10 > 3) {
                    fontSprite.data.palette = 2;
                    drawText(screenGraphics, textOf(224), 64, 30, 12, 1);
                    fontSprite.data.palette = 0;
                }
                drawSoftKeyBar(screenGraphics, -1, 0);
                return;
            }
            case 19:
                currentState = 17;
                if (playResult >= 0) {
                    showTimedMessage(playResult, 6000);
                    playResult = -1;
                    return;
                }
                break;
            case 20:
                switch (infoKind) {
                    case 0:
                        rushingNoticeShown = true;
                        paintPlayerInfo(screenGraphics);
                        break;
                    case 1:
                        medalD = true;
                        paintPlayerInfo(screenGraphics);
                        break;
                    case 2:
                        passingNoticeShown = true;
                        paintPlayerInfo(screenGraphics);
                        break;
                    case 3:
                        paintPlayerInfo(screenGraphics);
                        break;
                    case 4:
                        medalA = true;
                        paintPlayerInfo(screenGraphics);
                        break;
                    case 5:
                        medalB = true;
                        paintPlayerInfo(screenGraphics);
                        break;
                    case 6:
                        timeoutsNoticeShown = true;
                        paintTeamInfoRow(screenGraphics);
                        break;
                    case 7:
                        skipTimeInfo = true;
                        paintTeamInfoRow(screenGraphics);
                        break;
                    case 8:
                        skipTurnInfo = true;
                        paintTeamInfoTable(screenGraphics);
                        break;
                    case 9:
                        thirdDownNoticeShown = true;
                        paintTeamInfoTable(screenGraphics);
                        break;
                    default:
                        break;
                }
                // The notice stays up until a key press or 5 s after noticeStartTime, then goes
                // back to previousState.
                if (!hasKeyPressed() && currentTime - noticeStartTime <= 5000L)
                    break;
                resetInput();
                currentState = previousState;
                return;
            case 21:
                loadAllPlays();
                resetGroup(0);
                resetGroup(1);
                loadTeam(0, homeTeamIndex);
                loadTeam(1, awayTeamIndex);
                for (byte b = 0; b < 16; b++)
                    drawOrder[b] = b;
                eventMask = 0;
                if (initialSide == 0)
                    sidePick = 0;
                else
                    sidePick = 1;
                if (coinSprite != null) {
                    coinSprite.dispose();
                    coinSprite = null;
                }
                System.gc();
                currentState = 11;
                return;
            case 22:
                if (needsRedraw && fullRedraw) {
                    drawGame(screenGraphics);
                    drawHatchedPanel(screenGraphics, 0, 0, 128, 160, 0);
                    drawSoftKeyBar(screenGraphics, 144, 202);
                }
                paintHelpPages(screenGraphics);
                if (isKeyHeld(4096)) {
                    resetInput();
                    menuAction = 0;
                    currentState = 14;
                    needsRedraw = true;
                    fullRedraw = true;
                }
                // Confirm moves through ten help pages (0..9); confirming on the last page goes
                // back to the menu.
                if (isKeyHeld(327744)) {
                    resetInput();
                    if (helpPageIndex < 9)
                        helpPageIndex++;
                    else {
                        menuAction = 0;
                        currentState = 14;
                    }
                    needsRedraw = true;
                    fullRedraw = true;
                    return;
                }
                break;
            case 25:
                if (scores[0] > scores[1]) {
                    homeWon = true;
                } else {
                    homeWon = false;
                }
                releaseMatchResources();
                // Gives 0, 1 or 2 and picks one entry of the three result text arrays. The mask
                // clears the sign bit so the remainder is never negative; 21 values reduce to 7 of
                // each.
                resultIndex = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 21 + 0) % 3;
                if (homeWon) {
                    if (opponentIndex == 10) {
                        resultImage = loadImage(3, false, 9);
                        resultSprite = loadSpriteWithPalette(4, 9, true, 0, homeTeamIndex * 2 + homeSide, true);
                    } else {
                        resultImage = loadImage(1, false, 9);
                        resultSprite = loadSpriteWithPalette(2, 9, true, 0, homeTeamIndex * 2 + homeSide, true);
                    }
                } else {
                    resultImage = loadImage(0, true, 9);
                }
                needsRedraw = true;
                currentState = 28;
                // fall through
            case 28: // Home team win/loss
                if (needsRedraw) {
                    screenGraphics.setColor(0);
                    screenGraphics.fillRect(0, 0, 128, 160);
                    if (homeWon) {
                        if (opponentIndex == 10) {
                            screenGraphics.drawImage(resultImage, 0, 0, 0);
                            resultSprite.setPosition(63, 107);
                            resultSprite.setFrame(0);
                            resultSprite.nextFrame();
                            resultSprite.paint(screenGraphics);
                            fontSprite.data.palette = 3;
                            drawText(screenGraphics, textOf(85), 64, 20, 12, 1);
                            fontSprite.data.palette = 0;
                            drawTextBox(screenGraphics, textOf(goalTextIds[resultIndex]), 64, 105, 128, 45, 10, 1);
                        } else {
                            screenGraphics.drawImage(resultImage, 64, 70, Graphics.HCENTER | Graphics.VCENTER);
                            resultSprite.setPosition(87, 118);
                            resultSprite.setFrame(0);
                            resultSprite.nextFrame();
                            resultSprite.paint(screenGraphics);
                            fontSprite.data.palette = 3;
                            drawText(screenGraphics, textOf(85), 64, 20, 12, 1);
                            fontSprite.data.palette = 0;
                            drawTextBox(screenGraphics, textOf(tutorialTextIds[resultIndex]), 64, 105, 128, 45, 10, 1);
                        }
                        resultSprite.dispose();
                        resultSprite = null;
                    } else {
                        screenGraphics.drawImage(resultImage, 64, 65, Graphics.HCENTER | Graphics.VCENTER);
                        fontSprite.data.palette = 3;
                        drawText(screenGraphics, textOf(102), 64, 20, 12, 1);
                        fontSprite.data.palette = 0;
                        drawTextBox(screenGraphics, textOf(foulTextIds[resultIndex]), 64, 105, 128, 45, 10, 1);
                    }
                    drawText(screenGraphics, textOf(202), 2, 155, 12, 4);
                    needsRedraw = false;
                }
                if (isKeyHeld(327744)) {
                    resultImage = null;
                    drawText(screenGraphics, "LOADING", 64, 152, 12, 1);
                    textBytes = null;
                    System.gc();
                    screenGraphics.setColor(6316128);
                    screenGraphics.drawRect(32, 153, 64, 2);
                    setPendingCommand(loadMenuHash);
                    return;
                }
                break;
            case 26:
                if (isKeyPressed(262144)) {
                    resetInput();
                    savedCellY = playIndex;
                    savedChoiceIndex = playCategory;
                    savedCellZ = formationIndex;
                    // buttonData is copied into all three backup arrays before the help screen
                    // opens, so the selection can be put back on return. returnState marks where
                    // to come back to.
                    for (int i = 0; i < 3; i++) {
                        backupSpriteX[i] = buttonData[i];
                        backupSpriteFrame[i] = buttonData[i];
                        backupSpriteY[i] = buttonData[i];
                    }
                    returnState = 26;
                    enterMatchPauseMenu();
                    needsRedraw = true;
                    fullRedraw = true;
                    return;
                }
                if (isKeyPressed(4096)) {
                    resetInput();
                    autoPickPlay();
                    currentState = 27;
                    fullRedraw = true;
                    needsRedraw = true;
                    return;
                }
                // When the play clock runs out, or the opponent's clock runs out on its turn, the
                // screen closes. In the opponent's case a play is chosen automatically first.
                if (playClockRunning && playClock <= 0L || teamRole[0] == 1 && deadline <= 0L) {
                    if (teamRole[0] == 1 && deadline <= 0L) {
                        autoPickPlay();
                        // The play id is built from the category offset plus the row, plus five
                        // per column. This matches the up to 5 formations per column set below.
                        menuAction = categoryFirstPlay[playCategory] + playIndex + formationIndex * 5;
                        setGroupPlay(0, menuAction);
                    }
                    resetInput();
                    currentState = previousState;
                    setScrollTarget(savedScrollX, savedScrollY);
                    snapScrollToTarget();
                    resetScrollDelta();
                    playClockRunning = true;
                }
                if (isKeyPressed(65600)) {
                    resetInput();
                    currentState = 27;
                    // formationCounts gives the number of rows in each column. Category 2 has one
                    // column of 1 or 2 entries, and the other categories have three columns. Cells
                    // are reset so they stay inside the new counts.
                    if (playCategory == 2) {
                        if (currentPlayType == 4 && teamRole[0] == 0)
                            formationCounts[0] = 1;
                        else
                            formationCounts[0] = 2;
                        formationIndex = 0;
                        playIndex = 0;
                    } else if (teamRole[0] == 0) {
                        formationCounts[0] = 5;
                        formationCounts[1] = 5;
                        formationCounts[2] = 5;
                        formationIndex = 0;
                        playIndex = 0;
                    } else {
                        formationCounts[0] = 5;
                        formationCounts[1] = 5;
                        formationCounts[2] = 4;
                        formationIndex = 0;
                        playIndex = 0;
                    }
                    fullRedraw = true;
                    needsRedraw = true;
                    return;
                }
                if (isKeyPressed(8224)) {
                    resetInput();
                    playCategory++;
                    playIndex = 0;
                    if (playCategory > 2)
                        playCategory = 0;
                    needsRedraw = true;
                }
                if (isKeyPressed(32784)) {
                    resetInput();
                    playCategory--;
                    playIndex = 0;
                    if (playCategory < 0)
                        playCategory = 2;
                    needsRedraw = true;
                }
                if (needsRedraw) {
                    paintPlayChoice(screenGraphics);
                    needsRedraw = false;
                }
                if (frameCounter % 10 > 3) {
                    screenGraphics.setColor(8388608);
                } else {
                    screenGraphics.setColor(12434647);
                }
                drawArrowHead(screenGraphics, 7, 108, 8);
                drawArrowHead(screenGraphics, 121, 108, 2);
                if (frameCounter % 10 > 3) {
                    screenGraphics.setColor(12895232);
                } else {
                    screenGraphics.setColor(16777215);
                }
                // The three category boxes are 42 pixels apart, so playCategory 0..2 puts the box
                // at x = 0, 42 or 84.
                screenGraphics.drawRect(playCategory * 42, 65, 43, 84);
                tickClocks();
                paintClock(screenGraphics, 10);
                if (playClock <= 0L && gameClock > 0L) {
                    messageFrame = -1;
                    messageSprite.setPosition(64, 80);
                    messageSprite.setFrame(17);
                    messageSprite.nextFrame();
                    messageSprite.paint(screenGraphics);
                    return;
                }
                break;
            case 27:
                if (isKeyPressed(262144)) {
                    resetInput();
                    for (int j = 0; j < 3; j++) {
                        backupSpriteX[j] = buttonData[j];
                        backupSpriteFrame[j] = buttonData[j];
                        backupSpriteY[j] = buttonData[j];
                    }
                    savedCellY = playIndex;
                    savedChoiceIndex = playCategory;
                    savedCellZ = formationIndex;
                    returnState = 27;
                    enterMatchPauseMenu();
                    needsRedraw = true;
                    fullRedraw = true;
                    return;
                }
                if (isKeyPressed(4096) && currentPlayType != 2) {
                    resetInput();
                    currentState = 26;
                    needsRedraw = true;
                    fullRedraw = true;
                    return;
                }
                if (isKeyPressed(2048) && currentPlayType != 2) {
                    resetInput();
                    flipped = !flipped;
                    needsRedraw = true;
                    fullRedraw = true;
                }
                if (isKeyPressed(1024) && currentPlayType != 2) {
                    resetInput();
                    autoPickPlay();
                    needsRedraw = true;
                    fullRedraw = true;
                }
                if (isKeyPressed(65600) || playClockRunning && playClock <= 0L
                        || teamRole[0] == 1 && deadline <= 0L) {
                    resetInput();
                    // The first confirm, or a timeout, starts a 500 ms fade. Repeated presses do
                    // not restart it, and the state only closes after the fade.
                    if (!confirming) {
                        fadeStart = currentTime;
                        confirming = true;
                        frameCounter = 0;
                    }
                }
                if (confirming && currentTime - fadeStart > 500L) {
                    currentState = previousState;
                    setScrollTarget(savedScrollX, savedScrollY);
                    snapScrollToTarget();
                    resetScrollDelta();
                    playClockRunning = true;
                    confirming = false;
                    fadeStart = currentTime;
                }
                if (confirming) {
                    needsRedraw = true;
                } else {
                    if (isKeyPressed(8224)) {
                        resetInput();
                        playIndex++;
                        // Row selection wraps within formationCounts of the current column.
                        // Columns wrap over 0..2, and only outside category 2.
                        if (playIndex > formationCounts[formationIndex] - 1)
                            playIndex = 0;
                        needsRedraw = true;
                    }
                    if (isKeyPressed(32784)) {
                        resetInput();
                        playIndex--;
                        if (playIndex < 0)
                            playIndex = formationCounts[formationIndex] - 1;
                        needsRedraw = true;
                    }
                    if (playCategory != 2) {
                        if (isKeyPressed(131328)) {
                            resetInput();
                            formationIndex++;
                            playIndex = 0;
                            if (formationIndex > 2)
                                formationIndex = 0;
                            needsRedraw = true;
                        }
                        if (isKeyPressed(16388)) {
                            resetInput();
                            formationIndex--;
                            playIndex = 0;
                            if (formationIndex < 0)
                                formationIndex = 2;
                            needsRedraw = true;
                        }
                    }
                }
                if (currentPlayType != 2) {
                    // The inner check repeats the outer one, so the else branch never runs.
                    if (currentPlayType != 2) {
                        drawSoftKeyBar(screenGraphics, 144, 132);
                    } else {
                        drawSoftKeyBar(screenGraphics, -1, 132);
                    }
                    // The clip limits the alternating caption to the soft-key strip at the bottom
                    // of the screen.
                    screenGraphics.setClip(36, 150, 58, 10);
                    if (frameCounter % 20 > 10) {
                        drawText(screenGraphics, "COACH (#)", 64, 160, 12, 1);
                    } else {
                        drawText(screenGraphics, "FLIP (*)", 64, 160, 12, 1);
                    }
                    screenGraphics.setClip(0, 0, 128, 160);
                }
                if (needsRedraw) {
                    paintPlayGrid(screenGraphics);
                    needsRedraw = false;
                }
                if (frameCounter % 10 > 3) {
                    screenGraphics.setColor(8388608);
                } else {
                    screenGraphics.setColor(12434647);
                }
                drawArrowHead(screenGraphics, 7, 105, 8);
                drawArrowHead(screenGraphics, 119, 105, 2);
                if (playCategory != 2) {
                    drawArrowHead(screenGraphics, 64, 65, 1);
                    drawArrowHead(screenGraphics, 64, 74, 4);
                }
                tickClocks();
                paintClock(screenGraphics, 0);
                if (playClock <= 0L && gameClock > 0L) {
                    messageFrame = -1;
                    screenGraphics.setClip(0, 0, 128, 160);
                    messageSprite.setPosition(64, 80);
                    messageSprite.setFrame(17);
                    messageSprite.nextFrame();
                    messageSprite.paint(screenGraphics);
                    return;
                }
                break;
            case 30: // Intro cutscene
                updateViewportTiles();
                drawBackgroundTiles();
                drawBackground(screenGraphics);
                switch (introSceneStep) {
                    case 3:
                        // In steps 3 to 5 the lineup alternates between the two rows of 8 (sprites
                        // 0..7 and 8..15). swapRows decides which row comes first.
                        if (swapRows) {
                            rowOffset = 8;
                            break;
                        }
                        rowOffset = 0;
                        break;
                    case 4:
                    case 5:
                        if (swapRows) {
                            rowOffset = 0;
                            break;
                        }
                        rowOffset = 8;
                        break;
                    default:
                        break;
                }
                if (introSceneStep >= 2 && introSceneStep <= 6) {
                    if (introSceneStep >= 3 && introSceneStep <= 5) {
                        for (int num = rowOffset; num < rowOffset + 8; num++) {
                            drawShadow(screenGraphics, toViewX(lineupX[num] - 73 + fieldDirection), toViewY(lineupY[num]) + 22);
                            playerSprites[num].setPosition(toViewX(lineupX[num] - 73 + fieldDirection), toViewY(lineupY[num] + 22));
                            playerSprites[num].nextFrame();
                            playerSprites[num].paint(screenGraphics);
                        }
                    }
                    screenGraphics.drawRegion(standImage, 0, 0, standImage.getWidth(), standImage.getHeight(),
                            0, toViewX(96 + fieldDirection), toViewY(246), 0);
                    screenGraphics.drawRegion(standImage, 0, 0, standImage.getWidth(), standImage.getHeight(),
                            2, toViewX(160 + standImage.getWidth() - 73 + 9 + fieldDirection), toViewY(246), 0);
                    for (int num = 0; num < 6; num++) {
                        poseSprites[num].setPosition(toViewX(attractPoseX[num] - 73 + fieldDirection),
                                toViewY(attractPoseY[num] + 22));
                        if (introSceneStep > 3 && introSceneStep < 6) {
                            poseSprites[num].setFrame(attractKickPoseFrames[num]);
                        } else {
                            poseSprites[num].setFrame(attractPoseFrames[num]);
                        }
                        poseSprites[num].nextFrame();
                        drawShadow(screenGraphics, toViewX(attractPoseX[num] - 73 + fieldDirection),
                                toViewY(attractPoseY[num] + 22));
                        poseSprites[num].paint(screenGraphics);
                    }
                    if (introSceneStep == 4 || introSceneStep == 5) {
                        if (introSceneStep >= 5) {
                            kickerSprite.setFrame(1);
                        } else {
                            kickerSprite.setFrame(0);
                            stopSound(5);
                            stopSound(6);
                            playSound(4, false, 1);
                        }
                        kickerSprite.setPosition(toViewX(95 + fieldDirection), toViewY(332));
                        kickerSprite.nextFrame();
                        kickerSprite.paint(screenGraphics);
                        kickerSprite.setPosition(toViewX(142 + fieldDirection), toViewY(332));
                        if (introSceneStep >= 5)
                            kickerSprite.nextFrame();
                        kickerSprite.paint(screenGraphics);
                    }
                    for (int num = 0; num < 4; num++) {
                        kickSprites[num].setPosition(toViewX(attractKickX[num] - 73 + fieldDirection), toViewY(attractKickY[num] + 22));
                        kickSprites[num].setFrame(attractKickFrames[num]);
                        kickSprites[num].nextFrame();
                        drawShadow(screenGraphics, toViewX(attractKickX[num] - 73 + fieldDirection), toViewY(attractKickY[num] + 22));
                        kickSprites[num].paint(screenGraphics);
                    }
                }
                if (introSceneStep > 5) {
                    drawHud();
                }
                if (introSceneStep > 6 && introSceneStep < 10) {
                    if (tipsOption == 1) {
                        fontSprite.data.palette = 2;
                        drawText(screenGraphics, "LOADING", 64, 152, 12, 1);
                        fontSprite.data.palette = 0;
                        screenGraphics.setColor(10485760);
                        // The loading bar grows with introSceneStep 7..9, 64*step/10 - 4 pixels
                        // wide, giving 40, 47 and 53 pixels.
                        screenGraphics.fillRect(32, 153, 64 * introSceneStep / 10 - 4, 2);
                        screenGraphics.setColor(6316128);
                        screenGraphics.drawRect(32, 153, 64, 2);
                    } else {
                        drawTabShape(screenGraphics, 0, 112, 128, 48, 7368863, 0, 11053256, 12434647, 14474474);
                        screenGraphics.drawImage(iconSheet, 2, 112, 0);
                        // introSceneStep - 7 maps steps 7..9 onto the three cutscene texts.
                        drawTextBox(screenGraphics, textOf(titleTextIds[introSceneStep - 7]), 45, 116, 79, 49, 8, 4);
                    }
                }
                switch (introSceneStep) {
                    case 0:
                        paintScoreboard(screenGraphics);
                        if (currentTime - introSceneTimer > 3000L) {
                            if (fieldDirection > 0) {
                                scrollDeltaX = 665;
                                scrollDeltaY = 1950;
                            } else {
                                scrollDeltaX = -700;
                                scrollDeltaY = 1950;
                            }
                            introSceneTimer = currentTime;
                            introSceneStep++;
                        }
                        break;
                    case 1:
                        updateScroll();
                        if (currentTime - introSceneTimer > 3000L) {
                            if (fieldDirection > 0) {
                                scrollDeltaX = 665;
                                scrollDeltaY = 1500;
                            } else {
                                scrollDeltaX = -700;
                                scrollDeltaY = 1500;
                            }
                            introSceneTimer = currentTime;
                            introSceneStep++;
                        }
                        break;
                    case 2:
                        updateScroll();
                        if (currentTime - introSceneTimer > 3500L) {
                            snapScrollToTarget();
                            introSceneTimer = currentTime;
                            // Line up the players for the entrance.
                            for (int num = 0; num < 16; num++) {
                                playerSprites[num].setFrame(6);
                                if (num % 2 == 1) {
                                    lineupX[num] = 187;
                                    lineupY[num] = 250;
                                    playerSprites[num].nextFrame();
                                    playerSprites[num].nextFrame();
                                    playerSprites[num].nextFrame();
                                } else {
                                    lineupX[num] = 198;
                                    lineupY[num] = 250;
                                }
                            }
                            stopSound(5);
                            stopSound(4);
                            playSound(6, false, 1);
                            introSceneStep++;
                        }
                        break;
                    case 3:
                    case 5:
                        // In step 5, once the second player of the row passes y=330, a one-time
                        // pull animation runs. pullCount goes 0, then 1 while it plays, then 2
                        // when it ends, and movement pauses while it is 1.
                        if (introSceneStep == 5 && pullCount == 0 && lineupY[rowOffset + 1] > 330) {
                            pullCount++;
                            stopSound(4);
                            stopSound(6);
                            stopSound(5);
                            playerSprites[rowOffset].setFrame(61);
                            playerSprites[rowOffset + 1].setFrame(58);
                            playerSprites[rowOffset + 2].setFrame(62);
                        }
                        if (pullCount != 1) {
                            // The leader moves 2 per frame and each follower only when more than
                            // 32 units behind the one in front, which spaces the line out. The
                            // step ends once the last player is past y=450.
                            for (int num = rowOffset; num < rowOffset + 8; num++) {
                                if (num == rowOffset) {
                                    lineupY[num] += 2;
                                } else if (lineupY[num - 1] - lineupY[num] > 32) {
                                    lineupY[num] += 2;
                                }
                            }
                            if (lineupY[rowOffset + 8 - 1] > 450) {
                                introSceneStep++;
                                introSceneTimer = currentTime;
                                scrollDeltaX = 0;
                                scrollDeltaY = 0;
                            }
                            break;
                        }
                        if (playerSprites[rowOffset + 1].isFinished()) {
                            playerSprites[rowOffset].setFrame(6);
                            playerSprites[rowOffset + 1].setFrame(6);
                            playerSprites[rowOffset + 2].setFrame(6);
                            pullCount++;
                        }
                        break;
                    case 4:
                        if (kickerSprite.isFinished()) {
                            stopSound(4);
                            stopSound(6);
                            playSound(5, false, 1);
                            introSceneStep++;
                        }
                        break;
                    case 6:
                        updateScroll();
                        if (currentTime - introSceneTimer > 4000L) {
                            introSceneStep++;
                            snapScrollToTarget();
                            introSceneTimer = currentTime;
                            introStepDone = false;
                        }
                        break;
                    case 7:
                        // introStepDone makes the release or load work run only once per step,
                        // while stepLoading is called every frame.
                        if (!introStepDone) {
                            kickerSprite.dispose();
                            releaseSound(4);
                            releaseSound(6);
                            kickSprites[0].dispose();
                            kickerSprite = null;
                            for (int num = 0; num < 4; num++) {
                                kickSprites[num] = null;
                            }
                            loadingBarIcon = null;
                            standImage = null;
                            System.gc();
                            introStepDone = true;
                        }
                        updateBlinkIndicator();
                        break;
                    case 8:
                        if (!introStepDone) {
                            initSprites();
                            initMarkerSprites();
                            subPhase = 0;
                            coinTossMine = false;
                            rereadEntry = true;
                            // rereadEntry is set only around the first load, so the two dialog
                            // sprites load differently.
                            bgLayer = loadSprite(2, 3, true, false);
                            rereadEntry = false;
                            bubbleRight = loadSprite(2, 3, true, true);
                            bgLayer.setFrame(0);
                            bubbleRight.setFrame(1);
                            System.gc();
                            introStepDone = true;
                        }
                        updateBlinkIndicator();
                        break;
                    case 9:
                        loadSound(7, false, 10);
                        loadSound(8, false, 10);
                        loadSound(9, false, 10);
                        loadSound(10, false, 10);
                        loadSound(11, false, 10);
                        loadSound(12, false, 10);
                        loadSound(13, false, 10);
                        loadSound(14, false, 10);
                        loadSound(15, false, 10);
                        System.gc();
                        currentState = 8;
                        break;
                    default:
                        break;
                }
                if (introSceneStep < 6) {
                    drawConfetti(screenGraphics);
                    drawText(screenGraphics, textOf(0), 2, 159, 12, 4);
                    // Skipping the intro goes straight to step 7, which frees the cutscene
                    // resources. The view is redrawn so the screen is complete before loading.
                    if (isKeyHeld(327744)) {
                        stopSound(4);
                        stopSound(6);
                        stopSound(5);
                        introSceneTimer = currentTime;
                        scrollDeltaX = 0;
                        scrollDeltaY = 0;
                        snapScrollToTarget();
                        updateViewportTiles();
                        drawBackgroundTiles();
                        drawBackground(screenGraphics);
                        drawHud();
                        introSceneStep = 7;
                        return;
                    }
                }
                break;
            case 31:
                if (halftimeStep > 0) {
                    updateViewportTiles();
                    drawBackgroundTiles();
                    drawBackground(screenGraphics);
                    if (halftimeStep < 5) {
                        for (int num = 0; num < 6; num++) {
                            poseSprites[num].setPosition(worldToViewX(poseX[num]), worldToViewY(poseY[num]));
                            // Left and right frames are swapped when the field is mirrored.
                            if (fieldDirection != 1) {
                                // The script is 10 steps of 6 poses, stored at index num +
                                // step*10. Frames 12 and 13 are swapped when fieldDirection is -1.
                                if (introPoseScript[num + poseStep[num] * 10] == 13) {
                                    poseSprites[num].setFrame(12);
                                } else if (introPoseScript[num + poseStep[num] * 10] == 12) {
                                    poseSprites[num].setFrame(13);
                                } else {
                                    poseSprites[num].setFrame(introPoseScript[num + poseStep[num] * 10]);
                                }
                            } else {
                                poseSprites[num].setFrame(introPoseScript[num + poseStep[num] * 10]);
                            }
                            if (halftimeStep > 2) {
                                // Script frames 12 and 13 move a player 3 units sideways in the
                                // field direction, and frames 16 and 17 move it 3 units
                                // vertically. Each player's step wraps after 9.
                                switch (introPoseScript[num + poseStep[num] * 10]) {
                                    case 12:
                                        poseX[num] -= 3 * fieldDirection;
                                        break;
                                    case 13:
                                        poseX[num] += 3 * fieldDirection;
                                        break;
                                    case 16:
                                        poseY[num] += 3;
                                        break;
                                    case 17:
                                        poseY[num] -= 3;
                                        break;
                                    default:
                                        break;
                                }
                                if (poseSprites[num].isFinished()) {
                                    poseStep[num]++;
                                    if (poseStep[num] > 9) {
                                        poseStep[num] = 0;
                                    }
                                }
                            }
                            poseSprites[num].nextFrame();
                            drawShadow(screenGraphics, worldToViewX(poseX[num]), worldToViewY(poseY[num]));
                            poseSprites[num].paint(screenGraphics);
                        }
                    }
                    drawText(screenGraphics, textOf(0), 2, 159, 12, 4);
                    // Skipping frees the pose arrays and stops the intro sounds before going to
                    // state 4.
                    if (isKeyHeld(327744)) {
                        poseStep = null;
                        poseX = null;
                        poseY = null;
                        stopSound(0);
                        stopSound(1);
                        stopSound(5);
                        currentState = 4;
                        return;
                    }
                }
                switch (halftimeStep) {
                    case 0:
                        scrollDeltaX = 0;
                        scrollDeltaY = 0;
                        snapScrollToTarget();
                        poseStep = new int[6];
                        poseX = new int[6];
                        poseY = new int[6];
                        // Picks the field direction as +1 or -1. Start X values are mirrored by
                        // multiplying with it.
                        if (((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0) % 2 == 0)
                            fieldDirection = 1;
                        else
                            fieldDirection = -1;
                        scrollDeltaX = 800 * fieldDirection;
                        scrollDeltaY = 1500;
                        for (int j = 0; j < 6; j++) {
                            poseX[j] = introPoseStartX[j] * fieldDirection;
                            poseY[j] = introPoseStartY[j];
                        }
                        halftimeTimer = currentTime;
                        halftimeStep++;
                        break;
                    case 1:
                        updateScroll();
                        if (currentTime - halftimeTimer > 3000L) {
                            stopEffectSounds();
                            playSound(5, false, 1);
                            snapScrollToTarget();
                            halftimeTimer = currentTime;
                            halftimeStep++;
                        }
                        break;
                    case 2:
                        if (currentTime - halftimeTimer > 3000L) {
                            stopSound(5);
                            if (fieldDirection == 1)
                                playSound(0, false, 2);
                            else
                                playSound(1, false, 2);
                            halftimeTimer = currentTime;
                            halftimeStep++;
                        }
                        break;
                    case 3:
                        // The show runs for 20 s before the camera moves away.
                        if (currentTime - halftimeTimer > 20000L) {
                            if (fieldDirection == 1) {
                                stopSound(0);
                            } else {
                                stopSound(1);
                            }
                            playSound(5, true, 1);
                            scrollDeltaX = 0;
                            scrollDeltaY = 2000;
                            halftimeTimer = currentTime;
                            halftimeStep++;
                        }
                        break;
                    case 4:
                        updateScroll();
                        if (currentTime - halftimeTimer > 3000L) {
                            poseStep = null;
                            poseX = null;
                            poseY = null;
                            snapScrollToTarget();
                            halftimeTimer = currentTime;
                            halftimeStep++;
                        }
                        break;
                    case 5:
                        paintScoreboard(screenGraphics);
                        if (currentTime - halftimeTimer > 3000L) {
                            stopSound(5);
                            currentState = 4;
                        }
                        break;
                    default:
                        break;
                }
                if (halftimeStep > 1) {
                    drawConfetti(screenGraphics);
                    return;
                }
                break;
            default:
                releaseMatchResources();
                textBytes = null;
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 128, 160);
                drawText(screenGraphics, "LOADING", 64, 152, 12, 1);
                System.gc();
                screenGraphics.setColor(6316128);
                screenGraphics.drawRect(32, 153, 64, 2);
                setPendingCommand(loadMenuHash);
                break;
        }
    }
    public static int selectedItem;
    public static int round;
    public static int seasonSlot;
    public static int cupSlot;
    public static byte[] highScoreBytes;
    public static byte[] cupScores;
    public static byte[] saveBuffer;
    public static byte[] settingsBytes;
    int anchorX;
    int anchorY;
    int boxWidth;
    int boxHeight;
    int scrollPos;
    int scrollMax;
    public static int[] keyQueue;
    public static int ballScreenX;
    public static int pointerY;
    public static int nextGameMode;
    int autoPlayTimer;
    int maxAutoPlayTicks;
    long pauseTimer;
    boolean introDone;
    boolean canPlay;
    boolean userAtHome;
    boolean hudShown;
    long lastKeyTime;
    boolean bonusActive;
    boolean clockStopped;
    long ballHeight;
    boolean ballCaught;
    Sprite ballShadowSprite;
    int[] velX;
    int[] velY;
    int[] posX;
    int[] posY;

    // Frees the match resources before leaving the game screen.
    public final void releaseMatchResources() {
        categoryFirstPlay = null;
        buttonData = null;
        formationCounts = null;
        backupSpriteFrame = null;
        backupSpriteX = null;
        backupSpriteY = null;
        inputHistory = null;
        // Releases the numbered resources before the sprites; 4 and 6 are not included in this
        // list.
        releaseSound(7);
        releaseSound(8);
        releaseSound(9);
        releaseSound(10);
        releaseSound(11);
        releaseSound(12);
        releaseSound(13);
        releaseSound(14);
        releaseSound(15);
        releaseSound(0);
        releaseSound(1);
        releaseSound(2);
        releaseSound(3);
        releaseSound(5);
        if (arrowSprite != null) {
            arrowSprite.dispose();
            arrowSprite = null;
        }
        if (ballShadowSprite != null) {
            ballShadowSprite.dispose();
            ballShadowSprite = null;
        }
        if (pageLayer != null) {
            pageLayer.dispose();
            pageLayer = null;
        }
        if (hudLayer != null) {
            hudLayer.dispose();
            hudLayer = null;
        }
        if (dialogSprite != null) {
            dialogSprite.dispose();
            dialogSprite = null;
        }
        if (playerBar != null) {
            playerBar.dispose();
            playerBar = null;
        }
        if (bgLayer != null) {
            bgLayer.dispose();
            bgLayer = null;
        }
        if (bubbleRight != null) {
            bubbleRight.dispose();
            bubbleRight = null;
        }
        // Only slots 0 and 8 are disposed; the other slots are just cleared, which relies on those
        // entries sharing the sprites in slots 0 and 8.
        if (sprites[0] != null) {
            sprites[0].dispose();
        }
        if (sprites[8] != null) {
            sprites[8].dispose();
        }
        for (int i = 0; i < 16; i++) {
            sprites[i] = null;
        }
        replayFrames = null;
        homeLogo = null;
        awayLogo = null;
        iconSheet = null;
        labels = null;
        extraTileSheet = null;
        clearUnitArrays();
        releaseGroupArrays();
        // The garbage collector is requested once every reference has been dropped, before the
        // final buffer is released.
        System.gc();
        releaseBuffer();
    }

    // Sets achievement bits from the per-player stats and the final score.
    public final void unlockAchievements() {
        int column0Total = 0;
        int column3Total = 0;
        int column9Total = 0;
        int column8Total = 0;
        // Bits 8 and 16 are always set, so calling this marks them regardless of any stats.
        completedChallenges |= 8L;
        completedChallenges |= 16L;
        int column1Total = 0;
        for (int playerRow = 0; playerRow < 28; playerRow++) {
            // playerRow/28 is always 0 below 28, so this reads cellStats[0][playerRow]; value 15
            // excludes a unit from the column0Total, column3Total and column1Total sums.
            if (cellStats[playerRow / 28][playerRow % 28][1] != 15) {
                column0Total += playerMatchStats[playerRow][0];
                column3Total += playerMatchStats[playerRow][3];
                if (playerMatchStats[playerRow][3] >= 3) {
                    completedChallenges |= 32L;
                }
                column1Total += playerMatchStats[playerRow][1];
            }
            if (playerMatchStats[playerRow][6] >= 100) {
                completedChallenges |= 131072L;
            }
            if (playerMatchStats[playerRow][6] >= 150) {
                completedChallenges |= 128L;
            }
            if (playerMatchStats[playerRow][6] >= 200) {
                completedChallenges |= 4096L;
            }
            // Only units with a non-zero entry count toward column9Total.
            if (cellStats[playerRow / 28][playerRow % 28][1] != 0) {
                column9Total += playerMatchStats[playerRow][9];
                if (playerMatchStats[playerRow][9] >= 100) {
                    completedChallenges |= 4194304L;
                }
                if (playerMatchStats[playerRow][9] >= 200) {
                    completedChallenges |= 131072L;
                }
            }
            if (playerMatchStats[playerRow][5] >= 1) {
                completedChallenges |= 512L;
            }
            if (playerMatchStats[playerRow][5] >= 3) {
                completedChallenges |= 2097152L;
            }
            if (playerMatchStats[playerRow][4] >= 1) {
                completedChallenges |= 1024L;
            }
            if (playerMatchStats[playerRow][4] >= 2) {
                completedChallenges |= 8388608L;
            }
            if (playerMatchStats[playerRow][10] >= 5) {
                completedChallenges |= 2048L;
            }
            if (playerMatchStats[playerRow][11] >= 5) {
                completedChallenges |= 268435456L;
            }
            if (playerMatchStats[playerRow][11] >= 10) {
                completedChallenges |= 1L;
            }
            column8Total += playerMatchStats[playerRow][8];
        }
        // Bit 64 is set by a column0Total of 3 or more, and also by the column3Total check below.
        if (column0Total >= 3) {
            completedChallenges |= 64L;
        }
        if (column0Total >= 5) {
            completedChallenges |= 32768L;
        }
        if (column1Total == 0) {
            completedChallenges |= 32L;
        }
        if (column3Total > 0) {
            completedChallenges |= 64L;
        }
        if (column3Total > 2) {
            completedChallenges |= 2048L;
        }
        if (column0Total > 0) {
            completedChallenges |= 256L;
        }
        if (column9Total >= 200) {
            completedChallenges |= 262144L;
        }
        if (column9Total >= 300) {
            completedChallenges |= 1048576L;
        }
        if (column9Total >= 400) {
            completedChallenges |= 1073741824L;
        }
        if (column9Total >= 500) {
            completedChallenges |= 16384L;
        }
        // Several thresholds OR the same bit, e.g. 16384 for either column9Total >= 500 or a
        // combined bonus of 250 or more; one condition is enough.
        if (scores[1] < 7) {
            completedChallenges |= 8192L;
        }
        if (scores[1] <= 0) {
            completedChallenges |= 256L;
        }
        // scores are bytes, so the 21-point margin is computed on values from -128 to 127.
        if (scores[0] - scores[1] >= 21) {
            completedChallenges |= 16777216L;
        }
        if (bonusB[0] + bonusA[0] >= 250) {
            completedChallenges |= 16384L;
        }
        if (bonusB[0] + bonusA[0] >= 350) {
            completedChallenges |= 65536L;
        }
        if (bonusB[1] + bonusA[1] < 150) {
            completedChallenges |= 134217728L;
        }
        if (column8Total >= 25) {
            completedChallenges |= 16L;
        }
    }

    public final boolean updateFrame() {
        boolean runSimulation = true;
        // The help menu is reachable in every phase except the three end-of-period screens, and it
        // takes the whole frame.
        if (phase != 4 && phase != 5 && phase != 6 && isKeyHeld(262144)) {
            enterMatchPauseMenu();
            return true;
        }
        if (pauseTimer > 0L) {
            // Timers count down by the frame's elapsed time and clamp at zero, so checks below can
            // test for <= 0 without going negative.
            pauseTimer -= frameDelta;
            if (pauseTimer < 0L) {
                pauseTimer = 0L;
            }
            // While the pause timer runs, the unit simulation further down is skipped for this
            // frame.
            runSimulation = false;
        }
        if (holdTimer > 0L) {
            holdTimer -= frameDelta;
            if (holdTimer < 0L) {
                holdTimer = 0L;
            }
        }
        switch (phase) {
            case 0 :
                handleKeys();
                // Gives the two-minute warning once per match, in even quarters when the clock
                // drops below 121 seconds; the clock is reset to exactly 120000 so the condition
                // does not fire again.
                if (!twoMinuteWarning && currentPlayType != 2 && gameClock < 120999L &&
                    quarter % 2 == 0 && playResult != 10 && !clockStopped) {
                    twoMinuteWarning = true;
                    gameClockRunning = false;
                    playResult = 27;
                    phase = 3;
                    gameClock = 120000L;
                }
                if (teamRole[0] == 0) {
                    // The 2000 ms gap since the last key press keeps one long press from
                    // triggering the action again on the next frame.
                    if (isKeyHeld(65600) &&
                        currentTime - lastKeyTime > 2000L) {
                        if (currentPlayType == 1) {
                            gameClockRunning = true;
                        }
                        resetInput();
                        if (timeoutCalled) {
                            timeoutCalled = false;
                        }
                        boolean firstDone = checkAndReset(0);
                        boolean secondDone = checkAndReset(1);
                        if (firstDone && secondDone) {
                            canPlay = false;
                            attempts++;
                            pauseTimer = 0L;
                            runSimulation = true;
                            if (currentPlayType == 1) {
                                resetForNewPhase();
                            } else {
                                phase = 7;
                                if (currentPlayType == 2) {
                                    ballHolder[0] = -1;
                                    ballHolder[1] = -1;
                                }
                                // The scroll start position depends on deepKickoff: -696 versus
                                // -464 on the Y axis.
                                if (deepKickoff) {
                                    ballWorldX = 0;
                                    ballWorldY = -696;
                                    ballHeight = 0L;
                                } else {
                                    ballWorldX = 0;
                                    ballWorldY = -464;
                                    ballHeight = 0L;
                                }
                                hudShown = false;
                                // Keeps previousState pointing at the screen before 15, so
                                // reentering 15 does not overwrite it with itself.
                                if (currentState != 15) {
                                    previousState = currentState;
                                }
                                needsRedraw = true;
                                kickMeterStep = 0;
                                currentState = 15;
                            }
                        } else if (playClock > 4000L) {
                            playClock -= 3000L;
                        } else {
                            playClock = 1000L;
                        }
                    }
                } else {
                    if (isKeyHeld(65600) &&
                        currentTime - lastKeyTime > 2000L) {
                        boolean firstDone = checkAndReset(0);
                        boolean secondDone = checkAndReset(1);
                        if (!firstDone || !secondDone) {
                            if (playClock > 4000L) {
                                playClock -= 3000L;
                            } else {
                                playClock = 1000L;
                            }
                            resetInput();
                        }
                    }
                    if (isGroupAtTarget(1)) {
                        if (cpuSnapDelay <= 0) {
                            canPlay = false;
                            pauseTimer = 0L;
                            runSimulation = true;
                            resetForNewPhase();
                            gameClockRunning = true;
                            if (timeoutCalled) {
                                timeoutCalled = false;
                            }
                        } else {
                            // cpuSnapDelay counts down in milliseconds once group 1 has reached its
                            // target; the round resets only after it runs out.
                            cpuSnapDelay = (int) (cpuSnapDelay - frameDelta);
                        }
                    }
                }
                break;
            case 2 :
                resumeFlag = false;
                easeScroll();
                break;
            case 3 : {
                runSimulation = false;
                int activeUnit;
                if (playResult == 10 && !bossMode &&
                    (activeUnit = getBallCarrier()) >= 0) {
                    int group = groupIds[activeUnit];
                    easeScroll();
                    // Each group holds 8 consecutive units, so group g covers indices g*8 to
                    // g*8+7.
                    for (int unit = group * 8; unit < group * 8 + 8; unit++) {
                        handleUnitHit(unit);
                    }
                }
                updateFling(frameDelta);
                // The play result can be skipped by key only during the first 3000 ms of the 20000
                // ms hold; otherwise it ends when the timer expires.
                if ((isKeyHeld(65600) && holdTimer < 17000L) ||
                    holdTimer <= 0L) {
                    recordPlayStats();
                    maxAutoPlayTicks = 0;
                    autoPlayTimer = 0;
                    if ((playResult == 32 || playClock <= 0L) &&
                        clockStopped) {
                        phase = 9;
                    } else {
                        phase = 10;
                    }
                }
                break;
            }
            case 4 :
                runSimulation = false;
                // Key mask 327744 combines 262144 with 65600, so either the help or the action key
                // advances past these screens.
                if (isKeyHeld(327744)) {
                    resetInput();
                    quarter++;
                    resetPlayClock();
                    playResult = -1;
                    messageFrame = -1;
                    resetDrive();
                }
                break;
            case 5 :
                runSimulation = false;
                if (isKeyHeld(327744)) {
                    resetInput();
                    if (!inOvertime) {
                        quarter++;
                    }
                    startHalf(2);
                    playResult = -1;
                    messageFrame = -1;
                    currentState = 31;
                }
                break;
            case 6 :
                runSimulation = false;
                if (isKeyHeld(262144)) {
                    resetInput();
                    // The first press only shows the scoreboard; the second press stores and
                    // counts the result and leaves the screen.
                    if (finalScoreboardShown) {
                        if (gameType == 4) {
                            currentState = 25;
                        } else {
                            currentState = 13;
                        }
                        if (gameType == 1) {
                            // Result of the match: both scores, then two 16-bit totals per side
                            if (userAtHome) {
                                // Each season slot takes 10 bytes: two scores, then four 16-bit
                                // totals; userAtHome decides which side's values come first so the
                                // player's side always lands in the same place.
                                seasonResults[selectedSeasonGame * 10] = scores[0];
                                seasonResults[selectedSeasonGame * 10 + 1] = scores[1];
                                // Totals are stored big-endian, high byte first; a value of 300
                                // becomes 0x01 then 0x2C, and anything above 65535 loses its upper
                                // bits.
                                seasonResults[selectedSeasonGame * 10 + 2] =
                                        (byte) (bonusA[0] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 2 + 1] =
                                        (byte) (bonusA[0] & 0xFF);
                                seasonResults[selectedSeasonGame * 10 + 4] =
                                        (byte) (bonusA[1] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 4 + 1] =
                                        (byte) (bonusA[1] & 0xFF);
                                seasonResults[selectedSeasonGame * 10 + 6] =
                                        (byte) (bonusB[0] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 6 + 1] =
                                        (byte) (bonusB[0] & 0xFF);
                                seasonResults[selectedSeasonGame * 10 + 8] =
                                        (byte) (bonusB[1] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 8 + 1] =
                                        (byte) (bonusB[1] & 0xFF);
                            } else {
                                seasonResults[selectedSeasonGame * 10] = scores[1];
                                seasonResults[selectedSeasonGame * 10 + 1] = scores[0];
                                seasonResults[selectedSeasonGame * 10 + 2] =
                                        (byte) (bonusA[1] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 2 + 1] =
                                        (byte) (bonusA[1] & 0xFF);
                                seasonResults[selectedSeasonGame * 10 + 4] =
                                        (byte) (bonusA[0] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 4 + 1] =
                                        (byte) (bonusA[0] & 0xFF);
                                seasonResults[selectedSeasonGame * 10 + 6] =
                                        (byte) (bonusB[1] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 6 + 1] =
                                        (byte) (bonusB[1] & 0xFF);
                                seasonResults[selectedSeasonGame * 10 + 8] =
                                        (byte) (bonusB[0] >>> 8);
                                seasonResults[selectedSeasonGame * 10 + 8 + 1] =
                                        (byte) (bonusB[0] & 0xFF);
                            }
                            // Add this match's stats to the stored 16-bit totals
                            for (int i = 0; i < 336; i++) {
                                // Each stat is a big-endian 16-bit value at byte 2*i and 2*i+1; 336
                                // entries cover 28 units times 12 stats, so playerStatTotals must
                                // hold at least 672 bytes.
                                short stored = (short) (((playerStatTotals[
                                        i << 1] & 0xFF) << 8) | (playerStatTotals[
                                        (i << 1) + 1] & 0xFF));
                                // The sum is cast to short, so a total past 32767 wraps to a
                                // negative value instead of saturating.
                                short total = (short) (playerMatchStats[i / 12][i % 12] +
                                        stored);
                                playerStatTotals[i << 1] = (byte)(total >>> 8);
                                playerStatTotals[(i << 1) + 1] =
                                        (byte)(total & 0xFF);
                            }
                            menuScreen = returnMenuScreen;
                        } else if (gameType == 4) {
                            if (userAtHome) {
                                // Cup entries take 4 bytes per slot; only bytes 2 and 3 receive
                                // the scores here, ordered by userAtHome the same way as the season
                                // record.
                                playoffGames[selectedPlayoffGame * 4 + 2] = scores[0];
                                playoffGames[selectedPlayoffGame * 4 + 3] = scores[1];
                            } else {
                                playoffGames[selectedPlayoffGame * 4 + 2] = scores[1];
                                playoffGames[selectedPlayoffGame * 4 + 3] = scores[0];
                            }
                            menuScreen = returnMenuScreen;
                        } else {
                            menuScreen = 3;
                        }
                    } else {
                        finalScoreboardShown = true;
                        needsRedraw = true;
                        break;
                    }
                    // Per-result counters are kept twice: once overall at index 0..5 and once in a
                    // 6-byte block per board size, starting at (homeTeamIndex + 1) * 6.
                    if (scores[0] > scores[1]) {
                        statCounters[0]++;
                        statCounters[(homeTeamIndex + 1) * 6 + 0]++;
                        // Index 5 counts the current win streak; a loss sets it back to 0 and a
                        // tie leaves it unchanged.
                        statCounters[5]++;
                        statCounters[(homeTeamIndex + 1) * 6 + 5]++;
                        byte diff;
                        if ((diff = (byte)(scores[0] - scores[1])) > statCounters[3]) {
                            statCounters[3] = diff;
                        }
                        if (diff > statCounters[(homeTeamIndex + 1) * 6 + 3]) {
                            statCounters[(homeTeamIndex + 1) * 6 + 3] = diff;
                        }
                    } else if (scores[0] < scores[1]) {
                        statCounters[1]++;
                        statCounters[(homeTeamIndex + 1) * 6 + 1]++;
                        statCounters[5] = 0;
                        statCounters[(homeTeamIndex + 1) * 6 + 5] = 0;
                        byte diff;
                        // On a loss diff is negative, so the worst loss is the lowest, e.g. -5
                        // replaces -3 and 0.
                        if ((diff = (byte)(scores[0] - scores[1])) < statCounters[4]) {
                            statCounters[4] = diff;
                        }
                        if (diff < statCounters[(homeTeamIndex + 1) * 6 + 4]) {
                            statCounters[(homeTeamIndex + 1) * 6 + 4] = diff;
                        }
                    } else {
                        statCounters[2]++;
                        statCounters[(homeTeamIndex + 1) * 6 + 2]++;
                    }
                    persistState(true);
                }
                break;
            case 7 :
                resumeFlag = false;
                runSimulation = true;
                resetForNewPhase();
                break;
            case 8 :
                startGroupGuards();
                if (holdTimer <= 0L) {
                    phase = 2;
                    swapPossession();
                    startGroupAttacks();
                    if (currentPlayType != 2) {
                        setScrollTarget(ballWorldX, ballWorldY);
                        snapScrollToTarget();
                        resetScrollDelta();
                    }
                }
                break;
            case 9 :
                runSimulation = false;
                // The period only ends once the clock has expired and no action 10 is in progress;
                // otherwise the drive is reset and play continues.
                if (gameClock <= 0L && playResult != 10) {
                    needsRedraw = true;
                    if (quarter == 2) {
                        phase = 5;
                        stopEffectSounds();
                        playSound(15, false, 1);
                    } else if (quarter == 4) {
                        // A tied cup match after quarter 4 goes to the score screen with inOvertime
                        // set, so quarter is not advanced further there.
                        if (gameType == 4 && scores[0] == scores[1]) {
                            inOvertime = true;
                            phase = 5;
                        } else {
                            // Achievements are only evaluated in game mode 1, before the result
                            // screen is shown.
                            if (gameType == 1) {
                                unlockAchievements();
                            }
                            phase = 6;
                        }
                    } else {
                        phase = 4;
                    }
                } else {
                    resetDrive();
                    break;
                }
                break;
            case 10 :
                // Reads as: currentDown is 4 with no alert, or currentDown is 5; then, for most
                // actions, the animation plays until those conditions change.
                if (!(currentDown != 4 || possessionChanged) ||
                    currentDown == 5) {
                    if (playResult != 11 && playResult != 10 &&
                        playResult != 33 && playResult != 27) {
                        runSimulation = false;
                        drawPossessionChange(screenGraphics, 1);
                        break;
                    }
                }
                runSimulation = false;
                if (!timeoutCalled) {
                    prepareNextPlay();
                }
                phase = 9;
                break;
            default :
                break;
        }
        // Phase 8 skips the simulation so the side swap and scroll reset happen on a still field.
        if (runSimulation && phase != 8) {
            for (int i = 0; i < 16; i++) {
                saveUnitState(i);
            }
            // Groups 0 and 1 alternate which one moves as a group and which updates entities, so
            // neither side always moves first.
            if (toggle) {
                updateGroup(0, frameDelta);
                updateTeamUnits(1, frameDelta);
                toggle = false;
            } else {
                updateGroup(1, frameDelta);
                updateTeamUnits(0, frameDelta);
                toggle = true;
            }
            if (botLevel[1] == 2) {
                resolveAllCollisions();
            }
            updateFling(frameDelta);
            int active;
            if ((active = getBallCarrier()) >= 0) {
                if (!ballCaught) {
                    ballCaught = true;
                }
                if (teamRole[groupIds[active]] == 1) {
                    gameClockRunning = true;
                }
            }
            // A landing is only checked outside the result and transition phases, so it cannot
            // start twice during one play.
            if (phase != 3 && phase != 9 &&
                phase != 10 && phase != 8 && checkPlayOver()) {
                phase = 3;
                stopEffectSounds();
                if (playResult == 10) {
                    playSound(11, false, 1);
                    if (teamRole[0] == 0) {
                        scheduleSound(14, false, 2, 1500L);
                    } else {
                        scheduleSound(12, false, 2, 1500L);
                    }
                } else {
                    playSound(7, false, 1);
                }
                if (gameClock <= 0L) {
                    holdTimer = 0L;
                } else {
                    holdTimer = 2000L;
                    if (playResult == 10 && !bossMode) {
                        int unit = getBallCarrier();
                        if (unit >= 0) {
                            // The kicked unit aims one X step ahead and five Y steps ahead of its
                            // current position.
                            moveTargetX[unit] = posX[unit] + velX[unit];
                            moveTargetY[unit] = posY[unit] + 5 * velY[unit];
                            // Scatter the rest of the unit's group around its target
                            int group;
                            for (int i = (group = groupIds[unit]) * 8;
                                 i < group * 8 + 8; i++) {
                                targetIndex[i] = -1;
                                if (i != unit) {
                                    // Random offsets: X spreads from -99 to +99 around the target
                                    // and Y from 0 to 99 behind it; the mask clears the sign bit
                                    // so % never gives a negative value.
                                    moveTargetX[i] = moveTargetX[unit] -
                                            ((GloftRBPF.random.nextInt() & 2147483647)
                                                    % 200 - 100);
                                    moveTargetY[i] = moveTargetY[unit] -
                                            ((GloftRBPF.random.nextInt() & 2147483647)
                                                    % 100 + 0);
                                }
                            }
                            botLevel[0] = 1;
                            // Replaces the 2000 ms hold set above with 20000 ms while the group
                            // runs to its new targets.
                            holdTimer = 20000L;
                        }
                    }
                }
                hudShown = false;
                clearSelection();
            }
            if (idleTicks == 0) {
                if (playResult != 25 ||
                    currentPlayType == 3) {
                    // A successful slam start ends the frame at once, skipping all painting below.
                    if (checkTurnover()) {
                        return true;
                    }
                }
            }
        }
        // The end-of-quarter and score screens replace the field render; phase 10 paints its
        // animation in the switch instead.
        if (phase == 4) {
            paintEndOfQuarter(screenGraphics);
        } else if (phase == 5) {
            paintScoreboard(screenGraphics);
        } else if (phase == 6) {
            if (finalScoreboardShown) {
                paintScoreboard(screenGraphics);
            } else {
                paintEndOfQuarter(screenGraphics);
            }
        } else if (phase != 10) {
            drawGame(screenGraphics);
        }
        if (phase == 8) {
            if (currentPlayType != 2 &&
                currentPlayType != 3 && !confirmPending) {
                extraPassA = 1;
                formationSprite.setPosition(64, 30);
                formationSprite.setFrame(18);
                formationSprite.nextFrame();
                formationSprite.paint(screenGraphics);
            }
            drawPossessionChange(screenGraphics, 0);
        }
        drawHud();
        return true;
    }

    // Draws the end-zone logo when the view is near either end of the field.
    public final void drawBackground(Graphics graphics) {
        // userAtHome chooses which logo is drawn; the anchor centres it on the point.
        if (userAtHome) {
            // Logos sit at Y = ±1280 and X = ±700; they are drawn only once the ball is past ±780
            // in Y, and in most branches only when it is more than 200 away from the centre in X.
            if (viewCenterY < -780) {
                if (viewCenterX < 0) {
                    graphics.drawImage(homeLogo, worldToViewX(-700),
                            worldToViewY(-1280), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(homeLogo, worldToViewX(700),
                            worldToViewY(-1280), Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (viewCenterY > 780) {
                if (viewCenterX < -200) {
                    graphics.drawImage(homeLogo, worldToViewX(-700),
                            worldToViewY(1280), Graphics.HCENTER | Graphics.VCENTER);
                } else if (viewCenterX > 200) {
                    graphics.drawImage(homeLogo, worldToViewX(700),
                            worldToViewY(1280), Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else {
            if (viewCenterY < -780) {
                if (viewCenterX < -200) {
                    graphics.drawImage(awayLogo, worldToViewX(-700),
                            worldToViewY(-1280), Graphics.HCENTER | Graphics.VCENTER);
                } else if (viewCenterX > 200) {
                    graphics.drawImage(awayLogo, worldToViewX(700),
                            worldToViewY(-1280), Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (viewCenterY > 780) {
                if (viewCenterX < -200) {
                    graphics.drawImage(awayLogo, worldToViewX(-700),
                            worldToViewY(1280), Graphics.HCENTER | Graphics.VCENTER);
                } else if (viewCenterX > 200) {
                    graphics.drawImage(awayLogo, worldToViewX(700),
                            worldToViewY(1280), Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }
    public static int tickCounter;
    public static int[] valueTable;
    public static int currentScreen;
    public static int opponentTeamId;
    public static long randomSeed;
    public static int keyPressed;
    public static int keyReleased;
    public static long achievements;
    public static byte[] resourceData;
    public static byte[] imageData;
    public static int[] palette;
    public static byte[] stringData;
    public static byte[] levelData;
    public static int loadProgress;
    int menuX;
    int menuY;
    int menuWidth;
    int menuHeight;
    int menuSpacing;
    Graphics graphicsContext;
    public static int screenWidth;
    public static int screenHeight;
    int pauseSelection;
    public static Image fontImage;
    static Sprite cursorSprite;
    int previousPlayType;
    int promptShown;
    boolean touchdown;
    byte[] drawOrder;
    boolean showPlayMarkers;
    boolean showRoutes;
    boolean downsTurnover;
    boolean puntDone;
    boolean showPrompt;
    int turnoverType;
    long driveTime;
    int driveYards;
    int driveCounter;
    int lastScorer;
    int lastScorerHuman;
    int lastScoreYards;
    boolean hintAvailable;
    boolean redZoneHint;
    boolean scorelessDrive;
    boolean inRedZone;
    boolean afterTouchdown;
    int redZoneTrips;
    int redZoneTouchdowns;
    int redZoneFieldGoals;
    int redZonePoints;
    Sprite promptSprite;
    Image playerArrowImage;
    int passState;
    int[] destX;
    int[] destY;

    /**
     * Draws one frame of play and advances the replay ring. Order matters: ground and route lines
     * first, then line markers, ball on the ground, player cursors, shadows and actors back to
     * front, goal posts, airborne ball, HUD and prompts, so later layers overlap earlier ones.
     * Always returns false.
     */
    public final boolean drawGame(Graphics graphics) {
        // record the view position for the replay buffer
        replayFrames[replayRecordPos][17][0] = (short) viewX;
        replayFrames[replayRecordPos][17][1] = (short) viewY;
        updateViewportTiles();
        // With the score bar shown the viewport starts 15 pixels down and is 145 high, so the
        // field never draws under the bar. State 22 always takes the full 128x160 screen.
        if (hudShown && currentState != 22) {
            drawBackgroundInRect(0, 15, 128, 145);
            graphics.setClip(0, 15, 128, 145);
        } else {
            graphics.setClip(0, 0, 128, 160);
            drawBackgroundTiles();
        }
        drawBackground(graphics);
        if (showRoutes) {
            for (int player = 0; player < 8; player++) {
                drawTrailMarkers(graphics, player, false);
            }
            for (int player = 0; player < 8; player++) {
                drawTrail(graphics, player, false);
            }
        }
        // The yellow first-down line and red scrimmage line are only drawn for play types other
        // than 0, 2, 3 and 4, and outside phases 3, 9 and 10.
        if (phase != 3 && phase != 9 && phase != 10 && currentPlayType != 4 && currentPlayType != 3 && currentPlayType != 2 && currentPlayType != 0) {
            // -912 and 912 lie just past the sideline clamp of 852, so the line runs across the
            // whole field. Both ends are clipped to the 0..128 screen.
            int left = worldToViewX(-912);
            int right = worldToViewX(912);
            if (left < 0) {
                left = 0;
            }
            if (right > 128) {
                right = 128;
            }
            graphics.setColor(16776960);
            graphics.fillRect(left, worldToViewY(firstDownLineY), right, 3);
            graphics.setColor(16711680);
            graphics.fillRect(left, worldToViewY(scrimmageLineY), right, 3);
        }
        // Sorting must happen before the draw loops below, which walk drawOrder from slot 15 down
        // to 0.
        sortDrawOrder();
        // While a pass without a carrier is descending, the camera follows the landing spot
        // instead of the ball, and it is clamped and applied straight away for this frame.
        if (currentPlayType == 2 && getBallCarrier() == -1 && phase != 8 && ballHeight > 0L && ballRiseSpeed < 0L) {
            setScrollTarget(targetX, targetY);
            clampScrollFlags();
            snapScrollToTarget();
        } else {
            setScrollTarget(ballWorldX, ballWorldY);
        }
        drawScoreboard(graphics);
        if (currentPlayType == 2 && getBallCarrier() == -1 && passState < 0 && teamRole[0] == 0) {
            drawPlayerMarker(graphics, worldToViewX(targetX), worldToViewY(targetY), 3, -1);
        }
        // A ball on the ground is drawn under the players. A ball in the air is drawn after them,
        // near the end of the frame.
        if (ballHeight == 0L) {
            drawBall(graphics);
        }
        byte controlled = -1;
        // After sorting, slot 15 holds the largest posY, so slots are walked from 15 down to 0.
        // The last player found with control state 1 gets the arrow drawn later.
        for (int slot = 15; slot >= 0; slot--) {
            byte player = drawOrder[slot];
            if (controlState[player] == 1) {
                controlled = player;
            }
            updateAnimation(player);
            // Destinations are clamped to 1356 in y and 852 in x each frame, which keeps running
            // targets inside the field bounds used by checkPlayOver.
            if (moveTargetY[player] > 1356) {
                moveTargetY[player] = 1356;
            }
            if (moveTargetY[player] < -1356) {
                moveTargetY[player] = -1356;
            }
            if (moveTargetX[player] > 852) {
                moveTargetX[player] = 852;
            }
            if (moveTargetX[player] < -852) {
                moveTargetX[player] = -852;
            }
            spriteX[player] = worldToViewX(posX[player]);
            spriteY[player] = worldToViewY(posY[player]);
            needsRefresh2[player] = isInsideBounds(spriteX[player], spriteY[player]);
            if (needsRefresh2[player]) {
                playerSprites[player].setPosition(spriteX[player], spriteY[player]);
                // Cursor frame 1 marks the selected player of a team when that player is also
                // under control. Marker frame 2 marks a selected player who is not controlled,
                // unless the team's marker is hidden. Cursor frame 0 marks any other controlled
                // player.
                if (player == ballHolder[groupIds[player]] && controlState[player] == 1) {
                    cursorSprite.setFrame(1);
                    cursorSprite.setPosition(spriteX[player], spriteY[player]);
                    cursorSprite.nextFrame();
                    cursorSprite.paint(graphics);
                } else if (player == ballHolder[groupIds[player]] && !userControlled[groupIds[player]]) {
                    markerSprite.setFrame(2);
                    markerSprite.setPosition(spriteX[player], spriteY[player]);
                    markerSprite.nextFrame();
                    markerSprite.paint(graphics);
                } else if (controlState[player] == 1) {
                    cursorSprite.setFrame(0);
                    cursorSprite.setPosition(spriteX[player], spriteY[player]);
                    cursorSprite.nextFrame();
                    cursorSprite.paint(graphics);
                }
            }
        }
        for (int slot = 15; slot >= 0; slot--) {
            byte player = drawOrder[slot];
            // Action 16 gets no shadow, and only on-screen players are considered.
            if (needsRefresh2[player] && unitKind[player] != 16) {
                drawShadow(graphics, spriteX[player], spriteY[player]);
            }
        }
        for (int slot = 15; slot >= 0; slot--) {
            // The second argument counts up from 0 as the slot counts down, so actors get their
            // draw index in back-to-front order.
            updateUnit(drawOrder[slot], 15 - slot);
        }
        if (controlled >= 0) {
            // The arrow sits 30 pixels above the controlled player's screen point, anchored at
            // its top centre.
            graphics.drawImage(playerArrowImage, spriteX[controlled], spriteY[controlled] - 30, Graphics.TOP | Graphics.HCENTER);
        }
        moveWeatherParticles(graphics);
        renderParticles(graphics);
        if (showPlayMarkers) {
            drawPlayerMarkers(graphics);
        }
        // goal posts near either end zone
        if (viewX > -500 && viewX < 500 && viewY < -980) {
            goalSprite.setFrame(0);
            goalSprite.setPosition(worldToViewX(0), worldToViewY(-1392) - 10);
            goalSprite.nextFrame();
            goalSprite.paint(graphics);
        } else if (viewX > -500 && viewX < 500 && viewY > 980) {
            goalSprite.setFrame(1);
            goalSprite.setPosition(worldToViewX(0), worldToViewY(1392) + 20);
            goalSprite.nextFrame();
            goalSprite.paint(graphics);
        }
        if (ballHeight > 0L) {
            drawBall(graphics);
        }
        graphics.setColor(16744512);
        drawArrowHead(graphics, 6, 154, 4);
        // The play-clock prompt is skipped on pass plays, in state 14, and once the game clock has
        // run out. Clearing messageFrame makes it replace any pending message.
        if (playClock <= 0L && currentPlayType != 2 && currentState != 14 && gameClock > 0L) {
            messageFrame = -1;
            promptSprite.setPosition(64, 80);
            promptSprite.setFrame(17);
            promptSprite.nextFrame();
            promptSprite.paint(graphics);
        }
        // Text 371 is drawn in style 2 only during the first two intro counts, and only when team
        // 0 holds role 0. The style is reset to 0 at once so other text is unaffected.
        if ((currentState == 15 || phase == 0) && kickMeterStep < 2 && currentPlayType != 1 && teamRole[0] == 0) {
            textSprite.data.palette = 2;
            drawText(graphics, textOf(371), 64, 30, 12, 1);
            textSprite.data.palette = 0;
        }
        if (showPrompt) {
            promptSprite.setPosition(64, 30);
            promptSprite.setFrame(12);
            promptSprite.nextFrame();
            promptSprite.paint(graphics);
            promptShown = 1;
        }
        // advance the circular replay buffer of 60 frames
        if (playResult != 10 && phase != 9 && phase != 8 && phase != 10) {
            // When head has caught up with tail, head moves forward first, so the oldest frame is
            // dropped and the ring stays at 60 slots. The slot just recorded at the top is kept
            // until the ring wraps.
            if (replayStart == replayEnd) {
                replayStart = ++replayStart % 60;
            }
            replayRecordPos = ++replayRecordPos % 60;
            replayEnd = ++replayEnd % 60;
        }
        graphics.setClip(0, 0, 128, 160);
        return false;
    }

    /**
     * Returns true only when no player of the opposing team has a greater posY. A tie still counts
     * as ahead. The opponent's players sit in slots team*8 .. team*8+7.
     */
    public final boolean isAheadOfOpponents(int player) {
        int opponents = opponentGroup[groupIds[player]];
        for (int slot = 0; slot < 8; slot++) {
            if (posY[opponents * 8 + slot] > posY[player]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isAheadOfOpponents. Returns true only when no opponent has a smaller posY.
     */
    public final boolean isBehindOpponents(int player) {
        int opponents = opponentGroup[groupIds[player]];
        for (int slot = 0; slot < 8; slot++) {
            if (posY[opponents * 8 + slot] < posY[player]) {
                return false;
            }
        }
        return true;
    }

    public final int getOffenseSide() {
        if (teamRole[0] == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Selects whichever of players 0..7 has its destination nearest the ball spot. On a tie the
     * lower index wins because the comparison is strict.
     */
    public final void selectNearestToSpot() {
        int best = Integer.MAX_VALUE;
        int nearest = 0;
        for (int player = 0; player < 8; player++) {
            int dist;
            if ((dist = distance(moveTargetX[player], moveTargetY[player], ballSpotX, ballPosition)) < best) {
                best = dist;
                nearest = player;
            }
        }
        selectControlledUnit(nearest);
    }

    /**
     * Only acts when team 0 holds role 1. If that happens with no candidate found, player 0 is
     * selected.
     */
    public final void switchPlayer() {
        int target = 0;
        if (teamRole[0] == 1) {
            // In control mode 2 the pick is the nearest non-controlled player to the ball carrier,
            // or to the pass target when ball flag 1 is clear. If flag 1 is set but there is no
            // carrier, distances are measured from 0,0.
            if (botLevel[0] == 2) {
                int best = 99999999;
                int fromX = 0;
                int fromY = 0;
                if ((ballFlags & 1) != 0) {
                    if (getBallCarrier() >= 0) {
                        fromX = posX[getBallCarrier()];
                        fromY = posY[getBallCarrier()];
                    }
                } else {
                    fromX = targetX;
                    fromY = targetY;
                }
                for (int player = 0; player < 8; player++) {
                    int dist;
                    if ((dist = distance(fromX, fromY, posX[player], posY[player])) < best && controlState[player] != 1) {
                        best = dist;
                        target = player;
                    }
                }
            } else {
                // Otherwise the pick steps forward from the controlled player, wrapping modulo 8
                // through up to six others, and takes the first whose action is not 15, 16 or 17.
                for (int player = 0; player < 8; player++) {
                    if (controlState[player] == 1) {
                        for (int step = 1; step < 7; step++) {
                            int next = (player + step) % 8;
                            int action;
                            if ((action = unitKind[next]) != 15 && action != 17 && action != 16) {
                                target = next;
                                break;
                            }
                        }
                    }
                }
            }
            selectControlledUnit(target);
        }
    }

    /**
     * Decides whether the current play has ended and records its result, score changes, stats and
     * achievements. Returns true when it has. Field limits used: x ±852, y ±1392 for out of
     * bounds, goal line at 1164, own end-zone line at -1164.
     */
    public final boolean checkPlayOver() {
        boolean playOver = false;
        int carrier;
        if ((carrier = getBallCarrier()) >= 0) {
            if (Math.abs(posX[carrier]) <= 852 && Math.abs(posY[carrier]) <= 1392) {
                // Only the team in role 0 can score by crossing 1164. The field is mirrored on
                // possession change, so it always attacks toward positive y.
                if (posY[carrier] > 1164 && teamRole[groupIds[carrier]] == 0) {
                    // carrier reached the end zone
                    playOver = true;
                    gameClockRunning = false;
                    touchdown = true;
                    // Players 0..7 form team 0. Drive and red-zone stats are kept only for them.
                    if (carrier < 8) {
                        if (inRedZone) {
                            redZoneTouchdowns++;
                        }
                        scorelessDrive = false;
                        driveTime -= gameClock;
                        // Coordinates use 23 units per yard. For example, a start of 0 and an end
                        // of 1150 gives 50 yards. Here driveYards changes from a start y to a yard
                        // count.
                        driveYards = (posY[carrier] - driveYards) / 23;
                        lastScorerHuman = flagA[groupIds[carrier]];
                        lastScoreYards = (posY[carrier] - formationY[groupIds[carrier]]) / 23;
                        lastScorer = carrier;
                    }
                    // A carry across the goal on a conversion scores 2 and clears touchdown, so
                    // prepareNextPlay does not set up another extra point.
                    if (conversionAttempt) {
                        scores[groupIds[carrier]] += 2;
                        touchdown = false;
                        if (carrier < 8 && inRedZone) {
                            redZonePoints += 2;
                        }
                        eventMask |= 0x40;
                        playResult = 33;
                    } else {
                        playResult = 10;
                        scores[groupIds[carrier]] += 6;
                        // In sudden death any score zeroes the game clock, which ends the game.
                        if (inOvertime) {
                            gameClock = 0L;
                        }
                        if (carrier < 8 && inRedZone) {
                            redZonePoints += 6;
                        }
                        if (turnoverType == 1 && groupIds[carrier] == 0) {
                            achievements |= 2L;
                        }
                        if (turnoverType == 3 && groupIds[carrier] == 0) {
                            achievements |= 4L;
                        }
                        eventMask |= 1;
                    }
                } else if (unitState[carrier] == 4) {
                    playOver = true;
                    // Playerstate 4 means the carrier is down. If action 0 is stopped at or behind
                    // the spot the result is 14; short of the line to gain without a change of
                    // possession it is 15.
                    if (unitKind[carrier] == 0 && posY[carrier] <= ballPosition) {
                        playResult = 14;
                        eventMask |= 0x80;
                    } else if (distanceToGo > posY[carrier] - ballPosition && !possessionChanged) {
                        playResult = 15;
                    } else if (currentPlayType != 2) {
                        if (currentPlayType != 3) {
                            playResult = 11;
                        }
                        if (currentDown == 3) {
                            thirdDownConversions[groupIds[carrier]]++;
                        }
                        firstDowns[groupIds[carrier]]++;
                        if (gameType == 1 && flagA[groupIds[carrier]] == 1) {
                            // Yards gained on the run use 23 units per yard, measured from the
                            // team's play start.
                            int yards = (posY[carrier] - formationY[groupIds[carrier]]) / 23;
                            if (teamRole[0] == 0) {
                                if (yards > 20) {
                                    achievements |= 2L;
                                }
                                if (yards > 50) {
                                    achievements |= 0x2000000L;
                                }
                                if (yards > 80) {
                                    achievements |= 0x2000L;
                                }
                            }
                        }
                    } else {
                        gameClockRunning = false;
                    }
                    placeBall(1, posX[carrier], posY[carrier]);
                } else if (Math.abs(posX[carrier]) > 852 || Math.abs(posY[carrier]) > 1392) {
                    playOver = true;
                    playResult = 13;
                    gameClockRunning = false;
                    placeBall(1, posX[carrier], posY[carrier]);
                }
            } else {
                // carrier ran out of bounds
                if (distanceToGo > posY[carrier] - ballPosition && !possessionChanged) {
                    playOver = true;
                    playResult = 13;
                    gameClockRunning = false;
                } else {
                    playOver = true;
                    if (currentPlayType != 3) {
                        playResult = 11;
                    }
                    if (currentDown == 3) {
                        thirdDownConversions[groupIds[carrier]]++;
                    }
                    firstDowns[groupIds[carrier]]++;
                    gameClockRunning = false;
                }
                placeBall(1, posX[carrier], posY[carrier]);
            }
            // A pending reset for team 0 overrides the result with 25. A ball behind -1164 comes
            // out to the 20-yard spot instead of scoring a safety.
            if (refresh && groupIds[carrier] == 0) {
                playOver = true;
                playResult = 25;
                gameClockRunning = false;
                refresh = false;
                if (posY[carrier] < -1164) {
                    placeBall(1, posX[carrier], computeYardLine(0, 20));
                } else {
                    placeBall(1, posX[carrier], posY[carrier]);
                }
            } else if (posY[carrier] < -1164 && playOver) {
                // stopped inside own end zone: safety
                showTimedMessage(22, 6000);
                gameClockRunning = false;
                currentDown = 1;
                distanceToGo = 232;
                if (inOvertime) {
                    gameClock = 0L;
                }
                scores[opponentGroup[groupIds[carrier]]] += 2;
                placeBall(5, posX[carrier], posY[carrier]);
                lastSpotX = ballSpotX;
                lastSpotY = ballPosition;
                deepKickoff = true;
                if (teamRole[0] == 1) {
                    achievements |= 0x10000L;
                }
            }
        } else {
            // With no carrier, a non-pass, non-punt play ends once the ball is on the ground and
            // neither flag 1 nor flag 8 is set and it is not loose, or once it leaves past either
            // end line. A dead kick sets down 6.
            if (currentPlayType != 2 && currentPlayType != 3 && (ballHeight <= 0L && (ballFlags & 9) == 0 && !isFlinging || Math.abs(ballWorldY) > 1392)) {
                playOver = true;
                gameClockRunning = false;
                if (currentPlayType == 4) {
                    playResult = 16;
                    currentDown = 6;
                } else {
                    playResult = 19;
                }
            }
            if (Math.abs(ballWorldY) > 1392) {
                if (currentPlayType == 4) {
                    // A kick past the end line within 72 units of centre is good. It scores 1 on a
                    // conversion and 3 otherwise, credited to whichever team holds role 0.
                    if (Math.abs(ballWorldX) <= 72) {
                        // kick went between the posts
                        if (conversionAttempt) {
                            if (teamRole[0] == 0) {
                                scores[0]++;
                            } else {
                                scores[1]++;
                            }
                            if (inRedZone) {
                                redZoneFieldGoals++;
                                redZonePoints++;
                            }
                            playResult = 24;
                            eventMask |= 0x100;
                        } else {
                            if (teamRole[0] == 0) {
                                scores[0] += 3;
                            } else {
                                scores[1] += 3;
                            }
                            if (inOvertime) {
                                gameClock = 0L;
                            }
                            if (inRedZone) {
                                redZoneFieldGoals++;
                                redZonePoints += 3;
                            }
                            playResult = 20;
                            eventMask |= 2;
                        }
                        playOver = true;
                        gameClockRunning = false;
                        if (gameType == 1 && teamRole[0] == 0) {
                            achievements |= 1L;
                            int kickYards;
                            // Kick distance in yards is the distance to the end line divided by
                            // 23. For example, a kick from 402 gives (1392-402)/23 = 43, which
                            // earns the 40-yard award but not the 50.
                            if ((kickYards = (1392 - Math.abs(launchY)) / 23) > 40) {
                                achievements |= 0x8000L;
                            }
                            if (kickYards > 50) {
                                achievements |= 8L;
                            }
                        }
                    } else {
                        playOver = true;
                        playResult = 16;
                        gameClockRunning = false;
                    }
                } else if (currentPlayType == 3) {
                    playOver = true;
                    gameClockRunning = false;
                    if (!afterTouchdown) {
                        playResult = 26;
                        puntDone = true;
                    }
                    // A punt past the end line is downed at y 696 with down 5, which
                    // prepareNextPlay treats as a turnover on downs.
                    currentDown = 5;
                    placeBall(1, ballWorldX, 696);
                } else {
                    playOver = true;
                    if (currentPlayType == 2) {
                        playResult = 16;
                    } else {
                        playResult = 19;
                    }
                    gameClockRunning = false;
                }
            } else if (Math.abs(ballWorldX) > 852) {
                playOver = true;
                gameClockRunning = false;
                if (currentPlayType != 3 && currentPlayType != 4) {
                    playResult = 19;
                } else {
                    playResult = 13;
                    currentDown = 5;
                }
            }
        }
        // A penalty replaces any result with -1. It gives back the down and moves the spot 116
        // units (5 yards) toward own goal, without letting it go past -1141. scrimmageLineY takes
        // the unclamped value.
        if (playClockRunning && playClock <= 0L && currentPlayType != 2) {
            // five yard penalty, the down is replayed
            playOver = true;
            playResult = -1;
            currentDown--;
            ballPosition -= 116;
            scrimmageLineY = ballPosition;
            gameClockRunning = false;
            playClockRunning = false;
            if (ballPosition < -1141) {
                ballPosition = -1141;
            }
        } else if (playOver && conversionAttempt) {
            conversionAttempt = false;
        }
        return playOver;
    }

    /**
     * Fires when a defender (role 1) holds the ball, or when a pass is falling before any change
     * of possession. It then moves to phase 8 with a result delay of 10000. Flag 0x10 suppresses
     * this for one check while flag 1 is set.
     */
    public final boolean checkTurnover() {
        int carrier;
        // && binds tighter than ||, so the defender test and the falling-pass test are separate
        // conditions.
        if ((carrier = getBallCarrier()) >= 0 && teamRole[groupIds[carrier]] == 1 || currentPlayType == 2 && !possessionChanged && ballHeight > 0L && ballRiseSpeed < 0L) {
            if ((ballFlags & 0x10) == 0) {
                if ((ballFlags & 1) != 0 && ballHeight > 0L) {
                    gameClockRunning = false;
                    if (teamRole[0] == 1) {
                        turnoverType = 3;
                    }
                    eventMask |= 0x10;
                } else if ((ballFlags & 8) != 0) {
                    // Flag 8 is cleared here, so one fumble is counted only once.
                    ballFlags &= ~8;
                    gameClockRunning = false;
                    if (turnoverType == 2 && teamRole[0] == 1) {
                        achievements |= 0x80L;
                    }
                    if (teamRole[0] == 1) {
                        turnoverType = 1;
                    } else {
                        turnoverType = 2;
                    }
                    eventMask |= 0x20;
                }
            } else if ((ballFlags & 1) != 0) {
                ballFlags &= ~0x10;
            }
            phase = 8;
            holdTimer = 10000L;
            maxAutoPlayTicks = 0;
            autoPlayTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Swaps roles and mirrors every coordinate through the field centre, so the team in role 0
     * always attacks toward +y.
     */
    public final void swapPossession() {
        possessionChanged = true;
        gameClockRunning = false;
        int role = teamRole[0];
        teamRole[0] = teamRole[1];
        teamRole[1] = role;
        for (int player = 15; player >= 0; player--) {
            mirrorPlayer(player);
        }
        ballVelocityX = -ballVelocityX;
        ballVelocityY = -ballVelocityY;
        launchVelocityX = -launchVelocityX;
        launchVelocityY = -launchVelocityY;
        ballWorldX = -ballWorldX;
        ballWorldY = -ballWorldY;
        targetX = -targetX;
        targetY = -targetY;
        reverseScroll();
        clampScrollFlags();
        snapScrollToTarget();
        // Drive stats start when team 0 gains the ball. driveYards holds the spot before
        // mirroring, and checkPlayOver later turns it into yards.
        if (teamRole[0] == 0) {
            driveTime = gameClock;
            driveYards = ballPosition;
            driveCounter = 0;
        }
        // ballPosition is negated last so the drive start above keeps the unmirrored value.
        ballPosition = -ballPosition;
    }

    public final void mirrorPlayer(int player) {
        velX[player] = -velX[player];
        velY[player] = -velY[player];
        prevVelX[player] = -prevVelX[player];
        prevVelY[player] = -prevVelY[player];
        posX[player] = -posX[player];
        posY[player] = -posY[player];
        moveTargetX[player] = -moveTargetX[player];
        moveTargetY[player] = -moveTargetY[player];
        destX[player] = -destX[player];
        destY[player] = -destY[player];
    }

    public final void resetForNewPhase() {
        // The snap is the last reader of the safety flag: the kick after a safety is under way.
        deepKickoff = false;
        // Timeouts are called before the snap; the window that the play call opened closes.
        timeoutAllowed = false;
        if (currentPlayType == 2) {
            playSound(7, false, 1);
        } else {
            playSound(8, false, 1);
        }
        turnoverType = -1;
        playClockRunning = false;
        hudShown = false;
        resetBothGroups();
        finishGroupMoves();
        clampScrollFlags();
        snapScrollToTarget();
        phase = 2;
    }

    /**
     * Quick play (gameType 3) forces mode 6. Mode 1 keeps the given y and puts x on the hash at
     * ±180 by side. Modes 0, 4, 5 and 6 take fixed spots. The result is kept 8 units inside the
     * ±1392 end lines. Modes 2 and 3 leave the spot unchanged.
     */
    public final void placeBall(int mode, int x, int ballY) {
        if (gameType == 3) {
            mode = 6;
        }
        switch (mode) {
            case 0:
                ballSpotX = 0;
                this.ballPosition = computeYardLine(0, 30);
                break;
            case 1:
                this.ballPosition = ballY;
                if (x >= 0) {
                    ballSpotX = 180;
                    break;
                }
                if (x < 0) {
                    ballSpotX = -180;
                }
                break;
            case 4:
                ballSpotX = 0;
                this.ballPosition = computeYardLine(1, 2);
                break;
            case 5:
                ballSpotX = 0;
                this.ballPosition = computeYardLine(0, 20);
                break;
            case 6:
                ballSpotX = 0;
                this.ballPosition = computeYardLine(0, 20);
                break;
            default:
                break;
        }
        if (this.ballPosition >= 1392) {
            this.ballPosition = 1384;
        }
        if (this.ballPosition <= -1392) {
            this.ballPosition = -1384;
        }
    }

    /**
     * Clears what the last play left behind before the next one is set up: the event bits that
     * checkPlayOver and checkTurnover set, the ball bits of the last kick, catch or fumble, and
     * the punt and turnover-on-downs marks. playResult and deepKickoff (the safety) stay,
     * because prepareNextPlay reads them afterwards.
     */
    public final void clearPlayState() {
        eventMask = 0;
        ballFlags = 0;
        puntDone = false;
        downsTurnover = false;
    }

    /**
     * Sets up down, distance and formation for the next snap. A touchdown comes first, then the
     * kickoff after the extra point, then the kick after a safety, and last a normal scrimmage
     * play.
     */
    public final void prepareNextPlay() {
        clearPlayState();
        // The next play call starts a fresh play clock; after a timeout, which skips this, the
        // same play call resumes with the time it had left.
        resumed = false;
        // The distance left shrinks by the gain since the last spot, measured in field units.
        distanceToGo -= ballPosition - lastSpotY;
        if (touchdown) {
            currentPlayType = 4;
            currentDown = 5;
            distanceToGo = 232;
            afterTouchdown = true;
            placeBall(4, 0, 0);
            setupExtraPoint();
        } else if (afterTouchdown && gameType != 3) {
            extraPointTry = 0;
            afterTouchdown = false;
            currentDown = 1;
            distanceToGo = 232;
            placeBall(0, 0, 0);
            lastSpotX = ballSpotX;
            lastSpotY = ballPosition;
            setupKickoff();
        } else if (deepKickoff && gameType != 3) {
            extraPointTry = 0;
            currentDown = 1;
            distanceToGo = 232;
            setupKickoffLong();
        } else {
            extraPointTry = 0;
            previousPlayType = currentPlayType;
            currentPlayType = 0;
            // The down advances when the line was not reached and possession did not change. Down
            // 5 is forced through as a turnover.
            if (distanceToGo > 0 && !possessionChanged || currentDown == 5) {
                // Quick play (gameType 3) and result 27 do not use up a down.
                if (gameType != 3 && playResult != 27) {
                    currentDown++;
                }
                if (currentDown > 4) {
                    downsTurnover = true;
                    changePossessionOnDowns();
                } else if (currentDown == 3) {
                    if (teamRole[0] == 0) {
                        thirdDownAttempts[0]++;
                    } else {
                        thirdDownAttempts[1]++;
                    }
                    // hintAvailable is cleared when the total count of third downs is odd.
                    if ((thirdDownAttempts[1] + thirdDownAttempts[0]) % 2 == 1) {
                        hintAvailable = false;
                    }
                }
                // The red zone starts at 464, which is 1164 - 700, about 30 yards from the goal
                // line.
                if (ballPosition >= 464 && teamRole[0] == 0) {
                    redZoneHint = false;
                    inRedZone = true;
                    redZoneTrips++;
                } else {
                    inRedZone = false;
                }
            } else {
                currentDown = 1;
                distanceToGo = 232;
            }
            // first down marker cannot go past the goal line
            if (distanceToGo + ballPosition > 1164) {
                distanceToGo = 1164 - ballPosition;
            }
            lastSpotX = ballSpotX;
            lastSpotY = ballPosition;
        }
        // This runs for every branch, so the touchdown and safety paths also record the current
        // spot as the last spot.
        lastSpotX = ballSpotX;
        lastSpotY = ballPosition;
        possessionChanged = false;
        touchdown = false;
        if (afterTouchdown) {
            extraPointTry = 1;
        }
    }

    /**
     * Ends the animation that phase 10 plays after a try or a failed fourth down as phase 10
     * ends otherwise: the next play is set up and phase 9 follows.
     */
    public final void beginPlay() {
        prepareNextPlay();
        phase = 9;
    }

    /**
     * The inner loop starts at first, so each pair is tried once, plus each player against itself.
     */
    public final void resolveAllCollisions() {
        for (int first = 0; first < 16; first++) {
            for (int second = first; second < 16; second++) {
                separateUnits(first, second);
            }
        }
    }

    /**
     * scrimmageLineY follows the carrier's mirrored posY after the swap.
     */
    public final void changePossessionOnDowns() {
        currentDown = 1;
        distanceToGo = 232;
        swapPossession();
        if (getBallCarrier() > -1) {
            scrimmageLineY = posY[getBallCarrier()];
        }
    }

    /**
     * Sorted by ascending posY, so drawOrder[15] is the player furthest toward +y.
     */
    public final void sortDrawOrder() {
        // bubble sort by vertical position so nearer players are drawn last
        int swapped = 1;
        while (swapped != 0) {
            swapped = 0;
            for (byte slot = 0; slot < 15; slot++) {
                byte next = (byte) (slot + 1);
                if (posY[drawOrder[slot]] > posY[drawOrder[next]]) {
                    byte held = drawOrder[slot];
                    drawOrder[slot] = drawOrder[next];
                    drawOrder[next] = held;
                    swapped = 1;
                }
            }
        }
    }
	public static long lastTime;
	public static int optionIndex;
	int offsetX;
	int bufferWidth;
	int bufferHeight;
	Image backBuffer;
	Graphics backGraphics;
	public static int valuesX[];
	public static int valuesY[];
	public static int canvasWidth;
	public static int canvasHeight;
	int homeColor1;
	int homeColor2;
	int awayColor1;
	int awayColor2;
	int downTextIds[] = {
		1320, 1324, 1328, 1332
	};
	int gainIndicator;
	boolean kickResolved;
	boolean conversionAttempt;
	boolean possessionFlag;
	boolean gainTracking;
	long deadline;
	int lastSpotX;
	int lastSpotY;
	int tacklerIndex;
	int defenderIndex;
	int passerIndex;
	int pendingYardsA;
	int pendingYardsB;
	boolean overlayShown;
	int moveCount;
	boolean playStarted;
	boolean whistleBlown;
	boolean turnoverFlag;
	int unitKind[];

	public final void drawHud()
	{
		if(currentState != 18 && currentState != 14 && currentState != 20)
			tickClocks();
		if(hudShown)
		{
			if(scoreBarDirty)
			{
				drawTabShape(screenGraphics, 0, 0, 128, 14, 0x70709f, 0, 0xa8a8c8, 0xbdbcd7, 0xdcdcea);
				screenGraphics.setColor(0);
				drawStripes(screenGraphics, 70, 2, 3, 10, 0xc00000, 0x400000, 0x800000, 0xa00000);
				drawStripes(screenGraphics, 123, 2, 3, 10, 0xc00000, 0x400000, 0x800000, 0xa00000);
				drawText(screenGraphics, (new StringBuffer()).append("1P ").append(scores[0]).toString(), 3, 11, 12, 4);
				drawText(screenGraphics, (new StringBuffer()).append("CP ").append(scores[1]).toString(), 38, 11, 12, 4);
				String distanceText;
				// 1164 units is about 50.6 yards from midfield, the same cap applied to posY
				// further down, so past it the down is shown as goal-to-go.
				if(firstDownLineY < 1164)
				{
					// The distance shows "IN" once distanceToGo drops under one yard (23 units);
					// otherwise it shows whole yards, so 232 shows as 10.
					if(distanceToGo / 23 == 0)
						distanceText = "IN";
					else
						distanceText = (new StringBuffer()).append("").append(distanceToGo / 23).toString();
				} else
				if(Math.abs(firstDownLineY) == 60000 || currentPlayType == 2)
					distanceText = "10";
				else
					distanceText = "GL";
				if(extraPointTry == 1)
					drawText(screenGraphics, "P.A.T", 94, 11, 12, 1);
				else
				{
					// downTextIds is indexed by currentDown - 1, so a phase of zero or below is
					// raised to 1 to keep the index at 0 or above.
					if(currentDown <= 0)
						currentDown = 1;
					drawText(screenGraphics, (new StringBuffer()).append(textOf(downTextIds[currentDown - 1])).append(" & ").append(distanceText).toString(), 94, 11, 12, 1);
				}
				// The top bar is redrawn only on the frame that sets scoreBarDirty; clearing it
				// here leaves the bar alone on later frames.
				scoreBarDirty = false;
			}
			for(int i = 0; i < timeoutsRemaining[0]; i++)
			{
				screenGraphics.setColor(0xffff80);
				screenGraphics.fillRect(3 + i * 6, 17, 3, 3);
				screenGraphics.setColor(0);
				screenGraphics.drawRect(3 + i * 6, 17, 3, 3);
			}

			for(int i = 0; i < timeoutsRemaining[1]; i++)
			{
				screenGraphics.setColor(0xffff80);
				screenGraphics.fillRect(38 + i * 6, 17, 3, 3);
				screenGraphics.setColor(0);
				screenGraphics.drawRect(38 + i * 6, 17, 3, 3);
			}

			drawStripes(screenGraphics, 104, 16, 22, 10, 0xc00000, 0x400000, 0x800000, 0xa00000);
			screenGraphics.setColor(0);
			screenGraphics.drawRect(104, 16, 22, 10);
			// Field positions are in units of 23 per yard, so 460 units from midfield is 20 yards,
			// which is drawn as the 30.
			int yardsFromMidfield = ballPosition / 23;
			screenGraphics.setColor(0xffffff);
			int yardLine;
			if(yardsFromMidfield < 0)
			{
				yardLine = 50 + yardsFromMidfield;
				drawArrowHead(screenGraphics, 122, 20, 4);
			} else
			{
				yardLine = 50 - yardsFromMidfield;
				drawArrowHead(screenGraphics, 122, 22, 1);
			}
			drawText(screenGraphics, (new StringBuffer()).append("").append(yardLine).toString(), 112, 25, 12, 1);
			screenGraphics.setColor(0x120060);
			screenGraphics.fillRect(127, 3, 46, 8);
			String clockSeconds;
			// Seconds are zero-padded to two digits, so 65000 ms reads 1:05.
			if(10L > (gameClock / 1000L) % 60L)
				clockSeconds = (new StringBuffer()).append("0").append((gameClock / 1000L) % 60L).toString();
			else
				clockSeconds = (new StringBuffer()).append("").append((gameClock / 1000L) % 60L).toString();
			if(inOvertime)
				drawText(screenGraphics, (new StringBuffer()).append(gameClock / 1000L / 60L).append(":").append(clockSeconds).append(" OT").toString(), 1, 154, 12, 4);
			else
				drawText(screenGraphics, (new StringBuffer()).append(gameClock / 1000L / 60L).append(":").append(clockSeconds).append(" Q").append(quarter).toString(), 1, 154, 12, 4);
			String playClockSeconds;
			if(10L > (playClock / 1000L) % 60L)
				playClockSeconds = (new StringBuffer()).append("0").append((playClock / 1000L) % 60L).toString();
			else
				playClockSeconds = (new StringBuffer()).append("").append((playClock / 1000L) % 60L).toString();
			if(currentPlayType != 2)
			{
				// Under seven seconds left on the play clock, the box changes to the red palette.
				if((playClock / 1000L) % 60L < 7L)
					drawBeveledBox(screenGraphics, 106, 142, 22, 16, 0, 0x400000, 0xa00000, 0x400000, 0x800000);
				else
					drawBeveledBox(screenGraphics, 106, 142, 22, 16, 0, 0xa8a8c8, 0xdcdcea, 0xa8a8c8, 0xbdbcd7);
				// the play clock blinks during its last seven seconds
				if((playClock / 1000L) % 60L < 7L && playClock % 1000L > 500L);
				else
				drawText(screenGraphics, (new StringBuffer()).append(":").append(playClockSeconds).toString(), 116, 154, 12, 1);
			}
		}
		int carrier;
		if(currentState == 18 || currentState == 14 || currentState == 20);
		else
		if(phase == 2)
		{
			gainTracking = true;
			if((carrier = getBallCarrier()) >= 0)
			{
				int gain;
				// The pill turns green or red only while the offset falls in the first 23 units,
				// one yard, of each 116-unit band; at other offsets it stays the neutral colour.
				if((gain = posY[carrier] - scrimmageLineY) > 0 && gain % 116 < 23)
					drawPill(screenGraphics, 102, 2, 36, 9, 0xa000, 2);
				else
				if(gain < 0 && -gain % 116 < 23)
					drawPill(screenGraphics, 94, 2, 36, 9, 0x800000, 2);
				else
					drawPill(screenGraphics, 94, 2, 36, 9, 0x120060, 2);
				// The yard count is drawn only while it stays under 100 yards, which keeps it in
				// its small slot.
				if(Math.abs(gain) / 23 < 100)
				{
					fontSprite.data.palette = 3;
					drawText(screenGraphics, (new StringBuffer()).append("").append(gain / 23).toString(), 114, 12, 12, 8);
					fontSprite.data.palette = 0;
					drawText(screenGraphics, "YD", 128, 12, 12, 8);
				}
			}
		} else
		if(phase == 3 && gainTracking && (carrier = getBallCarrier()) >= 0 && playClock > 0L)
		{
			int carrierY;
			// The carrier's position is capped at 1164 so a run past that line counts no further.
			if((carrierY = posY[carrier]) > 1164)
				carrierY = 1164;
			int resultGain;
			if(Math.abs(resultGain = carrierY - scrimmageLineY) / 23 < 250)
			{
				if(resultGain > 0)
					drawPill(screenGraphics, 40, 2, 92, 9, 0xa000, 2);
				else
				if(resultGain < 0)
					drawPill(screenGraphics, 40, 2, 92, 9, 0x800000, 2);
				else
					drawPill(screenGraphics, 40, 2, 92, 9, 0x120060, 2);
				if(Math.abs(resultGain) / 23 == 0)
				{
					drawText(screenGraphics, (new StringBuffer()).append(textOf(3057)).append(textOf(3039)).toString(), 118, 12, 12, 8);
				} else
				{
					int gainYards = resultGain / 23;
					// A gain is stored for later stat recording in pendingYardsA or pendingYardsB,
					// picked by the carrier's play kind; gains over 30 yards pick the other
					// indicator value.
					if(playKind[groupIds[carrier]] == 0)
					{
						if(gainYards > 0)
							pendingYardsA = gainYards;
						if(Math.abs(resultGain) / 23 > 30)
							gainIndicator = 0;
						else
							gainIndicator = 2;
					} else
					{
						if(gainYards > 0)
							pendingYardsB = gainYards;
						if(Math.abs(resultGain) / 23 > 30)
							gainIndicator = 1;
						else
							gainIndicator = 3;
					}
					drawText(screenGraphics, (new StringBuffer()).append(Math.abs(resultGain) / 23).append(" YARD").append(resultGain > 0 ? textOf(3039) : textOf(3046)).toString(), 118, 12, 12, 8);
				}
			}
		}
	}

	public final void tickClocks()
	{
		// inputTimeout drains on every call, even when the early return below skips the other
		// clocks.
		int elapsed = (int)frameDelta;
		inputTimeout -= elapsed;
		if(gameType == 3 || appHidden != 0)
			return;
		if((currentState == 16 || currentState == 26 || currentState == 27) && currentPlayType != 2)
		{
			// Each clock is clamped at zero, so a long frame cannot push it negative.
			deadline -= elapsed;
			if(deadline < 0L)
				deadline = 0L;
		}
		if(gameClockRunning)
		{
			gameClock -= elapsed;
			if(gameClock < 0L)
				gameClock = 0L;
		}
		if(playClockRunning)
		{
			playClock -= elapsed;
			if(playClock < 0L)
				playClock = 0L;
		}
	}

	public final void resetPlayClock()
	{
		clearSelection();
		possessionChanged = false;
		gameClockRunning = false;
		playClockRunning = false;
		playStarted = false;
		// 40000 ms gives a 40-second play clock.
		playClock = 40000L;
		// Quarter length in minutes is the length option plus 3, so a setting of 2 gives 300000 ms.
		gameClock = (quarterLengthOption + 3) * 60 * 1000;
		quarterLength = (quarterLengthOption + 3) * 60 * 1000;
		// 232 units is ten yards, the starting distance to gain.
		distanceToGo = 232;
		currentState = 4;
		cooldownTimer = 0L;
		whistleBlown = false;
	}

	public final void startHalf(int half)
	{
		afterTouchdown = false;
		turnoverFlag = false;
		resetPlayClock();
		currentDown = 1;
		placeBall(0, 0, 0);
		lastSpotX = ballSpotX;
		lastSpotY = ballPosition;
		if(half == 2)
		{
			possessionFlag = false;
			// Adding 1 and masking with 1 flips sidePick between 0 and 1.
			sidePick = sidePick + 1 & 1;
		}
		// teamRole always ends up holding 0 and 1 in one of its two orders.
		if(sidePick == 0)
		{
			teamRole[0] = 0;
			teamRole[1] = 1;
		} else
		{
			teamRole[0] = 1;
			teamRole[1] = 0;
		}
		if(gameType == 3)
		{
			prepareNextPlay();
			return;
		} else
		{
			setupKickoff();
			return;
		}
	}

	public final void startQuarter()
	{
		quarter = 1;
		startHalf(1);
	}

	public final void setupKickoffLong()
	{
		resetBallState();
		ballWorldX = 0;
		// -696 is the 20-yard line for side 0 in computeYardLine's units.
		ballWorldY = -696;
		ballHeight = 0L;
		currentPlayType = 2;
	}

	public final void setupKickoff()
	{
		resetBallState();
		ballWorldX = 0;
		// -464 is the 30-yard line for side 0, since (50 - 30) * 232 / 10 = 464.
		ballWorldY = -464;
		ballHeight = 0L;
		currentPlayType = 2;
	}

	public final void setupExtraPoint()
	{
		resetBallState();
		ballWorldX = 0;
		ballWorldY = 928;
		ballHeight = 0L;
		currentPlayType = 4;
		kickResolved = false;
		conversionAttempt = true;
	}

	public final void resetDrive()
	{
		idleTicks = 0;
		if(gameType == 3)
		{
			if(initialSide == 0)
				sidePick = 0;
			else
				sidePick = 1;
			startQuarter();
		}
		initialized = false;
		snowFlakes = null;
		overlayShown = false;
		passReceiver = -1;
		// Masking with 0x7fffffff clears the sign bit before the modulo, keeping moveCount in
		// 0..99.
		moveCount = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 0);
		currentState = 1;
		System.gc();
	}

	public final void handleKeys()
	{
		// The routes option (routesOption, the pause menu's row 361) shows them at 0, YES.
		if(routesOption == 0 && currentPlayType != 2)
			showRoutes = true;
		else
			showRoutes = false;
		// Only the first held key in this order moves the view each frame; with no key held, the
		// target stays on the ball.
		if(isKeyHeld(32768))
		{
			setScrollTarget(ballSpotX - 420, ballPosition);
			easeScroll();
			return;
		}
		if(isKeyHeld(8192))
		{
			setScrollTarget(ballSpotX + 420, ballPosition);
			easeScroll();
			return;
		}
		if(isKeyHeld(16384))
		{
			setScrollTarget(ballSpotX, ballPosition + 360);
			easeScroll();
			return;
		}
		if(isKeyHeld(131072))
		{
			setScrollTarget(ballSpotX, ballPosition - 360);
			easeScroll();
			return;
		}
		setScrollTarget(ballSpotX, ballPosition);
		easeScroll();
	}

	public final void recordPlayStats()
	{
		int offense;
		int defense;
		// offense is the side whose teamRole entry is 0, and defense is the other side.
		if(teamRole[0] == 0)
		{
			offense = 0;
			defense = 1;
		} else
		{
			offense = 1;
			defense = 0;
		}
		if(currentPlayType == 4)
		{
			int kicker = -1;
			// Each side owns eight consecutive unit slots starting at side * 8; the search tries
			// the offense first and then the defense.
			for(int slot = 0; slot < 8; slot++)
			{
				if(unitKind[offense * 8 + slot] != 15)
					continue;
				kicker = offense * 8 + slot;
				break;
			}

			if(kicker == -1)
			{
				for(int slot = 0; slot < 8; slot++)
				{
					if(unitKind[defense * 8 + slot] != 15)
						continue;
					kicker = defense * 8 + slot;
					break;
				}

			}
			if(conversionAttempt)
			{
				playerMatchStats[rosterIndex[kicker]][0]++;
				// A kick counts as good when ballWorldX lies within 128 units of centre.
				if(Math.abs(ballWorldX) <= 128)
					playerMatchStats[rosterIndex[kicker]][1]++;
			} else
			if(kicker != -1)
			{
				playerMatchStats[rosterIndex[kicker]][2]++;
				if(Math.abs(ballWorldX) <= 128)
					playerMatchStats[rosterIndex[kicker]][3]++;
			}
			return;
		}
		if((eventMask & 0x20) != 0 && defenderIndex != -1)
		{
			playerMatchStats[rosterIndex[defenderIndex]][1]++;
			defenderIndex = -1;
		}
		int quarterback;
		if((quarterback = findBallHandler(offense)) == -1)
			quarterback = findBallHandler(defense);
		int holder = ballHolder[offense];
		if(playKind[offense] == 0)
		{
			if(holder != -1 && unitKind[holder] == 6)
				return;
			if(holder == quarterback && posY[holder] <= ballPosition)
			{
				if(passerIndex >= 0)
					playerMatchStats[rosterIndex[passerIndex]][3]++;
				passerIndex = -1;
			} else
			if(quarterback != -1)
			{
				playerMatchStats[rosterIndex[quarterback]][7]++;
				if(holder != -1 && targetIndex[quarterback] == holder)
				{
					playerMatchStats[rosterIndex[quarterback]][8]++;
					playerMatchStats[rosterIndex[quarterback]][9] += pendingYardsA;
				}
				if(holder != -1 && posY[holder] > 1164)
				{
					playerMatchStats[rosterIndex[holder]][4]++;
					playerMatchStats[rosterIndex[quarterback]][10]++;
				}
			}
			if(tacklerIndex != -1)
			{
				playerMatchStats[rosterIndex[tacklerIndex]][0]++;
				tacklerIndex = -1;
			}
		}
		if(pendingYardsA > 0 && holder != -1)
		{
			playerMatchStats[rosterIndex[holder]][11]++;
			playerMatchStats[rosterIndex[holder]][9] += pendingYardsA;
			bonusA[offense] += pendingYardsA;
			pendingYardsA = 0;
		}
		if(passerIndex != -1)
		{
			playerMatchStats[rosterIndex[passerIndex]][2]++;
			passerIndex = -1;
		}
		if(pendingYardsB > 0 && holder != -1)
		{
			playerMatchStats[rosterIndex[holder]][7]++;
			playerMatchStats[rosterIndex[holder]][6] += pendingYardsB;
			bonusB[offense] += pendingYardsB;
			if(posY[holder] > 1164)
				playerMatchStats[rosterIndex[holder]][5]++;
			pendingYardsB = 0;
			if(passerIndex != -1)
			{
				playerMatchStats[rosterIndex[passerIndex]][2]++;
				passerIndex = -1;
			}
		}
	}

	public final int computeYardLine(int side, int yardLine)
	{
		// Converts a yard line to field units, at 232 units per ten yards and negated for side 0;
		// a yard line of 20 gives (50 - 20) * 232 / 10 = 696.
		return (side == 0 ? -1 : 1) * ((50 - yardLine) * 232) / 10;
	}

	public final void simulateGroupMatchesBefore(int endMatch)
	{
		// Records are rolled only for indices from the current count up to endMatch, so a
		// count that already equals endMatch rolls nothing.
		int firstUnplayed = firstUnplayedGroupMatch();
		if (endMatch != firstUnplayed)
			for (int match = firstUnplayed; match < endMatch; match++)
				simulateGroupMatch(match);

	}

	public final void simulateGroupMatch(int match)
	{

		// seasonSchedule holds four entries per record; the first two pick entries from teamRatings
		// at a stride of 4, and their difference weights the roll.
		byte firstRoll = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0 + ((teamRatings[seasonSchedule[match << 2] * 4] - teamRatings[seasonSchedule[(match << 2) + 1] * 4]) << 1));
		byte secondRoll = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 10 + 0 + (teamRatings[seasonSchedule[match << 2] * 4] - teamRatings[seasonSchedule[(match << 2) + 1] * 4]) << 1);
		int firstScore = 0;
		int secondScore = 0;
		// The side that rolled higher picks from a range of 40 rather than 30, and a tie or lower
		// draw is raised to 3 more than the other score.
		if (firstRoll > secondRoll) {

			firstScore = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0);
			secondScore = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0);
			if (secondScore >= firstScore)
				firstScore = secondScore + 3;
		} else {

			firstScore = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0);
			secondScore = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0);
			if (firstScore >= secondScore)
				secondScore = firstScore + 3;
		}
		// A score of 6 or less that is not exactly 3 becomes 0, so the only low score left is a 3.
		if (firstScore <= 6 && firstScore != 3)
			firstScore = 0;
		if (secondScore <= 6 && secondScore != 3)
			secondScore = 0;
		// Each player record takes ten bytes: two scores, then four values in two-byte slots, each
		// drawn once from a range starting at 100 and stored high byte first.
		seasonResults[match * 10] = (byte) firstScore;
		seasonResults[match * 10 + 1] = (byte) secondScore;
		int value = (GloftRBPF.random.nextInt() & 0x7fffffff) % 200 + 100;
		seasonResults[match * 10 + 2] = (byte) (value >>> 8);
		seasonResults[match * 10 + 2 + 1] = (byte) (value & 0xff);
		value = (GloftRBPF.random.nextInt() & 0x7fffffff) % 150 + 100;
		seasonResults[match * 10 + 4] = (byte) (value >>> 8);
		seasonResults[match * 10 + 4 + 1] = (byte) (value & 0xff);
		value = (GloftRBPF.random.nextInt() & 0x7fffffff) % 225 + 100;
		seasonResults[match * 10 + 6] = (byte) (value >>> 8);
		seasonResults[match * 10 + 6 + 1] = (byte) (value & 0xff);
		value = (GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 100;
		seasonResults[match * 10 + 8] = (byte) (value >>> 8);
		seasonResults[match * 10 + 8 + 1] = (byte) (value & 0xff);
	}

	public final void simulateCupMatchesBefore(int endMatch)
	{
		int firstUnplayed = firstUnplayedCupMatch();
		if (endMatch != firstUnplayed)
			for (int match = firstUnplayed; match < endMatch; match++)
				simulateCupMatch(match);

	}

	public final void simulateCupMatch(int match)
	{
		byte firstRoll = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0 + ((teamRatings[playoffGames[match << 2] * 4] - teamRatings[playoffGames[(match << 2) + 1] * 4]) << 1));
		byte secondRoll = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 10 + 0 + (teamRatings[playoffGames[match << 2] * 4] - teamRatings[playoffGames[(match << 2) + 1] * 4]) << 1);
		int firstScore = 0;
		int secondScore = 0;
		if(firstRoll > secondRoll)
		{
			firstScore = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0);
			if((secondScore = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0)) >= firstScore)
				firstScore = secondScore + 3;
		} else
		{
			firstScore = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0);
			if(firstScore >= (secondScore = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0)))
				secondScore = firstScore + 3;
		}
		if(firstScore <= 6 && firstScore != 3)
			firstScore = 0;
		if(secondScore <= 6 && secondScore != 3)
			secondScore = 0;
		// a drawn score goes to the stronger team
		if(firstScore == secondScore)
			if(teamRatings[playoffGames[match << 2] * 4] > teamRatings[playoffGames[(match << 2) + 1] * 4])
				firstScore += 3;
			else
				secondScore += 3;
		// Team records take four bytes each, and the two scores go in bytes 2 and 3.
		playoffGames[(match << 2) + 2] = (byte)firstScore;
		playoffGames[(match << 2) + 3] = (byte)secondScore;
	}

	public final void resetBothGroups()
	{
		ballFumbled = false;
		confirmPending = false;
		resetGroupSlots(0);
		resetGroupSlots(1);
	}

	public final void startGroupGuards()
	{
		startGroupGuard(0);
		startGroupGuard(1);
	}

	public final void startGroupAttacks()
	{
		startGroupAttack(0);
		startGroupAttack(1);
	}

	public final void finishGroupMoves()
	{
		finishGroupMove(0);
		finishGroupMove(1);
	}

	public final void drawScoreboard(Graphics graphics)
	{
		// Each sparkle field is clipped to its own card, and the clip returns to the full 128x160
		// screen before the next drawing call.
		graphics.setClip(worldToViewX(-279) - 3, worldToViewY(2236) + 6, 36, 27);
		drawSparkleField(graphics, worldToViewX(-279) - 3, worldToViewY(2236) + 6, 36, 27, homeColor1, homeColor2, 0);
		graphics.setClip(0, 0, 128, 160);
		graphics.setClip(worldToViewX(-279) + 84, worldToViewY(2236) + 6, 36, 27);
		drawSparkleField(graphics, worldToViewX(-279) + 84, worldToViewY(2236) + 6, 36, 27, awayColor1, awayColor2, 1);
		graphics.setClip(0, 0, 128, 160);
		graphics.drawImage(homeLogo, worldToViewX(-279) + 15, worldToViewY(2236) + 20, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(awayLogo, worldToViewX(-279) + 20 + 84, worldToViewY(2236) + 20, Graphics.HCENTER | Graphics.VCENTER);
		fontSprite.data.palette = 3;
		drawText(graphics, (new StringBuffer()).append("").append(scores[0]).toString(), worldToViewX(-279) + 47, worldToViewY(2236) + 33, 12, 1);
		drawText(graphics, (new StringBuffer()).append("").append(scores[1]).toString(), worldToViewX(-279) + 72, worldToViewY(2236) + 33, 12, 1);
		drawText(graphics, (new StringBuffer()).append(quarterLengthOption + 3).append(":00").toString(), worldToViewX(-279) + 60, worldToViewY(2236) + 23, 12, 1);
		fontSprite.data.palette = 2;
		drawText(graphics, homeLabel, worldToViewX(-279) + 30, worldToViewY(2236) + 47, 12, 1);
		drawText(graphics, awayLabel, worldToViewX(-279) + 85, worldToViewY(2236) + 47, 12, 1);
		drawText(graphics, textOf(3124), worldToViewX(-279) + 59, worldToViewY(2236) + 58, 12, 1);
		// The font palette goes back to 0 so later labels draw in the default colours.
		fontSprite.data.palette = 0;
	}
    public static String splashText;
    public static long bootStartMillis;
    public static long bootDeltaMillis;
    public static int integerSqrtCallCount;
    public static int gameState;
    public static int actionPanelRow;
    public static int actionPanelColumn;
    public static int actionPanelAnchorX;
    public static boolean actionPanelVisible;
    public static boolean pauseActive;
    public static int[] actionModeOpenState;
    public static int currentPlayerTeam;
    public static int convoyAlertTimerMs;
    public static int difficultyIndex;
    public static int sceneryModeMaybe;
    public static int playerUnitCount;
    public static int freeUnitsBitfield;
    public static int speedRunTimerMs;
    public static boolean panelVisible;
    public static int revealSourceTeamId;
    public static long pauseStartTime;
    public static int quicknessScore;
    public static int playerActionIndex;
    public static int trayAutoCloseMs;
    public static int arenaSize;
    public static int cameraScrollSpeed;
    public static int gameOverReason;
    public static int sessionTimeMs;
    public static int totalKillCount;
    public static int playerKillCount;
    public static int shotsMissedCount;
    public static int obstaclesCount;
    public static int selectedResultSlot;
    public static int pendingAwardTimerMs;
    public static boolean trayIsOpen;
    public static boolean trayFreezeActive;
    public static byte[] fontData;
    public static short[] objectTable;
    public static int objectCount;
    public static Sprite gameFont;
    int tickDelay;
    int[] confettiColors = {0xC00000, 0xA0E0E0, 0xFFFF80};
    int cellX;
    int cellY;
    int cellZ;
    short[][] particles;
    int ballVelocityX;
    int ballVelocityY;
    int launchVelocityX;
    int launchVelocityY;
    int ballDirection;
    int launchY;
    int ballScreenY;
    int shadowScreenX;
    int shadowScreenY;
    long ballRiseSpeed;
    int ballFrame;
    int shadowFrame;
    int flightSteps;
    int ballFlags;
    boolean isFlinging;
    boolean isSnapping;
    boolean ballOnScreen;
    int heightShift;
    int[] actionLengths;
    int[] velocityX;
    int[] velocityY;
    int[] unitValues;
    int[] controlState;
    int[] topSpeed;
    int[] unitFlags;
    int[] attackFlag2;
    int[] opponentGroup;
    int[] formationX;
    int[] formationY;
    boolean[] userControlled;
    byte[][] playbook;

    // Drifting coloured specks, tiled 4x over a 128x160 area.
    public final void drawConfetti(Graphics g) {
        if (snowFlakes == null) {
            snowFlakes = new int[30][];
            for (int i = 0; i < 30; i++) {
                snowFlakes[i] = new int[4];
                // Flakes start at x 0..31; the tiling pass repeats each one at 32-pixel column
                // offsets.
                snowFlakes[i][0] = (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0;
                // Spread starting rows evenly down the 160-pixel height (row i of 30 starts near
                // 160*i/30) plus up to 4 pixels of jitter, so the first frame is already filled.
                snowFlakes[i][1] = (160 * i) / 30 + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 5 + 0);
                // Size is 1..3 pixels square.
                snowFlakes[i][2] = ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 20 + 0) % 3 + 1;
                // Colour is picked at random from the three-entry confettiColors.
                snowFlakes[i][3] = confettiColors[(GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 3 + 0];
            }
        }
        for (int j = 0; j < 30; j++) {
            // Horizontal drift of -3..+2 pixels per frame; x may go negative, which the draw loop
            // wraps.
            snowFlakes[j][0] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 6 - 3;
            // Any value mod 1 is 0, so every flake falls exactly 1 pixel per frame.
            snowFlakes[j][1] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 1 + 1;
            // Past the bottom edge, respawn near the top with a new x; size and colour are kept.
            if (snowFlakes[j][1] > 160) {
                snowFlakes[j][0] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0);
                snowFlakes[j][1] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 5 + 0);
            }
        }
        // Four passes shifted 40 pixels down and 32 pixels right make the 30 flakes cover the
        // 128x160 area.
        for (int i = 0; i < 4; i++) {
            int y = i * 40;
            for (int j = 0; j < 30; j++) {
                g.setColor(snowFlakes[j][3]);
                int dx;
                // A negative x only gets one +128, so drift below -128 would still leave a
                // negative remainder.
                if ((dx = snowFlakes[j][0] + i * 32) < 0) {
                    dx += 128;
                }
                // The y wraps modulo 160, so flakes shifted by a later pass reappear at the top.
                g.fillRect(dx % 128, (snowFlakes[j][1] + y) % 160, snowFlakes[j][2], snowFlakes[j][2]);
            }
        }
    }

    /**
     * Only moves the particles; renderParticles draws them and relies on this method having built
     * the array first.
     */
    public final void moveWeatherParticles(Graphics g) {
        if (weatherMode == 0) {
            return;
        }
        // Built lazily on the first call with weather on, with starting rows spread down the
        // 160-pixel height.
        if (particles == null) {
            particles = new short[20][];
            for (int i = 0; i < 20; i++) {
                particles[i] = new short[2];
                particles[i][0] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0);
                particles[i][1] = (short) ((160 * i) / 20 + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 8 + 0));
            }
        }
        for (int j = 0; j < 20; j++) {
            // Mode 1 falls straight and fast (5 pixels per frame, x jitter -1..0); mode 2 drifts
            // sideways and falls 1..2 pixels.
            if (weatherMode == 1) {
                particles[j][0] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 2 - 1;
                particles[j][1] += 5;
            } else if (weatherMode == 2) {
                particles[j][0] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 6 - 3;
                particles[j][1] += (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 2 + 1;
            }
            // Respawn near the top once past the 160-pixel bottom edge.
            if (particles[j][1] > 160) {
                particles[j][0] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 32 + 0);
                particles[j][1] = (short) ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 8 + 0);
            }
        }
    }

    /**
     * Sets the cell coordinates once on the first call, then republishes them to playCategory,
     * playIndex and formationIndex on every call.
     */
    public final void autoPickPlay() {
        if (!initialized) {
            initialized = true;
            // Phase 4 hard-codes the cell and is reapplied below on every call, so it overrides
            // any earlier value.
            if (currentDown == 4) {
                if (currentPlayType == 4) {
                    cellX = 2;
                    cellY = 0;
                    cellZ = 0;
                    formationCounts[0] = 1;
                    categoryFirstPlay[2] = 61;
                } else {
                    cellX = 2;
                    // The row depends on whether ballPosition has reached 464.
                    if (ballPosition >= 464) {
                        cellY = 1;
                    } else {
                        cellY = 0;
                    }
                    cellZ = 0;
                    formationCounts[0] = 2;
                }
            } else if (teamRole[0] == 0) {
                // The frame code packs three coordinates above an offset of 2:
                // cellX = (playId-2)/15, cellZ = ((playId-2)%15)/5, cellY = (playId-2)%5. For
                // example, playId = 40 gives 38 and so cell (2, 3, 0).
                int playId = pickPlayCall(playbook[67], 0);
                cellX = (playId - 2) / 15;
                cellY = (playId - 2) % 5;
                cellZ = ((playId - 2) % 15 / 5);
            } else {
                // Same packing for the other side, with an offset of 32 and a stride of 14. For
                // example, playId = 50 gives 18 and so cell (1, 3, 0).
                int playId = pickPlayCall(playbook[68], 0);
                cellX = (playId - 32) / 14;
                cellY = (playId - 32) % 5;
                cellZ = ((playId - 32) % 14 / 5);
            }
        }
        if (currentDown == 4) {
            if (currentPlayType == 4) {
                cellX = 2;
                cellY = 0;
                cellZ = 0;
                formationCounts[0] = 1;
                categoryFirstPlay[2] = 61;
            } else {
                cellX = 2;
                if (ballPosition >= 464) {
                    cellY = 1;
                } else {
                    cellY = 0;
                }
                cellZ = 0;
                formationCounts[0] = 2;
            }
        }
        playIndex = cellY;
        playCategory = cellX;
        formationIndex = cellZ;
    }

    /**
     * Draws the particles advanced by moveWeatherParticles; particles must already exist, so
     * moveWeatherParticles has to run first with the same non-zero weatherMode.
     */
    public final void renderParticles(Graphics g) {
        if (weatherMode == 0) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            int y = i * 40;
            for (int j = 0; j < 20; j++) {
                if (weatherMode == 1) {
                    g.setColor(10264224);
                } else if (weatherMode == 2) {
                    g.setColor(15789292);
                }
                int dx;
                // Same wraparound tiling as drawConfetti: four passes offset by 32 px in x and 40
                // px in y.
                if ((dx = particles[j][0] + i * 32) < 0) {
                    dx += 128;
                }
                g.fillRect(dx % 128, (particles[j][1] + y) % 160, 1, 2);
            }
        }
    }

    public final void updateBlinkIndicator() {
        if (appHidden == 0) {
            screenGraphics.setColor(0xFF8040);
            drawArrowHead(screenGraphics, 122, 151, 2);
        }
        // Advances the cutscene after 6 seconds without an event, on the key mask, or when
        // appHidden is 1; introSceneTimer restarts the timer.
        if (currentTime - introSceneTimer > 6000L || isKeyHeld(0x50040) || appHidden == 1) {
            resetInput();
            introStepDone = false;
            introSceneTimer = currentTime;
            introSceneStep++;
            screenGraphics.setColor(0xA8A8C8);
            drawArrowHead(screenGraphics, 122, 151, 2);
        }
    }

    public final void initSprites() {
        arrowSprite = loadSprite(0, 3, true, true);
        ballShadowSprite = loadSprite(0, 3, true, true);
        resetBallState();
    }

    /**
     * Returns true only when the pointer is on screen and no unit is active; slot 16 of the
     * current replayFrames row records the drawn arrow, and x = -1 marks it hidden.
     */
    public final boolean drawBall(Graphics g) {
        int x = ballWorldX;
        // The shadow sprite is lifted by the remaining flight height.
        int shadowWorldY = (int) (ballWorldY - (ballHeight >> heightShift));
        computeBallDirection();
        updateBallFrames();
        shadowScreenX = worldToViewX(x);
        shadowScreenY = worldToViewY(shadowWorldY);
        // The view y is clamped to the bottom edge, so the lifted sprite never goes below row 160.
        if (shadowScreenY > 160) {
            shadowScreenY = 160;
        }
        if ((ballHeight) > 0L && getBallCarrier() == -1) {
            if (isInsideBounds(shadowScreenX, shadowScreenY)) {
                ballShadowSprite.setPosition(shadowScreenX, shadowScreenY);
                ballShadowSprite.nextFrame();
                ballShadowSprite.paint(g);
            }
        }
        ballScreenX = worldToViewX(ballWorldX);
        ballScreenY = worldToViewY(ballWorldY);
        ballOnScreen = isInsideBounds(ballScreenX, ballScreenY);
        if (ballOnScreen && getBallCarrier() == -1) {
            arrowSprite.setPosition(ballScreenX + 2, ballScreenY + 2);
            arrowSprite.nextFrame();
            arrowSprite.paint(g);
            replayFrames[replayRecordPos][16][0] = (short) ballScreenX;
            replayFrames[replayRecordPos][16][1] = (short) ballScreenY;
            replayFrames[replayRecordPos][16][2] = (short) arrowSprite.animation;
            replayFrames[replayRecordPos][16][3] = (short) arrowSprite.frame;
            return true;
        } else {
            replayFrames[replayRecordPos][16][0] = -1;
            return false;
        }
    }

    /**
     * At rest it uses idle frames 8..12; in flight it uses frames 0..7 per direction; after
     * landing but still rolling it uses frames 13/14.
     */
    public final void updateBallFrames() {
        if (ballVelocityY == 0 && ballVelocityX == 0) {
            switch (ballDirection) {
                case 1:
                    ballFrame = 9;
                    shadowFrame = 1;
                    if (currentPlayType == 2) {
                        ballFrame = 8;
                    }
                    break;
                case 2:
                    ballFrame = 10;
                    shadowFrame = 3;
                    break;
                case 4:
                    ballFrame = 11;
                    shadowFrame = 5;
                    break;
                case 8:
                    ballFrame = 12;
                    shadowFrame = 7;
                    break;
            }
            ballShadowSprite.setFrame(shadowFrame);
            arrowSprite.setFrame(ballFrame);
            return;
        }
        if ((ballHeight) > 0L) {
            switch (ballDirection) {
                case 1:
                    ballFrame = 0;
                    shadowFrame = 1;
                    break;
                case 2:
                    ballFrame = 2;
                    shadowFrame = 3;
                    break;
                case 4:
                    ballFrame = 4;
                    shadowFrame = 5;
                    break;
                case 8:
                    ballFrame = 6;
                    shadowFrame = 7;
                    break;
            }
        } else {
            // Rolling frames use only two facings: 14 for directions 1, 2 and 4, and 13 for the
            // rest.
            if (ballDirection == 1 || ballDirection == 2 || ballDirection == 4) {
                ballFrame = 14;
                shadowFrame = 5;
            } else {
                ballFrame = 13;
                shadowFrame = 7;
            }
        }
        ballShadowSprite.setFrame(shadowFrame);
        arrowSprite.setFrame(ballFrame);
    }

    /**
     * The elapsed argument is not used; each call is one fixed step. ballRiseSpeed falls by 10 per
     * step and feeds ballHeight, giving a parabolic rise and fall.
     */
    public final void updateFling(long elapsed) {
        if (isFlinging || isSnapping) {
            // An active unit cancels any fling or snap at once.
            if (getBallCarrier() != -1) {
                isFlinging = false;
                isSnapping = false;
                ballRiseSpeed = 0L;
                ballHeight = 0L;
                return;
            }
            ballRiseSpeed += (-10L);
            ballHeight += ballRiseSpeed;
            ballWorldX += ballVelocityX;
            ballWorldY += ballVelocityY;
            // Landing happens within 50 units of the target on both axes, or when the height
            // reaches zero.
            if ((ballWorldX >= targetX - 50 && ballWorldX <= targetX + 50 && ballWorldY >= targetY - 50 && ballWorldY <= targetY + 50) || ballHeight <= 0L) {
                ballRiseSpeed = 0L;
                ballHeight = 0L;
            }
            if (ballHeight == 0L) {
                // Queued bounces chain a new fling from the landing point, up to 60 units off
                // in x and 50 units per remaining bounce in y; the y direction is reversed in mode
                // 2.
                if (pendingBounces > 0) {
                    if (currentPlayType == 2) {
                        startFling(ballWorldX + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 120 - 60), (ballWorldY) + -1 * pendingBounces * 50, (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 15 + 10);
                    } else {
                        startFling(ballWorldX + ((GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 120 - 60), (ballWorldY) + pendingBounces * 50, (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 15 + 10);
                    }
                    pendingBounces--;
                } else {
                    ballRiseSpeed = 0L;
                    ballHeight = 0L;
                    // After landing, keep rolling with damped velocity until it stops.
                    if (ballVelocityX != 0 || ballVelocityY != 0) {
                        // Once the speed is at or below half its launch value, both axes halve
                        // each step; before that x keeps 90% while y halves.
                        if (Math.abs(ballVelocityX) <= Math.abs(launchVelocityX / 2) && Math.abs(ballVelocityY) <= Math.abs(launchVelocityY / 2)) {
                            ballVelocityX = (ballVelocityX / 2);
                            ballVelocityY = (ballVelocityY / 2);
                        } else {
                            ballVelocityX = 9 * ballVelocityX / 10;
                            ballVelocityY = (ballVelocityY / 2);
                        }
                    } else {
                        // Only when both deltas have decayed to zero does the fling end.
                        isFlinging = false;
                    }
                }
            }
        }
    }

    public final void resetBallState() {
        ballScreenX = 0;
        ballScreenY = 0;
        ballFlags = 0;
        ballVelocityX = 0;
        ballVelocityY = 0;
        ballRiseSpeed = 0L;
        launchVelocityX = 0;
        launchVelocityY = 0;
        ballDirection = 1;
        ballWorldX = 0;
        ballWorldY = 0;
        ballHeight = 0L;
        targetX = 0;
        targetY = 0;
        isFlinging = false;
        isSnapping = false;
        ballCaught = false;
        attackFlag = false;
    }

    public final void computeBallDirection() {
        if (ballVelocityY == 0 && ballVelocityX == 0) {
            ballDirection = 1;
            return;
        }
        if (Math.abs(ballVelocityY) > (Math.abs(ballVelocityX) << 1)) {
            ballDirection = 1;
            return;
        }
        if (Math.abs(ballVelocityX) > (Math.abs(ballVelocityY) << 1)) {
            ballDirection = 2;
            return;
        }
        if ((ballVelocityX > 0 && ballVelocityY > 0) || (ballVelocityX < 0 && ballVelocityY < 0)) {
            ballDirection = 4;
            return;
        }
        ballDirection = 8;
    }

    public final void startFling(int tx, int ty, int power) {
        launchY = ballWorldY;
        targetX = tx;
        targetY = ty;
        computeVelocity(power);
        launchVelocityX = ballVelocityX;
        launchVelocityY = ballVelocityY;
        // The initial upward speed is half of flightSteps*10, so the height climbs and returns
        // to about zero when the distance is covered.
        ballRiseSpeed = Math.abs((flightSteps * (-10)) >> 1);
        ballFlags &= ~1;
        ballHeight = 36L;
        // In modes 2 and 3 a fresh fling queues 1..2 follow-up bounces unless ballFumbled is set.
        if (pendingBounces == 0 && (currentPlayType == 2 || currentPlayType == 3) && !ballFumbled) {
            pendingBounces = (GloftRBPF.random.nextInt() & 0x7FFFFFFF) % 2 + 1;
        }
        isFlinging = true;
        isSnapping = false;
        ballCaught = false;
    }

    public final void startSnap(int tx, int ty, int power) {
        targetX = tx;
        targetY = ty;
        computeVelocity(power);
        launchVelocityX = ballVelocityX;
        launchVelocityY = ballVelocityY;
        // The +1 gives a snap a slightly longer arc than a fling over the same distance.
        ballRiseSpeed = Math.abs(((flightSteps + 1) * (-10)) >> 1);
        ballHeight = 15L;
        isFlinging = false;
        isSnapping = true;
        ballCaught = false;
        replayRecordPos = 0;
        gridRow = 0;
        gridPhase = 1;
    }

    public final void computeVelocity(int power) {
        if (power == 0) {
            ballVelocityX = 0;
            ballVelocityY = 0;
            return;
        }
        // Speed scales linearly with power: 1760*232/10/54545 is about 0.75, so power 20 gives a
        // speed of 14. Power below 2 gives a speed of 0, and the division in the next step then
        // throws.
        int speed = (power * 1760 * 232 / 10) / 54545;
        int dx = targetX - ballWorldX;
        int dy = targetY - ballWorldY;
        int dist;
        // A target equal to the current position stops motion instead of dividing by zero.
        if ((dist = isqrt(dx * dx + dy * dy)) == 0) {
            ballVelocityX = 0;
            ballVelocityY = 0;
            flightSteps = 0;
            return;
        }
        // flightSteps is the number of steps to reach the target; it picks the arc shift used as
        // heightShift (0..2, capped at 3).
        flightSteps = (dist / speed);
        if (flightSteps < 30) {
            heightShift = (flightSteps / 10);
        } else {
            heightShift = 3;
        }
        // The velocity is the unit direction times the speed, truncated toward zero per axis.
        ballVelocityX = speed * dx / dist;
        ballVelocityY = speed * dy / dist;
    }

    /**
     * Rebuilds the length table on every call; type must be 1..20, and the array length comes from
     * the table (for example, type 10 gives length 7).
     */
    public final int[] createAction(int type, int assignment) {
        int i = 1;
        // Command array length per command type (index 0 unused).
        int[] lengths = {3, 3, 3, 3, 3, 4, 5, 5, 4, 7, 4, 4, 5, 3, 3, 5, 6, 6, 6, 3};
        actionLengths = new int[21];
        while (i < 21) {
            actionLengths[i] = lengths[i - 1];
            i++;
        }
        int[] command = new int[actionLengths[type]];
        command[0] = type;
        command[1] = assignment;
        switch (type) {
            case 6:
                command[3] = 0;
                break;
            case 7:
                command[3] = 0;
                command[4] = 0;
                break;
            case 8:
                command[3] = 0;
                command[4] = 0;
                break;
            case 10:
                command[3] = 0;
                command[4] = 0;
                // Type 10 arrays are 7 long (table entry 7), so indexes 5 and 6 are in range.
                command[5] = 0;
                command[6] = 0;
                break;
            case 11:
                command[3] = 0;
                break;
            case 13:
                command[3] = 1;
                break;
            case 19:
                // Type 19 has length 6, so index 4 is in range.
                command[4] = 0;
                break;
        }
        return command;
    }

    /**
     * Resets per-command fields when a command starts for a unit; flag bits 0x1 and 0x2 ask
     * followRunPath to re-path.
     */
    public final void applyUnitAction(int[] cmd, int unit) {
        switch (cmd[0]) {
            case 5:
                unitFlags[unit] |= 0x3;
                return;
            case 6:
                return;
            case 7:
                cmd[3] = 0;
                cmd[4] = 0;
                return;
            case 8:
                cmd[3] = 0;
                if (attackFlag2[unit] == 3) {
                    cmd[4] = 1;
                    return;
                } else {
                    cmd[4] = 0;
                    return;
                }
            case 9:
                unitFlags[unit] |= 0x1;
                setTargetIndex(unit, -1);
                return;
            case 10:
                cmd[4] = 0;
                cmd[5] = 0;
                cmd[6] = 0;
                return;
            case 12:
                cmd[3] = 0;
                return;
            case 13:
                cmd[3] = 1;
                cmd[4] = 0;
                return;
            case 16:
                setTargetIndex(unit, -1);
                cmd[3] = 1;
                cmd[4] = formationY[groupIds[unit]];
                return;
            case 17:
                cmd[5] = 0;
                return;
            case 18:
                cmd[3] = 0;
                // The return point is the group base plus the last path y minus 46, and 116 to the
                // side opposite the path's starting x.
                cmd[5] = formationY[groupIds[unit]] + pathY[unit][pathLength[unit] - 1] - 46;
                cmd[4] = formationX[groupIds[unit]];
                if (pathX[unit][0] < 0) {
                    cmd[4] -= 116;
                } else {
                    cmd[4] += 116;
                }
                return;
            case 19:
                unitFlags[unit] |= 0x2;
                setTargetIndex(unit, -1);
                cmd[5] = 0;
                return;
        }
    }

    /**
     * Dispatches by command type to the scorer; unknown types score -1.
     */
    public final int queryUnitAction(int[] cmd, int unit) {
        switch (cmd[0]) {
            case 1:
                return rateHoldLine(cmd, unit);
            case 2:
                return rateFollowRunPath(cmd, unit);
            case 3:
                return rateCarryBall(cmd, unit);
            case 4:
                return rateBlockDownfield(cmd, unit);
            case 5:
                return rateRunPassRoute(cmd, unit);
            case 6:
                return rateCoverKick(cmd, unit);
            case 7:
                return rateHandOff(cmd, unit);
            case 8:
                return rateThrowPass(cmd, unit);
            case 9:
                return rateProtectPasser(cmd, unit);
            case 10:
                return rateKickBall(cmd, unit);
            case 11:
                return rateHoldForKick(cmd, unit);
            case 12:
                return rateHoldBall(cmd, unit);
            case 13:
                return rateDefend(cmd, unit);
            case 14:
                return rateRunRoute(cmd, unit);
            case 15:
                return ratePursuit(cmd, unit);
            case 16:
                return rateCoverMan(cmd, unit);
            case 17:
                return rateMoveToMark(cmd, unit);
            case 18:
                return rateEscort(cmd, unit);
            case 19:
                return rateBlockNearest(cmd, unit);
            case 20:
                return rateChaseAssigned(cmd, unit);
            default:
                return -1;
        }
    }

    /**
     * Records the command type in zoneHeight before dispatch, so it is set even for unknown types.
     */
    public final void runUnitAction(int[] cmd, int unit) {
        zoneHeight[unit] = cmd[0];
        switch (cmd[0]) {
            case 1:
                holdLine(cmd, unit);
                return;
            case 2:
                followRunPath(cmd, unit);
                return;
            case 3:
                carryBall(cmd, unit);
                return;
            case 4:
                blockDownfield(cmd, unit);
                return;
            case 5:
                runPassRoute(cmd, unit);
                return;
            case 6:
                coverKick(cmd, unit);
                return;
            case 7:
                handOff(cmd, unit);
                return;
            case 8:
                throwPass(cmd, unit);
                return;
            case 9:
                protectPasser(cmd, unit);
                return;
            case 10:
                kickBall(cmd, unit);
                return;
            case 11:
                holdForKick(cmd, unit);
                return;
            case 12:
                holdBall(cmd, unit);
                return;
            case 13:
                defend(cmd, unit);
                return;
            case 14:
                runRoute(cmd, unit);
                return;
            case 15:
                pursueCarrier(cmd, unit);
                return;
            case 16:
                coverMan(cmd, unit);
                return;
            case 17:
                moveToMark(cmd, unit);
                return;
            case 18:
                escortTarget(cmd, unit);
                return;
            case 19:
                blockNearest(cmd, unit);
                return;
            case 20:
                chaseAssigned(cmd, unit);
                return;
        }
    }

    public final void holdLine(int[] cmd, int unit) {
        if (teamRole[groupIds[unit]] == 1) {
            if (getBallCarrier() >= 0 && posY[getBallCarrier()] > formationY[groupIds[unit]]) {
                setTargetIndex(unit, getBallCarrier());
            }
        } else {
            setTargetIndex(unit, findClosestUnit(unit, 67, 25, 1296, -1, 0));
        }
        if (targetIndex[unit] >= 0) {
            if (moveTowardTarget(unit, 1, 0, topSpeed[unit]) < 0) {
                return;
            }
            advanceUnit(unit, 0, 0);
        }
    }

    public final int rateHoldLine(int[] cmd, int unit) {
        int score = 0;
        if (animKind[unit] == 0) {
            score += 80;
        }
        return score;
    }

    public final void followRunPath(int[] cmd, int unit) {
        if ((unitFlags[unit] & 0x1) != 0) {
            unitFlags[unit] &= ~0x1;
            if ((unitFlags[unit] & 0x2) != 0) {
                unitFlags[unit] |= 0x800;
                followPath(unit);
            }
        }
        // The comparison with 512 just tests bit 0x200.
        if (userControlled[groupIds[unit]] && (unitFlags[unit] & 0x200) == 512) {
            if (controlState[unit] == 0) {
                selectControlledUnit(unit);
            }
        }
        if (ballHolder[groupIds[unit]] != unit) {
            // Followers steer with half the radius; the group's first unit uses three quarters of
            // it.
            steerUnit(unit, topSpeed[unit] >> 1);
        } else {
            steerUnit(unit, (3 * (topSpeed[unit])) >> 2);
        }
        if (unitState[unit] != 22) {
            setUnitState(unit, 1);
        }
        if ((unitFlags[unit] & 0x800) != 0) {
            if (advanceUnit(unit, 3, 0) == 1) {
                unitFlags[unit] &= ~0x800;
            }
        } else {
            // With no path-follow pending, the velocity is the last path segment; the path needs
            // at least two points.
            velocityX[unit] = pathX[unit][pathLength[unit] - 1] - pathX[unit][pathLength[unit] - 2];
            velocityY[unit] = pathY[unit][pathLength[unit] - 1] - pathY[unit][pathLength[unit] - 2];
            advanceUnit(unit, 0, 0);
        }
        unitFlags[unit] |= 0x2000000;
        if ((unitFlags[unit] & 0x400000) == 0) {
            int taken = 0;
            // Look for an opponent ahead of this unit within a distance of 108.
            for (int i = 0; i < 8; i++) {
                int index = opponentGroup[groupIds[unit]] * 8 + i;
                int distance = squaredDistance(posX[index], posY[index], posX[unit], posY[unit]);
                // 11664 is 108 squared, so this compares squared distances without a square root.
                if (posY[index] >= posY[unit] && distance < 11664) {
                    ++taken;
                    break;
                }
            }
            if (taken > 0 && tryRetreat(unit, true)) {
                return;
            }
        }
    }

    public final int rateFollowRunPath(int[] cmd, int unit) {
        int bonus = 0;
        if (cmd[1] == 1) {
            bonus += 80;
        }
        if (Math.abs(posX[unit]) < 736) {
            bonus += 5;
        }
        if (unit == getBallCarrier()) {
            bonus += 6;
        }
        // The total bonus is capped at 100, and it is also stored in cmd[2].
        if (bonus > 100) {
            bonus = 100;
        }
        cmd[2] = bonus;
        return bonus;
    }

    /**
     * Target position given to the unit that throwPass picks as its new target.
     */
    static int targetX;

    byte[][] playerRatings;
    int[] facing;
    int[] prevFacing;
    byte[] pathIndex;
    int[] targeterCount;
    int[] counterValues;
    int[] flagA;


    int[] flagB;
    int[] groupPlay;
    int intendedCarrier;

    /**
     * Pick the next target position for a unit from the average position of the
     * units of the indexed group that lie at least 23 below it and within range.
     * With none in range, or near the side edges, the unit heads 232 further down.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void carryBall( int[] data, int i )
    {
        long sumX = 0L;
        long sumY = 0L;
        int count = 0;
        moveTargetX[i] = posX[i];
        moveTargetY[i] = posY[i];
        // This is the fallback target, 23 below the unit, used when no branch below replaces it.
        moveTargetY[i] += 23;

        for( int k = 0; k < 8; k++ )
        {
            // Each group owns 8 consecutive unit slots, starting at its index times 8.
            int other = opponentGroup[groupIds[i]] * 8 + k;
            long dist = squaredDistance( posX[other], posY[other], posX[i], posY[i] );

            // Only units at least 23 below this one and within squared distance 32400 (180 units)
            // count toward the average; the rest are skipped.
            if( posY[other] < posY[i] + 23 || dist >= 32400L )
            {
                continue;
            }

            count++;
            sumX += posX[other];
            sumY += posY[other];

        }

        // The zero-sum test stands in for count == 0, so the divisions below never run with count
        // 0. A group whose in-range units average exactly (0, 0) is also treated as having none.
        if( sumX == 0L && sumY == 0L || Math.abs( posX[i] ) > 736 )
        {
            moveTargetX[i] = posX[i];
            moveTargetY[i] = posY[i] + 232;
            setUnitState( i, 1 );
        }
        else if( ( unitFlags[i] & 0x400000 ) != 0 )
        {
            // count is at least 1 here, because the sums are nonzero only after some unit was
            // counted.
            long avgX = sumX / count;
            long avgY = sumY / count;
            int centerX = (int)avgX;
            int centerY = (int)avgY;
            int dx = centerX - posX[i];
            int dy = centerY - posY[i];

            int offsetX;
            int offsetY;
            if( dx < 0 )
            {
                // The offset mixes dx and dy with the constant 116. For example, dx = -40 and dy =
                // 60 give shift = -76, offsetX = 56 and offsetY = 76.
                int shift = -116 - dx;
                offsetX = 116 - dy;
                offsetY = -shift;
            }
            else
            {
                // For example, dx = 40 and dy = 60 give shift = 76, offsetX = -56 and offsetY =
                // 76.
                int shift = 116 - dx;
                offsetX = dy - 116;
                offsetY = shift;
            }

            moveTargetX[i] = posX[i] + offsetX;
            moveTargetY[i] = posY[i] + offsetY;

            // Unit type 22 keeps its current phase when it takes the offset target.
            if( unitState[i] != 22 )
            {
                setUnitState( i, 1 );
            }
        }
        else if( tryRetreat( i, true ) )
        {
            return;
        }

        // This clamp means carryBall never sets a target above the unit's current y.
        if( moveTargetY[i] < posY[i] )
        {
            moveTargetY[i] = posY[i];
        }

        steerUnit( i, topSpeed[i] );
        advanceUnit( i, 0, 0 );
    }

    /**
     * Score the guard action: 98 for the active unit at or past its group's
     * base line, 90 for the active unit before it, 0 for any other unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	computed score for the current unit
     */
    public final int rateCarryBall( int[] data, int i )
    {
        // getBallCarrier() may be -1, and then no unit matches, so every unit scores 0.
        if( i == getBallCarrier() )
        {
            if( posY[i] >= formationY[groupIds[i]] )
            {
                data[2] = 98;
            }
            else
            {
                data[2] = 90;
            }
        }
        else
        {
            data[2] = 0;
        }
        return data[2];
    }

    /**
     * Pick a target within range and move toward it. Without a target the unit
     * keeps following its path, or goes idle at the end of it.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void blockDownfield( int[] data, int i )
    {
        // Bit 1 is a one-shot request to follow the path. It is cleared before followPath runs, so
        // it fires only once.
        if( ( unitFlags[i] & 1 ) != 0 )
        {
            unitFlags[i] &= 0xfffffffe;
            followPath( i );
        }

        // Once the active unit is below scrimmageLineY, the search always uses the wide radius
        // (squared 129600, that is 360) and may replace the current target.
        if( getBallCarrier() >= 0 && posY[getBallCarrier()] > scrimmageLineY )
        {
            setTargetIndex( i, findClosestUnit( i, 195, 6, 129600, -1, 0 ) );
        }
        else if( targetIndex[i] == -1 )
        {
            // The near radius (squared 32400, that is 180) is tried first, and the wide radius
            // only if it finds nothing.
            setTargetIndex( i, findClosestUnit( i, 195, 6, 32400, -1, 0 ) );
            if( targetIndex[i] == -1 )
            {
                setTargetIndex( i, findClosestUnit( i, 195, 6, 129600, -1, 0 ) );
            }
        }

        if( targetIndex[i] >= 0 )
        {
            // A negative result from moveTowardTarget ends the step without advancing the unit.
            if( moveTowardTarget( i, 1, 0, topSpeed[i] ) < 0 )
            {
                return;
            }

            advanceUnit( i, 0, 0 );
            return;
        }

        // pathIndex is a byte, so it can only compare correctly with paths of up to 127 points.
        if( pathIndex[i] < pathLength[i] - 1 )
        {
            advanceUnit( i, 3, 0 );
            setUnitState( i, 1 );
            steerUnit( i, topSpeed[i] );
        }
        else
        {
            setUnitState( i, 0 );
        }
    }

    /**
     * Score the support action from the current action id and from the group
     * and position of the active unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	computed score value
     */
    public final int rateBlockDownfield( int[] data, int i )
    {
        data[2] = 0;
        int active = getBallCarrier();
        if( data[1] == 11 )
        {
            data[2] += 80;
        }

        if( active >= 0 && groupIds[active] == groupIds[i] )
        {
            data[2] += 5;
        }

        // The second +5 needs the same group as the first, so the score can reach 90 only when
        // data[1] is 11.
        if( active >= 0 && active != i && groupIds[active] == groupIds[i] && posY[active] > scrimmageLineY )
        {
            data[2] += 5;
        }

        // The clamp keeps the score within 0..100. The additions here reach at most 90, so it
        // never triggers on its own.
        if( data[2] > 100 )
        {
            data[2] = 100;
        }

        return data[2];
    }

    /**
     * Move a unit either straight up or down along its evade course or toward
     * its target, depending on its movement flags.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void coverKick( int[] data, int i )
    {
        // A play-kind-4 group whose indexed group has no first unit goes idle once the unit is
        // below ballWorldY.
        if( ballHolder[opponentGroup[groupIds[i]]] == -1 && playKind[groupIds[i]] == 4 && ballWorldY < posY[i] )
        {
            setUnitState( i, 0 );
            return;
        }

        if( ballHeight != 0L && ballVelocityY > 0 )
        {
            data[3] = 1;
        }

        boolean followingPath = false;
        // Bits 1 and 2 together switch the unit to evade mode: both are cleared and 0x800 is set.
        if( ( unitFlags[i] & 1 ) != 0 && ( unitFlags[i] & 2 ) != 0 )
        {
            unitFlags[i] &= 0xfffffffc;
            unitFlags[i] |= 0x800;
            followPath( i );
        }

        if( ( unitFlags[i] & 0x800 ) != 0 )
        {
            followingPath = true;
        }
        else
        {
            if( moveTowardTarget( i, 33, 0, topSpeed[i] ) < 0 )
            {
                return;
            }

            // Kind 6 units in currentPlayType 3 move toward the target but do not advance this
            // step.
            if( unitKind[i] == 6 && currentPlayType == 3 )
            {
                return;
            }

            advanceUnit( i, 0, 0 );
            unitFlags[i] |= 0x1000000;
        }

        if( followingPath )
        {
            moveTargetX[i] = posX[i];
            // teamRole chooses the evade direction: 0 means 232 down, otherwise 232 up.
            if( teamRole[groupIds[i]] == 0 )
            {
                moveTargetY[i] = posY[i] + 232;
            }
            else
            {
                moveTargetY[i] = posY[i] - 232;
            }

            // Evade mode ends near ballWorldY while an alert is active, and always ends after one
            // step for play kind 4.
            if( ( Math.abs( posY[i] - ballWorldY ) < 232 && possessionChanged ) || playKind[groupIds[i]] == 4 )
            {
                unitFlags[i] &= 0xfffff7ff;
            }

            setUnitState( i, 1 );

            // data[3] == 1 (cooldown with a positive ballVelocityY) allows the full steering
            // radius. Otherwise the radius is quartered.
            if( data[3] == 1 )
            {
                steerUnit( i, topSpeed[i] );
            }
            else
            {
                steerUnit( i, topSpeed[i] >> 2 );
            }

            advanceUnit( i, 0, 0 );
        }
    }

    /**
     * Score the block action from the unit's group role and the group of the
     * active unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the block action
     */
    public final int rateCoverKick( int[] data, int i )
    {
        data[2] = 0;
        // Factions 2 and 4 get +95 only when the active unit is outside their group. The two
        // checks cannot both apply, so the result is 95, -95 or 0.
        if( ( playKind[groupIds[i]] == 2 || playKind[groupIds[i]] == 4 ) && ( getBallCarrier() < 0 || getBallCarrier() >= 0 && groupIds[getBallCarrier()] != groupIds[i] ) )
        {
            data[2] += 95;
        }

        if( getBallCarrier() >= 0 && groupIds[getBallCarrier()] == groupIds[i] )
        {
            data[2] -= 95;
        }

        return data[2];
    }

    /**
     * Move a receiver along its path. Units with any of the flags 0xf0
     * also update their distance band to the nearest unit of the indexed group.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void runPassRoute( int[] data, int i )
    {
        boolean followingPath = false;

        // The mask is 0xf0, so any of bits 16, 32, 64 or 128 enables the distance band update.
        if( ( unitFlags[i] & (64 + 32 + 16 + 128) ) != 0 )
        {
            int nearest = 0;
            for( int k = 0; k < 8; k++ )
            {
                int other = opponentGroup[groupIds[i]] * 8 + k;
                int dist;
                // nearest == 0 doubles as "unset", so a unit at distance 0, such as the unit
                // itself, never wins a later comparison. Whichever unit comes after it takes the
                // slot.
                if( ( dist = squaredDistance( posX[i], posY[i], posX[other], posY[other] ) ) < nearest || nearest == 0 )
                {
                    nearest = dist;
                }
            }

            // The bands are squared distances: 1296 is 36 units and 5184 is 72 units.
            if( nearest < 1296 )
            {
                opponentDistanceBand[i] = 0;
            }
            else if( nearest < 5184 )
            {
                opponentDistanceBand[i] = 1;
            }
            else
            {
                opponentDistanceBand[i] = 2;
            }
        }

        // passReceiver is the unit picked by throwPass. It heads straight for its target instead
        // of following a path.
        if( i == passReceiver )
        {
            steerUnit( i, topSpeed[i] );
            setUnitState( i, 1 );
            advanceUnit( i, 0, 0 );
        }
        else
        {
            if( ( unitFlags[i] & 1 ) != 0 )
            {
                unitFlags[i] &= 0xfffffffe;
                if( ( unitFlags[i] & 2 ) != 0 )
                {
                    unitFlags[i] &= 0xfffffffd;
                    unitFlags[i] |= 0x800;
                    followPath( i );
                }
            }

            if( ( unitFlags[i] & 0x800 ) != 0 )
            {
                followingPath = true;
            }

            if( followingPath )
            {
                steerUnit( i, topSpeed[i] );
                advanceUnit( i, 3, 0 );

                // Evade mode ends at the end of the path or at the horizontal limits ±736.
                if( pathIndex[i] >= pathLength[i] - 1 || posX[i] <= -736 || posX[i] >= 736 )
                {
                    unitFlags[i] &= 0xfffff7ff;
                }
            }
            else
            {
                // Beyond y ±1196 the unit stops and goes idle.
                if( posY[i] <= -1196 || posY[i] >= 1196 )
                {
                    setUnitState( i, 0 );
                }
                else if( posX[i] <= -680 || posX[i] >= 680 )
                {
                    moveTargetX[i] = posX[i];
                    moveTargetY[i] = posY[i] + 232;
                    steerUnit( i, topSpeed[i] );
                    advanceUnit( i, 0, 0 );
                }
                else
                {
                    // The path needs at least two points here, since index pathLength - 2 is read.
                    // A final segment pointing upward parks the unit in phase 21.
                    if( pathIndex[i] == pathLength[i] - 1 && pathY[i][pathLength[i] - 1] < pathY[i][pathLength[i] - 2] )
                    {
                        velX[i] = 0;
                        velY[i] = 0;
                        setUnitState( i, 21 );
                    }
                    else
                    {
                        // The unit keeps moving in the direction of the last path segment,
                        // starting from its current position.
                        moveTargetX[i] = posX[i] + ( pathX[i][pathLength[i] - 1] - pathX[i][pathLength[i] - 2] );
                        moveTargetY[i] = posY[i] + ( pathY[i][pathLength[i] - 1] - pathY[i][pathLength[i] - 2] );
                        steerUnit( i, topSpeed[i] );
                        setUnitState( i, 1 );
                        advanceUnit( i, 0, 0 );
                    }
                }
            }
        }

        // Bit 0x1000000 is set on every path through this method, including the idle ones.
        unitFlags[i] |= 0x1000000;
    }

    /**
     * Score the cover action. The active unit itself always scores 0.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the cover action
     */
    public final int rateRunPassRoute( int[] data, int i )
    {
        data[2] = 0;

        if( i == getBallCarrier() )
        {
            return 0;
        }

        // +50 applies only when the active unit is the group's free slot unit, or when there is no
        // active unit at all.
        if( playKind[groupIds[i]] != 3 && teamRole[groupIds[i]] == 0 && ( getBallCarrier() == findBallHandler( groupIds[i] ) || getBallCarrier() == -1 ) )
        {
            data[2] += 50;
        }

        if( data[1] == 9 )
        {
            data[2] += 30;
        }

        if( pathIndex[i] < pathLength[i] - 1 )
        {
            data[2] += 20;
        }

        // The parts add up to at most 100, so this clamp is only a guard.
        if( data[2] > 100 )
        {
            data[2] = 100;
        }

        return data[2];
    }

    /**
     * Let the group leader pick a target and close in on it. Other members of
     * the group either stop or are marked with flag 0x2000000.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void handOff( int[] data, int i )
    {
        // data[4] counts the steps in this action. It is forced to 40 when no target is found,
        // which makes the +30 term of rateHandOff depend on the other conditions.
        data[4]++;

        // Faction 0 always makes the current unit the secondary active unit, even when it is not
        // the leader.
        if( playKind[groupIds[i]] == 0 )
        {
            intendedCarrier = i;
        }

        if( ( unitFlags[i] & 1 ) != 0 && pathLength[i] > 1 )
        {
            unitFlags[i] &= 0xfffffffe;
            if( ( unitFlags[i] & 2 ) != 0 )
            {
                unitFlags[i] |= 0x800;
                followPath( i );
            }
        }

        // Only the group leader, ballHolder of the group, looks for a target. Other members stop or
        // are marked 0x2000000.
        if( i != ballHolder[groupIds[i]] )
        {
            if( data[3] == 1 && ( unitFlags[i] & 0x200 ) == 0 )
            {
                setUnitState( i, 0 );
            }
            else
            {
                unitFlags[i] |= 0x2000000;
            }
            return;
        }

        setTargetIndex( i, findClosestUnit( i, 168, 1, 0, -1, 0 ) );
        if( targetIndex[i] == -1 )
        {
            unitFlags[i] |= 0x8000;
            data[4] = 40;
            return;
        }

        // Types 8 and 26, and units without a real path, walk directly to the target. Other units
        // keep following their path.
        if( unitState[i] == 8 || unitState[i] == 26 || pathLength[i] <= 1 )
        {
            if( attackFlag2[i] == 0 )
            {
                moveTowardTarget( i, 2, 0, topSpeed[i] );
                advanceUnit( i, 0, 0 );
            }
        }
        else
        {
            steerUnit( i, topSpeed[i] );
            setUnitState( i, 1 );
            advanceUnit( i, 5, 0 );
        }

        int dist = squaredDistance( posX[i], posY[i], posX[targetIndex[i]], posY[targetIndex[i]] );
        if( attackFlag2[i] == 0 )
        {
            // Squared distance 5184 is 72 units. Within it, the target becomes the active unit and
            // the leader enters phase 25.
            if( dist < 5184 && data[3] == 0 )
            {
                setBallCarrier( targetIndex[i] );
                setUnitState( i, 25 );
                intendedCarrier = targetIndex[i];
                if( userControlled[groupIds[i]] )
                {
                    selectControlledUnit( targetIndex[i] );
                }
            }
        }
        else if( pathIndex[i] >= pathLength[i] - 1 && i == ballHolder[groupIds[i]] && groupPlay[groupIds[i]] != 26 )
        {
            throwBall( i, 26 );
            data[3] = 1;
        }
    }

    /**
     * Score the wait action from the unit's group role, flags, target and the
     * counter at index 4 of the state array.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the wait action
     */
    public final int rateHandOff( int[] data, int i )
    {
        data[2] = 0;

        if( playKind[groupIds[i]] == 1 )
        {
            data[2] += 60;
        }

        if( ( ( unitFlags[i] & 2 ) != 0 || targetIndex[i] >= 0 || data[4] < 40 ) && ( groupPlay[groupIds[i]] != 26 || pathIndex[i] < pathLength[i] - 1 || i != ballHolder[groupIds[i]] ) )
        {
            data[2] += 30;
        }

        if( data[2] > 100 )
        {
            data[2] = 100;
        }

        return data[2];
    }

    /**
     * Run the attack step of a unit. The group leader follows its path toward
     * its target; a unit with flag 0x200 picks a new target.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void throwPass( int[] data, int i )
    {
    	// flagA 4 makes every unit of the group, other than type 3, drop into phase 3 before any
    	// other attack logic runs.
    	if (flagA[groupIds[i]] == 4) {
    		if (unitState[i] != 3) {
    			setUnitState (i, 3);
    		}
    		return;
    	}
        if( ( unitFlags[i] & 2 ) != 0 )
        {
            followPath( i );
        }

        // Bit 4 of ballFlags marks followers with 0x2000000. It is cleared once a unit has been
        // given to passReceiver.
        if( ( pathIndex[i] < pathLength[i] - 1 || pathLength[i] == 1 ) && i != ballHolder[groupIds[i]] && ( ballFlags & BALL_HELD ) != 0 )
        {
            unitFlags[i] |= 0x2000000;
        }

        if( pathIndex[i] < pathLength[i] - 1 && i == ballHolder[groupIds[i]] )
        {
            // data[4] == 1 means the leader is steering toward the counter point. Any other value
            // sends the leader into phase 7 without a target.
            if( data[4] == 1 )
            {
                steerUnit( i, topSpeed[i] );
                if( counterValues[i] == pathIndex[i] )
                {
                    // Type 0 resets data[4] when it reaches the counter index instead of engaging.
                    if( unitState[i] == 0 )
                    {
                        data[4] = 0;
                    }
                    else
                    {
                        setTargetIndex( i, counterValues[i] );
                        setUnitState( i, 25 );
                    }
                }
                else
                {
                    setUnitState( i, 1 );
                }
            }
            else
            {
                setTargetIndex( i, -1 );
                steerUnit( i, 15 );
                unitFlags[i] |= 8;
                setUnitState( i, 7 );
            }
            advanceUnit( i, 5, 7 );
        }
        else if( ( unitFlags[i] & 0x200 ) != 0 )
        {
            if( unitState[i] != 8 && targetIndex[i] == -1 )
            {
                setUnitState( i, 7 );
                velX[i] = 0;
                velY[i] = 0;
                setTargetIndex( i, pickReceiver( data, i ) );
            }


            // The picked unit becomes passReceiver and receives the stored targetX and targetY as
            // its destination.
            if( targetIndex[i] >= 0 )
            {
                passReceiver = targetIndex[i];
                ballFlags &= ~BALL_HELD;
                throwBall( i, 8 );
                moveTargetX[passReceiver] = targetX;
                moveTargetY[passReceiver] = targetY;
                intendedCarrier = targetIndex[i];
            }
        }
        else
        {
            setUnitState( i, 0 );
        }
        data[3]++;
    }

    /**
     * Score the defend action. Returns -1 while currentPlayType is 4.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	computed score for the defend action
     */
    public final int rateThrowPass( int[] data, int i )
    {
        data[2] = 0;
        if( playKind[groupIds[i]] == 0 )
        {
            data[2] += 60;
        }
        // playerRatings[i][0] must not be 0, or this division throws. The limit shrinks as the
        // chance grows: for example, 40 gives 100.
        if( data[3] < 4000 / playerRatings[i][0] && targetIndex[i] != i && playKind[groupIds[i]] != 26 )
        {
            data[2] += 30;
        }
        if( data[2] > 100 )
        {
            data[2] = 100;
        }
        // This check runs after the score is computed and stored, so data[2] still holds the score
        // when -1 is returned.
        if( currentPlayType == 4 )
        {
            return -1;
        }
        return data[2];
    }

    /**
     * Pick a unit of the same group with animKind 9 that is not in a special
     * motion and lacks flag 0x40000. The lowest targeterCount (at most 3) wins; on a
     * tie the greater distance wins.
     *
     * @param i	index of the unit being processed
     * @param acceptOnRoute	if set, also accept units that have not reached the end of their path
     * @return	index of the chosen unit or -1 if none
     */
    public final int findOpenReceiver( int i, boolean acceptOnRoute )
    {
        int bestDist = 0;
        // Starting bestTimer at 3 rejects any unit whose targeterCount is above 3.
        int bestTimer = 3;
        int best = -1;
        for( int k = 0; k < 8; k++ )
        {
            // This searches the unit's own group (groupIds times 8), unlike the other loops, which
            // use opponentGroup.
            int other = groupIds[i] * 8 + k;
            if( isSpecialMotion( other ) || animKind[other] != 9 || ( unitFlags[other] & 0x40000 ) != 0 )
            {
                continue;
            }
            int dist = squaredDistance( posX[i], posY[i], posX[other], posY[other] );
            // A lower targeterCount wins, and on an equal timer the farther unit wins. Without
            // acceptOnRoute, units still on their path are skipped.
            if( bestTimer < targeterCount[other] || bestTimer == targeterCount[other] && bestDist >= dist || pathIndex[other] < pathLength[other] - 1 && !acceptOnRoute )
            {
                continue;
            }
            best = other;
            bestDist = dist;
            bestTimer = targeterCount[other];
        }

        return best;
    }

    /**
     * Check the units of the indexed group for one close to this unit, adjust
     * the state on the first one found and then pick a unit with
     * findOpenReceiver.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     * @return	index of the selected unit or -1 if none
     */
    public final int pickReceiver( int[] data, int i )
    {
        int dist = 0;
        boolean acceptOnRoute = false;
        for( int k = 0; k < 8; k++ )
        {
            int other = opponentGroup[groupIds[i]] * 8 + k;
            // 34992 is the squared distance limit. Only the first unit within it counts, because
            // of the break below.
            if( ( dist = squaredDistance( posX[i], posY[i], posX[other], posY[other] ) ) > 34992 )
            {
                continue;
            }
            // This changes the real position: the unit moves up by 1 each time a close unit is
            // found.
            posY[i]--;
            if( moveCount == 50 )
            {
                data[3] += 80;
            }
            else if( !userControlled[groupIds[i]] )
            {
                acceptOnRoute = true;
            }
            break;
        }

        return findOpenReceiver( i, acceptOnRoute );
    }

    /**
     * Move a unit toward its target and set its facing. When the unit is farther
     * from the group's free slot unit than the target is, it heads for the point
     * halfway between them. Without a target it follows its path or picks one.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
    public final void protectPasser( int[] data, int i )
    {
        if( ( unitFlags[i] & 1 ) != 0 )
        {
            unitFlags[i] &= 0xfffffffe;
            followPath( i );
        }

        if( targetIndex[i] == -1 )
        {
            setTargetIndex( i, findClosestUnit( i, 195, 6, 0x1fa40, -1, 0 ) );
        }

        if( targetIndex[i] >= 0 )
        {
            unitFlags[i] &= 0xfffffff7;

            // findBallHandler is called again for every coordinate. It is assumed to return the
            // same valid index every time during this step.
            int ownDist = squaredDistance( posX[i], posY[i], posX[findBallHandler( groupIds[i] )], posY[findBallHandler( groupIds[i] )] );
            int targetDist = squaredDistance( posX[targetIndex[i]], posY[targetIndex[i]], posX[findBallHandler( groupIds[i] )], posY[findBallHandler( groupIds[i] )] );

            // When the unit is farther from the free slot unit than its target is, it moves to the
            // midpoint between the target and that unit. For example, a target at x 100 and the
            // free slot at x 20 give x 60.
            if( ownDist > targetDist )
            {
                moveTargetX[i] = posX[targetIndex[i]] - posX[findBallHandler( groupIds[i] )];
                moveTargetY[i] = posY[targetIndex[i]] - posY[findBallHandler( groupIds[i] )];
                // The arithmetic shift rounds negative halves toward minus infinity: -5 >> 1 is
                // -3.
                moveTargetX[i] = moveTargetX[i] >> 1;
                moveTargetY[i] = moveTargetY[i] >> 1;
                moveTargetX[i] += posX[findBallHandler( groupIds[i] )];
                moveTargetY[i] += posY[findBallHandler( groupIds[i] )];
                setUnitState( i, 1 );
                steerUnit( i, topSpeed[i] );
                targetDist = squaredDistance( posX[i], posY[i], posX[targetIndex[i]], posY[targetIndex[i]] );
                // Squared distance 1296 is 36 units. A successful tryEngage ends the step before
                // the facing is updated.
                if( targetDist <= 1296 && tryEngage( i, targetIndex[i] ) )
                {
                    return;
                }

            }
            else
            {
                if( moveTowardTarget( i, 1, 0, topSpeed[i] ) < 0 )
                {
                    return;
                }
            }
            advanceUnit( i, 0, 0 );
            // The old facing is kept in prevFacing before being rebuilt.
            prevFacing[i] = facing[i];

            int dx = posX[targetIndex[i]] - posX[i];
            int dy = posY[targetIndex[i]] - posY[i];

            // The facing bits are 1 down, 2 right, 4 up and 8 left. Diagonals combine two bits,
            // and facing 0 falls back to down.
            facing[i] = 0;
            if( dy < 0 )
            {
                facing[i] |= 4;
            }
            else if( dy > 0 )
            {
                facing[i] |= 1;
            }

            if( dx > 0 )
            {
                facing[i] |= 2;
            }
            else if( dx < 0 )
            {
                facing[i] |= 8;
            }

            if( facing[i] == 0 )
            {
                facing[i] |= 1;
                return;
            }
        }
        else
        {
            if( pathIndex[i] < pathLength[i] - 1 )
            {
                advanceUnit( i, 5, 0 );
                steerUnit( i, topSpeed[i] );
                // Kind 21 faces diagonally down-right (3) or down-left (9) relative to the group's
                // base x. Kinds 1 and 2 face only right or left.
                if( unitKind[i] == 21 )
                {
                    if( posX[i] > formationX[groupIds[i]] )
                    {
                        facing[i] = 3;
                    }
                    else if( posX[i] <= formationX[groupIds[i]] )
                    {
                        facing[i] = 9;
                    }
                    return;
                }

                if( unitKind[i] == 1 || unitKind[i] == 2 )
                {
                    if( posX[i] > formationX[groupIds[i]] )
                    {
                        facing[i] = 2;
                    }
                    else if( posX[i] <= formationX[groupIds[i]] )
                    {
                        facing[i] = 8;
                    }
                    return;
                }

                facing[i] = 1;
                return;
            }
            if( ballHolder[groupIds[i]] < 0 )
            {
                setUnitState( i, 0 );
                return;
            }

            if( targetIndex[i] == -1 )
            {
                int bestScore = 999999999;
                int score = 0;
                for( int k = 0; k < 8; k++ )
                {
                    int other = opponentGroup[groupIds[i]] * 8 + k;
                    if( targetIndex[other] != findBallHandler( groupIds[i] ) && controlState[other] != 1 && animKind[other] != 6 )
                    {
                        continue;
                    }
                    // The score is the distance to the free slot unit scaled by targeterCount. A
                    // targeterCount of 0 gives 0, which always wins, and large products can
                    // overflow int.
                    score = squaredDistance( posX[findBallHandler( groupIds[i] )], posY[findBallHandler( groupIds[i] )], posX[other], posY[other] );
                    score *= targeterCount[other];
                    if( score < bestScore )
                    {
                        bestScore = score;
                        setTargetIndex( i, other );
                    }
                }

            }

            if( targetIndex[i] >= 0 )
            {
                if( moveTowardTarget( i, 1, 0, topSpeed[i] ) < 0 )
                {
                    return;
                }
                advanceUnit( i, 0, 0 );
                return;
            }

            setUnitState( i, 0 );
            return;
        }
    }

    /**
     * Score the retreat action from the current action id, the unit's group
     * role and the active unit.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit making the decision
     * @return	score for the retreat action
     */
    public final int rateProtectPasser( int[] data, int i )
    {
        data[2] = 0;
        if( data[1] == 8 )
        {
            data[2] += 80;
        }
        if( playKind[groupIds[i]] != 3 && teamRole[groupIds[i]] == 0 && getBallCarrier() != findBallHandler( groupIds[i] ) && getBallCarrier() >= 0 )
        {
            if( data[1] == 9 )
            {
                data[2] += 20;
            }
        }
        if( data[2] > 100 )
        {
            data[2] = 100;
        }
        return data[2];
    }

    /**
     * Handle a reserve unit. Depending on its group and on the distance to its
     * target it stays idle, is marked with flag 0x2000000, or starts moving.
     *
     * @param data	AI state array of the unit
     * @param i	index of the unit being processed
     */
	public final void kickBall(final int[] data, final int i) {
        // A group with flagB 0 and a matching playKind and flagA pair stays idle.
        if ((
                this.flagB[this.groupIds[i]] == 0 &&
                        ((
                                playKind[this.groupIds[i]] == 1 && this.flagA[this.groupIds[i]] == 2) ||
                                (playKind[this.groupIds[i]] == 0 && this.flagA[this.groupIds[i]] == 3)))) {
            setUnitState(i, 0);
            return;
        }
        if (playKind[this.groupIds[i]] == 4) {
            // Without flag 0x200, play kind 4 waits on its first step and is marked 0x2000000.
            if (data[3] == 0 && (this.unitFlags[i] & 0x200) == 0) {
                this.unitFlags[i] |= 0x2000000;
                return;
            }
            if ((this.unitFlags[i] & 0x200) != 0) {
                // Squared 129600 is 360 units from the group base: beyond it phase 20, otherwise
                // phase 6.
                if (squaredDistance(this.formationX[this.groupIds[i]], this.formationY[this.groupIds[i]], this.posX[i], this.posY[i]) > 129600) {
                    setUnitState(i, 20);
                } else {
                    // A type 6 unit whose sprite frame has reached 3 starts moving at once instead
                    // of holding phase 6.
                    if (this.unitState[i] == 6 && this.sprites[i].frame >= 3) {
                        startKick(data, i);
                        return;
                    }
                    setUnitState(i, 6);
                }
                this.moveTargetX[i] = this.posX[i];
                this.moveTargetY[i] = this.posY[i] + 23;
                steerUnit(i, this.topSpeed[i]);
                advanceUnit(i, 0, 0);
                return;
            }
            if (this.sprites[i].isFinished()) {
                setUnitState(i, 0);
                return;
            }
        } else {
            if (data[3] == 0) {
                // moveTowardTarget returns a squared distance. The cut-offs 2592 and 11664 decide
                // between starting a move, phase 6 and phase 1.
                final int dist = moveTowardTarget(i, 32, 0, this.topSpeed[i]);
                advanceUnit(i, 0, 0);
                if (dist < 2592 && data[3] == 0) {
                    startKick(data, i);
                    return;
                }
                if (dist < 11664) {
                    setUnitState(i, 6);
                    return;
                }
                setUnitState(i, 1);
                return;
            }
            setUnitState(i, 0);
        }
    }

    /**
     * Score the hold action from the unit's group role and the counter at
     * index 3 of the state array.
     *
     * @param data	AI state array; the score is stored at index 2
     * @param i	index of the unit being processed
     * @return	score for the hold action
     */
    public final int rateKickBall( int[] data, int i )
    {
        data[2] = 0;
        if( playKind[groupIds[i]] == 2 || playKind[groupIds[i]] == 4 )
        {
            data[2] += 40;
        }
        if( data[3] == 0 )
        {
            data[2] += 60;
        }
        return data[2];
    }

    /**
     * Store three values at indexes 4, 5 and 6 of the state array.
     *
     * @param data		AI state array of the unit
     * @param i		index of the unit being processed
     * @param value1	value stored at index 4
     * @param value2	value stored at index 5
     * @param value3	value stored at index 6
     */
    public final void setKickAim( int[] data, int i, int value1, int value2, int value3 )
    {
        data[4] = value1;
        data[5] = value2;
        data[6] = value3;
    }
    public static long pauseTime;
    public static int menuOffset;
    public static int prevState;
    public static int loadTotal;
    public static int soundId;
    public static int volume;
    public static boolean vibrationOn;
    public static byte[] textData;
    public static Image logoImage;
    boolean ballFree;
    boolean ballTouched;
    int[] action;
    int[] startX;
    int[] prevX;
    int[] prevY;
    int[] height;
    int[] team;
    int[] target;
    byte[] stance;
    boolean[] releasingBall;
    int[] role;
    int[] fieldPosition;
    int assignedTarget;

    // Launches the ball from the given player towards a landing point chosen by play type and power.
    public final void startKick(int[] state, int player) {
        // A team with a preset kick keeps the kickPower and state[4] direction already set; only
        // otherwise are both rolled here.
        if (!userControlled[groupIds[player]]) {
            if (currentPlayType == 3) {
                // Masking with 0x7fffffff clears the sign bit so the modulo is never negative;
                // play type 3 gives power 8..31.
                kickPower = (GloftRBPF.random.nextInt() & 0x7fffffff) % 24 + 8;
            } else {
                // Other play types give power 16..39.
                kickPower = (GloftRBPF.random.nextInt() & 0x7fffffff) % 24 + 16;
            }
            // Direction is 0 - 1 = -1 or 1 - 1 = 0, so a random kick never drifts towards positive
            // X.
            state[4] = (GloftRBPF.random.nextInt() & 0x7fffffff) % 2 + 0 - 1;
        }
        // state[6] at 128 makes the |state[6] - 128| deduction in landY zero and puts the arc at
        // 30 + 5 * 2 = 40.
        state[5] = 128;
        state[6] = 128;
        // state[3] = 1 marks the kick as launched; holdForKick waits for the animation to finish
        // and then moves to the follow-through.
        state[3] = 1;
        ballInPlay = true;
        ballWorldX = posX[player];
        // The ball starts 23 units below the kicker, while landing is measured from the kicker's
        // own position.
        ballWorldY = posY[player] + 23;
        int fromX = posX[player];
        int fromY = posY[player];
        int landX;
        // Sideways drift is 38 * direction shifted left by 3 (x8, 304 units per step) for most
        // play types, but only by 2 (x4, 152 units) for play types 4 and 2.
        if (currentPlayType != 4 && currentPlayType != 2) {
            landX = fromX + (state[4] * 38 << 3);
        } else {
            landX = fromX + (state[4] * 38 << 2);
        }
        int landY;
        if (currentPlayType == 4) {
            // Play type 4 uses the full power: power 20 gives (20 + 25) * 23 = 1035 units
            // downfield.
            landY = fromY + ((kickPower + 25) * 23 - (Math.abs(state[6] - 128) << 2));
        } else if (currentPlayType == 3) {
            // Play type 3 halves the power: power 20 gives (10 + 30) * 23 = 920. Clearing flag 4
            // releases the held-ball state that holdBall sets.
            landY = fromY + (((kickPower >> 1) + 30) * 23 - (Math.abs(state[6] - 128) << 2));
            ballFlags &= ~BALL_HELD;
        } else if (groupPlay[groupIds[player]] == 1) {
            // A team in play mode 1 quarters the power: power 20 gives (5 + 28) * 23 = 759.
            landY = fromY + (((kickPower >> 2) + 28) * 23 - (Math.abs(state[6] - 128) << 2));
        } else {
            // Power is capped at 40 only on this path, so the distance tops out at (20 + 55) * 23
            // = 1725.
            if (kickPower > 40) {
                kickPower = 40;
            }
            landY = fromY + (((kickPower >> 1) + 55) * 23 - (Math.abs(state[6] - 128) << 2));
        }
        // state[6] >> 6 picks one of a few arc steps; with state[6] = 128 the arc is 40.
        int arc = 30 + 5 * (state[6] >> 6);
        this.ballLauncher = player;
        ballTouched = false;
        startFling(landX, landY, arc);
        // Flag 0x10 is set after startFling; the holder is then cleared so no one on the kicking
        // team is treated as carrying the ball.
        ballFlags |= 0x10;
        playSound(9, false, 1);
        ballHolder[groupIds[player]] = -1;
        unitFlags[player] &= ~0x200;
    }

    public final void holdForKick(int[] state, int player) {
        // Phase 1 ends once the kick animation finishes: action 29 plays and possession is
        // dropped. The return skips the catch checks for this frame.
        if (state[3] == 1 && sprites[player].isFinished()) {
            state[3]++;
            setUnitState(player, 29);
            ballHolder[groupIds[player]] = -1;
            unitFlags[player] &= ~0x200;
            return;
        }
        if (state[3] == 0) {
            // 5184 is 72 squared, so the catch starts within 72 units of the ball. Action 28 is
            // excluded so the catch is not restarted every frame.
            if (unitState[player] != 28 && squaredDistance(posX[player], posY[player], ballWorldX, ballWorldY) <= 5184) {
                setUnitState(player, 28);
                // Catching makes this player the team's holder, sets ball flag 1, clears flag 4
                // and marks the player with 0x200.
                ballHolder[groupIds[player]] = player;
                ballFlags |= 1;
                ballFlags &= ~BALL_HELD;
                unitFlags[player] |= 0x200;
                return;
            }
            // When the catch animation ends, action 27 begins and the phase moves on so
            // startKick's state is reached next.
            if (unitState[player] == 28 && sprites[player].isFinished()) {
                setUnitState(player, 27);
                state[3]++;
            }
        }
    }

    /**
     * Only a role-16 player scores, at 95; the clamp to 100 keeps the score within the common
     * 0..100 range.
     */
    public final int rateHoldForKick(int[] state, int player) {
        state[2] = 0;
        if (unitKind[player] == 16) {
            state[2] += 95;
        }
        if (state[2] > 100) {
            state[2] = 100;
        }
        return state[2];
    }

    public final void holdBall(int[] state, int player) {
        // Acts only when this player is already the team's recorded holder; the ball then follows
        // the player, and state[3] = 1 prevents rateHoldBall from scoring again.
        if (ballHolder[groupIds[player]] == player) {
            unitFlags[player] |= 0x200;
            ballFlags |= BALL_HELD;
            ballWorldX = posX[player];
            ballWorldY = posY[player];
            selectControlledUnit(player);
            state[3] = 1;
        }
    }

    public final int rateHoldBall(int[] state, int player) {
        state[2] = 0;
        // Scores 97 only for the current carrier before the hold has run.
        if (player == getBallCarrier() && state[3] == 0) {
            state[2] += 97;
        }
        return state[2];
    }

    public final void defend(int[] state, int player) {
        int engaged = 0;
        // state[3] = 1 requests a path reset once, on entry to this behaviour.
        if (state[3] == 1) {
            state[3] = 0;
            followPath(player);
        }
        // Once the carrier has moved past the team's base line in Y, the defender drops the
        // assignment and goes after the ball directly.
        if (getBallCarrier() >= 0 && formationY[groupIds[player]] < posY[getBallCarrier()]) {
            moveTowardTarget(player, 32, 0, topSpeed[player]);
            advanceUnit(player, 0, 0);
            return;
        }
        int distance;
        if (targetIndex[player] == -1) {
            distance = findDefenseTarget(state, player);
        } else {
            distance = moveTowardTarget(player, 2, 0, topSpeed[player]);
        }
        if (distance >= 0) {
            engaged = 1;
            // 1296 is 36 squared. Within 36 units a tackle is tried only on the carrier; any other
            // target just sets flag 0x1000000.
            if (distance < 1296) {
                int carrier;
                if ((carrier = getBallCarrier()) >= 0 && carrier == targetIndex[player]) {
                    if (tryEngage(player, targetIndex[player])) {
                        return;
                    }
                } else {
                    unitFlags[player] |= 0x1000000;
                }
            }
        }
        // With no target in reach, a standing defender switches to AI state 4.
        if (engaged != 0) {
            advanceUnit(player, 0, 0);
        } else if (unitState[player] == 0) {
            facing[player] = 4;
        }
        if ((unitFlags[player] & 0x800) != 0) {
            advanceUnit(player, 1, 0);
        }
    }

    public final int rateDefend(int[] state, int player) {
        state[2] = 0;
        // The score is 50 for mode 7 with no target, plus 41 once findDefenseTarget has reached
        // home and set state[4] = 1.
        if (state[1] == 7 && targetIndex[player] == -1) {
            state[2] += 50;
        }
        if (state[4] == 1) {
            state[2] += 41;
        }
        return state[2];
    }

    public final int findDefenseTarget(int[] state, int player) {
        // 518400 is 720 squared, the reach within which the ball or a target is pursued.
        int range = 518400;
        // Home is the last point of the route, taken relative to the team base; the route must
        // hold at least one point.
        int homeX = formationX[groupIds[player]] + pathX[player][pathLength[player] - 1];
        int homeY = formationY[groupIds[player]] + pathY[player][pathLength[player] - 1];
        // A loose ball within range outranks any man assignment.
        if (getBallCarrier() == -1 && squaredDistance(posX[player], posY[player], ballWorldX, ballWorldY) < range) {
            return moveTowardTarget(player, 32, 0, topSpeed[player]);
        }
        if (targetIndex[player] == -1) {
            // Prefers field position 9 and falls back to field position 1.
            setTargetIndex(player, findClosestUnit(player, 200, 9, 0, -1, 0));
        }
        if (targetIndex[player] == -1) {
            setTargetIndex(player, findClosestUnit(player, 200, 1, 0, -1, 0));
        }
        if (targetIndex[player] >= 0) {
            // A target is kept while it is near home or has passed the base line; otherwise it is
            // dropped and the defender heads home.
            if (squaredDistance(posX[targetIndex[player]], posY[targetIndex[player]], homeX, homeY) < range
                    || formationY[groupIds[player]] < posY[targetIndex[player]]) {
                return moveTowardTarget(player, 6, range, topSpeed[player]);
            }
            setTargetIndex(player, -1);
        }
        if (posX[player] == homeX && posY[player] == homeY) {
            state[4] = 1;
            setUnitState(player, 0);
        } else {
            moveTargetX[player] = homeX;
            moveTargetY[player] = homeY;
            setUnitState(player, 1);
            steerUnit(player, topSpeed[player]);
        }
        // 32767 is returned when nothing was sought, so defend still counts as engaged and keeps
        // moving.
        return 32767;
    }

    public final void runRoute(int[] state, int player) {
        if ((unitFlags[player] & 1) != 0) {
            unitFlags[player] &= ~1;
            followPath(player);
        }
        // The route points are walked in order. After the last one, play types 3 and 4 seek with
        // mode 34 and others with mode 33. A negative result ends the turn.
        if (pathIndex[player] < pathLength[player] - 1) {
            setUnitState(player, 1);
            steerUnit(player, topSpeed[player]);
            advanceUnit(player, 1, 0);
        } else {
            if (currentPlayType != 4 && currentPlayType != 3) {
                if (moveTowardTarget(player, 33, 0, topSpeed[player]) < 0) {
                    return;
                }
            } else {
                if (moveTowardTarget(player, 34, 0, topSpeed[player]) < 0) {
                    return;
                }
                // The quarter speed and the action 35 within 180 units (32400 = 180 squared) are
                // overwritten just below by action 1 and team-based speed, so only the seek result
                // matters here.
                steerUnit(player, topSpeed[player] >> 2);
                if (squaredDistance(ballWorldX, ballWorldY, posX[player], posY[player]) < 32400) {
                    setUnitState(player, 35);
                } else {
                    setUnitState(player, 1);
                }
            }
            setUnitState(player, 1);
            // Team 0 finishes its routes at half speed; team 1 runs at full speed.
            if (groupIds[player] == 0) {
                steerUnit(player, topSpeed[player] >> 1);
            } else {
                steerUnit(player, topSpeed[player]);
            }
            advanceUnit(player, 0, 0);
        }
        unitFlags[player] |= 0x1000000;
    }

    public final int rateRunRoute(int[] state, int player) {
        state[2] = 0;
        int carrier = getBallCarrier();
        // Mode 6 scores 80 only while the opponent has the ball; a player still on route adds 5.
        if (state[1] == 6 && carrier >= 0 && groupIds[carrier] != groupIds[player]) {
            state[2] += 80;
        }
        if (pathIndex[player] < pathLength[player] - 1) {
            state[2] += 5;
        }
        return state[2];
    }

    public final void pursueCarrier(int[] state, int player) {
        // The target always follows the current carrier. The first advanceUnit runs before seeking,
        // so the player can step twice in one frame.
        if (targetIndex[player] != getBallCarrier()) {
            setTargetIndex(player, getBallCarrier());
        }
        if (targetIndex[player] >= 0) {
            advanceUnit(player, 0, 0);
            if (targetIndex[player] == getBallCarrier()) {
                if (moveTowardTarget(player, 1, 0, topSpeed[player]) < 0) {
                    return;
                }
            } else {
                moveTowardTarget(player, 2, 0, topSpeed[player]);
            }
        } else {
            moveTowardTarget(player, 32, 0, topSpeed[player]);
        }
        advanceUnit(player, 0, 0);
        unitFlags[player] |= 0x1000000;
    }

    public final int ratePursuit(int[] state, int player) {
        state[2] = 0;
        int holder;
        // Each condition adds 95, so the total can go past 100 when several conditions hold.
        if ((holder = ballHolder[opponentGroup[groupIds[player]]]) >= 0
                && (posY[holder] >= formationY[groupIds[player]] - 23 || ballFree)) {
            state[2] += 95;
        }
        if (groupPlay[groupIds[player]] == 1 || groupPlay[opponentGroup[groupIds[player]]] == 1) {
            state[2] += 95;
        }
        if ((ballFlags & 8) != 0) {
            state[2] += 95;
        }
        return state[2];
    }

    public final void coverMan(int[] state, int player) {
        if ((unitFlags[player] & 1) != 0) {
            // Flag 1 marks a fresh start; flag 2 also asks for a path reset. Having a target turns
            // flag 1 into the engaged flag 0x4000.
            if ((unitFlags[player] & 2) != 0) {
                followPath(player);
            }
            if (targetIndex[player] >= 0) {
                unitFlags[player] &= ~1;
                unitFlags[player] |= 0x4000;
            }
        }
        int blockTarget;
        if (targetIndex[player] == -1 && (blockTarget = findManToCover(state, player, true)) >= 0) {
            setTargetIndex(player, blockTarget);
            unitFlags[player] &= ~1;
            unitFlags[player] |= 0x4000;
        }
        if ((unitFlags[player] & 0x4000) != 0) {
            if (targetIndex[player] >= 0) {
                // If the target is still short of the base line, the blocker keeps level with it
                // by matching its X velocity, at half speed in the block stance.
                if (posY[targetIndex[player]] < formationY[groupIds[player]]) {
                    moveTargetX[player] = posX[player] + velX[targetIndex[player]];
                    moveTargetY[player] = posY[player];
                    steerUnit(player, topSpeed[player] >> 1);
                    setUnitState(player, 30);
                    if (advanceUnit(player, 0, 0) == 1) {
                        setUnitState(player, 0);
                    }
                } else {
                    if (targetIndex[player] == getBallCarrier()) {
                        if (moveTowardTarget(player, 1, 0, topSpeed[player]) < 0) {
                            return;
                        }
                    } else {
                        moveTowardTarget(player, 2, 0, topSpeed[player]);
                    }
                    advanceUnit(player, 0, 0);
                }
            }
        } else {
            moveTargetX[player] = posX[player];
            // With no target the blocker steps 23 units forward, up to 116 past the base line;
            // moveTargetY is not changed beyond that limit.
            if (posY[player] < formationY[groupIds[player]] + 116) {
                moveTargetY[player] = posY[player] + 23;
            }
            unitFlags[player] |= 8;
            steerUnit(player, topSpeed[player] >> 1);
            setUnitState(player, 30);
            advanceUnit(player, 0, 0);
        }
        unitFlags[player] |= 0x1000000;
    }

    public final int rateCoverMan(int[] state, int player) {
        state[2] = 0;
        int carrier = getBallCarrier();
        if (state[1] == 5 && carrier >= 0 && groupIds[carrier] != groupIds[player]) {
            state[2] += 85;
        }
        return state[2];
    }

    // Picks the opposing player this blocker should engage, or -1 when none fits.
    public final int findManToCover(int[] state, int player, boolean skipEngaged) {
        int result = -1;
        // A running carrier within 46 units of the base line always becomes the block target,
        // ahead of role rules; state[3] is cleared.
        if (getBallCarrier() >= 0 && unitState[getBallCarrier()] == 1
                && posY[getBallCarrier()] > formationY[groupIds[player]] - 46) {
            state[3] = 0;
            return getBallCarrier();
        }
        if (unitKind[player] == 10) {
            // Role 10 picks the opposing role-3 player lined up widest on its own side. The start
            // of 912 from the opposite side lets any real X take over.
            int leftSide = 0;
            int extremeX = -912;
            if (pathX[player][0] < 0) {
                extremeX = 912;
                leftSide = 1;
            }
            int best = -1;
            for (int slot = 0; slot < 8; slot++) {
                int index = opponentGroup[groupIds[player]] * 8 + slot;
                if (unitKind[index] == 3) {
                    if (leftSide != 0) {
                        if (pathX[index][0] < extremeX) {
                            extremeX = pathX[index][0];
                            best = slot;
                        }
                    } else if (pathX[index][0] > extremeX) {
                        extremeX = pathX[index][0];
                        best = slot;
                    }
                }
            }
            if (best == -1) {
                return -1;
            }
            return opponentGroup[groupIds[player]] * 8 + best;
        }
        int count = 0;
        int rank = 0;
        // rank is this player's 1-based order among its team's field-position-5 players. It stays
        // 0 if the player is not one of them.
        for (int slot = 0; slot < 8; slot++) {
            if (animKind[groupIds[player] * 8 + slot] == 5) {
                count++;
                if (groupIds[player] * 8 + slot == player) {
                    rank = count;
                }
            }
        }
        int counted = 0;
        for (int slot = 0; slot < 8; slot++) {
            int index;
            // The first opposing field-position 9 or 1 player is chosen, skipping those already
            // blocked when skipEngaged is set. Index 0 is never chosen.
            if ((index = opponentGroup[groupIds[player]] * 8 + slot) != 0 && animKind[index] != 3
                    && (animKind[index] == 9 || animKind[index] == 1)) {
                counted++;
                if (!skipEngaged || targeterCount[index] <= 0) {
                    result = index;
                    break;
                }
            }
        }
        // The role-3 pass still counts the earlier matches and can override the first choice. Its
        // first candidate is taken once the count reaches rank.
        for (int slot = 0; slot < 8; slot++) {
            int index;
            if ((index = opponentGroup[groupIds[player]] * 8 + slot) != -1 && unitKind[index] == 3 && ++counted >= rank
                    && (!skipEngaged || targeterCount[index] <= 0)) {
                result = index;
                break;
            }
        }
        return result;
    }

    public final void moveToMark(int[] state, int player) {
        // While ballHeight runs, the mark overrides any destination set earlier.
        if (ballHeight > 0L) {
            moveTargetX[player] = targetX;
            moveTargetY[player] = targetY;
        }
        if (groupIds[player] == 1) {
            unitFlags[player] |= 0x1000000;
        }
        // A user-controlled team-0 player is steered by input only, and the AI does not move it.
        if (isActive[player] && groupIds[player] == 0) {
            updateUnitMove(player);
            setUnitState(player, 0);
            return;
        }
        // Only Y is compared, so the player arrives once it is level with the mark; after that it
        // goes to AI state 1.
        if (posY[player] != moveTargetY[player]) {
            steerUnit(player, topSpeed[player]);
            setUnitState(player, 1);
            advanceUnit(player, 0, 0);
            return;
        }
        facing[player] = 1;
        setUnitState(player, 0);
    }

    public final int rateMoveToMark(int[] state, int player) {
        state[2] = 0;
        if (playKind[groupIds[player]] == 3 || playKind[groupIds[player]] == 5) {
            state[2] += 50;
        }
        if (getBallCarrier() < 0) {
            state[2] += 50;
        }
        return state[2];
    }

    public final void escortTarget(int[] state, int player) {
        // While escorting, the player stays 10 units to the side given by its first route point.
        // It stops once it has passed the target in Y.
        if (state[3] == 1 && targetIndex[player] >= 0) {
            moveTargetY[player] = posY[targetIndex[player]];
            if (pathX[player][0] < 0) {
                moveTargetX[player] = posX[targetIndex[player]] - 10;
            } else {
                moveTargetX[player] = posX[targetIndex[player]] + 10;
            }
            setUnitState(player, 1);
            steerUnit(player, topSpeed[player]);
            advanceUnit(player, 0, 0);
            if (posY[player] < posY[targetIndex[player]]) {
                setTargetIndex(player, -1);
                state[3] = 0;
            }
            return;
        }
        coverZone(state, player);
        if (unitState[player] == 0) {
            facing[player] = 4;
        }
        unitFlags[player] |= 0x1000000;
    }

    public final int rateEscort(int[] state, int player) {
        state[2] = 0;
        if (state[1] == 4) {
            state[2] += 50;
        }
        return state[2];
    }

    public final void coverZone(int[] state, int player) {
        int leftSide = 0;
        if (pathX[player][pathLength[player] - 1] < 0) {
            leftSide = 1;
        }
        // Here state[4] is an X boundary. A player past it on its own side, and beyond Y 0, is
        // sent back to ±46 on Y 0 without moving this frame.
        if ((posX[player] >= state[4] && leftSide != 0 || posX[player] <= state[4] && leftSide == 0)
                && posY[player] > 0) {
            moveTargetX[player] = 0;
            moveTargetY[player] = 0;
            if (leftSide != 0) {
                moveTargetX[player] -= 46;
            } else {
                moveTargetX[player] += 46;
            }
            setUnitState(player, 1);
            steerUnit(player, topSpeed[player]);
            return;
        }
        for (int slot = 0; slot < 8; slot++) {
            int index = opponentGroup[groupIds[player]] * 8 + slot;
            // Takes the first opponent on the far side of the boundary with Y below 0 and a
            // matching field position or role 0.
            if ((animKind[index] == 9 || animKind[index] == 1 || unitKind[index] == 0)
                    && (posX[index] <= state[4] && leftSide != 0 || posX[index] >= state[4] && leftSide == 0)
                    && posY[index] < 0) {
                setTargetIndex(player, index);
                break;
            }
        }
        if (targetIndex[player] >= 0) {
            if (getBallCarrier() == targetIndex[player]) {
                if (moveTowardTarget(player, 1, 0, topSpeed[player]) < 0) {
                    return;
                }
            } else {
                moveTowardTarget(player, 2, 0, topSpeed[player]);
            }
            advanceUnit(player, 0, 0);
            return;
        }
        int homeX = 0;
        int homeY = 0;
        if (leftSide != 0) {
            homeX -= 46;
        } else {
            homeX += 46;
        }
        if (posX[player] == homeX && posY[player] == 0) {
            setUnitState(player, 0);
            return;
        }
        moveTargetX[player] = homeX;
        moveTargetY[player] = 0;
        setUnitState(player, 1);
        steerUnit(player, topSpeed[player]);
        advanceUnit(player, 0, 0);
    }

    public final boolean retargetBlock(int[] state, int player) {
        int opponent;
        // A held target is swapped for the widest opposing role-3 player. Flags 0x801 are cleared
        // and 0x5000 set.
        if (targetIndex[player] >= 0 && (opponent = findWidestOpponent(state, player)) >= 0) {
            setTargetIndex(player, opponent);
            state[3] = 1;
            unitFlags[player] &= ~0x801;
            unitFlags[player] |= 0x5000;
        }
        if (targetIndex[player] >= 0 && unitKind[player] == 3
                && moveTargetX[player] != pathX[player][0] + formationX[groupIds[player]]) {
            moveTargetX[player] = pathX[player][0] + formationX[groupIds[player]];
        }
        return true;
    }

    // Returns the opposing role-3 player lined up farthest out on this player's side, or -1.
    public final int findWidestOpponent(int[] state, int player) {
        int leftSide = 0;
        if (pathX[player][0] < 0) {
            leftSide = 1;
        }
        // Starting from 0 means only opponents strictly past the centre on this side qualify.
        int extremeX = 0;
        int best = -1;
        for (int slot = 0; slot < 8; slot++) {
            if (unitKind[opponentGroup[groupIds[player]] * 8 + slot] == 3) {
                if (leftSide != 0) {
                    if (pathX[opponentGroup[groupIds[player]] * 8 + slot][0] < extremeX) {
                        extremeX = pathX[opponentGroup[groupIds[player]] * 8 + slot][0];
                        best = slot;
                    }
                } else if (pathX[opponentGroup[groupIds[player]] * 8 + slot][0] > extremeX) {
                    extremeX = pathX[opponentGroup[groupIds[player]] * 8 + slot][0];
                    best = slot;
                }
            }
        }
        if (best == -1) {
            return -1;
        }
        return opponentGroup[groupIds[player]] * 8 + best;
    }

    public final void blockNearest(int[] state, int player) {
        // Unless the ball is loose or the team is in state 5, the tackler stops in action 16.
        if (!ballFree && playKind[groupIds[player]] != 5) {
            velX[player] = 0;
            velY[player] = 0;
            setUnitState(player, 16);
            return;
        }
        if (targetIndex[player] < 0) {
            setTargetIndex(player, findClosestUnit(player, 75, 25, 0, -1, -1));
        }
        if (targetIndex[player] >= 0) {
            if (moveTowardTarget(player, 1, 0, topSpeed[player]) < 0) {
                return;
            }
            advanceUnit(player, 0, 0);
        }
    }

    public final int rateBlockNearest(int[] state, int player) {
        state[2] = 0;
        if ((playKind[groupIds[player]] == 3 || playKind[groupIds[player]] == 5)
                && (getBallCarrier() >= 0 && groupIds[getBallCarrier()] == groupIds[player]
                        || Math.abs(gameClock) == Math.abs(-60000))) {
            state[2] += 95;
        }
        return state[2];
    }

    public final void chaseAssigned(int[] state, int player) {
        if (assignedTarget >= 0) {
            setTargetIndex(player, assignedTarget);
        }
        unitFlags[player] |= 0x1000000;
        if (targetIndex[player] != -1) {
            // Chasing an assigned target uses a fixed speed of 10 rather than the player's own
            // speed.
            if (moveTowardTarget(player, 1, 0, 10) < 0) {
                return;
            }
        } else {
            if (getBallCarrier() >= 0) {
                moveTargetX[player] = posX[player] + velX[getBallCarrier()];
            } else {
                moveTargetX[player] = posX[player];
            }
            moveTargetY[player] = posY[player];
        }
        if (advanceUnit(player, 0, 0) == 1) {
            setUnitState(player, 30);
        }
    }

    public final int rateChaseAssigned(int[] state, int player) {
        state[2] = 0;
        if (animKind[player] == 12) {
            state[2] += 90;
        }
        return state[2];
    }

    public final void initPlayerArrays() {
        // All per-player arrays hold 16 entries, two teams of 8, indexed team * 8 + slot.
        // playbook alone holds 56 entries.
        playerRatings = new byte[16][];
        unitState = new int[16];
        prevUnitState = new int[16];
        velX = new int[16];
        velY = new int[16];
        prevVelX = new int[16];
        prevVelY = new int[16];
        facing = new int[16];
        prevFacing = new int[16];
        animFlag = new int[16];
        posX = new int[16];
        posY = new int[16];
        spriteX = new int[16];
        spriteY = new int[16];
        moveTargetX = new int[16];
        moveTargetY = new int[16];
        destX = new int[16];
        destY = new int[16];
        groupIds = new int[16];
        pathIndex = new byte[16];
        unitStateTimer = new long[16];
        targetIndex = new int[16];
        controlState = new int[16];
        targeterCount = new int[16];
        opponentDistanceBand = new int[16];
        topSpeed = new int[16];
        playerMatchStats = new short[56][];
        actionCount = new int[16];
        actions = new int[16][][];
        actionIndex = new int[16];
        attackTimer = new int[16];
        moveSpeed = new int[16];
        rosterIndex = new int[16];
        animStep2 = new byte[16];
        animVariant = new int[16];
        angleValue = new int[16];
        needsRefresh2 = new boolean[16];
        releasingBall = new boolean[16];
        isActive = new boolean[16];
        unitFlags = new int[16];
        playerSprites = sprites = new Sprite[16];
        unitKind = new int[16];
        pathLength = new int[16];
        animKind = new int[16];
        attackFlag2 = new int[16];
        pathX = new int[16][];
        pathY = new int[16][];
        cooldowns = new int[16];
        counterValues = new int[16];
        extraValues = new int[16];
        zoneHeight = new int[16];
    }
    public static int backX0;
    public static int backY0;
    public static int backX1;
    public static int backY1;
    int[] prevUnitState;
    int[] prevVelX;
    int[] prevVelY;
    int[] animFlag;
    /** Sprite Y coordinate (screen space) for units. */
    int[] spriteY;
    long[] unitStateTimer;

    /** Current target indices for each unit. */
    int[] targetIndex;
    int[] actionCount;
    int[][][] actions;
    int[] actionIndex;
    int[] attackTimer;
    int[] moveSpeed;
    int[] rosterIndex;
    int[] animVariant;
    byte[] animStep2;
    /**
     * Drops every per-unit array so that it can be garbage collected. sprites, teamRole,
     * sideTeamIndex, flagB and playKind are kept. The unit methods dereference these arrays, so
     * they must be allocated again before use.
     */
    public final void clearUnitArrays() {
        playerRatings = null;
        unitState = null;
        prevUnitState = null;
        velX = null;
        velY = null;
        prevVelX = null;
        prevVelY = null;
        facing = null;
        prevFacing = null;
        animFlag = null;
        posX = null;
        posY = null;
        spriteX = null;
        spriteY = null;
        moveTargetX = null;
        moveTargetY = null;
        destX = null;
        destY = null;
        groupIds = null;
        pathIndex = null;
        unitStateTimer = null;
        targetIndex = null;
        controlState = null;
        targeterCount = null;
        opponentDistanceBand = null;
        topSpeed = null;
        playerMatchStats = null;
        actionCount = null;
        actions = null;
        actionIndex = null;
        attackTimer = null;
        moveSpeed = null;
        rosterIndex = null;
        animStep2 = null;
        animVariant = null;
        angleValue = null;
        needsRefresh2 = null;
        releasingBall = null;
        isActive = null;
        unitFlags = null;
        unitKind = null;
        pathLength = null;
        animKind = null;
        attackFlag2 = null;
        pathX = null;
        pathY = null;
        cooldowns = null;
        counterValues = null;
        extraValues = null;
    }

    int[] angleValue;
    boolean[] needsRefresh2;
    int[] extraValues;
    int[] sideTeamIndex;

    /**
     * Fills sprites 0..6 as regular units and sprite 7 with the last flag set, all using variant
     * (homeTeamIndex*2 + homeSide). For example, homeTeamIndex 3 and homeSide 1 give 7. rereadEntry
     * stays true only while these sprites are being created.
     */
    public final void buildHomeSprites() {
        rereadEntry = true;
        for (int j = 0; j < 7; j++) sprites[j] = loadSpriteWithPalette(0, 6, true, 0, (homeTeamIndex << 1) + homeSide, false);
        sprites[7] = loadSpriteWithPalette(0, 6, true, 0, (homeTeamIndex << 1) + homeSide, true);
        rereadEntry = false;
    }

    /**
     * The away team's counterpart fills slots 8..14 and 15 with side 1 and variant
     * (awayTeamIndex*2 + awaySide).
     */
    public final void buildAwaySprites() {
        rereadEntry = true;
        for (int j = 8; j < 15; j++) sprites[j] = loadSpriteWithPalette(0, 6, true, 1, (awayTeamIndex << 1) + awaySide, false);
        sprites[15] = loadSpriteWithPalette(0, 6, true, 1, (awayTeamIndex << 1) + awaySide, true);
        rereadEntry = false;
    }

    /**
     * Sets up a unit for a side. targetIndex -1 means it has no target. The starting facing is 1
     * when sideTeamIndex for the side is 0, and 4 otherwise.
     */
    public final void initUnit(int i, int side) {
        groupIds[i] = side;
        controlState[i] = 0;
        targeterCount[i] = 0;
        targetIndex[i] = -1;
        if (sideTeamIndex[groupIds[i]] == 0) facing[i] = 1; else facing[i] = 4;
        pathIndex[i] = 0;
        releasingBall[i] = false;
        unitStateTimer[i] = 0L;
        resetCounters(i);
    }

    /**
     * Runs one frame for a unit and returns true only when the unit is active and was drawn. When
     * active, the unit's screen position, animation and index are written into replayFrames at
     * [replayRecordPos][slot]. When inactive, field 0 of that entry is set to -1 instead.
     */
    public final boolean updateUnit(int idx, int slot) {
        if (isActive[idx]) {
            if (phase == 3) {
                // In phase 3 only the listed types count down their cooldown and run
                // updateUnitState. Every other active type is sent to state 39 if its facing is 8,
                // or state 38 otherwise.
                if (unitState[idx] == 2 || unitState[idx] == 3 || unitState[idx] == 4 || unitState[idx] == 10 || unitState[idx] == 11 || unitState[idx] == 41 || unitState[idx] == 42 || unitState[idx] == 12 || unitState[idx] == 36 || unitState[idx] == 39 || unitState[idx] == 40 || unitState[idx] == 16 || unitState[idx] == 17 || unitState[idx] == 38) {
                    if (unitStateTimer[idx] > 0L) {
                        unitStateTimer[idx] -= frameDelta;
                        // Clamps at zero so that a frameDelta larger than the remaining cooldown
                        // does not leave a negative value.
                        if (unitStateTimer[idx] < 0L) unitStateTimer[idx] = 0L;
                    }
                    updateUnitState(idx);
                } else if (facing[idx] == 8) setUnitState(idx, 39); else setUnitState(idx, 38);
            }
            replayFrames[replayRecordPos][slot][0] = (short)spriteX[idx];
            replayFrames[replayRecordPos][slot][1] = (short)spriteY[idx];
            replayFrames[replayRecordPos][slot][2] = (short)sprites[idx].animation;
            replayFrames[replayRecordPos][slot][3] = (short)sprites[idx].frame;
            replayFrames[replayRecordPos][slot][4] = (short)idx;
            if (flagB[groupIds[idx]] == 0 && controlState[idx] == 1) deselectSlot(0);
        }
        // Animation frames stop advancing while phase is 8 or currentState is 14. Drawing still
        // takes place.
        if (phase != 8) if (currentState != 14) sprites[idx].nextFrame();
        if (isActive[idx]) {
            sprites[idx].paint(screenGraphics);
            return true;
        }
        // An inactive unit from group 1 may still have a player marker drawn, but only in
        // currentPlayType 2 while possessionChanged is set.
        if (currentPlayType == 2 && groupIds[idx] == 1 && teamRole[1] == 1) if (possessionChanged) drawPlayerMarker(screenGraphics, spriteX[idx], spriteY[idx], 4, isActiveMotion(idx) ? 2 : 0);
        replayFrames[replayRecordPos][slot][0] = -1;
        return false;
    }

    /** Draws a small filled ellipse centred at (x, y). */
    public final void drawShadow(Graphics graphics, int x, int y) {
        // 2703361 is the RGB value 0x294001.
        graphics.setColor(2703361);
        graphics.fillArc(x - 7, y - 3, 14, 6, 0, 360);
    }

    public final boolean needsRefresh(int i) {
        if (unitState[i] == 8) return needsRefresh2[i];
        return true;
    }

    /** Picks the sprite animation from the unit's type and facing; skipped when nothing changed since the last saved state. */
    public final void updateAnimation(int i) {
        // Returns early when type, facing and velocity all equal the values last stored by
        // saveUnitState, so the sprite keeps its current animation. Any of the four changing
        // forces a new pick.
        if (unitState[i] == prevUnitState[i] && facing[i] == prevFacing[i] && velX[i] == prevVelX[i] && velY[i] == prevVelY[i]) return;
        // Starts from the sprite's current animation, so a type or facing value with no matching
        // case keeps playing what it already shows.
        int anim = sprites[i].animation;
        switch (unitState[i]) {
            case 0:
                switch (facing[i]) {
                    case 6: anim = 13; break;
                    case 3: anim = 11; break;
                    case 2: anim = 12; break;
                    case 12: anim = 15; break;
                    case 8: anim = 8; break;
                    case 1: anim = 10; break;
                    case 4: anim = 14; break;
                    case 9: anim = 9; break;
                }
                break;
            case 1:
                switch (facing[i]) {
                    case 6: anim = 5; break; case 3: anim = 3; break; case 12: anim = 7; break; case 2: anim = 4; break;
                    case 8: anim = 0; break; case 1: anim = 2; break; case 4: anim = 6; break; case 9: anim = 1; break;
                }
                break;
            case 2:
                switch (facing[i]) {
                    case 6: anim = 27; break; case 12: anim = 29; break; case 3: anim = 25; break; case 2: anim = 26; break;
                    case 8: anim = 22; break; case 1: anim = 24; break; case 4: anim = 28; break; case 9: anim = 23; break;
                }
                break;
            case 3:
                // Both branches set animFlag to 1. An odd facing value chooses 85 and an even one
                // chooses 81.
                if ((facing[i] & 1) != 0) { animFlag[i] = 1; anim = 85; }
                else if ((facing[i] & 1) == 0) { animFlag[i] = 1; anim = 81; }
                break;
            case 4:
                // Kind 0 in play kind 0 always takes the first table. Otherwise the animFlag left
                // from earlier decides which table is used.
                if (unitKind[i] == 0 && playKind[groupIds[i]] == 0) animFlag[i] = 1;
                if (animFlag[i] == 1) {
                    switch (facing[i]) {
                        case 6: anim = 120; break; case 3: anim = 126; break; case 12: anim = 122; break;
                        case 2: anim = 119; break; case 8: anim = 123; break; case 1: anim = 125; break; case 4: anim = 121; break; case 9: anim = 124; break;
                    }
                } else {
                    switch (facing[i]) {
                        case 6: anim = 35; break; case 3: anim = 33; break; case 12: anim = 37; break;
                        case 2: anim = 34; break; case 8: anim = 30; break; case 1: anim = 32; break; case 4: anim = 36; break; case 9: anim = 31; break;
                    }
                }
                break;
            case 5:
                switch (facing[i]) {
                    case 4: anim = 87; break; case 1: anim = 88; break; default: anim = 87; break;
                }
                break;
            case 6: anim = 42; break;
            case 7:
                if (velX[i] == 0 && velY[i] == 0) { anim = 41; } else {
                    switch (facing[i]) {
                        case 6: anim = 49; break; case 3: anim = 47; break; case 12: anim = 49; break; case 2: anim = 48; break;
                        case 8: anim = 46; break; case 1: anim = 47; break; case 4: anim = 49; break; case 9: anim = 47; break;
                    }
                }
                break;
            case 8: anim = 40; break;
            case 9:
                switch (facing[i]) {
                    case 2: case 3: case 1: anim = 51; break; case 9: case 8: anim = 50; break;
                    default: anim = 51; break;
                }
                break;
            case 10:
                animFlag[i] = 0;
                switch (facing[i]) {
                    case 6: anim = 27; break; case 2: anim = 26; break; case 3: anim = 25; break; case 12: anim = 29; break;
                    case 8: anim = 22; break; case 1: anim = 24; break; case 4: anim = 28; break; case 9: anim = 23; break;
                }
                break;
            case 11:
                // the unit and its target face opposite ways
                if (targetIndex[i] >= 0 && ((facing[targetIndex[i]] & 4) != 0 && (facing[i] & 1) != 0 || (facing[targetIndex[i]] & 1) != 0 && (facing[i] & 4) != 0 || (facing[targetIndex[i]] & 8) != 0 && (facing[i] & 2) != 0 || (facing[targetIndex[i]] & 2) != 0 && (facing[i] & 8) != 0)) {
                    animFlag[i] = 1;
                    switch (facing[i]) {
                        case 6: anim = 80; break; case 3: anim = 86; break; case 12: anim = 82; break; case 2: anim = 79; break;
                        case 8: anim = 83; break; case 1: anim = 85; break; case 4: anim = 81; break; case 9: anim = 84; break;
                    }
                } else {
                    animFlag[i] = 0;
                    switch (facing[i]) {
                        case 6: anim = 76; break; case 3: anim = 74; break; case 12: anim = 78; break; case 2: anim = 75; break;
                        case 8: anim = 71; break; case 1: anim = 73; break; case 4: anim = 77; break; case 9: anim = 72; break;
                    }
                }
                break;
            case 12:
                // The second table is used only while the sprite's current animation lies in
                // 119..126, the range type 4 sets when animFlag is 1.
                if (sprites[i].animation >= 119 && sprites[i].animation <= 126) {
                    switch (facing[i]) {
                        case 6: anim = 135; break; case 3: anim = 141; break; case 12: anim = 137; break; case 2: anim = 134; break;
                        case 8: anim = 138; break; case 1: anim = 140; break; case 4: anim = 136; break; case 9: anim = 139; break;
                    }
                } else {
                    switch (facing[i]) {
                        case 6: anim = 104; break; case 3: anim = 102; break; case 12: anim = 106; break; case 2: anim = 103; break;
                        case 8: anim = 99; break; case 1: anim = 101; break; case 4: anim = 105; break; case 9: anim = 100; break;
                    }
                }
                break;
            case 13:
                switch (facing[i]) {
                    case 6: anim = 38; break; case 3: anim = 39; break; case 12: anim = 38; break; case 2: anim = 117; break;
                    case 8: anim = 118; break; case 1: anim = 39; break; case 4: anim = 38; break; case 9: anim = 39; break;
                }
                break;
            case 17:
                anim = (facing[i] & 1) != 0 ? 19 : 18;
                break;
            case 16:
                if (unitKind[i] == 3) { anim = (facing[i] & 1) != 0 ? 21 : 20; } else { anim = (facing[i] & 1) != 0 ? 17 : 16; }
                break;
            case 19:
                switch (facing[i]) {
                    case 6: anim = 66; break;
                    case 2: anim = 66; break;
                    case 3: anim = 67; break;
                    case 12: anim = 70; break; case 8: anim = 70; break; case 1: anim = 68; break; case 4: anim = 87; break;
                    case 9: anim = 69; break;
                }
                break;
            case 20: anim = 2; break;
            case 21: anim = (facing[i] & 1) != 0 ? 88 : 87; break;
            case 22:
                switch (facing[i]) {
                    case 1: anim = 53; break; case 2: case 3: anim = 54; break; case 8: case 9: anim = 52; break;
                    default: anim = 53; break;
                }
                break;
            case 24:
                if ((facing[i] & 1) != 0) { if ((facing[i] & 8) != 0) anim = 56; else anim = 55; }
                else if ((facing[i] & 8) != 0) anim = 131; else anim = 132;
                break;
            case 25:
            case 26:
                // Picks the animation by whether the unit is right or left of its target. This
                // reads posX at targetIndex[i], so the unit must have a target index of zero or
                // more here.
                if (posX[i] - posX[targetIndex[i]] > 0) anim = 8; else anim = 12;
                break;
            case 27: anim = 43; break;
            case 28: anim = 44; break;
            case 29: anim = 45; break;
            case 30: anim = velX[i] < 0 ? 108 : 107; break;
            case 31:
                if ((facing[i] & 1) != 0) { if ((facing[i] & 8) != 0) anim = 56; else anim = 55; }
                else if ((facing[i] & 8) != 0) anim = 131; else anim = 132;
                break;
            case 32: anim = 2; break;
            case 35: anim = 89; break;
            case 36:
                // Only the unit returned by getBallCarrier gets the 57-based set. Every other unit
                // gets the 62-based set, both offset by animVariant. For example,
                // animVariant 2 gives 59 for the active unit and 64 for the others.
                if (i == getBallCarrier()) anim = 57 + animVariant[i]; else anim = 62 + animVariant[i];
                break;
            case 37:
                if ((facing[i] & 1) != 0) { if ((facing[i] & 8) != 0) { anim = 129; } else if ((facing[i] & 2) != 0) anim = 130; else anim = 39; }
                else if ((facing[i] & 8) != 0) anim = 127; else if ((facing[i] & 2) != 0) anim = 128; else anim = 38;
                break;
            case 38:
                switch (facing[i]) {
                    case 6: anim = 142; break; case 3: anim = 146; break; case 12: anim = 143; break; case 2: anim = 144; break;
                    case 8: anim = 145; break; case 1: anim = 148; break; case 4: anim = 133; break; case 9: anim = 147; break;
                }
                break;
            case 39: anim = 149; break;
            case 40: anim = 151; break;
            case 41:
                animFlag[i] = 0;
                switch (facing[i]) {
                    case 6: case 3: case 2: anim = 96; break; case 12: case 8: case 9: anim = 97; break; case 1: anim = 24; break; case 4: anim = 154; break;
                }
                break;
            case 42:
                // the unit and its target face opposite ways
                if (targetIndex[i] >= 0 && ((facing[targetIndex[i]] & 4) != 0 && (facing[i] & 1) != 0 || (facing[targetIndex[i]] & 1) != 0 && (facing[i] & 4) != 0 || (facing[targetIndex[i]] & 8) != 0 && (facing[i] & 2) != 0 || (facing[targetIndex[i]] & 2) != 0 && (facing[i] & 8) != 0)) {
                    animFlag[i] = 1;
                    switch (facing[i]) {
                        case 6: case 3: case 2: anim = 94; break; case 12: case 8: case 9: anim = 92; break; case 1: anim = 91; break; case 4: anim = 155; break;
                    }
                } else {
                    animFlag[i] = 0;
                    switch (facing[i]) {
                        // For facings 12, 8 and 9, an animation already between 95 and 97 is left
                        // alone, and the same holds for facing 1 with 155 to 156. This lets a
                        // running sequence in that range continue instead of restarting at its
                        // first value.
                        case 6: case 3: case 2: anim = 93; break; case 12: case 8: case 9: if (anim < 95 || anim > 97) anim = 95; break; case 1: if (anim < 155 || anim > 156) anim = 155; break; case 4: anim = 91; break;
                    }
                }
                break;
        }
        // Clears the one-shot refresh request once an animation has been picked. needsRefresh
        // reads this flag only for type 8.
        if (needsRefresh2[i]) { needsRefresh2[i] = false; }
        sprites[i].setFrame(anim);
    }

    /**
     * Puts a unit back at its start point (moveTargetX, moveTargetY) with zero velocity.
     * prevUnitState and prevFacing are cleared so the updateAnimation call at the end is not
     * skipped as unchanged.
     */
    public final void resetUnit(int idx) {
        pathIndex[idx] = 0;
        posX[idx] = moveTargetX[idx];
        posY[idx] = moveTargetY[idx];
        destX[idx] = posX[idx];
        destY[idx] = posY[idx];
        velY[idx] = velX[idx] = prevVelX[idx] = prevVelY[idx] = 0;
        prevFacing[idx] = 0;
        prevUnitState[idx] = 0;
        unitStateTimer[idx] = 0L;
        resetCounters(idx);
        finishSprite(idx);
        // A side whose teamRole entry is 0 gets flag bit 8 and faces 1. Any other side faces 4.
        if (teamRole[groupIds[idx]] == 0) { unitFlags[idx] |= 8; facing[idx] = 1; } else { facing[idx] = 4; }
        if (controlState[idx] == 1) unitFlags[idx] |= 0x8000;
        if (currentPlayType == 2) setUnitState(idx, 16);
        else {
            // Unit kinds not listed here keep whatever phase they already had.
            switch (unitKind[idx]) {
                case 19: case 0: case 2: case 8: case 9: case 12: case 13: case 15: case 17: case 18: setUnitState(idx, 16); break;
                case 21: case 23: case 24: case 7: case 22: case 6: setUnitState(idx, 17); break;
                case 3: case 10: setUnitState(idx, 16); break;
                case 1: setUnitState(idx, 16); break;
                case 16: setUnitState(idx, 27); break;
            }
        }
        updateAnimation(idx);
    }

    public final void restartSprite(int i) { sprites[i].restart(); }

    public final void finishSprite(int i) { sprites[i].finish(); }

    /**
     * Records the state that updateAnimation compares against on its next call. This must run
     * after each animation pick, or the early return can never fire.
     */
    public final void saveUnitState(int i) {
        prevVelX[i] = velX[i];
        prevVelY[i] = velY[i];
        prevFacing[i] = facing[i];
        prevUnitState[i] = unitState[i];
        destX[i] = posX[i];
        destY[i] = posY[i];
    }
    public static int originX;
    public static int originY;

    // Unit properties
    int[] unitState;

    /**
     * Advances one unit by dt. The cooldown is decremented first, and then updateUnitState may end
     * the tick early. Side 1 and 3 units are driven by input, side 2 units by the automatic logic.
     * Any other side only gets the cooldown, group-base and flag-2 bookkeeping.
     */
    public final void tickUnit( int unit, int side, long dt ) {
        // The cooldown only counts down while positive. It is clamped at zero so that a large dt
        // cannot leave it negative, which would read as an extra charge on later checks.
        if ( unitStateTimer[unit] > 0 ) {
            unitStateTimer[unit] -= dt;

            if ( unitStateTimer[unit] < 0 )
                unitStateTimer[unit] = 0;
        }

        // When updateUnitState returns true, the unit is done for this tick. The base position and
        // flag 2 are then left untouched too.
        if ( updateUnitState( unit ) ) {
            return;
        }

        if ( side == 3 || side == 1 ) {
            // Manual control needs three things: the unit's group allows it, the unit's flag is 1,
            // and key 308 is held. Failing any of them routes the unit to handleUnitHit instead.
            if ( teamRole[groupIds[unit]] == 1
                    && controlState[unit] == 1 && isKeyHeld( 308 ) ) {
                updateUnitMove( unit );

                // The target is snapped to where the move left the unit, so it does not keep
                // steering toward an older target.
                moveTargetX[unit] = posX[unit];
                moveTargetY[unit] = posY[unit];

                // This block runs only when the unit is above ballPosition. ballPosition then
                // moves by 116 per tick, and both bonus flags and one currentDown step are spent.
                if ( posY[unit] < ballPosition ) {
                    phase = 3;
                    playResult = 32;

                    currentDown--;
                    ballPosition += 116;
                    gameClockRunning = false;
                    playClockRunning = false;

                    // ballPosition is clamped to the range -1141..1141 before scrimmageLineY copies
                    // it. For example, 1100 + 116 = 1216 is cut back to 1141.
                    if ( ballPosition < -1141 )
                        ballPosition = -1141;

                    if ( ballPosition > 1141 )
                        ballPosition = 1141;

                    scrimmageLineY = ballPosition;
                }
            } else {
                handleUnitHit( unit );
            }
        } else if ( side == 2 ) {
            // The automatic action chooser runs when any of these holds: the unit's flag is not 1,
            // flag 0x8000 is set, a kind 17 unit's group flagA is not 3, or a kind 15 unit has no
            // target. Otherwise the unit acts by its kind.
            if ( controlState[unit] != 1
                    || ( ( unitFlags[unit] & 0x8000 ) != 0 )
                    || ( ( unitKind[unit] == 17 ) && ( flagA[groupIds[unit]] != 3 ) )
                    || ( ( unitKind[unit] == 15 ) && !hasTarget2 ) ) {
                // Automatically select the best action

                selectBestOption( unit );

                // The chosen action is started on every tick this branch runs, not only when the
                // choice changes.
                runUnitAction( actions[unit][actionIndex[unit]], unit );

                // Flag 0x8000 is cleared only after a key press. For animKind 9 units, bit 0x200
                // must also be set. Until then the unit stays on automatic selection.
                if ( ( unitFlags[unit] & 0x8000 ) != 0 && hasKeyPressed() ) {
                    if ( animKind[unit] != 9 || ( unitFlags[unit] & 0x200 ) != 0 )
                        unitFlags[unit] &= ~0x8000;
                }
            } else {
                switch ( unitKind[unit] ) {
                    case 0:
                    case 17:
                        updateUnitAi( unit );
                        break;

                    // A kind 6 unit with unitState 17 uses its skill instead of moving. Any other
                    // kind 6 unit falls through to the case below on purpose.
                    case 6:
                        if ( unitState[unit] == 17 ) {
                            trySnap( unit );
                            break;
                        }

                        // otherwise handled like kinds 15, 18 and 19
                    case 18:
                    case 19:
                    case 15:
                        // Flag 0x01000000 is set before the move, so updateUnitMove sees it on
                        // this same call.
                        unitFlags[unit] |= 0x01000000;
                        updateUnitMove( unit );
                        break;

                    case 16:
                        runUnitAction( actions[unit][actionIndex[unit]], unit );
                        break;

                    default:
                        updateUnitMove( unit );
                        break;
                }
            }
        }

        // Only the group's first unit updates ballWorldX/ballWorldY. This takes its position after
        // this tick's movement.
        if ( ballHolder[groupIds[unit]] == unit ) {
            ballWorldX = posX[unit];
            ballWorldY = posY[unit];
        }

        // Flag 2 lasts one tick at most. It is cleared at the end of every tick that reaches this
        // point.
        if ( ( unitFlags[unit] & 0x0000002 ) != 0 ) {
            unitFlags[unit] &= ~2;
        }
    }

    /**
     * Scores every action in the unit's list and keeps the first one with the highest score. Ties
     * go to the lower index, because only a strictly greater score replaces the best.
     */
    public final void selectBestOption( int unit ) {
        int score;
        // bestScore starts at 0, so an action is chosen only if it scores above zero. If nothing
        // scores above zero, index 0 is picked.
        int bestScore = 0;
        int bestIdx = 0;

        for ( int i = 0; i < actionCount[unit]; ++i ) {
            score = queryUnitAction( actions[unit][i], unit );

            if ( bestScore < score ) {
                bestIdx = i;
                bestScore = score;
            }
        }

        // applyUnitAction runs only on a real change of index, so calling this every tick does not
        // re-apply the current action.
        if ( bestIdx != actionIndex[unit] ) {
            actionIndex[unit] = bestIdx;
            applyUnitAction( actions[unit][actionIndex[unit]], unit );
        }
    }

    public final void setControlFlag( int unit, int flag ) {
        controlState[unit] = flag;
    }
    /**
     * Frees the unit's action list and then rebuilds it for the unit's current kind.
     */
    public final void reloadActionSet( int unit ) {
        releaseActions( unit );
        loadActionSet( unit );
    }

    /**
     * Builds the action list for the unit's kind and picks the starting index. Some kinds are
     * first remapped: 4 becomes 21 or 24 depending on teamRole, 6 becomes 10 when the group can
     * use the side, 14 becomes 23, 11 and 12 become 13, and 5 becomes 22. After this, unitKind
     * holds the remapped value.
     */
    public final void loadActionSet( int unit ) {
        if ( teamRole[groupIds[unit]] == 0 ) {
            if ( unitKind[unit] == 4 ) {
                unitKind[unit] = 21;
            }
        } else {
            if ( unitKind[unit] == 4 ) {
                unitKind[unit] = 24;
            }

            if ( unitKind[unit] == 6 ) {
                unitKind[unit] = 10;
            }
        }

        if ( unitKind[unit] == 14 ) {
            unitKind[unit] = 23;
        }

        if ( unitKind[unit] == 12 || unitKind[unit] == 11 ) {
            unitKind[unit] = 13;
        }

        if ( unitKind[unit] == 5 ) {
            unitKind[unit] = 22;
        }

        // Each case sets actionCount and allocates exactly that many slots. The actionIndex it
        // picks must stay below that count. A kind with no case here (for example 20) leaves
        // actions[unit] unchanged, and the applyUnitAction call at the end reads it as it is.
        switch (unitKind[unit]) {
            case 0:
            actionCount[unit] = 7;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(7, animKind[unit]);
            actions[unit][1] = createAction(8, animKind[unit]);
            actions[unit][2] = createAction(3, animKind[unit]);
            actions[unit][3] = createAction(19, animKind[unit]);
            actions[unit][4] = createAction(14, animKind[unit]);
            actions[unit][5] = createAction(4, animKind[unit]);
            actions[unit][6] = createAction(15, animKind[unit]);

            // Play kinds 3 and 5 take precedence over the animKind- or play-kind-based choice.
            // Factions not listed keep whatever actionIndex already held, which is -1 after
            // releaseActions.
            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 3;
            } else {
                switch ( playKind[groupIds[unit]] ) {
                    case 0:
                        actionIndex[unit] = 1;
                        break;

                    case 1:
                        actionIndex[unit] = 0;
                        break;
                }
            }
            break;

        case 1:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(2, animKind[unit]);
            actions[unit][1] = createAction(3, animKind[unit]);
            actions[unit][2] = createAction(9, animKind[unit]);
            actions[unit][3] = createAction(4, animKind[unit]);
            actions[unit][4] = createAction(5, animKind[unit]);
            actions[unit][5] = createAction(15, animKind[unit]);
            actions[unit][6] = createAction(19, animKind[unit]);
            actions[unit][7] = createAction(1, animKind[unit]);
            actions[unit][8] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 6;
            } else {
                // animKind values not listed leave actionIndex unchanged. After releaseActions
                // that is -1, and the final applyUnitAction lookup would then fail.
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 7;
                        break;

                    case 1:
                        actionIndex[unit] = 0;
                        break;

                    case 8:
                        actionIndex[unit] = 2;
                        break;

                    case 9:
                        actionIndex[unit] = 4;
                        break;

                    case 11:
                        actionIndex[unit] = 3;
                        break;
                }
            }

            break;

        case 2:
            actionCount[unit] = 10;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(2, animKind[unit]);
            actions[unit][1] = createAction(3, animKind[unit]);
            actions[unit][2] = createAction(9, animKind[unit]);
            actions[unit][3] = createAction(4, animKind[unit]);
            actions[unit][4] = createAction(5, animKind[unit]);
            actions[unit][5] = createAction(19, animKind[unit]);
            actions[unit][6] = createAction(15, animKind[unit]);
            actions[unit][7] = createAction(1, animKind[unit]);
            actions[unit][8] = createAction(6, animKind[unit]);
            actions[unit][9] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 5;
            } else {
                if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 8;
                } else {
                    switch ( animKind[unit] ) {
                        case 0:
                            actionIndex[unit] = 7;
                            break;

                        case 1:
                            actionIndex[unit] = 0;
                            break;

                        case 8:
                            actionIndex[unit] = 2;
                            break;

                        case 9:
                            actionIndex[unit] = 4;
                            break;

                        case 11:
                            actionIndex[unit] = 3;
                            break;
                    }
                }
            }
            break;

        case 3:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(5, animKind[unit]);
            actions[unit][1] = createAction(3, animKind[unit]);
            actions[unit][2] = createAction(4, animKind[unit]);
            actions[unit][3] = createAction(15, animKind[unit]);
            actions[unit][4] = createAction(2, animKind[unit]);
            actions[unit][5] = createAction(9, animKind[unit]);
            actions[unit][6] = createAction(19, animKind[unit]);
            actions[unit][7] = createAction(1, animKind[unit]);
            actions[unit][8] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 6;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 7;
                        break;

                    case 1:
                        actionIndex[unit] = 4;
                        break;

                    // animKind 8 falls through on purpose and shares index 2 with animKind 11.
                    case 8:

                    case 11:
                        actionIndex[unit] = 2;
                        break;

                    case 9:
                        actionIndex[unit] = 0;
                        break;
                }
            }
            break;

        case 6:
            actionCount[unit] = 7;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(12, animKind[unit]);
            actions[unit][1] = createAction(9, animKind[unit]);
            actions[unit][2] = createAction(4, animKind[unit]);
            actions[unit][3] = createAction(6, animKind[unit]);
            actions[unit][4] = createAction(15, animKind[unit]);
            actions[unit][5] = createAction(20, animKind[unit]);
            actions[unit][6] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 2 ) {
                actionIndex[unit] = 3;
            } else {
                if ( animKind[unit] == 12 )
                {
                    actionIndex[unit] = 5;
                } else {
                    actionIndex[unit] = 0;
                }
            }
            break;

        case 7:
            actionCount[unit] = 10;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(5, animKind[unit]);
            actions[unit][1] = createAction(3, animKind[unit]);
            actions[unit][2] = createAction(9, animKind[unit]);
            actions[unit][3] = createAction(4, animKind[unit]);
            actions[unit][4] = createAction(19, animKind[unit]);
            actions[unit][5] = createAction(15, animKind[unit]);
            actions[unit][6] = createAction(2, animKind[unit]);
            actions[unit][7] = createAction(1, animKind[unit]);
            actions[unit][8] = createAction(6, animKind[unit]);
            actions[unit][9] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 4;
            } else {
                if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 8;
                } else {
                    switch ( animKind[unit] ) {
                        case 0:
                            actionIndex[unit] = 7;
                            break;

                        case 1:
                            actionIndex[unit] = 6;
                            break;

                        case 8:
                            actionIndex[unit] = 2;
                            break;

                        case 11:
                            actionIndex[unit] = 3;
                            break;

                        case 9:
                            actionIndex[unit] = 0;
                            break;
                    }
                }
            }
            break;

        case 8:
            actionCount[unit] = 10;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(13, animKind[unit]);
            actions[unit][1] = createAction(16, animKind[unit]);
            actions[unit][2] = createAction(18, animKind[unit]);
            actions[unit][3] = createAction(15, animKind[unit]);
            actions[unit][4] = createAction(6, animKind[unit]);
            actions[unit][5] = createAction(3, animKind[unit]);
            actions[unit][6] = createAction(14, animKind[unit]);
            actions[unit][7] = createAction(17, animKind[unit]);
            actions[unit][8] = createAction(20, animKind[unit]);
            actions[unit][9] = createAction(4, animKind[unit]);

            if ( playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 7;
            } else {
                if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 4;
                } else {
                    switch ( animKind[unit] ) {
                        case 7:
                            actionIndex[unit] = 0;
                            break;

                        case 5:
                            actionIndex[unit] = 1;
                            break;

                        case 4:
                            actionIndex[unit] = 2;
                            break;

                        case 6:
                            actionIndex[unit] = 6;
                            break;

                        case 12:
                            actionIndex[unit] = 8;
                            break;
                    }
                }
            }
            break;

        case 9:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(13, animKind[unit]);
            actions[unit][1] = createAction(16, animKind[unit]);
            actions[unit][2] = createAction(18, animKind[unit]);
            actions[unit][3] = createAction(15, animKind[unit]);
            actions[unit][4] = createAction(6, animKind[unit]);
            actions[unit][5] = createAction(3, animKind[unit]);
            actions[unit][6] = createAction(14, animKind[unit]);
            actions[unit][7] = createAction(19, animKind[unit]);
            actions[unit][8] = createAction(4, animKind[unit]);

            if ( playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 7;
            } else {
                if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 4;
                } else {
                    switch ( animKind[unit] ) {
                        case 7:
                            actionIndex[unit] = 0;
                            break;

                        case 5:
                            actionIndex[unit] = 1;
                            break;

                        case 4:
                            actionIndex[unit] = 2;
                            break;

                        case 6:
                            actionIndex[unit] = 6;
                            break;
                    }
                }
            }
            break;

        case 10:
            actionCount[unit] = 9;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(14, animKind[unit]);
            actions[unit][1] = createAction(16, animKind[unit]);
            actions[unit][2] = createAction(18, animKind[unit]);
            actions[unit][3] = createAction(19, animKind[unit]);
            actions[unit][4] = createAction(15, animKind[unit]);
            actions[unit][5] = createAction(3, animKind[unit]);
            actions[unit][6] = createAction(13, animKind[unit]);
            actions[unit][7] = createAction(6, animKind[unit]);
            actions[unit][8] = createAction(4, animKind[unit]);

            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 3;
            } else {
                if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                    actionIndex[unit] = 7;
                } else {
                    switch ( animKind[unit] ) {
                        case 7:
                            actionIndex[unit] = 6;
                            break;

                        case 5:
                            actionIndex[unit] = 1;
                            break;

                        case 4:
                            actionIndex[unit] = 2;
                            break;

                        case 6:
                            actionIndex[unit] = 0;
                            break;
                    }
                }
            }
            break;

        // Kind 12 shares this list with 13, although the remap above already turns 12 into 13.
        case 12:

        case 13:
            actionCount[unit] = 11;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(13, animKind[unit]);
            actions[unit][1] = createAction(18, animKind[unit]);
            actions[unit][2] = createAction(15, animKind[unit]);
            actions[unit][3] = createAction(16, animKind[unit]);
            actions[unit][4] = createAction(6, animKind[unit]);
            actions[unit][5] = createAction(3, animKind[unit]);
            actions[unit][6] = createAction(14, animKind[unit]);
            actions[unit][7] = createAction(19, animKind[unit]);
            actions[unit][8] = createAction(1, animKind[unit]);
            actions[unit][9] = createAction(20, animKind[unit]);
            actions[unit][10] = createAction(4, animKind[unit]);

            if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                actionIndex[unit] = 4;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 0;
                        break;

                    case 4:
                        actionIndex[unit] = 1;
                        break;

                    case 5:
                        actionIndex[unit] = 3;
                        break;

                    case 6:
                        actionIndex[unit] = 6;
                        break;

                    case 7:
                        actionIndex[unit] = 0;
                        break;

                    case 12:
                        actionIndex[unit] = 9;
                        break;
                }
            }
            break;

        case 15:

        case 17:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(10, animKind[unit]);
            actions[unit][1] = createAction(6, animKind[unit]);
            actions[unit][2] = createAction(8, animKind[unit]);
            actions[unit][3] = createAction(14, animKind[unit]);
            actions[unit][4] = createAction(4, animKind[unit]);
            actions[unit][5] = createAction(15, animKind[unit]);

            // Only kind 17 in a group with flagA 3, play kind 0 and flagB 0 starts on index 2.
            // Every other kind 15 or 17 unit starts on index 0.
            if ( unitKind[unit] == 17
                    && flagA[groupIds[unit]] == 3
                    && playKind[groupIds[unit]] == 0
                    && flagB[groupIds[unit]] == 0 ) {
                actionIndex[unit] = 2;
            } else {
                actionIndex[unit] = 0;
            }
            break;

        case 16:
            actionCount[unit] = 1;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(11, animKind[unit]);
            actionIndex[unit] = 0;
            break;

        case 18:

        case 19:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(17, animKind[unit]);
            actions[unit][1] = createAction(3, animKind[unit]);
            actions[unit][2] = createAction(19, animKind[unit]);
            actions[unit][3] = createAction(14, animKind[unit]);
            actions[unit][4] = createAction(4, animKind[unit]);
            actions[unit][5] = createAction(15, animKind[unit]);
            actionIndex[unit] = 0;
            break;

        case 21:
            actionCount[unit] = 8;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(9, animKind[unit]);
            actions[unit][1] = createAction(4, animKind[unit]);
            actions[unit][2] = createAction(6, animKind[unit]);
            actions[unit][3] = createAction(5, animKind[unit]);
            actions[unit][4] = createAction(15, animKind[unit]);
            actions[unit][5] = createAction(1, animKind[unit]);
            actions[unit][6] = createAction(3, animKind[unit]);
            actions[unit][7] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                actionIndex[unit] = 2;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 5;
                        break;

                    case 8:
                        actionIndex[unit] = 0;
                        break;

                    case 11:
                        actionIndex[unit] = 1;
                        break;

                    case 9:
                        actionIndex[unit] = 3;
                        break;
                }
            }

            break;

        case 22:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(9, animKind[unit]);
            actions[unit][1] = createAction(4, animKind[unit]);
            actions[unit][2] = createAction(19, animKind[unit]);
            actions[unit][3] = createAction(15, animKind[unit]);
            actions[unit][4] = createAction(1, animKind[unit]);
            actions[unit][5] = createAction(14, animKind[unit]);

            if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 || playKind[groupIds[unit]] == 3 ) {
                actionIndex[unit] = 2;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 4;
                        break;

                    case 8:
                        actionIndex[unit] = 0;
                        break;

                    case 11:
                        actionIndex[unit] = 1;
                        break;
                }
            }
            break;

        case 23:
            actionCount[unit] = 6;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(14, animKind[unit]);
            actions[unit][1] = createAction(6, animKind[unit]);
            actions[unit][2] = createAction(3, animKind[unit]);
            actions[unit][3] = createAction(19, animKind[unit]);
            actions[unit][4] = createAction(4, animKind[unit]);
            actions[unit][5] = createAction(15, animKind[unit]);

            if ( playKind[groupIds[unit]] == 2 || playKind[groupIds[unit]] == 4 ) {
                actionIndex[unit] = 1;
            } else {
                actionIndex[unit] = 0;
            }
            break;

        case 24:
            actionCount[unit] = 7;
            actions[unit] = new int[actionCount[unit]][];
            actions[unit][0] = createAction(14, animKind[unit]);
            actions[unit][1] = createAction(19, animKind[unit]);
            actions[unit][2] = createAction(3, animKind[unit]);
            actions[unit][3] = createAction(13, animKind[unit]);
            actions[unit][4] = createAction(15, animKind[unit]);
            actions[unit][5] = createAction(1, animKind[unit]);
            actions[unit][6] = createAction(4, animKind[unit]);

            if ( playKind[groupIds[unit]] == 3 || playKind[groupIds[unit]] == 5 ) {
                actionIndex[unit] = 1;
            } else {
                switch ( animKind[unit] ) {
                    case 0:
                        actionIndex[unit] = 5;
                        break;

                    case 6:
                        actionIndex[unit] = 0;
                        break;

                    case 7:
                        actionIndex[unit] = 3;
                        break;
                }
            }

            break;
        } // end of switch

        // The starting action is applied once here, after the list has been built.
        applyUnitAction( actions[unit][actionIndex[unit]], unit );
    }

    /**
     * Sets the index and count to -1, which means no action list. Code that walks the list must
     * call loadActionSet before using it again. Calling this twice in a row is harmless, because
     * the loop does not run when the count is -1.
     */
    public final void releaseActions( int unit ) {
        actionIndex[unit] = -1;

        for ( int i = 0; i < actionCount[unit]; ++i ) {
            actions[unit][i] = null;
        }

        actions[unit] = null;
        actionCount[unit] = -1;

        System.gc();
    }

    /**
     * Passes the unit's current action to setKickAim.
     */
    public final void applyAction( int unit, int side, int targetSide, int targetUnit ) {
        setKickAim( actions[unit][actionIndex[unit]], unit, side, targetSide, targetUnit );
    }

    /**
     * Switching the unit to type 0 also stops it by zeroing both velocities.
     */
    public final void setUnitState( int unit, int state ) {
        unitState[unit] = state;

        if ( unitState[unit] == 0 ) {
            velX[unit] = 0;
            velY[unit] = 0;
        }
    }

    /**
     * Sets the flags to exactly 0x03, which drops every other bit including 0x8000. It also zeroes
     * velocity and the subpixel accumulators.
     */
    public final void resetCounters( int unit ) {
        unitFlags[unit] = 0x03;

        velX[unit] = 0;
        velY[unit] = 0;

        prevVelX[unit] = 0;
        prevVelY[unit] = 0;
    }

    /**
     * True only for unitState 2, 3, 4, 10, 11, 12, 13, 41 and 42.
     */
    public final boolean isActiveMotion( int unit ) {
        if ( unitState[unit] == 3
                || unitState[unit] == 4
                || unitState[unit] == 2
                || unitState[unit] == 10
                || unitState[unit] == 11
                || unitState[unit] == 41
                || unitState[unit] == 42
                || unitState[unit] == 12
                || unitState[unit] == 13 ) {
            return true;
        }

        return false;
    }

    /**
     * True for unitState 3, 4, 12 or 13, or whenever flag 0x40000 is set, whatever the type.
     */
    public final boolean isSpecialMotion( int unit ) {
        if ( unitState[unit] == 3
                || unitState[unit] == 4
                || unitState[unit] == 13
                || unitState[unit] == 12
                || ( ( unitFlags[unit] & 0x40000 ) != 0 ) ) {
            return true;
        }

        return false;
    }

    int tickRate;

    public static int[] colorTable3;

    public static int mapWidth;

    public static int mapRows;

    public static int tileCount;

    int gameSpeed;

    int ballLauncher;




    public final void updateFacing(int unit) {
        // Bit 8 is a one-shot skip: applyBrake sets it, so the frame after braking keeps the old
        // facing and only clears the bit.
        if ((unitFlags[unit] & 8) != 0) {
            unitFlags[unit] &= ~8;
            return;
        }

        // facing is a four-bit direction mask. Bits 2 and 8 carry horizontal direction and bits 1
        // and 4 vertical, so masking with 5 keeps the vertical bits and masking with 10 keeps the
        // horizontal ones.
        if (velX[unit] > 0) {
            facing[unit] = (facing[unit] & 5) | 2;
        } else if (velX[unit] < 0) {
            facing[unit] = (facing[unit] & 5) | 8;
        } else {
            facing[unit] = (facing[unit] & 5);
        }

        if (velY[unit] > 0) {
            facing[unit] = (facing[unit] & 10) | 1;
        } else if (velY[unit] < 0) {
            facing[unit] = (facing[unit] & 10) | 4;
        } else {
            facing[unit] = (facing[unit] & 10);
        }

        // With zero velocity on both axes no direction bit is left, so the unit falls back to its
        // prevFacing rather than having no facing.
        if (facing[unit] == 0) {
            facing[unit] = prevFacing[unit];
        }
    }

    public final void initUnit(int unit) {
        resetCounters(unit);

        angleValue[unit] = 50;
        steerUnit(unit, 20);

        updateFacing(unit);

        // The destination is the group's base plus the first entry of this unit's offset tables.
        // Both pathX[unit] and pathY[unit] must have at least one element.
        moveTargetX[unit] = formationX[groupIds[unit]] + pathX[unit][0];
        moveTargetY[unit] = formationY[groupIds[unit]] + pathY[unit][0];

        setUnitState(unit, 0);
        // -1 means no path step has been taken yet.
        pathIndex[unit] = -1;
        if (actionIndex[unit] >= 0) {
            applyUnitAction(actions[unit][actionIndex[unit]], unit);
        }

        unitFlags[unit] |= 0x4000000;
        // The radius is 20% of the first chance value. For example, 50 gives 10; then 12 at
        // difficulty 1 and 14 at higher difficulties when the unit is in group 1. Integer division
        // truncates, so 7 gives 1.
        topSpeed[unit] = playerRatings[unit][0] * 20 / 100;
        // the second group gets faster on higher difficulty
        if (groupIds[unit] == 1) {
            if (matchDifficulty != 0) {
                if (matchDifficulty == 1) {
                    topSpeed[unit] = topSpeed[unit] * 120 / 100;
                } else {
                    topSpeed[unit] = topSpeed[unit] * 140 / 100;
                }
            }
        }
        setTargetIndex(unit, -1);
    }

    public final void updateUnitAi(int unit) {
        // Bit 0x400 hands control to direct input; once it is set, the AI branch below is skipped
        // entirely.
        if ((unitFlags[unit] & 0x400) != 0) {
            updateUnitMove(unit);
            return;
        }
        if (playKind[groupIds[unit]] == 1) {
            // For team type 1, the group leader, an already active unit, or a unit without bit
            // 0x200 is switched to direct control (0x600 sets both 0x200 and 0x400) and acts once
            // from its first action list.
            if (ballHolder[groupIds[unit]] == unit || releasingBall[unit] || (unitFlags[unit] & 0x200) == 0) {
                unitFlags[unit] |= 0x600;
                runUnitAction(actions[unit][0], unit);
                return;
            }
        } else if (!(ballHolder[groupIds[unit]] == unit || releasingBall[unit] || (unitFlags[unit] & 0x200) == 0)) {
            updateUnitMove(unit);
            return;
        } else {
            // Passing below scrimmageLineY while holding bit 0x200 drops the selection and switches
            // the unit to direct control.
            if ((unitFlags[unit] & 0x200) != 0 && posY[unit] > scrimmageLineY) {
                clearSelection();
                unitFlags[unit] |= 0x600;
            }
            if (unitState[unit] == 16) {
                followPath(unit);
            }

            if ((unitFlags[unit] & 0x200) == 0 && unitState[unit] != 8) {
                unitFlags[unit] |= 0x2000000;
                return;
            }

            if ((unitFlags[unit] & 0x200) == 0x200 && unitState[unit] == 5) {
                setUnitState(unit, 7);
                return;
            }
            if (unitState[unit] == 8) {

                if (needsRefresh(unit)) {
                    // With no target the destination is forced to the right edge, and moveTargetY
                    // grows by the unit's posY plus 464 on top of its old value. It is not set to
                    // that sum.
                    if (targetIndex[unit] >= 0) {
                        stepsToward(unit, targetIndex[unit], 50);
                        aimAtPoint(unit, moveTargetX[unit], moveTargetY[unit]);

                        if (userControlled[groupIds[unit]]) {
                            selectControlledUnit(targetIndex[unit]);
                        }
                        passReceiver = targetIndex[unit];
                    } else {
                        moveTargetX[unit] = 1140;
                        moveTargetY[unit] += posY[unit] + 464;
                    }

                    ballWorldX = posX[unit];
                    // The launch origin sits 23 units below the unit's position.
                    ballWorldY = posY[unit] + 23;

                    ballLauncher = unit;
                    startFling(moveTargetX[unit], moveTargetY[unit], 50);

                    // passReceiver keeps its value from earlier calls, so with no target this step
                    // may move the previously chosen unit to the fling target.
                    if (passReceiver >= 0) {
                        moveTargetX[passReceiver] = targetX;
                        moveTargetY[passReceiver] = targetY;
                    }

                    // Once launched, the group has no leader and this unit loses bit 0x200, so the
                    // launch runs once per selection.
                    ballHolder[groupIds[unit]] = -1;
                    unitFlags[unit] &= ~0x200;
                    releasingBall[unit] = true;
                }

                if (sprites[unit].isFinished()) {
                    setUnitState(unit, 0);
                    releasingBall[unit] = false;
                    return;
                }
            } else {
                long command;

                command = -1L;
                // Keys are checked in priority order, and only the first held key picks the
                // command bit.
                if (isKeyHeld(2048)) {
                    command = 16L;
                } else if (isKeyHeld(1)) {
                    command = 32L;
                } else if (isKeyHeld(1024)) {
                    command = 64L;
                } else if (isKeyHeld(65600)) {
                    velX[unit] = 0;
                    velY[unit] = 0;
                    setUnitState(unit, 8);
                    clearSelection();
                    setTargetIndex(unit, findOpenReceiver(unit, true));
                } else {
                    applyBrake(unit);
                }

                if (command != -1L) {
                    velX[unit] = 0;
                    velY[unit] = 0;
                    setUnitState(unit, 8);
                    clearSelection();
                    setTargetIndex(unit, -1);
                    // Units are stored in blocks of 8 per group, so group g owns indices 8*g to
                    // 8*g+7. The target is stored as the slot number j within that block, not as
                    // the global index.
                    for (int j = 0; j < 8; j++) {
                        if ((unitFlags[8 * groupIds[unit] + j] & command) != 0L) {
                            setTargetIndex(unit, j);
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void trySnap(int unit) {
        // Key 64 always triggers this. Without it, a team of type 1 triggers it only when both
        // flagA and flagB are zero.
        if (isKeyHeld(64) || (flagB[groupIds[unit]] == 0 && playKind[groupIds[unit]] == 1 && flagA[groupIds[unit]] == 0)) {
            resetInput();
            unitFlags[unit] |= 0x200;
            selectControlledUnit(snapToReceiver(unit));
        }
    }

    public final void updateUnitMove(int unit) {
        // The step is 3 per frame, doubled to 6 for the active unit.
        int step = 3;
        if (unitState[unit] == 10 || unitState[unit] == 41) {
            return;
        }
        if (getBallCarrier() == unit) {
            step = 6;
        }
        if (isKeyHeld(16398)) {
            // Pressing against the current motion first zeroes the velocity in one frame;
            // acceleration starts on the next frame.
            if (velY[unit] < 0) {
                velY[unit] -= velY[unit];
            } else {
                velY[unit] += step;
            }
        } else if (isKeyHeld(131968)) {
            if (velY[unit] > 0) {
                velY[unit] -= velY[unit];
            } else {
                velY[unit] -= step;
            }
        } else {
            // With no key held, velocity decays by 3 toward zero and is clamped so it never
            // overshoots past zero.
            if (velY[unit] < 0) {
                velY[unit] += 3;
                if (velY[unit] > 0) {
                    velY[unit] = 0;
                }
            } else if (velY[unit] > 0) {
                velY[unit] -= 3;
                if (velY[unit] < 0) {
                    velY[unit] = 0;
                }
            }
        }

        if (isKeyHeld(32914)) {
            if (velX[unit] > 0) {
                velX[unit] -= velX[unit];
            } else {
                velX[unit] -= step;
            }
        } else if (isKeyHeld(8744)) {
            if (velX[unit] < 0) {
                velX[unit] -= velX[unit];
            } else {
                velX[unit] += step;
            }
        } else if (velX[unit] < 0) {
            velX[unit] += 3;
            if (velX[unit] > 0) {
                velX[unit] = 0;
            }
        } else if (velX[unit] > 0) {
            velX[unit] -= 3;
            if (velX[unit] < 0) {
                velX[unit] = 0;
            }
        }

        // The speed cap is 80% of the radius. For example, radius 10 gives a cap of 8.
        applyVelocity(unit, topSpeed[unit] * 4 / 5);
        if (velX[unit] == 0 && velY[unit] == 0) {
            setUnitState(unit, 0);
        } else {
            if (unitState[unit] != 2 && unitState[unit] != 9 && unitState[unit] != 30) {
                setUnitState(unit, 1);
            }
            updateFacing(unit);
        }

        // Only the highest-priority held key is forwarded. When no key is held, lastInput becomes
        // -1.
        if (isKeyHeld(512)) {
            applyKeyCode(512);
        } else if (isKeyHeld(256)) {
            applyKeyCode(256);
        } else if (isKeyHeld(128)) {
            applyKeyCode(128);
        } else if (isKeyHeld(32)) {
            applyKeyCode(32);
        } else if (isKeyHeld(64)) {
            applyKeyCode(64);
        } else if (isKeyHeld(16)) {
            applyKeyCode(16);
        } else if (isKeyHeld(8)) {
            applyKeyCode(8);
        } else if (isKeyHeld(4)) {
            applyKeyCode(4);
        } else if (isKeyHeld(2)) {
            applyKeyCode(2);
        } else if (isKeyHeld(1)) {
            applyKeyCode(1);
        } else {
            lastInput = -1L;
        }
        if (teamRole[groupIds[unit]] == 1) {
            for (int i = 0; i < 8; i++) {
                int distance;
                // 72*72 compares squared distance, so no square root is needed. The range is 72
                // units for engaging and 144 for the charge below.
                if ((distance = squaredDistance(posX[opponentGroup[groupIds[unit]] * 8 + i], posY[opponentGroup[groupIds[unit]] * 8 + i], posX[unit], posY[unit])) <= 72 * 72) {
                    // inputHistory holds the last three key codes, with slot 2 the newest; -1
                    // marks an empty slot. A repeat of the same key does not count as a fresh
                    // press here.
                    if (!isKeyHeld(64) && (inputHistory[2] == -1 || inputHistory[2] != inputHistory[1])) {
                        if (opponentGroup[groupIds[unit]] * 8 + i == getBallCarrier()) {
                            tryEngage(unit, opponentGroup[groupIds[unit]] * 8 + i);
                            return;
                        }
                    } else if (unitState[opponentGroup[groupIds[unit]] * 8 + i] == 0 || unitState[opponentGroup[groupIds[unit]] * 8 + i] == 1) {
                        tryEngage(unit, opponentGroup[groupIds[unit]] * 8 + i);
                        return;
                    }
                } else if (velX[unit] != 0 && velY[unit] != 0 && distance <= 144 * 144) {
                    if (isKeyHeld(64)) {
                        setUnitState(unit, 2);
                        // 750 is the same cooldown unit used below, where 1500 and 2 to 3 times
                        // 750 appear.
                        unitStateTimer[unit] = 750L;
                        if (opponentGroup[groupIds[unit]] * 8 + i == getBallCarrier()) {
                            moveTargetX[unit] = posX[opponentGroup[groupIds[unit]] * 8 + i];
                            setTargetIndex(unit, opponentGroup[groupIds[unit]] * 8 + i);
                            facing[unit] = facing[targetIndex[unit]];
                            return;
                        } else {
                            moveTargetX[unit] = posX[unit] + velX[unit];
                            moveTargetY[unit] = posY[unit] + velY[unit];
                            setTargetIndex(unit, -1);
                            return;
                        }
                    }
                }
            }

            if (isKeyHeld(64) && (unitFlags[unit] & 0x80000) == 0) {
                if ((ballFlags & 0x01) != 0) {
                    setUnitState(unit, 2);
                    unitStateTimer[unit] = 750L;
                } else {
                    checkBallCatch(unit);
                }
            }

            if (isKeyHeld(2048)) {
                facing[unit] = 0x08;
                clearKeyHistory();
                setUnitState(unit, 9);
            } else if (isKeyHeld(1024)) {
                facing[unit] = 0x02;
                clearKeyHistory();
                setUnitState(unit, 9);
            }

            // three-key combinations
            if (inputHistory[2] != -1 && ((inputHistory[0] == 256 && (inputHistory[1] == 128 || inputHistory[1] == 512) && inputHistory[2] == 256)
                    || (inputHistory[0] == 128 && inputHistory[1] == 16 && inputHistory[2] == 128)
                    || (inputHistory[0] == 512 && inputHistory[1] == 32 && inputHistory[2] == 512))) {
                // A combo whose first or middle key is 128 faces left (bit 8); the others face
                // right (bit 2).
                if (inputHistory[1] == 128 || inputHistory[0] == 128) {
                    facing[unit] = 0x08;
                } else {
                    facing[unit] = 0x02;
                }
                clearKeyHistory();
                setUnitState(unit, 9);
                return;
            }
        } else {
            if (isKeyHeld(1)) {
                // Masking with MAX_VALUE clears the sign bit so that % 2 gives 0 or 1, a coin flip
                // between the two facings.
                if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 == 0x01) {
                    facing[unit] = 0x08;
                } else {
                    facing[unit] = 0x02;
                }
                clearKeyHistory();
                setUnitState(unit, 9);
            }
            if (isKeyHeld(1024)) {
                clearKeyHistory();
                setUnitState(unit, 31);
            }
            if (isKeyHeld(2048)) {
                clearKeyHistory();
                setUnitState(unit, 22);
            }

            if (inputHistory[2] != -1) {
                // The same key twice in a row triggers a move chosen by that key: 64 gives phase
                // 31 with a random side, 1 gives phase 2, and anything else gives phase 22.
                if (inputHistory[2] == inputHistory[1]) {
                    if (inputHistory[2] == 64) {
                        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 == 0x01) {
                            facing[unit] = 0x08;
                            setUnitState(unit, 31);
                        } else {
                            facing[unit] = 0x02;
                            setUnitState(unit, 31);
                        }
                    } else if (inputHistory[2] == 1) {
                        setUnitState(unit, 2);
                    } else {
                        setUnitState(unit, 22);
                    }
                    clearKeyHistory();
                    return;
                }

                if (((inputHistory[0] == 4 && (inputHistory[1] == 2 || inputHistory[1] == 8) && inputHistory[2] == 4))
                        || (inputHistory[0] == 2 && inputHistory[1] == 16 && inputHistory[2] == 2)
                        || (inputHistory[0] == 8 && inputHistory[1] == 32 && inputHistory[2] == 8)) {
                    if (inputHistory[1] == 2 || inputHistory[0] == 2) {
                        facing[unit] = 0x08;
                    } else {
                        facing[unit] = 0x02;
                    }
                    clearKeyHistory();
                    setUnitState(unit, 9);
                }
            }
        }
    }

    public final void applyBrake(int unit) {
        boolean moved = false;
        // Both branches change velocity by the same 3, so the current sign makes no difference.
        if (isKeyHeld(131968)) {
            if (velY[unit] > 0) {
                velY[unit] -= 0x03;
            } else {
                velY[unit] -= 0x03;
            }
        } else if (isKeyHeld(16398)) {
            // moved is set only for downward input or a positive vertical velocity; only that case
            // keeps the walking phase and the radius-based cap.
            moved = true;
            if (velY[unit] < 0) {
                velY[unit] += 0x03;
            } else {
                velY[unit] += 0x03;
            }
        } else if (velY[unit] < 0) {
            velY[unit] += 0x03;
            if (velY[unit] > 0) {
                velY[unit] = 0x00;
            }
        } else if (velY[unit] > 0) {
            moved = true;
            velY[unit] -= 0x03;
            if (velY[unit] < 0) {
                velY[unit] = 0x00;
            }
        }

        if (isKeyHeld(32914)) {
            if (velX[unit] > 0) {
                velX[unit] -= 0x03;
            } else {
                velX[unit] -= 0x03;
            }
        } else if (isKeyHeld(8744)) {
            if (velX[unit] < 0) {
                velX[unit] += 0x03;
            } else {
                velX[unit] += 0x03;
            }
        } else if (velX[unit] < 0) {
            velX[unit] += 0x03;
            if (velX[unit] > 0) {
                velX[unit] = 0x00;
            }
        } else if (velX[unit] > 0) {
            velX[unit] -= 0x03;
            if (velX[unit] < 0) {
                velX[unit] = 0x00;
            }
        }
        // This makes the next updateFacing call skip its facing update.
        unitFlags[unit] |= 0x08;

        if (moved) {
            applyVelocity(unit, topSpeed[unit]);
            setUnitState(unit, 1);
            return;
        }
        // Without downward movement the speed is capped at 15 and the phase becomes 7.
        applyVelocity(unit, 15);
        setUnitState(unit, 7);
    }

    public final void applyVelocity(int unit, int limit) {
        // The bitwise AND is nonzero only when the two values share a set bit, which is not the
        // same as both being nonzero. For example, 2 and 1 give 0, so diagonal 2,1 is not reduced.
        // When it applies, the cap drops to 70%.
        if ((velX[unit] & velY[unit]) != 0) {
            limit = limit * 70 / 100;
        }
        if (velX[unit] > limit) {
            velX[unit] = limit;
        } else if (velX[unit] < -limit) {
            velX[unit] = -limit;
        }
        if (velY[unit] > limit) {
            velY[unit] = limit;
        } else if (velY[unit] < -limit) {
            velY[unit] = -limit;
        }

        posX[unit] += velX[unit];
        posY[unit] += velY[unit];

        // The world is clamped to x in -1140 to 1140 and y in -2280 to 2280.
        if (posX[unit] < -1140) {
            posX[unit] = -1140;
        } else if (posX[unit] > 1140) {
            posX[unit] = 1140;
        }

        if (posY[unit] < -2280) {
            posY[unit] = -2280;
        } else if (posY[unit] > 2280) {
            posY[unit] = 2280;
        }
    }

    public final boolean updateUnitState(int unit) {
        // Bit 0x80000 is a lockout that lasts while unitStateTimer runs; it is cleared once the
        // cooldown reaches zero.
        if ((unitFlags[unit] & 0x80000) != 0 && unitStateTimer[unit] == 0L) {
            unitFlags[unit] &= ~0x80000;
        }

        if (!needsRefresh2[unit] && unitState[unit] == 8) {
            needsRefresh2[unit] = sprites[unit].frame >= 2;
        }

        // The return value tells whether the unit is still busy: true keeps the current animation
        // in charge, and false lets normal movement resume.
        switch (unitState[unit]) {
            case 3:
            case 11:
            case 42:
                if (sprites[unit].isFinished()) {
                    viewShaking = false;
                    unitFlags[unit] &= ~0x40100;
                    // The random wait is 2 or 3 times 750, so 1500 or 2250.
                    unitStateTimer[unit] = ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 + 2) * 750;
                    setUnitState(unit, 4);
                    // When the animation finishes, its end offset is added to the unit's position,
                    // so the next phase starts where the animation left the sprite.
                    posX[unit] += sprites[unit].offsetX();
                    posY[unit] += sprites[unit].offsetY();
                }
                return true;
            case 4:
                if (unitStateTimer[unit] == 0L) {
                    if (teamRole[groupIds[unit]] == 0 && (playResult == 14
                            || playResult == 15)) {
                        setUnitState(unit, 39);
                    } else {
                        setUnitState(unit, 12);
                    }
                }
                return true;
            case 9:
            case 31:
                if (sprites[unit].isFinished()) {
                    unitFlags[unit] &= ~0x400000;
                    setUnitState(unit, 1);
                    return false;
                }
                applyVelocity(unit, topSpeed[unit]);
                return true;
            case 10:
            case 41:
                if (sprites[unit].isFinished()) {
                    viewShaking = false;
                    unitFlags[unit] &= ~0x40100;

                    unitStateTimer[unit] =
                            ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 + 2) * 750;
                    setUnitState(unit, 4);
                    posX[unit] += sprites[unit].offsetX();
                    posY[unit] += sprites[unit].offsetY();
                } else if (targetIndex[unit] >= 0) {
                    // The shift binds after the addition, so a quarter of the combined velocity of
                    // the unit and its target is added. For example, 6 and 10 add 4.
                    posX[unit] += velX[unit] + velX[targetIndex[unit]] >> 2;
                    posY[unit] += velY[unit] + velY[targetIndex[unit]] >> 2;
                }
                return true;
            case 12:
            case 25:
            case 36:
            case 37:
            case 38:
                if (sprites[unit].isFinished()) {
                    setUnitState(unit, 0);
                    return false;
                }
                return true;
            case 24:
                if (sprites[unit].isFinished()) {
                    unitFlags[unit] |= 0x4000000;

                    // The random value is 0 to 99, so values up to 80 give 81 chances in 100 to
                    // recover with a 1500 lockout; otherwise the unit goes to phase 13.
                    if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 <= 80) {
                        unitFlags[unit] &= ~0x40100;

                        unitFlags[unit] |= 0x80000;

                        unitStateTimer[unit] = 1500L;
                        setUnitState(unit, 1);
                        return false;
                    }
                    setUnitState(unit, 13);
                }
                return true;
            case 35:
                unitFlags[unit] |= 0x1000000;
                if (sprites[unit].isFinished()) {
                    setUnitState(unit, 0);
                    return false;
                }
                return true;
            case 39:
            case 40:
                if (sprites[unit].isFinished()) {
                    setUnitState(unit, 38);
                    return false;
                }
                return true;
            default:
                break;
        }
        // Bit 0x40000 marks a hold that ends when unitStateTimer reaches zero. Bit 0x100000 then
        // picks phase 3 over a locked-out phase 37.
        if ((unitFlags[unit] & 0x40000) != 0) {
            if (unitStateTimer[unit] == 0L) {
                unitFlags[unit] &= ~0x40100;
                if ((0x100000 & unitFlags[unit]) != 0) {
                    setUnitState(unit, 3);
                } else {
                    unitFlags[unit] |= 0x80000;
                    unitStateTimer[unit] = 1500L;
                    setUnitState(unit, 37);
                }
                setTargetIndex(unit, -1);
                unitFlags[unit] &= ~0x100000;
                attackTimer[unit] = 0x00;
                moveSpeed[unit] = 0x00;
            } else {
                int activeIndex;
                // The > 0 test skips index 0 as well as -1, so a leader at unit 0 never triggers
                // this early release.
                if ((activeIndex = ballHolder[opponentGroup[groupIds[unit]]]) > 0 && unitKind[activeIndex] == 0
                        && playKind[groupIds[unit]] == 0 && posY[activeIndex] <= ballPosition) {
                    unitFlags[unit] &= ~0x100000;
                    unitStateTimer[unit] = 0L;
                    if (targetIndex[unit] != -1) {
                        unitFlags[targetIndex[unit]] &= ~0x100000;
                        unitStateTimer[targetIndex[unit]] = 0L;
                    }
                }
                if (getBallCarrier() == -1 && ballHeight == 0L) {
                    unitStateTimer[unit] = 0L;
                    if (targetIndex[unit] != -1) {
                        unitStateTimer[targetIndex[unit]] = 0L;
                    }
                }

                if (playKind[groupIds[unit]] == 0) {
                    for (int i = 0; i < 8; i++) {
                        int opponent;
                        opponent = opponentGroup[groupIds[unit]] * 8 + i;
                        // Enemies of animation kind 6 within 36 units join the hold, copying this
                        // unit's remaining cooldown and stopping in place.
                        if (animKind[opponent] == 6) {
                            if ((unitFlags[opponent] & 0x40000) == 0) {
                                if (squaredDistance(posX[opponent], posY[opponent],
                                        posX[unit], posY[unit]) <= 36 * 36) {
                                    setUnitState(opponent, 13);
                                    setTargetIndex(opponent, unit);
                                    unitStateTimer[opponent] = unitStateTimer[unit];
                                    unitFlags[opponent] |= 0x40000;
                                    velX[opponent] = 0;
                                    velY[opponent] = 0;
                                }
                            }
                        }
                    }
                }

                return targetIndex[unit] >= 0;
            }
            return true;
        } else {
            if (unitState[unit] == 2) {
                if (targetIndex[unit] >= 0 && 36 * 36
                        >= squaredDistance(posX[unit], posY[unit],
                        posX[targetIndex[unit]], posY[targetIndex[unit]])) {
                    tryEngage(unit, targetIndex[unit]);
                    return true;
                }

                if (velX[unit] == 0 && velY[unit] == 0) {
                    moveTargetX[unit] = ballWorldX;
                    moveTargetY[unit] = ballWorldY;
                    // A stopped unit steers back toward the saved launch origin at twice its
                    // radius.
                    steerUnit(unit, topSpeed[unit] << 1);
                }

                if (!sprites[unit].isFinished()) {
                    applyVelocity(unit, topSpeed[unit] << 1);
                } else {
                    setUnitState(unit, 4);
                    unitStateTimer[unit] =
                            ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 + 2) * 750;
                }
                return true;
            }
            return false;
        }
    }

    public final void handleUnitHit(int unit) {
        // A positive result from advanceUnit takes the hit path; otherwise the unit keeps moving.
        if (advanceUnit(unit, 0, 0) > 0) {
            if (playResult != 10 || bossMode) {
                resetUnit(unit);
                return;
            }
            if (unitState[unit] != 36) {
                // Halving holdTimer only happens on the first hit; once the unit is in phase 36
                // this block is skipped.
                holdTimer /= 2L;
                setUnitState(unit, 36);
                showCredits = true;
                if (unit == getBallCarrier()) {
                    // The active unit gets a height from 0 to 7, and other units get 0 to 2.
                    animVariant[unit] = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 8 + 0;
                    return;
                }
                animVariant[unit] = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 3 + 0;
                return;
            }
        } else {
            if (unitState[unit] == 30) {
                steerUnit(unit, topSpeed[unit]);
                return;
            }
            setUnitState(unit, 1);
            steerUnit(unit, 20);
        }
    }
    private static final int BALL_CARRIED = 1;
    private static final int BALL_HELD = 4;
    int randRange;

    /**
     * Runs one decision step for a unit. Nothing is done while the BALL_HELD command bit is
     * set, and the main logic runs only when no unit is active.
     */
    public final void checkBallCatch(final int unit) {
        int ballDistSq = 0;
        if ((this.ballFlags & BALL_HELD) != 0x0) {
            return;
        }
        if (this.getBallCarrier() == -1) {
            ballDistSq = this.squaredDistance(this.posX[unit], this.posY[unit], this.ballWorldX, this.ballWorldY);
            if (this.unitKind[unit] != 15) {
                // 1296 is 36 squared and 5184 is 72 squared. These are close and near radii
                // measured around ballWorldX/ballWorldY.
                if (ballDistSq <= 1296 && this.ballHeight < 300L) {
                    this.setUnitState(unit, 5);
                }
                else if (ballDistSq <= 5184 && this.getBallCarrier() == -1) {
                    if (this.ballHeight < 600L && this.ballHeight > 150L && this.squaredDistance(this.targetX, this.targetY, this.posX[unit], this.posY[unit]) > 1296) {
                        this.setUnitState(unit, 35);
                    }
                    else if (this.ballHeight > 0L) {
                        if (this.velX[unit] == 0 && this.velY[unit] == 0) {
                            this.setUnitState(unit, 21);
                        }
                        else if (this.ballHeight < 1200L) {
                            this.setUnitState(unit, 19);
                        }
                    }
                }
            }
            if (this.ballHeight > 0L && this.ballHeight < 300L || this.unitState[unit] == 35 && this.ballHeight < 600L) {
                if (this.unitKind[unit] != 15) {
                    int randomDistance = 0;
                    // The modulo below needs randRange >= 1, and it is clamped to at least 3.
                    // randomDistance is then 3000 plus a multiple of 1296, for example 3000 +
                    // 2*1296 = 5592.
                    if (this.randRange < 3) {
                        this.randRange = 3;
                    }
                    try {
                        // The AND with Integer.MAX_VALUE clears the sign bit so that the modulo is
                        // never negative.
                        randomDistance = 3000 + ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % (this.randRange - 0) + 0) * 1296;
                    }
                    catch (Exception ex) {
                        randomDistance = 3000;
                    }
                    // Sides with teamRole 1, and group 1, always use the larger radius of 15000.
                    if (this.teamRole[this.groupIds[unit]] == 1 || this.groupIds[unit] == 1) {
                        randomDistance = 15000;
                    }
                    if (ballDistSq < randomDistance) {
                        if (this.teamRole[this.groupIds[unit]] == 0 && this.playKind[this.groupIds[unit]] == 0 && this.unitKind[unit] != 0 && this.unitKind[unit] != 3 && this.unitKind[unit] != 17 && this.unitKind[unit] != 15 && this.passReceiver != unit) {
                            return;
                        }
                        if (this.teamRole[this.groupIds[unit]] == 1) {
                            if (this.unitKind[unit] == 21 || this.unitKind[unit] == 24 || this.unitKind[unit] == 4 || this.unitKind[unit] == 12 || this.unitKind[unit] == 13 || this.unitKind[unit] == 23 || this.unitKind[unit] == 14) {
                                return;
                            }
                            // The higher matchDifficulty is, the less often this return is taken.
                            // For example, with matchDifficulty 2 the return happens when the roll
                            // (0 to 9) is below 5, which is half the time.
                            if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 10 + 0 < 7 - this.matchDifficulty) {
                                return;
                            }
                            if (this.moveTargetY[unit] > 1164) {
                                return;
                            }
                        }
                        // This takes control of the ball. It records the unit as its group's
                        // first, clears the opposing group's first and sets command bit 1.
                        if (this.teamRole[this.groupIds[unit]] == 1 && this.ballLauncher >= 0 && (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 > this.playerRatings[this.ballLauncher][1] || this.teamRole[this.groupIds[unit]] == 0) {
                            this.ballHolder[this.groupIds[unit]] = unit;
                            this.ballHolder[this.opponentGroup[this.groupIds[unit]]] = -1;
                            this.ballFlags |= BALL_CARRIED;
                            this.unitFlags[unit] |= 0x200;
                            this.ballFumbled = false;
                            if (this.userControlled[this.groupIds[unit]] && this.playKind[this.groupIds[unit]] != 4) {
                                this.selectControlledUnit(unit);
                            }
                            this.unitFlags[unit] &= 0xFEFFFFFF;
                            if (this.teamRole[this.groupIds[unit]] != 1 || this.playKind[this.opponentGroup[this.groupIds[unit]]] != 0) {
                                if (this.groupIds[unit] == 0) {
                                    ++this.hitStreak;
                                    // Reaching five consecutive captures by group 0 sets flag bit
                                    // 0x1000.
                                    if (this.hitStreak >= 5) {
                                        GameCanvas.completedChallenges |= 0x1000L;
                                    }
                                }
                                // Advance is measured in units of 23 from the group base Y. For
                                // example, a delta of 713 gives 31, which is over the 30
                                // threshold.
                                final int advance = (this.posY[unit] - this.formationY[this.groupIds[unit]]) / 23;
                                if (GameCanvas.gameType == 1 && this.teamRole[0] == 0) {
                                    if (advance > 30) {
                                        GameCanvas.completedChallenges |= 4L;
                                    }
                                    if (advance > 50) {
                                        GameCanvas.completedChallenges |= 0x4000000L;
                                    }
                                }
                            }
                            else {
                                this.currentUnit = unit;
                                if (this.groupIds[unit] == 1) {
                                    this.hitStreak = 0;
                                }
                            }
                        }
                    }
                }
            }
            else if (this.ballHeight == 0L && (this.ballFlags & 0x19) != 0x0) {
                this.confirmPending = true;
                this.attackFlag = false;
                if (ballDistSq <= 1296) {
                    if (this.currentPlayType == 3 && this.teamRole[this.groupIds[unit]] == 0) {
                        this.gameClockRunning = false;
                        this.phase = 3;
                        this.currentDown = 1;
                        this.swapPossession();
                        this.idleTicks = 1;
                    }
                    else if (this.currentPlayType == 2 && this.teamRole[this.groupIds[unit]] == 1) {
                        this.gameClockRunning = false;
                        this.phase = 3;
                        this.currentDown = 1;
                        // When the base is beyond -1141, the target Y is moved to -696.
                        if (this.ballWorldY < -1141) {
                            this.placeBall(1, this.ballWorldX, -696);
                        }
                        else {
                            this.placeBall(1, this.ballWorldX, this.ballWorldY);
                        }
                        this.idleTicks = 1;
                    }
                    else {
                        this.ballHolder[this.groupIds[unit]] = unit;
                        this.ballHolder[this.opponentGroup[this.groupIds[unit]]] = -1;
                        this.ballFlags |= BALL_CARRIED;
                        this.unitFlags[unit] |= 0x200;
                        if (this.userControlled[this.groupIds[unit]]) {
                            this.selectControlledUnit(unit);
                        }
                        this.unitFlags[unit] &= 0xFEFFFFFF;
                        this.ballFumbled = false;
                    }
                }
            }
        }
        // Math.abs(-60000) is 60000, which marks the bar as unset. It is filled from the active
        // unit's Y once there is one.
        if (this.scrimmageLineY == Math.abs(-60000) && this.getBallCarrier() >= 0) {
            this.ballPosition = this.posY[this.getBallCarrier()];
            this.scrimmageLineY = this.ballPosition;
        }
    }

    /**
     * Succeeds only when the unit's group has no first unit and the unit is within 144 (squared
     * 20736) of the base. It claims the group and clears the BALL_HELD command bit.
     */
    public final boolean tryTakeBall(final int unit) {
        if (this.ballHolder[this.groupIds[unit]] == -1 && this.squaredDistance(this.posX[unit], this.posY[unit], this.ballWorldX, this.ballWorldY) <= 20736) {
            this.setUnitState(unit, 5);
            this.ballHolder[this.groupIds[unit]] = unit;
            this.ballFlags |= BALL_CARRIED;
            this.ballFlags &= ~BALL_HELD;
            this.unitFlags[unit] |= 0x200;
            this.unitFlags[unit] &= 0xFDFFFFFF;
            if (this.userControlled[this.groupIds[unit]]) {
                this.selectControlledUnit(unit);
            }
            return true;
        }
        return false;
    }

    /**
     * The unit always gets 0x100000. The target also gets it when a 0-99 roll falls below
     * playerRatings[unit][1].
     */
    public final void resetCombat(final int unit, final int target) {
        this.unitFlags[unit] |= 0x100000;
        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 < this.playerRatings[unit][1]) {
            this.unitFlags[target] |= 0x100000;
        }
        this.unitStateTimer[unit] = 0L;
        this.unitStateTimer[target] = 0L;
        this.setTargetIndex(target, unit);
    }

    public final void bounceUnits(final int unit, final int target) {
        // A roll of 1 to 9 that is below 6 happens 5 times in 9. It flags the unit with a 2000
        // cooldown. Otherwise the target is flagged with 4500.
        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 9 + 1 < 6) {
            this.unitFlags[unit] |= 0x100000;
            this.unitStateTimer[unit] = 2000L;
            this.unitStateTimer[target] = 2000L;
        }
        else {
            this.unitFlags[target] |= 0x100000;
            this.unitStateTimer[unit] = 4500L;
            this.unitStateTimer[target] = 4500L;
        }
        Math.abs(this.posX[unit] - this.posX[target]);
        Math.abs(this.posY[unit] - this.posY[target]);
        // The unit is placed one step beside the target on one axis, and the two are set to face
        // each other (2/8 horizontally, 1/4 vertically).
        if ((this.facing[unit] & 0x4) == 0x0 && (this.facing[unit] & 0x1) == 0x0) {
            this.posY[unit] = this.posY[target];
            if (this.posX[unit] > this.posX[target]) {
                this.posX[unit] = this.posX[target] + 1;
                this.facing[unit] = 2;
                this.facing[target] = 8;
            }
            else {
                this.posX[unit] = this.posX[target] - 1;
                this.facing[unit] = 8;
                this.facing[target] = 2;
            }
        }
        else {
            this.posX[unit] = this.posX[target];
            if (this.posY[unit] > this.posY[target]) {
                this.posY[unit] = this.posY[target] + 1;
                this.facing[unit] = 4;
                this.facing[target] = 1;
            }
            else {
                this.posY[unit] = this.posY[target] - 1;
                this.facing[unit] = 1;
                this.facing[target] = 4;
            }
        }
        this.setUnitState(unit, 13);
        this.setUnitState(target, 13);
        this.setTargetIndex(target, unit);
        // Copies the cooldown so both units leave the clash together. Both are also stopped and
        // marked 0x40000.
        this.unitStateTimer[target] = this.unitStateTimer[unit];
        this.unitFlags[target] |= 0x40000;
        this.velX[target] = 0;
        this.velY[target] = 0;
        this.unitFlags[unit] |= 0x40000;
        this.velX[unit] = 0;
        this.velY[unit] = 0;
    }

    public final void tackleUnit(final int attacker, final int target) {
        // Hits 80% of the time. Targets already marked 0x40000 are not knocked again.
        if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 < 80) {
            if ((this.unitFlags[target] & 0x40000) == 0x0) {
                this.setTargetIndex(target, attacker);
                if (this.velX[target] * this.velX[target] + this.velY[target] * this.velY[target] < this.topSpeed[target] * this.topSpeed[target] && target != this.findBallHandler(this.groupIds[target])) {
                    this.setUnitState(target, 11);
                    playSound(10, false, 1);
                }
                else {
                    this.setUnitState(target, 42);
                    playSound(13, false, 1);
                }
                this.attackerUnit = attacker;
                if (!this.viewShaking) {
                    vibrate(800);
                    this.viewShaking = true;
                }
            }
            // A roll above 98 happens 1 time in 100. It flings the target along the attacker's
            // velocity times 10, clamped to plus or minus 852 in X and plus or minus 1392 in Y.
            if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 > 98 && Math.abs(this.posY[target]) < 1164) {
                this.ballHolder[this.opponentGroup[this.groupIds[attacker]]] = -1;
                int flingX = this.posX[target] + this.velX[attacker] * 10;
                int flingY = this.posY[target] + this.velY[attacker] * 10;
                this.ballFumbled = true;
                if (flingY > 1392) {
                    flingY = 1392;
                }
                else if (flingY < -1392) {
                    flingY = -1392;
                }
                if (flingX > 852) {
                    flingX = 852;
                }
                else if (flingX < -852) {
                    flingX = -852;
                }
                this.ballLauncher = -1;
                this.startFling(flingX, flingY, 30);
                this.unitFlags[target] &= 0xFFFFFDFF;
                this.topSpeed[target] += 3;
                this.ballFlags |= 0x8;
            }
        }
        // A slow attacker (speed below its radius) enters phase 10 and a fast one enters phase 41.
        // Either way it stops.
        if (this.velX[attacker] * this.velX[attacker] + this.velY[attacker] * this.velY[attacker] < this.topSpeed[attacker] * this.topSpeed[attacker]) {
            this.setUnitState(attacker, 10);
        }
        else {
            this.setUnitState(attacker, 41);
        }
        this.velX[attacker] = 0;
        this.velY[attacker] = 0;
    }

    public final void engageUnit(final int unit, final int target) {
        // Against unitState 9, 22 or 31, failing the playerRatings[unit][3] roll marks the unit
        // 0x80000, which tryEngage then refuses.
        if ((this.unitState[target] == 9 || this.unitState[target] == 22 || this.unitState[target] == 31) && (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 100 + 0 > this.playerRatings[unit][3]) {
            this.unitFlags[unit] |= 0x80000;
            return;
        }
        // When neither unit is the active one, a clash happens. Otherwise, unitState 2 resets the
        // combat and other types attack.
        boolean noBallCarrier = false;
        if (target != this.getBallCarrier() && unit != this.getBallCarrier()) {
            noBallCarrier = true;
        }
        if (this.unitState[unit] == 2) {
            if ((this.facing[unit] & 0x4) != 0x0) {
                this.posY[unit] = this.posY[target] + 1;
            }
            this.resetCombat(unit, target);
        }
        else if (noBallCarrier) {
            this.bounceUnits(unit, target);
        }
        else {
            if ((this.facing[unit] & 0x4) != 0x0) {
                this.posY[unit] = this.posY[target] + 1;
            }
            this.tackleUnit(unit, target);
        }
    }

    /**
     * Returns false, and does nothing, when phase is 0, the target is -1, both are on the same
     * side, or either unit is busy or blocked.
     */
    public final boolean tryEngage(final int unit, final int target) {
        if (this.phase == 0) {
            return false;
        }
        if (target == -1) {
            return false;
        }
        if (this.groupIds[unit] == this.groupIds[target]) {
            return false;
        }
        if (this.isActiveMotion(unit)) {
            return false;
        }
        if (this.isSpecialMotion(target)) {
            return false;
        }
        if ((this.unitFlags[unit] & 0x80000) != 0x0) {
            return false;
        }
        if (this.targetIndex[unit] != target) {
            this.setTargetIndex(unit, target);
        }
        this.engageUnit(unit, target);
        return true;
    }
    
    /**
     * Moves a unit one velocity step toward moveTargetX/moveTargetY. It returns 1 when the unit has
     * arrived and no path continuation was taken, otherwise 0.
     */
    public final int advanceUnit(final int unit, final int flags, final int arrivalState) {
        final int oldX = this.posX[unit];
        final int oldY = this.posY[unit];
        int nextX = this.posX[unit] + this.velX[unit];
        int nextY = this.posY[unit] + this.velY[unit];
        this.updateFacing(unit);
        if ((this.unitFlags[unit] & 0x2000) != 0x0) {
            // This continues along the direction of the last path segment, offset from the current
            // position. It needs pathLength >= 2.
            this.moveTargetX[unit] = this.posX[unit] + (this.pathX[unit][this.pathLength[unit] - 1] - this.pathX[unit][this.pathLength[unit] - 2]);
            this.moveTargetY[unit] = this.posY[unit] + (this.pathY[unit][this.pathLength[unit] - 1] - this.pathY[unit][this.pathLength[unit] - 2]);
            this.posX[unit] = nextX;
            this.posY[unit] = nextY;
            return 0;
        }
        boolean movingX = this.posX[unit] != this.moveTargetX[unit];
        boolean movingY = this.posY[unit] != this.moveTargetY[unit];
        if (movingX) {
            // If the step would pass the target on this axis, the unit lands exactly on the target
            // and that axis counts as arrived.
            if ((oldX < this.moveTargetX[unit] && nextX > this.moveTargetX[unit]) || (oldX > this.moveTargetX[unit] && nextX < this.moveTargetX[unit])) {
                movingX = false;
                this.posX[unit] = this.moveTargetX[unit];
            }
            else {
                this.posX[unit] = nextX;
            }
        }
        if (movingY) {
            if ((oldY < this.moveTargetY[unit] && nextY > this.moveTargetY[unit]) || (oldY > this.moveTargetY[unit] && nextY < this.moveTargetY[unit])) {
                movingY = false;
                this.posY[unit] = this.moveTargetY[unit];
            }
            else {
                this.posY[unit] = nextY;
            }
        }
        // An axis with zero velocity snaps to the target only once the other axis has arrived, so
        // a stalled axis cannot keep the unit moving forever.
        if (this.velX[unit] == 0 && !movingY) {
            movingX = false;
            this.posX[unit] = this.moveTargetX[unit];
        }
        if (this.velY[unit] == 0 && !movingX) {
            movingY = false;
            this.posY[unit] = this.moveTargetY[unit];
        }
        if (!movingX && !movingY) {
            // Flag 1: move on to the next waypoint while one remains. followPath sets the new
            // target and velocity.
            if ((flags & 0x1) != 0x0 && this.pathIndex[unit] < this.pathLength[unit] - 1) {
                this.posX[unit] = this.moveTargetX[unit];
                this.posY[unit] = this.moveTargetY[unit];
                ++this.pathIndex[unit];
                this.followPath(unit);
                return 0;
            }
            // Flag 2: at the end, switch to free running (0x2000) along the last segment's
            // direction. Later calls then take the early branch above.
            if ((flags & 0x2) != 0x0) {
                this.unitFlags[unit] |= 0x2000;
                if (this.velX[unit] == 0 && this.velY[unit] == 0) {
                    this.moveTargetX[unit] = this.posX[unit] + (this.pathX[unit][this.pathLength[unit] - 1] - this.pathX[unit][this.pathLength[unit] - 2]);
                    this.moveTargetY[unit] = this.posY[unit] + (this.pathY[unit][this.pathLength[unit] - 1] - this.pathY[unit][this.pathLength[unit] - 2]);
                    nextX = this.posX[unit] + this.velX[unit];
                    nextY = this.posY[unit] + this.velY[unit];
                }
                ++this.pathIndex[unit];
                this.posX[unit] = nextX;
                this.posY[unit] = nextY;
                return 0;
            }
            // Flag 4: at the end, snap to the target, advance the index and enter the given phase.
            // The method returns 1 only here or when no flag applies.
            if ((flags & 0x4) != 0x0) {
                this.posX[unit] = this.moveTargetX[unit];
                this.posY[unit] = this.moveTargetY[unit];
                ++this.pathIndex[unit];
                this.setUnitState(unit, arrivalState);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Searches only the 8 slots of one group (group*8 to group*8+7) and returns the nearest match
     * or -1. Flag 8 removes the range limit. Flag 4 squares maxDistance, so pass it as a plain
     * distance in that case.
     */
    public final int findClosestUnit(final int unit, final int flags, final int kind, int maxDistance, final int ignored, final int other) {
        int bestDistance = Integer.MAX_VALUE;
        int best = -1;
        if ((flags & 0x8) != 0x0) {
            maxDistance = Integer.MAX_VALUE;
        }
        else if ((flags & 0x4) != 0x0) {
            maxDistance *= maxDistance;
        }
        int group;
        if ((flags & 0x40) != 0x0) {
            group = this.opponentGroup[this.groupIds[unit]];
        }
        else {
            group = this.groupIds[unit];
        }
        for (int j = 0; j < 8; ++j) {
            final int candidate = group * 8 + j;
            // Flag 1 accepts any kind. Otherwise flag 0x80 compares animKind and its absence
            // compares unitKind. Flag 0x100 requires the candidate to target `other` or be active.
            // Flag 2 excludes units that have unitFlags bit 4 set.
            if (!this.isSpecialMotion(candidate) && candidate != unit && ((flags & 0x1) != 0x0 || ((flags & 0x80) != 0x0 && this.animKind[candidate] == kind) || ((flags & 0x80) == 0x0 && this.unitKind[candidate] == kind)) && ((flags & 0x100) == 0x0 || this.targetIndex[candidate] == other || this.controlState[candidate] != 0) && ((flags & 0x2) == 0x0 || (this.unitFlags[candidate] & 0x4) == 0x0)) {
                int distance;
                // With 0x200 and a valid `other`, every candidate gets the same distance (unit to
                // other), so the first eligible slot wins.
                if ((flags & 0x200) != 0x0 && other >= 0) {
                    distance = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[other], this.posY[other]);
                }
                else if ((flags & 0x400) != 0x0) {
                    distance = this.squaredDistance(this.pathX[unit][this.pathLength[unit] - 1], this.pathY[unit][this.pathLength[unit] - 1], this.posX[candidate], this.posY[candidate]);
                }
                else {
                    distance = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[candidate], this.posY[candidate]);
                }
                if (distance <= maxDistance) {
                    // Flag 0x10 keeps only candidates at least as close to the unit as the unit is
                    // to that candidate's destination.
                    if ((flags & 0x10) == 0x0 || distance <= this.squaredDistance(this.posX[unit], this.posY[unit], this.destX[candidate], this.destY[candidate])) {
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = candidate;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Return codes: -2 out of range or too close, -3 target in a special motion, -5
     * compareDistance rejects, -6 engaged. Otherwise the squared distance is returned.
     */
    public final int moveTowardTarget(final int unit, final int flags, int dist, final int speed) {
        this.steerUnit(unit, speed);
        this.setUnitState(unit, 1);
        if ((flags & 0x20) != 0x0) {
            final int carrier = this.getBallCarrier();
            int aimX;
            int aimY;
            int aimVelX;
            int aimVelY;
            if (carrier >= 0) {
                aimX = this.posX[carrier];
                aimY = this.posY[carrier];
                aimVelX = this.velX[carrier];
                aimVelY = this.velY[carrier];
                this.setTargetIndex(unit, carrier);
            }
            else {
                aimX = this.ballWorldX;
                aimY = this.ballWorldY;
                aimVelX = this.ballVelocityX;
                aimVelY = this.ballVelocityY;
                this.setTargetIndex(unit, -1);
            }
            if ((flags & 0x4) != 0x0) {
                if ((flags & 0x8) != 0x0) {
                    dist *= dist;
                }
                // In the aim-at-active-unit branch, -2 means the unit is already inside the range.
                // In the other branch, -2 means the target is beyond the range.
                if (this.squaredDistance(this.posX[unit], this.posY[unit], aimX, aimY) < dist) {
                    return -2;
                }
            }
            // Leads the aim point by one frame of the aim's velocity.
            final int leadX = aimX + aimVelX;
            final int leadY = aimY + aimVelY;
            this.moveTargetX[unit] = leadX;
            this.moveTargetY[unit] = leadY;
            if (this.targetIndex[unit] >= 0 && (flags & 0x1) != 0x0) {
                final int carrierDistSq = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[this.targetIndex[unit]], this.posY[this.targetIndex[unit]]);
                // 5184 is 72 squared. This is the same contact radius used in checkBallCatch.
                if (carrierDistSq <= 5184) {
                    if (this.tryEngage(unit, this.targetIndex[unit])) {
                        return -6;
                    }
                }
                else if (carrierDistSq <= 20736 && ((this.unitFlags[unit] & 0x200000) == 0x0)) {
                    this.unitFlags[unit] |= 0x200000;
                }
                return carrierDistSq;
            }
            return this.squaredDistance(this.posX[unit], this.posY[unit], this.ballWorldX, this.ballWorldY);
        }
        else {
            if (this.isSpecialMotion(this.targetIndex[unit])) {
                return -3;
            }
            if ((flags & 0x4) != 0x0) {
                if ((flags & 0x8) != 0x0) {
                    dist *= dist;
                }
                if (this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[this.targetIndex[unit]], this.posY[this.targetIndex[unit]]) > dist) {
                    return -2;
                }
            }
            if ((flags & 0x10) != 0x0 && this.compareDistance(unit, this.targetIndex[unit]) <= 0) {
                return -5;
            }
            final int leadX = this.posX[this.targetIndex[unit]] + this.velX[this.targetIndex[unit]];
            final int leadY = this.posY[this.targetIndex[unit]] + this.velY[this.targetIndex[unit]];
            this.moveTargetX[unit] = leadX;
            this.moveTargetY[unit] = leadY;
            final int targetDistSq = this.squaredDistance(this.posX[unit], this.posY[unit], this.posX[this.targetIndex[unit]], this.posY[this.targetIndex[unit]]);
            if (targetDistSq <= 5184 && ((flags & 0x1) != 0x0 || this.ballHolder[this.opponentGroup[this.groupIds[unit]]] == this.targetIndex[unit])) {
                if (this.tryEngage(unit, this.targetIndex[unit])) {
                    return -6;
                }
            }
            else if ((flags & 0x2) != 0x0) {
                if (this.velX[this.targetIndex[unit]] == 0 && this.velY[this.targetIndex[unit]] == 0 && targetDistSq < 1296) {
                    this.setUnitState(unit, 0);
                }
                else {
                    // When chasing near a stopped target the unit halts. Otherwise it steers at
                    // three quarters of the speed.
                    this.steerUnit(unit, 3 * speed >> 2);
                }
            }
            else if (targetDistSq <= 20736 && ((this.unitFlags[unit] & 0x200000) == 0x0) && (flags & 0x1) != 0x0 && this.targetIndex[unit] == this.getBallCarrier()) {
                this.unitFlags[unit] |= 0x200000;
            }
            return targetDistSq;
        }
    }

    public final int steerUnit(final int unit, final int speed) {
        int dx = this.moveTargetX[unit] - this.posX[unit];
        int dy = this.moveTargetY[unit] - this.posY[unit];
        int length;
        int wantX;
        int wantY;
        // Distances below 4 (for example dx=2, dy=2, root 2) snap straight to the target only for
        // units flagged 0x800 or on a side with botLevel 3. Every other unit stops, so it never
        // overshoots by a full speed step.
        if ((length = this.isqrt(dx * dx + dy * dy)) > 3) {
            wantX = dx * speed / length;
            wantY = dy * speed / length;
        }
        else if ((this.unitFlags[unit] & 0x800) != 0x0 || this.botLevel[this.groupIds[unit]] == 3) {
            if (length > 0) {
                wantX = dx;
                wantY = dy;
            }
            else {
                wantX = 0;
                wantY = 0;
            }
        }
        else {
            wantX = 0;
            wantY = 0;
        }
        // speed changes by at most 3 per step unless the direction flips
        if ((this.velX[unit] ^ wantX) < 0) {
            this.velX[unit] = wantX;
        }
        else if (Math.abs(this.velX[unit]) < Math.abs(wantX)) {
            this.velX[unit] += ((wantX < 0) ? -1 : 1) * 3;
        }
        else if (Math.abs(this.velX[unit]) > Math.abs(wantX)) {
            final int sign = (this.velX[unit] < 0) ? -1 : 1;
            this.velX[unit] -= sign * 3;
            // If stepping down by 3 crossed zero (for example 2 becoming -1), the velocity clamps
            // to 0 rather than reversing.
            if ((sign ^ this.velX[unit]) < 0) {
                this.velX[unit] = 0;
            }
        }
        if ((this.velY[unit] ^ wantY) < 0) {
            this.velY[unit] = wantY;
        }
        else if (Math.abs(this.velY[unit]) < Math.abs(wantY)) {
            this.velY[unit] += ((wantY < 0) ? -1 : 1) * 3;
        }
        else if (Math.abs(this.velY[unit]) > Math.abs(wantY)) {
            final int sign = (this.velY[unit] < 0) ? -1 : 1;
            this.velY[unit] -= sign * 3;
            if ((sign ^ this.velY[unit]) < 0) {
                this.velY[unit] = 0;
            }
        }
        return length;
    }

    /**
     * The farther the point (dy), the smaller randRange becomes. dy is capped at 1500. The aim
     * extends 23 past the point, and Y is clamped to plus or minus 1356. A zero distance would
     * divide by zero.
     */
    public final int aimAtPoint(final int unit, final int x, int y) {
        final int dx = x - this.posX[unit];
        int dy = y - this.posY[unit];
        if (dy > 1500) {
            this.randRange = 2 + (2 - this.matchDifficulty);
            dy = 1500;
            y = this.posY[unit] + 1500;
        }
        else if (dy > 750) {
            this.randRange = 3 + (2 - this.matchDifficulty);
        }
        else {
            this.randRange = 4 + (2 - this.matchDifficulty);
        }
        final int length = this.isqrt(dx * dx + dy * dy);
        this.moveTargetX[unit] = x + dx * 23 / length;
        this.moveTargetY[unit] = y + dy * 23 / length;
        if (this.moveTargetY[unit] > 1356) {
            this.moveTargetY[unit] = 1356;
        }
        if (this.moveTargetY[unit] < -1356) {
            this.moveTargetY[unit] = -1356;
        }
        return length;
    }

    public final int stepsToward(final int unit, final int target, final int speed) {
        // Converts speed into a per-step length. For example, speed 10 gives 10*1760*232/10/54545
        // = 7. A speed below 2 gives 0, and the division on the next line would then throw.
        final int stepLength = speed * 1760 * 232 / 10 / 54545;
        final int targetPosX = this.posX[target];
        final int targetPosY = this.posY[target];
        int steps;
        // At 15 steps or more, three extra steps of target motion are added, so the aim leads
        // further on long passes.
        if ((steps = this.distance(this.posX[unit], this.posY[unit], targetPosX, targetPosY) / stepLength) >= 15) {
            steps += 3;
        }
        final int aimX = targetPosX + this.velX[target] * steps;
        final int aimY = targetPosY + this.velY[target] * steps;
        this.moveTargetX[unit] = aimX;
        this.moveTargetY[unit] = aimY;
        return steps;
    }

    /**
     * Moves on through waypoints, relative to the group base, until one needs steering. It does
     * nothing when unit flag 0x1000 is set.
     */
    public final void followPath(final int unit) {
        if ((this.unitFlags[unit] & 0x1000) == 0x0) {
            while (true) {
                if (this.pathIndex[unit] < this.pathLength[unit] - 1) {
                    this.moveTargetX[unit] = this.formationX[this.groupIds[unit]] + this.pathX[unit][this.pathIndex[unit] + 1];
                    this.moveTargetY[unit] = this.formationY[this.groupIds[unit]] + this.pathY[unit][this.pathIndex[unit] + 1];
                }
                // A positive result means the waypoint is still at a distance. Reaching zero means
                // it has been reached, so the loop takes the next one.
                if (this.steerUnit(unit, this.topSpeed[unit]) > 0) {
                    this.setUnitState(unit, 1);
                    return;
                }
                if (this.pathIndex[unit] >= this.pathLength[unit] - 1) {
                    return;
                }
                ++this.pathIndex[unit];
            }
        }
    }
    public static long frameStart;
    public static long frameEnd;
    public static int[] keyStates;
    public static int subState;
    public static long totalTime;
    public static int selection;
    int scrollTargetX;
    int scrollTargetY;
    int scrollSpeed;
    public static Image ballImage;
    int selectedOption;
    int[] groupSlotCount;
    int[] groupDelays;
    int[] groupOffsets;
    short[] spawnedPlay;
    int[] groupWaitTime;

    public void throwBall(int unit, int throwState) {
        // The unit only advances its fling logic when it has no target or is already in this
        // phase. Any other case stops its velocity and switches it to the phase.
        if (targetIndex[unit] < 0 || unitState[unit] == throwState) {
            if (needsRefresh(unit)) {
                if (targetIndex[unit] >= 0) {
                    stepsToward(unit, targetIndex[unit], 50);
                    aimAtPoint(unit, moveTargetX[unit], moveTargetY[unit]);
                } else {
                    moveTargetX[unit] = 1140;
                    moveTargetY[unit] = posY[unit] + 464;
                    // The masked random value is non-negative, so the remainder is 0 or 1, which
                    // mirrors the fixed x target about 0 half the time.
                    if ((GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0 == 1) {
                        moveTargetX[unit] *= -1;
                    }
                }
                ballWorldX = posX[unit];
                ballWorldY = posY[unit];
                ballLauncher = unit;
                // For play kind 1 at group play 30 or 31 the fling aims 46 units to the side,
                // mirrored when flipped, and uses a speed of 30 instead of 50.
                if (playKind[groupIds[unit]] == 1) {
                    int offsetX = 0;
                    if (groupPlay[groupIds[unit]] == 31 || groupPlay[groupIds[unit]] == 30) {
                        offsetX = 46;
                        if (this.flipped) {
                            offsetX = -46;
                        }
                    }
                    startFling(moveTargetX[unit] + offsetX, moveTargetY[unit], 30);
                } else {
                    startFling(moveTargetX[unit], moveTargetY[unit], 50);
                }
                // -513 clears bit 512, the same bit that setBallCarrier sets on the active unit.
                unitFlags[unit] = unitFlags[unit] & -513;
                ballHolder[groupIds[unit]] = -1;
                releasingBall[unit] = true;
            }
            // The phase is reset only when the sprite animation ends. Until then, each call
            // repeats the fling setup as long as needsRefresh holds.
            if (sprites[unit].isFinished()) {
                setUnitState(unit, 0);
                releasingBall[unit] = false;
                return;
            }
            return;
        }
        velX[unit] = 0;
        velY[unit] = 0;
        setUnitState(unit, throwState);
    }

    public int compareDistance(int unit, int other) {
        int distSq = squaredDistance(posX[unit], posY[unit], posX[other], posY[other]);
        // The sign encodes direction: the result is positive when the other unit is no closer to
        // its destination than to this unit, and negative otherwise.
        if (distSq <= squaredDistance(posX[unit], posY[unit], destX[other], destY[other])) {
            return distSq;
        }
        return -distSq;
    }

    public void setUnitStance(int unit, int stance) {
        // -113 clears bits 16, 32 and 64, so at most one stance bit stays set. Any stance other
        // than 0 to 2 leaves none set.
        unitFlags[unit] = unitFlags[unit] & -113;
        if (stance == 0) {
            unitFlags[unit] = unitFlags[unit] | 16;
        } else if (stance == 1) {
            unitFlags[unit] = unitFlags[unit] | 32;
        } else if (stance == 2) {
            unitFlags[unit] = unitFlags[unit] | 64;
        }
    }

    /**
     * targeterCount counts how many units target this one. Bit 4 stays set while the count is above
     * zero.
     */
    public void lockUnit(int unit) {
        targeterCount[unit] = targeterCount[unit] + 1;
        unitFlags[unit] = unitFlags[unit] | 4;
    }

    public void releaseUnitLock(int unit) {
        // The zero check keeps the count from going negative; bit 4 is cleared only when the last
        // holder releases.
        if (targeterCount[unit] > 0) {
            targeterCount[unit] = targeterCount[unit] - 1;
            if (targeterCount[unit] == 0) {
                unitFlags[unit] = unitFlags[unit] & -5;
            }
        }
    }

    public void setTargetIndex(int unit, int target) {
        // The lock on the old target must be released before it is replaced, or that unit would
        // keep bit 4 forever. Passing -1 clears the target.
        if (targetIndex[unit] != -1) {
            releaseUnitLock(targetIndex[unit]);
        }
        targetIndex[unit] = target;
        if (targetIndex[unit] != -1) {
            lockUnit(targetIndex[unit]);
        }
    }

    public void setBallCarrier(int unit) {
        if (getBallCarrier() != -1) {
            int oldCarrier = getBallCarrier();
            unitFlags[oldCarrier] = unitFlags[oldCarrier] & -513;
        }
        ballHolder[groupIds[unit]] = unit;
        // opponentGroup maps a group to its opponent, so at most one group holds an active unit at
        // a time.
        ballHolder[opponentGroup[groupIds[unit]]] = -1;
        unitFlags[unit] = 512 | unitFlags[unit];
        ballFlags &= ~BALL_HELD;
    }

    public int snapToReceiver(int unit) {
        int receiver = -1;
        // Search order: the anim kind 1 slot for play kind 1 with flagA 2, then kind 17 for play
        // kind 4 or the play kind 0/flagA 3 case, then kind 16, then the first free slot.
        if (flagB[groupIds[unit]] == 0 && playKind[groupIds[unit]] == 1 && flagA[groupIds[unit]] == 2) {
            for (int k = 0; k < 8; k++) {
                if (animKind[(groupIds[unit] * 8) + k] == 1) {
                    receiver = (groupIds[unit] * 8) + k;
                    break;
                }
            }
        }
        if (playKind[groupIds[unit]] == 4 || (flagB[groupIds[unit]] == 0 && playKind[groupIds[unit]] == 0 && flagA[groupIds[unit]] == 3)) {
            for (int k = 0; k < 8; k++) {
                if (unitKind[(groupIds[unit] * 8) + k] == 17) {
                    receiver = (groupIds[unit] * 8) + k;
                    break;
                }
            }
        }
        if (receiver == -1) {
            for (int k = 0; k < 8; k++) {
                if (unitKind[(groupIds[unit] * 8) + k] == 16) {
                    receiver = (groupIds[unit] * 8) + k;
                    break;
                }
            }
        }
        if (receiver == -1) {
            receiver = findBallHandler(groupIds[unit]);
        }
        // If findBallHandler also returns -1, this indexes -1 and throws, so the group needs at
        // least one unit of kind 0, 15 or 17. 5184 is 72 squared, so a target within 72 units is
        // made active directly. A farther one makes the view snap 46 units above the target
        // instead.
        if (squaredDistance(posX[unit], posY[unit], posX[receiver], posY[receiver]) < 5184) {
            setBallCarrier(receiver);
            if (userControlled[groupIds[unit]]) {
                selectControlledUnit(receiver);
            }
        } else {
            startSnap(posX[receiver], posY[receiver] - 46, 30);
            ballHolder[groupIds[unit]] = -1;
            ballFlags &= ~BALL_CARRIED;
        }
        return receiver;
    }

    public boolean separateUnits(int unit, int other) {
        // Units never push against themselves or against their own group's kind-0 unit.
        if (unit == other || (unitKind[other] == 0 && groupIds[unit] == groupIds[other])) {
            return false;
        }
        if (velX[unit] == 0 && velY[unit] == 0 && attackTimer[unit] == 0 && moveSpeed[unit] == 0) {
            return false;
        }
        int distSq = squaredDistance(posX[unit], posY[unit], posX[other], posY[other]);
        // 1225 is 35 squared. Overlapping units are pushed apart to a spacing of 35: at length 20
        // with dx 20, the push in x is 15.
        if (distSq >= 1225) {
            return false;
        }
        int dx = posX[unit] - posX[other];
        int dy = posY[unit] - posY[other];
        int length = isqrt((dx * dx) + (dy * dy));
        if (length != 0) {
            int pushX = (dx * (35 - length)) / length;
            int pushY = (dy * (35 - length)) / length;
            posX[unit] = posX[unit] + pushX;
            posY[unit] = posY[unit] + pushY;
            // If the push lands exactly on the destination, a 5-unit sideways nudge keeps the unit
            // from treating the move as finished.
            if (posX[unit] == destX[unit] && posY[unit] == destY[unit]) {
                if (Math.abs(velX[unit]) > Math.abs(velY[unit])) {
                    posY[unit] = posY[unit] - 5;
                } else {
                    posX[unit] = posX[unit] + 5;
                }
            }
        } else {
            // Units at the same spot have no direction to push along, so x is shifted by the full
            // 35.
            posX[unit] = posX[unit] + 35;
        }
        return true;
    }

    public boolean tryRetreat(int unit, boolean wide) {
        int choice;
        // The flag is set even when the retreat is refused.
        unitFlags[unit] = unitFlags[unit] | 4194304;
        // Below y 964 the unit never retreats. Otherwise the chance is 1 in 2 when wide is set and
        // always when it is not, since choices 2 and 3 return false.
        if (posY[unit] > 964) {
            choice = 2;
        } else if (wide) {
            choice = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 4 + 0;
        } else {
            choice = (GloftRBPF.random.nextInt() & Integer.MAX_VALUE) % 2 + 0;
        }
        if (choice >= 2) {
            return false;
        }
        if (choice == 0) {
            setUnitState(unit, 9);
        } else if (choice == 1) {
            setUnitState(unit, 22);
        }
        steerUnit(unit, topSpeed[unit]);
        advanceUnit(unit, 0, 0);
        return true;
    }

    public void allocateGroupArrays() {
        this.ballHolder = new int[2];
        this.opponentGroup = new int[2];
        this.formationX = new int[2];
        this.formationY = new int[2];
        this.botLevel = new int[2];
        this.groupSlotCount = new int[2];
        this.userControlled = new boolean[2];
        this.bonusA = new int[2];
        this.bonusB = new int[2];
        this.groupDelays = new int[2];
        this.groupOffsets = new int[2];
        this.cellStats = new short[2][][];
        this.scores = new byte[2];
        this.firstDowns = new int[2];
        this.teamRole = new int[2];
        this.sideTeamIndex = new int[2];
        this.timeoutsRemaining = new int[2];
        this.thirdDownAttempts = new int[2];
        this.thirdDownConversions = new int[2];
        // 69 frames: 0 to 66 are formations, and 67 and 68 are the choice tables that pickPlay
        // reads.
        this.playbook = new byte[69][];
        this.flagA = new int[2];
        this.flagB = new int[2];
        this.playKind = new int[2];
        this.groupPlay = new int[2];
        this.spawnedPlay = new short[2];
        this.groupWaitTime = new int[2];
    }

    public void loadAllPlays() {
        boolean last = false;
        for (int i = 0; i < 69; i++) {
            // Only the final read gets the last flag, presumably so the resource source can be
            // closed after it.
            if (i == 68) {
                last = true;
            }
            this.playbook[i] = readBytes(0 + i, last, 7);
        }
        System.gc();
    }

    public void releaseGroupArrays() {
        this.ballHolder = null;
        this.opponentGroup = null;
        this.formationX = null;
        this.formationY = null;
        this.botLevel = null;
        this.groupSlotCount = null;
        this.userControlled = null;
        this.bonusA = null;
        this.bonusB = null;
        this.groupDelays = null;
        this.groupOffsets = null;
        // groupWaitTime is not released here and survives until the next allocation.
        this.cellStats = null;
        this.firstDowns = null;
        this.scores = null;
        this.teamRole = null;
        this.sideTeamIndex = null;
        this.timeoutsRemaining = null;
        this.thirdDownAttempts = null;
        this.thirdDownConversions = null;
        this.playbook = null;
        this.flagA = null;
        this.flagB = null;
        this.playKind = null;
        this.groupPlay = null;
        this.spawnedPlay = null;
    }

    public void resetGroup(int group) {
        this.botLevel[group] = 0;
        this.ballHolder[group] = -1;
        this.groupDelays[group] = 0;
        this.groupOffsets[group] = 0;
        // Mode 3 starts with no downs; every other mode starts at 3.
        if (gameType == 3) {
            this.timeoutsRemaining[group] = 0;
        } else {
            this.timeoutsRemaining[group] = 3;
        }
        this.groupWaitTime[group] = 1000;
        for (int k = 0; k < 8; k++) {
            initUnit((group * 8) + k, group);
        }
        // All 56 animation tables are rebuilt on every group reset, not only this group's.
        for (int k = 0; k < 56; k++) {
            this.playerMatchStats[k] = new short[12];
        }
    }

    public void updateGroup(int group, long time) {
        for (int k = 0; k < 8; k++) {
            int unit = (group * 8) + k;
            // -50331649 clears bits 16777216 and 33554432 before tickUnit, which may set them
            // again for this frame.
            this.unitFlags[unit] = this.unitFlags[unit] & -50331649;
            tickUnit((group * 8) + k, this.botLevel[group], time);
            if ((this.unitFlags[(group * 8) + k] & 16777216) != 0) {
                checkBallCatch((group * 8) + k);
            } else if (this.controlState[(group * 8) + k] == 1 && currentPlayType == 3 && this.teamRole[group] == 1) {
                checkBallCatch((group * 8) + k);
            }
            if ((this.unitFlags[(group * 8) + k] & 33554432) != 0) {
                tryTakeBall((group * 8) + k);
            }
        }
    }

    public void setGroupPlay(int group, int frame) {
        this.groupPlay[group] = frame;
        loadGroupData(group, this.playbook[frame]);
    }

    // Layout: flagB, play kind, unit count, then per unit kind, path length, path points (x, y as
    // 16-bit pairs), anim kind and, for anim kind 7, a 16-bit cooldown; an optional leader block
    // follows when flagB is 1.
    public void loadGroupData(int group, byte[] data) {
        // Every slot field is cleared and then read again for each of the count units, so the
        // reads must stay in this order; a count above 8 spills into the next group's slots.
        int leader = 0;
        int offset = 0;
        this.flagB[group] = data[offset++];
        this.playKind[group] = data[offset++];
        byte count = data[offset++];
        for (int slot = group * 8; slot < (group * 8) + count; slot++) {
            this.unitKind[slot] = 0;
            this.pathLength[slot] = 0;
            this.animKind[slot] = 0;
            this.attackFlag2[slot] = 0;
            this.pathX[slot] = null;
            this.pathY[slot] = null;
            this.cooldowns[slot] = 0;
            this.counterValues[slot] = 0;
            this.extraValues[slot] = 0;
            this.unitKind[slot] = data[offset++];
            this.pathLength[slot] = data[offset++];
            // These three writes go to the leader slot found so far, 0 until a kind-0 unit has
            // been read. Any leader block at the end then overwrites the same slot.
            this.attackFlag2[leader] = -1;
            this.counterValues[leader] = -1;
            this.extraValues[leader] = -1;
            this.pathX[slot] = new int[this.pathLength[slot]];
            this.pathY[slot] = new int[this.pathLength[slot]];
            for (int point = 0; point < this.pathLength[slot]; point++) {
                // Each coordinate is a big-endian 16-bit value cast to short, so it is
                // sign-extended. For example the bytes 0xFF 0xCE give -50, not 65486.
                this.pathX[slot][point] = (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                offset += 2;
                // In flipped mode the x coordinate is mirrored after it is read and before y is
                // read; the offset has already moved past the x pair.
                if (this.flipped) {
                    int[] path = this.pathX[slot];
                    path[point] = path[point] * (-1);
                }
                // In mode 2 the y axis is negated, so a stored 100 becomes -100.
                if (currentPlayType == 2) {
                    this.pathY[slot][point] = -1 * (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                } else {
                    this.pathY[slot][point] = (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                }
                offset += 2;
            }
            this.animKind[slot] = data[offset++];
            if (this.unitKind[slot] == 0) {
                leader = slot;
            }
            if (this.animKind[slot] == 7) {
                this.cooldowns[slot] = (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
                offset += 2;
            }
        }
        // The leader block is read only when flagB is 1 and its presence byte is 1; otherwise the
        // -1 values set above stay in place.
        if (this.flagB[group] == 1 && data[offset++] == 1) {
            this.attackFlag2[leader] = data[offset++];
            this.counterValues[leader] = data[offset++];
            this.extraValues[leader] = data[offset];
        }
    }

    public void spawnGroup(int group, int formation, int x, int y) {
        int offsetY;
        if (gameType == 3) {
            assignControlledUnit(0, this.teamRole[0]);
        }
        // The eight slot offsets form a fixed formation around the base. offsetY shifts it 180
        // units toward side 0's or side 1's half.
        int[] offsetsX = {50, -50, 120, -120, -120, 120, -50, 50};
        int[] offsetsY = {180, 180, 150, 150, 45, 45, -30, -30};
        int[] facings = {4, 4, 12, 6, 3, 9, 1, 1};
        this.botLevel[group] = 0;
        this.formationX[group] = x;
        this.formationY[group] = y;
        this.groupSlotCount[group] = 0;
        this.spawnedPlay[group] = (short) formation;
        this.groupDelays[group] = 0;
        this.groupOffsets[group] = 0;
        this.ballHolder[group] = -1;
        this.lastViewportX = -1;
        if (this.teamRole[group] == 0) {
            offsetY = -180;
        } else {
            offsetY = 180;
        }
        setGroupPlay(group, formation);
        for (int k = 0; k < 8; k++) {
            reloadActionSet((group * 8) + k);
            int record = findRecordForKind(group, k, this.unitKind[(group * 8) + k]);
            if (record < 0) {
                record = k;
            }
            // Each group owns 28 cellStats rows, so group 1 indices start at 28.
            this.rosterIndex[(group * 8) + k] = record + (group * 28);
            this.animStep2[(group * 8) + k] = (byte) this.cellStats[group][record][0];
            this.playerRatings[(group * 8) + k] = new byte[9];
            // Chance bytes come from cellStats columns 8 to 16 in order.
            this.playerRatings[(group * 8) + k][0] = (byte) this.cellStats[group][record][8];
            this.playerRatings[(group * 8) + k][1] = (byte) this.cellStats[group][record][9];
            this.playerRatings[(group * 8) + k][2] = (byte) this.cellStats[group][record][10];
            this.playerRatings[(group * 8) + k][3] = (byte) this.cellStats[group][record][11];
            this.playerRatings[(group * 8) + k][4] = (byte) this.cellStats[group][record][12];
            this.playerRatings[(group * 8) + k][5] = (byte) this.cellStats[group][record][13];
            this.playerRatings[(group * 8) + k][6] = (byte) this.cellStats[group][record][14];
            this.playerRatings[(group * 8) + k][7] = (byte) this.cellStats[group][record][15];
            this.playerRatings[(group * 8) + k][8] = (byte) this.cellStats[group][record][16];
            if (this.userControlled[group] && this.animKind[(group * 8) + k] == 9) {
                selectSlot(this.groupSlotCount[group], (group * 8) + k);
                this.groupSlotCount[group] = this.groupSlotCount[group] + 1;
            }
            if (currentPlayType != 2 && this.unitKind[(group * 8) + k] == 6) {
                this.ballHolder[group] = (group * 8) + k;
                this.ballFlags |= BALL_CARRIED;
            }
            this.moveTargetX[(group * 8) + k] = this.formationX[group];
            this.moveTargetY[(group * 8) + k] = this.formationY[group] + offsetY;
            this.posX[(group * 8) + k] = this.formationX[group] + offsetsX[k];
            this.posY[(group * 8) + k] = this.formationY[group] + offsetsY[k] + offsetY;
            initUnit((group * 8) + k);
            this.facing[(group * 8) + k] = facings[k];
            setUnitState((group * 8) + k, 0);
            updateAnimation((group * 8) + k);
            this.sprites[(group * 8) + k].restart();
            // Kind 17 targets sit 69 units above the base; in play kind 5, kind 8 targets sit 116
            // below.
            if (this.unitKind[(group * 8) + k] == 17) {
                int unit = (group * 8) + k;
                this.moveTargetY[unit] = this.moveTargetY[unit] - 69;
            } else if (this.playKind[group] == 5 && this.unitKind[(group * 8) + k] == 8) {
                int unit2 = (group * 8) + k;
                this.moveTargetY[unit2] = this.moveTargetY[unit2] + 116;
            }
        }
        // Actions start only after every unit has been placed, so an action can read the positions
        // of all its group mates.
        for (int k = 0; k < 8; k++) {
            runUnitAction(this.actions[(group * 8) + k][0], (group * 8) + k);
        }
        this.botLevel[group] = 3;
    }

    public void assignControlledUnit(int group, int side) {
        boolean picked = false;
        this.userControlled[group] = true;
        // Only one group can be user-controlled at a time.
        this.userControlled[this.opponentGroup[group]] = false;
        for (int k = 0; k < 8; k++) {
            setControlFlag((group * 8) + k, 0);
            if (side == 0) {
                if (this.playKind[group] == 2 || this.playKind[group] == 4) {
                    if (this.unitKind[(group * 8) + k] == 15 || this.unitKind[(group * 8) + k] == 17) {
                        setControlFlag((group * 8) + k, 1);
                    }
                } else if (this.unitKind[(group * 8) + k] == 6) {
                    setControlFlag((group * 8) + k, 1);
                }
            } else if (!picked && (this.unitKind[(group * 8) + k] == 13 || this.unitKind[(group * 8) + k] == 12)) {
                picked = true;
                setControlFlag((group * 8) + k, 1);
            }
        }
    }

    public void selectControlledUnit(int unit) {
        for (int k = 0; k < 8; k++) {
            // This compares against k from 0 to 7, so only units in group 0 get the flag and bit
            // 32768.
            if (unit == k) {
                setControlFlag(k, 1);
                this.unitFlags[k] = this.unitFlags[k] | 32768;
            } else {
                setControlFlag(k, 0);
            }
        }
        this.curPlayer = unit;
    }

    public int squaredDistance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (dx * dx) + (dy * dy);
    }

    public int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return isqrt((dx * dx) + (dy * dy));
    }

    public int findBallHandler(int group) {
        for (int k = 0; k < 8; k++) {
            if (this.unitKind[(group * 8) + k] == 0 || this.unitKind[(group * 8) + k] == 17 || this.unitKind[(group * 8) + k] == 15) {
                return (group * 8) + k;
            }
        }
        return -1;
    }

    public int findSpecialSlot(int group) {
        for (int k = 0; k < 8; k++) {
            if (this.unitKind[(group * 8) + k] == 16) {
                return (group * 8) + k;
            }
        }
        return -1;
    }

    public int getBallCarrier() {
        if (this.ballHolder[0] != -1) {
            return this.ballHolder[0];
        }
        if (this.ballHolder[1] != -1) {
            return this.ballHolder[1];
        }
        return -1;
    }

    public void finishGroupMove(int group) {
        if (this.botLevel[group] == 0) {
            resetGroupSlots(group);
        }
        refreshSelections();
        this.botLevel[group] = 2;
    }

    public void resetGroupSlots(int group) {
        for (int k = 0; k < 8; k++) {
            resetUnit((group * 8) + k);
        }
        this.botLevel[group] = 1;
    }

    public void startGroupGuard(int group) {
        this.botLevel[group] = 1;
        for (int k = 0; k < 8; k++) {
            restartSprite((group * 8) + k);
        }
    }

    public void startGroupAttack(int group) {
        this.botLevel[group] = 2;
        for (int k = 0; k < 8; k++) {
            finishSprite((group * 8) + k);
        }
    }

    public boolean isGroupAtTarget(int group) {
        for (int k = 0; k < 8; k++) {
            if (this.posX[(group * 8) + k] != this.moveTargetX[(group * 8) + k] || this.posY[(group * 8) + k] != this.moveTargetY[(group * 8) + k]) {
                return false;
            }
            switch (this.unitState[(group * 8) + k]) {
                case 0:
                case 16:
                case 17:
                case 27:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    public boolean checkAndReset(int group) {
        boolean atTarget = isGroupAtTarget(group);
        resetGroupSlots(group);
        return atTarget;
    }

    public int pickPlay(int group) {
        if (currentPlayType == 2 && group == 1) {
            if (this.teamRole[group] == 0) {
                return 0;
            }
            return 64;
        } else if (currentPlayType == 3 && group == 1) {
            if (this.teamRole[group] == 0) {
                return 60;
            }
            return 62;
        } else if (group == 0) {
            // Choosing frame 61 for group 0 switches to mode 4; leaving mode 4 on side 0 goes back
            // to mode 1.
            if (this.menuAction == 61) {
                currentPlayType = 4;
            } else if (currentPlayType == 4 && this.teamRole[group] == 0) {
                currentPlayType = 1;
            }
            return this.menuAction;
        } else if (currentPlayType == 4) {
            if (this.teamRole[group] == 0) {
                return 61;
            }
            return 63;
        } else if (this.teamRole[group] == 0) {
            return pickPlayCall(this.playbook[67], group);
        } else {
            return pickPlayCall(this.playbook[68], group);
        }
    }

    public void issueGroupOrder() {
        int playId = pickPlay(0);
        if (currentPlayType == 2) {
            if (this.teamRole[0] == 0) {
                spawnGroup(0, playId, 0, -464);
            } else {
                spawnGroup(0, playId, 0, -116);
            }
        } else if (this.flagB[0] == 0 && this.playKind[0] == 1 && this.flagA[0] == 0) {
            currentPlayType = 4;
            spawnGroup(0, playId, this.ballSpotX, this.ballPosition);
        } else if (this.playKind[0] == 4) {
            currentPlayType = 3;
            spawnGroup(0, playId, this.ballSpotX, this.ballPosition);
            if (this.teamRole[0] == 0) {
                spawnGroup(1, 62, this.ballSpotX, this.ballPosition);
            }
        } else if (this.teamRole[0] == 0) {
            spawnGroup(0, playId, this.ballSpotX, this.ballPosition);
        } else {
            // Side 1 spawns 72 units further along y from the ball position.
            spawnGroup(0, playId, this.ballSpotX, this.ballPosition + 72);
        }
        assignControlledUnit(0, this.teamRole[0]);
    }

    public final void spawnOpponentGroup() {
        // Mode 2 aims the side-1 unit at a fixed x of 0, with y depending on whether side 1 can
        // use its side.
        if (this.currentPlayType == 2) {
            int spawnY;
            if (this.teamRole[1] == 0) {
                spawnY = -464;
            } else {
                spawnY = -116;
            }
            this.spawnGroup(1, this.pickPlay(1), 0, spawnY);
            return;
        }
        if (this.currentPlayType == 4) {
            int spawnX;
            int spawnY;
            if (this.teamRole[1] == 0) {
                spawnX = this.ballSpotX;
                spawnY = this.ballPosition;
            } else {
                spawnX = this.ballSpotX;
                spawnY = this.ballPosition + 72;
            }
            this.spawnGroup(1, this.pickPlay(1), spawnX, spawnY);
            return;
        }
        // In phase 4, when side 1 cannot use its side and the quarter, score or autoAdvance
        // condition holds, currentPlayType switches to 4 at ballPosition 580 or more and to 3
        // otherwise; the target is still set this frame.
        if (this.currentDown == 4) {
            int spawnX = this.ballSpotX;
            int spawnY = this.ballPosition;
            if (this.teamRole[1] == 1) {
                spawnY += 72;
            } else if (this.quarter < 3 || this.scores[1] >= this.scores[0] || this.autoAdvance) {
                if (this.ballPosition >= 580) {
                    this.currentPlayType = 4;
                } else {
                    this.currentPlayType = 3;
                }
            }
            this.spawnGroup(1, this.pickPlay(1), spawnX, spawnY);
            return;
        }
        int playId = this.pickPlay(1);
        if (this.teamRole[1] == 0) {
            this.spawnGroup(1, playId, this.ballSpotX, this.ballPosition);
            return;
        }
        this.spawnGroup(1, playId, this.ballSpotX, this.ballPosition + 72);
    }

    public final void loadTeam(int side, int teamId) {
        this.sideTeamIndex[side] = teamId;
        // Side 0 gets group 1 and side 1 gets group 0; other sides leave opponentGroup unchanged.
        if (side == 0) {
            this.opponentGroup[side] = 1;
        } else if (side == 1) {
            this.opponentGroup[side] = 0;
        }
        this.parseTeamStats(side, this.readBytes(teamId, true, 8));
    }

    // Reads 28 records of 17 values; values 3 and 5 are stored as big-endian shorts.
    public final void parseTeamStats(int side, byte[] data) {
        int offset = 0;
        this.cellStats[side] = new short[28][];
        for (int i = 0; i < 28; ++i) {
            this.cellStats[side][i] = new short[17];
            // Single-byte values are sign-extended, so stored bytes 128..255 come out as -128..-1;
            // only the two short fields are read unsigned.
            this.cellStats[side][i][0] = data[offset++];
            this.cellStats[side][i][3] = (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
            offset += 2;
            this.cellStats[side][i][1] = data[offset++];
            this.cellStats[side][i][2] = data[offset++];
            this.cellStats[side][i][4] = data[offset++];
            this.cellStats[side][i][5] = (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
            offset += 2;
            this.cellStats[side][i][6] = data[offset++];
            this.cellStats[side][i][7] = data[offset++];
            // When value 1 is 15, value 8 is forced to 90 and its stored byte is skipped; the
            // offset still advances so the 19-byte record length holds.
            if (this.cellStats[side][i][1] == 15) {
                this.cellStats[side][i][8] = 90;
                ++offset;
            } else {
                this.cellStats[side][i][8] = data[offset++];
                // Values under 70 are raised to 70, so value 8 is never below 70 before the mode
                // bonus is added.
                if (this.cellStats[side][i][8] < 70) {
                    this.cellStats[side][i][8] = 70;
                }
            }
            this.cellStats[side][i][9] = data[offset++];
            this.cellStats[side][i][10] = data[offset++];
            this.cellStats[side][i][11] = data[offset++];
            this.cellStats[side][i][12] = data[offset++];
            this.cellStats[side][i][13] = data[offset++];
            this.cellStats[side][i][14] = data[offset++];
            this.cellStats[side][i][15] = data[offset++];
            this.cellStats[side][i][16] = data[offset++];
            // In modes 1 and 4, values 8..16 get a per-record bonus from attributeUpgrades at index
            // i * 9 + j, so attributeUpgrades needs 28 * 9 = 252 entries; the sum is cast back to
            // short without a range check.
            if (gameType == 1 || gameType == 4) {
                for (int j = 0; j < 9; ++j) {
                    this.cellStats[side][i][8 + j] = (short) (this.cellStats[side][i][8 + j] + attributeUpgrades[i * 9 + j]);
                }
            }
        }
    }

    // Returns the record whose kind matches, skipping as many matches as earlier slots already use.
    public final int findRecordForKind(int side, int slotCount, int kind) {
        // Counts how many of the first slotCount slots on this side already hold this kind; that
        // many matching records are skipped so each slot gets a distinct record.
        int used = 0;
        for (int i = 0; i < slotCount; ++i) {
            if (kind == this.unitKind[side * 8 + i]) {
                ++used;
            }
        }
        int matched = 0;
        // With two earlier slots of the same kind, the third matching record is returned; -1 means
        // fewer matching records exist than slots asking for them.
        for (int i = 0; i < 28; ++i) {
            if (this.kindMatches(kind, this.cellStats[side][i][1])) {
                if (matched == used) {
                    return i;
                }
                ++matched;
            }
        }
        return -1;
    }

    public final boolean kindMatches(int kind, int value) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22: {
                return value == kind;
            }
            // Kind 13 also accepts values 12 and 11.
            case 13: {
                return value == 13 || value == 12 || value == 11;
            }
            // Kinds 21, 23 and 24 also accept values 4 and 14; any kind not listed never matches.
            case 21:
            case 23:
            case 24: {
                return value == kind || value == 4 || value == 14;
            }
        }
        return false;
    }

    public final void updateTeamUnits(int side, long delta) {
        for (int i = 0; i < 8; ++i) {
            int unit = side * 8 + i;
            if (this.controlState[unit] == 1) {
                // Clears bits 24 and 25 (0x1000000 and 0x2000000) before a controlled unit
                // updates, so a controlled unit only starts or finishes an action when the update
                // sets them again.
                this.unitFlags[unit] &= 0xfcffffff;
                this.tickUnit(unit, this.botLevel[side], delta);
            } else {
                // The cooldown counts down by frame time and is clamped at zero, never going
                // negative.
                if (this.unitStateTimer[unit] > 0L) {
                    this.unitStateTimer[unit] -= delta;
                    if (this.unitStateTimer[unit] < 0L) {
                        this.unitStateTimer[unit] = 0L;
                    }
                }
                if (!this.updateUnitState(unit)) {
                    // Squared distance is compared with squared speed to avoid a square root. Once
                    // the unit is closer than one step it stops being moved, which keeps it from
                    // overshooting the target.
                    int speedSquared = this.velX[unit] * this.velX[unit] + this.velY[unit] * this.velY[unit];
                    if (this.squaredDistance(this.posX[unit], this.posY[unit], this.moveTargetX[unit], this.moveTargetY[unit]) >= speedSquared) {
                        this.steerUnit(unit, this.topSpeed[unit]);
                        this.applyVelocity(unit, this.topSpeed[unit]);
                    }
                }
            }
            if ((this.unitFlags[unit] & 0x1000000) != 0) {
                this.checkBallCatch(unit);
            } else if (this.controlState[side * 8 + i] == 1 && this.currentPlayType == 3 && this.teamRole[side] == 1) {
                this.checkBallCatch(side * 8 + i);
            }
            if ((this.unitFlags[unit] & 0x2000000) != 0) {
                this.tryTakeBall(unit);
            }
        }
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
        commandHead = 0;
        commandTail = 0;
        stateLeavePending = false;
        stateEnterPending = true;
        commandQueue = new int[8];
        GameCanvas.resetInput();
        GameCanvas.clearHeld();
        currentTime = System.currentTimeMillis();
        // Bit 0 of runFlags keeps run() looping; clearing it ends the loop and shuts the app
        // down.
        runFlags |= 1;
        System.gc();
        this.pushCommand(startGameHash);
        mediaPlayers = new Player[16];
        soundData = new Object[16];
        nonInterruptible = new boolean[16];
    }

    public final void run() {
        try {
            // Bit 1 of runFlags suppresses painting, both here and in paintFrame.
            while ((runFlags & 1) != 0) {
                startTime = currentTime;
                currentTime = System.currentTimeMillis();
                frameDelta = currentTime - startTime;
                ++frameTicks;
                // Frame time is capped at 100 ms, so a long stall does not turn into one huge
                // simulation step.
                if (frameDelta > 100L) {
                    frameDelta = 100L;
                }
                if ((runFlags & 2) == 0) {
                    this.repaint();
                    this.serviceRepaints();
                }
                // The sleep pads this frame's work out to frameDelayMillis. A negative difference,
                // for example after the clock moves back, skips the sleep.
                long elapsed = System.currentTimeMillis() - currentTime;
                try {
                    if (elapsed < frameDelayMillis && elapsed >= 0L) {
                        Thread.sleep(frameDelayMillis - elapsed);
                    }
                }
                catch (Exception exception) {
                }
                this.openPlatformUrl();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // State is saved and the app destroyed on normal loop exit and after an exception alike.
        this.persistState(true);
        Display.getDisplay(GloftRBPF.instance).setCurrent(null);
        GloftRBPF.instance.destroyApp(true);
    }

    public final void paint(Graphics graphics) {
        try {
            this.paintFrame(graphics);
        }
        catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    public final void paintFrame(Graphics graphics) {
        if ((runFlags & 2) != 0) {
            return;
        }
        screenGraphics = graphics;
        // Pending command 3 is dispatched once before the first frame after each pause cycle,
        // because stateEnterPending is set again when a pause is handled.
        if (stateEnterPending) {
            this.dispatchPending(3);
            stateEnterPending = false;
        }
        this.dispatchPending(1);
        this.dispatchPending(2);
        if (stateLeavePending) {
            this.dispatchPending(5);
            stateLeavePending = false;
            stateEnterPending = true;
            if (commandHead != commandTail) {
                // commandHead moves one step toward commandTail each frame with stateLeavePending
                // set, wrapping within 0..7.
                commandHead = ++commandHead & 7;
            }
        }
    }

    public final void showNotify() {
        appHidden = 0;
        this.dispatchPending(9);
        fullRedraw = true;
        needsRedraw = true;
        this.scoreBarDirty = true;
        // States 9, 26, 27 and 15 skip the music and menu reset when shown again; outside phases 4
        // to 6 they open the help menu instead.
        if (this.currentState != 9 && this.currentState != 26 && this.currentState != 27 && this.currentState != 15) {
            if (menuScreen == 1) {
                cursorOption = 1;
                listScroll = 0;
            }
            if (currentMusic == 1) {
                GameCanvas.playSound(0, true, 2);
            } else if (currentMusic == 2) {
                GameCanvas.playSound(2, true, 2);
            } else if (currentMusic == 3) {
                GameCanvas.playSound(3, true, 2);
            } else if (currentMusic == 4) {
                GameCanvas.playSound(1, true, 2);
            }
            if (this.menuEnabled) {
                listScroll = 0;
                this.menuAction = 0;
                if (this.hasHeadline) {
                    this.menuAction = 1;
                }
                if (this.hasSubtitle) {
                    this.menuAction = 1;
                }
            }
        } else if (this.phase != 4 && this.phase != 5 && this.phase != 6) {
            if (this.currentState == 26 || this.currentState == 27) {
                // Each of the three backup arrays receives the same first three buttonData bytes,
                // and the current cell, page and state are saved before entering help so they can
                // be restored later.
                for (int i = 0; i < 3; ++i) {
                    this.backupSpriteX[i] = this.buttonData[i];
                    this.backupSpriteFrame[i] = this.buttonData[i];
                    this.backupSpriteY[i] = this.buttonData[i];
                }
                this.savedCellY = this.playIndex;
                this.savedChoiceIndex = this.playCategory;
                this.savedCellZ = this.formationIndex;
                this.returnState = this.currentState;
            }
            this.enterMatchPauseMenu();
            return;
        }
    }

    /**
     * Every looping sound channel used here is stopped while the canvas is hidden.
     */
    public final void hideNotify() {
        appHidden = 1;
        GameCanvas.stopSound(0);
        GameCanvas.stopSound(1);
        GameCanvas.stopSound(2);
        GameCanvas.stopSound(3);
        GameCanvas.stopSound(12);
        GameCanvas.stopSound(14);
        this.dispatchPending(8);
        wasHidden = true;
    }

    protected final void keyPressed(int key) {
        GameCanvas.pressKey(this.keyToFlag(key));
        GameCanvas.updateKeys(true);
        this.dispatchPending(6);
    }

    protected final void keyReleased(int key) {
        GameCanvas.releaseKey(this.keyToFlag(key));
        GameCanvas.updateKeys(true);
        this.dispatchPending(7);
    }

    // Maps a device key code to a single bit of the key state mask.
    protected final int keyToFlag(int key) {
        // Digit and '#' and '*' codes are ASCII; negative codes are device soft and direction
        // keys. Unknown keys map to 0, which sets no bit.
        switch (key) {
            case KEY_NUM0: {
                return 1;
            }
            case KEY_NUM1: {
                return 2;
            }
            case KEY_NUM2: {
                return 4;
            }
            case KEY_NUM3: {
                return 8;
            }
            case KEY_NUM4: {
                return 16;
            }
            case KEY_NUM6: {
                return 32;
            }
            case KEY_NUM5: {
                return 64;
            }
            case KEY_NUM7: {
                return 128;
            }
            case KEY_NUM8: {
                return 256;
            }
            case KEY_NUM9: {
                return 512;
            }
            case KEY_POUND: {
                return 1024;
            }
            case KEY_STAR: {
                return 2048;
            }
            case -7: {
                return 4096;
            }
            case -5: {
                return 65536;
            }
            case 23: {
                return 524288;
            }
            case 24: {
                return 1048576;
            }
            case -4: {
                return 8192;
            }
            case -3: {
                return 32768;
            }
            case -1: {
                return 16384;
            }
            case -2: {
                return 131072;
            }
            case -6: {
                return 262144;
            }
        }
        return 0;
    }

    public final DataInputStream openResource(String name) {
        return new DataInputStream(GloftRBPF.instance.getClass().getResourceAsStream(name));
    }

    public final DataInputStream openStream(int index, boolean closeAfter, int pack) {
        return new DataInputStream(new ByteArrayInputStream(this.readBytes(index, closeAfter, pack)));
    }
}
