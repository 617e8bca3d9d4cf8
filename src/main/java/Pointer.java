import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a resource (Resources) at a position. The frames are blank:
 * a flat shape of the resource's size, bottom centre at the position.
 */
public final class Pointer
{
	// Patience (in tenths) that the meter's animations show: 2-6 rising, 7-11 falling, 12-16 still
	private static final int[] GAUGE_FILL = { 0, 0, 2, 4, 6, 8, 10, 8, 6, 4, 2, 0, 2, 4, 6, 8, 10 };

	private int res;
	private int part;
	private int anim;
	private int frame;
	private int time;
	private int direction;
	private boolean done;
	private int x;
	private int y;

	// Binds a resource part (it is read when played, so it may be loaded later)
	public void set(int res, int part)
	{
		this.res = res;
		this.part = part;
		set(0, true, 0);
	}

	// Starts an animation (from its first frame if restart or if it is another one); direction 2 = mirrored
	public void set(int anim, boolean restart, int direction)
	{
		if (restart || anim != this.anim)
		{
			this.anim = anim;
			frame = 0;
			time = 0;
			done = false;
		}

		this.direction = direction;
	}

	public void setIndex(int anim)
	{
		set(anim, true, direction);
	}

	// Another part of the same resource (the dog's other coat)
	public void setState(int part)
	{
		this.part = part;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void update(int delta)
	{
		int[] a = Resources.data(res, part);

		if (a == null || done)
		{
			return;
		}

		time += delta;

		while (!done && time >= a[Resources.FRAME_TIME])
		{
			time -= a[Resources.FRAME_TIME];

			if (++frame == a[Resources.FRAMES])
			{
				if (a[Resources.LOOPS] == 1)
				{
					frame = 0;
				}
				else
				{
					frame--;
					done = true;
				}
			}
		}
	}

	// A non-looping animation has shown its last frame
	public boolean isDone()
	{
		return done;
	}

	public void paint(Graphics g)
	{
		int[] a = Resources.data(res, part);

		if (a == null)
		{
			return;
		}

		int w = a[Resources.WIDTH];
		int h = a[Resources.HEIGHT];
		// each pair of parts is one look of the resource; the odd part of the pair is the dirty one
		int color = a[Resources.COLOR] ^ (part >> 1) * 0x302010;

		if ((part & 1) == 1)
		{
			color = color >> 1 & 0x7F7F7F;
		}

		// odd frames are one pixel up, so a walk or a wag shows
		int top = y - h - (frame & 1);
		g.setColor(color);

		switch (a[Resources.LOOK])
		{
			case Resources.BOX:
				g.fillRect(x - w / 2, top, w, h);
				break;

			case Resources.OUTLINE:
				g.drawRect(x - w / 2, top, w - 1, h - 1);
				break;

			case Resources.BOW:
				g.fillRect(direction == 2 ? x - w / 2 : x, top, w / 2, 5);
				break;

			case Resources.GAUGE:
				int fill = h * GAUGE_FILL[anim] / 10;
				g.drawRect(x - w / 2, y - h, w - 1, h - 1);
				g.fillRect(x - w / 2, y - fill, w, fill);
				break;
		}
	}
}
