/*
 * Computes a time-based position for scrolling animations. The factory chooses the mode: spline
 * eases from one value to another over a given time, while friction starts at an initial speed
 * that falls at a constant rate until it stops. start sets the time base. After that,
 * getCurrentValue reads the clock on every call, and isFinished reports when the duration has
 * passed.
 */
package unnamed;

public final class Scroller {

    public static final int
            SPLINE = 1,
            FRICTION = 2;

    private int mode, from, to, durationMs;
    private long startTime;
    private float initialVelocity, deceleration;

    private Scroller(int from, int to, int duration){
        this.from = from;
        this.to = to;
        this.durationMs = duration;
    }

    private Scroller(int initial, float velocity, float deceleration){
        this.from = initial;
        this.initialVelocity = velocity;
        this.deceleration = deceleration;
        // The duration is the time for the speed to reach zero. Velocity 2 per ms with
        // deceleration 0.01 gives 200 ms. Zero deceleration gives Integer.MAX_VALUE, or 0 when the
        // velocity is also zero, because 0/0 is NaN.
        this.durationMs = (int)(Math.abs(velocity) / deceleration);
    }

    public static Scroller spline(int from, int to, int duration){
        Scroller scroller = new Scroller(from, to, duration);
        scroller.mode = SPLINE;
        return scroller;
    }

    public static Scroller friction(int initial, float velocity, float deceleration){
        Scroller scroller = new Scroller(initial, velocity, deceleration);
        scroller.mode = FRICTION;
        return scroller;
    }

    public final void start(){
        // Can be called again to restart from the same values.
        this.startTime = System.currentTimeMillis();
    }

    public final boolean isFinished(){
        // Before start is called, startTime is 0, so this compares against the epoch and returns
        // true.
        return System.currentTimeMillis() > startTime + durationMs;
    }

    public final int getCurrentValue(){
        int value;
        if(mode == SPLINE){
            Scroller accel = this;
            if(accel.isFinished()){
                return accel.to;
            }
            float halfTime, fullTime = accel.durationMs;
            float currentTime = (int) (System.currentTimeMillis() - accel.startTime);
            currentTime = Math.min(currentTime, fullTime);
            int s = Math.abs(accel.to - accel.from);
            halfTime = fullTime / 2f;
            // The value accelerates uniformly for the first half and decelerates for the second,
            // with a = s / (T/2)^2 so that the two halves cover s. For from 0, to 100 and T 1000,
            // a is 0.0004, giving 12 at 250 ms, 50 at 500 ms and 87 at 750 ms.
            float acceleration = s / (halfTime * halfTime);
            if(accel.from < accel.to){
                if(currentTime > halfTime){
                    value = accel.from + (int) (acceleration * (-halfTime * halfTime + halfTime * 2 * currentTime -
                            (currentTime * currentTime) / 2));
                } else {
                    value = accel.from + (int) (acceleration * currentTime * currentTime / 2);
                }
            } else {
                // For a falling range, the same curve is measured back from to using the time
                // remaining. With from 100 and to 0, the value starts at 100 at t = 0 and reaches
                // 0 at the end.
                currentTime = fullTime - currentTime;
                if(currentTime > halfTime){
                    value = accel.to + (int) (acceleration * (-halfTime * halfTime + halfTime * 2 * currentTime -
                        (currentTime * currentTime) / 2));
                } else {
                    value = accel.to + (int) (acceleration * currentTime * currentTime / 2);
                }
            }
            return value;
        } else {
            if(mode == FRICTION){
                Scroller accel = this;
                // Elapsed time stops at durationMs, where the speed reaches zero, so the value
                // stays at the final position.
                float currentTime = (int)(System.currentTimeMillis() - accel.startTime);
                currentTime = Math.min(currentTime, accel.durationMs);
                // Distance is v*t - d*t*t/2 on the speed's magnitude, then signed and offset from
                // the start. From 0 with velocity -2 and deceleration 0.01, t = 100 gives -(200 -
                // 50) = -150.
                value = (int)(Math.abs(accel.initialVelocity) * currentTime -
                        accel.deceleration * (currentTime * currentTime / 2));
                if(accel.initialVelocity < 0f){
                    value = -value;
                }
                value += accel.from;
                return value;
            } else {
                Scroller normal = this;
                if(normal.isFinished()){
                    return normal.to;
                }
                float totalTime = normal.durationMs;
                float elapsedTime = (int)(System.currentTimeMillis() - normal.startTime);
                int distance = normal.to - normal.from;
                // Linear interpolation clamped at to. From 0 to 100 over 1000 ms gives 25 at 250
                // ms.
                value = (int)(normal.from + (elapsedTime / totalTime) * distance);
                if(normal.to < normal.from){
                    value = Math.max(normal.to, value);
                } else {
                    value = Math.min(normal.to, value);
                }
                return value;
            }
        }
    }

}
