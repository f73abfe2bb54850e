/*
 * Resizes an image stream by picking, for each destination pixel, the source pixel at the
 * truncated scaled coordinate. start builds lookup tables from destination rows and columns to
 * source indices. consume walks the incoming rows, skips those that no destination row maps to,
 * copies each mapped row into the stripe buffer, and emits that buffer when it is full or after
 * the last destination row.
 */
package com.lannefen.imageuploader.psp.transforms;

import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.image.BufferedImage;

public final class NearestNeighborResampler extends AnisotropicResizer {
	private int[] rowMap;
	private int[] columnMap;
	private int componentCount;

	public NearestNeighborResampler(int w, int h){
		super(w, h);
	}

	@Override
	public final void start(ImageInfo info) {
		super.start(info);

		this.componentCount = colorModel.getNumComponents();
		this.computeIndexMaps();
	}

	private void computeIndexMaps(){
		float dx = (float)scaleFactor(srcWidth, dstWidth);
		float dy = (float)scaleFactor(srcHeight, dstHeight);

		rowMap = new int[dstHeight];
		for(int y=0; y<dstHeight; y++){
			// Truncation picks the source row: with dy 2.0, destination rows 0, 1 and 2 map to
			// source rows 0, 2 and 4.
			rowMap[y] = (int)(y*dy);
		}

		columnMap = new int[dstWidth];
		for(int x=0; x<dstWidth; x++){
			columnMap[x] = (int)(x*dx);
		}
	}


	/** Consumes source image portion, resample image and pump the result down
	 * the pipeline */
	public final void consume(BufferedImage srcData) throws InterruptedException {
		checkInitialized();
		validateStripe(srcData);
		resampleRows(srcData);
	}

	private void resampleRows(BufferedImage srcData) throws InterruptedException {
		int[] srcPixels = new int[srcWidth*componentCount];
		int[] dstPixels = new int[dstWidth*componentCount];
		for(int row=0; row<srcData.getHeight(); row++){
			if (rowsProcessed >= dstHeight)
				break;

			// A source row feeds at most one destination row here, because once it is used
			// inputRowsDone moves past it.
			if (inputRowsDone < rowMap[rowsProcessed]){
				inputRowsDone++;
				continue;
			}else if (inputRowsDone > rowMap[rowsProcessed]){
				throw new RuntimeException("incorrent internal state. Scanlines indexing error.");
			}

			srcData.getRaster().getPixels(0, row, srcWidth, 1, srcPixels);
			stripeBuffer.getRaster().getPixels(0, rowsProcessed%stripeHeight, dstWidth, 1, dstPixels);
			
			for(int i=0, x=0; x<dstWidth; x++){
				// six indexes the first component of the chosen source pixel in the interleaved
				// row.
				int six = columnMap[x]*componentCount;
				for(int c=0; c<componentCount; c++, six++, i++)
					dstPixels[i] = srcPixels[six];
			}

			stripeBuffer.getRaster().setPixels(0, rowsProcessed%stripeHeight, dstWidth, 1, dstPixels);

			inputRowsDone++;
			rowsProcessed++;

			// Emit the resulting stripe
			if (((rowsProcessed % stripeHeight) == 0) || (rowsProcessed == dstHeight)){
				ExceptionLogger.checkInterrupted();
				emitStripe();
			}
		}
	}
}
