import java.util.Hashtable;
import java.util.Vector;

public final class TouchInput
{
	public static int touchX;
	public static int touchY;
	// True in the frame of a tap
	public static boolean touchActive;
	private static boolean tapped;
	private static int tapX;
	private static int tapY;
	private static final Hashtable groups = new Hashtable();
	private static final Vector enabled = new Vector();

	public static void setGroup(Object key, TouchRegion[] regions)
	{
		groups.put(key, regions);
	}

	public static void enableGroup(Object key)
	{
		// Enabling a key twice does not check its regions twice.
		if (!enabled.contains(key))
		{
			enabled.addElement(key);
		}
	}

	public static void disableGroup(Object key)
	{
		// The regions stay registered and come back on enableGroup. Only clearGroup drops them.
		enabled.removeElement(key);
	}

	public static void clearGroup(Object key)
	{
		disableGroup(key);
		groups.remove(key);
	}

	// From the canvas
	public static synchronized void press(int x, int y)
	{
		tapX = x;
		tapY = y;
		tapped = true;
	}

	// Start of a frame: a tap does what the enabled region under it says
	public static void update()
	{
		synchronized (TouchInput.class)
		{
			// Only the last tap before a frame counts; earlier ones in the same frame are
			// overwritten.
			touchActive = tapped;
			touchX = tapX;
			touchY = tapY;
			tapped = false;
		}
		if (!touchActive)
		{
			return;
		}
		// Groups are tried in the order they were enabled, and the first region hit wins, so a tap
		// acts at most once.
		for (int g = 0; g < enabled.size(); g++)
		{
			TouchRegion[] regions = (TouchRegion[]) groups.get(enabled.elementAt(g));
			for (int i = 0; regions != null && i < regions.length; i++)
			{
				TouchRegion r = regions[i];
				// Right and bottom edges are exclusive: a region at x 0, width 10 takes x 0 to 9.
				if (r != null && touchX >= r.x && touchX < r.x + r.width && touchY >= r.y && touchY < r.y + r.height)
				{
					act(r);
					return;
				}
			}
		}
	}

	private static void act(TouchRegion region)
	{
		if (region.kind == 0)
		{
			Input.press(region.value);
		}
		else if (region.value < 10)
		{
			// a dog in the waiting row: chosen, and the select key sends the character for it (as 0 does)
			ItemInventory.selectSlot(region.value);
			if (ItemInventory.items.size() > region.value)
			{
				Input.press(16777216);
			}
		}
		else
		{
			// a menu row (10 on) or a side of the character choice (100, 101): choose it
			MenuPanel.setSelectedIndex(region.value >= 100 ? region.value - 100 : region.value - 10);
			Input.press(4194304);
		}
	}
}
