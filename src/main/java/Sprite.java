import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	private final Image image;
	// Bit t set: the game draws this sprite with transform t (0 none, 1 flipped, 2 mirrored, 3 turned)
	private final int transforms;

	public Sprite(byte[] data)
	{
		this(data, 1);
	}

	public Sprite(byte[] data, int transformMask)
	{
		image = Image.createImage(data, 0, data.length);
		transforms = transformMask;
	}

	// A part of another sprite: its columns x .. x + width, rows 0 .. height
	public Sprite(Sprite source, int x, int width, int height)
	{
		image = Image.createImage(source.image, x, 0, width, height, 0);
		transforms = 1;
	}

	public int width()
	{
		return image.getWidth();
	}

	public int height()
	{
		return image.getHeight();
	}

	public void draw(Graphics g, int x, int y)
	{
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void draw(Graphics g, int x, int y, int anchor)
	{
		g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public void drawFrame(Graphics g, int x, int y, int anchor, int transform)
	{
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
