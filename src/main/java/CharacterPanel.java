import javax.microedition.lcdui.Graphics;

/**
 * The player's character. select(cell) sends it to a station (1-9) or to the waiting row (0):
 * there it puts down the dog it carries, or picks one up (the row's selected dog, or a station's
 * dog that is not being served and still wants something: finished dogs are the helper's).
 * It walks along the aisles: to a station first sideways then up or down, to the row the other way.
 */
public final class CharacterPanel extends Scene
{
	// What the walk is for: 0 the waiting row, 1 a station
	public static int panelMode;
	// 0 standing, 1 walking
	public static int panelState;
	// Where the carried dog is drawn
	public static int panelX;
	public static int panelY;
	public static int posY;
	private static int posX;
	private static int targetX;
	private static int targetY;
	private static int target;
	// Speed upgrades bought, at most 3
	private static int level;
	private static int stepSize;
	private static Pointer sprite;
	private static int anim;
	private static int direction;

	public static void setPanelMode(int mode)
	{
		panelMode = mode;
	}

	public static int getLevel()
	{
		return level;
	}

	public static void setLevel(int n)
	{
		if (n >= 0)
		{
			level = n;
		}

		if (level > 0)
		{
			// Scaled to a 176-wide screen: at width 176 the step is 12 at level 0, then 18, 24, 30
			// for levels 1-3, in px per 100 ms.
			stepSize = 12 * (2 + level) * (GameMain.bufferWidth * 100 / 176) / 100 / 2;
		}
		else
		{
			stepSize = 12 * (GameMain.bufferWidth * 100 / 176) / 100;
		}
	}

	public static void buyItem()
	{
		setLevel(level + 1);
	}

	public static void clearState()
	{
		setLevel(0);
	}

	// A new game: the character stands at its place, idle
	public static void resetState()
	{
		sprite = GameController2.getCharacterAnim(GameController2.playerSide);
		// The character starts at station 2's waypoint, top middle.
		posX = Board.positions[2][0];
		posY = Board.positions[2][1];
		panelX = posX;
		panelY = posY + 14;
		panelState = 0;
		panelMode = 0;
		anim = 3;
		direction = 0;
		setLevel(level);
	}

	public static void select(int cell)
	{
		if (cell == 0)
		{
			// the carried dog goes back to the row's free slot, or the row's selected dog is taken
			int slot;

			if (GameController2.characterPanel.hasItems())
			{
				// Carrying a dog: head for the first free slot, whose index is the number of dogs
				// waiting.
				slot = ItemInventory.items.size();
			}
			else if (Board.cells[0].hasItems())
			{
				slot = ItemInventory.items.indexOf(Board.cells[0].getSelected());
			}
			else
			{
				return;
			}

			// Slot 5 means all five slots are taken, so there is nowhere to put the dog.
			if (slot == 5)
			{
				return;
			}

			// the row's slots, from its right end
			targetX = 19 + (4 - slot) * 39;
			targetY = Board.positions[0][1];
		}
		else
		{
			if (Board.cells[cell].kind == -1)
			{
				return;
			}

			targetX = Board.positions[cell][0];
			targetY = Board.positions[cell][1];
		}

		target = cell;
		panelMode = cell == 0 ? 0 : 1;
		panelState = 1;
	}

	public void update(int delta)
	{
		int dx = 0;
		int dy = 0;

		if (panelState == 1)
		{
			int step = stepSize * delta / 100;

			// Toward a station x changes first; toward the row (target 0) x changes only once y
			// has reached the row's line.
			if (posX != targetX && (target != 0 || posY == targetY))
			{
				// Steps are clamped to the distance left, so the walk ends exactly on the target
				// and the equality test below holds.
				dx = posX < targetX ? Math.min(step, targetX - posX) : -Math.min(step, posX - targetX);
			}
			else if (posY != targetY)
			{
				dy = posY < targetY ? Math.min(step, targetY - posY) : -Math.min(step, posY - targetY);
			}

			posX += dx;
			posY += dy;

			if (posX == targetX && posY == targetY)
			{
				panelState = 0;
				arrive();
			}
		}

		// the walk's animations: 0 sideways (2 = mirrored, to the left), 1 down, 2 up, 3 standing
		int a = 3;
		int d = 0;
		int dogAnim = 0;

		if (dx != 0)
		{
			a = 0;
			d = dx < 0 ? 2 : 0;
			dogAnim = 4;
		}
		else if (dy > 0)
		{
			a = 1;
			dogAnim = 5;
		}
		else if (dy < 0)
		{
			a = 2;
			dogAnim = 6;
		}

		// Only a change of move restarts the animation, so a steady walk plays on.
		if (a != anim || d != direction)
		{
			anim = a;
			direction = d;
			sprite.set(a, true, d);

			if (item != null)
			{
				item.setAnimation(dogAnim, d);
			}
		}

		sprite.setPosition(posX, posY + 5);
		sprite.update(delta);
		panelX = posX;
		panelY = posY + 14;

		if (item != null)
		{
			// A carried dog is off the board, so its sprites are advanced here.
			item.background.update(delta);

			if (item.phase == 2)
			{
				item.overlay.update(delta);
			}

			item.frame.update(delta);
		}
	}

	private void arrive()
	{
		if (target == 0)
		{
			if (item != null)
			{
				if (Board.cells[0].addItem(item))
				{
					item = null;
				}
			}
			else if (Board.cells[0].hasItems() && !Board.cells[0].getSelected().isLeaving())
			{
				Board2 dog = Board.cells[0].getSelected();
				Board.cells[0].removeSelected();
				take(dog);
			}

			return;
		}

		// The station is tried before its second seat: a carried dog goes to the first empty
		// place, else the first dog ready to be taken is picked up.
		for (int n = 0; n < 2; n++)
		{
			Scene place = Board.cells[target].getItemAt(n);

			if (place != null)
			{
				if (item != null && !place.hasItems())
				{
					Board2 dog = item;
					item = null;
					place.addItem(dog);
					return;
				}

				// isFree marks a service under way; want 7 means the dog is done, and done dogs
				// are the helper's.
				if (item == null && place.hasItems() && !place.isFree && place.getSelected().nextWish() != 7 && !place.getSelected().isLeaving())
				{
					Board2 dog = place.getSelected();
					place.removeSelected();
					take(dog);
					return;
				}
			}
		}
	}

	private void take(Board2 dog)
	{
		addItem(dog);
		dog.setAnimation(0, 0);
	}

	public void paint(Graphics g)
	{
		sprite.paint(g);

		if (item != null)
		{
			item.draw(g, panelX, panelY);
		}
	}
}
