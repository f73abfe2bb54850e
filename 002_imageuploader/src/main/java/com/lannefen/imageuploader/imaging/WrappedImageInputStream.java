/*
 * Lets a holder of one ImageInputStream also release a separate InputStream through a single
 * close() call. The two fields are the only state. close() and finalize() share the null checks
 * that make each stream close at most once, and every other method reads delegate directly, so the
 * object is usable only until close() runs.
 */
package com.lannefen.imageuploader.imaging;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageInputStream that forwards every call to delegate and also owns source. Source is never read
 * here, only closed, so one close() releases both.
 */
final class WrappedImageInputStream implements ImageInputStream
{
	/**
	 * Null after a close() call that got as far as closing it.
	 */
	private InputStream source;
	/**
	 * Set to null by close(). Every forwarding method below dereferences it, so none of them may
	 * be called after close().
	 */
	private ImageInputStream delegate;

	/**
	 * Takes ownership of both streams. close() skips either one if it is null.
	 */
	protected WrappedImageInputStream(InputStream source, ImageInputStream delegate)
	{
		this.source = source;
		this.delegate = delegate;
	}

	/**
	 * Delegate is closed before source. Both fields are then nulled, so a second call, including
	 * the one from finalize, does nothing.
	 */
	public final void close() throws IOException {
		// If delegate.close() throws, the exception leaves before delegate is nulled and source is
		// not closed, so a retried close() starts with delegate again.
		if(delegate != null)
		{
			delegate.close();
			delegate = null;
		}
		// By here delegate is null, so if source.close() throws, a retried close() closes only
		// source.
		if(source != null)
		{
			source.close();
			source = null;
		}
	}

	/**
	 * Releases both streams if the owner never called close().
	 */
	protected final void finalize() throws IOException {
		// Any exception that close() throws here is ignored, as the language does for exceptions
		// leaving finalize.
		close();
	}

	/**
	 * The methods below are plain pass-throughs. Position, mark, bit offset and byte order all
	 * live in delegate.
	 */
	public final void flush() throws IOException {
		// Same as flushBefore at the current stream position.
		delegate.flush();
	}

	public final void flushBefore(long arg0) throws IOException {
		// After this, the ImageInputStream contract makes delegate refuse any seek to a position
		// before arg0.
		delegate.flushBefore(arg0);
	}

	public final int getBitOffset() throws IOException {
		return delegate.getBitOffset();
	}

	public final ByteOrder getByteOrder() {
		return delegate.getByteOrder();
	}

	public final long getFlushedPosition() {
		return delegate.getFlushedPosition();
	}

	public final long getStreamPosition() throws IOException {
		return delegate.getStreamPosition();
	}

	public final boolean isCached() {
		return delegate.isCached();
	}

	public final boolean isCachedFile() {
		return delegate.isCachedFile();
	}

	public final boolean isCachedMemory() {
		return delegate.isCachedMemory();
	}

	public final long length() throws IOException {
		// May be -1 when delegate does not know its length.
		return delegate.length();
	}

	public final void mark() {
		delegate.mark();
	}

	public final int read() throws IOException {
		// Gives -1 at end of stream, as delegate returns it.
		return delegate.read();
	}

	public final int read(byte[] arg0) throws IOException {
		return delegate.read(arg0);
	}

	public final int read(byte[] arg0, int arg1, int arg2) throws IOException {
		return delegate.read(arg0, arg1, arg2);
	}

	public final int readBit() throws IOException {
		return delegate.readBit();
	}

	public final long readBits(int arg0) throws IOException {
		return delegate.readBits(arg0);
	}

	public final boolean readBoolean() throws IOException {
		return delegate.readBoolean();
	}

	public final byte readByte() throws IOException {
		return delegate.readByte();
	}

	public final void readBytes(IIOByteBuffer arg0, int arg1) throws IOException {
		delegate.readBytes(arg0, arg1);
	}

	public final char readChar() throws IOException {
		return delegate.readChar();
	}

	public final double readDouble() throws IOException {
		return delegate.readDouble();
	}

	public final float readFloat() throws IOException {
		return delegate.readFloat();
	}

	public final void readFully(byte[] arg0) throws IOException {
		delegate.readFully(arg0);
	}

	public final void readFully(byte[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final void readFully(short[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final void readFully(char[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final void readFully(int[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final void readFully(long[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final void readFully(float[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final void readFully(double[] arg0, int arg1, int arg2) throws IOException {
		delegate.readFully(arg0, arg1, arg2);
	}

	public final int readInt() throws IOException {
		return delegate.readInt();
	}

	public final String readLine() throws IOException {
		return delegate.readLine();
	}

	public final long readLong() throws IOException {
		return delegate.readLong();
	}

	public final short readShort() throws IOException {
		return delegate.readShort();
	}

	public final String readUTF() throws IOException {
		return delegate.readUTF();
	}

	public final int readUnsignedByte() throws IOException {
		return delegate.readUnsignedByte();
	}

	public final long readUnsignedInt() throws IOException {
		return delegate.readUnsignedInt();
	}

	public final int readUnsignedShort() throws IOException {
		return delegate.readUnsignedShort();
	}

	public final void reset() throws IOException {
		// Returns delegate to the position and bit offset of its last mark(), so each reset()
		// pairs with an earlier mark().
		delegate.reset();
	}

	public final void seek(long arg0) throws IOException {
		delegate.seek(arg0);
	}

	public final void setBitOffset(int arg0) throws IOException {
		// Only 0 to 7 are valid bit offsets, and delegate checks the range.
		delegate.setBitOffset(arg0);
	}

	public final void setByteOrder(ByteOrder arg0) {
		// Changes how every later multi-byte read, such as readInt, decodes bytes.
		delegate.setByteOrder(arg0);
	}

	public final int skipBytes(int arg0) throws IOException {
		// Returns the count actually skipped, which can be less than arg0 near the end of the
		// stream.
		return delegate.skipBytes(arg0);
	}

	public final long skipBytes(long arg0) throws IOException {
		return delegate.skipBytes(arg0);
	}
}
