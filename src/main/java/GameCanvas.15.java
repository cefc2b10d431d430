import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{

	public static Graphics screenGraphics;
	public static String message;
	public static long startTime;
	public static long lastTime;
	public static long frameDelta;
	public static int level;
	public static boolean soundEnabled;
	public static int scoreTable[];
	public static int gameMode3;
	public static int cursor;
	public static int selected;
	public static int optionIndex;
	public static boolean running;
	public static int difficulty;
	public static int gameMode;
	public static int budget;
	public static int homeTeam;
	public static int awayTeam;
	public static int inputMode;
	public static byte tileData[];
	public static byte depthChart[];
	public static byte statCounters[];
	public static byte frameTable[];
	public static byte audioData[];
	public static int colorTable[];
	public static byte animationBytes[];
	int offsetX;
	int offsetY;
	int bufferWidth;
	int bufferHeight;
	Image backBuffer;
	Graphics backGraphics;
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	public static int valuesX[];
	public static int valuesY[];
	public static int canvasWidth;
	public static int canvasHeight;
	public static Image splashImage;
	int animFrame;
	public static Image bannerImage;
	public static Image buttonImage;
	public static Image cursorImage;
	public static Image bottomBanner;
	public static Sprite playerSprite;
	public static byte checksumBytes[];
	public static byte lineupMap[];
	int homeColor1;
	int homeColor2;
	int awayColor1;
	int awayColor2;
	int quarterLabels[] = {
		1320, 1324, 1328, 1332
	};
	public static Sprite fontSprite;
	int bar;
	int lineOfScrimmage;
	String homeLabel;
	String awayLabel;
	Image homeLogo;
	Image awayLogo;
	int eventMask;
	int playPhase;
	int gameMode2;
	int gainIndicator;
	int lastIndex;
	int idleTicks;
	boolean confirmPending;
	long cooldownTimer;
	boolean alertActive;
	boolean kickResolved;
	boolean kickAttempt;
	boolean possessionFlag;
	int sidePick;
	long cooldown;
	long inputTimeout;
	int playType;
	boolean gainTracking;
	boolean dialogOpen;
	boolean dialogClosing;
	boolean finished;
	boolean initialized;
	boolean paused2;
	boolean cardShown;
	int currentState;
	int quarter;
	int cursorPhase;
	long gameClock;
	long timeLimit;
	long deadline;
	int fuse;
	boolean canRetreat;
	boolean bonusActive2;
	int angle;
	int ballPosition;
	int lastAngle;
	int lastY;
	int tacklerIndex;
	int defenderIndex;
	int passerIndex;
	int pendingYardsA;
	int pendingYardsB;
	boolean overlayShown;
	int initialSide;
	int moveCount;
	boolean playStarted;
	boolean scoredFlag;
	boolean whistleBlown;
	boolean turnoverFlag;
	int snowFlakes[][];
	int baseX2;
	int baseY2;
	long cooldownTicks;
	int posY[];
	int groupIds[];
	int targetIndex[];
	short animTables[][];
	int statSlot[];
	int unitKind[];
	int firstOf[];
	int yardsTotalA[];
	int yardsTotalB[];
	byte scores[];
	int canUseSide[];
	int downCounts[];
	int faction[];

	public final void drawHud()
	{
		if(currentState != 18 && currentState != 14 && currentState != 20)
			tickClocks();
		if(dialogOpen)
		{
			if(dialogClosing)
			{
				drawTabShape(screenGraphics, 0, 0, 128, 14, 0x70709f, 0, 0xa8a8c8, 0xbdbcd7, 0xdcdcea);
				screenGraphics.setColor(0);
				drawStripes(screenGraphics, 70, 2, 3, 10, 0xc00000, 0x400000, 0x800000, 0xa00000);
				drawStripes(screenGraphics, 123, 2, 3, 10, 0xc00000, 0x400000, 0x800000, 0xa00000);
				drawLabel(screenGraphics, (new StringBuffer()).append("1P ").append(scores[0]).toString(), 3, 11, 12, 4);
				drawLabel(screenGraphics, (new StringBuffer()).append("CP ").append(scores[1]).toString(), 38, 11, 12, 4);
				String activeButton1;
				// 1164 units is about 50.6 yards from midfield, the same cap applied to posY
				// further down, so past it the down is shown as goal-to-go.
				if(bar < 1164)
				{
					// The distance shows "IN" once fuse drops under one yard (23 units); otherwise
					// it shows whole yards, so 232 shows as 10.
					if(fuse / 23 == 0)
						activeButton1 = "IN";
					else
						activeButton1 = (new StringBuffer()).append("").append(fuse / 23).toString();
				} else
				if(Math.abs(bar) == 60000 || gameMode2 == 2)
					activeButton1 = "10";
				else
					activeButton1 = "GL";
				if(playType == 1)
					drawLabel(screenGraphics, "P.A.T", 94, 11, 12, 1);
				else
				{
					// quarterLabels is indexed by cursorPhase - 1, so a phase of zero or below is
					// raised to 1 to keep the index at 0 or above.
					if(cursorPhase <= 0)
						cursorPhase = 1;
					drawLabel(screenGraphics, (new StringBuffer()).append(getText(quarterLabels[cursorPhase - 1])).append(" & ").append(activeButton1).toString(), 94, 11, 12, 1);
				}
				// The top bar is redrawn only on the frame that sets dialogClosing; clearing it
				// here leaves the bar alone on later frames.
				dialogClosing = false;
			}
			for(int i = 0; i < downCounts[0]; i++)
			{
				screenGraphics.setColor(0xffff80);
				screenGraphics.fillRect(3 + i * 6, 17, 3, 3);
				screenGraphics.setColor(0);
				screenGraphics.drawRect(3 + i * 6, 17, 3, 3);
			}

			for(int i = 0; i < downCounts[1]; i++)
			{
				screenGraphics.setColor(0xffff80);
				screenGraphics.fillRect(38 + i * 6, 17, 3, 3);
				screenGraphics.setColor(0);
				screenGraphics.drawRect(38 + i * 6, 17, 3, 3);
			}

			drawStripes(screenGraphics, 104, 16, 22, 10, 0xc00000, 0x400000, 0x800000, 0xa00000);
			screenGraphics.setColor(0);
			screenGraphics.drawRect(104, 16, 22, 10);
			// Field positions are in units of 23 per yard, so 460 units from midfield is 20 yards,
			// which is drawn as the 30.
			int j1 = ballPosition / 23;
			screenGraphics.setColor(0xffffff);
			int l;
			if(j1 < 0)
			{
				l = 50 + j1;
				drawArrowHead(screenGraphics, 122, 20, 4);
			} else
			{
				l = 50 - j1;
				drawArrowHead(screenGraphics, 122, 22, 1);
			}
			drawLabel(screenGraphics, (new StringBuffer()).append("").append(l).toString(), 112, 25, 12, 1);
			screenGraphics.setColor(0x120060);
			screenGraphics.fillRect(127, 3, 46, 8);
			String s;
			// Seconds are zero-padded to two digits, so 65000 ms reads 1:05.
			if(10L > (gameClock / 1000L) % 60L)
				s = (new StringBuffer()).append("0").append((gameClock / 1000L) % 60L).toString();
			else
				s = (new StringBuffer()).append("").append((gameClock / 1000L) % 60L).toString();
			if(finished)
				drawLabel(screenGraphics, (new StringBuffer()).append(gameClock / 1000L / 60L).append(":").append(s).append(" OT").toString(), 1, 154, 12, 4);
			else
				drawLabel(screenGraphics, (new StringBuffer()).append(gameClock / 1000L / 60L).append(":").append(s).append(" Q").append(quarter).toString(), 1, 154, 12, 4);
			String s1;
			if(10L > (cooldown / 1000L) % 60L)
				s1 = (new StringBuffer()).append("0").append((cooldown / 1000L) % 60L).toString();
			else
				s1 = (new StringBuffer()).append("").append((cooldown / 1000L) % 60L).toString();
			if(gameMode2 != 2)
			{
				// Under seven seconds left on the play clock, the box changes to the red palette.
				if((cooldown / 1000L) % 60L < 7L)
					drawBevelBox(screenGraphics, 106, 142, 22, 16, 0, 0x400000, 0xa00000, 0x400000, 0x800000);
				else
					drawBevelBox(screenGraphics, 106, 142, 22, 16, 0, 0xa8a8c8, 0xdcdcea, 0xa8a8c8, 0xbdbcd7);
				// the play clock blinks during its last seven seconds
				if((cooldown / 1000L) % 60L < 7L && cooldown % 1000L > 500L);
				else
				drawLabel(screenGraphics, (new StringBuffer()).append(":").append(s1).toString(), 116, 154, 12, 1);
			}
		}
		int j;
		if(currentState == 18 || currentState == 14 || currentState == 20);
		else
		if(playPhase == 2)
		{
			gainTracking = true;
			if((j = getActiveUnit()) > 0)
			{
				int i2;
				// The pill turns green or red only while the offset falls in the first 23 units,
				// one yard, of each 116-unit band; at other offsets it stays the neutral colour.
				if((i2 = posY[j] - lineOfScrimmage) > 0 && i2 % 116 < 23)
					drawPill(screenGraphics, 102, 2, 36, 9, 0xa000, 2);
				else
				if(i2 < 0 && -i2 % 116 < 23)
					drawPill(screenGraphics, 94, 2, 36, 9, 0x800000, 2);
				else
					drawPill(screenGraphics, 94, 2, 36, 9, 0x120060, 2);
				// The yard count is drawn only while it stays under 100 yards, which keeps it in
				// its small slot.
				if(Math.abs(i2) / 23 < 100)
				{
					fontSprite.font.palette = 3;
					drawLabel(screenGraphics, (new StringBuffer()).append("").append(i2 / 23).toString(), 114, 12, 12, 8);
					fontSprite.font.palette = 0;
					drawLabel(screenGraphics, "YD", 128, 12, 12, 8);
				}
			}
		} else
		if(playPhase == 3 && gainTracking && (j = getActiveUnit()) >= 0 && cooldown > 0L)
		{
			int k;
			// The carrier's position is capped at 1164 so a run past that line counts no further.
			if((k = posY[j]) > 1164)
				k = 1164;
			int j2;
			if(Math.abs(j2 = k - lineOfScrimmage) / 23 < 250)
			{
				if(j2 > 0)
					drawPill(screenGraphics, 40, 2, 92, 9, 0xa000, 2);
				else
				if(j2 < 0)
					drawPill(screenGraphics, 40, 2, 92, 9, 0x800000, 2);
				else
					drawPill(screenGraphics, 40, 2, 92, 9, 0x120060, 2);
				if(Math.abs(j2) / 23 == 0)
				{
					drawLabel(screenGraphics, (new StringBuffer()).append(getText(3057)).append(getText(3039)).toString(), 118, 12, 12, 8);
				} else
				{
					int l2 = j2 / 23;
					// A gain is stored for later stat recording in pendingYardsA or pendingYardsB,
					// picked by the carrier's faction; gains over 30 yards pick the other
					// indicator value.
					if(faction[groupIds[j]] == 0)
					{
						if(l2 > 0)
							pendingYardsA = l2;
						if(Math.abs(j2) / 23 > 30)
							gainIndicator = 0;
						else
							gainIndicator = 2;
					} else
					{
						if(l2 > 0)
							pendingYardsB = l2;
						if(Math.abs(j2) / 23 > 30)
							gainIndicator = 1;
						else
							gainIndicator = 3;
					}
					drawLabel(screenGraphics, (new StringBuffer()).append(Math.abs(j2) / 23).append(" YARD").append(j2 > 0 ? getText(3039) : getText(3046)).toString(), 118, 12, 12, 8);
				}
			}
		}
	}

	public final void tickClocks()
	{
		// inputTimeout drains on every call, even when the early return below skips the other
		// clocks.
		int i = (int)frameDelta;
		inputTimeout -= i;
		if(gameMode3 == 3 || selected != 0)
			return;
		if((currentState == 16 || currentState == 26 || currentState == 27) && gameMode2 != 2)
		{
			// Each clock is clamped at zero, so a long frame cannot push it negative.
			deadline -= i;
			if(deadline < 0L)
				deadline = 0L;
		}
		if(canRetreat)
		{
			gameClock -= i;
			if(gameClock < 0L)
				gameClock = 0L;
		}
		if(bonusActive2)
		{
			cooldown -= i;
			if(cooldown < 0L)
				cooldown = 0L;
		}
	}

	public final void resetPlayClock()
	{
		clearSelection();
		alertActive = false;
		canRetreat = false;
		bonusActive2 = false;
		playStarted = false;
		// 40000 ms gives a 40-second play clock.
		cooldown = 40000L;
		if(gameMode3 == 1)
		{
			// Game length in minutes is the setting plus 3, so a setting of 2 gives 300000 ms.
			gameClock = (budget + 3) * 60 * 1000;
			timeLimit = (budget + 3) * 60 * 1000;
		} else
		{
			gameClock = (gameMode + 3) * 60 * 1000;
			timeLimit = (gameMode + 3) * 60 * 1000;
		}
		// 232 units is ten yards, the starting distance to gain.
		fuse = 232;
		currentState = 4;
		cooldownTimer = 0L;
		whistleBlown = false;
	}

	public final void startPlay(int i)
	{
		scoredFlag = false;
		turnoverFlag = false;
		resetPlayClock();
		cursorPhase = 1;
		setTarget(0, 0, 0);
		lastAngle = angle;
		lastY = ballPosition;
		if(i == 2)
		{
			possessionFlag = false;
			// Adding 1 and masking with 1 flips sidePick between 0 and 1.
			sidePick = sidePick + 1 & 1;
		}
		// canUseSide always ends up holding 0 and 1 in one of its two orders.
		if(sidePick == 0)
		{
			canUseSide[0] = 0;
			canUseSide[1] = 1;
		} else
		{
			canUseSide[0] = 1;
			canUseSide[1] = 0;
		}
		if(gameMode3 == 3)
		{
			advanceTurn();
			return;
		} else
		{
			setupKickoff();
			return;
		}
	}

	public final void startQuarter()
	{
		quarter = 1;
		startPlay(1);
	}

	public final void setupKickoffLong()
	{
		resetTouchState();
		baseX2 = 0;
		// -696 is the 20-yard line for side 0 in computeYardLine's units.
		baseY2 = -696;
		cooldownTicks = 0L;
		gameMode2 = 2;
	}

	public final void setupKickoff()
	{
		resetTouchState();
		baseX2 = 0;
		// -464 is the 30-yard line for side 0, since (50 - 30) * 232 / 10 = 464.
		baseY2 = -464;
		cooldownTicks = 0L;
		gameMode2 = 2;
	}

	public final void setupPassPlay()
	{
		resetTouchState();
		baseX2 = 0;
		baseY2 = 928;
		cooldownTicks = 0L;
		gameMode2 = 4;
		kickResolved = false;
		kickAttempt = true;
	}

	public final void resetDrive()
	{
		idleTicks = 0;
		if(gameMode3 == 3)
		{
			if(initialSide == 0)
				sidePick = 0;
			else
				sidePick = 1;
			startQuarter();
		}
		initialized = false;
		snowFlakes = null;
		overlayShown = false;
		lastIndex = -1;
		// Masking with 0x7fffffff clears the sign bit before the modulo, keeping moveCount in
		// 0..99.
		moveCount = ((GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 0);
		currentState = 1;
		System.gc();
	}

	public final void handleKeys()
	{
		if(inputMode == 0 && gameMode2 != 2)
			paused2 = true;
		else
			paused2 = false;
		// Only the first held key in this order moves the view each frame; with no key held, the
		// target stays on the ball.
		if(isKeyHeld(32768))
		{
			setScrollTarget(angle - 420, ballPosition);
			easeScroll();
			return;
		}
		if(isKeyHeld(8192))
		{
			setScrollTarget(angle + 420, ballPosition);
			easeScroll();
			return;
		}
		if(isKeyHeld(16384))
		{
			setScrollTarget(angle, ballPosition + 360);
			easeScroll();
			return;
		}
		if(isKeyHeld(131072))
		{
			setScrollTarget(angle, ballPosition - 360);
			easeScroll();
			return;
		}
		setScrollTarget(angle, ballPosition);
		easeScroll();
	}

	public final void recordPlayStats()
	{
		int i;
		int j;
		// i is the side whose canUseSide[0] is 0, and j is the other side.
		if(canUseSide[0] == 0)
		{
			i = 0;
			j = 1;
		} else
		{
			i = 1;
			j = 0;
		}
		if(gameMode2 == 4)
		{
			int k = -1;
			// Each side owns eight consecutive unit slots starting at side * 8; the search tries
			// side i first and then side j.
			for(int l4 = 0; l4 < 8; l4++)
			{
				if(unitKind[i * 8 + l4] != 15)
					continue;
				k = i * 8 + l4;
				break;
			}

			if(k == -1)
			{
				for(int i5 = 0; i5 < 8; i5++)
				{
					if(unitKind[j * 8 + i5] != 15)
						continue;
					k = j * 8 + i5;
					break;
				}

			}
			if(kickAttempt)
			{
				animTables[statSlot[k]][0]++;
				// A kick counts as good when baseX2 lies within 128 units of centre.
				if(Math.abs(baseX2) <= 128)
					animTables[statSlot[k]][1]++;
			} else
			if(k != -1)
			{
				animTables[statSlot[k]][2]++;
				if(Math.abs(baseX2) <= 128)
					animTables[statSlot[k]][3]++;
			}
			return;
		}
		if((eventMask & 0x20) != 0 && defenderIndex != -1)
		{
			animTables[statSlot[defenderIndex]][1]++;
			defenderIndex = -1;
		}
		int j1;
		if((j1 = findFreeSlot(i)) == -1)
			j1 = findFreeSlot(j);
		int k1 = firstOf[i];
		if(faction[i] == 0)
		{
			if(k1 != -1 && unitKind[k1] == 6)
				return;
			if(k1 == j1 && posY[k1] <= ballPosition)
			{
				if(passerIndex >= 0)
					animTables[statSlot[passerIndex]][3]++;
				passerIndex = -1;
			} else
			if(j1 != -1)
			{
				animTables[statSlot[j1]][7]++;
				if(k1 != -1 && targetIndex[j1] == k1)
				{
					animTables[statSlot[j1]][8]++;
					animTables[statSlot[j1]][9] += pendingYardsA;
				}
				if(k1 != -1 && posY[k1] > 1164)
				{
					animTables[statSlot[k1]][4]++;
					animTables[statSlot[j1]][10]++;
				}
			}
			if(tacklerIndex != -1)
			{
				animTables[statSlot[tacklerIndex]][0]++;
				tacklerIndex = -1;
			}
		}
		if(pendingYardsA > 0)
		{
			animTables[statSlot[k1]][11]++;
			animTables[statSlot[k1]][9] += pendingYardsA;
			yardsTotalA[i] += pendingYardsA;
			pendingYardsA = 0;
		}
		if(passerIndex != -1)
		{
			animTables[statSlot[passerIndex]][2]++;
			passerIndex = -1;
		}
		if(pendingYardsB > 0)
		{
			animTables[statSlot[k1]][7]++;
			animTables[statSlot[k1]][6] += pendingYardsB;
			yardsTotalB[i] += pendingYardsB;
			if(posY[k1] > 1164)
				animTables[statSlot[k1]][5]++;
			pendingYardsB = 0;
			if(passerIndex != -1)
			{
				animTables[statSlot[passerIndex]][2]++;
				passerIndex = -1;
			}
		}
	}

	public final int computeYardLine(int i, int j)
	{
		// Converts a yard line to field units, at 232 units per ten yards and negated for side 0;
		// a yard line of 20 gives (50 - 20) * 232 / 10 = 696.
		return (i == 0 ? -1 : 1) * ((50 - j) * 232) / 10;
	}

	public final void initPlayerRecords(int i)
	{
		// Records are rolled only for indices from the current count up to i, so a count that
		// already equals i rolls nothing.
		int j = playerCount();
		if (i != j)
			for (int k = j; k < i; k++)
				rollPlayerRecord(k);

	}

	public final void rollPlayerRecord(int i)
	{

		// lineupMap holds four entries per record; the first two pick entries from checksumBytes
		// at a stride of 4, and their difference weights the roll.
		byte byte0 = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0 + ((checksumBytes[lineupMap[i << 2] * 4] - checksumBytes[lineupMap[(i << 2) + 1] * 4]) << 1));
		byte byte1 = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 10 + 0 + (checksumBytes[lineupMap[i << 2] * 4] - checksumBytes[lineupMap[(i << 2) + 1] * 4]) << 1);
		int j = 0;
		int k = 0;
		// The side that rolled higher picks from a range of 40 rather than 30, and a tie or lower
		// draw is raised to 3 more than the other score.
		if (byte0 > byte1) {

			j = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0);
			k = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0);
			if (k >= j)
				j = k + 3;
		} else {

			j = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0);
			k = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0);
			if (j >= k)
				k = j + 3;
		}
		// A score of 6 or less that is not exactly 3 becomes 0, so the only low score left is a 3.
		if (j <= 6 && j != 3)
			j = 0;
		if (k <= 6 && k != 3)
			k = 0;
		// Each player record takes ten bytes: two scores, then four values in two-byte slots, each
		// drawn from a range starting at 100.
		tileData[i * 10] = (byte) j;
		tileData[i * 10 + 1] = (byte) k;
		tileData[i * 10 + 2] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 200 + 100) >>> 8);
		tileData[i * 10 + 2 + 1] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 200 + 100) & 0xff);
		tileData[i * 10 + 4] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 150 + 100) >>> 8);
		tileData[i * 10 + 4 + 1] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 150 + 100) & 0xff);
		tileData[i * 10 + 6] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 225 + 100) >>> 8);
		tileData[i * 10 + 6 + 1] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 225 + 100) & 0xff);
		tileData[i * 10 + 8] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 100) >>> 8);
		tileData[i * 10 + 8 + 1] = (byte) (((GloftRBPF.random.nextInt() & 0x7fffffff) % 100 + 100) & 0xff);
	}

	public final void initTeamRecords(int i)
	{
		int j = teamCount();
		if (i != j)
			for (int k = j; k < i; k++)
				rollTeamRecord(k);

	}

	public final void rollTeamRecord(int i)
	{
		byte byte0 = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 20 + 0 + ((checksumBytes[lineupMap[i << 2] * 4] - checksumBytes[lineupMap[(i << 2) + 1] * 4]) << 1));
		byte byte1 = (byte) ((GloftRBPF.random.nextInt() & 0x7fffffff) % 10 + 0 + (checksumBytes[lineupMap[i << 2] * 4] - checksumBytes[lineupMap[(i << 2) + 1] * 4]) << 1);
		int j = 0;
		int k = 0;
		if(byte0 > byte1)
		{
			j = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0);
			if((k = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0)) >= j)
				j = k + 3;
		} else
		{
			j = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 30 + 0);
			if(j >= (k = (byte)((GloftRBPF.random.nextInt() & 0x7fffffff) % 40 + 0)))
				k = j + 3;
		}
		if(j <= 6 && j != 3)
			j = 0;
		if(k <= 6 && k != 3)
			k = 0;
		// a drawn score goes to the stronger team
		if(j == k)
			if(checksumBytes[lineupMap[i << 2] * 4] > checksumBytes[lineupMap[(i << 2) + 1] * 4])
				j += 3;
			else
				k += 3;
		// Team records take four bytes each, and the two scores go in bytes 2 and 3.
		depthChart[(i << 2) + 2] = (byte)j;
		depthChart[(i << 2) + 3] = (byte)k;
	}

	public final void resetQueues()
	{
		cardShown = false;
		confirmPending = false;
		resetGroupSlots(0);
		resetGroupSlots(1);
	}

	public final void resetSlots()
	{
		startGroupGuard(0);
		startGroupGuard(1);
	}

	public final void resetBuffers()
	{
		startGroupAttack(0);
		startGroupAttack(1);
	}

	public final void resetLists()
	{
		finishGroupMove(0);
		finishGroupMove(1);
	}

	public final void paintPlayerCards(Graphics g1)
	{
		// Each sparkle field is clipped to its own card, and the clip returns to the full 128x160
		// screen before the next drawing call.
		g1.setClip(worldToViewX(-279) - 3, worldToViewY(2236) + 6, 36, 27);
		drawSparkleField(g1, worldToViewX(-279) - 3, worldToViewY(2236) + 6, 36, 27, homeColor1, homeColor2, 0);
		g1.setClip(0, 0, 128, 160);
		g1.setClip(worldToViewX(-279) + 84, worldToViewY(2236) + 6, 36, 27);
		drawSparkleField(g1, worldToViewX(-279) + 84, worldToViewY(2236) + 6, 36, 27, awayColor1, awayColor2, 1);
		g1.setClip(0, 0, 128, 160);
		g1.drawImage(homeLogo, worldToViewX(-279) + 15, worldToViewY(2236) + 20, 3);
		g1.drawImage(awayLogo, worldToViewX(-279) + 20 + 84, worldToViewY(2236) + 20, 3);
		fontSprite.font.palette = 3;
		drawLabel(g1, (new StringBuffer()).append("").append(scores[0]).toString(), worldToViewX(-279) + 47, worldToViewY(2236) + 33, 12, 1);
		drawLabel(g1, (new StringBuffer()).append("").append(scores[1]).toString(), worldToViewX(-279) + 72, worldToViewY(2236) + 33, 12, 1);
		if(gameMode3 == 1)
			drawLabel(g1, (new StringBuffer()).append(budget + 3).append(":00").toString(), worldToViewX(-279) + 60, worldToViewY(2236) + 23, 12, 1);
		else
			drawLabel(g1, (new StringBuffer()).append(gameMode + 3).append(":00").toString(), worldToViewX(-279) + 60, worldToViewY(2236) + 23, 12, 1);
		fontSprite.font.palette = 2;
		drawLabel(g1, homeLabel, worldToViewX(-279) + 30, worldToViewY(2236) + 47, 12, 1);
		drawLabel(g1, awayLabel, worldToViewX(-279) + 85, worldToViewY(2236) + 47, 12, 1);
		drawLabel(g1, getText(3124), worldToViewX(-279) + 59, worldToViewY(2236) + 58, 12, 1);
		// The font palette goes back to 0 so later labels draw in the default colours.
		fontSprite.font.palette = 0;
	}

}
