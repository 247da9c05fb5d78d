/*
 * Parses the reply to the advertisement request set up by ProtocolAD and hands the whole JSON
 * object to WelcomeAdHelper for storage. Any exception returns false, including a failure inside
 * saveWelcomeAd as well as a result that is not a valid JSON object. Otherwise the parse counts as
 * a success.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.WelcomeAdHelper;

import org.json.JSONObject;

/**
 * 广告内容
 */
public class ProtocolAdData extends ProtocolAD
{

    public ProtocolAdData(Context context, int adType,
                          ProtocolBaseSign.ProtocolCallback mCallback)
    {
        super(context, adType, mCallback);
    }

    @Override
    protected boolean parseSuccessData(String result)
    {
        boolean isSuccess;

        try
        {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null)
            {
                WelcomeAdHelper.saveWelcomeAd(context, jsonObject);
            }
            isSuccess = true;
        } catch (Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

}
