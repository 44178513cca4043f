/*
 * Public SDK type that extends BuzzCampaign and only forwards the id constructor.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.locker.BuzzCampaign;

public class Campaign extends BuzzCampaign {

	public Campaign(long id){
		super(id);
	}
}
