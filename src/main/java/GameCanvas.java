/*
 * Connects the canvas to the game. It passes the thread body, painting and visibility changes to
 * GameMain, key events to Input and taps to TouchInput.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable
{
	public void run()
	{
		GameMain.runGameLoop();
	}

	protected void paint(Graphics g)
	{
		GameMain.paintFrame(g);
	}

	protected void keyPressed(int keyCode)
	{
		Input.keyPressed(keyCode, action(keyCode));
	}

	protected void keyReleased(int keyCode)
	{
		Input.keyReleased(keyCode, action(keyCode));
	}

	private int action(int keyCode)
	{
		try
		{
			return getGameAction(keyCode);
		}
		catch (IllegalArgumentException ex)
		{
			// getGameAction throws IllegalArgumentException for a key code that has no game
			// action, so such keys are passed on with action 0.
			return 0;
		}
	}

	protected void pointerPressed(int x, int y)
	{
		TouchInput.press(x, y);
	}

	protected void hideNotify()
	{
		GameMain.pauseGame(false);
	}

	protected void showNotify()
	{
		GameMain.resumeGame();
	}
}
