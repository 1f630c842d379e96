package com.cylalix.ks.card;

import com.cylalix.ks.util.CommonMethods;

/**
 * Base of the card readers: the last response as hex text, and the amount conversion.
 */
public abstract class AbsCardManager {

    /** The last response read from the card: hex data followed by the four-digit status word. */
    String responseStr;

    /** The leading 4 bytes of a response (hex, fen) in yuan with two decimals. */
    public String convertResToBalance(String res) {
        return CommonMethods.convertResToBalance(res);
    }

    /** Closes the link to the card. */
    public abstract void closeiIsodep();
}
