/*
 * Wraps a v1 payload with the session token.
 */
package arz.comone.restful.v1;

import arz.comone.app.MemoryCache;

/** Body of every v1 call: the session token and the payload. */
public class RestReq<T> {
    /**
     * Read once at construction, so a later token change is not picked up.
     */
    private String token = MemoryCache.getToken();
    private T data;

    public void setData(T data) {
        this.data = data;
    }
}
