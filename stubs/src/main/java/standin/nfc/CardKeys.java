/*
 * Stand-in for the card issuer's key system: the one MAC that the stand-in card (StandInCard) and
 * the stand-in card server compute, so each can check what the other made. Not the real scheme.
 */
package standin.nfc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CardKeys {

    private static final byte[] KEY = "stand-in card issuer key".getBytes(StandardCharsets.US_ASCII);

    private CardKeys() {
    }

    /** 4 bytes (8 hex digits, upper case) over a purpose word and hex parts, case ignored. */
    public static String mac(String purpose, String... hexParts) {
        StringBuilder sb = new StringBuilder(purpose);
        for (String part : hexParts) {
            sb.append('|').append(part.toUpperCase(Locale.US));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] out = mac.doFinal(sb.toString().getBytes(StandardCharsets.US_ASCII));
            return String.format("%02X%02X%02X%02X", out[0], out[1], out[2], out[3]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MAC1 of initialize-for-load (8050): the card makes it, the server checks it. */
    public static String mac1(String random, String counter, String balance, String amount, String terminal) {
        return mac("MAC1", random, counter, balance, amount, "02", terminal);
    }

    /** MAC2 of credit-for-load (8052): the server makes it, the card checks it. */
    public static String mac2(String random, String counter, String amount, String terminal, String time) {
        return mac("MAC2", random, counter, amount, "02", terminal, time);
    }

    /** TAC of a load: the card makes it after the credit, the server checks it. */
    public static String tac(String counter, String amount, String terminal, String time, String balanceAfter) {
        return mac("TAC", counter, amount, "02", terminal, time, balanceAfter);
    }

    /** MAC of an update-binary with secure messaging (04D6): over the card's challenge and the command. */
    public static String updateMac(String challenge, String commandWithoutMac) {
        return mac("UPD", challenge, commandWithoutMac);
    }

    /** The amount in fen as the card writes it: 4 bytes, 8 hex digits. */
    public static String fen(long fen) {
        return String.format("%08X", fen);
    }

    /** "12.34" as fen. */
    public static long toFen(String yuan) {
        return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
    }
}
