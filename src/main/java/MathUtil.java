/*
 * Provides int min and max, and a fill that repeats a sprite across a rectangle inside the current
 * clip.
 */
import javax.microedition.lcdui.Graphics;

public final class MathUtil
{
	public static int min(int a, int b)
	{
		return a < b ? a : b;
	}

	public static int max(int a, int b)
	{
		return a > b ? a : b;
	}

	// Fills the area with copies of the sprite, clipped to the area
	public static void drawTiled(Graphics g, Sprite sprite, int x, int y, int w, int h)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Tiles start at the top-left corner of the area, and clipRect trims the last row and
		// column where they overhang. The previous clip is restored afterwards.
		g.clipRect(x, y, w, h);
		for (int ty = y; ty < y + h; ty += sprite.height())
		{
			for (int tx = x; tx < x + w; tx += sprite.width())
			{
				sprite.draw(g, tx, ty);
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
