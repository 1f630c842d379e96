/*
 * A serializable record of one address entry: the recipient's name, mobile number and address
 * text, plus a default marker, an add time and a status. It is built through the constructor, and
 * callers then read or assign the public fields directly.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;

public class CitizenAddressBean implements Serializable {
    public int id;
    public String name;
    public String mobile;
    public String address;
    public int defaultSign;
    public String addTime;
    public int status;

    /**
     * Sets five of the seven fields; addTime stays null and status stays 0 until a caller assigns
     * them.
     */
    public CitizenAddressBean(int id,String name,String mobile,String address,int defaultSign){
        this.id=id;
        this.name=name;
        this.mobile=mobile;
        this.address=address;
        this.defaultSign=defaultSign;
    }

    /**
     * Prints every field, with the string fields wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "CitizenAddressBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", addTime='" + addTime + '\'' +
                ", address='" + address + '\'' +
                ", defaultSign=" + defaultSign+
                ", status=" + status +
                '}';
    }
}
