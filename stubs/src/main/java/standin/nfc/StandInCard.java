/*
 * Stand-in for the contactless city/transit card that the card-charging app reads and loads over
 * NFC (IsoDep): a dual-application card (the transport application, AID A000000632010105, and the
 * local application, FID 1001 / AID A00000000386980701) sharing one e-purse. It holds a balance,
 * an overdraft limit, a card number and trade records, and answers the commands the app sends:
 * selects, 805C (balance / overdraft), 00B0 of file 0015, 00B2 of the record files 0018 and 0006,
 * 0084 (challenge), 04D6 (update binary with MAC), 8050/8052 (initialize / credit for load).
 * MACs and TAC come from CardKeys, which the stand-in card server uses too.
 */
package standin.nfc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StandInCard {

    public static final String AID_JTB = "A000000632010105";
    public static final String AID_ZJB = "A00000000386980701";
    /** Directory the app selects before the local application ("KSCC.SYS.DDF01"). */
    public static final String PSE = "4B5343432E5359532E4444463031";

    private static final int JTB = 1, ZJB = 2, DIR = 3;
    private static final int RECORD_BYTES = 23;
    private static final int MAX_RECORDS = 10;

    private long purse;          // fen, balance plus overdraft limit, as 805C and 8050 report it
    private long overdraft;      // fen
    private int counter = 5;     // online transaction counter
    private final byte[] jtb0015 = new byte[30];
    private final byte[] zjb0015 = new byte[30];
    private final List<String> records0018 = new ArrayList<>();
    private final List<String> records0006 = new ArrayList<>();
    private String selectSw;     // every select answers this when set
    private String writeSw;      // 8052 answers this, and writes nothing, when set

    private int selected;
    private String challenge;
    private String[] pendingLoad; // random, counter, amount, terminal

    private final SecureRandom random = new SecureRandom();

    /**
     * A card from "key=value;..." text: balance (yuan, default 0.00), overdraft (yuan, 0.00),
     * no (19-digit transport card number, "31048315" and 11 digits), records
     * ("yyyyMMdd/type/yuan,...": type 2 load, 6 purchase; newest first), flag (interconnection
     * flag, 12 hex digits), sw (status word every select answers), writeSw (status word the load
     * write answers).
     */
    public static StandInCard parse(String spec) {
        StandInCard card = new StandInCard();
        String no = "3104831500012345678";
        String balance = "0.00", overdraftText = "0.00", flag = "000000000000";
        String records = "";
        for (String item : spec.split(";")) {
            String[] kv = item.trim().split("=", 2);
            if (kv.length < 2) continue;
            String key = kv[0].trim(), value = kv[1].trim();
            if (key.equals("balance")) balance = value;
            else if (key.equals("overdraft")) overdraftText = value;
            else if (key.equals("no")) no = value;
            else if (key.equals("records")) records = value;
            else if (key.equals("flag")) flag = value;
            else if (key.equals("sw")) card.selectSw = value;
            else if (key.equals("writeSw")) card.writeSw = value;
            else throw new IllegalArgumentException("unknown card field " + key);
        }
        card.overdraft = CardKeys.toFen(overdraftText);
        card.purse = CardKeys.toFen(balance) + card.overdraft;
        // transport 0015: issuer 8, type 1, version 1, number 10 (BCD, "0" + 19 digits),
        // start 4, end 4, reserved 2
        put(card.jtb0015, 0, "9999000000000000" + "01" + "01" + "0" + no + "20200101" + "20301231" + "0000");
        // local 0015: issuer 2, reserved 2, city 2, interconnection flag 6, number 8 (16 digits,
        // "21530" and the transport number's last 11), start 4, end 4, reserved 1, deposit 1
        put(card.zjb0015, 0, "9999" + "0000" + "0571" + flag + "21530" + no.substring(8)
                + "20200101" + "20301231" + "00" + "00");
        if (!records.isEmpty()) {
            int n = 0;
            for (String r : records.split(",")) {
                String[] f = r.trim().split("/");
                card.records0018.add(record(++n, CardKeys.fen(CardKeys.toFen(f[2])), "0" + f[1],
                        f[1].equals("2") ? "801001000001" : "000000000001", f[0], "120000", card.overdraft));
            }
        }
        return card;
    }

    private static String record(int number, String amount, String type, String terminal, String date,
                                 String time, long overdraft) {
        return String.format("%04X", number) + String.format("%06X", overdraft) + amount + type + terminal
                + date + time;
    }

    private static void put(byte[] file, int offset, String hex) {
        for (int i = 0; i < hex.length() / 2; i++) {
            file[offset + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    /** The balance a holder sees, in fen (the purse less the overdraft limit). */
    public synchronized long balanceFen() {
        return purse - overdraft;
    }

    public synchronized List<String> records() {
        return new ArrayList<>(records0018);
    }

    /** File 0015 of the transport ("jtb") or local ("zjb") application, hex. */
    public synchronized String file0015(String application) {
        return hex(application.equals("jtb") ? jtb0015 : zjb0015);
    }

    /** The card enters the field (or the reader reconnects): nothing selected, no pending command. */
    public synchronized void powerOn() {
        selected = 0;
        challenge = null;
        pendingLoad = null;
    }

    public byte[] transceive(byte[] command) {
        String response = process(hex(command));
        byte[] out = new byte[response.length() / 2];
        put(out, 0, response);
        return out;
    }

    /** One command APDU as hex; the response data and status word as hex. */
    public synchronized String process(String apdu) {
        apdu = apdu.toUpperCase(Locale.US);
        if (apdu.length() < 8) return "6700";
        String head = apdu.substring(0, 4), p1p2 = apdu.substring(4, 8);
        String data = apdu.length() > 10 ? apdu.substring(10) : "";
        switch (head) {
            case "00A4":
                return select(p1p2, data.substring(0, Math.min(data.length(), 2 * Integer.parseInt(apdu.substring(8, 10), 16))));
            case "805C":
                if (selected != JTB && selected != ZJB) return "6985";
                if (p1p2.equals("0002")) return CardKeys.fen(purse) + "9000";
                if (p1p2.equals("0102")) return CardKeys.fen(overdraft) + "9000";
                return "6A86";
            case "00B0":
                return readBinary(p1p2, apdu.substring(8, 10));
            case "00B2":
                return readRecord(p1p2, apdu.substring(8, 10));
            case "0084":
                if (!p1p2.equals("0000")) return "6A86";
                challenge = String.format("%08X", random.nextInt());
                return challenge + "9000";
            case "04D6":
                return updateBinary(apdu, p1p2);
            case "8050":
                return initializeForLoad(p1p2, data);
            case "8052":
                return creditForLoad(data);
            default:
                return "6D00";
        }
    }

    private String select(String p1p2, String data) {
        if (selectSw != null) return selectSw;
        challenge = null;
        pendingLoad = null;
        if (p1p2.equals("0400")) {
            String name = data;
            if (name.equals(AID_JTB)) selected = JTB;
            else if (name.equals(AID_ZJB)) selected = ZJB;
            else if (name.equals(PSE)) selected = DIR;
            else return "6A82";
            return "9000";
        }
        if (p1p2.equals("0000")) {
            String fid = data;
            if (fid.equals("1001")) selected = ZJB;
            else if (fid.equals("3F00")) selected = DIR;
            else return "6A82";
            return "9000";
        }
        return "6A86";
    }

    private String readBinary(String p1p2, String le) {
        if (selected != JTB && selected != ZJB) return "6985";
        if (!p1p2.equals("9500")) return "6A82";
        byte[] file = selected == JTB ? jtb0015 : zjb0015;
        int want = Integer.parseInt(le, 16);
        if (want > file.length) return String.format("6C%02X", file.length);
        String h = hex(file);
        return h.substring(0, want == 0 ? h.length() : 2 * want) + "9000";
    }

    private String readRecord(String p1p2, String le) {
        if (selected != JTB && selected != ZJB) return "6985";
        int number = Integer.parseInt(p1p2.substring(0, 2), 16);
        int sfi = Integer.parseInt(p1p2.substring(2, 4), 16) >> 3;
        List<String> file = sfi == 0x18 ? records0018 : sfi == 0x06 ? records0006 : null;
        if (file == null) return "6A82";
        if (number < 1 || number > file.size()) return "6A83";
        if (Integer.parseInt(le, 16) != RECORD_BYTES) return String.format("6C%02X", RECORD_BYTES);
        return file.get(number - 1) + "9000";
    }

    /** 04D6 95 offset Lc data MAC: writes file 0015 of the selected application when the MAC fits. */
    private String updateBinary(String apdu, String p1p2) {
        if (selected != JTB && selected != ZJB) return "6985";
        if (!p1p2.startsWith("95")) return "6A82";
        if (challenge == null) return "6984";
        int lc = Integer.parseInt(apdu.substring(8, 10), 16);
        if (apdu.length() != 10 + 2 * lc || lc <= 4) return "6700";
        String withoutMac = apdu.substring(0, apdu.length() - 8);
        String mac = apdu.substring(apdu.length() - 8);
        String expected = CardKeys.updateMac(challenge, withoutMac);
        challenge = null;
        if (!expected.equals(mac)) return "6988";
        int offset = Integer.parseInt(p1p2.substring(2), 16);
        byte[] file = selected == JTB ? jtb0015 : zjb0015;
        String body = apdu.substring(10, apdu.length() - 8);
        if (offset + body.length() / 2 > file.length) return "6B00";
        put(file, offset, body);
        return "9000";
    }

    /** 8050 0002 0B 01 amount(4) terminal(6): balance, counter, key version, algorithm, random, MAC1. */
    private String initializeForLoad(String p1p2, String data) {
        if (selected != JTB && selected != ZJB) return "6985";
        if (!p1p2.equals("0002")) return "6A86";
        if (data.length() < 22 || !data.startsWith("01")) return "6700";
        String amount = data.substring(2, 10), terminal = data.substring(10, 22);
        String rnd = String.format("%08X", random.nextInt());
        String count = String.format("%04X", counter);
        String balance = CardKeys.fen(purse);
        pendingLoad = new String[] {rnd, count, amount, terminal};
        return balance + count + "01" + "00" + rnd + CardKeys.mac1(rnd, count, balance, amount, terminal) + "9000";
    }

    /** 8052 0000 0B time(7) MAC2(4): credits the purse, writes a load record, gives the TAC. */
    private String creditForLoad(String data) {
        if (pendingLoad == null) return "6901";
        String[] load = pendingLoad;
        pendingLoad = null;
        if (data.length() < 22) return "6700";
        String time = data.substring(0, 14), mac2 = data.substring(14, 22);
        if (!CardKeys.mac2(load[0], load[1], load[2], load[3], time).equals(mac2)) return "9302";
        if (writeSw != null) return writeSw;
        purse += Long.parseLong(load[2], 16);
        counter++;
        records0018.add(0, record(counter, load[2], "02", load[3], time.substring(0, 8), time.substring(8, 14),
                overdraft));
        while (records0018.size() > MAX_RECORDS) records0018.remove(records0018.size() - 1);
        return CardKeys.tac(load[1], load[2], load[3], time, CardKeys.fen(purse)) + "9000";
    }
}
