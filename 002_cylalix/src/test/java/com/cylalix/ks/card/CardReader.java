package com.cylalix.ks.card;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.nfc.StandInCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's NFC reader for tests and the start command: puts a stand-in card in the field and
 * hands its tag to the activity that holds the NFC foreground dispatch, as Android does.
 */
public final class CardReader {

    private static final int ISO_DEP = 3; // android.nfc.tech.TagTechnology.ISO_DEP
    private static final Map<String, StandInCard> CARDS = new HashMap<>();
    private static int nextId = 1;

    private CardReader() {
    }

    /** The phone has an NFC reader, switched on (call before the card screens start). */
    public static void switchOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    static synchronized StandInCard cardFor(Tag tag) {
        return CARDS.get(Arrays.toString(tag.getId()));
    }

    /** A tag with IsoDep for the card, as the NFC service makes one when the card enters the field. */
    public static synchronized Tag tagOf(StandInCard card) {
        byte[] id = {0x04, 0x11, 0x22, (byte) nextId++};
        CARDS.put(Arrays.toString(id), card);
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id),
                ClassParameter.from(int[].class, new int[] {ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ClassParameter.from(long.class, 0L));
    }

    /**
     * Taps the card on the phone while the activity is in front: the foreground dispatch the
     * activity enabled gets the tag (ACTION_TECH_DISCOVERED when a tech list matches,
     * ACTION_TAG_DISCOVERED when a filter asks for it). Returns false when nothing took it.
     */
    public static boolean tap(Activity activity, StandInCard card) {
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        if (nfc.getEnabledActivity() != activity) {
            return false;
        }
        Tag tag = tagOf(card);
        List<String> techs = Arrays.asList(tag.getTechList());
        String action = null;
        String[][] techLists = nfc.getTechLists();
        if (techLists != null && accepts(nfc.getFilters(), NfcAdapter.ACTION_TECH_DISCOVERED)) {
            for (String[] list : techLists) {
                if (techs.containsAll(Arrays.asList(list))) {
                    action = NfcAdapter.ACTION_TECH_DISCOVERED;
                }
            }
        }
        if (action == null && accepts(nfc.getFilters(), NfcAdapter.ACTION_TAG_DISCOVERED)) {
            action = NfcAdapter.ACTION_TAG_DISCOVERED;
        }
        if (action == null) {
            return false;
        }
        Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent());
        intent.setAction(action);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        return true;
    }

    private static boolean accepts(IntentFilter[] filters, String action) {
        if (filters == null) {
            return action.equals(NfcAdapter.ACTION_TAG_DISCOVERED);
        }
        for (IntentFilter filter : filters) {
            if (filter.hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (card work runs on its own threads), at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        idleUntil(condition, 10000);
    }

    /** Runs the main looper until the condition holds, at most the given milliseconds. */
    public static void idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
