package com.cylalix.ks.card;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

/**
 * What the card screens ask the NFC foreground dispatch for: any tag with IsoDep.
 */
public class CardManager {

    public static final IntentFilter[] FILTERS = new IntentFilter[] {
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};

    public static final String[][] TECHLISTS = new String[][] {{IsoDep.class.getName()}};
}
