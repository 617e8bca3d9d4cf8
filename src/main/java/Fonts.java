/*
 * Drives one full-screen widget through static state that a setter call picks: a list, a wrapped
 * text, a score table, a progress bar or a timed picture. The setters only store the mode and its
 * data. advance, called each frame, moves the list's selection on key presses or ends the
 * picture's time. paint draws whatever the mode says. In game states from 100 up, it draws only
 * while showProgress is set.
 */
import javax.microedition.lcdui.Graphics;

public final class Fonts
{
	// What the screen widget shows
	private static final int NONE = 0;
	private static final int LIST = 1;
	private static final int TEXT = 2;
	private static final int TABLE = 3;
	private static final int PROGRESS = 4;
	private static final int SPRITE = 5;
	private static final int BACKGROUND = 0x2B8CE4;

	public static GameFont titleFont;
	public static GameFont boldFont;
	public static GameFont smallFont;
	public static GameFont currentFont;
	public static GameFont bodyFont = new GameFont(144117593307873819L);
	public static GameFont highlightFont = new GameFont(144117760811598468L);
	// 6 once a shown picture has had its time
	public static int frameState;
	public static boolean hintVisible;
	public static boolean lockC;
	public static boolean needsPaint;
	// The list is in groups of six, a heading and five numbered rows
	public static boolean numberVisible;
	public static int progress;
	public static boolean showProgress;

	private static int mode;
	private static int viewX;
	private static int viewY;
	private static int viewWidth;
	private static int viewHeight;
	private static String title;
	private static String[] lines;
	private static int visibleFlags;
	private static int selection;
	private static int[] scores;
	private static String[] labels;
	private static Sprite sprite;
	private static Sprite banner;
	private static int shownTime;

	public static void setMode(int newMode)
	{
		mode = newMode;
	}

	public static void setViewport(int x, int y, int width, int height, int flags)
	{
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
		// A new viewport drops the banner and restarts the picture's clock, so frameState is 6
		// only after the new picture has had its own time.
		banner = null;
		frameState = 0;
		shownTime = 0;
	}

	public static void drawOptions(String[] items, int flags, String listTitle, int selected)
	{
		mode = LIST;
		lines = items;
		visibleFlags = flags;
		title = listTitle;
		selection = selected;
	}

	public static int getSelection()
	{
		return selection;
	}

	// A menu of MenuSystem's stands in for the widget (MenuSystem.create) until the widget shows something else
	public static boolean showsMenu()
	{
		return mode == NONE;
	}

	// That menu's choice, which the game reads here too (the difficulty)
	public static void setSelection(int index)
	{
		selection = index;
	}

	public static void drawText(String text, String textTitle)
	{
		mode = TEXT;
		title = textTitle;
		lines = new String[] { text };
	}

	// A high-score table: int[] scores and String[] labels
	public static void drawAt(Object tableScores, Object tableLabels, String tableTitle)
	{
		mode = TABLE;
		scores = (int[]) tableScores;
		labels = (String[]) tableLabels;
		title = tableTitle;
	}

	// The caption of a progress bar
	public static void setMessage(String caption)
	{
		mode = PROGRESS;
		title = caption;
	}

	public static void drawSprite(Sprite picture)
	{
		mode = SPRITE;
		sprite = picture;
	}

	public static void drawBanner(Sprite picture)
	{
		banner = picture;
	}

	public static void advance(int delta)
	{
		if (mode == LIST)
		{
			// A press in the first mask steps back one row, a press in the second steps forward;
			// with neither, step stays 0 and the loop below never runs.
			int step = Input.isPressed(262400) ? -1 : Input.isPressed(4224) ? 1 : 0;
			int next = selection;
			// Hidden rows and, in numbered lists, headings (every sixth row from 0) are skipped.
			// The tries cap ends the loop when no row can be chosen, and the selection is then
			// kept. Example: 7 numbered rows, selection 5, step +1: row 6 and row 0 are headings,
			// so row 1 is chosen if its bit is set.
			for (int tries = 0; step != 0 && tries < lines.length; tries++)
			{
				// Adding lines.length keeps the sum from going negative: stepping back from row 0
				// of 7 gives (0 - 1 + 7) % 7 = 6.
				next = (next + step + lines.length) % lines.length;
				if ((visibleFlags & (1 << next)) != 0 && !(numberVisible && next % 6 == 0))
				{
					selection = next;
					break;
				}
			}
		}
		else if (mode == SPRITE)
		{
			shownTime += delta;
			if (shownTime > 2000 || Input.isPressed(16809984))
			{
				// shownTime is never cleared here, so frameState stays 6 until setViewport
				// restarts it.
				frameState = 6;
			}
		}
	}

	public static void paint(Graphics g)
	{
		if (GameController.currentState >= 100 && !showProgress)
		{
			return;
		}
		int width = GameMain.bufferWidth;
		GameFont font = currentFont == null ? bodyFont : currentFont;
		int lineHeight = font.getHeight() + 2;
		if (banner != null)
		{
			banner.draw(g, GameMain.halfBufferWidth, 0, Graphics.TOP | Graphics.HCENTER);
		}
		switch (mode)
		{
			case LIST:
			case TEXT:
			case TABLE:
			{
				g.setColor(BACKGROUND);
				// The fill stops above the soft-key bar so its labels stay visible.
				g.fillRect(0, 0, width, GameMain.bufferHeight - Input.getButtonHeight());
				int y = 4;
				if (title != null)
				{
					highlightFont.drawString(g, title, GameMain.halfBufferWidth, y, Graphics.TOP | Graphics.HCENTER);
					y += lineHeight + 4;
				}
				if (mode == TABLE)
				{
					for (int i = 0; i < scores.length; i++, y += lineHeight)
					{
						// Rows are numbered from 1, and labels needs at least as many entries as
						// scores.
						font.drawString(g, (i + 1) + ". " + labels[i], 4, y, Graphics.TOP | Graphics.LEFT);
						font.drawString(g, String.valueOf(scores[i]), width - 4, y, Graphics.TOP | Graphics.RIGHT);
					}
				}
				else if (mode == TEXT)
				{
					// text[0] holds the characters, while text[1] and text[2] hold the two values
					// per line that drawChars takes. The line count is text[1].length.
					char[][] text = font.wrap(lines[0], width - 8);
					for (int i = 0; i < text[1].length; i++, y += lineHeight)
					{
						font.drawChars(g, text[0], text[1][i], text[2][i], GameMain.halfBufferWidth, y, 0, 0, width, GameMain.bufferHeight, Graphics.TOP | Graphics.HCENTER);
					}
				}
				else
				{
					// as many rows as fit, scrolled to keep the selection in sight
					int rows = (GameMain.bufferHeight - Input.getButtonHeight() - y) / lineHeight;
					// The window ends at the selection once it passes the last row that fits: with
					// 5 rows and selection 7, rows 3 to 7 are drawn. Hidden rows are skipped but
					// still count toward the window.
					int first = selection - rows + 1 < 0 ? 0 : selection - rows + 1;
					for (int i = first; i < lines.length && i < first + rows; i++)
					{
						if ((visibleFlags & (1 << i)) == 0)
						{
							continue;
						}
						// Numbered rows are prefixed with i % 6 and indented to 20, so row 7 reads
						// "1. ..."; headings stay at 8 without a number.
						String row = numberVisible && i % 6 != 0 ? (i % 6) + ". " + lines[i] : lines[i];
						(i == selection ? highlightFont : font).drawString(g, row, numberVisible && i % 6 != 0 ? 20 : 8, y, Graphics.TOP | Graphics.LEFT);
						y += lineHeight;
					}
				}
				break;
			}
			case PROGRESS:
			{
				// viewX is the bar's centre: a width of 100 at viewX 88 puts the left edge at 38.
				int left = viewX - viewWidth / 2;
				g.setColor(0);
				g.fillRect(left, viewY - lineHeight - 2, viewWidth, lineHeight + viewHeight + 2);
				font.drawString(g, title, viewX, viewY - lineHeight - 2, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xFFFFFF);
				g.drawRect(left, viewY, viewWidth - 1, viewHeight - 1);
				// progress is a percentage: 50 of a 100-wide bar fills 50 pixels.
				g.fillRect(left, viewY, viewWidth * progress / 100, viewHeight);
				break;
			}
			case SPRITE:
				sprite.draw(g, viewX, viewY, Graphics.VCENTER | Graphics.HCENTER);
				break;
			default:
				break;
		}
	}
}
