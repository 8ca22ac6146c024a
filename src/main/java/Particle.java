/*
 * Moves a particle one step of fixed-point velocity and acceleration for each 100 ms of elapsed
 * time and cycles its animation frame on its own timer. It draws through TileRenderer only while
 * active. State 1 is entered when the particle leaves the screen bounds. A new particle starts
 * inactive, so update and draw do nothing until a caller sets active.
 */
import javax.microedition.lcdui.Graphics;

/**
 * This is a simple particle class that moves and animates at the same rate.
 * Used in the particle effects.
 */
public final class Particle {

    public int posX = 0;
    public int posY = 0;
    public int velocityX = 0;
    public int velocityY = 0;
    public int accelerationX = 0;
    public int accelerationY = 0;
    public int heading = 0;

    public boolean active = false;
    public int state = 0;
    public int count = 0;
    /**
     * Carries leftover milliseconds between update calls so that short frames still add up to a
     * step.
     */
    private long fractionalTime = 0;
    /**
     * Starts at 0, so the first active update sees a huge delta and advances the frame at once.
     */
    private long lastTime;

    public static int animationId = 7;
    public static int[] maxCounts = { 1, 4};
    public static long delays[] = { 100, 100 };

    public Particle(int posX, int posY, int velocityX, int velocityY, int accelerationX,
	    int accelerationY) {
	this.posX = posX;
	this.posY = posY;
	this.velocityX = velocityX;
	this.velocityY = velocityY;
	this.accelerationX = accelerationX;
	this.accelerationY = accelerationY;
    }

    public final void update(long t) {
	if (!active) {
	    return;
	}

	// Update position
	long totalTime = t + fractionalTime;
	long updateMs = 100;

	// For example, t=130 with nothing carried gives updateAmount 1. Only one step is applied per
	// call, however large updateAmount is.
	long updateAmount = totalTime / updateMs;
	fractionalTime += t - updateAmount * updateMs;
	if (updateAmount > 0) {
	    velocityX += accelerationX;
	    // Y is flipped: with velocityY 5 and accelerationY 1, velocityY becomes 4 and posY
	    // decreases by 4, so a positive velocityY moves the particle up the screen.
	    velocityY -= accelerationY;

	    posX += velocityX;
	    posY -= velocityY;
	}

	long delta = System.currentTimeMillis() - lastTime;

	if (delta > delays[state]) {
	    count++;
	    lastTime = System.currentTimeMillis();
	    if (count >= maxCounts[state]) {
		count = 0;
	    }
	}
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
		if (count == 3) {
		    active = false;
		} else {
		    active = true;
		}
		lastTime = System.currentTimeMillis();
		if (count >= maxCounts[state]) {
		    state = 0;
		    count = 0;
		}
	    }
	    break;
	}
	// Leaving the bottom or right edge deactivates the particle and restarts it in state 1 at
	// frame 0.
	if (posY > 200 || posX > 240) {
	    active = false;
	    this.setState(1);
	}
    }

    public final void draw(Graphics g) {

	if (active) {

	    drawFrame(g);
	}
    }

    public final void setState(int state) {
	this.state = state;
	this.count = 0;
    }

    private void drawFrame(Graphics g) {
	TileRenderer.drawLayout(g, animationId, state, count, posX, posY);
    }

    public final void setPosition(int x, int y) {
	posX = x;
	posY = y;
    }

    public final int getWidth() {
	return 3;
    }

    public final int getHeight() {
	return 3;
    }

    /**
     * Sets the velocity using speed and heading (in degrees).
     */
    public final void setVelocity(int speed) {
	int fixedSpeed = FixedMath.toFixed(speed);

	// Converts heading to fixed-point radians as pi*degrees/180. For example, heading 90 gives
	// about pi/2, so velocityX is about 0 and velocityY is about speed, which moves the particle
	// upward.
	int degrees = FixedMath.toFixed(heading);
	int halfTurn = FixedMath.toFixed(180);
	int piDegrees = FixedMath.multiply(FixedMath.pi, degrees);
	int radians = FixedMath.divide(piDegrees, halfTurn);

	velocityX = FixedMath.toInt(FixedMath
		.multiply(fixedSpeed, FixedMath.cos(radians)));
	velocityY = FixedMath.toInt(FixedMath
		.multiply(fixedSpeed, FixedMath.sin(radians)));
    }

    public final void setAcceleration(int accelerationX, int accelerationY) {
	this.accelerationX = accelerationX;
	this.accelerationY = accelerationY;
    }
}
