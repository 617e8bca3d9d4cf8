import javax.microedition.lcdui.Graphics;

/**
 * A station on the 3x3 grid (cells 1-9). A station of kind 0-3 serves a dog whose next
 * want is that kind: the want is met at once (the dog's queue moves on) and the dog stays
 * until the service time is over; then it can be picked up. The kennel (4) keeps a dog that
 * loses patience at half speed there, the treat jar (5) gives a dog a point of patience, once.
 */
public class Cell extends Scene
{
	// The marker over the treat jar (kind 5) shows while a dog has its treat
	public static boolean showMarker;
	// -1 nothing built, 0 bath, 1 trim table, 2 dryer, 3 food bowl, 4 kennel, 5 treat jar (6, 7: ItemInventory)
	public int kind = -1;
	// ms left of the service under way (the helper heads for the dog that is done first)
	public int timeLeft;
	// blinks: the phase of the cell's notices
	public boolean hintVisible;
	// What the dog at the exit pays: the fee, doubled for some breeds (ItemInventory), plus tips
	public int reward = FEE;
	// The second seat that a station of kind 0-2 gets at its top level
	public Scene nested;

	private static final int FEE = 10;
	private static final int SEAT_LEVEL = 3;
	private int level;
	private int index;
	private int serviceTime;
	private int blinkTime;

	// Builds a station of this type on the cell, at this level
	public void set(int type, int cellIndex, int buildLevel)
	{
		// Clears the old station first, so a rebuilt cell loses its second seat and its dog.
		reset();
		kind = type;
		index = cellIndex;
		setLevel(buildLevel);
	}

	// No station any more
	public void reset()
	{
		kind = -1;
		level = 0;
		nested = null;
		item = null;
		isFree = false;
		timeLeft = 0;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int n)
	{
		level = n;

		// The seat is made once, at level 3; later calls only keep its level in step. It copies
		// kind and index, so it serves the same want and uses the same sprite size.
		if (n >= SEAT_LEVEL && nested == null)
		{
			Cell seat = new Cell();
			seat.kind = kind;
			seat.index = index;
			nested = seat;
		}

		if (nested != null)
		{
			((Cell) nested).level = n;
		}
	}

	public int getMax()
	{
		// Types 0-2 have four prices, so their top level is 3; types 3-5 have one price and stay
		// at level 0.
		return Config.cellCostTable[kind].length - 1;
	}

	// The price of the next upgrade
	public int value()
	{
		// Valid only below getMax: a bath at level 1 costs 140 to reach level 2.
		return Config.cellCostTable[kind][level + 1];
	}

	public int getWidth()
	{
		return GameController2.cellSprites[index].width();
	}

	public int getHeight()
	{
		return GameController2.cellSprites[index].height();
	}

	public boolean addItem(Board2 dog)
	{
		if (!super.addItem(dog))
		{
			return false;
		}

		// Kinds 6 and 7 (the waiting row and the exit) do no station work.
		if (kind < 6)
		{
			dog.enterStation(kind);

			if (dog.nextWish() == kind)
			{
				dog.removeWish();

				// With no want left the dog wants the exit (7); CharacterPanel leaves such dogs to
				// the helper.
				if (dog.nextWish() == -1)
				{
					dog.addWish(7);
				}

				// Faster with level: 5000 ms at level 0, 2200 ms at level 3.
				serviceTime = Config.serviceTimes[level];
				timeLeft = serviceTime;
				isFree = true;
				dog.startService();
			}
			else if (kind == 4)
			{
				dog.startService();
				dog.computeThreshold(2);
			}
			else if (kind == 5)
			{
				dog.advance();
			}
		}

		return true;
	}

	public boolean removeSelected()
	{
		if (item != null && kind == 4)
		{
			item.finishService(4);
			item.computeThreshold(1);
		}

		isFree = false;
		timeLeft = 0;
		return super.removeSelected();
	}

	// Place 0 is the station itself, place 1 its second seat (null when it has none)
	public Scene getItemAt(int n)
	{
		return n == 0 ? this : nested;
	}

	public boolean hasNested()
	{
		return nested != null;
	}

	public void update(int delta)
	{
		tick(delta);
	}

	void tick(int delta)
	{
		advanceTimers(delta);
	}

	void advanceTimers(int delta)
	{
		blinkTime += delta;

		if (blinkTime >= 300)
		{
			blinkTime = 0;
			hintVisible = !hintVisible;
		}

		if (isFree)
		{
			timeLeft -= delta;

			// Clamped to 0 so the progress bar ends full. Alert 128 when the dog now wants the
			// exit, 16 when it has more wants.
			if (timeLeft <= 0)
			{
				timeLeft = 0;
				isFree = false;
				item.finishService(kind);
				item.restoreMood();
				item.addPatience(1);
				GameController2.showAlert(item.nextWish() == 7 ? 128 : 16);
			}
		}

		if (kind == 5)
		{
			// showMarker is shared by all cells; only cell 5 of worlds 3-5 can hold a treat jar,
			// so one cell sets it.
			showMarker = item != null;
		}

		if (nested != null)
		{
			((Cell) nested).advanceTimers(delta);
		}
	}

	public void move(int delta)
	{
		updateItems(delta);
	}

	// The dogs here live on; one out of patience goes away, unhappy
	public void updateItems(int delta)
	{
		if (item != null)
		{
			if (kind < 6 && item.getPatience() <= 0)
			{
				// Out of patience, a dog first starts leaving; once it has left it is taken off
				// the board and counted as lost.
				if (item.hasLeft())
				{
					Board.removeItem(item);
					removeSelected();
					GameController2.loseDog();
				}
				else
				{
					item.leave();
				}
			}

			// removeSelected may just have emptied the cell.
			if (item != null)
			{
				item.update(delta);
			}
		}

		if (nested != null)
		{
			((Cell) nested).updateItems(delta);
		}
	}

	// The progress of the services under way, under the cell at (x, y)
	public void renderOverlay(Graphics g, int x, int y)
	{
		if (isFree)
		{
			g.setColor(0x000000);
			g.fillRect(x - 15, y + 10, 30, 5);
			g.setColor(0x40E040);
			// The filled part grows with the time served: a 4000 ms service with 1000 left fills
			// 28 * 3000 / 4000 = 21 px.
			g.fillRect(x - 14, y + 11, 28 * (serviceTime - timeLeft) / serviceTime, 3);
		}

		if (nested != null)
		{
			((Cell) nested).renderOverlay(g, x, y + 5);
		}
	}

	// The dog at the exit pays and goes home
	public void consume()
	{
		// Patience left is a tip: fee 10 with 3 patience pays 13, or 26 for the bonus breed.
		// reward goes back to FEE for the next dog.
		int pay = reward + item.getPatience();

		if (item.breed == Config.bonusBreed)
		{
			pay <<= 1;
		}

		GameController2.addGold(pay);
		reward = FEE;
	}
}
