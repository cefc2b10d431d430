import static org.junit.Assert.*;

import org.junit.Test;

public class StatsAndTeamTest {
    @Test
    public void statsFollowTheGamesAndTeamManagementSortsAndSavesUpgrades() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.toMainMenu();
        // Main menu item 1, new season, team 0, options, the season hub.
        Phone.newSeason(0);
        // League, week pages, the week's last game, YES: the games before it are simulated.
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 37, 5));
        Phone.press(Phone.UP, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 37, 5));
        // Results take 10 entries per game; entry 140 belongs to game 14, the last of 15, and is
        // non-negative once simulated.
        assertTrue(GameCanvas.seasonResults[14 * 10] >= 0);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 20, 5));

        // Stats, your team's ranks: the points rank is one more than the teams that scored more.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 46, 5));
        int[] points = new int[32];
        for (int game = 0; game < 15; game++) {
            // Each game takes 4 schedule entries, its two teams first; results 0 and 1 are their
            // points: game 3 reads schedule[12..13] and results[30..31].
            points[GameCanvas.seasonSchedule[game * 4]] += GameCanvas.seasonResults[game * 10];
            points[GameCanvas.seasonSchedule[game * 4 + 1]] += GameCanvas.seasonResults[game * 10 + 1];
        }
        int ahead = 0;
        for (int team = 0; team < 32; team++) {
            // Only strictly higher totals count, so teams tied with team 0 share its rank.
            ahead += points[team] > points[0] ? 1 : 0;
        }
        assertEquals(ahead + 1, GameCanvas.rushLeaderCount);

        // League leaders: a player's season stats (as a played game adds them) reach the table.
        int player = GameCanvas.statGroupIndices[0][1];
        // Each player has 24 totals; 16 and 17 are written directly.
        GameCanvas.playerStatTotals[player * 24 + 16] = 1;
        GameCanvas.playerStatTotals[player * 24 + 17] = 44;
        Phone.press(Phone.RIGHT_SOFT, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 42, 5));
        assertEquals(300, canvas.firstStatTable[1][6]);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 20, 5));

        // Team management, roster: the marked column (the second) sorts the list, highest first.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.RIGHT);
        assertTrue(Phone.waitFor("MenuGame", 33, 5));
        int column = canvas.getRankForCode(canvas.labelIds[2]);
        Phone.press(Phone.FIRE);
        short[][] rows = canvas.rosterTable[0];
        for (int row = 1; row < 12; row++) {
            assertTrue(rows[row - 1][column] >= rows[row][column]);
        }
        // The strict check makes sure the column holds differing values, so an unsorted list could
        // not pass.
        assertTrue(rows[0][column] > rows[11][column]);
        // With the columns scrolled to their right end, the unit wraps from offence to special
        // teams and the team from 0 to 31: the table starts over on the unit's own columns, and
        // the roster is team 31's.
        int name = canvas.rosterTable[2][0][3];
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(8, GameCanvas.slotCount);
        Phone.press(Phone.UP, Phone.LEFT);
        assertEquals(0, GameCanvas.slotCount);
        assertEquals(9, canvas.selectionLimits[2]);
        Phone.press(Phone.UP, Phone.LEFT);
        assertEquals(31, canvas.selectionIndices[0]);
        // Name entries are 28 apart per team: with team 0 at 100, team 31's is 968.
        assertEquals(name + 31 * 28, canvas.rosterTable[2][0][3]);

        // Upgrades: three completed challenges give three points; two spent are saved.
        GameCanvas.completedChallenges = 7L;
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 61, 5));
        assertEquals(3, GameCanvas.upgradePoints);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT);
        assertEquals(2, GameCanvas.usedPoints);
        int stat = 0;
        // Finds the stat that received the points; both RIGHT presses were on one row, so it holds
        // both.
        while (GameCanvas.pendingUpgrades[stat] == 0) {
            stat++;
        }
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 29, 5));
        assertEquals(2, GameCanvas.attributeUpgrades[stat]);
        // A point added and thrown away with BACK is not kept.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.RIGHT);
        assertEquals(3, GameCanvas.usedPoints);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 29, 5));
        assertEquals(2, GameCanvas.attributeUpgrades[stat]);
        // A restart loads the save as the splash does.
        GameCanvas.attributeUpgrades = new byte[252];
        assertTrue(GameCanvas.persistState(false));
        assertEquals(2, GameCanvas.attributeUpgrades[stat]);
    }
}
