import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseTest {
    /** From the main menu: an exhibition, through the intro and the coin toss, to the kickoff's grid (27). */
    static GameCanvas toPlayCall() throws Exception {
        Phone.toMainMenu();
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 11, 5));
        Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        // The coin falls heads, the call: the user wins the toss and kicks off, so the play call
        // waits for the user (when receiving, it closes on the opponent's clock).
        GloftRBPF.random = new Random() {
            public int nextInt() {
                return 0;
            }
        };
        // FIRE skips the intro, calls the toss and stops the coin, held one frame each.
        for (int i = 0; i < 60 && GameCanvas.currentState != 27; i++) {
            int state = GameCanvas.currentState;
            if (state == 0 || state == 30 || state == 14 || state == 8) {
                Phone.keyPressed(Phone.FIRE);
                Thread.sleep(100);
                Phone.keyReleased(Phone.FIRE);
            }
            Thread.sleep(400);
        }
        assertEquals(27, GameCanvas.currentState);
        return GloftRBPF.canvas;
    }

    /** The pause menu is open over this state (27, the kickoff's grid). */
    static void inMenu(GameCanvas canvas, int over) throws Exception {
        Thread.sleep(200);
        assertEquals(14, GameCanvas.currentState);
        assertEquals(over, canvas.previousState);
    }

    @Test
    public void hiddenTheClockStandsAndThePauseMenuResumesThePlayCallChangesSettingsQuitsAndExits() throws Exception {
        GameCanvas canvas = Phone.start();
        toPlayCall();
        // The game clock runs while the game is shown and stands while it is hidden.
        canvas.gameClockRunning = true;
        long clock = canvas.gameClock;
        Thread.sleep(500);
        assertTrue(canvas.gameClock < clock);
        canvas.hideNotify();
        GloftRBPF.instance.pauseApp();
        Thread.sleep(200);
        clock = canvas.gameClock;
        Thread.sleep(1000);
        assertEquals(clock, canvas.gameClock);
        // Shown again, the match waits in the pause menu.
        GloftRBPF.instance.startApp();
        Thread.sleep(500);
        canvas.showNotify();
        inMenu(canvas, 27);
        assertEquals(clock, canvas.gameClock);
        // Row 1 is a setting that the main options share (tipsOption); row 0 resumes.
        int tips = GameCanvas.tipsOption;
        Phone.press(Phone.DOWN, Phone.RIGHT);
        assertEquals(1 - tips, GameCanvas.tipsOption);
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(27, GameCanvas.currentState);
        // The play call resumed calls its play: the kickoff lines up and snaps to the kick meter (15).
        MatchTest.canvas = canvas;
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                return GameCanvas.currentState == 15;
            }
        }, 30);
        // Quit (row 7), YES: the main menu, whose options hold the setting.
        Phone.press(Phone.LEFT_SOFT);
        inMenu(canvas, 15);
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        inMenu(canvas, 15);
        Phone.press(Phone.UP, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 4, 10));
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 63, 5));
        assertEquals(1 - tips, GameCanvas.tipsOption);

        // A new start, a new match: exit (row 8), YES, after the setting is changed.
        Phone.close();
        canvas = Phone.start();
        Thread run = GloftRBPF.gameThread;
        toPlayCall();
        Phone.press(Phone.LEFT_SOFT);
        inMenu(canvas, 27);
        tips = GameCanvas.tipsOption;
        Phone.press(Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(1 - tips, GameCanvas.tipsOption);
        inMenu(canvas, 27);
        Phone.press(Phone.UP);
        Phone.keyPressed(Phone.FIRE);
        run.join(5000);
        assertFalse(run.isAlive());
        assertNull(GloftRBPF.canvas);
        RecordStore store = RecordStore.openRecordStore("FootBall2D", false);
        byte[] record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        store.closeRecordStore();
        assertEquals(1 - tips, record[14]);
    }
}
