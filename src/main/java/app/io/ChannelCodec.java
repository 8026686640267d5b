/*
 * Encodes and decodes primitives, UTF-8 strings, byte blocks and primitive arrays over a
 * ByteChannel in big-endian order. A writer puts the value into a buffer prepared by
 * ensureCapacity, flips it and passes it to one channel.write; variable-length values are preceded
 * by a 4-byte count written through writeInt. Readers mirror this: one channel.read into a buffer
 * limited to the exact byte count, IOException if that call returns any other count, then decoding
 * from the start of what was read, with counts bounded by readLength before allocation. Overloads
 * taking a ByteBuffer let a caller reuse one scratch buffer; when it is null or too small a fresh
 * direct buffer is used, and its order, position and limit are rewritten each call.
 */
package app.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.ByteChannel;
import java.nio.charset.Charset;

public class ChannelCodec
{
  /**
   * Shared by writeString and readString, so string length prefixes count UTF-8 bytes, not chars.
   */
  private final static Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Returns buffer if its capacity covers size, else a new direct buffer, then sets big-endian
   * order, position 0 and limit size; that limit makes a following read request exactly size bytes
   * and caps what can be put. The caller's buffer keeps these changes.
   */
  private static ByteBuffer ensureCapacity(@Nullable ByteBuffer buffer, int size)
  {
    if (buffer == null || buffer.capacity() < size)
    {
      buffer = ByteBuffer.allocateDirect(size);
    }
    buffer.order(ByteOrder.BIG_ENDIAN);
    ((Buffer)buffer).clear();
    ((Buffer)buffer).limit(size);
    return buffer;
  }

  /**
   * Reads a 4-byte count and throws IOException for values that are negative or whose byte size
   * would exceed Integer.MAX_VALUE, before anything is allocated for them.
   */
  private static int readLength(@NonNull ByteChannel channel, int elementSize) throws IOException
  {
    int length = readInt(channel);
    // Example: with elementSize 8 the largest accepted length is 268435455, since 2147483647 / 8
    // truncates to it; 268435456 throws.
    if (length < 0 || length > Integer.MAX_VALUE / elementSize) throw new IOException();
    return length;
  }

  public static void writeBoolean(@NonNull ByteChannel channel, boolean value) throws IOException
  {
    writeBoolean(channel, value, null);
  }

  /**
   * Encodes true as 1 and false as 0 in a single byte; readBoolean accepts any nonzero byte as
   * true.
   */
  public static void writeBoolean(@NonNull ByteChannel channel, boolean value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 1);
    buffer.put(value ? (byte)1 : (byte)0);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeByte(@NonNull ByteChannel channel, byte value) throws IOException
  {
    writeByte(channel, value, null);
  }

  public static void writeByte(@NonNull ByteChannel channel, byte value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 1);
    buffer.put(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeChar(@NonNull ByteChannel channel, char value) throws IOException
  {
    writeChar(channel, value, null);
  }

  /**
   * Writes the char as two bytes, high byte first.
   */
  public static void writeChar(@NonNull ByteChannel channel, char value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 2);
    buffer.putChar(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeDouble(@NonNull ByteChannel channel, double value) throws IOException
  {
    writeDouble(channel, value, null);
  }

  public static void writeDouble(@NonNull ByteChannel channel, double value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 8);
    buffer.putDouble(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeFloat(@NonNull ByteChannel channel, float value) throws IOException
  {
    writeFloat(channel, value, null);
  }

  public static void writeFloat(@NonNull ByteChannel channel, float value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 4);
    buffer.putFloat(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeInt(@NonNull ByteChannel channel, int value) throws IOException
  {
    writeInt(channel, value, null);
  }

  /**
   * Every length prefix in this class is written through this method as 4 big-endian bytes.
   */
  public static void writeInt(@NonNull ByteChannel channel, int value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 4);
    buffer.putInt(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeLong(@NonNull ByteChannel channel, long value) throws IOException
  {
    writeLong(channel, value, null);
  }

  public static void writeLong(@NonNull ByteChannel channel, long value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 8);
    buffer.putLong(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeShort(@NonNull ByteChannel channel, short value) throws IOException
  {
    writeShort(channel, value, null);
  }

  public static void writeShort(@NonNull ByteChannel channel, short value, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, 2);
    buffer.putShort(value);
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  /**
   * Writes the UTF-8 byte count, then the bytes; for example "é" is sent as prefix 2 followed by
   * two bytes.
   */
  public static void writeString(@NonNull ByteChannel channel, @NonNull String value) throws IOException
  {
    byte[] utf8 = value.getBytes(UTF8);
    writeInt(channel, utf8.length);
    channel.write(ByteBuffer.wrap(utf8));
  }

  public static void writeBuffer(@NonNull ByteChannel channel, @NonNull ByteBuffer buffer) throws IOException
  {
    // The prefix is the number of bytes between position and limit; the write advances the
    // caller's buffer past the bytes the channel accepted.
    writeInt(channel, buffer.remaining());
    channel.write(buffer);
  }

  public static void writeByteArray(@NonNull ByteChannel channel, @NonNull byte[] data) throws IOException
  {
    writeInt(channel, data.length);
    channel.write(ByteBuffer.wrap(data));
  }

  public static void writeCharArray(@NonNull ByteChannel channel, @NonNull char[] value) throws IOException
  {
    writeCharArray(channel, value, null);
  }

  /**
   * Writes the element count, then all elements in one write; the count goes through the caller's
   * buffer first, and ensureCapacity reuses that same buffer for the payload when it is large
   * enough.
   */
  public static void writeCharArray(@NonNull ByteChannel channel, @NonNull char[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    // Example: 3 chars need 2 * 3 = 6 bytes, so 4 + 6 = 10 bytes reach the channel in total.
    buffer = ensureCapacity(buffer, Character.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.putChar(value[i]);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeDoubleArray(@NonNull ByteChannel channel, @NonNull double[] value) throws IOException
  {
    writeDoubleArray(channel, value, null);
  }

  public static void writeDoubleArray(@NonNull ByteChannel channel, @NonNull double[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    buffer = ensureCapacity(buffer, Double.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.putDouble(value[i]);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeFloatArray(@NonNull ByteChannel channel, @NonNull float[] value) throws IOException
  {
    writeFloatArray(channel, value, null);
  }

  public static void writeFloatArray(@NonNull ByteChannel channel, @NonNull float[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    buffer = ensureCapacity(buffer, Float.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.putFloat(value[i]);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeIntArray(@NonNull ByteChannel channel, @NonNull int[] value) throws IOException
  {
    writeIntArray(channel, value, null);
  }

  public static void writeIntArray(@NonNull ByteChannel channel, @NonNull int[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    // Example: int[] {1, 2} produces prefix 2 and then 8 bytes, 00 00 00 01 00 00 00 02.
    buffer = ensureCapacity(buffer, Integer.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.putInt(value[i]);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeLongArray(@NonNull ByteChannel channel, @NonNull long[] value) throws IOException
  {
    writeLongArray(channel, value, null);
  }

  public static void writeLongArray(@NonNull ByteChannel channel, @NonNull long[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    buffer = ensureCapacity(buffer, Long.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.putLong(value[i]);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeShortArray(@NonNull ByteChannel channel, @NonNull short[] value) throws IOException
  {
    writeShortArray(channel, value, null);
  }

  public static void writeShortArray(@NonNull ByteChannel channel, @NonNull short[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    buffer = ensureCapacity(buffer, Short.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.putShort(value[i]);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static void writeBooleanArray(@NonNull ByteChannel channel, @NonNull boolean[] value) throws IOException
  {
    writeBooleanArray(channel, value, null);
  }

  public static void writeBooleanArray(@NonNull ByteChannel channel, @NonNull boolean[] value, @Nullable ByteBuffer buffer) throws IOException
  {
    int length = value.length;
    writeInt(channel, length, buffer);
    // Booleans take one byte each, encoded 1 or 0 as in writeBoolean.
    buffer = ensureCapacity(buffer, Byte.BYTES * length);
    for (int i = 0; i < length; i++)
    {
      buffer.put(value[i] ? (byte)1 : (byte)0);
    }
    ((Buffer)buffer).flip();
    channel.write(buffer);
  }

  public static boolean readBoolean(@NonNull ByteChannel channel) throws IOException
  {
    return readBoolean(channel, null);
  }

  /**
   * The buffer is limited to one byte, so a read returning 0 or -1 fails with IOException.
   */
  public static boolean readBoolean(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Byte.BYTES);
    if (channel.read(buffer) != Byte.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    // The clear() above returns to index 0 so the byte just read is the one decoded.
    return buffer.get() != 0;
  }

  public static byte readByte(@NonNull ByteChannel channel) throws IOException
  {
    return readByte(channel, null);
  }

  public static byte readByte(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Byte.BYTES);
    if (channel.read(buffer) != Byte.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.get();
  }

  public static char readChar(@NonNull ByteChannel channel) throws IOException
  {
    return readChar(channel, null);
  }

  public static char readChar(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Character.BYTES);
    if (channel.read(buffer) != Character.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getChar();
  }

  public static double readDouble(@NonNull ByteChannel channel) throws IOException
  {
    return readDouble(channel, null);
  }

  public static double readDouble(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Double.BYTES);
    if (channel.read(buffer) != Double.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getDouble();
  }

  /**
   * Unlike the other single-value readers, allocates its own 4-byte heap buffer instead of passing
   * null on; a new heap buffer starts big-endian, so decoding matches the writers.
   */
  public static float readFloat(@NonNull ByteChannel channel) throws IOException
  {
    ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES);
    if (channel.read(buffer) != Float.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getFloat();
  }

  public static float readFloat(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Float.BYTES);
    if (channel.read(buffer) != Float.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getFloat();
  }

  public static int readInt(@NonNull ByteChannel channel) throws IOException
  {
    return readInt(channel, null);
  }

  /**
   * readLength reads every length prefix through this method.
   */
  public static int readInt(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Integer.BYTES);
    if (channel.read(buffer) != Integer.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getInt();
  }

  public static long readLong(@NonNull ByteChannel channel) throws IOException
  {
    return readLong(channel, null);
  }

  public static long readLong(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Long.BYTES);
    if (channel.read(buffer) != Long.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getLong();
  }

  public static short readShort(@NonNull ByteChannel channel) throws IOException
  {
    return readShort(channel, null);
  }

  public static short readShort(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer) throws IOException
  {
    buffer = ensureCapacity(buffer, Short.BYTES);
    if (channel.read(buffer) != Short.BYTES) throw new IOException();
    ((Buffer)buffer).clear();
    return buffer.getShort();
  }

  /**
   * Returns a new direct buffer holding exactly the prefixed bytes, with position 0 and limit at
   * their end.
   */
  public static ByteBuffer readBuffer(@NonNull ByteChannel channel) throws IOException
  {
    return readBufferInto(channel, null, true);
  }

  /**
   * Reads into the given buffer at its position and throws IOException when fewer than the
   * prefixed length remain, since growth is disabled.
   */
  public static ByteBuffer readBuffer(@NonNull ByteChannel channel, @NonNull ByteBuffer buffer) throws IOException
  {
    return readBufferInto(channel, buffer, false);
  }

  /**
   * Reads a length-prefixed block into buffer starting at its current position, switching to a
   * larger direct buffer when growable and short of room. The returned buffer's position is where
   * the block starts and its limit where it ends, so the caller sees only the new bytes; it may be
   * a different object from the one passed in.
   */
  public static ByteBuffer readBufferInto(@NonNull ByteChannel channel, @Nullable ByteBuffer buffer, boolean growable) throws IOException
  {
    int length = readLength(channel, Byte.BYTES);
    int p = 0;
    if (buffer != null)
    {
      // p records where the new bytes start; it stays valid after a replacement because the copied
      // bytes end at the same index.
      p = buffer.position();
    }
    // A null buffer counts as having no room; with growable false this path throws.
    if (buffer == null || buffer.remaining() < length)
    {
      if (!growable) throw new IOException();

      if (buffer == null)
      {
        buffer = ByteBuffer.allocateDirect(length);
      }
      else
      {
        // copy the bytes before the current position into a larger buffer
        if (length > Integer.MAX_VALUE - buffer.limit()) throw new IOException();
        // Example: position 10, limit 16 and length 20 leave 6 bytes of room, so a 36-byte buffer
        // receives bytes 0 to 9, keeps position 10, and the read below fills indices 10 to 29.
        ByteBuffer largerBuffer = ByteBuffer.allocateDirect(length + buffer.limit());
        ((Buffer)buffer).flip();
        largerBuffer.put(buffer);
        buffer = largerBuffer;
      }
    }

    ((Buffer)buffer).limit(p + length);
    // The limit set just above makes the read ask for exactly length bytes; a shorter single read
    // throws.
    if (channel.read(buffer) != length) throw new IOException();
    ((Buffer)buffer).position(p);
    ((Buffer)buffer).limit(p + length);

    return buffer;
  }

  /**
   * Decodes the UTF-8 bytes written by writeString; readLength checks the prefix before the byte
   * array is allocated.
   */
  public static String readString(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Byte.BYTES);
    byte[] raw = new byte[length];
    if (channel.read(ByteBuffer.wrap(raw)) != length) throw new IOException();
    return new String(raw, UTF8);
  }

  public static byte[] readByteArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Byte.BYTES);
    byte[] data = new byte[length];
    if (channel.read(ByteBuffer.wrap(data)) != length) throw new IOException();
    return data;
  }

  /**
   * Reads the count, then all 2-byte elements in one read, and decodes through a big-endian char
   * view of a heap buffer.
   */
  public static char[] readCharArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Character.BYTES);
    // Cannot overflow, because readLength capped length at Integer.MAX_VALUE / Character.BYTES.
    int bufferLength = Character.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength).order(ByteOrder.BIG_ENDIAN);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    CharBuffer dst = buffer.asCharBuffer();
    // If the view exposes a backing char array, that array is returned as is; otherwise the chars
    // are copied into a new array of exactly length elements.
    if (dst.hasArray())
    {
      return dst.array();
    }
    char[] arr = new char[length];
    dst.get(arr);
    return arr;
  }

  /**
   * Same steps as readCharArray, with 8-byte elements.
   */
  public static double[] readDoubleArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Double.BYTES);
    int bufferLength = Double.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength).order(ByteOrder.BIG_ENDIAN);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    DoubleBuffer dst = buffer.asDoubleBuffer();
    if (dst.hasArray())
    {
      return dst.array();
    }
    double[] arr = new double[length];
    dst.get(arr);
    return arr;
  }

  /**
   * Same steps as readCharArray, with 4-byte elements.
   */
  public static float[] readFloatArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Float.BYTES);
    int bufferLength = Float.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength).order(ByteOrder.BIG_ENDIAN);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    FloatBuffer dst = buffer.asFloatBuffer();
    if (dst.hasArray())
    {
      return dst.array();
    }
    float[] arr = new float[length];
    dst.get(arr);
    return arr;
  }

  /**
   * Same steps as readCharArray, with 4-byte elements; matches writeIntArray's layout.
   */
  public static int[] readIntArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Integer.BYTES);
    int bufferLength = Integer.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength).order(ByteOrder.BIG_ENDIAN);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    IntBuffer dst = buffer.asIntBuffer();
    if (dst.hasArray())
    {
      return dst.array();
    }
    int[] arr = new int[length];
    dst.get(arr);
    return arr;
  }

  /**
   * Same steps as readCharArray, with 8-byte elements.
   */
  public static long[] readLongArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Long.BYTES);
    int bufferLength = Long.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength).order(ByteOrder.BIG_ENDIAN);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    LongBuffer dst = buffer.asLongBuffer();
    if (dst.hasArray())
    {
      return dst.array();
    }
    long[] arr = new long[length];
    dst.get(arr);
    return arr;
  }

  /**
   * Same steps as readCharArray, with 2-byte elements.
   */
  public static short[] readShortArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Short.BYTES);
    int bufferLength = Short.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength).order(ByteOrder.BIG_ENDIAN);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    ShortBuffer dst = buffer.asShortBuffer();
    if (dst.hasArray())
    {
      return dst.array();
    }
    short[] arr = new short[length];
    dst.get(arr);
    return arr;
  }

  /**
   * Any nonzero byte decodes as true, matching readBoolean.
   */
  public static boolean[] readBooleanArray(@NonNull ByteChannel channel) throws IOException
  {
    int length = readLength(channel, Byte.BYTES);
    int bufferLength = Byte.BYTES * length;
    ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
    if (channel.read(buffer) != bufferLength) throw new IOException();
    ((Buffer)buffer).clear();
    boolean[] arr = new boolean[length];
    for (int i = 0; i < length; i++)
    {
      arr[i] = buffer.get() != 0;
    }
    return arr;
  }
}
