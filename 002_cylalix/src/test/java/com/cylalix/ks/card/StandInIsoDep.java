package com.cylalix.ks.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

import standin.nfc.StandInCard;

/**
 * Robolectric's IsoDep, answering through the stand-in card that CardReader put on the reader for
 * the tag (registered in robolectric.properties).
 */
@Implements(IsoDep.class)
public class StandInIsoDep extends ShadowIsoDep {

    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        StandInCard card = CardReader.cardFor(tag);
        if (card == null) {
            throw new IOException("Tag was lost.");
        }
        super.connect();
        card.powerOn();
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        StandInCard card = CardReader.cardFor(tag);
        if (card == null) {
            throw new IOException("Tag was lost.");
        }
        return card.transceive(data);
    }
}
