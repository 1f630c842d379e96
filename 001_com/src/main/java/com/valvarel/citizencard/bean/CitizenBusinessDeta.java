package com.valvarel.citizencard.bean;

/** The merchant detail's bean; the detail screen reads site/detail's reply as JSON and sets nothing here. */
public class CitizenBusinessDeta {
}
