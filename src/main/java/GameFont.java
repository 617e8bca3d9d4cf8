/*
 * Draws text with a platform Font chosen from the low 16 bits of a descriptor. Metrics 0x279 gives
 * bold medium white, 0x284 gives bold small yellow, and any other value gives plain small white.
 * Text is drawn inside a clip with its anchor made valid, or it is wrapped into lines of a given
 * width.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameFont
{
	// The bitmap font art is missing: every GameFont draws with the host font
	private final Font font;
	private final int color;

	// descriptor = (image id << 32) | metrics id; -65536 is the system font
	public GameFont(long descriptor)
	{
		// The cast binds before the mask, so only the low 16 bits count and the image id in the
		// high half is ignored.
		int metrics = (int) descriptor & 0xFFFF;
		boolean bold = metrics == 0x284 || metrics == 0x279;
		font = Font.getFont(Font.FACE_PROPORTIONAL, bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, metrics == 0x279 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
		color = metrics == 0x284 ? 0xFFFF00 : 0xFFFFFF;
	}

	public int getHeight()
	{
		return font.getHeight();
	}

	public int charsWidth(char[] chars)
	{
		return font.charsWidth(chars, 0, chars.length);
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		if (text == null)
		{
			return;
		}
		char[] chars = text.toCharArray();
		// The current clip is passed as the clip, so the clipRect in drawChars leaves the visible
		// area unchanged.
		drawChars(g, chars, 0, chars.length, x, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), anchor);
	}

	public void drawChars(Graphics g, char[] chars, int start, int length, int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor)
	{
		// drawChars does not accept VCENTER, so it becomes TOP with y raised by half the height;
		// for example, height 14 at y 100 draws from 93.
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= font.getHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		// A vertical or horizontal part that is missing is filled with TOP or LEFT, so the anchor
		// is complete.
		if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
		{
			anchor |= Graphics.TOP;
		}
		if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0)
		{
			anchor |= Graphics.LEFT;
		}
		int oldX = g.getClipX();
		int oldY = g.getClipY();
		int oldW = g.getClipWidth();
		int oldH = g.getClipHeight();
		// clipRect intersects the given area with the current clip, and the saved clip is restored
		// once the text is drawn.
		g.clipRect(clipX, clipY, clipW, clipH);
		g.setFont(font);
		g.setColor(color);
		g.drawChars(chars, start, length, x, y, anchor);
		g.setClip(oldX, oldY, oldW, oldH);
	}

	// Breaks the text into lines no wider than width, at spaces and at '\n':
	// [0] the characters, [1] each line's first index, [2] each line's length
	public char[][] wrap(String text, int width)
	{
		char[] chars = text.toCharArray();
		StringBuffer starts = new StringBuffer();
		StringBuffer lengths = new StringBuffer();
		int lineStart = 0;
		while (lineStart < chars.length)
		{
			int end = lineStart;
			int lastBreak = -1;
			while (end < chars.length && chars[end] != '\n')
			{
				if (chars[end] == ' ')
				{
					lastBreak = end;
				}
				// The end > lineStart test keeps at least one character on each line, so a glyph
				// wider than width still moves on. The line goes back to the last space only if
				// that space lies past its start.
				if (font.charsWidth(chars, lineStart, end - lineStart + 1) > width && end > lineStart)
				{
					if (lastBreak > lineStart)
					{
						end = lastBreak;
					}
					break;
				}
				end++;
			}
			// Starts and lengths are stored as char values, which holds them to 0..65535.
			starts.append((char) lineStart);
			lengths.append((char) (end - lineStart));
			lineStart = end;
			// One space or newline at a break is skipped. For example, with "ab cd" where "ab c"
			// is too wide, the first line is index 0 length 2 and the next line starts at 3.
			if (lineStart < chars.length && (chars[lineStart] == '\n' || chars[lineStart] == ' '))
			{
				lineStart++;
			}
		}
		return new char[][] { chars, starts.toString().toCharArray(), lengths.toString().toCharArray() };
	}
}
