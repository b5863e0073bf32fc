/*
 * Callback contract for news banner loading: one ready notification and four separate failure
 * causes.
 */
package com.daldavel.module.newsbanner2;

public interface NewsBannerCallBack
{
	void POST_NEWSBANNER_SUCCESS_READY();

	void POST_NEWSBANNER_FAIL_HTTP_ERROR();

	void POST_NEWSBANNER_FAIL_CONNECT_ERROR();

	void POST_NEWSBANNER_FAIL_BACKOFFICE();

	void POST_NEWSBANNER_FAIL_NO_BANNER();
}
