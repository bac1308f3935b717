package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import org.json.JSONObject;

/**
 * A statistics event of the wallet, posted on the event bus: the user it is about (distinct_id)
 * and its properties (null when it has none).
 */
public class WalletSensorToji
{
	public String distinct_id;
	public JSONObject properties;
}
