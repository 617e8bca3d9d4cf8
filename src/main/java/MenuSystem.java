import javax.microedition.lcdui.Graphics;

public final class MenuSystem
{
	// A menu's state: [0] item text ids, [1] {visible flags, selectable flags, text source, selection},
	// [2] item texts, [3] title lines, [4] layout {x, y, width, 0, flags, fresh, closed}, [5] title text ids
	private static final int BACKGROUND = 0x2B8CE4;
	private static int[] layout = new int[5];

	public static Object[] process(int widget, int op, Object[] args, Object[] state)
	{
		switch (op)
		{
			case 0:
				return create(args);
			case 1:
				// where the next menu goes
				layout = (int[]) args[0];
				return state;
			case 2:
				paint((Graphics) args[0], state);
				return state;
			case 3:
				tick(state);
				return state;
			default:
				return state;
		}
	}

	private static Object[] create(Object[] args)
	{
		Object[] state = new Object[6];
		state[0] = args[0];
		state[1] = args[1];
		state[5] = args[2];
		int[] place = new int[7];
		System.arraycopy(layout, 0, place, 0, 5);
		place[5] = 1;
		state[4] = place;
		state[2] = GameController.resolveText(0, 0, state);
		state[3] = GameController.resolveText(0, 1, state);
		int[] options = (int[]) state[1];
		if (!isShown(options, options[3]))
		{
			options[3] = move(options, ((int[]) state[0]).length, options[3], 1);
		}
		// the screen widget gives way to the menu
		Fonts.setMode(0);
		Fonts.setSelection(options[3]);
		return state;
	}

	private static boolean isShown(int[] options, int index)
	{
		return (options[0] & options[1] & (1 << index)) != 0;
	}

	// The next shown item from an index, going up (-1) or down (1)
	private static int move(int[] options, int count, int from, int direction)
	{
		int index = from;
		for (int tries = 0; tries < count; tries++)
		{
			index = (index + direction + count) % count;
			if (isShown(options, index))
			{
				return index;
			}
		}
		return from;
	}

	private static void tick(Object[] state)
	{
		int[] place = (int[]) state[4];
		if (place[5] != 0)
		{
			// keys of the frame that made the menu belong to the screen before
			place[5] = 0;
			return;
		}
		if (place[6] != 0 || !Fonts.showsMenu())
		{
			return;
		}
		int[] options = (int[]) state[1];
		int count = ((int[]) state[0]).length;
		if (Input.isPressed(16809984))
		{
			// chosen: the menu closes
			place[6] = 1;
		}
		else if (Input.isPressed(262400) || Input.isPressed(4224))
		{
			options[3] = move(options, count, options[3], Input.isPressed(262400) ? -1 : 1);
			Fonts.setSelection(options[3]);
		}
	}

	private static void paint(Graphics g, Object[] state)
	{
		int[] place = (int[]) state[4];
		if (place[6] != 0 || !Fonts.showsMenu())
		{
			return;
		}
		String[] items = (String[]) state[2];
		String[] titles = (String[]) state[3];
		int[] options = (int[]) state[1];
		GameFont font = Fonts.currentFont == null ? Fonts.bodyFont : Fonts.currentFont;
		int lineHeight = font.getHeight() + 4;
		int rows = 0;
		for (int i = 0; i < items.length; i++)
		{
			if (isShown(options, i))
			{
				rows++;
			}
		}
		int titleRows = 0;
		for (int i = 0; titles != null && i < titles.length; i++)
		{
			if (titles[i] != null && titles[i].length() != 0)
			{
				titleRows++;
			}
		}
		int height = (rows + titleRows) * lineHeight + 8;
		int width = GameMain.bufferWidth - 16;
		// the menu stands on the given y, or is centred on it (flag 64)
		int top = (place[4] & 64) != 0 ? place[1] - height / 2 : place[1] - height;
		int left = (GameMain.bufferWidth - width) / 2;
		g.setColor(BACKGROUND);
		g.fillRect(left, top, width, height);
		g.setColor(0xFFFFFF);
		g.drawRect(left, top, width - 1, height - 1);
		int y = top + 4;
		for (int i = 0; titles != null && i < titles.length; i++)
		{
			if (titles[i] != null && titles[i].length() != 0)
			{
				Fonts.highlightFont.drawString(g, titles[i], GameMain.halfBufferWidth, y, Graphics.TOP | Graphics.HCENTER);
				y += lineHeight;
			}
		}
		for (int i = 0; i < items.length; i++)
		{
			if (!isShown(options, i))
			{
				continue;
			}
			if (i == options[3])
			{
				g.setColor(0x104070);
				g.fillRect(left + 2, y - 2, width - 4, lineHeight);
			}
			font.drawString(g, items[i], GameMain.halfBufferWidth, y, Graphics.TOP | Graphics.HCENTER);
			y += lineHeight;
		}
	}
}
