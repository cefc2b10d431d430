import static org.junit.Assert.*;

import org.junit.Test;

public class QuickPlayTest {
    @Test
    public void yourTeamMeetsAnotherInPlayCallingOnTheSideThatWasChosen() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.toMainMenu();
        // Your team is the season's team; set it rather than play a season to pick one.
        GameCanvas.ammoCount = 5;
        // Quick play (item 2); its screen opens on choice 0; DOWN takes choice 1, which puts the
        // player's team on defence (canUseSide[0] == 1).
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
        assertEquals(3, GameCanvas.gameMode3);
        assertEquals(5, canvas.canMoveKind[0]);
        assertEquals(GameCanvas.awayTeamIndex, canvas.canMoveKind[1]);
        assertTrue(GameCanvas.awayTeamIndex >= 0 && GameCanvas.awayTeamIndex < 31);
        assertEquals(1, canvas.canUseSide[0]);
        assertEquals(0, canvas.canUseSide[1]);
        assertNotEquals(2, canvas.gameMode2);
    }
}
