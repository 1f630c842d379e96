package com.valvarel.citizencard.activity.buscard;

/**
 * The e-card home that the home tile "dianzigongjiao" opens when card/alreadyEnroll answers 8101
 * (no e-card ready for riding): the e-card home of CitizenUseBusCardHomeActivity, whose balance
 * query tells the citizen what the server says of the card.
 */
public class CitizenBusCardHomeActivity extends CitizenUseBusCardHomeActivity {
}
