/*
 * Builds one batch of contact-provider inserts and applies it in a single call. The first insert
 * creates a raw contact with no account, and each later insert adds one data row for a card field
 * that points back to that raw contact. Any failure of the batch is only printed, so the caller
 * gets no result and no error.
 */
package com.ixrora.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.util.ArrayList;

/**
 * 名片存入通讯录: inserts one phone contact with the card's fields.
 */
public class SaveMingPian_To_TongXunLu {

	public static void ToSaveContactInfo(Context context, String realname, String mobile,
			String email, String address, String weburl, String qq, String company, String job,
			String postcode, String weixin) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// This insert must stay at index 0 of ops, because every data row added by add() takes its
		// RAW_CONTACT_ID from the result at index 0.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		add(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, realname);
		add(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, mobile, Phone.TYPE, Phone.TYPE_MOBILE);
		add(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, email, Email.TYPE, Email.TYPE_WORK);
		add(ops, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, address,
				StructuredPostal.POSTCODE, postcode);
		add(ops, Website.CONTENT_ITEM_TYPE, Website.URL, weburl);
		add(ops, Im.CONTENT_ITEM_TYPE, Im.DATA, qq, Im.PROTOCOL, Im.PROTOCOL_QQ);
		// WeChat has no built-in IM protocol constant, so it is stored as a custom protocol whose
		// name goes in CUSTOM_PROTOCOL.
		add(ops, Im.CONTENT_ITEM_TYPE, Im.DATA, weixin, Im.PROTOCOL, Im.PROTOCOL_CUSTOM,
				Im.CUSTOM_PROTOCOL, "微信");
		add(ops, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, company,
				Organization.TITLE, job);
		try {
			// applyBatch runs the operations in list order, which is what lets the back-references
			// find the raw contact's id. Any exception, including a missing contacts permission,
			// ends here without telling the caller.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** One data row of the new contact: its type, then column/value pairs. */
	private static void add(ArrayList<ContentProviderOperation> ops, String mimetype,
			Object... values) {
		ContentProviderOperation.Builder b = ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimetype);
		// The values must come in pairs of column name and value. For the phone row they are
		// (NUMBER, mobile) and (TYPE, TYPE_MOBILE), giving two withValue calls. An odd count makes
		// values[i + 1] throw, and a non-String column name fails the cast.
		for (int i = 0; i < values.length; i += 2) {
			b.withValue((String) values[i], values[i + 1]);
		}
		ops.add(b.build());
	}
}
