public final class TouchRegion
{
	int x;
	int y;
	int width;
	int height;
	// 0: the tap presses the key bits in value; 1: it chooses item value
	int kind;
	int value;

	public static TouchRegion create(int x, int y, int width, int height)
	{
		TouchRegion region = new TouchRegion();
		region.x = x;
		region.y = y;
		region.width = width;
		region.height = height;
		return region;
	}

	public static void setAction(TouchRegion region, int kind, int value)
	{
		region.kind = kind;
		region.value = value;
	}
}
