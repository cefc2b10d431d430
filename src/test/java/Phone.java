import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator as the phone does and plays keys on its canvas. */
public final class Phone {
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet as the phone does, with its RecordStore in memory. */
    public static GameCanvas start() throws Exception {
        return startWith("--rms", "memory");
    }

    /** Starts the MIDlet with these MicroEmulator arguments before the MIDlet's name. */
    public static GameCanvas startWith(String... args) throws Exception {
        final String[] headless = new String[args.length + 3];
        System.arraycopy(args, 0, headless, 0, args.length);
        headless[args.length] = "--appclassloader";
        headless[args.length + 1] = "system";
        headless[args.length + 2] = "GloftRBPF";
        // A phone starts each run in a new VM: a display or thread left by an earlier run is not
        // reused. The game's thread is made after its canvas, so the start ends once it is there.
        GloftRBPF.display = null;
        GloftRBPF.gameThread = null;
        new Thread() {
            public void run() {
                Headless.main(headless);
            }
        }.start();
        for (int i = 0; i < 200 && GloftRBPF.gameThread == null; i++) {
            Thread.sleep(50);
        }
        return GloftRBPF.canvas;
    }

    /** Answers the sound question and passes the title: the main menu (screen 4). */
    public static void toMainMenu() throws Exception {
        assertTrue(waitFor("MenuGame", 1, 20));
        press(FIRE);
        assertTrue(waitFor("MenuGame", 2, 5));
        press(FIRE);
        assertTrue(waitFor("MenuGame", 4, 5));
    }

    /** From the main menu, a new season (item 1, none saved) with this team: its hub (screen 20). */
    public static void newSeason(int team) throws Exception {
        press(DOWN, FIRE);
        assertTrue(waitFor("MenuGame", 23, 5));
        for (int i = 0; i < team; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertTrue(waitFor("MenuGame", 63, 5));
        press(FIRE);
        assertTrue(waitFor("MenuGame", 20, 5));
    }

    /** A new user.home, where MicroEmulator's file RecordStore lives; delete it after. */
    public static File newHome() {
        File home = new File(System.getProperty("java.io.tmpdir"), "phone-" + System.nanoTime());
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        return home;
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The state that the command ring's head runs: "MenuGame", "InGame" … */
    public static String state() {
        String[] names = {"StartGame", "LoadMenu", "MenuGame", "LoadIGP", "IGP", "LoadGame", "InGame"};
        int command = GameCanvas.commandQueue[GameCanvas.commandHead];
        for (int i = 0; i < names.length; i++) {
            if (names[i].hashCode() == command) {
                return names[i];
            }
        }
        return null;
    }

    /** Waits up to seconds for the state and, if screen >= 0, the menu screen menuScreen. */
    public static boolean waitFor(String state, int screen, double seconds) throws Exception {
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            if (state.equals(state()) && (screen < 0 || GameCanvas.menuScreen == screen)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Holds each key for two frames, as a player does, then lets two frames pass. */
    public static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            keyPressed(keyCodes[i]);
            Thread.sleep(200);
            keyReleased(keyCodes[i]);
            Thread.sleep(200);
        }
    }

    /**
     * A key goes down as the phone's keypad sends it: through the emulator's event queue, so the
     * canvas gets it between two paints, never during one.
     */
    public static void keyPressed(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
    }

    public static void keyReleased(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Closes the game as Exit does: its run loop ends, it saves, and the MIDlet is destroyed. */
    public static void close() throws Exception {
        GameCanvas.runFlags = 0;
        GloftRBPF.gameThread.join(5000);
        assertNull(GloftRBPF.canvas);
    }

    /**
     * Closes the game, forgets the season it held as a new process would, starts it again on its
     * file RecordStore and continues the saved season (main menu item 1, option 0) to the hub.
     */
    public static void restartIntoSavedSeason() throws Exception {
        close();
        GameCanvas.resetTables();
        startWith("--rms", "file");
        toMainMenu();
        press(DOWN, FIRE);
        assertTrue(waitFor("MenuGame", 16, 5));
        press(FIRE);
        assertTrue(waitFor("MenuGame", 20, 5));
    }
}
