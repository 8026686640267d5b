/*
 * Adapts a ByteChannel to the ByteInput and ByteOutput interfaces by passing each read and write
 * straight to the channel; the array variants wrap the caller's range in a ByteBuffer that shares
 * the array, so reads land directly in it. available and skip throw UnsupportedOperationException,
 * and flush does nothing because no bytes are held here.
 */
package app.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public class ByteChannelStream implements ByteInput, ByteOutput
{
  @NonNull
  private final ByteChannel channel;

  public ByteChannelStream(@NonNull ByteChannel channel)
  {
    this.channel = channel;
  }

  @Override
  public int available() throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void close() throws IOException
  {
    channel.close();
  }

  @Override
  public int read(ByteBuffer buffer) throws IOException
  {
    // Returns the channel's count, which under the ByteChannel contract is -1 at end of stream.
    return channel.read(buffer);
  }

  @Override
  public long skip(long n) throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(ByteBuffer buffer) throws IOException
  {
    channel.write(buffer);
  }

  @Override
  public void flush() throws IOException
  {
    // no-op
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
  {
    ByteBuffer writer = ByteBuffer.wrap(buffer, byteOffset, byteCount);
    return channel.read(writer);
  }

  @Override
  public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException
  {
    ByteBuffer reader = ByteBuffer.wrap(buffer, byteOffset, byteCount);
    channel.write(reader);
  }
}
