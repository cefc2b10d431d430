import static org.junit.Assert.*;

import org.junit.Test;

public class OvertimeTest {
    @Test
    public void aTiedPlayoffGameGoesToOvertimeWhereAScoreEndsItAndItsResultLandsOnTheBracket() throws Exception {
        final GameCanvas canvas = MatchTest.canvas = Phone.start();
        Phone.toMainMenu();
        // A new season with team 0, simulated to the playoffs, whose first wild card game is ours.
        Phone.newSeason(0);
        PlayoffsTest.openPlayoffs();
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.UP, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 56, 10));
        GameCanvas.userTeam = GameCanvas.playoffGames[0];
        // Play it (58: option 0), to its first snap.
        PlayoffsTest.selectGame(0);
        assertTrue(Phone.waitFor("MenuGame", 58, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        MatchTest.fireUntil(MatchTest.snap, 90);

        // The fourth quarter ends in a tie, kept through its last play (which may still score):
        // overtime, in the same quarter, with time on its clock.
        canvas.quarter = 4;
        canvas.twoMinuteWarning = true;
        canvas.gameClock = 0;
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                if (canvas.phase != 5 && canvas.phase != 6) {
                    canvas.scores[1] = canvas.scores[0];
                }
                return canvas.phase == 5;
            }
        }, 90);
        assertTrue(canvas.inOvertime);
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                return canvas.phase == 2 && canvas.gameClock > 0;
            }
        }, 90);
        assertEquals(4, canvas.quarter);

        // The first score ends it: a touchdown of the side with the ball (unless the kick-off is
        // run back, or ends in a safety) sets its clock to 0, and the final screens come. With
        // no time left its result holds for one frame, so the test waits for the play's end.
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                int unit = canvas.getBallCarrier();
                boolean tied = canvas.scores[0] == canvas.scores[1];
                if (tied && canvas.phase == 2 && unit >= 0 && canvas.teamRole[canvas.groupIds[unit]] == 0) {
                    canvas.posY[unit] = 1200;
                }
                return !tied && canvas.phase != 2;
            }
        }, 180);
        assertEquals(0, canvas.gameClock);
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                return canvas.phase == 6;
            }
        }, 90);

        // The left soft key twice, the result's picture, and the bracket has the game's score,
        // ours (the home team's) first.
        byte home = canvas.scores[0], away = canvas.scores[1];
        Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 56, 20));
        assertEquals(home, GameCanvas.playoffGames[2]);
        assertEquals(away, GameCanvas.playoffGames[3]);
    }
}
