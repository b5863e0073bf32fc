/*
 * Serializable holder of six integer news banner count and delay settings, each defaulting to
 * zero, with a bracketed toString.
 */
package com.daldavel.module.newsbanner2;

import java.io.Serializable;

public class NewsBannerSetting implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long	serialVersionUID	= -4298157837483590399L;

	/* DATA SETTING */
	int				count				= 0;
	int				delay				= 0;
	int				delay_ani			= 0;
	int				delay_roll			= 0;
	int				delay_time			= 0;
	int				reward_time			= 0;

	/**
	 * Lists every field in declaration order, in brackets.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[count=").append(count).append(",delay=").append(delay).append(",delay_ani=")
				.append(delay_ani).append(",delay_roll=").append(delay_roll).append(",delay_time=")
				.append(delay_time).append(",reward_time=").append(reward_time).append("]");
		return sb.toString();
	}
}
