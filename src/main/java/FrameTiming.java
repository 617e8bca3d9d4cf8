/**
 * A pause of at least 40 ms between frames caps the game at 25 frames a second.
 */
public final class FrameTiming
{
	// Shortest pause between two frames, in ms
	public static long minFrameTime = 40L;
}
