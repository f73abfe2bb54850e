/*
 * Adapts an ImageIO ImageInputStream so that it also owns the plain InputStream it was created
 * from. Every read, seek, mark, flush and byte-order method forwards straight to the wrapped image
 * stream, so position, bit offset, cache state and byte order all live there and none is kept
 * here. Only close differs: it shuts the image stream first and then the underlying InputStream,
 * so one close call releases both layers. Callers must finish all other calls before close,
 * because close sets the delegate to null.
 */
package com.lannefen.imageuploader.codecs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

public final class ImageInputStreamWrapper implements ImageInputStream 
{
 	/**
 	 * Receives every forwarded call; it is null after close, so any use after close fails with a
 	 * NullPointerException.
 	 */
 	private ImageInputStream imageStream;
  	/**
  	 * The stream the image stream reads from; kept only so close can release it, and never read
  	 * directly here.
  	 */
  	private InputStream inputStream;
 	
  	/**
  	 * Takes the raw stream and an image stream built over it; from here on both are released by
  	 * this wrapper's close.
  	 */
  	public ImageInputStreamWrapper(InputStream is, ImageInputStream iis)
 	{
 		this.inputStream = is;
 		this.imageStream = iis;
 	}

 	/**
 	 * Closes the outer image stream before the raw stream beneath it, and nulls each field after
 	 * closing it, so a second call, including the one from finalize, skips both steps instead of
 	 * closing twice.
 	 */
 	public final void close() throws IOException 
  	{
 		if (imageStream !=null)
 		{
 			imageStream.close();
 			imageStream=null;
 		}
 		if (inputStream != null)
 		{
 			inputStream.close();
 			inputStream=null;
 		}
 	}

 	@Override
  	protected final void finalize() throws Throwable 
 	{
 		// Releases both streams if the wrapper is collected without close having been called;
 		// after an explicit close this does nothing.
 		close();
 	}

 	public final void flush() throws IOException 
 	{
 		imageStream.flush();
 	}

 	public final void flushBefore(long l) throws IOException 
 	{
 		imageStream.flushBefore(l);
 	}

 	public final int getBitOffset() throws IOException 
 	{
 		return imageStream.getBitOffset();
 	}

 	public final ByteOrder getByteOrder() 
 	{
 		return imageStream.getByteOrder();
 	}

 	public final long getFlushedPosition() 
 	{
 		return imageStream.getFlushedPosition();
 	}

 	public final long getStreamPosition() throws IOException 
 	{
 		return imageStream.getStreamPosition();
 	}

 	public final boolean isCached() 
 	{
 		return imageStream.isCached();
 	}

 	public final boolean isCachedFile() 
 	{
 		return imageStream.isCachedFile();
 	}

 	public final boolean isCachedMemory() 
 	{
 		return imageStream.isCachedMemory();
 	}

 	public final long length() throws IOException 
 	{
 		return imageStream.length();
 	}

 	/**
 	 * mark and reset both go to the same delegate, so a reset returns to the position and bit
 	 * offset saved there by the most recent mark.
 	 */
 	public final void mark() 
 	{
 		imageStream.mark();
 	}

 	public final int read() throws IOException 
 	{
 		return imageStream.read();
 	}

 	public final int read(byte[] buffer) throws IOException 
 	{
 		return imageStream.read(buffer);
 	}

 	public final int read(byte[] buffer, int i, int j) throws IOException 
 	{
 		return imageStream.read(buffer, i, j);
 	}

 	public final int readBit() throws IOException 
 	{
 		return imageStream.readBit();
 	}

 	public final long readBits(int i) throws IOException 
 	{
 		return imageStream.readBits(i);
 	}

 	public final boolean readBoolean() throws IOException 
 	{
 		return imageStream.readBoolean();
 	}

 	public final byte readByte() throws IOException 
 	{
 		return imageStream.readByte();
 	}

 	public final void readBytes(IIOByteBuffer buffer, int i) throws IOException 
 	{
 		imageStream.readBytes(buffer, i);
 	}

 	public final char readChar() throws IOException 
 	{
 		return imageStream.readChar();
 	}

 	public final double readDouble() throws IOException 
 	{
 		return imageStream.readDouble();
 	}

 	public final float readFloat() throws IOException 
 	{
 		return imageStream.readFloat();
 	}

 	public final void readFully(byte[] buffer) throws IOException 
 	{
 		imageStream.readFully(buffer);
 	}

 	public final void readFully(byte[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final void readFully(short[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final void readFully(char[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final void readFully(int[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final void readFully(long[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final void readFully(float[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final void readFully(double[] buffer, int i, int j) throws IOException 
 	{
 		imageStream.readFully(buffer, i, j);
 	}

 	public final int readInt() throws IOException 
 	{
 		return imageStream.readInt();
 	}

 	public final String readLine() throws IOException 
 	{
 		return imageStream.readLine();
 	}

 	public final long readLong() throws IOException 
 	{
 		return imageStream.readLong();
 	}

 	public final short readShort() throws IOException 
 	{
 		return imageStream.readShort();
 	}

 	public final String readUTF() throws IOException 
 	{
 		return imageStream.readUTF();
 	}

 	public final int readUnsignedByte() throws IOException 
 	{
 		return imageStream.readUnsignedByte();
 	}

 	public final long readUnsignedInt() throws IOException 
 	{
 		return imageStream.readUnsignedInt();
 	}

 	public final int readUnsignedShort() throws IOException 
 	{
 		return imageStream.readUnsignedShort();
 	}

 	public final void reset() throws IOException 
 	{
 		imageStream.reset();
 	}

 	public final void seek(long l) throws IOException 
 	{
 		imageStream.seek(l);
 	}

 	public final void setBitOffset(int i) throws IOException 
 	{
 		imageStream.setBitOffset(i);
 	}

 	public final void setByteOrder(ByteOrder order) 
 	{
 		imageStream.setByteOrder(order);
 	}

 	/**
 	 * Both skipBytes overloads forward unchanged; the count actually skipped is whatever the
 	 * delegate reports, which may be less than requested near the end of the data.
 	 */
 	public final int skipBytes(int i) throws IOException 
 	{
 		return imageStream.skipBytes(i);
 	}

 	public final long skipBytes(long l) throws IOException 
 	{
 		return imageStream.skipBytes(l);
 	}

}
