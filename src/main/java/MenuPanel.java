/*
 * Shows one modal panel at a time, in one of nine layouts: a text menu, a message with an optional
 * image, a row of image items, two-part tutorial text, a result table, plain text, a two-column
 * comparison, a pair of texts, or a confirmation. Each show method sets the mode, marks the panel
 * active and stores position, size and wrapped text in shared static fields. paint reads those
 * fields to draw the frame and the mode's content. update reads keys and returns a result code
 * once the panel closes. initSprites must run before any show or paint call, because layout and
 * drawing read the frame sprites and font it loads.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuPanel
{
	/**
	 * Mode values stored in mode; both paint and update switch on them.
	 */
	private static final int MODE_SIMPLE_MENU = 0;
	private static final int MODE_MESSAGE = 1;
	private static final int MODE_LIST = 2;
	private static final int MODE_TUTORIAL = 3;
	private static final int MODE_GAME_OVER = 4;
	
	private static final int MODE_HELP = 5;
	private static final int MODE_DIALOG = 6;
	private static final int MODE_TEXT_PAIR = 7;
	private static final int MODE_CONFIRM = 8;
	
	/**
	 * Set by each show method and not reset by hide, so update keeps branching on the last shown
	 * layout after the panel closes.
	 */
	private static int mode;
	/**
	 * Set by every show method and cleared by hide; neither paint nor update checks it, so callers
	 * read it through isActive.
	 */
	private static boolean active;
	
	/**
	 * Six frame sprites: 0 the corners, 1 the top and bottom edge tiles, 2 the side tiles, 3 a
	 * strip just inside the top and bottom edges, 4 the selection highlight, 5 a piece drawn
	 * centered on the bottom edge.
	 */
	private static Sprite[] frameParts;
	private static Sprite spriteImg;
	private static String title;
	/**
	 * Text ids for menu, list and comparison modes; showResult reuses this array to hold six
	 * statistics instead.
	 */
	private static int[] options;
	/**
	 * Result of font.wrap. Row 0 holds the characters, and rows 1 and 2 hold, for each wrapped
	 * line, the start offset and count passed to drawChars, so the length of row 2 is the number
	 * of lines. characters2 is the second text; characters3 and characters4 are the left and right
	 * comparison columns.
	 */
	private static char[][] characters;
	private static char[][] characters2;
	private static char[][] characters3;
	private static char[][] characters4;
	
	private static Sprite prevSprite;
	private static Sprite nextSprite;
	private static Sprite closeSprite;
	private static Sprite okSprite;
	private static Sprite cancelSprite;
	
	/**
	 * Top y of the first text block; textY2 is the top of the lower block in tutorial mode.
	 */
	private static int textY;
	private static int textY2;
	
	private static Sprite[] spriteList;
	private static int panelX;
	private static int panelY;
	private static int panelWidth;
	private static int panelHeight;
	/**
	 * Index of the highlighted entry; each show method resets it to 0, and update wraps it around
	 * at either end.
	 */
	private static int currentOption;
	public static GameFont font;
	
	/**
	 * Scratch values copied from rows 1 and 2 of a wrap result before each drawChars call.
	 */
	private static int startIndex;
	private static int lineCount;
	private static boolean actionPressed;
	private static boolean backPressed;
	private static boolean leftPressed;
	private static boolean rightPressed;
	private static boolean upPressed;
	private static boolean downPressed;
	/**
	 * Number of entries update cycles through: the option count in menu mode, fixed at 2 in
	 * comparison mode.
	 */
	private static int menuOptionCount;
	/**
	 * Inner rectangle bounded by the corner sprites, recomputed on every paint and used as the
	 * span for edge tiling.
	 */
	private static int panelBorderLeft;
	private static int panelBorderTop;
	private static int panelBorderRight;
	private static int panelBorderBottom;
	
	public static void initSprites()
	{
		// The flag is raised around all sprite loads below and lowered after the last one.
		Localisation.loading = true;
		
		// Each sprite group has its own null check, so repeated calls load nothing new; elements 0
		// to 4 are loaded together when element 0 is null, and element 5 separately.
		if(MenuPanel.frameParts == null)
		{	
			if(MenuPanel.frameParts == null)	
				MenuPanel.frameParts = new Sprite[6];
			
			if(MenuPanel.frameParts[0] == null)
			{
				MenuPanel.frameParts[0] = new Sprite(Localisation.loadBytes(33554997), 15);
				MenuPanel.frameParts[1] = new Sprite(Localisation.loadBytes(33554976), 9);
				MenuPanel.frameParts[2] = new Sprite(Localisation.loadBytes(33554952), 9);
				MenuPanel.frameParts[3] = new Sprite(Localisation.loadBytes(33555097));
				MenuPanel.frameParts[4] = new Sprite(Localisation.loadBytes(33555070), 5);
			}
			
			if(MenuPanel.frameParts[5] == null)
				MenuPanel.frameParts[5] = new Sprite(Localisation.loadBytes(33555005));
		}
		
		// nextSprite, prevSprite and closeSprite are loaded as one group keyed on prevSprite
		// alone; okSprite keys the ok/cancel pair the same way.
		if(MenuPanel.prevSprite == null)
		{
			MenuPanel.nextSprite = new Sprite(Localisation.loadBytes(33555100));
			MenuPanel.prevSprite = new Sprite(Localisation.loadBytes(33555078));
			MenuPanel.closeSprite = new Sprite(Localisation.loadBytes(33554966));
		}
		
		if(MenuPanel.okSprite == null)
		{
			MenuPanel.okSprite = new Sprite(Localisation.loadBytes(33555053));
			MenuPanel.cancelSprite = new Sprite(Localisation.loadBytes(33554972));
		}
		
		Localisation.loading = false;
		
		// Keeps a font that is already assigned, so a font set on the public field before this
		// call is not overwritten.
		if(MenuPanel.font == null)
			MenuPanel.font = GameController.font;
	}
	
	public static boolean isActive()
	{
		return MenuPanel.active;
	}
	
	public static void showMessage(Sprite message, String title, String details)
	{
		// Modes that update handles with action and back keys pass 3 here; the dismiss-only modes
		// pass 1.
		Input.setKeys(3);
		
		MenuPanel.mode = MODE_MESSAGE;
		MenuPanel.active = true;
		
		MenuPanel.spriteImg = message;
		MenuPanel.title = title;
		
		panelX = 0;
		MenuPanel.panelWidth = GameMain.bufferWidth;
		MenuPanel.panelY = (GameMain.bufferHeight / 2) - (MenuPanel.panelHeight / 2);
		MenuPanel.characters = font.wrap(details, MenuPanel.panelWidth - 15);
		
		// Height is three font rows, plus the image, plus font height + 2 per wrapped line, plus
		// two edge tiles; e.g. font 10, image 20, two lines and edge 6 give 30 + 20 + 24 + 12 =
		// 86.
		MenuPanel.panelHeight = font.getHeight() * 3;
		
		if(message != null)
		{
			MenuPanel.panelHeight += message.height();
		}
		
		MenuPanel.panelHeight += MenuPanel.characters[2].length * (font.getHeight() + 2);
	
		MenuPanel.panelHeight += MenuPanel.frameParts[1].height() << 1;
		
		// The panel bottom ends two font heights above the soft key y; with soft key y 188, the
		// 86-pixel panel and font 10, panelY = 188 - 86 - 20 = 82.
		MenuPanel.panelY = GameController2.getSoftKeyY() - MenuPanel.panelHeight - (font.getHeight() << 1);
	}

	public static void showTextPair(int top, int middle)
	{
		Input.setKeys(1);
		
		MenuPanel.mode = MODE_TEXT_PAIR;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		title = null;
		MenuPanel.panelX = 0;
		MenuPanel.panelWidth = GameMain.bufferWidth;
		
		MenuPanel.characters = MenuPanel.font.wrap(Localisation.getText(top), MenuPanel.panelWidth - 15);
		// Each text adds font height + 2 per wrapped line to the height.
		MenuPanel.panelHeight = MenuPanel.characters[2].length * (MenuPanel.font.getHeight() + 2);
		
		MenuPanel.characters2 = MenuPanel.font.wrap(Localisation.getText(middle), MenuPanel.panelWidth - 15);
		MenuPanel.panelHeight += MenuPanel.characters2[2].length * (MenuPanel.font.getHeight() + 2);
		
		// one blank line between the two texts
		MenuPanel.panelHeight += MenuPanel.font.getHeight() + 2;
		
		// 30 more pixels: 15 above the first text, as textY shows, and the rest below.
		MenuPanel.panelHeight += 30;
		
		MenuPanel.panelY = GameMain.bufferHeight / 5;
		
		MenuPanel.textY = MenuPanel.panelY + 15;
	
		Localisation.setArgs(new int[] { top, middle });
	}
	
	public static void showOptions(String title, int[] options)
	{
		Input.setKeys(3);
		
		MenuPanel.mode = MODE_SIMPLE_MENU;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		MenuPanel.title = title;
		MenuPanel.options = options;
		
		// One row per option plus two for the title, each font height + 4, plus 32; e.g. font 10
		// and 3 options give 14 * 5 + 32 = 102, centered vertically with 5-pixel side margins.
		MenuPanel.panelHeight = ((MenuPanel.font.getHeight() + 4) * (options.length + 2)) + 32;
		MenuPanel.panelX = 5;
		MenuPanel.panelY = GameMain.halfBufferHeight - (MenuPanel.panelHeight / 2);
		MenuPanel.panelWidth = GameMain.bufferWidth - 10;
	}
	
	public static void showComparison(String title, int[] options)
	{
		Input.setKeys(3);
		
		MenuPanel.mode = MODE_DIALOG;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		MenuPanel.title = title;
		MenuPanel.options = options;
		
		// Fills the whole buffer.
		MenuPanel.panelHeight = GameMain.bufferHeight;
		
		MenuPanel.panelX = 0;
		MenuPanel.panelY = 0;
		MenuPanel.panelWidth = GameMain.bufferWidth;
		
		// Each column wraps to two fifths of the width; paint centers the columns at one quarter
		// and three quarters of the width.
		MenuPanel.characters3 = font.wrap(Localisation.getText(options[0]), ((MenuPanel.panelWidth / 5) * 2));
		MenuPanel.characters4 = font.wrap(Localisation.getText(options[1]), ((MenuPanel.panelWidth / 5) * 2));
		
		MenuPanel.textY = MenuPanel.panelX + ((MenuPanel.panelWidth / 5) * 3);
		
		Localisation.setArgs(new int[] { options[0], options[1] });
	}
	
	public static void showList(String title, int[] options)
	{
		Input.setKeys(3);
		
		MenuPanel.mode = MODE_LIST;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		MenuPanel.title = title;
		MenuPanel.options = options;
		
		// This first height is replaced below once the item sprites are loaded.
		MenuPanel.panelHeight = MenuPanel.font.getHeight() + 4 + 32 + 30;
		
		MenuPanel.panelX = 0;
		MenuPanel.panelY = GameMain.halfBufferHeight - (MenuPanel.panelHeight / 2);
		MenuPanel.panelWidth = GameMain.bufferWidth;
		
		// Every option id is loaded as a new sprite on each call, one sprite per list entry.
		MenuPanel.spriteList = new Sprite[MenuPanel.options.length];
		
		for(int i = 0; i < MenuPanel.options.length; i++)
		{
			MenuPanel.spriteList[i] = new Sprite(Localisation.loadBytes(MenuPanel.options[i]));
		}
		
		// Three font rows, one item height and two edge tiles; item 0 sets the size, so options
		// must not be empty.
		MenuPanel.panelHeight = (MenuPanel.font.getHeight() * 3) + MenuPanel.spriteList[0].height() + (MenuPanel.frameParts[1].height() << 1);
		
		// four items don't fit across the screen
		if(MenuPanel.spriteList[0].width() << 2 > GameMain.bufferWidth + 10)
		{
			// With items 40 wide on a 128-pixel buffer, 160 > 138, so the shorter layout of two
			// font rows, the item height and 32 is used.
			MenuPanel.panelHeight = (MenuPanel.font.getHeight() << 1) + MenuPanel.spriteList[0].height() + 32;
		}
	}
	
	public static void showDialog(int message)
	{
		Input.setKeys(1);
		
		MenuPanel.mode = MODE_TUTORIAL;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		MenuPanel.title = null;
		
		MenuPanel.panelX = 0;
		MenuPanel.panelWidth = GameMain.bufferWidth;
		
		// The lower text is laid out first because its height fixes textY2, and everything else is
		// stacked upward from it; it wraps narrower by nextSprite's width so that sprite fits at
		// the right.
		MenuPanel.characters2 = font.wrap(Localisation.getText(message + 1), MenuPanel.panelWidth - MenuPanel.nextSprite.width() - 15);
		int nextHeight = MenuPanel.characters2[2].length * (MenuPanel.font.getHeight() + 2);
		// A block is never shorter than its sprite.
		nextHeight = MathUtil.max(nextHeight, MenuPanel.nextSprite.height());
		
		// second text sits just above the soft key bar
		MenuPanel.textY2 = GameMain.bufferHeight - 30 - nextHeight;
		MenuPanel.textY2 = MenuPanel.textY2 - GameController2.softKeyBar.height();
		
		MenuPanel.characters = font.wrap(Localisation.getText(message), MenuPanel.panelWidth - MenuPanel.prevSprite.width() - 15);
		int prevHeight = MenuPanel.characters[2].length * (MenuPanel.font.getHeight() + 2);
		// The extra 5 spaces the upper block from the lower one.
		prevHeight = MathUtil.max(prevHeight, MenuPanel.prevSprite.height()) + 5;
		
		MenuPanel.textY = MenuPanel.textY2 - prevHeight;
		MenuPanel.panelHeight = prevHeight + nextHeight + 30;
		
		// panelY is textY - 15. E.g. buffer 208, soft key bar 20, font 10, lower text two lines
		// (24) with a 20-pixel sprite, upper text one line with a 20-pixel sprite: textY2 = 134,
		// prevHeight = 25, textY = 109, panelHeight = 79, panelY = 94, bottom 173.
		MenuPanel.panelY = (MenuPanel.textY - 30) + 15;
		
		Localisation.setArgs(new int[] { message, message + 1 });
	}
	
	public static void showConfirm(int message)
	{
		Input.setKeys(1);
		
		MenuPanel.mode = MODE_CONFIRM;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		MenuPanel.title = null;
		
		MenuPanel.panelX = 15;
		// 15-pixel margins on each side; the text then wraps 20 narrower than the panel.
		MenuPanel.panelWidth = GameMain.bufferWidth - (MenuPanel.panelX << 1);
		
		MenuPanel.characters = font.wrap(Localisation.getText(message), MenuPanel.panelWidth - 20);
		
		MenuPanel.panelHeight = MenuPanel.characters[2].length * (MenuPanel.font.getHeight() + 2);
		// Adds room for prevSprite above the text and nextSprite below it, two corner heights and
		// 15 more; the panel is then centered vertically.
		MenuPanel.panelHeight += MenuPanel.prevSprite.height() + MenuPanel.nextSprite.height() + (MenuPanel.frameParts[0].height() << 1) + 15;
		
		MenuPanel.panelY = (GameMain.bufferHeight / 2) - (MenuPanel.panelHeight / 2);
		
		Localisation.setArgs(new int[] { message });
	}
	
	public static void showResult(int world, int stage, int score, int gold, int dogsServed, int dogsLost)
	{
		Input.setKeys(1);
		
		MenuPanel.mode = MODE_GAME_OVER;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		// The title is picked in order: game mode 1 first, then whether score reached targetScore,
		// else the remaining text.
		if(GameController2.gameMode == 1)
		{
			MenuPanel.title = Localisation.getText(570360339);
		}
		else
		if(score >= GameController2.targetScore)
		{
			MenuPanel.title = Localisation.getText(570360461);
		}
		else
		{
			MenuPanel.title = Localisation.getText(570360425);
		}
		
		// Seven font heights cover the six rows paint draws (title, level line, four stats) at
		// font height + 2 each.
		int lineHeight = MenuPanel.font.getHeight() * 7;
		
		MenuPanel.panelX = 0;
		MenuPanel.panelWidth = GameMain.bufferWidth;
		
		MenuPanel.panelHeight = lineHeight + 35;
		
		MenuPanel.panelY = GameMain.halfBufferHeight - (MenuPanel.panelHeight / 2);
		
		// options is reused to carry the statistics; paint reads them back by these indices.
		MenuPanel.options = new int[6];
		
		MenuPanel.options[0] = dogsServed;
		MenuPanel.options[1] = dogsLost;
		
		MenuPanel.options[2] = score;
		MenuPanel.options[3] = gold;
		
		MenuPanel.options[4] = world;
		MenuPanel.options[5] = stage;
	}
	
	public static void showTextById(int message, boolean top)
	{
		MenuPanel.showText(Localisation.getText(message), top);
		
		// The id is set after showText has run, in the same way as the other id-based show
		// methods.
		Localisation.setArgs(new int[] { message });
		
		// Except for this one text id, the panel is moved to sit directly on top of the soft key
		// bar, overriding the top flag; textY keeps its 15-pixel offset.
		if(message != 570360220)
		{
			MenuPanel.panelY = (GameMain.bufferHeight - GameController2.softKeyBar.height()) - MenuPanel.panelHeight;
			MenuPanel.textY = MenuPanel.panelY + 15;
		}
	}
	
	public static void showText(String message, boolean top)
	{
		Input.setKeys(1);
		
		MenuPanel.mode = MODE_HELP;
		MenuPanel.active = true;
		MenuPanel.currentOption = 0;
		
		MenuPanel.title = null;
		
		MenuPanel.panelX = 0;
		MenuPanel.panelWidth = GameMain.bufferWidth;
		
		MenuPanel.characters = font.wrap(message, MenuPanel.panelWidth - 15);
		
		// Two pixels of spacing per wrapped line, plus 30 for padding.
		int textHeight = MenuPanel.characters[2].length * (MenuPanel.font.getHeight() + 2);
		MenuPanel.panelHeight = textHeight + 30;
		
		if(top)
		{
			MenuPanel.textY = 15;
			MenuPanel.panelY = 0;
		}
		else
		{
			// Bottom placement leaves the panel ending 20 above the buffer bottom; e.g. buffer 208
			// and three lines at font 10 (36) give textY 137, panelY 122, height 66, bottom 188.
			MenuPanel.textY = GameMain.bufferHeight - 30 - textHeight - 5;
			MenuPanel.panelY = MenuPanel.textY - 15;
		}
	}
	
	public static void hide()
	{
		// Only the flag and the title and comparison text are cleared; mode, options, characters
		// and layout stay, so update and the getters still see the last panel's values.
		MenuPanel.active = false;
		MenuPanel.title = null;
		MenuPanel.characters3 = null;
		MenuPanel.characters4 = null;
	}
	
	public static void paint(Graphics g)
	{
		int left = MenuPanel.panelX;
		int top = MenuPanel.panelY;
		int panelWidth = MenuPanel.panelWidth;
		int panelHeight = MenuPanel.panelHeight;
		
		// shade background
		g.setColor(0x2B8CE4);
		// The fill is inset 3 pixels on each side; the frame drawn after it covers the edges.
		g.fillRect(left + 3, top + 3, panelWidth - 6, panelHeight - 6);

		// Tiling runs between the corners' inner edges; the corners are drawn last, so they cover
		// any tile that runs past that span.
		MenuPanel.panelBorderLeft = left + MenuPanel.frameParts[0].width();
		MenuPanel.panelBorderTop = top + MenuPanel.frameParts[0].height();
		MenuPanel.panelBorderRight = (left + panelWidth) - MenuPanel.frameParts[0].width();
		MenuPanel.panelBorderBottom = (top + panelHeight) - MenuPanel.frameParts[0].height();
		
		//border
		for(int i = MenuPanel.panelBorderLeft; i < MenuPanel.panelBorderRight; i += MenuPanel.frameParts[1].width())
		{
			// Each step draws the top and bottom edge tiles, and the frameParts[3] strip 3 pixels
			// inside each edge.
			MenuPanel.frameParts[1].draw(g, i, top, Graphics.TOP | Graphics.LEFT);
			MenuPanel.frameParts[1].drawFrame(g, i, top + panelHeight, Graphics.BOTTOM | Graphics.LEFT, 3);	// border bottom
			MenuPanel.frameParts[3].drawFrame(g, i, (top + panelHeight) - 3, Graphics.BOTTOM | Graphics.LEFT, 0);
			
			MenuPanel.frameParts[3].draw(g, i, top + 3);
		}
		
		for(int i = MenuPanel.panelBorderTop; i < MenuPanel.panelBorderBottom; i += MenuPanel.frameParts[2].height())
		{
			MenuPanel.frameParts[2].draw(g, left, i, Graphics.TOP | Graphics.LEFT);
			MenuPanel.frameParts[2].drawFrame(g, left + panelWidth, i, Graphics.TOP | Graphics.RIGHT, 3);	// border right
		}
		
		// corners
		MenuPanel.frameParts[0].draw(g, left, top, Graphics.TOP | Graphics.LEFT);	// top left
		MenuPanel.frameParts[0].drawFrame(g, left + panelWidth, top, Graphics.TOP | Graphics.RIGHT, 2);	// top right
		MenuPanel.frameParts[0].drawFrame(g, left, top + panelHeight, Graphics.BOTTOM | Graphics.LEFT, 1);	// bottom left
		MenuPanel.frameParts[0].drawFrame(g, left + panelWidth, top + panelHeight, Graphics.BOTTOM | Graphics.RIGHT, 3);	// bottom right

		// Each case draws its content over the shared frame drawn above.
		switch(MenuPanel.mode)
		{
			// title with a list of text options
			case MODE_SIMPLE_MENU:
			{
				String menuText;
				
				MenuPanel.font.drawString(g, MenuPanel.title, (MenuPanel.panelX + (MenuPanel.panelWidth / 2)), MenuPanel.panelY + 12, Graphics.HCENTER | Graphics.TOP);
			
				// Options start two font rows plus 16 below panelY, the same y that getFirstItemY
				// reports, and step font height + 4 as showOptions reserved.
				int x = MenuPanel.panelX + (MenuPanel.panelWidth / 2);
				int y = MenuPanel.panelY + 16 + (MenuPanel.font.getHeight() << 1);
	
				for(int i = 0; i < MenuPanel.options.length; i++)
				{
					if(i == MenuPanel.currentOption)
					{	
						// The highlight is two frames of frameParts[4], anchored bufferWidth / 3
						// to the left and right of center on the selected row.
						MenuPanel.frameParts[4].drawFrame(g, x - (GameMain.bufferWidth / 3), y - 1, Graphics.TOP | Graphics.LEFT, 0);
						MenuPanel.frameParts[4].drawFrame(g, x + (GameMain.bufferWidth / 3), y - 1, Graphics.TOP | Graphics.RIGHT, 2);
					}
				
					menuText = Localisation.getText(MenuPanel.options[i]);
					
					MenuPanel.font.drawString(g, menuText, x, y, Graphics.HCENTER | Graphics.TOP);
					
					y += MenuPanel.font.getHeight() + 4;
				}
				return;
			}
			// single panel with centered text
			case MODE_MESSAGE:
			{
				int messageX = GameMain.bufferWidth / 2;
				int messageY = MenuPanel.panelY + (MenuPanel.panelHeight / 2);
				
				// text rows
				int rowHeight = MenuPanel.font.getHeight() + 2;
				
				// assume no image
				int spriteOffset = 0;
				
				// there is an image
				if(MenuPanel.spriteImg != null)
				{
					// With an image, the title ends above it and the text starts below it, each
					// half the image height from the panel center; without one, the whole block
					// moves up one row.
					spriteOffset = MenuPanel.spriteImg.height() / 2;
				}
				else
				{
					messageY -= rowHeight;
				}
				
				MenuPanel.font.drawString(g, MenuPanel.title, messageX, messageY - spriteOffset - (MenuPanel.font.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
				
				if(MenuPanel.spriteImg != null)
				{
					MenuPanel.spriteImg.draw(g, messageX, messageY, Graphics.HCENTER | Graphics.VCENTER);
				}
				
				int y = messageY + spriteOffset;
				
				for(int i = 0; i < MenuPanel.characters[1].length; i++)
				{
					startIndex = MenuPanel.characters[1][i];
					lineCount = MenuPanel.characters[2][i];
					
					// draw centered
					MenuPanel.font.drawChars(g, MenuPanel.characters[0], startIndex, lineCount, messageX, y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.HCENTER | Graphics.TOP);
					
					y += rowHeight;
				}
				return;
			}
			// row of selectable images
			case MODE_LIST:
			{
				MenuPanel.font.drawString(g, MenuPanel.title, MenuPanel.panelWidth / 2, MenuPanel.panelY + 12, Graphics.HCENTER | Graphics.TOP);
				
				boolean clipped = false;
				// Items start centered as if each were 32 wide, multiplying before dividing; e.g.
				// width 176 and 3 options give 88 - 48 = 40.
				int x = MenuPanel.panelX + (MenuPanel.panelWidth / 2) - 32 * MenuPanel.options.length / 2;
				int itemWidth = MenuPanel.spriteList[0].width();
				int itemHeight = MenuPanel.spriteList[0].height();
				
				// four items too wide for the panel: shrink and clip them
				if(MenuPanel.options.length == 4 && (x = GameMain.bufferWidth / 2 - (MenuPanel.spriteList[0].width() << 1)) < MenuPanel.frameParts[1].width())
				{
					clipped = true;
					x = MenuPanel.panelX + (MenuPanel.panelWidth / 2) - 64;
					itemWidth = MathUtil.min(30, itemWidth);
					itemHeight = MathUtil.min(30, itemHeight);
				}
				
				// Items sit one font row plus 16 below panelY, the y that getTextTop reports.
				int y = MenuPanel.panelY + 16 + MenuPanel.font.getHeight();
				
				for(int i = 0; i < MenuPanel.options.length; i++)
				{
					if(i == MenuPanel.currentOption)
					{
						// The selected item gets a black box drawn 2 pixels up and left of the
						// sprite, under it.
						g.setColor(0);
						g.fillRect(x - 2, y - 2, itemWidth + 2, itemHeight + 2);
					}
					
					if(clipped)
					{
						// The clip is saved and restored around each item so that later drawing
						// keeps the caller's clip.
						ClipState.save(g);
						g.setClip(x + 1, y + 1, itemWidth - 2, itemHeight - 2);
					}
					
					MenuPanel.spriteList[i].draw(g, x + 1, y + 1);
					
					if(clipped)
					{
						ClipState.restore(g);
					}
					
					x += itemWidth;
				}
				
				MenuPanel.frameParts[5].draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 2), (MenuPanel.panelY + MenuPanel.panelHeight), Graphics.HCENTER | Graphics.BOTTOM);
				return;
			}
			// two texts with previous / next images
			case MODE_TUTORIAL:
			{
				// The upper text sits right of prevSprite at x 5. The lower text starts at x 5,
				// with nextSprite right-aligned 5 in from the panel edge, matching the narrower
				// wraps in showDialog.
				int y = MenuPanel.textY;
				
				MenuPanel.prevSprite.draw(g, 5, y);
				
				int height = MenuPanel.font.getHeight() + 2;
				
				for(int i = 0; i < MenuPanel.characters[1].length; i++)
				{
					startIndex = MenuPanel.characters[1][i];
					lineCount = MenuPanel.characters[2][i];
					MenuPanel.font.drawChars(g, MenuPanel.characters[0], startIndex, lineCount, 10 + MenuPanel.prevSprite.width(), y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.LEFT | Graphics.TOP);
					
					y += height;
				}
				
				y = MenuPanel.textY2;
				
				MenuPanel.nextSprite.draw(g, (MenuPanel.panelX + MenuPanel.panelWidth) - 5, y, Graphics.RIGHT | Graphics.TOP);
				
				for(int i = 0; i < MenuPanel.characters2[1].length; i++)
				{
					startIndex = MenuPanel.characters2[1][i];
					lineCount = MenuPanel.characters2[2][i];
					MenuPanel.font.drawChars(g, MenuPanel.characters2[0], startIndex, lineCount, 5, y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.LEFT | Graphics.TOP);
					
					y += height;
				}
				MenuPanel.frameParts[5].draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 2), (MenuPanel.panelY + MenuPanel.panelHeight), Graphics.HCENTER | Graphics.BOTTOM);
				return;
			}
			// result table
			case MODE_GAME_OVER:
			{
				// Labels are left-aligned 5 inside the left edge and values right-aligned 5 inside
				// the right edge.
				int y = MenuPanel.panelY + 15;
				int messageX = MenuPanel.panelX + 5;
				int targetX = (MenuPanel.panelX + MenuPanel.panelWidth) - 5;
				
				int rowHeight = MenuPanel.font.getHeight() + 2;
				
				// title
				MenuPanel.font.drawString(g, MenuPanel.title, GameMain.halfBufferWidth, y, Graphics.HCENTER | Graphics.TOP);
				
				y += rowHeight;
				
				// level
				if(GameController2.gameMode == 0)
				{
					// World and stage come from options[4] and options[5], shown as the label,
					// then world-stage.
					String levelText = Localisation.getText(570360453) + ": " + MenuPanel.options[4] + "-" + MenuPanel.options[5];
					
					MenuPanel.font.drawString(g, levelText, GameMain.halfBufferWidth, y, Graphics.HCENTER | Graphics.TOP);
				}
				
				y += rowHeight;
				
				String m = Localisation.getText(570360413);
				MenuPanel.font.drawString(g, m, messageX, y, Graphics.LEFT | Graphics.TOP);
				MenuPanel.font.drawString(g, "" + MenuPanel.options[0], targetX, y, Graphics.RIGHT | Graphics.TOP);
				
				y += rowHeight;
				
				m = Localisation.getText(570360422);
				MenuPanel.font.drawString(g, m, messageX, y, Graphics.LEFT | Graphics.TOP);
				MenuPanel.font.drawString(g, "" + MenuPanel.options[1], targetX, y, Graphics.RIGHT | Graphics.TOP);
				
				y += rowHeight;
				
				m = Localisation.getText(570360393);
				MenuPanel.font.drawString(g, m, messageX, y, Graphics.LEFT | Graphics.TOP);
				MenuPanel.font.drawString(g, "" + MenuPanel.options[2], targetX, y, Graphics.RIGHT | Graphics.TOP);

				y += rowHeight;
				
				if(GameController2.gameMode == 0)
				{
					m = Localisation.getText(570360397);
					MenuPanel.font.drawString(g, m, messageX, y, Graphics.LEFT | Graphics.TOP);
					MenuPanel.font.drawString(g, "" + MenuPanel.options[3], targetX, y, Graphics.RIGHT | Graphics.TOP);
				}
				
				// frame border
				MenuPanel.frameParts[5].draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 2), (MenuPanel.panelY + MenuPanel.panelHeight), Graphics.HCENTER | Graphics.BOTTOM);
				return;
			}
			case MODE_HELP:
				drawBodyOnly(g);
				return;
			// comparison panel
			case MODE_DIALOG:
			{
				Fonts.highlightFont.drawString(g, MenuPanel.title, MenuPanel.panelX + (MenuPanel.panelWidth / 2), MenuPanel.panelY + 12, Graphics.HCENTER | Graphics.TOP);
				
				// ok and cancel sit at one and two thirds of the width, a third of the way down;
				// the null check on okSprite covers both.
				if(okSprite != null)
				{
					okSprite.draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 3), MenuPanel.panelY + MenuPanel.panelHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
					cancelSprite.draw(g, MenuPanel.panelX + 2 * (MenuPanel.panelWidth / 3), MenuPanel.panelY + MenuPanel.panelHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
				}
				
				// Six sevenths of the panel height down, with panelX 0 as set by showComparison.
				int y = MenuPanel.panelX + ((MenuPanel.panelHeight / 7) * 6);
				
				if(MenuPanel.currentOption == 0)
				{
					// Two clips split the highlight: frame 0 is shown only left of the selected
					// column's center and frame 2 only right of it, both anchored there, then the
					// clip is reset to the full buffer. Option 0 is the left column, and the
					// selected label uses highlightFont.
					g.setClip(0, 0, (MenuPanel.panelWidth / 4), GameMain.bufferHeight);
					MenuPanel.frameParts[4].drawFrame(g, MenuPanel.panelWidth / 4, y + Fonts.bodyFont.getHeight() - 5, Graphics.HCENTER | Graphics.VCENTER, 0);
					g.setClip((MenuPanel.panelWidth / 4), 0, GameMain.bufferWidth - (MenuPanel.panelWidth / 4), GameMain.bufferHeight);
					MenuPanel.frameParts[4].drawFrame(g, MenuPanel.panelWidth / 4, y + Fonts.bodyFont.getHeight() - 5, Graphics.HCENTER | Graphics.VCENTER, 2);
				
					g.setClip(0, 0, GameMain.bufferWidth, GameMain.bufferHeight);
					Fonts.highlightFont.drawString(g, Localisation.getText(570360459), MenuPanel.panelWidth / 4, y, Graphics.HCENTER | Graphics.TOP);
					
					Fonts.bodyFont.drawString(g, Localisation.getText(570360427), (MenuPanel.panelWidth / 4) * 3, y, Graphics.HCENTER | Graphics.TOP);
				}
				else
				{
					g.setClip(0, 0, ((MenuPanel.panelWidth / 4) * 3), GameMain.bufferHeight);
					MenuPanel.frameParts[4].drawFrame(g, ((MenuPanel.panelWidth / 4) * 3), y + Fonts.bodyFont.getHeight() - 5, Graphics.HCENTER | Graphics.VCENTER, 0);
					g.setClip((MenuPanel.panelWidth / 4) * 3, 0, GameMain.bufferWidth - ((MenuPanel.panelWidth / 4) * 3), GameMain.bufferHeight);
					MenuPanel.frameParts[4].drawFrame(g, ((MenuPanel.panelWidth / 4) * 3), y + Fonts.bodyFont.getHeight() - 5, Graphics.HCENTER | Graphics.VCENTER, 2);
				
					g.setClip(0, 0, GameMain.bufferWidth, GameMain.bufferHeight);
					Fonts.bodyFont.drawString(g, Localisation.getText(570360459), (MenuPanel.panelWidth / 4), y, Graphics.HCENTER | Graphics.TOP);
					
					Fonts.highlightFont.drawString(g, Localisation.getText(570360427), (MenuPanel.panelWidth / 4) * 3, y, Graphics.HCENTER | Graphics.TOP);
				}
				
				// Both columns start at textY, centered at a quarter and three quarters of the
				// width.
				int comparisonY = MenuPanel.textY;
				int rowHeight = MenuPanel.font.getHeight() + 2;
				
				for(int i = 0; i < MenuPanel.characters3[1].length; i++)
				{
					startIndex = MenuPanel.characters3[1][i];
					lineCount = MenuPanel.characters3[2][i];
					
					// draw left info side
					MenuPanel.font.drawChars(g, MenuPanel.characters3[0], startIndex, lineCount, MenuPanel.panelWidth / 4, comparisonY, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.TOP | Graphics.HCENTER);
					
					comparisonY += rowHeight;
				}
				
				comparisonY = MenuPanel.textY;
				
				for(int i = 0; i < MenuPanel.characters4[1].length; i++)
				{
					startIndex = MenuPanel.characters4[1][i];
					lineCount = MenuPanel.characters4[2][i];
					
					// draw right info side
					MenuPanel.font.drawChars(g, MenuPanel.characters4[0], startIndex, lineCount, ((MenuPanel.panelWidth / 4) * 3), comparisonY, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.TOP | Graphics.HCENTER);
					
					comparisonY += rowHeight;
				}
				return;
			}
			case MODE_TEXT_PAIR:
				drawItemsOnly(g);
				return;
			case MODE_CONFIRM:
				drawConfirm(g);
				// Confirm mode breaks instead of returning; nothing follows the switch, so the
				// effect is the same.
				break;
			default:
				break;
		}
	}
	
	/**
	 * prevSprite at top-left, text centered below it, nextSprite at bottom-right 15 above the
	 * bottom edge, matching the heights showConfirm summed; closeSprite is drawn last at the left
	 * edge, two thirds down.
	 */
	private static void drawConfirm(Graphics g)
	{
		int y = MenuPanel.panelY + 15;
		MenuPanel.prevSprite.draw(g, MenuPanel.panelX + 5, y);
		
		y += MenuPanel.prevSprite.height();
		
		int rowHeight = MenuPanel.font.getHeight() + 2;
		
		for(int i = 0; i < MenuPanel.characters[1].length; i++)
		{
			startIndex = MenuPanel.characters[1][i];
			lineCount = MenuPanel.characters[2][i];
			// draw centered
			MenuPanel.font.drawChars(g, MenuPanel.characters[0], startIndex, lineCount, GameMain.bufferWidth / 2, y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.HCENTER | Graphics.TOP);
			
			y += rowHeight;
		}

		MenuPanel.nextSprite.draw(g, MenuPanel.panelX + panelWidth - 5, MenuPanel.panelY + panelHeight - 15, Graphics.RIGHT | Graphics.BOTTOM);
		MenuPanel.frameParts[5].draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 2), (MenuPanel.panelY + MenuPanel.panelHeight), Graphics.HCENTER | Graphics.BOTTOM);
		
		MenuPanel.closeSprite.draw(g, MenuPanel.panelX, MenuPanel.panelY + MenuPanel.panelHeight - (MenuPanel.panelHeight / 3), Graphics.TOP | Graphics.LEFT);
	}
	
	private static void drawBodyOnly(Graphics g)
	{
		// Left-aligned text at x 5 from textY, one row per wrapped line, then the bottom piece.
		int y = MenuPanel.textY;
	
		int rowHeight = MenuPanel.font.getHeight() + 2;
		
		for(int i = 0; i < MenuPanel.characters[1].length; i++)
		{
			startIndex = MenuPanel.characters[1][i];
			lineCount = MenuPanel.characters[2][i];
			MenuPanel.font.drawChars(g, MenuPanel.characters[0], startIndex, lineCount, 5, y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.LEFT | Graphics.TOP);
			
			y += rowHeight;
		}
		
		MenuPanel.frameParts[5].draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 2), (MenuPanel.panelY + MenuPanel.panelHeight), Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	private static void drawItemsOnly(Graphics g)
	{
		int y = MenuPanel.textY;
		
		int rowHeight = MenuPanel.font.getHeight() + 2;
		
		for(int i = 0; i < MenuPanel.characters[1].length; i++)
		{
			startIndex = MenuPanel.characters[1][i];
			lineCount = MenuPanel.characters[2][i];
			MenuPanel.font.drawChars(g, MenuPanel.characters[0], startIndex, lineCount, 5, y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.LEFT | Graphics.TOP);
			
			y += rowHeight;
		}
		
		// One font height separates the texts; showTextPair reserved font height + 2 for this gap.
		y += MenuPanel.font.getHeight();
		
		for(int i = 0; i < MenuPanel.characters2[1].length; i++)
		{
			startIndex = MenuPanel.characters2[1][i];
			lineCount = MenuPanel.characters2[2][i];
			MenuPanel.font.drawChars(g, MenuPanel.characters2[0], startIndex, lineCount, 5, y, 0, 0, GameMain.bufferWidth, GameMain.bufferHeight, Graphics.LEFT | Graphics.TOP);
			
			y += rowHeight;
		}
		
		MenuPanel.frameParts[5].draw(g, MenuPanel.panelX + (MenuPanel.panelWidth / 2), (MenuPanel.panelY + MenuPanel.panelHeight), Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	/**
	 * Polls keys for the current mode and returns -1 while the panel stays open. On close it
	 * returns 0 for actionPressed; for backPressed it returns 1 in message mode, the selected
	 * option id in menu and list modes, and the selected column + 1 (1 or 2) in comparison mode.
	 * Dismiss-only modes return 0 on their close key.
	 */
	public static int update()
	{
		// single panel with centered text
		if(MenuPanel.mode == MODE_MESSAGE)
		{
			// Message mode does not call Input.clearKeys, unlike the other branches.
			actionPressed = Input.isPressed(2097152);
			
			backPressed = Input.isPressed(4194304) || Input.isPressed(16809984);
			
			if(actionPressed)
			{
				hide();
				
				return 0;
			}
			else
			if(backPressed)
			{
				hide();
				
				return 1;
			}
		}	
		else
		if(MenuPanel.mode == MODE_SIMPLE_MENU || MenuPanel.mode == MODE_DIALOG)
		{
			actionPressed = Input.isPressed(2097152);
			
			backPressed = Input.isPressed(4194304) || Input.isPressed(16809984);
			
			upPressed = Input.isPressed(262400);
			downPressed = Input.isPressed(4224);
			
			// the comparison panel scrolls sideways
			if(MenuPanel.mode == MODE_DIALOG)
			{
				// In comparison mode, the same key values the list mode uses for left and right
				// replace up and down.
				upPressed = Input.isPressed(65600);
				downPressed = Input.isPressed(16416);
			}
			
			Input.clearKeys();
			
			if(MenuPanel.mode == MODE_SIMPLE_MENU)
				menuOptionCount = MenuPanel.options.length;
			else
				menuOptionCount = 2;
			
			if(actionPressed)
			{
				hide();
				
				return 0;
			}
			else
			if(backPressed)
			{
				if(MenuPanel.mode == MODE_SIMPLE_MENU)
				{
					int option = MenuPanel.options[MenuPanel.currentOption];
					hide();
					
					return option;
				}
				else
				{
					hide();
					
					return MenuPanel.currentOption + 1;
				}
			}
			else	// scroll options
			if(upPressed)
			{
				// Moving past either end wraps around: with 3 options, up from 0 goes to 2 and
				// down from 2 goes to 0.
				MenuPanel.currentOption--;
				
				if(MenuPanel.currentOption < 0)
					MenuPanel.currentOption = menuOptionCount - 1;
			}
			else
			if(downPressed)
			{
				MenuPanel.currentOption++;
				
				if(MenuPanel.currentOption == menuOptionCount)
					MenuPanel.currentOption = 0;
			}
		}
		else
		if(MenuPanel.mode == MODE_LIST)
		{
			actionPressed = Input.isPressed(2097152);
			backPressed = Input.isPressed(4194304) || Input.isPressed(16809984);
			
			leftPressed = Input.isPressed(65600);
			rightPressed = Input.isPressed(16416);
			
			Input.clearKeys();
			
			if(actionPressed)
			{
				hide();
				
				return 0;
			}
			else
			if(backPressed)
			{
				int option = MenuPanel.options[MenuPanel.currentOption];
				hide();
				
				return option;
			}
			else	// scroll options
			if(leftPressed)
			{
				MenuPanel.currentOption--;
				
				if(MenuPanel.currentOption < 0)
					MenuPanel.currentOption = MenuPanel.options.length - 1;
			}
			else
			if(rightPressed)
			{
				MenuPanel.currentOption++;
				
				if(MenuPanel.currentOption == MenuPanel.options.length)
					MenuPanel.currentOption = 0;
			}
		}
		else
		if(MenuPanel.mode == MODE_TUTORIAL || MenuPanel.mode == MODE_GAME_OVER || MenuPanel.mode == MODE_HELP || MenuPanel.mode == MODE_TEXT_PAIR || MenuPanel.mode == MODE_CONFIRM)
		{
			backPressed = Input.isPressed(16809984);
			
			// In help mode, outside controller state 21, if key value 4194304 is also pressed,
			// backPressed is cleared and the panel stays open this call.
			if(MenuPanel.mode == MODE_HELP && GameController.currentState != 21 && Input.isPressed(4194304))
			{
				backPressed = false;
			}
			
			Input.clearKeys();
			
			if(backPressed)
			{
				hide();
				
				return 0;
			}
		}
	
		// -1 means no key closed the panel during this call.
		return -1;
	}

	public static int getMode()
	{
		return mode;
	}

	public static int getPanelX()
	{
		return panelX;
	}
	
	public static int getPanelWidth()
	{
		return panelWidth;
	}
	
	/**
	 * Same y as the first option row in menu mode.
	 */
	public static int getFirstItemY()
	{
		return panelY + 16 + (MenuPanel.font.getHeight() << 1);
	}

	public static void setSelectedIndex(int index)
	{
		currentOption = index;
	}

	/**
	 * Sizes come from spriteList, which only showList fills.
	 */
	public static int getItemWidth(int index)
	{
		return spriteList[index].width();
	}

	public static int getItemHeight(int index)
	{
		return spriteList[index].height();
	}

	/**
	 * Mirrors the starting x paint uses in list mode; for four items it returns the full-size
	 * start, not the 64-left-of-center start of the clipped layout.
	 */
	public static int getItemsLeft()
	{
		if(MenuPanel.options.length == 4)
			return GameMain.bufferWidth / 2 - (MenuPanel.spriteList[0].width() << 1);
		else
		return panelX + (panelWidth / 2) - 32 * MenuPanel.options.length / 2;
	}

	/**
	 * Same y as the item row in list mode.
	 */
	public static int getTextTop()
	{
		return MenuPanel.panelY + 16 + MenuPanel.font.getHeight();
	}

	public static int getCenterX()
	{
		return MenuPanel.panelX + (MenuPanel.panelWidth / 2);
	}
	
	public static int getBottom()
	{
		return MenuPanel.panelY + panelHeight;
	}
	
	public static int getButtonWidth()
	{
		// Width of the piece drawn centered on the panel's bottom edge.
		return MenuPanel.frameParts[5].width();
	}
}
