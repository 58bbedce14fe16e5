/*
 * The token is read from MemoryCache when the request object is built, so a request built before
 * login, or kept past a token change, carries the token of that moment; client_type comes from the
 * build configuration.
 */
package arz.comone.restful.v0;

import arz.comone.app.MemoryCache;
import arz.comone.beans.QueryCondition;

import cn.weltavex.uush.BuildConfig;

import java.util.List;

/**
 * Body of every v0 call: the session token and client type are filled in here, the caller adds
 * the payload (obj) and, for queries, the conditions.
 */
public class UURequest<T> {
    private String token = MemoryCache.getToken();
    private String client_type = BuildConfig.CLIENT_TYPE;
    private T obj;
    private List<QueryCondition> conditionList;

    public void setObj(T obj) {
        this.obj = obj;
    }

    public void setConditionList(List<QueryCondition> conditionList) {
        this.conditionList = conditionList;
    }

    @Override
    public String toString() {
        // The token is left out of this text.
        return "UURequest{client_type='" + client_type + "', obj=" + obj + ", conditionList=" + conditionList + '}';
    }
}
