/*
 * Lends byte arrays from a ring of slots (5 when size is not positive), cycling round-robin and
 * reallocating a slot only when the requested length differs; reset makes the next acquire start
 * at slot 0.
 */
package camera.buffer;

public class BufferPool {
    private byte[][] buffers;
    private int size;
    private int index;

    public BufferPool() {
        this(5);
    }

    public BufferPool(int size) {
        this.size = size <= 0 ? 5 : size;
        buffers = new byte[this.size][];
    }

    public void reset() {
        index = -1;
    }

    public byte[] acquire(final int size) {
        if (buffers == null) {
            return null;
        }
        index = (index + 1) % this.size;
        if (buffers[index] == null || buffers[index].length != size) {
            buffers[index] = new byte[size];
        }
        return buffers[index];
    }

}
