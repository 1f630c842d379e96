package com.valvarel.citizencard.bean;

/** A row of Citizen_Adapter_Business_Search, which shows its layout alone and reads nothing of it. */
public class CitizenBusinessDetails {
}
