/*
 * Fetches the help-center entries from the "About" service's "helpCenter" API with no request
 * parameters. It parses the reply into a list of ServiceCenterBean kept in mDatas for callers to
 * read after success.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.ServiceCenterBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 客服中心帮助
 */
public class ProtocolServiceCenterDataHelp extends ProtocolBaseSign
{

    /**
     * Replaced only when a non-empty array arrives, so earlier entries survive an empty reply.
     */
    public ArrayList<ServiceCenterBean> mDatas = new ArrayList<ServiceCenterBean>();

    public ProtocolServiceCenterDataHelp(Context context, ProtocolCallback mCallback)
    {
        super(context, mCallback);
    }

    @Override
    protected String getServiceName()
    {
        return "About";
    }

    @Override
    protected String getApiName()
    {
        return "helpCenter";
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    @Override
    protected boolean parseSuccessData(String result)
    {
        boolean isSuccess = false;
        try
        {
            // A reply that is not a JSON array throws and makes the parse report false.
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0)
            {
                // Cleared only here, after the array has parsed and is known to have elements.
                mDatas.clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    mDatas.add(new ServiceCenterBean(jsonArray.optJSONObject(i)));
                }
            }
            isSuccess = true;
        } catch (Exception e)
        {
            isSuccess = false;
        }
        return isSuccess;
    }


}
