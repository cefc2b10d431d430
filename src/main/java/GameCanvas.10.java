import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Match data lives in shared static arrays. Group match i uses lineupMap[i*4] and [i*4+1] as the
 * first and second team, and tileData[i*10] and [i*10+1] as their scores. A negative first score
 * marks the match as not played yet.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public static Graphics screenGraphics;
	
	/**
	 * Counts played group matches for one team from that team's side. The string is
	 * wins-losses-draws, e.g. 3 wins, 1 loss, 2 draws gives "3-1-2".
	 */
	public final String getTeamRecord(int team)
	{
	  int win = 0, lost = 0, even = 0;

	  for(int i = 0; i < 256; i++)
	  {
	    // Unplayed matches are skipped, so they count as neither win, loss nor draw.
	    if(tileData[i * 10] < 0)
	      continue;

	    if(lineupMap[i << 2] == team)
	    {
	      if(tileData[i * 10] > tileData[i * 10 + 1])
	        win++;
	      else if(tileData[i * 10] == tileData[i * 10 + 1])
	        even++;
	      else
	        lost++;
	    }
	    else if(lineupMap[(i << 2) + 1] == team)
	    {
	      // The team is second here, so the comparison is reversed: a lower first score is a win.
	      if(tileData[i * 10] < tileData[i * 10 + 1])
	        win++;
	      else if(tileData[i * 10] == tileData[i * 10 + 1])
	        even++;
	      else
	        lost++;
	    }
	  } //end for(int i = 0; i < 256; i++)

	  return new StringBuffer().append(win).append("-").append(lost).append("-").append(even).toString();

	} //end of public final String getTeamRecord(int team)

	public static long startTime, currentTime, frameDelta;
	public static int cursorY2;

	public static int focusIndex2, animationMode, gameMode3;
	public static long elapsedA;
	public static int energyLevel, cursorRow, selectedTeam, comboCount, hitCount, crowd, difficulty, selectedPlayer;
	public static int selectedCupMatch, bonusIndex, rowCount;
	public static boolean needsRedraw, imagesReady;
	public static byte[] tileData, depthChart;
	public static int[] colorTable;

	/**
	 * Returns 256 when every group match has a score, so callers can compare it with any valid
	 * index.
	 */
	public final int firstUnplayedGroupMatch() //first group match not played yet
	{
	  for(int i = 0; i < 256; i++)
	  {
	    if(tileData[i * 10] < 0)
	      return i;
	  }

	  return 256;
	} //end of public final int firstUnplayedGroupMatch()


	/**
	 * Cup match i uses depthChart[i*4] and [i*4+1] for its teams and [i*4+2] and [i*4+3] for its
	 * scores. Returns 11 when all 11 have a score.
	 */
	public final int firstUnplayedCupMatch() //first cup match not played yet
	{
	  for(int i = 0; i < 11; i++)
	  {
	    if(depthChart[i * 4 + 2] < 0)
	      return i;
	  }

	  return 11;
	} //end of public final int firstUnplayedCupMatch()

	/**
	 * The i < limit test sits inside the loop, so every one of the 256 rows is still scanned.
	 */
	public final boolean noEarlierGroupMatchPending(int limit, int team) //false if the team has an unplayed group match before limit
	{
	  for(int i = 0; i < 256; i++)
	  {
	    if( (lineupMap[i << 2] == team || lineupMap[(i << 2) + 1] == team) &&
	        tileData[i * 10] < 0 &&
	         i < limit
	     )
	      return false;
	  }

	  return true;
	} //end of public final boolean noEarlierGroupMatchPending(int limit, int team)

	public final boolean noEarlierCupMatchPending(int limit, int team) //false if the team has an open cup match before limit
	{
	  for(int i = 0; i < 11; i++)
	  {
	    if( (depthChart[i << 2] == team || depthChart[(i << 2) + 1] == team) &&
	        depthChart[i << 2] < 0 &&
	         i < limit
	     )
	      return false;
	  }

	  return true;
	} //end of public final boolean noEarlierCupMatchPending(int limit, int team)

	public final void refreshAllSlots()
	{
	  refreshSlot(0);
	  refreshSlot(1);
	  refreshSlot(2);
	  refreshSlot(3);

	  animationMode = 0;
	} //end of public final void refreshAllSlots()

	/**
	 * Runs only when both teams of the selected cup match are known, meaning neither entry is
	 * negative. Playing the next open match with the user's team switches mode directly. Every
	 * other case sets up a sub screen, whose cursor values depend on the branch taken.
	 */
	public final void checkCupMatch()
	{
	  if( depthChart[selectedCupMatch << 2] >= 0 &&
	      depthChart[(selectedCupMatch << 2)+1] >= 0
	    )
	  {
	    if(firstUnplayedCupMatch() == selectedCupMatch )
	    {
	      if(cupMatchHasTeam(selectedCupMatch, selectedTeam))
	      {
	        gameMode = 57;
	      }
	      else
	      {
	        gameMode = 0; //sub
	        cameraMode = 59;
	        cursorX2 = 1114;
	        cursorY = 257;
	      }
	    }
	    else if(firstUnplayedCupMatch() < selectedCupMatch)
	    {
	      if(noEarlierCupMatchPending(selectedCupMatch, selectedTeam) && !cupMatchHasTeam(selectedCupMatch, selectedTeam))
	      {
	        gameMode = 0; //sub
	        cameraMode = 59;
	        cursorX2 = 1123;
	        cursorY = 257;
	      }
	      else
	      {
	        gameMode = 0; //sub
	        cameraMode = 59;
	        cursorX2 = 1123;
	        cursorY = 213;
	      }
	    }
	  }
	}

	/**
	 * selectedPlayer is used here as a group match index. It is compared against the first
	 * unplayed match, the same way checkCupMatch uses selectedCupMatch.
	 */
	public final void checkGroupMatch()
	{
	  if(firstUnplayedGroupMatch() == selectedPlayer)
	  {
	    if(groupMatchHasTeam(selectedPlayer, selectedTeam))
	    {
	      gameMode = 38;
	    }
	    else
	    {
	      gameMode = 0; //sub
	      cameraMode = 40;
	      cursorX2 = 1123;
	      cursorY = 257;
	    }
	  }
	  else if(firstUnplayedGroupMatch() < selectedPlayer)
	  {
	    if(noEarlierGroupMatchPending(selectedPlayer, selectedTeam) && !groupMatchHasTeam(selectedPlayer, selectedTeam))
	    {
	      gameMode = 0; //sub
	      cameraMode = 40;
	      cursorX2 = 1123;
	      cursorY = 257;
	    }
	    else
	    {
	      gameMode = 0; //sub
	      cameraMode = 40;
	      cursorX2 = 1123;
	      cursorY = 213;
	    }
	  }
	}

	public static int cameraMode, cursorOption, optionX, menuItemCount, optionZ, itemLimit, cursorX2, cursorY;

	public static int introStep;
	public static boolean paused, paused2, running;

	public final boolean groupMatchHasTeam(int row, int team) //true if the team plays in this group match
	{
	  if( lineupMap[row << 2] == team ||
	      lineupMap[(row << 2) +1] == team
	    )
	    return true;

	  return false;
	} //end of public final boolean groupMatchHasTeam(int row, int team)

	public final boolean cupMatchHasTeam(int row, int team) //true if the team plays in this cup match
	{
	  if( depthChart[row << 2] == team ||
	      depthChart[(row << 2) +1] == team
	    )
	    return true;

	  return false;
	} //end of public final boolean cupMatchHasTeam(int row, int team)

	public static final byte[] benchLimits = { 12, 11, 5 };
	short[][][] playerTable;
	/**
	 * Reads 3 squads of 12, 11 and 5 records, which is 28 in all. Each record is 19 bytes: 1 byte,
	 * a 2-byte big-endian value, 3 bytes, another 2-byte value, then 11 bytes. So data must hold
	 * at least 28*19 = 532 bytes.
	 */
	public final void loadPlayers(byte[] data) {
	    int dataOffset = 0;
	    playerTable = new short[3][][];

	    for(int i = 0; i < 3; ++i) {
	      playerTable[i] = new short[benchLimits[i]][];

	      for(int j = 0; j < benchLimits[i]; ++j) {
	        playerTable[i][j] = new short[17];
	        // Single bytes are sign-extended, so stored values 128..255 read as -128..-1.
	        playerTable[i][j][0] = (short)data[dataOffset++];
	        // Both bytes are masked before combining, so the value is unsigned up to the cast. The
	        // cast to short then makes 0x8000..0xFFFF negative. Element 3 is later used as a
	        // string index for the short name.
	        playerTable[i][j][3] = (short)(((data[dataOffset] & 255) << 8) + (data[dataOffset + 1] & 255));
	        dataOffset += 2;
	        playerTable[i][j][1] = (short)data[dataOffset++];
	        playerTable[i][j][2] = (short)data[dataOffset++];
	        playerTable[i][j][4] = (short)data[dataOffset++];
	        playerTable[i][j][5] = (short)(((data[dataOffset] & 255) << 8) + (data[dataOffset + 1] & 255));
	        dataOffset += 2;
	        playerTable[i][j][6] = (short)data[dataOffset++];
	        playerTable[i][j][7] = (short)data[dataOffset++];
	        playerTable[i][j][8] = (short)data[dataOffset++];
	        playerTable[i][j][9] = (short)data[dataOffset++];
	        playerTable[i][j][10] = (short)data[dataOffset++];
	        playerTable[i][j][11] = (short)data[dataOffset++];
	        playerTable[i][j][12] = (short)data[dataOffset++];
	        playerTable[i][j][13] = (short)data[dataOffset++];
	        playerTable[i][j][14] = (short)data[dataOffset++];
	        playerTable[i][j][15] = (short)data[dataOffset++];
	        playerTable[i][j][16] = (short)data[dataOffset++];
	      }
	    }
	}

	/**
	 * Pairs give the two colorTable entries for each of the 8 first-round cup matches. A -1 leaves
	 * that team slot unchanged.
	 */
	int[] slotMap = { 3, 5, 2, 4, 9, 11, 8, 10, 1, -1, 0, -1, 7, -1, 6, -1 };
	/**
	 * Eight groups of four team ids. Standings row j of group i always holds team
	 * cellGroups[i][j].
	 */
	public static final int[][] cellGroups = {{2, 6, 7, 24}, {12, 13, 14, 30}, {3, 16, 18, 21}, {15, 22, 25, 9},
	        {5, 10, 11, 17}, {1, 4, 19, 29}, {8, 23, 20, 31}, {0, 26, 27, 28}};

	/**
	 * Rebuilds the cup bracket from group results. Groups 0-3 fill colorTable[0..5] and groups 4-7
	 * fill colorTable[6..11]. In each half, slots 0-3 are the group winners ranked against each
	 * other, and slots 4-5 are the two best non-winners.
	 */
	public final void prepareActualState()
	{
	 int [][] temp1;
	 int [][] temp2;

	 int[] tempIndex;

	 int tempValue1, tempValue2;

	 colorTable=null;
	 colorTable = new int[12];

	temp1 = new int[4][]; //best of group
	temp2 = new int[12][]; //other places of group

	computeGroupStandings();

	tempIndex = new int[4];
	tempIndex[0] = 0; //group index
	tempIndex[1] = 1; //group index
	tempIndex[2] = 2; //group index
	tempIndex[3] = 3; //group index

	// Each pass of k handles one half of four groups. tempIndex is reset for every group, so one
	// group's order never leaks into the next.
	for(int k = 0; k < 2; k++)
	{
	  for(int i = 0; i < 4; i++)
	  {
	      //prepare tempIndex (indexes to naming array) bubble sort)
	      for(int j = 0; j < 4; j++)
	        tempIndex[j] = j;

	      boolean flag = true;

	      while(flag)
	      {
	        flag = false;

	        for(int j = 0; j < 3; j++)
	        {
	          // The ranking key is (wins*4 + draws)*1000 + points. For example, 2 wins, 1 draw and
	          // 7 points give (8+1)*1000+7 = 9007. Points act only as a tiebreak while they stay
	          // under 1000. The strict < keeps equal teams in cellGroups order.
	          if( ((standingsRows[i+ k * 4][tempIndex[j]][1] << 2) +
	              standingsRows[i+ k * 4][tempIndex[j]][3]) * 1000 +
	              standingsRows[i+ k * 4][tempIndex[j]][4] <
	              ((standingsRows[i+ k * 4][tempIndex[j+1]][1] << 2) +
	              standingsRows[i+k*4][tempIndex[j+1]][3]) * 1000 +
	              standingsRows[i+k*4][tempIndex[j+1]][4]
	            )
	          {
	            tempValue1 = tempIndex[j];
	            tempIndex[j] = tempIndex[j+1];
	            tempIndex[j+1] = tempValue1;
	            flag = true;
	          } //end of if
	        } //end for(int j = 0; j < 3; j++)
	      } //end while()

	      //get winner of group
	      temp1[i] = new int[2];
	      temp1[i][0] = standingsRows[i+k*4][tempIndex[0]][0];
	      // The key is stored so winners from different groups can be ranked against each other
	      // below.
	      temp1[i][1] = ((standingsRows[i+k*4][tempIndex[0]][1] << 2) +
	         standingsRows[i+k*4][tempIndex[0]][3]) * 1000 +
	         standingsRows[i+k*4][tempIndex[0]][4];

	      //prepare temp2, take the other places in group...
	      for(int j = 0; j < 3; j++)
	      {
	        temp2[i*3 + j] = new int[2];
	        temp2[i*3 + j][0] = standingsRows[i+k*4][tempIndex[j+1]][0];
	        temp2[i*3 + j][1] = ((standingsRows[i+k*4][tempIndex[j+1]][1] << 2) + standingsRows[i+k*4][tempIndex[j+1]][3]) * 1000 + standingsRows[i+k*4][tempIndex[j+1]][4];
	      }
	  } //end for(int i = 0; i < 4; i++)

	  //sort temp1 (group winners)
	  boolean flag = true;

	  while(flag)
	  {
	    flag = false;
	    for(int j = 0; j < 3; j++)
	    {
	      if(temp1[j][1] < temp1[j + 1][1] )
	      {
	        tempValue2 = temp1[j][0];
	        temp1[j][0] = temp1[j+1][0];
	        temp1[j + 1][0] = tempValue2;

	        tempValue2 = temp1[j][1];
	        temp1[j][1] = temp1[j+1][1];
	        temp1[j + 1][1] = tempValue2;
	        flag = true;
	      } //end of if
	    } //end for(int j = 0; j < 3; j++)
	  } //end while(flag)

	  //sort temp 2 (other places) (choose two best)
	  flag = true;

	  while(flag)
	  {
	    flag = false;
	    // All 12 non-winners of the half are sorted, but only the first two are used.
	    for(int j = 0; j < 11; j++)
	    {
	      if(temp2[j][1] < temp2[j + 1][1] )
	      {
	        tempValue2 = temp2[j][0];
	        temp2[j][0] = temp2[j + 1][0];
	        temp2[j + 1][0] = tempValue2;

	        tempValue2 = temp2[j][1];
	        temp2[j][1] = temp2[j + 1][1];
	        temp2[j + 1][1] = tempValue2;
	        flag = true;
	      } //end of if
	    } //end for(int j = 0; j < 11; j++)
	  } //end while(flag)

	  //put best six teams to actual results...
	  for(int j = 0; j < 6; j++)
	  {
	    if(j < 4)
	      colorTable[j + k * 6] = temp1[j][0];
	    else
	      colorTable[j + k * 6] = temp2[j - 4][0];
	  }
	} // end for(int k = 0; k < 2; k++)

	//initialize depth chart...
	//round 16
	for(int i = 0; i < 8; i++)
	{
	  // Team ids are written as bytes, so they must fit in -128..127.
	  if(slotMap[i + i] >= 0)
	    depthChart[i << 2] = (byte)colorTable[slotMap[i + i]];
	  if(slotMap[i + i + 1] >= 0)
	    depthChart[(i << 2) + 1] = (byte)colorTable[slotMap[i + i + 1]];
	}

	//round 8
	for(int i = 0; i < 4; i++)
	{
	  // A negative score means the match is unplayed, so no winner moves on. When scores are
	  // equal, the second team advances.
	  if(depthChart[2 + (i << 2)] >= 0 )
	  {
	    if(depthChart[2 + (i << 2)] > depthChart[3 + (i << 2)])
	      depthChart[17 + (i << 2)] = depthChart[0 + (i << 2)];
	    else
	      depthChart[17 + (i << 2)] = depthChart[1 + (i << 2)];
	  } //end of if
	}

	//round 4
	for(int i = 0; i < 4; i++)
	{
	  if(depthChart[18 + (i << 2)] >= 0)
	  {
	    if(depthChart[18 + (i << 2)] > depthChart[19 + (i << 2)])
	      depthChart[32 + ((i >> 1) << 2) +  (i % 2)] = depthChart[16 + (i << 2)];
	    else
	      depthChart[32 + ((i >> 1) << 2) +  (i % 2)] = depthChart[17 + (i << 2)];
	  }
	} //end for

	//semi final winners
	  for(int i =0; i < 2; i++)
	  {
	    if(depthChart[34 + (i << 2)] >= 0)
	    {
	      if(depthChart[34 + (i << 2)] > depthChart[35 + (i << 2)])
	        depthChart[40 + i] = depthChart[32 + (i << 2)];
	      else
	        depthChart[40 + i] = depthChart[33 + (i << 2)];
	    }
	  }
	} //end of public final void prepareActualState()

	short[][][] standingsRows;

	/**
	 * Builds 8 groups of 4 rows: team, wins, losses, draws, points. "Points" is the sum of the
	 * team's own scores in played matches.
	 */
	public final void computeGroupStandings()
	{
	  standingsRows = new short[8][][];

	  for(int i = 0; i < 8; i++)
	  {
	    standingsRows[i] = new short[4][];
	    for(int j =0; j < 4; j++)
	    {
	      standingsRows[i][j] = new short[5];
	    }
	  }

	  for(int i = 0; i < 8; i++)
	  {
	    for(int j = 0; j < 4; j++)
	    {
	      //write teams
	      standingsRows[i][j][0] = (short)cellGroups[i][j];

	      //keep teams in local variables
	      short team1 = standingsRows[i][j][0];
	      // The counters are int but are stored as short, so totals above 32767 would wrap.
	      int win = 0, lost = 0, even = 0, points = 0;

	      for(int k = 0; k < 256; k++)
	      {
	        if(tileData[k * 10] < 0)
	          continue;

	        if(lineupMap[k << 2] == team1)
	        {
	          if(tileData[k * 10] > tileData[k * 10 + 1])
	          {
	            win++;
	            points += tileData[k * 10];
	          }
	          else if(tileData[k * 10] == tileData[k * 10 + 1])
	          {
	            even++;
	            points += tileData[k * 10];
	          }
	          else
	          {
	            lost++;
	            points += tileData[k * 10];
	           }
	        }
	        else if(lineupMap[(k << 2) + 1] == team1)
	        {
	          if(tileData[k * 10] < tileData[k * 10 + 1])
	          {
	            win++;
	            points += tileData[k * 10 + 1];
	          }
	          else if(tileData[k * 10] == tileData[k * 10 + 1])
	          {
	            even++;
	            points += tileData[k * 10 + 1];
	          }
	          else
	          {
	            lost++;
	            points += tileData[k * 10 + 1];
	           }
	         }
	       } //end for(int k = 0; k < 256; k++)

	      standingsRows[i][j][1] = (short)win;
	      standingsRows[i][j][2] = (short)lost;
	      standingsRows[i][j][3] = (short)even;
	      standingsRows[i][j][4] = (short)points;
	    } //end for(int j = 0; j < 4; j++)
	  } //end for(int i = 0; i < 8; i++)
	} //end of public final void computeGroupStandings()

	//used to get only cuted names and put it to labels
	public final void loadShortNames(int block)
	{
	  //allocate labels
	  labels = new String[28];

	  //get names of players, short version...
	  loadStrings(block); //get strings

	  for(int i = 0; i < 12; i++)
	    labels[i] = getString(playerTable[0][i][3]);

	  for(int i = 0; i < 11; i++)
	    labels[i + 12] = getString(playerTable[1][i][3]);

	  for(int i = 0; i < 5; i++)
	    labels[i + 23] = getString(playerTable[2][i][3]);

	  playerTable = null;
	  System.gc();
	} //end of public final void loadShortNames(int block)

	String[] labels; //players names

	//it returns "A-B-C" win is A, losts B, even C
	//used command => getTeamRecord(int team)

	int previousOption;

	int dragPos, dragDepth, difficulty2;

	/**
	 * numb is the number of visible rows. cursorOption is the row within that window and optionX
	 * is the scroll offset. With 10 items and numb 4, moving up from the top wraps to cursorOption
	 * 3 and optionX 6, which is the last item. optionZ cycles through 0..itemLimit-1 on its own.
	 */
	public final void handleMenuInput(int numb) //menu control
	{
	  int scrollLimit = 0;

	  // With fewer items than rows, the window shrinks to the item count, so the scroll offset
	  // stays 0.
	  if(menuItemCount > numb)
	    scrollLimit = numb;
	  else
	    scrollLimit = menuItemCount;

	    if(isKeyPressed(16388))
	    {
	      // Keys are cleared before acting, so one press moves only one step.
	      clearKeys();
	      if(cursorOption  > 0)
	      {
	        previousOption = cursorOption;
	        cursorOption--;
	      }
	      else
	      {
	        if(optionX > 0)
	          optionX--;
	        else
	        {
	          previousOption = cursorOption;
	          cursorOption = scrollLimit - 1;
	          optionX = menuItemCount - scrollLimit;
	          // paused3 is set whenever the window scrolls or wraps, not for a plain cursor move.
	          paused3 = true;
	        }
	        paused3 = true;
	      }
	      needsRedraw = true;
	    }

	    if(isKeyPressed(131328))
	    {
	      clearKeys();
	      if(cursorOption < scrollLimit - 1)
	      {
	        previousOption = cursorOption;
	        cursorOption++;
	      }
	      else
	      {
	        if(optionX < menuItemCount - scrollLimit)
	          optionX++;
	        else
	        {
	          previousOption = cursorOption;
	          cursorOption = 0;
	          optionX = 0;
	        }
	        paused3 = true;
	      }
	      needsRedraw = true;
	    }

	    if(isKeyPressed(32784))
	    {
	      clearKeys();
	      if(optionZ > 0)
	        optionZ--;
	      else
	        optionZ = itemLimit - 1;
	      needsRedraw = true;
	    }

	    if(isKeyPressed(8224))
	    {
	      clearKeys();
	      if(optionZ < itemLimit - 1)
	        optionZ++;
	      else
	        optionZ = 0;
	      needsRedraw = true;
	    }
	} //end of public final void handleMenuInput(int numb)

	/**
	 * The suffix depends only on n % 10, with 11 alone sent back to "TH".
	 */
	public final String ordinal(int n) {
	  String text = new StringBuffer().append("").append(n).append("TH").toString();

	  int x = n % 10;

	  if(x == 1 &&  n != 11)
	    text = new StringBuffer().append("").append(n).append("ST").toString();
	  else if(x == 2)
	    text = new StringBuffer().append("").append(n).append("ND").toString();
	  else if(x == 3)
	    text = new StringBuffer().append("").append(n).append("RD").toString();

	  return text;
	}

	public static Image arrowImage, buttonImage;
	public static byte[] lineupMap;
	public static int gameMode;
	public static boolean paused3;

	public final void drawArrows() //arrows
	{
	  screenGraphics.drawImage(buttonImage, 37, 23, 0);
	  // Transform 3 draws the region rotated by 180 degrees, giving the mirrored copy for the
	  // other side.
	  screenGraphics.drawRegion(buttonImage, 0, 0, 90, 19, 3, 0, 43, 0);

	  screenGraphics.drawImage(arrowImage, 0, 22, 0);
	  screenGraphics.drawRegion(arrowImage, 0, 0, 38, 39, 3, 91, 23, 0);
	} //end of public final void drawArrows()

	int tickCount;
	short[][][] mapTiles;
	int[][] snowFlakes;
	int[] resultBuffer;
	int idleTicks, lastIndex, actionCode, pendingShots;
	byte[] cellMap, buttonData, formationCounts, backupSpriteFrame, backupSpriteX, backupSpriteY;
	int[] inputHistory;
	long lastInput;
	int extraPassA, extraPassB, choiceState, blinkMode, currentState, lastSelected;
	int currentUnit, targetUnit, attackerUnit, hitStreak;
	int gridRow, currentPosition, gridPhase;
	int rounds, hitsA, hitsB, hitsC;
	boolean roundStarted, hasTarget2, showCredits, popupShown, secondChance, scoring, initialized;
	boolean submitted, toggle, bonusActive2, canRetreat, alertActive, landed, cursorVisible, bossMode;
	boolean menuEnabled, keepOverlay, attackFlag, bonusAwarded, failed, cardShown, confirmPending, turnOver;
	boolean skipLapInfo, skipTimeInfo, skipTurnInfo, ready, medalA, medalB, medalC, medalD, medalE;
	boolean autoAdvance, finished, blinkEnabled, overlayDone;

	/**
	 * Resets all per-match state. It must run before resetControl, which writes into inputHistory.
	 */
	public final void createGame()
	{
	  this.roundStarted = false;
	  this.idleTicks = 0;

	  this.cellMap = new byte[3];
	  this.buttonData = new byte[3];
	  this.formationCounts = new byte[3];
	  this.backupSpriteFrame = new byte[3];
	  this.backupSpriteX = new byte[3];
	  this.backupSpriteY = new byte[3];
	  this.lastIndex = -1;
	  this.hasTarget2 = false;
	  this.inputHistory = new int[3];
	  this.actionCode = -1;
	  this.pendingShots = 0;

	  this.showCredits = false;
	  this.snowFlakes = (int[][])null;
	  // Masking clears the sign bit so the remainder is 0 or 1. That makes secondChance a coin
	  // flip.
	  if ( (GloftRBPF.random.nextInt() & 2147483647) % 2 + 0 == 1)
	    this.secondChance = true;
	  else
	    this.secondChance = false;


	  this.scoring = false;
	  this.rounds = 0;
	  hitsA = 0;
	  hitsB = 0;
	  hitsC = 0;
	  this.extraPassA = 0;
	  this.extraPassB = 0;

	  introStep = 0;
	  choiceState = 0; blinkMode = 0;
	  this.initialized = true;

	  // 60 rows of 18 cells with 5 shorts each, all starting at zero.
	  this.mapTiles = new short[60][][];

	  for(int i = 0; i < 60; i++)
	  {
	    this.mapTiles[i] = new short[18][];
	    for(int j = 0; j <= 17; j++)
	      this.mapTiles[i][j] = new short[5];
	  }

	  currentPosition = 0;
	  gridRow = 0;
	  gridPhase = 1;

	  currentState = 0;
	  this.dragPos = 3;
	  dragDepth = 0;

	  this.submitted = false;
	  this.toggle = false;
	  this.bonusActive2 = false;
	  this.canRetreat = false;
	  this.alertActive = false;
	  this.landed = false;
	  this.cursorVisible = false;
	  this.bossMode = false;
	  this.popupShown = false;
	  this.menuEnabled = false;
	  this.keepOverlay = false;

	  this.attackFlag = false;
	  this.bonusAwarded = false;
	  this.failed = false;
	  this.cardShown = false;
	  this.confirmPending = false;
	  this.currentUnit = -1;
	  this.targetUnit = -1;
	  this.attackerUnit = -1;
	  this.hitStreak = 0;
	  turnOver = false;
	  lastSelected = 0;

	  this.skipLapInfo = false;
	  this.skipTimeInfo = false;
	  this.skipTurnInfo = false;
	  this.ready = false;
	  this.medalA = false;
	  // medalB alone starts true.
	  this.medalB = true;
	  this.medalC = false;
	  this.medalD = false;
	  this.medalE = false;
	  this.autoAdvance = false;
	  this.finished = false;

	  this.blinkEnabled = false;
	  this.overlayDone = false;

	  // Modes 1 and 4 take difficulty from cursorRow. All other modes take it from energyLevel.
	  if(gameMode3 == 1 || gameMode3 == 4)
	    this.difficulty2 = cursorRow;
	  else
	    this.difficulty2 = energyLevel;
	} //end of public final void createGame()

	public final void resetControl() // set control
	{
	  // -1 is used for "no input yet", both here and in each history slot.
	  lastInput= -1L;

	  for(int i = 0; i < 3; i++)
	    inputHistory[i] = -1;
	 }

}
