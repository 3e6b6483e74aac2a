// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code.
package com.galtetec.lrsmallsdk.inter;

import org.json.JSONObject;

public interface ILrCallback {
    void callback(int resultCode, JSONObject jsonObject);
}
