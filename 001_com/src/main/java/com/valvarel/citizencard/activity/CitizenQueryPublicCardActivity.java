package com.valvarel.citizencard.activity;

/**
 * The first entry of a card's transactions (Citizen_Activity_Public_Enter.Page10): the same
 * screen as CitizenQueryPublicCardNewActivity, which the home tile "jiaoyijilu" opens.
 */
public class CitizenQueryPublicCardActivity extends CitizenQueryPublicCardNewActivity {
}
