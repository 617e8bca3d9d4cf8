import javax.microedition.lcdui.Graphics;

public final class ClipState
{
	private static int savedX;
	private static int savedY;
	/**
	 * -1 means nothing saved; restore sets it back, so only the first restore after a save uses
	 * the saved clip.
	 */
	private static int savedW = -1;
	private static int savedH;

	public static void save(Graphics g)
	{
		savedX = g.getClipX();
		savedY = g.getClipY();
		savedW = g.getClipWidth();
		savedH = g.getClipHeight();
	}

	// Back to the saved clip, or to the whole screen when none was saved
	public static void restore(Graphics g)
	{
		if (savedW < 0)
		{
			clipToScreen(g);
			return;
		}
		g.setClip(savedX, savedY, savedW, savedH);
		savedW = -1;
	}

	// A fresh screen: no translation, no clip, cleared to black
	public static void resetClip(Graphics g)
	{
		// Translating by minus the current offset puts the origin back at the screen corner.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		clipToScreen(g);
		fill(g, 0);
	}

	// Clips drawing to the screen below the given top row
	public static void applyClip(Graphics g, int top)
	{
		g.setClip(0, top, GameMain.bufferWidth, GameMain.bufferHeight - top);
	}

	public static void fill(Graphics g, int rgb)
	{
		g.setColor(rgb);
		g.fillRect(0, 0, GameMain.bufferWidth, GameMain.bufferHeight);
	}

	// Ends a game frame: later layers draw on the whole screen
	public static void clipToScreen(Graphics g)
	{
		g.setClip(0, 0, GameMain.bufferWidth, GameMain.bufferHeight);
	}
}
