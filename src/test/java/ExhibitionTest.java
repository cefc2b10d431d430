import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class ExhibitionTest {
    @Test
    public void thePickedTeamsPlayAndAfterTheIntroAndTheCoinTossTheFirstPlayIsAKickoffPlayedWithSound() throws Exception {
        GameCanvas canvas = Phone.start();
        // Sound on: YES to the sound question (it opens on NO); the title starts the music.
        assertTrue(Phone.waitFor("MenuGame", 1, 20));
        Phone.press(Phone.UP, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 2, 5));
        // This waits up to 5 s (100 x 50 ms) for slot 0's player to exist, so the next FIRE comes
        // after the title music has started.
        for (int i = 0; i < 100 && GameCanvas.mediaPlayers[0] == null; i++) {
            Thread.sleep(50);
        }
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 4, 5));
        // 0 is the value the YES answer leaves.
        assertEquals(0, GameCanvas.soundOption);
        // A touchdown whose kickoff never came, as quick play leaves one: the match starts anew.
        canvas.afterTouchdown = true;
        // Exhibition (item 0), its options, then the team pick: home team 2, away team 4.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 11, 5));
        // These presses count from the screen's starting picks; the asserts after the toss check
        // that they land on teams 2 and 4.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // The kits, then the match-up screen, which loads the match.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        // FIRE skips the intro (state 30), calls the toss (heads, menu state 14), stops the coin
        // (state 8) and, if the call won, picks a side; then the kickoff's play call opens on its
        // grid of kicks or returns (27).
        for (int i = 0; i < 60 && (GameCanvas.currentState == 0 || GameCanvas.currentState == 30
                || GameCanvas.currentState == 14 || GameCanvas.currentState == 8); i++) {
            Phone.press(Phone.FIRE);
        }
        // The kickoff opens its grid of kicks or returns (27); the last FIRE may already have
        // picked one, and then the kickoff is under way (9).
        for (int i = 0; i < 500 && GameCanvas.currentState != 27 && GameCanvas.currentState != 9; i++) {
            Thread.sleep(20);
        }
        assertTrue(GameCanvas.currentState == 27 || GameCanvas.currentState == 9);
        assertEquals(2, canvas.sideTeamIndex[0]);
        assertEquals(4, canvas.sideTeamIndex[1]);
        // The toss has resolved: its coin is freed and the side it picked kicks or receives.
        assertNull(canvas.coinSprite);
        assertEquals(canvas.sidePick, canvas.teamRole[0]);
        assertEquals(1 - canvas.sidePick, canvas.teamRole[1]);
        assertEquals(1, canvas.quarter);
        assertEquals(2, canvas.currentPlayType);
        // With its sounds (the effects are audio/amr), the kickoff plays on to the next play call,
        // a scrimmage play's, not a second kickoff's grid.
        MatchTest.canvas = canvas;
        // kicked starts true when the last FIRE already began the kickoff, so any 27 seen later is
        // the next play call.
        final boolean[] kicked = {GameCanvas.currentState == 9};
        MatchTest.fireUntil(new MatchTest.Until() {
            public boolean done() {
                kicked[0] |= GameCanvas.currentState != 27;
                // A 27 seen before the kick is the kickoff's own grid and does not end the wait.
                return GameCanvas.currentState == 26 || kicked[0] && GameCanvas.currentState == 27;
            }
        }, 60);
        assertEquals(26, GameCanvas.currentState);
        // Quit from the pause menu (row 7, YES): leaving the match releases its sounds, players
        // and data (7 to 15: the next match loads them again).
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE, Phone.UP, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 4, 10));
        // soundData is read by reflection; get(null) works because the field is static.
        Field data = GameCanvas.class.getDeclaredField("soundData");
        data.setAccessible(true);
        for (int i = 7; i < 16; i++) {
            assertNull(GameCanvas.mediaPlayers[i]);
            assertNull(((Object[]) data.get(null))[i]);
        }
    }
}
