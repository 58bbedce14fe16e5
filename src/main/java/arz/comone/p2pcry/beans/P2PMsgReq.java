/*
 * toJson serialises the request with Gson, so version and every field of a subclass become JSON
 * keys under their field names.
 */
package arz.comone.p2pcry.beans;

import com.google.gson.Gson;

/**
 * Base of the JSON request bodies of the version-2 channel (sub-commands 10000 to 19999).
 */
public class P2PMsgReq {
    protected String version = "v2.0.0";

    public String toJson() {
        return new Gson().toJson(this);
    }
}
