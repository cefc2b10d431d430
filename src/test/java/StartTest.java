import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theSplashLoadingAndSoundQuestionLeadToTheMainMenu() throws Exception {
        GameCanvas canvas = Phone.start();
        assertNotNull(canvas);
        // The sound question (screen 1) comes after the splash and the loading bar.
        assertTrue(Phone.waitFor("MenuGame", 1, 20));
        // FIRE on screen 1 moves to screen 2; a second FIRE goes on to the menu at screen 4.
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 2, 5));
        Phone.press(Phone.FIRE);
        // Screen 4 runs the main menu.
        assertTrue(Phone.waitFor("MenuGame", 4, 5));
        assertEquals(0, GameCanvas.cursorOption);
        // What the splash and the menu loader read from the packs is there.
        assertNotNull(GameCanvas.fontSprite);
        assertNotNull(GameCanvas.markerSprite);
        assertNotNull(GameCanvas.backgroundImage);
        assertNotNull(GameCanvas.frameImage);
        assertNotNull(GameCanvas.buttonImage);
        assertEquals(32, GameCanvas.teamLogos.length);
        // Index 31 is the last of the 32 logos, so a load that stops short fails here.
        assertNotNull(GameCanvas.teamLogos[31]);
        assertNotNull(GameCanvas.textBytes);
        // Each frame is padded out to 80 ms: two seconds hold 25 frames, 26 with one cut at
        // each end.
        int frames = GameCanvas.frameTicks;
        Thread.sleep(2000);
        assertTrue(GameCanvas.frameTicks - frames <= 26);
    }
}
