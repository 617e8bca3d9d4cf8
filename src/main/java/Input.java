import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Input
{
	// Key bits: digits '0' 1<<20 .. '9' 1<<11, UP 1<<8, DOWN 1<<7, LEFT 1<<6, RIGHT 1<<5,
	// FIRE 1<<24, back 1<<23, left soft key 1<<22, right soft key 1<<21, CLEAR ('*') 1<<9
	private static final int FIRE = 1 << 24;
	private static final int BACK = 1 << 23;
	private static final int POSITIVE_SOFT = 1 << 22;
	private static final int NEGATIVE_SOFT = 1 << 21;
	private static final int CLEAR = 1 << 9;
	private static final Object lock = new Object();

	public static int[] keyTranslation;
	public static int leftKeyCode = -6;
	public static int rightKeyCode = -7;
	public static int backKeyCode = -8;
	public static boolean swapSoftKeys;
	// Keys held down now
	public static int keyState;
	// Keys pressed since the last frame, and those of this frame
	private static int pending;
	private static int pressed;
	// Soft-key labels shown: 1 = select (positive key), 2 = back (negative key)
	private static int softKeys;
	public static int buttonOffset;
	public static int scrollOffset;
	public static Sprite keyLabel = new Sprite(Localisation.loadBytes(33555054));
	public static boolean drawing;
	public static boolean inputDirty;
	public static boolean upgradeMode;
	public static int touchCount;
	public static char[] nameChars;
	public static char[] codeChars;
	public static char[] emailChars;
	public static char[] phoneChars;
	public static char[] promptChars;
	public static char[] labelChars;

	public static void setSoftkeysReversed(boolean reversed)
	{
		swapSoftKeys = reversed;
	}

	public static void keyPressed(int keyCode, int gameAction)
	{
		int bits = keyBits(keyCode, gameAction);
		synchronized (lock)
		{
			keyState |= bits;
			// Presses collect in pending, so a key pressed and let go between two frames still
			// counts in the next one.
			pending |= bits;
		}
	}

	public static void keyReleased(int keyCode, int gameAction)
	{
		synchronized (lock)
		{
			int bits = keyBits(keyCode, gameAction);
			// a soft key lets go of select or back too, whichever its label gave it when pressed
			keyState &= ~(bits | ((bits & POSITIVE_SOFT) != 0 ? FIRE : 0) | ((bits & NEGATIVE_SOFT) != 0 ? BACK : 0));
		}
	}

	// Adds key bits as if their keys were pressed (touch regions)
	public static void press(int bits)
	{
		synchronized (lock)
		{
			// Only pending: a touch press is never held down in keyState.
			pending |= bits;
		}
	}

	private static int keyBits(int keyCode, int gameAction)
	{
		// keyTranslation holds pairs: a device key code, then the code it stands for.
		for (int i = 0; keyTranslation != null && i < keyTranslation.length; i += 2)
		{
			if (keyTranslation[i] == keyCode)
			{
				keyCode = keyTranslation[i + 1];
				break;
			}
		}
		if (keyCode == leftKeyCode || keyCode == rightKeyCode)
		{
			// the soft keys also answer select and back where their labels say so
			if ((keyCode == leftKeyCode) != swapSoftKeys)
			{
				return POSITIVE_SOFT | ((softKeys & 1) != 0 ? FIRE : 0);
			}
			return NEGATIVE_SOFT | ((softKeys & 2) != 0 ? BACK : 0);
		}
		if (keyCode == backKeyCode)
		{
			return BACK;
		}
		if (keyCode >= '0' && keyCode <= '9')
		{
			// '0' gives 1 << 20, '9' gives 1 << 11, '5' gives 1 << 15.
			return 1 << (20 - (keyCode - '0'));
		}
		if (keyCode == '*')
		{
			return CLEAR;
		}
		// A digit key never yields a game action bit, which is why menus test UP and '2' together.
		switch (gameAction)
		{
			case Canvas.UP:
				return 1 << 8;
			case Canvas.DOWN:
				return 1 << 7;
			case Canvas.LEFT:
				return 1 << 6;
			case Canvas.RIGHT:
				return 1 << 5;
			case Canvas.FIRE:
				return FIRE;
			default:
				return 0;
		}
	}

	// Start of a frame: the presses since the last frame become this frame's
	public static void processKeys()
	{
		synchronized (lock)
		{
			// Swapped under the lock, so a press coming in from the event thread lands in this
			// frame or the next and is not lost.
			pressed = pending;
			pending = 0;
		}
	}

	// True in the one frame after one of the keys in the mask was pressed
	public static boolean isPressed(int mask)
	{
		return (pressed & mask) != 0;
	}

	// Forgets the keys held down; this frame's presses stay readable
	public static void clearKeys()
	{
		synchronized (lock)
		{
			// pending is kept, so presses not yet handed to a frame still arrive.
			keyState = 0;
		}
	}

	// Drops the presses not yet handed to a frame
	public static void clearKeyBuffer()
	{
		synchronized (lock)
		{
			pending = 0;
		}
	}

	public static void resetKeyStates()
	{
		synchronized (lock)
		{
			keyState = 0;
			// pending is kept here too.
			pressed = 0;
		}
	}

	public static void setKeys(int mode)
	{
		softKeys = mode;
		// A positive height turns on the label bar in paint.
		buttonOffset = getButtonHeight();
	}

	public static int getButtonHeight()
	{
		return keyLabel.height();
	}

	// The soft-key labels, while the bar is shown
	public static void paint(Graphics g)
	{
		if (buttonOffset <= 0)
		{
			return;
		}
		if ((softKeys & 1) != 0)
		{
			// The select label sits under the positive soft key: left, or right when swapped.
			keyLabel.draw(g, swapSoftKeys ? GameMain.bufferWidth : 0, GameMain.bufferHeight, Graphics.BOTTOM | (swapSoftKeys ? Graphics.RIGHT : Graphics.LEFT));
		}
		if ((softKeys & 2) != 0)
		{
			keyLabel.drawFrame(g, swapSoftKeys ? 0 : GameMain.bufferWidth, GameMain.bufferHeight, Graphics.BOTTOM | (swapSoftKeys ? Graphics.LEFT : Graphics.RIGHT), 2);
		}
	}
}
