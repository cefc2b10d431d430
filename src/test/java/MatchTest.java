import static org.junit.Assert.*;

import org.junit.Test;

public class MatchTest {
    /**
     * Static so the Until objects, built outside any test instance, can read it; each test sets it
     * before the first use.
     */
    static GameCanvas canvas;

    interface Until {
        boolean done();
    }

    /** A scrimmage play is set, before its snap. */
    static final Until snap = new Until() {
        public boolean done() {
            return canvas.currentPlayType == 1 && GameCanvas.currentState == 9 && canvas.phase == 0;
        }
    };

    /** Presses FIRE, as a player calling plays, snapping and kicking does, until the test holds. */
    static void fireUntil(Until until, int seconds) throws Exception {
        // The snap and the kick want two seconds since the last key; the test is polled while
        // the key is held, as some moments last a few frames.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!until.done() && System.currentTimeMillis() < end) {
            // A press starts about every 2.1 s (200 ms held, up to 1900 ms released), just over
            // the two seconds the snap and kick wait for.
            Phone.keyPressed(Phone.FIRE);
            poll(until, 200);
            Phone.keyReleased(Phone.FIRE);
            poll(until, 1900);
        }
        // On timeout the message names the state, phase and play type.
        assertTrue("state " + GameCanvas.currentState + " phase " + canvas.phase + " play type " + canvas.currentPlayType,
                until.done());
    }

    /** At the start of a scrimmage play of this side (1: the CPU's), 4th and 3000: it goes over. */
    static void cutDownsShort(int side) {
        // Only at the start of that side's scrimmage play. 3000 to go cannot be made on 4th down,
        // so the ball goes over.
        if (canvas.teamRole[0] == side && canvas.currentPlayType == 1 && canvas.phase == 0) {
            canvas.currentDown = 4;
            canvas.distanceToGo = 3000;
        }
    }

    static void poll(Until until, int millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // This returns when the time is up even if the test does not hold; callers check
        // afterwards.
        while (!until.done() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    public void playsMoveTheBallScoresCountQuartersEndAndTheResultIsRecorded() throws Exception {
        canvas = Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 11, 5));
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        // Copied before the match, so the counts after it can be compared with these.
        byte[] records = GameCanvas.statCounters.clone();

        // The kickoff and its return, then a scrimmage play from its snap to its end: the down
        // goes up and the yards to go shrink by the gain, or a new set of downs starts elsewhere.
        fireUntil(snap, 90);
        // The play clock runs out before the snap: five yards (116) back, the down replayed, and
        // the next play call has a new play clock.
        int down = canvas.currentDown, toGo = canvas.distanceToGo, spot = canvas.ballPosition;
        // A play clock of 0 makes the delay happen before the snap.
        canvas.playClock = 0;
        poll(new Until() {
            public boolean done() {
                return canvas.phase != 0;
            }
        }, 1000);
        fireUntil(snap, 60);
        // The ball never goes back past -1141.
        assertEquals(Math.max(spot - 116, -1141), canvas.ballPosition);
        // To-go grows by the yards actually lost. For example, spot 0 with 232 to go becomes spot
        // -116 with 348 to go.
        assertEquals(toGo + spot - canvas.ballPosition, canvas.distanceToGo);
        assertEquals(down, canvas.currentDown);
        assertTrue(canvas.playClock > 20000);
        // A timeout (key 0) before the snap uses one of the three and keeps the down.
        Phone.press(48);
        // A side starts with three timeouts, so one used leaves 2.
        assertEquals(2, canvas.timeoutsRemaining[0]);
        fireUntil(snap, 60);
        assertEquals(down, canvas.currentDown);
        toGo = canvas.distanceToGo;
        spot = canvas.ballPosition;
        fireUntil(new Until() {
            public boolean done() {
                return canvas.phase == 9;
            }
        }, 60);
        int gain = canvas.ballPosition - spot;
        // Either a gain short of the line (next down, to-go less the gain), or a fresh first down
        // with 232 to go from a new spot.
        assertTrue(down < 4 && canvas.currentDown == down + 1 && canvas.distanceToGo == toGo - gain && gain < toGo
                || canvas.currentDown == 1 && canvas.distanceToGo == 232 && canvas.ballPosition != spot);

        // Fourth down with more to go than the field holds: the ball goes over on downs (or, from
        // deep in its own end, the offence gives up a safety and kicks from its 20), and the
        // quarter and its clock go on.
        fireUntil(snap, 60);
        int offence = canvas.teamRole[0];
        long clock = canvas.gameClock;
        canvas.currentDown = 4;
        canvas.distanceToGo = 3000;
        fireUntil(new Until() {
            public boolean done() {
                return canvas.phase == 9;
            }
        }, 60);
        assertTrue(canvas.teamRole[0] == 1 - offence || canvas.deepKickoff);
        assertEquals(1, canvas.currentDown);
        // The game clock counts down, so it is no larger after the play.
        assertTrue(canvas.quarter == 1 && canvas.gameClock <= clock);

        // On a later play of ours (the CPU's downs are cut short) our carrier is put past the
        // goal line: a touchdown, 6.
        final int[] before = {-1};
        fireUntil(new Until() {
            public boolean done() {
                int unit = canvas.getBallCarrier();
                cutDownsShort(1);
                if (before[0] < 0 && canvas.phase == 2 && unit >= 0 && unit < 8
                        && canvas.teamRole[0] == 0) {
                    // The score is recorded before the carrier is moved, so the +6 is measured
                    // from here.
                    before[0] = canvas.scores[0];
                    canvas.posY[unit] = 1200;
                }
                return before[0] >= 0 && canvas.phase == 3;
            }
        }, 180);
        assertEquals(10, canvas.playResult);
        assertEquals(before[0] + 6, canvas.scores[0]);
        // Its replay plays until the left soft key leaves it.
        fireUntil(new Until() {
            public boolean done() {
                return GameCanvas.currentState == 18;
            }
        }, 60);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(GameCanvas.currentState != 18);

        // The try from the 2: 1 for a good kick (result 24), 2 for a carry across (33, by the
        // defence too after a turnover), none if it fails; then time runs out.
        final int touchdown = canvas.scores[0] + canvas.scores[1];
        fireUntil(new Until() {
            public boolean done() {
                return canvas.phase == 3 && canvas.playResult != 10;
            }
        }, 60);
        Thread.sleep(100);
        // Result 24 gives 1 point, 33 gives 2, and any other result gives none.
        int points = canvas.playResult == 24 ? 1 : canvas.playResult == 33 ? 2 : 0;
        assertEquals(touchdown + points, canvas.scores[0] + canvas.scores[1]);
        // A clock of 0 ends the quarter at the next play's end.
        canvas.gameClock = 0;

        // The first quarter ends; a key starts the second with a full clock.
        assertEquals(1, canvas.quarter);
        fireUntil(new Until() {
            public boolean done() {
                return canvas.quarter == 2;
            }
        }, 60);
        // The clock is (option + 3) minutes in ms: option 0 gives 180000.
        assertEquals((GameCanvas.quarterLengthOption + 3) * 60000L, canvas.gameClock);

        // On defence, before the CPU's snap, our player steered over the line with 8: five yards
        // (116) against us, the down replayed. Our downs are cut short, as the kickoff after a
        // try that the defence took over is ours to receive.
        fireUntil(new Until() {
            public boolean done() {
                cutDownsShort(0);
                return snap.done() && canvas.teamRole[0] == 1;
            }
        }, 90);
        // The CPU's snap is held back so our player has time to cross the line.
        canvas.cpuSnapDelay = 100000;
        down = canvas.currentDown;
        spot = canvas.ballPosition;
        // 56 is the key code of '8'. It is held until the phase changes, for at most 6 s.
        Phone.keyPressed(56);
        poll(new Until() {
            public boolean done() {
                return canvas.phase != 0;
            }
        }, 6000);
        Phone.keyReleased(56);
        fireUntil(snap, 60);
        // The ball never goes past 1141.
        assertEquals(Math.min(spot + 116, 1141), canvas.ballPosition);
        assertEquals(down, canvas.currentDown);

        // Time runs out in the fourth quarter: the final screens; the left soft key twice
        // records the result and brings the menus back.
        toFinalScreens();
        // Column 0 is a win for the home side (scores[0]), 1 a loss and 2 a tie.
        int column = canvas.scores[0] > canvas.scores[1] ? 0 : canvas.scores[0] < canvas.scores[1] ? 1 : 2;
        Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 4, 20));
        // One match counts once, in its column of the won, lost and tied records.
        records[column]++;
        for (int i = 0; i < 3; i++) {
            assertEquals(records[i], GameCanvas.statCounters[i]);
        }

        // From there a season's first game, your team's (team 3 is picked, then your team is
        // set to the game's home team rather than searched for): it loads, and its result goes
        // onto the schedule, home score first, and the schedule's week comes back.
        Phone.newSeason(3);
        // The user's team is set to the home team of the first scheduled game rather than searched
        // for.
        GameCanvas.userTeam = GameCanvas.seasonSchedule[0];
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 31, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 37, 5));
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.waitFor("InGame", -1, 20));
        fireUntil(snap, 90);
        toFinalScreens();
        byte home = canvas.scores[0], away = canvas.scores[1];
        Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 37, 20));
        // The schedule's result holds the home score first, then the away score.
        assertEquals(home, GameCanvas.seasonResults[0]);
        assertEquals(away, GameCanvas.seasonResults[1]);
    }

    /** Time runs out in the fourth quarter (its two-minute warning given): the final screens. */
    static void toFinalScreens() throws Exception {
        canvas.quarter = 4;
        // The warning is marked as given, so the clock at 0 leads on to the final screens (phase
        // 6).
        canvas.twoMinuteWarning = true;
        canvas.gameClock = 0;
        fireUntil(new Until() {
            public boolean done() {
                return canvas.phase == 6;
            }
        }, 90);
    }
}
