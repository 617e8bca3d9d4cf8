/**
 * The game under way, as the pause menu's restart sees it.
 */
public final class GameSession
{
	// Restart: the stage under way is dropped, its dogs leave the board (the new game loads it again)
	public static void reset()
	{
		Board.reset();
	}
}
