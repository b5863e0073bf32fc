/*
 * An empty interface; it declares no methods for implementers.
 */
package com.daldavel.cpi.chartboost;

public interface ChartBoostManagerCallback {
}
