/*
 * On the first startApp the MIDlet records itself, loads both settings sets and builds the canvas.
 * It then shows the canvas, or, when feature flag 1 is set, leaves that to a licence-check thread.
 * Later startApp calls only resume the game.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GluMIDlet_DogDash extends MIDlet implements Runnable
{
	private static GluMIDlet_DogDash instance;
	private boolean started;

	protected void startApp()
	{
		// startApp is called again after each pause, so setup runs only once.
		if (started)
		{
			GameMain.resumeGame();
			return;
		}
		started = true;
		instance = this;
		GameMain.midlet = this;
		GameMain.loadSettings(true);
		GameMain.loadSettings(false);
		GameMain.createCanvas();
		if (GameMain.featureFlags[1])
		{
			// the game shows once the licence check has answered
			new Thread(new LicenseCheckTask(this)).start();
			return;
		}
		Display.getDisplay(this).setCurrent(GameMain.canvas);
		GameMain.resumeGame();
	}

	protected void pauseApp()
	{
		GameMain.pauseGame(true);
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	// The loading thread (GameMain.startMidletThread)
	public void run()
	{
		GameController.loadResources();
		// The thread's slot is cleared once loading returns.
		GameMain.threads[0] = null;
	}

	public static GluMIDlet_DogDash getInstance()
	{
		return instance;
	}

	// Puts the game back on the screen
	public static void exit(GluMIDlet_DogDash midlet)
	{
		Display.getDisplay(midlet).setCurrent(GameMain.canvas);
	}
}
