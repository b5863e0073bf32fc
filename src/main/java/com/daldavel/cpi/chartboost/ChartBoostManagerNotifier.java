package com.daldavel.cpi.chartboost;

/**
 * Java-side receiver of ChartBoostManager results, called on the UI thread.
 */
public interface ChartBoostManagerNotifier {
	/**
	 * callbackMsg is a ChartBoostManager result code; ChartBoostManagerTest fixes their order.
	 */
	public void onChartboostResultInUi(int callbackMsg);
}
