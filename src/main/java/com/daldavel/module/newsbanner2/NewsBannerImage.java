/*
 * Holds one news banner's data: id and reward, link and type strings, and the Ver and Hor image
 * URLs, decoded bitmaps and raw bytes.
 */
package com.daldavel.module.newsbanner2;

import android.graphics.Bitmap;

import java.io.Serializable;

public class NewsBannerImage implements Serializable
{
	private static final long	serialVersionUID	= 7640111743870505688L;

	int				_pid				= 0;
	int				_reward				= 0;
	String			_downurl			= "";
	String			_webtype			= "";
	String			_bannerImgVerUrl	= "";
	String			_bannerImgHorUrl	= "";
	/**
	 * Bitmap is not Serializable, so the decoded images are transient and come back null after
	 * deserialization; only the byte arrays below survive it.
	 */
	transient Bitmap _bannerImgVer			= null;
	transient Bitmap _bannerImgHor			= null;
	byte[]			_bannerImgVerData	= null;
	byte[]			_bannerImgHorData	= null;

	/**
	 * The bitmaps print through their own toString, and the byte arrays are left out.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[pid=").append(_pid).append(",_reward=").append(_reward).append(",_downurl=")
				.append(_downurl).append(",_webtype=").append(_webtype).append(",imageurl_hor=")
				.append(_bannerImgHorUrl).append(",imageurl_ver=").append(_bannerImgVerUrl)
				.append(",image_hor=").append(_bannerImgHor).append(",image_ver=")
				.append(_bannerImgVer).append("]");
		return sb.toString();
	}
}
