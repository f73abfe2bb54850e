package com.lannefen.imageuploader.upload;

import java.util.Arrays;

/**
 * Calculates summary progress of a number of loosely coupled progress sources.
 * When at least one of the progresses has changed notifies the listener about summary progress.
 */
final class WeightedProgress implements ProgressListener {
	public ProgressListener listener; //fired when progress has changed
	
	private final int 			id;
	private final float[]  		percents;	//percentage of progress of a particular source. id == index
	private final int[]  		weights;  	//100 by default
	private final ProgressInfo[]infos;
	private int					totalWeight;
	private float  				lastPercent;
	private ProgressInfo  		lastInfo;
	/**
	 * A negative value means unset. Any value of zero or more replaces the summed totalBytes.
	 */
	private long 				totalSize;  //replaces the summed total bytes when >= 0
	
	public WeightedProgress(int id, int size){
		this.id = id;
		lastPercent = 0;
		lastInfo = null;
		
		percents = new float[size];
		Arrays.fill(percents, 0);
		
		weights = new int[size];
		Arrays.fill(weights, 100);
		// Every source starts at weight 100, so three sources give a total of 300.
		totalWeight = size * 100;
		
		infos = new ProgressInfo[size];		
		totalSize = -1;
	}
	
	public final int getWeight(int id) {
		return weights[id];
	}
	public final void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	
	/**
	 * The total is recomputed from all weights so that it stays equal to their sum.
	 */
	public final void setWeight(int id, int weight) {
		if (weight < 0){
			throw new RuntimeException("Invalid argument. Weight cannot be negative.");
		}
		weights[id] = weight;
		
		totalWeight = 0;
		for (int temp_weight: this.weights){
			totalWeight += temp_weight;
		}
	}
	
	public final void setInfo(int id, ProgressInfo info){
		infos[id] = info;
	}
	
	@Override
	public final void onProgress(int id, float newProgress, float progressMax, ProgressInfo info) {
		infos[id] = info;
		// Percent of this source, e.g. 50 of 200 gives 25.
		percents[id] = (newProgress * 100) / progressMax;
		
		//calculate the weighted summary progress
		float newTotalProgress = 0;
		for (int i = 0; i < percents.length; i ++)
			newTotalProgress += percents[i] * weights[i];
		
		// This is a weighted mean. Sources at 25 and 75 with weights 100 and 300 give (2500 +
		// 22500) / 400 = 62.5.
		newTotalProgress /= totalWeight;
		if (listener != null){ 
			boolean percentUpdated = Math.abs(newTotalProgress - lastPercent) > 0.05;
			
			ProgressInfo result = new ProgressInfo(0, 0, 0, 0);
			for (int i = 0; i < infos.length; i ++)
				if (infos[i] != null){
					result.uploadedFiles += infos[i].uploadedFiles;
					result.totalFiles += infos[i].totalFiles;
					result.uploadedBytes += infos[i].uploadedBytes;
					result.totalBytes += infos[i].totalBytes;
				}
			if (totalSize >= 0)
				result.totalBytes = totalSize;
			// While a listener is set, info must not be null, because completed is read from it.
			result.completed = info.completed;

			// On the first call the counts match, so only a percent change of more than 0.05
			// triggers a notification.
			if (lastInfo == null){
				//initialize for the first time
				lastInfo = result;
			}
			
			//force update progressbar also when selected files or sent files count has changed
            if (percentUpdated ||
            		result.totalFiles != lastInfo.totalFiles ||
            		result.uploadedFiles != lastInfo.uploadedFiles ||
            		result.totalBytes != lastInfo.totalBytes ||
            		Math.abs(result.uploadedBytes - lastInfo.uploadedBytes) > 512 * 1024){
                // Notifications are throttled. They fire only on a percent change of more than
                // 0.05, changed file or total byte counts, or more than 512 KiB of new sent bytes.
                // The summary is reported under this.id on a 0 to 100 scale.
                listener.onProgress(this.id, newTotalProgress, 100, result);
				lastPercent = newTotalProgress;
                lastInfo = result;
            }
		}
	}
	

}
