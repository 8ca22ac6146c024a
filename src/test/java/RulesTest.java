/*
 * Tests the helper classes directly, without playing: fixed-point trigonometry, rectangle overlap,
 * key flags, the countdown timer, record storage and a bird's movement. The phone is still started
 * because the record store and the screen size come from it. The trigonometry checks allow an
 * error of 4 raw fixed-point units.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules that the jobs rest on. */
public class RulesTest
{
    @BeforeClass
    public static void startPhone()
    {
        Phone.start(); // the record store and the screen size are the phone's
    }

    static int radians(int degrees)
    {
        // Converts degrees to fixed-point radians as pi * degrees / 180; for example, 30 gives pi
        // / 6.
        return FixedMath.divide(FixedMath.multiply(FixedMath.pi, FixedMath.toFixed(degrees)), FixedMath.toFixed(180));
    }

    @Test
    public void fixedMathSinCosTan()
    {
        int one = FixedMath.toFixed(1);
        assertEquals(one / 2, FixedMath.sin(radians(30)), 4);
        assertEquals(-one, FixedMath.sin(radians(270)), 4);
        assertEquals(one / 2, FixedMath.cos(radians(60)), 4);
        assertEquals(-one, FixedMath.cos(radians(180)), 4);
        // At 45 degrees the tangent is 1, and at 135 degrees it is -1.
        assertEquals(one, FixedMath.tan(radians(45)), 4);
        assertEquals(-one, FixedMath.tan(radians(135)), 4);
    }

    @Test
    public void collisionAtTouchingAndApartEdges()
    {
        // Rectangles that only touch at the corner (10,10) count as overlapping. A one-pixel gap
        // at x 11 does not count, and neither does a box from y -6 to -1.
        assertTrue(Collision.rectsOverlap(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse(Collision.rectsOverlap(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(Collision.rectsOverlap(0, 0, 10, 10, 0, -6, 5, 5));
    }

    @Test
    public void bitFlagsForKeypadAndPhoneCodes()
    {
        // Each row holds a keypad code, the phone's other code for the same key, and the one bit
        // that both codes must set.
        int[][] keys = {{Canvas.KEY_NUM2, -1, 1}, {Canvas.KEY_NUM8, -6, 2}, {Canvas.KEY_NUM6, -5, 4},
                {Canvas.KEY_NUM4, -2, 8}, {Canvas.KEY_NUM5, -20, 16}, {Canvas.KEY_STAR, -21, 32},
                {Canvas.KEY_POUND, -22, 64}};
        for (int[] key : keys)
        {
            BitFlags.reset();
            BitFlags.setFlag(key[0]);
            assertEquals(key[2], BitFlags.flags);
            BitFlags.clearFlag(key[0]);
            assertFalse(BitFlags.hasFlags());
            BitFlags.setFlag(key[1]);
            assertEquals(key[2], BitFlags.flags);
        }
        BitFlags.reset();
        // KEY_NUM0 maps to no flag.
        BitFlags.setFlag(Canvas.KEY_NUM0);
        assertFalse(BitFlags.hasFlags());
    }

    @Test
    public void countdownTimerCountsOnlyWhileRunning()
    {
        CountdownTimer timer = new CountdownTimer(10);
        // A new timer does not count until it is started; after start, 3000 ms takes 10 seconds
        // down to 7.
        timer.advance(3000);
        assertEquals(10, timer.getRemainingSeconds());
        timer.start();
        timer.advance(3000);
        assertEquals(7, timer.getRemainingSeconds());
        timer.stop();
        timer.advance(3000);
        assertEquals(7, timer.getRemainingSeconds());
    }

    @Test
    public void recordStoreAddsThenOverwritesARecordAndReportsAFailedWrite()
    {
        int count = RecordStoreUtil.getRecordCount();
        int[] read = new int[2];
        // Id count + 1 is new, so the first write adds a record, and the second write to that id
        // overwrites it. The count therefore grows by one only.
        assertTrue(RecordStoreUtil.writeInts(count + 1, new int[] {7, -8}));
        RecordStoreUtil.readInts(count + 1, read);
        assertArrayEquals(new int[] {7, -8}, read);
        RecordStoreUtil.writeInts(count + 1, new int[] {9, 10});
        RecordStoreUtil.readInts(count + 1, read);
        assertArrayEquals(new int[] {9, 10}, read);
        assertEquals(count + 1, RecordStoreUtil.getRecordCount());
        assertFalse(RecordStoreUtil.writeInts(0, new int[] {1, 2})); // record ids start at 1
    }

    @Test
    public void birdBouncesAtTheEdgesAndFallsOnceHit()
    {
        // The bird starts near the right edge moving right, and one update turns dx to -3; the
        // next bird, at x 1 moving left, turns to 3.
        AnimatedSprite bird = new AnimatedSprite(ShootCanvas.screenWidth - 22, 50, 3, 0);
        bird.running = true;
        bird.update(100);
        assertEquals(-3, bird.dx);
        bird = new AnimatedSprite(1, 50, -3, 0);
        bird.running = true;
        bird.update(100);
        assertEquals(3, bird.dx);
        // State 1 makes the bird fall; the loop is capped at 60 updates, and by then the bird has
        // dropped below y 200, stopped sideways and been hidden.
        bird.setState(1);
        for (int i = 0; i < 60 && bird.visible; i++)
        {
            bird.update(100);
        }
        assertEquals(0, bird.dx);
        assertFalse(bird.visible);
        assertTrue(bird.y > 200);
    }
}
