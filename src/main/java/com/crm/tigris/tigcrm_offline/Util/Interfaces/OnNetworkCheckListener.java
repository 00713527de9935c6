/*
 * Single callback reporting that a network check has succeeded.
 */
package com.crm.tigris.tigcrm_offline.Util.Interfaces;

public interface OnNetworkCheckListener {
    void onSuccess();
}
