// Stand-in for a lifecycle task under its R8 name: a Runnable posted with a latch that is opened once it ran.
package androidx.lifecycle;

public interface h0_2 extends Runnable {
}
