/*
 * Declares eight no-argument callbacks, four for success outcomes and four for failure outcomes,
 * which each implementer must provide.
 */
package com.daldavel.wrapper.module;

public interface NoticeCallBack {
	public void POST_NOTICE_SUCCESS_READY();
	public void POST_NOTICE_SUCCESS_ACTION();
	public void POST_NOTICE_SUCCESS_RELOAD();
	public void POST_NOTICE_SUCCESS_REWARD();
	public void POST_NOTICE_FAIL_CONNECT_ERROR();
	public void POST_NOTICE_FAIL_HTTP_ERROR();
	public void POST_NOTICE_FAIL_ACTION_SEND();
	public void POST_NOTICE_FAIL_BACKOFFICE();
}
