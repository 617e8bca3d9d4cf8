/**
 * A place that holds one dog: a station (Cell), the player's character (CharacterPanel)
 * or the helper (DogLaneController).
 */
public class Scene
{
	Board2 item;
	// true while the dog here is being served: it cannot be picked up
	public boolean isFree;

	public boolean addItem(Board2 dog)
	{
		if (item != null)
		{
			return false;
		}

		item = dog;
		dog.setScene(this);
		return true;
	}

	public Board2 getSelected()
	{
		return item;
	}

	public boolean hasItems()
	{
		return item != null;
	}

	public boolean removeSelected()
	{
		if (item == null)
		{
			return false;
		}

		item = null;
		return true;
	}

	/**
	 * Runs, every frame after all updates, the life of the dogs kept here (their patience):
	 * stations do (Cell); a walker animates the dog it carries in its own update, and the
	 * patience of a carried dog waits.
	 */
	public void move(int delta)
	{
	}
}
