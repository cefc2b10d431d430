import static org.junit.Assert.*;

import java.io.File;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class PlayoffsTest {
    private File home;


    /** Hub item 1, the league; its item 2, the playoffs. */
    static void openPlayoffs() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 31, 5));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
    }

    /**
     * Starts the MIDlet as the phone does, with its RecordStore in files, and opens the playoffs of
     * a new season with team 0: YES simulates the 256 games of the season, then the bracket (56).
     */
    private static void startToBracket() throws Exception {
        Phone.startWith("--rms", "file");
        Phone.toMainMenu();
        Phone.newSeason(0);
        openPlayoffs();
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.UP, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 56, 10));
    }

    /** Turns the bracket's pages to playoff game m and selects it. */
    static void selectGame(int m) throws Exception {
        int[] slots = GloftRBPF.canvas.playoffGamesByPage;
        int slot = 0;
        while (slots[slot] != m) {
            slot++;
        }
        while (GameCanvas.menuPage != slot / 2) {
            Phone.press(Phone.RIGHT);
        }
        if (GameCanvas.cursorOption != slot % 2) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    /**
     * Selects playoff game m and simulates it (and the open games before it): our own game asks
     * play or simulate (58: option 1 simulates), any other one asks to confirm (1).
     */
    static void simulateGame(int m) throws Exception {
        selectGame(m);
        for (int i = 0; i < 100 && GameCanvas.menuScreen != 58 && GameCanvas.menuScreen != 1; i++) {
            Thread.sleep(20);
        }
        Phone.press(GameCanvas.menuScreen == 58 ? Phone.DOWN : Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 56, 5));
    }

    /** The team that won playoff game m (its scores are bytes 2 and 3 of its four). */
    private static byte winner(int m) {
        byte[] games = GameCanvas.playoffGames;
        return games[m * 4 + 2] > games[m * 4 + 3] ? games[m * 4] : games[m * 4 + 1];
    }

    @Test
    public void theRestOfTheSeasonAndEachPlayoffRoundAreSimulatedToAChampionThatSurvivesARestart() throws Exception {
        home = Phone.newHome();
        startToBracket();
        for (int game = 0; game < 256; game++) {
            assertTrue(GameCanvas.seasonResults[game * 10] >= 0);
        }
        // Say our team made the playoffs: the first wild card game is ours.
        GameCanvas.userTeam = GameCanvas.playoffGames[0];

        // The 11 games round by round.
        for (int m = 0; m < 11; m++) {
            simulateGame(m);
            assertTrue(GameCanvas.playoffGames[m * 4 + 2] >= 0);
        }
        // Each round's winners play the next round; the final's page shows its winner.
        byte[] bracket = GameCanvas.playoffGames.clone();
        for (int m = 0; m < 4; m++) {
            assertEquals(winner(m), bracket[(4 + m) * 4 + 1]);
            assertEquals(winner(4 + m), bracket[32 + (m >> 1) * 4 + m % 2]);
        }
        assertEquals(winner(8), bracket[40]);
        assertEquals(winner(9), bracket[41]);
        assertTrue(winner(10) >= 0);
        assertEquals(3, GameCanvas.menuPage);

        // Close the game (its run loop ends, as Exit does) and forget what it held, as a new
        // process would; start it again, continue the season and open the playoffs.
        byte[] season = GameCanvas.seasonResults.clone();
        Phone.restartIntoSavedSeason();
        openPlayoffs();
        assertTrue(Phone.waitFor("MenuGame", 56, 5));
        assertArrayEquals(season, GameCanvas.seasonResults);
        assertArrayEquals(bracket, GameCanvas.playoffGames);
    }

    @Test
    public void aSimulatedPlayoffGameIsDecidedByTheStrengthsOfItsBracketTeams() throws Exception {
        home = Phone.newHome();
        startToBracket();
        // A wild card game m whose bracket teams are not, in the same order, those of season
        // game m. Its second team is the stronger (byte 0 of a team's four strengths), season
        // game m's first team the stronger of that game's two.
        byte[] games = GameCanvas.playoffGames, season = GameCanvas.seasonSchedule, strength = GameCanvas.teamRatings;
        int m = 0;
        while (games[m * 4] == season[m * 4] || games[m * 4 + 1] == season[m * 4 + 1]) {
            m++;
        }
        strength[season[m * 4] * 4] = 90;
        strength[season[m * 4 + 1] * 4] = 10;
        strength[games[m * 4] * 4] = 10;
        strength[games[m * 4 + 1] * 4] = 90;
        // Say our team missed the playoffs: no game of ours comes before game m.
        GameCanvas.userTeam = -1;
        // Every roll gives 1: each simulated game ends 0-0 but for the 3 points of its stronger team.
        GloftRBPF.random = new Random() {
            public int nextInt() {
                return 1;
            }
        };
        simulateGame(m);
        GloftRBPF.random = new Random();
        assertEquals(0, games[m * 4 + 2]);
        assertEquals(3, games[m * 4 + 3]);
    }

    /** Closes the game, as the next test of the class starts its own in this JVM. */
    @After
    public void closeAndRemoveHome() throws Exception {
        Phone.close();
        Phone.delete(home);
    }
}
