import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class SeasonTest {
    private File home;

    /** Starts the MIDlet as the phone does, with its RecordStore in files, up to the main menu. */
    private static void startToMainMenu() throws Exception {
        Phone.startWith("--rms", "file");
        Phone.toMainMenu();
    }

    /** Answers a confirmation page (screen 1, which opens on NO) with YES, back to the screen. */
    private static void confirm(int screen) throws Exception {
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", screen, 5));
    }

    @Test
    public void aSimulatedWeekCountsInTheStandingsAndTheSeasonContinuesAfterARestart() throws Exception {
        home = Phone.newHome();
        startToMainMenu();
        // Main menu item 1 without a saved season: pick team 3, accept the season options.
        Phone.newSeason(3);
        // Hub item 1, the league; its item 0, the weeks; UP wraps to game 15, week 1's last.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 31, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 37, 5));
        Phone.press(Phone.UP);
        // Simulate the games before it (team 3 plays in one), then game 15 itself.
        Phone.press(Phone.FIRE);
        confirm(37);
        Phone.press(Phone.FIRE);
        confirm(37);
        byte[] results = GameCanvas.seasonResults.clone();
        // A result's four figures, two bytes each, lie from 100 to below 300, 250, 325 and 200.
        int[] ranges = {200, 150, 225, 100};
        for (int game = 0; game < 16; game++) {
            assertTrue(results[game * 10] >= 0);
            for (int i = 0; i < 4; i++) {
                int value = (results[game * 10 + 2 + i * 2] & 0xff) << 8 | results[game * 10 + 3 + i * 2] & 0xff;
                assertTrue(value >= 100 && value < 100 + ranges[i]);
            }
        }
        assertTrue(results[16 * 10] < 0);
        // The standings of the 8 divisions count the 16 games: 32 teams with one game each.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 31, 5));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 50, 5));
        for (int division = 0; division < 8; division++) {
            for (int row = 0; row < 4; row++) {
                short[] team = GloftRBPF.canvas.standingsRows[division][row];
                assertEquals(1, team[1] + team[2] + team[3]);
            }
        }

        // Close the game (its run loop ends, as Exit does) and forget the season and the display
        // it held, as a new process would; then start it again.
        // Item 1 with a saved season asks to continue (option 0) or restart.
        Phone.restartIntoSavedSeason();
        assertEquals(3, GameCanvas.userTeam);
        assertArrayEquals(results, GameCanvas.seasonResults);
    }

    @Test
    public void myScheduleOpensOnTheSeasonsTeamAfterTheWeekPagesAndAPlayedGameReturnsToIt() throws Exception {
        home = Phone.newHome();
        startToMainMenu();
        final GameCanvas canvas = MatchTest.canvas = GloftRBPF.canvas;
        Phone.newSeason(13);
        // League, week pages: a game on week page 2 asks to simulate the games before it; NO.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 31, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 37, 5));
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 37, 5));
        // Back at the hub, its item 0, my schedule: the season's team, from its first game.
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 20, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 35, 5));
        assertEquals(13, GameCanvas.menuPage);
        assertEquals(0, GameCanvas.cursorOption);

        // Its second game, YES to simulate the games before it, play it: after its final
        // screens my schedule is back on the same team and row.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        confirm(39);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        MatchTest.fireUntil(MatchTest.snap, 90);
        MatchTest.toFinalScreens();
        int points = canvas.scores[0] + canvas.scores[1];
        Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 35, 20));
        assertEquals(13, GameCanvas.menuPage);
        assertEquals(1, GameCanvas.cursorOption);
        int game = GameCanvas.selectedSeasonGame;
        assertEquals(points, GameCanvas.seasonResults[game * 10] + GameCanvas.seasonResults[game * 10 + 1]);
    }

    /** Closes the game, as the next test of the class starts its own in this JVM. */
    @After
    public void closeAndRemoveHome() throws Exception {
        Phone.close();
        Phone.delete(home);
    }
}
