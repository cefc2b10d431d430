import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator as the phone does and plays keys on its canvas. */
public final class Phone {
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static GameCanvas start() throws Exception {
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GloftRBPF"});
            }
        }.start();
        for (int i = 0; i < 200 && GloftRBPF.canvas == null; i++) {
            Thread.sleep(50);
        }
        return GloftRBPF.canvas;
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

    /** Waits up to seconds for the state and, if screen >= 0, the menu screen gameMode. */
    public static boolean waitFor(String state, int screen, double seconds) throws Exception {
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            if (state.equals(state()) && (screen < 0 || GameCanvas.gameMode == screen)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Holds a key for two frames, as a player does, then lets two frames pass. */
    public static void press(int keyCode) throws Exception {
        GloftRBPF.canvas.keyPressed(keyCode);
        Thread.sleep(200);
        GloftRBPF.canvas.keyReleased(keyCode);
        Thread.sleep(200);
    }
}
