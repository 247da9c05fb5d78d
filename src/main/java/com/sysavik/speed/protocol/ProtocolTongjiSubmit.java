/*
 * Sends a statistics report to the "Tongji" service's "submit" API carrying the package name,
 * version code, app name, device IMEI and install channel. The reply body is ignored, because
 * parseSuccessData returns true for any data passed to it.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.R;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.ApkChannelUtil;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.MachineInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报
 */
public class ProtocolTongjiSubmit extends ProtocolBaseSign
{
    public ProtocolTongjiSubmit(Context context, ProtocolCallback mCallback)
    {
        super(context, mCallback);
    }

    @Override
    protected String getServiceName()
    {
        return "Tongji";
    }

    @Override
    protected String getApiName()
    {
        return "submit";
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", context.getPackageName());
        // The numeric version code from CommonHelper, sent as a decimal string.
        params.put("version", String.valueOf(CommonHelper.getVersionCode(context)));
        params.put("game_name",
                context.getResources().getString(R.string.app_name));
        // Read from the MachineInfoUtil singleton's IMEI field at the moment the parameters are
        // built.
        params.put("imei", MachineInfoUtil.getInstance().IMEI);
        params.put("channel",
                ApkChannelUtil.getChannel(context));

        return params;
    }

    @Override
    protected boolean parseSuccessData(String data)
    {
        return true;
    }

}
