import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.device.DeviceFactory;

public class MatchOptionsTest {
    /** The colour on the phone's screen at x, y. */
    static int screen(int x, int y) {
        int[] rgb = new int[1];
        // This reads the emulated device's display image. The mask drops alpha so the result
        // compares with 0xRRGGBB colours.
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void routesTipsAndReplaysSetInTheMenusTakeEffectInTheMatch() throws Exception {
        final GameCanvas canvas = MatchTest.canvas = Phone.start();
        Phone.toMainMenu();
        // Options (item 4): tips (row 3) NO, replays (row 4) NO.
        for (int i = 0; i < 4; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 63, 5));
        // Three DOWNs reach row 3, RIGHT flips tips, DOWN and RIGHT flip replays, and the right
        // soft key leaves for menu 4.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 4, 5));
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 11, 5));
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));

        // At a snap the play's routes show; the pause menu's routes row (2) to NO, then resume
        // (row 0): at the next frame before a snap they are gone.
        MatchTest.fireUntil(MatchTest.snap, 90);
        // The pause lets the game run a few frames into the set play before showRoutes is read.
        Thread.sleep(200);
        assertTrue(canvas.showRoutes);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(14, GameCanvas.currentState);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.UP, Phone.FIRE);
        MatchTest.fireUntil(MatchTest.snap, 60);
        Thread.sleep(200);
        assertFalse(canvas.showRoutes);

        // Our touchdown (the CPU's downs cut short, our carrier put past the line): its message
        // shows without the tip panel under it, and no replay follows.
        final boolean[] scored = {false};
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                int unit = canvas.getBallCarrier();
                MatchTest.cutDownsShort(1);
                // The carrier is moved once only, while the play runs (phase 2) with us on
                // offence.
                if (!scored[0] && canvas.phase == 2 && unit >= 0 && unit < 8 && canvas.teamRole[0] == 0) {
                    scored[0] = true;
                    canvas.posY[unit] = 1200;
                }
                return scored[0] && canvas.phase == 3;
            }
        }, 180);
        assertEquals(10, canvas.playResult);
        MatchTest.poll(new MatchTest.Until() {
            public boolean done() {
                // The touchdown message waits up to 10 s to open as menu 14, row 1.
                return GameCanvas.currentState == 14 && GameCanvas.menuIndex == 1;
            }
        }, 10000);
        assertEquals(10, canvas.messageFrame);
        Thread.sleep(300);
        // The tip panel's colour would show at this pixel if the panel were drawn.
        assertTrue(screen(64, 130) != 0xA8A8C8);
        Phone.press(Phone.FIRE);
        // For 2 s after the message, the replay state 18 must never appear.
        for (int i = 0; i < 20; i++) {
            assertTrue(GameCanvas.currentState != 18);
            Thread.sleep(100);
        }
    }
}
