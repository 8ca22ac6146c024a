import javax.microedition.lcdui.Graphics;

/**
 * Steps a frame counter for a shared layout: state 0 loops over 2 frames, state 1 plays 8 frames
 * once and falls back to state 0.
 */
public final class FrameAnimator {

    
    private int origX, origY;	// Screen coordinates of the drawing position
    public int state;	// Animation state
    public int count;	// Current frame no.
    private long lastTime;
    public boolean releasing;
    public static int animationId;

    public static int[] maxCounts = { 2, 8 };
    public static long delays[] = { 200, 100 };

    public FrameAnimator(int origX, int origY, int animationId, int state) {
	this.count = 0;
	this.state = 0;
	this.releasing = false;
	this.origX = origX;
	this.origY = origY;
    }

    /**
     * Animates the sprite for a frame.
     */
    public final void update(long t) {

	// lastTime starts at 0, so the first update advances a frame at once; timing uses the wall
	// clock, not t.
	long delta = System.currentTimeMillis() - lastTime;

	switch (state) {

	case 0:
	    if (delta > delays[state]) {
		count++;
		lastTime = System.currentTimeMillis();
		if (count >= maxCounts[state]) {
		    count = 0;
		}
	    }

	    break;
	case 1:
	    if (delta > delays[state]) {
		count++;
		// releasing holds only for the single step where state 1 reaches frame 4.
		if (count == 4) {
		    releasing = true;
		} else {
		    releasing = false;
		}
		lastTime = System.currentTimeMillis();
		if (count >= maxCounts[state]) {
		    state = 0;
		    count = 0;
		}
	    }
	    break;
	}
    }

    /**
     * Sets the current animation state.
     */
    public final void setState(int state) {
	this.state = state;
	this.count = 0;
    }

    /**
     * Draws the sprite.
     */
    public final void draw(Graphics g) {
	drawFrame(g);
    }

    /**
     * Draws the sprite, depending on which state the sprite is in.
     */
    private void drawFrame(Graphics g) {
	TileRenderer.drawLayout(g, animationId, state, count, origX, origY);
    }

    public final void reset() {
	state = 0;
	count = 0;
    }
}
