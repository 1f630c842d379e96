package com.valvarel.citizencard.interfaces;

/**
 * A saved news row ticked (isAdd) or unticked for cancelling; id is its collId.
 */
public interface CitizenNewsCancelCollectionCallBack {
    void cancel(boolean isAdd, String id);
}
