/*
 * Requests one page of games inside a subject and turns the reply into game beans. The constructor
 * stores the subject id and the paging window, getParams sends them as subjectId, offset and size,
 * and parseSuccessData appends one bean per element of the returned JSON array to mBeans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题中的游戏分页
 */
public class ProtocolGetSubjectGames extends ProtocolBaseSign {
    private String subjectId;
    private int offset;
    private int count;
    /**
     * Filled only by parseSuccessData and never cleared; an empty reply array leaves it empty and
     * still returns true.
     */
    public ArrayList<BaseGameInfoBean> mBeans = new ArrayList<BaseGameInfoBean>();

    public ProtocolGetSubjectGames(Context context, String subjectId, int offset, int count, ProtocolCallback callback) {
        super(context, callback);
        this.subjectId = subjectId;
        this.offset = offset;
        this.count = count;
    }

    @Override
    protected String getServiceName() {
        return "Game";
    }

    @Override
    protected String getApiName() {
        return "subjectGames";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subjectId", subjectId);
        // count is sent under the key size, not count; offset 20 and count 10 go out as the
        // strings "20" and "10".
        params.put("offset", String.valueOf(offset));
        params.put("size", String.valueOf(count));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                mBeans.add(new BaseGameInfoBean(array.optJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
