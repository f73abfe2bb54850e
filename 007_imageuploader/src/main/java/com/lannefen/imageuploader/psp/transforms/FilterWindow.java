/*
 * Tracks a window of source indices, clamped to the source, around a center that moves by a fixed
 * fractional step, giving the taps of a resampling filter. reset and advance move the center, and
 * updateBounds then recomputes start, end and length.
 */
package com.lannefen.imageuploader.psp.transforms;

final class FilterWindow {
	private int sourceWidth;
	private int size;
	private int halfSize;

	private int start;
	private int end;
	private int center;
	private double position;
	private double scale;

	private int length;

	public FilterWindow(int sourceWidth, int size, double scale){
		// Size must be odd and at least 3, so the window is symmetric around its center.
		if ((size%2)==0 || size<3){
			throw new RuntimeException("Invalid argument: size = " + size + ". The value should be odd and above "+ 3 + ".");
		}

		this.sourceWidth = sourceWidth;
		this.size = size;
		this.halfSize = size / 2;
		this.scale = scale;

		reset();
	}

	public final void advance(){
		position += scale;
		center = (int)(position + 0.5);

		updateBounds();
	}

	public final void reset(){
		position = 0;
		center = 0;

		updateBounds();
	}
	
	private void updateBounds(){
		// Bounds are clipped to the source. With sourceWidth 10, size 5 and center 1, start is 0,
		// end is 3, length is 4 and getOffset returns 1.
		start = Math.max(0, center - halfSize);
		end = Math.min(sourceWidth-1, center + halfSize);
		length = end - start + 1;
	}

	public final int getSize() { return size; }
	public final int getHalfSize() { return halfSize; }

	public final int getLength() { return length;}
	public final int getStart() { return start; }
	public final int getEnd() { return end; }

	public final int getCenter() { return center; }
	public final double getPosition() { return position; }

	/** Get source window position minus destination window position
	 * (positive value means that the source window is truncated at the beginning) */
	public final int getOffset() { return start - (center - halfSize); }
}
