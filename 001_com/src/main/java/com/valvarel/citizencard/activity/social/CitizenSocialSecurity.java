package com.valvarel.citizencard.activity.social;

/**
 * A social security number bound on this phone.
 */
public class CitizenSocialSecurity {

    private String socialNumber;

    public CitizenSocialSecurity(String socialNumber) {
        this.socialNumber = socialNumber;
    }

    public String getSocialNumber() {
        return socialNumber;
    }
}
