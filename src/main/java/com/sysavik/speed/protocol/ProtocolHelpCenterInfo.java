/*
 * Requests the help-center detail for one help item from the "About" service's "HelpCenterInfo"
 * API and parses the reply into mDatas. The overrides supply ProtocolBaseSign with the service
 * name, API name and a single "id" parameter, and parseSuccessData turns the response text into
 * beans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.HelpCenterInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 常见问题解答
 */
public class ProtocolHelpCenterInfo extends ProtocolBaseSign
{


    /**
     * helpId is sent as the "id" request parameter.
     */
    public ProtocolHelpCenterInfo(Context context, String helpId,
                                  ProtocolCallback mCallback)
    {
        super(context, mCallback);

        this.helpId = helpId;
    }

    @Override
    protected String getServiceName()
    {
        return "About";
    }

    @Override
    protected String getApiName()
    {
        return "HelpCenterInfo";
    }

    private String helpId;
    /**
     * Filled by parseSuccessData. An empty array keeps the previous contents instead of clearing
     * them.
     */
    public ArrayList<HelpCenterInfoBean> mDatas = new ArrayList<HelpCenterInfoBean>();

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", helpId);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String result)
    {
        boolean isSuccess = false;
        try
        {
            // The result must be a JSON array. Any other reply throws and is reported as false.
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0)
            {
                mDatas.clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // optJSONObject yields null for an element that is not an object, and that
                    // null is passed to HelpCenterInfoBean as is.
                    mDatas.add(new HelpCenterInfoBean(jsonArray.optJSONObject(i)));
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
