/**
 * Counts down from whole seconds. advance adds elapsed milliseconds only while started.
 * getRemainingSeconds truncates, so 30 s after 1500 ms gives 28. The result goes negative once the
 * timer is more than a second past the end.
 */
public final class CountdownTimer
{
    public long durationMillis = 0;
    public long elapsedMillis = 0;
    public boolean running = false;

    public CountdownTimer(int duration)
    {
        durationMillis = duration * 1000;
    }

    public final int getRemainingSeconds()
    {
        return (int)((durationMillis - elapsedMillis) / 1000);
    }

    public final void advance(long elapsed)
    {
        if (running) elapsedMillis += elapsed;
    }

     public final void start()
     {
        running = true;
     }

     public final void stop()
     {
        running = false;
     }
}
