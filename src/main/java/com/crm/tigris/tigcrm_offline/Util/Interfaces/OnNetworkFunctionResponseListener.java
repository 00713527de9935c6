/*
 * Callbacks delivering either a JSON result or an error message string.
 */
package com.crm.tigris.tigcrm_offline.Util.Interfaces;

import org.json.JSONObject;

public interface OnNetworkFunctionResponseListener
{
    void onDataRecievedSuccess(JSONObject jsonObject);
    void onDataRecievedError(String errorMessage);
}
