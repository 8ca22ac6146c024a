/**
 * Tests whether two rectangles, each given as x, y, width and height, overlap. Edges that only
 * touch count as overlapping, because false is returned only when a strict gap exists on some
 * side.
 */
public final class Collision
{
    /** Helper method to determine if two rectangles overlap. */
    public static final boolean rectsOverlap(int rect1X, int rect1Y, 
                                             int rect1Width, int rect1Height, 
                                             int rect2X, int rect2Y, 
                                             int rect2Width, int rect2Height)
    {
        return !((rect2Y + rect2Height < rect1Y) ||
               (rect2Y > rect1Y + rect1Height) ||
               (rect2X + rect2Width < rect1X) ||
               (rect2X > rect1X + rect1Width));
    }
}
