/*
 * Holds one recharge option: an amount string and its inputFlag, both fixed by the constructor.
 */
package com.valvarel.citizencard.bean;

public class CitizenEleBusRechargeBen {
    public int inputFlag;    //1表示可手动输入 0表示不可手动输入
    public String count;

    public CitizenEleBusRechargeBen(int inputFlag,String count){
        this.inputFlag=inputFlag;
        this.count=count;
    }
}
