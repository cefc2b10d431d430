import static org.junit.Assert.*;

import org.junit.Test;

public class QuickPlayTest {
    @Test
    public void yourTeamMeetsAnotherInPlayCallingOnTheSideThatWasChosenAndPlaysRunThrough() throws Exception {
        final GameCanvas canvas = Phone.start();
        Phone.toMainMenu();
        // Your team is the season's team; set it rather than play a season to pick one.
        GameCanvas.userTeam = 5;
        // Quick play (item 2); its screen opens on choice 0; DOWN takes choice 1, which puts the
        // player's team on defence (teamRole[0] == 1).
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 25, 5));
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        // No intro, no coin toss and no kickoff: the play call opens by itself and stays open.
        for (int i = 0; i < 500 && GameCanvas.currentState != 26; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(1000);
        assertEquals(26, GameCanvas.currentState);
        assertEquals(3, GameCanvas.gameType);
        assertEquals(5, canvas.sideTeamIndex[0]);
        assertEquals(GameCanvas.awayTeamIndex, canvas.sideTeamIndex[1]);
        assertTrue(GameCanvas.awayTeamIndex >= 0 && GameCanvas.awayTeamIndex < 31);
        assertEquals(1, canvas.teamRole[0]);
        assertEquals(0, canvas.teamRole[1]);
        assertNotEquals(2, canvas.currentPlayType);

        // A special play: the third column's first row on defence is the punt return (62), which
        // quick play plays as a punt (play type 3).
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals(62, canvas.menuAction);
        Phone.press(Phone.FIRE);
        MatchTest.poll(new MatchTest.Until() {
            public boolean done() {
                return GameCanvas.currentState == 9;
            }
        }, 5000);
        assertEquals(3, canvas.currentPlayType);
        // The CPU snaps and the play runs to its end; the next play call opens with no result
        // message between, on the first down again, as quick play uses up no downs.
        MatchTest.poll(new MatchTest.Until() {
            public boolean done() {
                return canvas.phase == 2;
            }
        }, 10000);
        assertEquals(2, canvas.phase);
        final boolean[] message = {false};
        MatchTest.Until playCall = new MatchTest.Until() {
            public boolean done() {
                message[0] |= GameCanvas.currentState == 14;
                return GameCanvas.currentState == 26;
            }
        };
        MatchTest.poll(playCall, 30000);
        assertTrue(playCall.done());
        assertFalse(message[0]);
        assertEquals(1, canvas.currentDown);
        assertEquals(0, canvas.currentPlayType);
    }
}
