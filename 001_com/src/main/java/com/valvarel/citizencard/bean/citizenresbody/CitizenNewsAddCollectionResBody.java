/*
 * Response body for adding a news collection, carrying only the integer collId that comes back.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;

public class CitizenNewsAddCollectionResBody extends BaseBean implements Serializable{

    /**
     * collId : 2
     */

    public int collId;
}
