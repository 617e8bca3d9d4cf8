public final class DelayTimer
{
	private static final int[] periods = new int[4];
	private static final int[] remaining = new int[4];

	public static void start(int id, int ms)
	{
		periods[id] = ms;
		remaining[id] = ms;
	}

	// True each time the timer's period has run out; it then starts again
	public static boolean elapsed(int id, int delta)
	{
		remaining[id] -= delta;
		if (remaining[id] > 0)
		{
			return false;
		}
		remaining[id] += periods[id];
		if (remaining[id] < 0)
		{
			remaining[id] = 0;
		}
		return true;
	}

	public static void reset()
	{
		for (int i = 0; i < remaining.length; i++)
		{
			remaining[i] = periods[i];
		}
	}
}
