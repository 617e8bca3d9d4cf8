/*
 * Plays short WAV sounds through MMAPI players, each created once per sound id and cached in a
 * table, and opens URLs on the phone. register must come before schedule, because schedule plays
 * only a cached player and only while enabled is true.
 */
import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Notifier
{
	// The Sound option, and the second option of the options menu
	public static boolean enabled;
	public static boolean silent;
	private static final Hashtable players = new Hashtable();

	// Readies a sound for playing
	public static void register(int soundId)
	{
		// A sound already registered keeps its player. If the player cannot be created or
		// realized, nothing is stored, so later schedules for that sound stay silent.
		if (players.get(new Integer(soundId)) != null)
		{
			return;
		}
		try
		{
			Player player = Manager.createPlayer(new ByteArrayInputStream(Localisation.loadBytes(soundId)), "audio/x-wav");
			player.realize();
			players.put(new Integer(soundId), player);
		}
		catch (Exception ex) {}
	}

	public static void schedule(int soundId)
	{
		Player player = (Player) players.get(new Integer(soundId));
		if (!enabled || player == null)
		{
			return;
		}
		try
		{
			// Stopping and rewinding to time 0 first makes a repeated sound play again from its
			// start.
			player.stop();
			player.setMediaTime(0);
			player.start();
		}
		catch (Exception ex) {}
	}

	public static void cancel(int soundId)
	{
		stop((Player) players.get(new Integer(soundId)));
	}

	public static void clear()
	{
		for (Enumeration e = players.elements(); e.hasMoreElements();)
		{
			stop((Player) e.nextElement());
		}
	}

	private static void stop(Player player)
	{
		try
		{
			if (player != null)
			{
				player.stop();
			}
		}
		catch (Exception ex) {}
	}

	// Opens the URL on the phone and ends the MIDlet
	public static void notifyUrl(GluMIDlet_DogDash midlet, String url) throws ConnectionNotFoundException
	{
		midlet.platformRequest(url);
		midlet.notifyDestroyed();
	}
}
