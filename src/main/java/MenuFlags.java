public final class MenuFlags
{
	// One bit per menu item: bit i set = item i is shown
	public static int pack(boolean[] visible)
	{
		int flags = 0;
		for (int i = 0; i < visible.length; i++)
		{
			if (visible[i])
			{
				flags |= 1 << i;
			}
		}
		return flags;
	}

	public static int packCount(int count)
	{
		return (1 << count) - 1;
	}
}
