import java.util.Random;

public final class Rand
{
	private static final Random random = new Random();

	public static void setSeed(long seed)
	{
		random.setSeed(seed);
	}

	// A random int from lo to hi, both included
	public static int next(int lo, int hi)
	{
		return lo + (random.nextInt() & 0x7FFFFFFF) % (hi - lo + 1);
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ex) {}
	}
}
