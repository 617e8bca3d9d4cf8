/**
 * The level data: 5 worlds of 5 stages (career) and the challenge mode's difficulties.
 */
public final class Config
{
	// Difficulty of the challenge mode: 0 easy, 1 normal, 2 hard
	public static int configMode;
	// A dog loses a point of patience every speed * levelScale[breed] / 50 ms while it waits
	public static int speed;
	/**
	 * With speed 3500 a breed of scale 100 loses a point every 3500 * 100 / 50 = 7000 ms; scale 80
	 * every 5600 ms.
	 */
	public static final int[] levelScale = { 110, 100, 120, 100, 90, 90, 80, 100, 110, 80 };
	// The breed that pays double in this stage (announced when it starts), or -1
	public static int bonusBreed;
	// Dogs of the stage (0: they never stop coming) and the ms from one to the next
	public static int dogCount;
	public static int arrivalTime;

	// Per station type: the price to build it, then of its upgrades to levels 1, 2, 3
	public static final int[][] cellCostTable = {
		{ 60, 90, 140, 200 },   // 0 bath
		{ 60, 90, 140, 200 },   // 1 trim table
		{ 60, 90, 140, 200 },   // 2 dryer
		{ 80 },                 // 3 food bowl
		{ 50 },                 // 4 kennel
		{ 70 } };               // 5 treat jar
	// ms that a station of level 0, 1, 2, 3 takes to serve a dog
	public static final int[] serviceTimes = { 5000, 4000, 3000, 2200 };
	// Prices of the character's speed upgrades 1, 2, 3
	public static final int[] upgradeCosts = { 100, 200, 350 };

	// Decorations (images): walls (their top border is id - 20), ceilings, floors
	public static final int[] headIds = { 33554877, 33554879, 33554880, 33554881 };
	public static final int[] bodyIds = { 33554897, 33554898, 33554899, 33554900 };
	public static final int[] footIds = { 33554901, 33554902, 33554903 };

	// Per world: the station type that can stand on each cell (0 = waiting row and 10 = exit: none)
	private static final int[][] STATIONS = {
		{ -1, 0, 1, 2, -1, -1, -1, 0, 4, 1, -1 },
		{ -1, 0, 1, 2, 3, -1, 2, 0, 4, 1, -1 },
		{ -1, 0, 1, 2, 3, 5, 2, 0, 4, 1, -1 },
		{ -1, 0, 1, 2, 3, 5, 0, 1, 4, 2, -1 },
		{ -1, 1, 0, 2, 3, 5, 4, 2, 0, 1, -1 } };
	// Per world: the cells whose station stands when the world starts (bit n = cell n)
	private static final int[] BUILT = { 0x00E, 0x01E, 0x01E, 0x01E, 0x01E };
	// Per world: speed
	private static final int[] SPEEDS = { 3500, 3300, 3100, 2900, 2700 };

	// Per stage: dogs, ms between them, last breed slot (Board2.cursor), target score, goal score, bonus breed
	private static final int[][] STAGES = {
		{ 4, 9000, 1, 50, 70, -1 },
		{ 5, 8500, 1, 60, 85, -1 },
		{ 6, 8000, 2, 75, 100, 5 },
		{ 6, 7500, 2, 80, 105, -1 },
		{ 7, 7500, 3, 95, 125, 4 },
		{ 6, 8000, 3, 80, 105, -1 },
		{ 7, 7500, 4, 95, 125, 9 },
		{ 7, 7000, 4, 100, 130, -1 },
		{ 8, 7000, 5, 115, 150, 2 },
		{ 9, 6500, 5, 130, 170, -1 },
		{ 8, 7000, 5, 115, 150, -1 },
		{ 8, 6500, 6, 120, 155, 8 },
		{ 9, 6500, 6, 135, 175, -1 },
		{ 9, 6000, 7, 140, 180, 1 },
		{ 10, 6000, 7, 155, 200, -1 },
		{ 9, 6000, 7, 140, 180, -1 },
		{ 10, 6000, 8, 155, 200, 0 },
		{ 10, 5500, 8, 160, 205, -1 },
		{ 11, 5500, 9, 175, 225, 7 },
		{ 12, 5000, 9, 190, 245, -1 },
		{ 11, 5500, 9, 175, 225, -1 },
		{ 12, 5000, 9, 190, 245, 9 },
		{ 12, 5000, 9, 195, 250, -1 },
		{ 13, 4500, 9, 210, 270, 4 },
		{ 14, 4500, 9, 225, 290, 7 } };

	// Challenge mode, per difficulty: ms between two dogs, speed
	private static final int[] CHALLENGE_ARRIVALS = { 9000, 7000, 5000 };
	private static final int[] CHALLENGE_SPEEDS = { 3500, 3000, 2500 };

	// A new game: no stage is set up yet
	public static void init()
	{
		dogCount = 0;
		arrivalTime = STAGES[0][1];
		speed = SPEEDS[0];
		bonusBreed = -1;
	}

	// The challenge mode's endless day, as hard as configMode
	public static void clear()
	{
		dogCount = 0;
		// configMode must be 0, 1 or 2 to index these tables.
		arrivalTime = CHALLENGE_ARRIVALS[configMode];
		speed = CHALLENGE_SPEEDS[configMode];
		bonusBreed = -1;
		// refresh reads the stations already built, so applyLevel must come first when both run.
		Board.refresh();
	}

	// The stations of a world (1-5); reset: only those it starts with are built, at level 0
	public static void applyLevel(int world, boolean reset)
	{
		for (int i = 0; i < 11; i++)
		{
			Board.cellTypes[i] = STATIONS[world - 1][i];

			if (reset && i >= 1 && i <= 9)
			{
				// World 1 starts without cell 4: 0x00E >> 4 & 1 is 0, while 0x01E >> 4 & 1 is 1.
				if ((BUILT[world - 1] >> i & 1) == 1)
				{
					Board.cells[i].set(Board.cellTypes[i], i, 0);
				}
				else
				{
					Board.cells[i].reset();
				}
			}
		}
	}

	// The dogs, breeds, score targets and bonus of a stage (world and stage 1-5)
	public static void applyStage(int world, int stage)
	{
		int[] row = STAGES[(world - 1) * 5 + stage - 1];
		dogCount = row[0];
		arrivalTime = row[1];
		Board2.cursor = row[2];
		GameController2.targetScore = row[3];
		GameController2.goalScore = row[4];
		bonusBreed = row[5];
		speed = SPEEDS[world - 1];
		// As in clear, refresh only sees stations already built.
		Board.refresh();
	}
}
