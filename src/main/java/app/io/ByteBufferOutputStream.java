/*
 * Collects bytes written through the OutputStream API in a ByteBuffer. Each write tries a plain
 * put; on BufferOverflowException it rethrows unless growable, otherwise grow swaps in a larger
 * copy and the same write is retried. position and asReadOnlyView report what has been written,
 * and rewind sends later writes back to index 0.
 */
package app.io;

import androidx.annotation.NonNull;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream
{
  /**
   * grow replaces this, so the buffer given to the constructor stops receiving bytes after the
   * first growth.
   */
  private ByteBuffer buffer;
  private final boolean growable;

  public ByteBufferOutputStream(ByteBuffer buffer, boolean growable)
  {
    super();
    this.buffer = buffer;
    this.growable = growable;
  }

  /**
   * The new size is double the capacity, or minCapacity if that is larger, clamped to
   * Integer.MAX_VALUE when doubling overflows; the new buffer keeps the direct or heap kind and
   * holds the old bytes up to the old position, where writing continues.
   */
  private void grow(int minCapacity)
  {
    // overflow-conscious code
    int oldSize = buffer.capacity();
    int newSize = oldSize << 1;
    if (newSize - minCapacity < 0)
    {
      newSize = minCapacity;
    }

    if (newSize < 0)
    {
      if (minCapacity < 0) // overflow
      {
        throw new OutOfMemoryError();
      }
      newSize = Integer.MAX_VALUE;
    }

    ByteBuffer oldBuffer = this.buffer;
    if (oldBuffer.isDirect())
    {
      this.buffer = ByteBuffer.allocateDirect(newSize);
    }
    else
    {
      this.buffer = ByteBuffer.allocate(newSize);
    }
    ((Buffer)oldBuffer).flip();
    this.buffer.put(oldBuffer);
  }

  public void rewind()
  {
    ((Buffer)buffer).rewind();
  }

  public int position()
  {
    return buffer.position();
  }

  /**
   * Flipping a duplicate exposes indices 0 to the current position without moving the stream's own
   * position.
   */
  public ByteBuffer asReadOnlyView()
  {
    ByteBuffer buffer = this.buffer.duplicate();
    ((Buffer)buffer).flip();
    return buffer.asReadOnlyBuffer();
  }

  @Override
  public void write(int b)
  {
    try
    {
      buffer.put((byte)b);
    }
    catch (BufferOverflowException e)
    {
      if (!growable) throw e;
      grow(buffer.capacity() * 2);
      write(b);
    }
  }

  @Override
  public void write(@NonNull byte[] b)
  {
    int position = 0;
    try
    {
      position = buffer.position();
      buffer.put(b);
    }
    catch (BufferOverflowException e)
    {
      if (!growable) throw e;
      // Example: capacity 8, position 6, writing 5 bytes: put transfers nothing and throws,
      // grow(max(16, 11)) allocates 16, the 6 bytes are copied and the retry fits.
      grow(Math.max(buffer.capacity() * 2, position + b.length));
      write(b);
    }
  }

  @Override
  public void write(@NonNull byte[] b, int off, int len)
  {
    int position = 0;
    try
    {
      position = buffer.position();
      buffer.put(b, off, len);
    }
    catch (BufferOverflowException e)
    {
      if (!growable) throw e;
      grow(Math.max(buffer.capacity() * 2, position + len));
      write(b, off, len);
    }
  }
}
