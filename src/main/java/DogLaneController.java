/*
 * Drives a single character that walks between numbered board lanes. It picks up an item whose
 * next wish is 7 from lanes 1 to 9 and carries it to lane 10. All position, lane and movement
 * state is static, so the static level methods and resetLevelState act on the same character that
 * update moves. Each update chooses a target when idle, plans one axis-aligned leg at a time
 * through moveState 1, 2 and 3, steps posX or posY toward the end of the leg, then sets the sprite
 * and carried-item animations; render only paints what update positioned. resetLevelState must run
 * before update or render, since it loads the sprite.
 */
import javax.microedition.lcdui.Graphics;

public final class DogLaneController extends Scene
{
	/**
	 * 0 is idle, 1 while posX decreases, 2 while posX increases, 3 while posY decreases and 4
	 * while posY increases; the stepping code in update sets it.
	 */
	private static int animState;
	/**
	 * Pixels moved per 100 units of update delta, scaled from a 176-pixel-wide reference width by
	 * the level formulas.
	 */
	private static int stepSize;
	private static int characterLevel = 0;
	private static int spriteVariant = -1;
	private static Pointer sprite;
	/**
	 * Index into both Board.positions and Board.cells; lane 10 is where a carried item is handed
	 * over.
	 */
	private static int currentLane = 1;
	/**
	 * -1 means the last search found no lane to go to.
	 */
	private static int targetLane = -1;
	/**
	 * These initialisers read Board.positions when the class loads, so that table must already be
	 * filled; resetLevelState writes the same values again.
	 */
	private static int posX = Board.positions[DogLaneController.currentLane][0];
	public static int posY = Board.positions[DogLaneController.currentLane][1];
	private static int targetX;
	private static int targetY;
	/**
	 * 0 is idle, 1 plans the horizontal leg, 2 plans the vertical leg and 3 means the final leg is
	 * under way; reaching a leg end while in 3 completes the trip.
	 */
	private static int moveState = 0;
	private int prevAnimState = 0;
	private boolean moving = false;
	private int step = 0;
	private int nearestLane = 0;
	private int shortestTimeLeft = 0;
	private int frameA = 0;
	private int frameB = 0;
	private int frameC = 0;
	private boolean animChanged = false;

	/**
	 * Gives the character the sprite variant opposite to the player side (side 0 gets variant 1,
	 * any other side gets variant 0), returns it to lane 1 with no target and recomputes stepSize.
	 * With bufferWidth 240, 240*100/176 is 136, so level 0 gives 12*136/100 = 16 and level 1 gives
	 * 12*3*136/100/2 = 24.
	 */
	public static void resetLevelState()
	{
		if (GameController2.playerSide == 0)
		{
			spriteVariant = 1;
		}
		else
		{
			spriteVariant = 0;
		}

		sprite = GameController2.getCharacterAnim(spriteVariant);
		posX = Board.positions[1][0];
		posY = Board.positions[1][1];

		if (characterLevel == 0)
		{
			stepSize = 12 * (GameMain.bufferWidth * 100 / 176) / 100;
		}
		else
		{
			stepSize = 12 * (2 + characterLevel) * (GameMain.bufferWidth * 100 / 176) / 100 / 2;
		}

		currentLane = 1;
		targetLane = -1;
		moveState = 0;
	}

	public static void playIdle()
	{
		// Uses animation 3, the one update picks for animState 0, and passes false where update
		// passes true after a change.
		sprite.set(3, false, 0);
	}

	public static void incrementLevel()
	{
		characterLevel += 1;
		stepSize = 12 * (2 + characterLevel) * (GameMain.bufferWidth * 100 / 176) / 100 / 2;
	}

	public static int getLevel()
	{
		return characterLevel;
	}

	/**
	 * A negative n keeps the current level, but stepSize is still recomputed from that level.
	 */
	public static void setLevel(int n)
	{
		if (n >= 0)
		{
			characterLevel = n;
		}

		if (characterLevel > 0)
		{
			stepSize = 12 * (2 + characterLevel) * (GameMain.bufferWidth * 100 / 176) / 100 / 2;
		}
		else
		{
			stepSize = 12 * (GameMain.bufferWidth * 100 / 176) / 100;
		}
	}

	public static void clearLevel()
	{
		characterLevel = 0;
		stepSize = 12 * (GameMain.bufferWidth * 100 / 176) / 100;
	}

	public final void update(int delta)
	{
		prevAnimState = animState;
		moving = false;

		// While carrying, the only destination is lane 10, which is written straight into
		// targetLane.
		if ((moveState == 0) && hasItems())
		{
			moveState = 1;
			targetLane = 10;
			moving = true;
		}
		else if ((moveState == 0) && !hasItems())
		{
			// With nearestLane at -1 and a 10000 ceiling, a search that finds nothing leaves
			// targetLane at -1 and the character stays put.
			nearestLane = -1;
			shortestTimeLeft = 10000;

			int i = 1;

			// Pick the first lane whose item of slot type 7 is not flagged; otherwise the flagged one with the lowest cost
			while (true)
			{
				if (i > 9)
				{
					targetLane = nearestLane;
					break;
				}

				if ((Board.cells[i] != null) && (Board.cells[i].kind != -1))
				{
					// The cell's own selected item is checked first; its nested cell is only
					// looked at when the outer cell has no items or a different wish.
					if (Board.cells[i].hasItems() && (Board.cells[i].getSelected().nextWish() == 7))
					{
						if (!Board.cells[i].isFree)
						{
							targetLane = i;
							break;
						}

						if (Board.cells[i].timeLeft < shortestTimeLeft)
						{
							shortestTimeLeft = Board.cells[i].timeLeft;
							nearestLane = i;
						}
					}
					else if (Board.cells[i].hasNested() && Board.cells[i].nested.hasItems() && (Board.cells[i].nested.getSelected().nextWish() == 7))
					{
						if (!Board.cells[i].nested.isFree)
						{
							targetLane = i;
							break;
						}

						if (((Cell) Board.cells[i].nested).timeLeft < shortestTimeLeft)
						{
							shortestTimeLeft = ((Cell) Board.cells[i].nested).timeLeft;
							nearestLane = i;
						}
					}
				}

				++i;
			}

			// If the chosen lane is the current one, no walk is needed and the pickup is tried at
			// once.
			if ((targetLane != -1) && (currentLane != targetLane))
			{
				moveState = 1;
				moving = true;
			}
			else if ((targetLane != -1) && (currentLane == targetLane))
			{
				useCarriedItem();
			}
		}

		if (moving)
		{
			// First leg of a trip: to lane 9's point when heading for lane 10; along x to lane 9's
			// x when leaving lane 10; to the current lane's own point when the target's x is at or
			// below posX; otherwise along x to the next lane's x.
			if (targetLane == 10)
			{
				targetX = Board.positions[9][0];
				targetY = Board.positions[9][1];
			}
			else if (currentLane == 10)
			{
				targetX = Board.positions[9][0];
				targetY = posY;
			}
			else if (Board.positions[targetLane][0] <= posX)
			{
				targetX = Board.positions[currentLane][0];
				targetY = Board.positions[currentLane][1];
			}
			else
			{
				targetX = Board.positions[currentLane + 1][0];
				targetY = posY;
			}

			moving = false;
		}

		// A leg ends only on exact equality; the stepping code clamps any overshoot so that this
		// point is reached.
		if ((posX == targetX) && (posY == targetY))
		{
			switch (moveState)
			{
				case 1:

					if (Board.positions[targetLane][0] != posX)
					{
						// Goes straight along x to the target's x when that x is larger or the two
						// lanes are linked (never for lane 10); otherwise it stops at lane
						// targetLane + 1's x.
						if ((Board.positions[targetLane][0] > posX) || (Board.isLinked(targetLane, currentLane) && (targetLane != 10)))
						{
							targetX = Board.positions[targetLane][0];
						}
						else
						{
							targetX = Board.positions[targetLane + 1][0];
						}

						targetY = posY;
						moveState = 2;
						break;
					}

					if (Board.positions[targetLane][1] != posY)
					{
						targetX = posX;
						targetY = Board.positions[targetLane][1];
						moveState = 2;
						break;
					}

					moveState = 3;
					break;

				case 2:

					if (Board.positions[targetLane][1] != posY)
					{
						targetX = posX;
						targetY = Board.positions[targetLane][1];
						moveState = 2;
						break;
					}

					// At the target's x, lane 10 gets a final 10-pixel step past it, and any other
					// lane gets a zero-length leg.
					if (posX == Board.positions[targetLane][0])
					{
						if (targetLane == 10)
						{
							targetX = posX + 10;
						}
						else
						{
							targetX = posX;
						}
					}
					else
					{
						// Simplifies to Board.positions[targetLane][0] - 5; e.g. posX 120 and a
						// lane x of 100 give 95.
						targetX = posX - (posX - Board.positions[targetLane][0]) - 5;
					}

					moveState = 3;
					break;

				// The end of the final leg finishes the trip: the lane is adopted and the pickup
				// or hand-over runs.
				case 3:
					moveState = 0;
					animState = 0;
					currentLane = targetLane;
					useCarriedItem();
					break;
			}
		}

		if (moveState != 0)
		{
			// Moves on one axis per call, x before y. With stepSize 16 and delta 50 the step is 8
			// pixels; integer division gives 0 whenever stepSize*delta is below 100, so such a
			// call does not move.
			step = stepSize * delta / 100;

			if (posX < targetX)
			{
				animState = 2;
				posX += step;

				if (posX > targetX)
				{
					posX = targetX;
				}
			}
			else if (posX > targetX)
			{
				animState = 1;
				posX -= step;

				if (posX <= targetX)
				{
					posX = targetX;
				}
			}
			else if (posY < targetY)
			{
				animState = 4;
				posY += step;

				if (posY > targetY)
				{
					posY = targetY;
				}
			}
			else if (posY > targetY)
			{
				animState = 3;
				posY -= step;

				if (posY < targetY)
				{
					posY = targetY;
				}
			}

			if (moveState == 0)
			{
				animState = 0;
			}
		}

		// Animations are only reset when the direction changes, so a walk that keeps its direction
		// keeps its running frame sequence.
		if (prevAnimState != animState)
		{
			// Defaults: frameB stays -1 unless the carried item's kind is 0 or 1, and frameC is 2
			// only for animState 1.
			frameA = 1;
			frameB = -1;
			frameC = 0;
			animChanged = true;

			switch (animState)
			{
				case 0:
					frameA = 3;

					if (hasItems() && (item.kind == 0))
					{
						frameB = 0;
					}
					else if (hasItems() && (item.kind == 1))
					{
						frameB = 0;
					}
					break;

				case 1:
					frameA = 0;

					if (hasItems() && (item.kind == 0))
					{
						frameB = 4;
					}
					else if (hasItems() && (item.kind == 1))
					{
						frameB = 4;
					}

					frameC = 2;
					break;

				case 2:
					frameA = 0;

					if (hasItems() && (item.kind == 0))
					{
						frameB = 4;
					}
					else if (hasItems() && (item.kind == 1))
					{
						frameB = 4;
					}
					break;

				case 3:
					frameA = 2;

					if (hasItems() && (item.kind == 0))
					{
						frameB = 6;
					}
					else if (hasItems() && (item.kind == 1))
					{
						frameB = 6;
					}
					break;

				case 4:
					frameA = 1;

					if (hasItems() && (item.kind == 0))
					{
						frameB = 5;
					}
					else if (hasItems() && (item.kind == 1))
					{
						frameB = 5;
					}
					break;
			}

			sprite.set(frameA, animChanged, frameC);

			if (hasItems())
			{
				item.setAnimation(frameB, frameC);
			}
		}

		// The sprite is drawn 5 pixels below the logical position, and render draws the carried
		// item 14 pixels below it.
		sprite.setPosition(posX, posY + 5);
		sprite.update(delta);

		if (item != null)
		{
			item.background.update(delta);

			// The carried item's overlay only advances in phase 2; its background and frame
			// advance every call.
			if (item.phase == 2)
			{
				item.overlay.update(delta);
			}

			item.frame.update(delta);
		}
	}

	/**
	 * Acts on the cell of currentLane and ignores cells that are null or of kind -1. At lane 10 it
	 * hands the carried item over if the item still has patience and the cell is empty, then
	 * counts a served dog and raises alert 32. On other lanes it takes the selected item from the
	 * cell, or else from its nested cell, when that holder is not free and the item's next wish is
	 * 7.
	 */
	private void useCarriedItem()
	{
		if ((Board.cells[currentLane] != null) && (Board.cells[currentLane].kind != -1))
		{
			if ((currentLane == 10) && hasItems())
			{
				if ((item.getPatience() > 0) && !Board.cells[currentLane].hasItems())
				{
					Board.cells[currentLane].addItem(getSelected());
					// Clearing the reference ends the carry; update and render skip the item once
					// it is null.
					item = null;
					Board.cells[currentLane].consume();
					GameController2.dogsServed += 1;
					GameController2.showAlert(32);
				}
			}
			else if (Board.cells[currentLane].hasItems() && !Board.cells[currentLane].isFree && (Board.cells[currentLane].getSelected().nextWish() == 7))
			{
				addItem(Board.cells[currentLane].getSelected());
				Board.cells[currentLane].removeSelected();
			}
			else if (Board.cells[currentLane].hasNested() && Board.cells[currentLane].nested.hasItems() && !Board.cells[currentLane].nested.isFree && (Board.cells[currentLane].nested.getSelected().nextWish() == 7))
			{
				addItem(Board.cells[currentLane].nested.getSelected());
				Board.cells[currentLane].nested.removeSelected();
			}
		}
	}

	public final void render(Graphics g)
	{
		sprite.paint(g);

		if (item != null)
		{
			item.draw(g, posX, posY + 14, false);
		}
	}
}
