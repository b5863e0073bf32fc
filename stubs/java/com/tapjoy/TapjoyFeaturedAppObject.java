/*
 * Stand-in for part of the Tapjoy SDK (an offer-wall and ad service, not available here), with only
 * the members TapjoyManager calls.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
