/**
 * Signed fixed point with 12 fraction bits. toFixed(1) is 4096, and pi is 12868.
 */
public abstract class FixedMath
{
    // Set the number of fraction bits.
    private static int fracBits = 12;

    private static int one = 1 << fracBits;
    private static int fracMask = one - 1;
    private static int noShift = 0;

    // Here's PI!
    private static int piBase = 12868;

    private static int[] expTable =
    {
    one, 11134, 30266, 82270, 223636};

    public static int pi = piBase;

    // Helper methods for conversion to and from integer/fixedpoint formats.

     public static final int toInt(int x)
     {
        // Adds 0.5 away from zero and then shifts. For example, -1.5 (-6144) becomes -8192, which
        // gives -2.
        return round(x, 0) >> fracBits;
     }

     public static final int toFixed(int x)
     {
        return x << fracBits;
     }

     public static final int max(int a, int b)
     {
        if (a >= b) return a;
        else return b;
     }

     // Rounding
     public static final int round(int x, int numPlaces)
     {
        int mult = 1; // mulitplication factor

        for (int cnt = 0; cnt < numPlaces; cnt++)
           mult *= 10;

        // generate value needed to round the decimal places we are left with
        int roundAmount = FixedMath.divide(toFixed(5), toFixed(10 * mult));

        if (x < 0)
           roundAmount = -roundAmount;

        return x + roundAmount;
     }

     // Fixed point math methods

     public static final int multiply(int x, int y)
     {
        int shift = fracBits;
        int mask  = fracMask;

        // Speed up when one operand has no fraction
        if ((x & mask)==0)
           return (x >> shift) * y;
        if ((y & mask)==0)
           return x * (y >> shift);

        // Save off the sign of each number
        boolean neg = (((x < 0) && (y > 0)) || ((x > 0) && (y < 0)));
        if (x < 0) x = -x;
        if (y < 0) y = -y;

        // Drop precision until the operands are small enough
        while (max(x, y) >= (1 << (31 - shift)))
        {
           x >>= 1;
           y >>= 1;
           mask >>= 1;
           shift--;
        }

        // Sums the integer and fraction cross products, then shifts left to restore the bits
        // dropped above.
        int result = ((((x >> shift) * (y >> shift)) << shift) +
                      (((x & mask) * (y & mask)) >> shift) +
                      (((x & ~mask) * (y & mask)) >> shift) +
                      (((x & mask) * (y & ~mask)) >> shift)) << (fracBits - shift);

        // Only catches overflow that lands in the sign bit.
        if (result < 0)
        {
           throw new ArithmeticException("Overflow");
        }

        if (neg)
           return -result;
        return result;
     }

   public static final int divide(int x, int y)
   {
      int shift = fracBits;

      // Speed up divide by 1
      if (y == one)
         return x;

      // Speed up divide by a number we can shift by
      if ((y & fracMask) == 0)
         return x / (y >> shift);

      // Save off the sign of each number
      boolean neg = (((x < 0) && (y > 0)) || ((x > 0) && (y < 0)));
      if (x < 0) x = -x;
      if (y < 0) y = -y;

      // Drop precision until the operands are small enough
      while (max(x, y) >= (1 << (31 - shift)))
      {
         x >>= 1;
         y >>= 1;
         shift--;
      }

      int dp = ((x << shift) / y) << (fracBits - shift);

      if (neg)
         return -dp;
      return dp;
   }

   public static final int sin(int x)
   {
      // Takes fixed-point radians and converts to degrees. It then folds the angle into -90..90 so
      // that idx falls within -1.0..1.0.
      int nx = multiply(x, divide(toFixed(180), pi));
      // Normalize
      nx = nx % toFixed(360);

      if (nx < 0)
         nx += toFixed(360);

      if ((nx >= toFixed(90))&&(nx < toFixed(270)))
         nx = toFixed(180) - nx;
      else if ((nx >= toFixed(270))&&(nx < toFixed(360)))
         nx = -(toFixed(360) - nx);

      int idx = nx / 90;
      int x2 = multiply(idx, idx);

      int y = multiply(multiply(multiply(multiply((-18 >> noShift), x2) + (326 >> noShift), x2) - (2646 >> noShift), x2) + (6434 >> noShift), idx);
      return y;
   }

   public static final int cos(int x)
   {
      // Uses the identity cos(x) = sin(pi/2 - x).
      int hpi = pi / 2;
      x = hpi - x;

      return sin(x);
   }

   public static final int tan(int x)
   {
      // If cos returns exactly 0, divide throws ArithmeticException.
      return divide(sin(x), cos(x));
   }
}
