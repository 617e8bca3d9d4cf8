/*
 * Holds dogs for a cell in one of two modes chosen by kind. Kind 6 is a waiting queue of up to
 * five items kept in the static items Vector with a static selectedIndex, so every kind-6 instance
 * shares one queue and one selection. Kind 7 holds a single item through Cell and drops it after a
 * shared 2000-unit timer runs out. Other kinds fall through to Cell. initItems must run before any
 * kind-6 call, because items is only created there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemInventory extends Cell
{
	public static Vector items;
	private static int selectedIndex = 0;
	/**
	 * Static, so all kind-7 instances share one countdown; it is reset to 2000 after each removal.
	 */
	private static int breakTimer = 2000;
	private int drawX;
	private int drawY;
	private boolean highlighted;

	public final void setState(int n)
	{
		kind = n;
	}

	public static void initItems()
	{
		items = new Vector(5);
	}

	public final boolean addItem(Board2 item)
	{
		// Mood is restored even when the queue is full and the item is rejected.
		item.restoreMood();

		if (kind == 6)
		{
			if (items.size() < 5)
			{
				items.addElement(item);
				item.setScene(this);
				return true;
			}

			return false;
		}

		boolean added = super.addItem(item);

		// Doubling comes before the bonus: a reward of 20 after super.addItem, for breed 4 at full
		// patience, becomes 40 and then 50.
		if (added && ((item.breed == 4) || (item.breed == 5)))
		{
			reward = reward << 1;
		}

		if (added && item.getPatience() == Board2.maxPatience)
		{
			reward += 10;
		}

		return added;
	}

	public static void selectNext(int n)
	{
		cycleSelection(n, false);
	}

	/**
	 * n 0 moves back only when more than one item is queued; any other n, or a queue of one, moves
	 * forward. An index that leaves the range wraps or clamps: with size 3 and index 2, moving
	 * forward gives 0 with wraparound and 2 without. An empty queue always ends at 0.
	 */
	public static void cycleSelection(int n, boolean wraparound)
	{
		if ((items.size() > 1) && (n == 0))
		{
			selectedIndex--;
		}
		else
		{
			selectedIndex++;
		}

		if (selectedIndex >= items.size())
		{
			if (wraparound)
			{
				selectedIndex = 0;
			}
			else
			{
				selectedIndex = items.size() - 1;
			}
		}

		if (selectedIndex < 0)
		{
			if (wraparound)
			{
				selectedIndex = items.size() - 1;
			}
			else
			{
				selectedIndex = 0;
			}
		}
	}

	public static void selectSlot(int n)
	{
		// Out-of-range slots are ignored; a valid slot also switches the game's selection to cell
		// 0 and the panel to mode 0.
		if ((items != null) && (items.size() > n) && (items.elementAt(n) != null))
		{
			selectedIndex = n;
			GameController2.selectedCell = 0;
			GameController2.cellSelectPending = 1;
			CharacterPanel.setPanelMode(0);
		}
	}

	public final boolean removeSelected()
	{
		return removeAt(selectedIndex);
	}

	private boolean removeAt(int n)
	{
		if (kind == 6)
		{
			// Vector.elementAt throws for an index outside the queue instead of returning null.
			if (items.elementAt(n) == null)
			{
				return false;
			}

			((Board2) items.elementAt(n)).clearScene();
			items.removeElementAt(n);
			// After every removal the selection jumps back to the front, since the old index may
			// now be past the end.
			selectedIndex = 0;
			return true;
		}

		if (item == null)
		{
			return false;
		}

		return super.removeSelected();
	}

	public final boolean hasItems()
	{
		if (kind == 6)
		{
			if (items.size() != 0)
			{
				return true;
			}

			return false;
		}

		return super.hasItems();
	}

	public final Board2 getSelected()
	{
		if (kind == 6)
		{
			if (items.elementAt(selectedIndex) != null)
			{
				return (Board2) items.elementAt(selectedIndex);
			}

			return null;
		}

		return item;
	}

	public final void renderSlots(Graphics g, int sx, int sy)
	{
		if (kind == 6)
		{
			highlighted = true;

			// While a panel item is being chosen, the four corner marks surround the panel's
			// selected item, placed half its offsetX to each side and raised by its breed offset,
			// and queue items get no marks.
			if ((GameController2.cellSelectPending == 1) && (CharacterPanel.panelMode == 0) && GameController2.characterPanel.hasItems() && (CharacterPanel.panelState == 0))
			{
				highlighted = false;
				drawX = CharacterPanel.panelX;
				drawY = CharacterPanel.panelY;
				GameController2.selectionSprite.draw(g, drawX - (GameController2.characterPanel.getSelected().offsetX / 2), drawY - Board2.breedOffsets[GameController2.characterPanel.getSelected().breed], 3);
				GameController2.selectionSprite.drawFrame(g, drawX + (GameController2.characterPanel.getSelected().offsetX / 2), drawY - Board2.breedOffsets[GameController2.characterPanel.getSelected().breed], 3, 2);
				GameController2.selectionSprite.drawFrame(g, drawX - (GameController2.characterPanel.getSelected().offsetX / 2), drawY, 3, 1);
				GameController2.selectionSprite.drawFrame(g, drawX + (GameController2.characterPanel.getSelected().offsetX / 2), drawY, 3, 3);
			}

			// Right-aligns the queue in 39-pixel slots: with 2 items drawX starts at 19 + 3*39 =
			// 136, so index 1 is drawn at 136 and index 0 at 175, which puts the first item
			// rightmost.
			drawX = 19 + ((5 - items.size()) * 39);
			drawY = Board.cellPos[0][1];

			for (int i = items.size() - 1; i >= 0; i--)
			{
				if (items.elementAt(i) != null)
				{
					((Board2) items.elementAt(i)).draw(g, drawX, drawY);

					if (highlighted && (GameController2.cellSelectPending == 1) && (i == selectedIndex))
					{
						GameController2.selectionSprite.draw(g, drawX - (((Board2) items.elementAt(i)).offsetX / 2), drawY - Board2.breedOffsets[((Board2) items.elementAt(i)).breed], 3);
						GameController2.selectionSprite.drawFrame(g, drawX + (((Board2) items.elementAt(i)).offsetX / 2), drawY - Board2.breedOffsets[((Board2) items.elementAt(i)).breed], 3, 2);
						GameController2.selectionSprite.drawFrame(g, drawX - (((Board2) items.elementAt(i)).offsetX / 2), drawY, 3, 1);
						GameController2.selectionSprite.drawFrame(g, drawX + (((Board2) items.elementAt(i)).offsetX / 2), drawY, 3, 3);
					}

					drawX += 39;
				}
			}

			drawX = 182;

			// An empty queue that is selected gets its marks at a fixed x of 182.
			if ((items.size() == 0) && (GameController2.selectedCell == 0) && highlighted)
			{
				GameController2.selectionSprite.draw(g, drawX - 4, drawY - 19, 3);
				GameController2.selectionSprite.drawFrame(g, drawX + 13, drawY - 19, 3, 2);
				GameController2.selectionSprite.drawFrame(g, drawX - 4, drawY, 3, 1);
				GameController2.selectionSprite.drawFrame(g, drawX + 13, drawY, 3, 3);
			}
		}
		else if (hasItems())
		{
			item.draw(g, Board.cellPos[10][0], Board.cellPos[10][1]);
		}
	}

	final void tick(int timeDelta)
	{
		// The timer only runs while a kind-7 cell holds an item; when it reaches 0 the item leaves
		// both the board and this cell.
		if ((kind == 7) && hasItems())
		{
			breakTimer -= timeDelta;

			if (breakTimer <= 0)
			{
				Board.removeItem(item);
				removeAt(selectedIndex);
				breakTimer = 2000;
			}
		}

		super.advanceTimers(timeDelta);
	}

	public final void updateItems(int timeDelta)
	{
		if (kind == 6)
		{
			for (int i = 0; i < items.size(); i++)
			{
				if (items.elementAt(i) != null)
				{
					// Patience at or below 0 first starts the item leaving; once hasLeft reports
					// true, the item is taken off the board and out of the queue and counted as a
					// lost dog.
					if (((Board2) items.elementAt(i)).getPatience() <= 0)
					{
						if (((Board2) items.elementAt(i)).hasLeft())
						{
							Board.removeItem((Board2) items.elementAt(i));
							removeAt(i);
							GameController2.loseDog();
							// Steps back so the element that shifted into slot i is not skipped.
							--i;
							continue;
						}

						((Board2) items.elementAt(i)).leave();
					}

					((Board2) items.elementAt(i)).update(timeDelta);
				}
			}
		}
		else
		{
			super.updateItems(timeDelta);
		}
	}

	public final Scene getItemAt(int n)
	{
		if (kind == 7)
		{
			return super.getItemAt(n);
		}

		return null;
	}

	/**
	 * A kind-7 cell counts as active even when empty; a kind-6 cell counts only while the shared
	 * queue has items.
	 */
	public final Scene getActiveItem()
	{
		if (kind == 7)
		{
			return this;
		}
		else if ((items != null) && (items.size() > 0))
		{
			return this;
		}

		return null;
	}

	public final void renderOverlay(Graphics g, int sx, int sy)
	{
		// The hint is shown only while the held item still has full patience.
		if ((kind == 7) && hintVisible && (item != null) && (item.getPatience() == Board2.maxPatience))
		{
			Board.drawText(g, Localisation.getText(570360449));
		}

		super.renderOverlay(g, sx, sy);
	}

	public static void clearItems()
	{
		items.removeAllElements();
	}
}
