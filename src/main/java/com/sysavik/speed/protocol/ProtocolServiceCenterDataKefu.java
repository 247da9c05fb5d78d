/*
 * Fetches the customer-service group list from the "About" service's "helpCenterKefu" API with no
 * parameters. It parses each array element into a ServiceCenterQQListBean stored in mDatas.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.ServiceCenterQQListBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 客服中心客服QQ群
 */
public class ProtocolServiceCenterDataKefu extends ProtocolBaseSign
{

    /**
     * Keeps its previous contents when the reply is an empty array, which still counts as success.
     */
    public ArrayList<ServiceCenterQQListBean> mDatas = new ArrayList<ServiceCenterQQListBean>();

    public ProtocolServiceCenterDataKefu(Context context, ProtocolCallback mCallback)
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
        return "helpCenterKefu";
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
            // Any reply that is not a JSON array, such as an object or plain text, throws and is
            // reported as false.
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0)
            {
                mDatas.clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // An element that is not a JSON object reaches the bean constructor as null.
                    mDatas.add(new ServiceCenterQQListBean(jsonArray.optJSONObject(i)));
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
