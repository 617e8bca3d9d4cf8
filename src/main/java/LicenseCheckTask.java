/*
 * Runs a license check as a Runnable and decides from its result whether the game goes on. For
 * result 1 or -1, the game resumes if feature flag 2 is set; otherwise the screen is replaced by
 * an access-denied form whose OK command destroys the MIDlet. Any other result clears flag 2 and
 * resumes the game.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

final class LicenseCheckTask implements Runnable, CommandListener
{
	private GluMIDlet_DogDash midlet;
	private Form accessForm;
	private Command okCommand;

	public LicenseCheckTask(GluMIDlet_DogDash app)
	{
		midlet = null;
		midlet = app;
	}

	public final void run()
	{
		LicenseChecker checker = new LicenseChecker(GameMain.mrcServer, GameMain.mrcGameId, GameMain.carrierId, GameMain.carrierDeviceId, GameMain.defaultVersion, midlet);
		int result = checker.check();

		if ((result == 1) || (result == -1))
		{
			if (GameMain.featureFlags[2])
			{
				GluMIDlet_DogDash.exit(GluMIDlet_DogDash.getInstance());
				GameMain.resumeGame();
				return;
			}

			accessForm = new Form("Access Denied");
			accessForm.append("License expired");
			okCommand = new Command("OK", 1, 1);
			((Displayable) accessForm).addCommand(okCommand);
			((Displayable) accessForm).setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(accessForm);
		}
		else
		{
			GameMain.featureFlags[2] = false;
			GluMIDlet_DogDash.exit(GluMIDlet_DogDash.getInstance());
			GameMain.resumeGame();
		}
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		// Only the OK command is acted on, and run adds it as the form's single command.
		if (command == okCommand)
		{
			((MIDlet) midlet).notifyDestroyed();
		}
	}
}
