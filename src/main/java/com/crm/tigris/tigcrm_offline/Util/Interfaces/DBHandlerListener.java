/*
 * Callbacks for sync completion, sync failure, progress updates and total count.
 */
package com.crm.tigris.tigcrm_offline.Util.Interfaces;

public interface DBHandlerListener {

    void  onSyncComplete();
    void  onSyncError();
    void syncProgress(int syncprogress);
    void getTotalCount(int totalCount);

}
