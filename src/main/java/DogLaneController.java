import javax.microedition.lcdui.Graphics;

public final class DogLaneController extends Scene
{
	private static int animState;
	private static int stepSize;
	private static int characterLevel = 0;
	private static int spriteVariant = -1;
	private static Pointer sprite;
	private static int currentLane = 1;
	private static int targetLane = -1;
	private static int posX = Playfield.positions[DogLaneController.currentLane][0];
	public static int posY = Playfield.positions[DogLaneController.currentLane][1];
	private static int targetX;
	private static int targetY;
	private static int moveState = 0;
	private int prevAnimState = 0;
	private boolean moving = false;
	private int step = 0;
	private int nearestLane = 0;
	private int nearestDistance = 0;
	private int frameA = 0;
	private int frameB = 0;
	private int frameC = 0;
	private boolean animChanged = false;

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

		sprite = GameController2.getMenuBanner(spriteVariant);
		posX = Playfield.positions[1][0];
		posY = Playfield.positions[1][1];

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
		sprite.setAnim(3, false, 0);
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

		if ((moveState == 0) && hasItems())
		{
			moveState = 1;
			targetLane = 10;
			moving = true;
		}
		else if ((moveState == 0) && !hasItems())
		{
			nearestLane = -1;
			nearestDistance = 10000;

			int i = 1;

			// Pick the first lane whose item of slot type 7 is not flagged; otherwise the flagged one with the lowest cost
			while (true)
			{
				if (i > 9)
				{
					targetLane = nearestLane;
					break;
				}

				if ((Playfield.cells[i] != null) && (((Cell) Playfield.cells[i]).cellType != -1))
				{
					if (Playfield.cells[i].hasItems() && (Playfield.cells[i].getSelected().peekSlot() == 7))
					{
						if (!Playfield.cells[i].isFree)
						{
							targetLane = i;
							break;
						}

						if (((Cell) Playfield.cells[i]).cost < nearestDistance)
						{
							nearestDistance = ((Cell) Playfield.cells[i]).cost;
							nearestLane = i;
						}
					}
					else if (Playfield.cells[i].hasNested() && Playfield.cells[i].nested.hasItems() && (Playfield.cells[i].nested.getSelected().peekSlot() == 7))
					{
						if (!Playfield.cells[i].nested.isFree)
						{
							targetLane = i;
							break;
						}

						if (((Cell) Playfield.cells[i].nested).cost < nearestDistance)
						{
							nearestDistance = ((Cell) Playfield.cells[i].nested).cost;
							nearestLane = i;
						}
					}
				}

				++i;
			}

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
			if (targetLane == 10)
			{
				targetX = Playfield.positions[9][0];
				targetY = Playfield.positions[9][1];
			}
			else if (currentLane == 10)
			{
				targetX = Playfield.positions[9][0];
				targetY = posY;
			}
			else if (Playfield.positions[targetLane][0] <= posX)
			{
				targetX = Playfield.positions[currentLane][0];
				targetY = Playfield.positions[currentLane][1];
			}
			else
			{
				targetX = Playfield.positions[currentLane + 1][0];
				targetY = posY;
			}

			moving = false;
		}

		if ((posX == targetX) && (posY == targetY))
		{
			switch (moveState)
			{
				case 1:

					if (Playfield.positions[targetLane][0] != posX)
					{
						if ((Playfield.positions[targetLane][0] > posX) || (Playfield.isLinked(targetLane, currentLane) && (targetLane != 10)))
						{
							targetX = Playfield.positions[targetLane][0];
						}
						else
						{
							targetX = Playfield.positions[targetLane + 1][0];
						}

						targetY = posY;
						moveState = 2;
						break;
					}

					if (Playfield.positions[targetLane][1] != posY)
					{
						targetX = posX;
						targetY = Playfield.positions[targetLane][1];
						moveState = 2;
						break;
					}

					moveState = 3;
					break;

				case 2:

					if (Playfield.positions[targetLane][1] != posY)
					{
						targetX = posX;
						targetY = Playfield.positions[targetLane][1];
						moveState = 2;
						break;
					}

					if (posX == Playfield.positions[targetLane][0])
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
						targetX = posX - (posX - Playfield.positions[targetLane][0]) - 5;
					}

					moveState = 3;
					break;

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

		if (prevAnimState != animState)
		{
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

			sprite.setAnim(frameA, animChanged, frameC);

			if (hasItems())
			{
				item.setAnimation(frameB, frameC);
			}
		}

		sprite.setPosition(posX, posY + 5);
		sprite.advanceFrame(delta);

		if (item != null)
		{
			item.background.advanceFrame(delta);

			if (item.phase == 2)
			{
				item.overlay.advanceFrame(delta);
			}

			item.frame.advanceFrame(delta);
		}
	}

	private void useCarriedItem()
	{
		if ((Playfield.cells[currentLane] != null) && (((Cell) Playfield.cells[currentLane]).cellType != -1))
		{
			if ((currentLane == 10) && hasItems())
			{
				if ((item.getLevel() > 0) && !Playfield.cells[currentLane].hasItems())
				{
					Playfield.cells[currentLane].addItem(getSelected());
					item = null;
					Playfield.cells[currentLane].consume();
					GameController2.frameOffset += 1;
					GameController2.showAlert(32);
				}
			}
			else if (Playfield.cells[currentLane].hasItems() && !Playfield.cells[currentLane].isFree && (Playfield.cells[currentLane].getSelected().peekSlot() == 7))
			{
				addItem(Playfield.cells[currentLane].getSelected());
				Playfield.cells[currentLane].removeSelected();
			}
			else if (Playfield.cells[currentLane].hasNested() && Playfield.cells[currentLane].nested.hasItems() && !Playfield.cells[currentLane].nested.isFree && (Playfield.cells[currentLane].nested.getSelected().peekSlot() == 7))
			{
				addItem(Playfield.cells[currentLane].nested.getSelected());
				Playfield.cells[currentLane].nested.removeSelected();
			}
		}
	}

	public final void render(Graphics g)
	{
		sprite.render(g);

		if (item != null)
		{
			item.drawAll(g, posX, posY + 14, false);
		}
	}
}
