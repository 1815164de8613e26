/*
 * Reads the NDEF messages carried by an NFC intent and builds a message that holds an id as one
 * plain-text MIME record.
 */
package com.bridara.bridara.util;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.util.Log;

public class NfcUtil {
	/**
	 * Parse the NdefMessages from the intent
	 * */
	public static NdefMessage[] getNdefMessages(Intent intent) {
		NdefMessage[] msgs = null;
		String action = intent.getAction();
		// Only tag-discovered and NDEF-discovered intents are read; any other action returns null.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
					NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
			} else {
				// Unknown tag type
				byte[] empty = new byte[] {};
				NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
				NdefMessage msg = new NdefMessage(new NdefRecord[] {
						record});
				msgs = new NdefMessage[] {
						msg};
			}
		} else {
			Log.d("nfc", "Unknown intent.");
		}
		return msgs;
	}
	
	public static NdefMessage getIdAsNdef(String uuid) {
	    // The payload is the text "ID_MEC=" followed by the id, encoded with the platform default
	    // charset.
	    String text = "ID_MEC="+uuid;
		byte[] textBytes = text.getBytes();
		short mimeBit = NdefRecord.TNF_MIME_MEDIA;
		NdefRecord textRecord = new NdefRecord(mimeBit, "text/plain".getBytes(), new byte[0], textBytes);
		return new NdefMessage(new NdefRecord[] {textRecord});
	}
	
}
