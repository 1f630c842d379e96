package com.valvarel.citizencard.bean;

import java.io.Serializable;

/**
 * One school card of school/card/list's apiResult. type is the screen's own mark: 1 for a card from
 * the server, 0 for the placeholder shown while there is none.
 */
public class CitizenStuCardDetail implements Serializable {
    private int type;
    private String id;
    private String cardNo;
    private String stuNo;
    private String grade;
    private String className;
    private String name;
    private String school;

    public CitizenStuCardDetail(int type, String id, String cardNo, String stuNo, String grade, String className,
                                String name, String school) {
        this.type = type;
        this.id = id;
        this.cardNo = cardNo;
        this.stuNo = stuNo;
        this.grade = grade;
        this.className = className;
        this.name = name;
        this.school = school;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getStuNo() {
        return stuNo;
    }

    public String getGrade() {
        return grade;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public String getSchool() {
        return school;
    }
}
