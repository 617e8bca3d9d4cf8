import javax.microedition.lcdui.Graphics;

/**
 * The salon: cell 0 is the waiting row, 1-9 the stations of the 3x3 grid (row by row),
 * 10 the exit. Dogs of the stage come into the waiting row one by one; the stage is over
 * when all of them have come and gone.
 */
public final class Board
{
	public static Cell[] cells;
	// The station type that can stand on each cell (Config.applyLevel), -1 none
	public static int[] cellTypes = new int[11];
	// Text ids of the station names, by type
	public static final int[] cellNames = { 570360233, 570360234, 570360235, 570360236, 570360237, 570360238 };
	// Centre of each station; [0][1]: the foot line of the waiting row; [10]: where a dog at the exit stands
	public static int[][] cellPos = new int[11][2];
	// Walkers' waypoints: [1-9] the corner below right of each station (the aisles cross there),
	// [10] the exit, [0][1] the line from which the waiting row is reached
	public static int[][] positions = new int[11][2];
	// Every dog of the stage has come
	public static boolean allArrived;

	/**
	 * Dogs on the board now: one more per arrival, one less per removeItem. arrived counts every
	 * dog of the stage and never goes down.
	 */
	private static int dogsIn;
	private static int arrived;
	private static int arrivalTimer;
	private static boolean announced;
	private static boolean foodBowlBuilt;

	// The cells and the layout of a board w wide and boardHeight high (the waiting row is below it)
	public static void init(int w, int boardHeight)
	{
		ItemInventory.initItems();
		cells = new Cell[11];
		ItemInventory row = new ItemInventory();
		// The waiting row is cell 0 and the exit cell 10, so the stations are exactly indices 1-9.
		row.setState(6);
		cells[0] = row;

		for (int i = 1; i <= 9; i++)
		{
			cells[i] = new Cell();
		}

		ItemInventory exit = new ItemInventory();
		exit.setState(7);
		cells[10] = exit;
		// The grid takes 7/8 of the width in three columns: w 176 gives (176 - 22) / 3 = 51.
		int colW = (w - w / 8) / 3;
		int top = boardHeight / 7;
		// boardHeight 140 gives top 20 and rows of (140 - 20 - 16) / 3 = 34.
		int rowH = (boardHeight - top - 16) / 3;

		for (int i = 1; i <= 9; i++)
		{
			int col = (i - 1) % 3;
			int line = (i - 1) / 3;
			cellPos[i][0] = colW / 2 + col * colW;
			cellPos[i][1] = top + line * rowH + rowH / 2 - 4;
			// Waypoints sit on the right and lower edge of each station, where the aisles run.
			positions[i][0] = (col + 1) * colW;
			positions[i][1] = top + (line + 1) * rowH - 2;
		}

		// Only the y of waypoint 0 is set; the x for the row comes from the slot the character
		// heads for (CharacterPanel.select).
		positions[0][1] = boardHeight - 4;
		cellPos[0][0] = w / 2;
		cellPos[0][1] = boardHeight + 16;
		positions[10][0] = w - 14;
		// The exit is level with the bottom row's aisle (waypoint 9).
		positions[10][1] = positions[9][1];
		cellPos[10][0] = w - 12;
		cellPos[10][1] = positions[9][1] + 12;
	}

	// Coming back to a game: no station is built
	public static void resetCells()
	{
		for (int i = 1; i <= 9; i++)
		{
			cells[i].reset();
		}
	}

	// A new stage: no dog anywhere, none has come yet
	public static void reset()
	{
		ItemInventory.clearItems();
		cells[10].removeSelected();

		for (int i = 1; i <= 9; i++)
		{
			cells[i].removeSelected();

			if (cells[i].hasNested())
			{
				cells[i].nested.removeSelected();
			}
		}

		if (GameController2.characterPanel != null)
		{
			GameController2.characterPanel.removeSelected();
		}

		if (GameController2.helper != null)
		{
			GameController2.helper.removeSelected();
		}

		Cell.showMarker = false;
		dogsIn = 0;
		arrived = 0;
		// The first dog of a stage comes 2 s after it starts; later ones come Config.arrivalTime
		// apart.
		arrivalTimer = 2000;
		allArrived = false;
		announced = false;
	}

	// The stations have changed: the food bowl may now be wanted
	public static void refresh()
	{
		// Rebuilt from scratch each time, so a food bowl that is gone stops giving dogs the food
		// want.
		foodBowlBuilt = false;

		for (int i = 1; i <= 9; i++)
		{
			foodBowlBuilt |= cells[i].kind == 3;
		}
	}

	// Dogs come into the waiting row while there is room, until the stage has had all of its dogs
	public static void update(int delta)
	{
		// Once per stage (reset clears announced): a stage with a bonus breed shows its notice at
		// its first update.
		if (!announced)
		{
			announced = true;

			if (Config.bonusBreed != -1)
			{
				GameController2.showAlert(65536);
			}
		}

		if (!allArrived)
		{
			arrivalTimer -= delta;

			// At most five dogs wait. The timer keeps running below zero while the row is full, so
			// a dog comes in the first frame a slot frees.
			if (arrivalTimer <= 0 && ItemInventory.items.size() < 5)
			{
				Board2 dog = new Board2();
				// The argument alternates 0, 1, 0, ... from one dog to the next.
				dog.init(Board2.nextBreed(arrived % 2), cells[0]);

				if (foodBowlBuilt && Rand.next(0, 1) == 1)
				{
					dog.addWish(3);
				}

				cells[0].addItem(dog);
				dogsIn++;
				arrived++;
				arrivalTimer = Config.arrivalTime;
				// With dogCount 0 (challenge mode) arrived is already at least 1 here and never
				// equals 0, so dogs keep coming.
				allArrived = arrived == Config.dogCount;
				GameController2.showAlert(4);
			}
		}
	}

	// No dog is left on the board
	public static boolean isEmpty()
	{
		return dogsIn == 0;
	}

	// A dog has gone home (from the exit) or away (out of patience)
	public static void removeItem(Board2 dog)
	{
		// The dog itself is not used; only the count of dogs on the board goes down.
		dogsIn--;
	}

	// Two stations of one row of the grid: a walker goes straight along its aisle
	public static boolean isLinked(int a, int b)
	{
		// Same row when (a - 1) / 3 agrees: 4 and 6 give 1 and 1; 3 and 4 give 0 and 1, so they
		// are not linked.
		return a >= 1 && a <= 9 && b >= 1 && b <= 9 && (a - 1) / 3 == (b - 1) / 3;
	}

	// A notice at the top of the board
	public static void drawText(Graphics g, String text)
	{
		GameController.font.drawString(g, text, GameMain.bufferWidth / 2, 12, Graphics.TOP | Graphics.HCENTER);
	}

	// The dogs at the stations
	public static void paintBase(Graphics g)
	{
		for (int i = 1; i <= 9; i++)
		{
			if (cells[i].kind != -1)
			{
				// With a second seat the two dogs straddle the centre, at x - 9 and x + 9.
				int x = cellPos[i][0] - (cells[i].hasNested() ? 9 : 0);

				for (int n = 0; n < 2; n++)
				{
					Scene place = cells[i].getItemAt(n);

					if (place != null && place.hasItems())
					{
						place.getSelected().draw(g, x + n * 18, cellPos[i][1] + 14);
					}
				}
			}
		}
	}

	// The waiting row and the exit
	public static void paintBars(Graphics g)
	{
		((ItemInventory) cells[0]).renderSlots(g, cellPos[0][0], cellPos[0][1]);
		((ItemInventory) cells[10]).renderSlots(g, cellPos[10][0], cellPos[10][1]);
	}

	// The services under way, the exit's notice
	public static void paintHighlights(Graphics g)
	{
		// Runs to 10 so the exit's overlay is drawn as well.
		for (int i = 1; i <= 10; i++)
		{
			if (cells[i].kind != -1)
			{
				cells[i].renderOverlay(g, cellPos[i][0], cellPos[i][1]);
			}
		}
	}

	// During a career stage: one mark for each dog still to come
	public static void paintIcons(Graphics g)
	{
		if (GameController2.gameMode == 0 && GameController.currentState >= 104 && GameController.currentState <= 108)
		{
			g.setColor(0xFFFFFF);

			// Marks are 5 px squares every 7 px from the left; none once the last dog has come.
			for (int k = arrived; k < Config.dogCount; k++)
			{
				g.fillRect(4 + (k - arrived) * 7, 4, 5, 5);
			}
		}
	}

	// The key of each station
	public static void paintLabels(Graphics g)
	{
		for (int i = 1; i <= 9; i++)
		{
			if (cells[i].kind != -1)
			{
				GameController2.labelFont.drawString(g, String.valueOf(i), cellPos[i][0] - 18, cellPos[i][1] - 17, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
