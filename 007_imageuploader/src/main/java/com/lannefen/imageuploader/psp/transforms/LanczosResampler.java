/*
 * Resizes an image stream with a separable Lanczos filter. Each incoming source row is filtered
 * horizontally into a ring buffer of destination-width rows. Whenever the buffer holds every row
 * the vertical window needs, a destination row is built by weighting those rows and stored in the
 * stripe buffer, which is emitted when full or at the last row. Horizontal weights are precomputed
 * per destination column in start, while vertical weights are recomputed for each output row.
 * State carries over between consume calls, so rows must arrive in order after start.
 */
package com.lannefen.imageuploader.psp.transforms;

import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.image.BufferedImage;

public final class LanczosResampler extends AnisotropicResizer {
	private int componentCount;

	private int rowsBuffered;
	private int bufferIndex;
	private int[][] rowBuffer;

	private FilterWindow horizontalWindow;
	private FilterWindow verticalWindow;

	private float[][] horizontalWeights;
	private float[] verticalWeights;
	private double verticalScale;

	private int[] inputRow;
	private int[] outputRow;
	private float[] accumulator;

	public LanczosResampler(int w, int h){
		super(w, h);
	}

	@Override
	public final void start(ImageInfo info) {
		super.start(info);

		this.inputRowsDone = 0;
		this.rowsProcessed = 0;
		this.componentCount = colorModel.getNumComponents();
		this.inputRow = new int[srcWidth*componentCount];
		this.outputRow = new int[dstWidth*componentCount];
		this.accumulator = new float[componentCount];
		this.rowsBuffered = 0;
		this.bufferIndex = 0;

		initHorizontalFilter();
		initVerticalBuffers();
	}

	private void initHorizontalFilter() {
		double scale = scaleFactor(srcWidth, dstWidth);
		// The window size is odd, grows with the scale and stays within the source: for scale 2
		// and srcWidth 100 it is 2*min(50,7)-1 = 13 taps.
		int size = 2* Math.min(srcWidth/2,(int)(3*scale + 1)) - 1;

		horizontalWindow = new FilterWindow(srcWidth, size, scale);

		// dx is the kernel argument step per source pixel; for scale 2 it is 0.25.
		double dx = 0.5/scale;

		horizontalWeights = new float[dstWidth][];
		for(int x=0; x<dstWidth; x++){
			double t = -horizontalWindow.getHalfSize() + (horizontalWindow.getCenter() - horizontalWindow.getPosition());
			// pos starts at the kernel argument of the first tap that lies inside the source,
			// shifted by how far the rounded center sits from the exact fractional position.
			double pos = t*dx + horizontalWindow.getOffset()*dx;

			horizontalWeights[x] = new float[horizontalWindow.getLength()];

			double sum = 0;
			for(int i=0; i<horizontalWindow.getLength(); i++){
				horizontalWeights[x][i] = lanczos(pos);

				sum += horizontalWeights[x][i];
				pos += dx;
			}

			// normilize weights
			for(int i=0; i<horizontalWeights[x].length; i++)
				horizontalWeights[x][i] /= sum;

			horizontalWindow.advance();
		}


		scale = scaleFactor(srcHeight, dstHeight);
		size = 2* Math.min(srcHeight/2,(int)(3*scale + 1)) - 1;

		verticalScale = 0.5/scale;
		verticalWindow = new FilterWindow(srcHeight, size, scale);
		verticalWeights = new float[verticalWindow.getSize()];
	}

	private void initVerticalBuffers() {
		rowsBuffered = 0;
		// The ring holds getSize rows, the most the vertical window can span, each already at
		// destination width.
		rowBuffer = new int[verticalWindow.getSize()][dstWidth*colorModel.getNumComponents()];
	}

	/** Consumes source image portion, resample image and pump the result down the pipeline */
	public final void consume(BufferedImage srcData) throws InterruptedException {
		checkInitialized();
		validateStripe(srcData);

		try {
			int[] ir = inputRow;
			// inputRowsDone stands for row counter in the whole source image
			for(int row=0; row<srcData.getHeight(); row++){

				srcData.getRaster().getPixels(0, row, srcWidth, 1, ir);

				pushRow(inputRowsDone, ir);

				// When upscaling, several output rows can come from the same buffered rows, so
				// this repeats until the window needs a new source row.
				while(rowsBuffered == verticalWindow.getLength()) {
					// All necessary source rows are buffered: filter rows vertically
					if (rowsProcessed>=dstHeight)
						break;

					writeOutputRow();

					// Emit the resulting stripe
					if (((rowsProcessed % stripeHeight) == 0) || (rowsProcessed == dstHeight)){
						ExceptionLogger.checkInterrupted();
						emitStripe();
					}
				}

				inputRowsDone++;
			}
		} catch (RuntimeException e){
			throw e;
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}

	private void pushRow(int inputRowNo, int[] inputRow) {
		int oi = 0;
		// Buffer next row in horizontally filtered format
		int[] bufferedRow = rowBuffer[bufferIndex];
		// bufferIndex always points at the slot the next row will overwrite, just past the newest
		// row.
		bufferIndex = (bufferIndex + 1) % rowBuffer.length;

		horizontalWindow.reset();

		float[] sampleAccumulator = accumulator;

		for(int x=0; x<dstWidth; x++){
			java.util.Arrays.fill(sampleAccumulator, 0);
			
			int s0 = horizontalWindow.getStart()*componentCount;
			for(int i=0; i<horizontalWindow.getLength(); i++){
				for(int c=0; c<componentCount; c++){
					sampleAccumulator[c] += inputRow[s0+c]*horizontalWeights[x][i];
				}

				s0 += componentCount;
			}

			// Horizontal results are rounded but not clamped, so negative lobes survive until the
			// vertical pass clamps the final value.
			for(int c=0; c<componentCount; c++)
				bufferedRow[oi++] = (int)(sampleAccumulator[c] + 0.5f);

			horizontalWindow.advance();
		}

		rowsBuffered++;
	}

	private void writeOutputRow() {
		computeVerticalWeights();

		// The window's rows are the last getLength rows pushed, so the oldest sits getLength slots
		// behind bufferIndex, wrapping around the ring.
		int s0 = bufferIndex-verticalWindow.getLength();
		if (s0 < 0)
			s0 += verticalWindow.getSize();

		int[] outputRow = this.outputRow;
		float[] sampleAccumulator = accumulator;

		for(int x=0; x<dstWidth; x++){
			int si = x*componentCount;

			java.util.Arrays.fill(sampleAccumulator, 0);

			for(int i=0; i<verticalWindow.getLength(); i++){
				int bufferedRowIndex = (s0+i) % rowBuffer.length;
				for(int c=0; c<componentCount; c++){
					sampleAccumulator[c] += verticalWeights[i] * rowBuffer[bufferedRowIndex][si+c];
				}
			}

			for(int c=0; c<componentCount; c++){
				outputRow[si+c] = Math.max(0, Math.min(255, (int)(sampleAccumulator[c]+0.5)));
			}
		}

		// write data to stripe buffer
		stripeBuffer.getRaster().setPixels(0, rowsProcessed%stripeHeight, dstWidth, 1, outputRow);

		rowsProcessed++;

		advanceVerticalWindow();
	}

	private void computeVerticalWeights(){
		double t = -verticalWindow.getHalfSize() + (verticalWindow.getCenter() - verticalWindow.getPosition());
		double pos = t*verticalScale + verticalWindow.getOffset()*verticalScale;

		double sum = 0;
		for(int i=0; i<verticalWindow.getLength(); i++){
			verticalWeights[i] = lanczos(pos);

			sum += verticalWeights[i];
			pos += verticalScale;
		}

		for(int i=0; i<verticalWeights.length; i++)
			verticalWeights[i] /= sum;
	}

	private void advanceVerticalWindow(){
		int oldStart = verticalWindow.getStart(), oldEnd = verticalWindow.getEnd();

		verticalWindow.advance();

		int newStart = verticalWindow.getStart(), newEnd = verticalWindow.getEnd();

		// If the window jumped past every buffered row, none can be reused and buffering starts
		// over.
		if (oldEnd < newStart){
			// We are going to lose necessary rows and there is no
			// reason in shifting smth. in buffer
			rowsBuffered = 0;
		}else{
			if (oldEnd > newEnd)
				throw new RuntimeException("Internal error. Unexpected filter window position.");
			
			// Rows that slid off the start are dropped from the count: moving start from 4 to 6
			// with 7 rows buffered leaves 5.
			rowsBuffered -= newStart - oldStart;
		}
	}

	
/*------------------------ Lanczos Filtering ----------------------------------------------*/	

	/* Lanczos(3) filter implementation */
	private float lanczos(double x) {
		float win3 = 0f;

		// At zero the formula is 0/0, so the limit value 1 is returned directly.
		if (nearlyEqual(x,  0))
			win3 = 1f;
		else if (x <= -3 || x >= 3)
			win3 = 0f;
        else {
                win3 = (float)((Math.sin(Math.PI*2.0*x)/(Math.PI*2.0*x)) * (Math.sin(Math.PI*2.0*x/3.0)/(Math.PI*2.0*x/3.0)));
        }
        return win3;
	}

	private boolean nearlyEqual(double x, double y){
		double tolerance = 1e-11D;
		return (x-y<=tolerance) && (x-y>=-tolerance);
	}
}
