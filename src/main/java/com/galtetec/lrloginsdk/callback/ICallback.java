/*
 * A single method, so the game can pass a lambda taking the code and JSON.
 */
package com.galtetec.lrloginsdk.callback;

import org.json.JSONObject;

/**
 * How the SDK reports a login or logout result to the game: code 0 is success.
 */
public interface ICallback {
    void callback(int code, JSONObject json);
}
