/*
 * Moves and animates one sprite: each update moves it by one (dx, dy) step once at least 100 ms of
 * game time has built up, and advances its animation frame on wall-clock timing. In state 0 it
 * bounces off the screen edges. In state 1 it falls straight down and hides itself below y 200.
 * Nothing happens until running is set true. paint draws the current state and frame through
 * TileRenderer.drawLayout using animation 6.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite
{
    public int x;
    public int y;
    public int dx = 0;
    public int dy = 0;
    public boolean visible = true;
    public boolean running = false;
    /**
     * Game time left over below 100 ms, carried into the next update so that short ticks still add
     * up to a step.
     */
    private long fractionalTime = 0;

    public int state = 0;
    public int frame = 0;

    /**
     * Fixed bounds used by the edge checks in state 0.
     */
    private static int width = 21;
    private static int height = 20;

    private long lastFrameTime;

    public static int animationId = 6;

    public static int[] framesPerState = {3, 2, 2};
    public static long[] frameDurations = {100, 100, 100};

    public AnimatedSprite(int mapX, int mapY, int dx, int dy)
    {
        x = mapX;
        y = mapY;
        this.dx = dx;
        this.dy = dy;
    }

    public final void update(long time)
    {
        if (!running) return; // Not running

        long diffTime = System.currentTimeMillis() - lastFrameTime;
        // lastFrameTime starts at 0, so the first running update always advances the frame. After
        // that, a frame lasts more than frameDurations[state] ms. In state 0 the frames cycle 0,
        // 1, 2, 0.
        if (diffTime > frameDurations[state])
        {
            frame++;
            lastFrameTime = System.currentTimeMillis();
            if (frame >= framesPerState[state])
            {
                frame = 0;
            }
        }

        // Calculate time
        time += fractionalTime;
        int steps = (int) time/100;
        // Example: 30 ms carried plus a 250 ms tick gives time 280, steps 2 and fractionalTime 80.
        // The sprite still moves only one dx, dy step below.
        fractionalTime = time - steps * 100;
       
        // Update the location of the sprite based on direction
        if (steps > 0)
        {
            x += dx;
            y += dy;
        }
        
        // Now update direction based on state and location of sprite
        switch (state)
        {
            case 0 : // Flying
                // Math.abs forces the direction away from the edge instead of flipping it. A
                // sprite still outside on the next tick therefore keeps heading back in rather
                // than jittering.
                if (x + getWidth() > ShootCanvas.screenWidth)
                {
                    dx = -1 * Math.abs(dx);
                }
                else if (x < 0)
                {
                    dx = Math.abs(dx);
                }
                if (y < 0)
                {
                    dy = Math.abs(dy);
                    return;
                }
                else if (y+getHeight() > ShootCanvas.screenHeight)
                {
                    dy = -1 * Math.abs(dy);
                    return;
                }
                break;
            case 1 : // Falling

                // Keep falling
                dx = 0;
                // Falls 5 pixels per step, and only when a step is due. State 2 has no case, so
                // its direction is left as is.
                dy = 5;
				
				if (y > 200) {
					visible = false;
				}
                break;

        }
    }

    public final void setState(int state)
    {
        this.state = state;
        // Resetting the frame keeps it in range for the new state. For example, frame 2 from state
        // 0 does not exist in state 1, which has 2 frames.
        frame = 0;
    }

    public final void paint(Graphics g)
    {
        paintSprite(g);
    }

    private void paintSprite(Graphics g)
    {
        TileRenderer.drawLayout(g, animationId, state, frame, x, y);
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getWidth()
    {
        return width;
    }
}
