/*
 * An empty interface; it declares no constants or methods.
 */
package com.daldavel.module.newsbanner2;

public interface NewsBannerHeader {
}
