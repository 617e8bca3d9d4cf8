import java.util.Hashtable;

/**
 * The animation resources, cached by (resource id, part). The art is missing: each resource
 * is a row of plain numbers that Pointer plays and paints as blank frames.
 */
public final class Resources
{
	// Columns of a row
	static final int ANIMS = 0, FRAMES = 1, FRAME_TIME = 2, LOOPS = 3, WIDTH = 4, HEIGHT = 5, COLOR = 6, LOOK = 7;
	// How a blank frame is painted: a filled box, its outline, a bow on the top, a gauge
	static final int BOX = 0, OUTLINE = 1, BOW = 2, GAUGE = 3;

	// Per resource id: animations, frames each, ms per frame, loops, width, height, colour, look
	private static final int[][] TABLE = {
		{ 4, 4, 120, 1, 14, 30, 0x2850C8, BOX },       // 0 Jack
		{ 4, 4, 120, 1, 14, 30, 0xC83878, BOX },       // 1 Kate
		null,
		null,
		null,
		{ 1, 8, 100, 0, 26, 26, 0xD0D0D0, OUTLINE },   // 5 a dog going away
		{ 17, 4, 80, 0, 4, 24, 0x30C030, GAUGE },      // 6 patience meter
		null,
		{ 7, 4, 150, 1, 24, 33, 0xB07840, BOX },       // 8 dog of breed 3 (two parts: clean, dirty)
		{ 7, 4, 150, 1, 24, 33, 0x503010, OUTLINE },   // 9 its shaggy coat
		{ 7, 4, 150, 1, 24, 33, 0xF060A0, BOW },       // 10 its bow
		{ 7, 4, 150, 1, 24, 29, 0xD8C8A0, BOX },       // 11 breed 4
		{ 7, 4, 150, 1, 24, 29, 0x503010, OUTLINE },
		{ 7, 4, 150, 1, 24, 29, 0xF060A0, BOW },
		{ 7, 4, 150, 1, 24, 44, 0x808080, BOX },       // 14 breed 2
		{ 7, 4, 150, 1, 24, 44, 0x503010, OUTLINE },
		{ 7, 4, 150, 1, 24, 44, 0xF060A0, BOW },
		{ 7, 4, 150, 1, 24, 30, 0xE0B070, BOX },       // 17 breed 1
		{ 7, 4, 150, 1, 24, 30, 0x503010, OUTLINE },
		{ 7, 4, 150, 1, 24, 30, 0xF060A0, BOW },
		{ 7, 4, 150, 1, 24, 26, 0xA06030, BOX },       // 20 breed 0
		{ 7, 4, 150, 1, 24, 26, 0x503010, OUTLINE },
		{ 7, 4, 150, 1, 24, 26, 0xF060A0, BOW },
		{ 7, 4, 150, 1, 19, 24, 0xC09060, BOX },       // 23 breeds 6, 5, 9, 7 (parts 0-1, 2-3, 4-5, 6-7)
		{ 7, 4, 150, 1, 19, 24, 0xF0F0F0, BOX },       // 24 breed 8
		{ 7, 4, 150, 1, 19, 24, 0x503010, OUTLINE },   // 25 shaggy coat of breeds 5-9
		{ 7, 4, 150, 1, 19, 24, 0xF060A0, BOW },
		{ 7, 4, 150, 1, 19, 24, 0xF060A0, BOW },       // 27 bows of breeds 5-9
		{ 7, 4, 150, 1, 19, 24, 0xF060A0, BOW },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },       // 29-38 the owners, breeds 9 to 0
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX },
		{ 4, 4, 150, 1, 12, 26, 0x6060A0, BOX } };

	private static final Hashtable cache = new Hashtable();

	// The first loading step: what every stage shows, the leaving dog and the patience meter
	public static void load()
	{
		load(5, 0);
		load(6, 0);
	}

	public static void load(int res, int part)
	{
		cache.put(new Integer(res << 8 | part), TABLE[res]);
	}

	public static void unload(int res, int part)
	{
		cache.remove(new Integer(res << 8 | part));
	}

	public static boolean isLoaded(int res, int part)
	{
		return cache.containsKey(new Integer(res << 8 | part));
	}

	// The row of a loaded part, null when it is not loaded
	static int[] data(int res, int part)
	{
		return (int[]) cache.get(new Integer(res << 8 | part));
	}
}
