import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.media.Player;
import org.junit.Test;

public class OptionsHelpCreditsTest {
    static int starts;

    /** Headless has no sound device: a stand-in player counts the game's start() calls. */
    static Player countingPlayer() {
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("start")) {
                            starts++;
                        }
                        if (m.getReturnType() == int.class) return Integer.valueOf(0);
                        return m.getReturnType() == long.class ? (Object) Long.valueOf(0) : null;
                    }
                });
    }

    /** The restarted phone, in a JVM of its own: prints the loaded settings and the quarter's clock. */
    public static void main(String[] args) throws Exception {
        Phone.startWith("--rms", "file");
        if (Phone.waitFor("MenuGame", 1, 20)) {
            // The match's clock setup, as a quarter starts (its slots come with the match's sprites).
            GloftRBPF.canvas.slotPlayer = new int[5];
            GloftRBPF.canvas.slotActive = new boolean[5];
            GloftRBPF.canvas.resetPlayClock();
            System.out.println("RESTARTED " + GameCanvas.difficultyOption + " " + GameCanvas.quarterLengthOption + " "
                    + GameCanvas.soundOption + " " + GloftRBPF.canvas.gameClock);
        }
        System.exit(0);
    }

    @Test
    public void helpCreditsAndOptionsThatLastARestart() throws Exception {
        File home = Phone.newHome();
        try {
            play(home);
        } finally {
            Phone.delete(home);
        }
    }

    static void play(File home) throws Exception {
        Phone.startWith("--rms", "file");
        Phone.toMainMenu();
        // Help (item 3): select turns the page, back returns to the main menu.
        for (int i = 0; i < 3; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 54, 2));
        Phone.press(Phone.FIRE);
        assertEquals(1, GameCanvas.helpPageIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 4, 2));
        // Credits (last item but one): a page turns by itself after 5 s, and by select.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 18, 2));
        Thread.sleep(5500);
        assertEquals(1, GameCanvas.creditsPageIndex);
        Phone.press(Phone.FIRE);
        assertEquals(2, GameCanvas.creditsPageIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 4, 2));

        // Options (last item but two). The sound question was answered NO.
        for (int i = 0; i < 4; i++) GameCanvas.mediaPlayers[i] = countingPlayer();
        for (int i = 0; i < 3; i++) Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 63, 2));
        Phone.press(Phone.RIGHT);              // difficulty 1
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);              // match length 1: 4-minute quarters
        for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
        assertEquals(0, starts);
        Phone.press(Phone.RIGHT);              // sound on: the menu music starts
        assertTrue(starts > 0);
        Phone.press(Phone.LEFT);               // sound off: no player starts any more
        int before = starts;
        Thread.sleep(500);
        assertEquals(before, starts);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 4, 2));

        // Exit (last item, YES) saves the settings and ends the MIDlet.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        GameCanvas canvas = GloftRBPF.canvas;  // YES ends the MIDlet while the key is down
        Phone.keyPressed(Phone.FIRE);
        Thread.sleep(200);
        Phone.keyReleased(Phone.FIRE);
        for (int i = 0; i < 50 && GloftRBPF.canvas != null; i++) Thread.sleep(100);
        assertNull(GloftRBPF.canvas);
        // A phone starts the MIDlet again in a fresh VM: a second JVM on the same store.
        Process restart = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "OptionsHelpCreditsTest")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(restart.getInputStream()));
        String line, result = null;
        while ((line = out.readLine()) != null) {
            if (line.startsWith("RESTARTED ")) result = line;
        }
        restart.waitFor();
        // Difficulty 1, length 1, sound off (1), and 4-minute quarters.
        assertEquals("RESTARTED 1 1 1 240000", result);
    }
}
