/*
 * Callbacks signalling that a sync has completed or has failed.
 */
package com.crm.tigris.tigcrm_offline.Util.Interfaces;

public interface OnSyncListener {
   void  onSyncComplete();
   void  onSyncError();
}
