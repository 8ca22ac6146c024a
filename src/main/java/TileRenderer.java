import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Each frame entry holds:
// (0) image id
// (1) source x inside the image
// (2) source y inside the image
// (3) width
// (4) height
// (5) optional flag; flagged frames are not drawn

public final class TileRenderer
{
    /**
     * Indexed by the image id in column 0 of frameData. Only ids 4, 6 and 9 are loaded; the rest
     * stay null.
     */
    public static Image[] images = new Image[10];

    /**
     * All three loads share one try block, so a failed load also skips the images after it.
     */
    static
    {
        try
        {
            images[4] = Image.createImage("/rock.png");
            images[6] = Image.createImage("/bird.png");
            images[9] = Image.createImage("/protagonist001.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rows are referenced by position from layouts, so inserting or removing a row shifts every
     * reference after it. Rows 28, 39 and 40 have the sixth, flag column.
     */
    public static int[][] frameData = new int[][]
    {
        // index 0, img 0
        {0, 0, 0, 176, 208},
        // index 1, img 7
        {7, 0, 0, 64, 208},
        // index 2, img 2
        {2, 0, 0, 48, 16},
        // index 3, img 9
        {9, 15, 14, 6, 15},
        // index 4, img 9
        {9, 19, 29, 20, 21},
        // index 5, img 9
        {9, 1, 32, 18, 18},
        // index 6, img 9
        {9, 21, 10, 18, 17},
        // index 7, img 9
        {9, 62, 0, 9, 13},
        // index 8, img 9
        {9, 39, 16, 30, 34},
        // index 9, img 9
        {9, 69, 15, 31, 35},
        // index 10, img 9
        {9, 42, 0, 8, 15},
        // index 11, img 9
        {9, 100, 11, 33, 39},
        // index 12, img 9
        {9, 133, 0, 31, 50},
        // index 13, img 9
        {9, 164, 15, 42, 35},
        // index 14, img 9
        {9, 50, 0, 12, 11},
        // index 15, img 9
        {9, 206, 19, 41, 31},
        // index 16, img 9
        {9, 0, 15, 15, 6},
        // index 17, img 9
        {9, 247, 19, 31, 31},
        // index 18, img 9
        {9, 278, 18, 25, 32},
        // index 19, img 1
        {1, 0, 0, 57, 16},
        // index 20, img 1
        {1, 0, 16, 31, 7},
        // index 21, img 3
        {3, 0, 0, 16, 9},
        // index 22, img 4
        {4, 6, 9, 4, 4},
        // index 23, img 4
        {4, 0, 1, 9, 7},
        // index 24, img 4
        {4, 0, 8, 6, 5},
        // index 25, img 4
        {4, 9, 0, 11, 8},
        // index 26, img 5
        {5, 0, 0, 30, 28},
        // index 27, img 5
        {5, 30, 0, 30, 29},
        // index 28, img 5
        {5, 0, 0, 30, 28, 4},
        // index 29, img 6
        {6, 0, 1, 21, 19},
        // index 30, img 6
        {6, 21, 0, 21, 20},
        // index 31, img 6
        {6, 42, 1, 21, 17},
        // index 32, img 6
        {6, 63, 0, 20, 17},
        // index 33, img 6
        {6, 78, 13, 8, 7},
        // index 34, img 4
        {4, 0, 1, 6, 7},
        // index 35, img 4
        {4, 7, 0, 13, 8},
        // index 36, img 8
        {8, 0, 2, 49, 14},
        // index 37, img 8
        {8, 49, 6, 21, 10},
        // index 38, img 8
        {8, 49, 1, 4, 5},
        // index 39, img 8
        {8, 49, 1, 4, 5, 4},
        // index 40, img 8
        {8, 54, 1, 4, 5, 4},
        // index 41, img 8
        {8, 54, 1, 4, 5},
    };

    // [anm_id][state][frame] as a list of triples: frame index, x offset, y offset
    public static short[][][][] layouts = new short[][][][]{
        // 0 protagonist
        {
            {
                {3, -8, -29, 4, 2, -3, 5, 2, -19, 6, 3, -37},
                {6, 3, -36, 5, 2, -18, 4, 2, -3, 7, -10, -28}
            },
            {
                {8, 4, -9, 6, 4, -35, 3, -8, -29},
                {9, 2, -10, 6, -6, -30, 10, -15, -22},
                {3, -8, -28, 11, 1, -12, 6, 4, -35},
                {6, 20, -31, 12, 4, -17, 7, 7, -23},
                {6, 21, -28, 13, 11, -10, 14, 7, -22},
                {6, 24, -26, 15, 12, -8, 16, 8, -26},
                {7, 5, -23, 6, 18, -31, 17, 6, -8},
                {6, 8, -33, 18, 2, -8, 3, -3, -24}
            }
        },
        // 1
        {
            {
                {19, 0, 0}
            }
        },
        // 2
        {
            {
                {20, 0, 0}
            }
        },
        // 3
        {
            {
                {21, -2, -1}
            }
        },
        // 4
        {
            {
                {22, 0, 0}
            },
            {
                {0, -80, -96, 23, 0, -1, 24, 0, 0},
                {0, -80, -96, 25, -1, 0, 24, 0, 1}
            },
            {
                {22, 0, -13, 0, -8, -60, 22, -54, -5},
                {22, 0, -13, 0, -8, -60, 22, -20, -26},
                {22, 0, -13, 0, -8, -60, 22, 15, -19},
                {22, 0, -13, 0, -8, -60, 22, 45, 14},
                {22, 0, -13, 0, -8, -60, 22, 55, 34},
                {22, 0, -13, 0, -8, -60, 23, 56, 34, 24, 56, 35},
                {22, 0, -13, 0, -8, -60, 25, 56, 34, 24, 56, 35}
            }
        },
        // 5
        {
            {
                {26, 0, -2}
            },
            {
                {26, 0, -2},
                {27, 1, -2},
                {28, 0, -2}
            }
        },
        // 6 - bird
        {
            {
                {29, 0, -3},
                {30, 0, 0},
                {31, 0, 5}
            },
            {
                {32, 1, -1, 33, -3, -2},
                {32, 0, 0, 33, -2, 0}
            },
            {
                {32, 1, -1, 33, -3, -2},
                {33, 2, 3, 33, -5, 4, 33, -1, 8}
            }
        },
        // 7
        {
            {
                {22, 0, 0}
            },
            {
                {22, 0, 0},
                {24, 0, 0},
                {34, 0, 0},
                {35, -1, 0}
            }
        }
    };

    public TileRenderer()
    {
    }

    // Draws the given part of an image centered on (x, y)
    private static void drawClipped(Graphics g, Image image, int x, int y, int w, int h, int srcX, int srcY)
    {
        // Centres the region on (x, y). For w = 21, left is x - 10.
        int left = x - (w >> 1);
        int top = y - (h >> 1);
        // The clip exposes only the w x h source region. Shifting the whole image by srcX/srcY
        // places that region at (left, top).
        g.setClip(left, top, w, h);
        g.drawImage(image, left - srcX, top - srcY, 0);
        // Restores a fixed 240x320 clip, not the clip that was set before the call.
        g.setClip(0, 0, 240, 320);
    }

    public static final void drawLayout(Graphics g, int animation, int state, int frame, int x, int y)
    {
        // No bounds check, so animation, state and frame must all exist in layouts.
        short[] layout = layouts[animation][state][frame];
        // Leftover values that do not form a full triple are ignored.
        int count = layout.length / 3;
        for (int n = 0; n < count; n++)
        {
            int idx = n * 3;
            int px = x + layout[idx + 1];
            int py = y + layout[idx + 2];
            int[] tile = frameData[layout[idx]];
            int w = tile[3];
            int h = tile[4];
            int srcX = tile[1];
            int srcY = tile[2];
            // Only the flag's presence matters. Its value is never read.
            if (tile.length > 5)
            {
                // Flagged frames are not drawn
            }
            else
            {
                drawClipped(g, images[tile[0]], px, py, w, h, srcX, srcY);
            }
        }
    }
}
