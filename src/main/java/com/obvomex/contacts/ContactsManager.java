/*
 * Keeps one device contact for the service phone numbers in step with the server's list, and reads
 * a picked contact from a picker result. syncServiceContacts fetches numbers through
 * PhoneListLoader and passes them to saveContact. saveContact removes contacts with the same
 * display name, then inserts a new one with a name row, mobile phone rows and the launcher icon as
 * photo. Every query, insert and delete goes through the ContentResolver taken at construction.
 */
package com.obvomex.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.manbu.patient.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ContactsManager {

    private Context context;
    /**
     * getInstance keeps the first Context it receives; later calls with another Context still
     * return the instance built from the first.
     */
    private static ContactsManager instance = null;
    private final String contactName = "示例客服";
    private ContentResolver resolver = null;

    public ContactsManager(Context _context) {
        context = _context;
        resolver = context.getContentResolver();
    }

    public static ContactsManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsManager(context);
        }
        return instance;
    }

    /**
     * Uses a PhoneListLoader only as a name/phone holder, filled from the rows at the Intent's
     * data URI; returns null when there is no data URI or any step throws.
     */
    public PhoneListLoader readContactFromIntent(Intent data) {
        try {
            PhoneListLoader contact = new PhoneListLoader();
            android.net.Uri contactData = data.getData();
            if (contactData == null) {
                return null;
            } else {
                Cursor cursor = null;


                if (contactData != null) {
                    cursor = resolver.query(contactData, new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                }
                // Each row overwrites the previous one, so with several rows the last row's number
                // and name win; with no rows, name and phone stay null.
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(0);
                    String displayName = cursor.getString(1);
                    contact.setPhone(phoneNumber);
                    contact.setName(displayName);

                }
                cursor.close();
                return contact;
            }
        } catch (Exception e) {
            Log.d("getSelectContactInfo", e.getLocalizedMessage());
            return null;
        }
    }


    public void syncServiceContacts() {
        PhoneListLoader p = new PhoneListLoader();
        p.load(new PhoneListLoader.PhoneListCallback() {
            @Override
            public void onPhonesLoaded(List<String> phones) {
                // A null list leaves the existing contact as it is.
                if (phones != null) {
                    saveContact(contactName, phones);
                }

            }
        });
    }


    /**
     * Takes the ID of the first raw contact whose display_name matches, deletes every raw contact
     * with that name, then deletes the data rows linked to that first ID; exceptions are printed
     * and swallowed.
     */
    public void deleteContactByName(String contactName) {
        try {

            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = this.resolver;
            Cursor cursor = resolver.query(uri, new String[]{android.provider.BaseColumns._ID},
                    "display_name=?", new String[]{contactName}, null);
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                resolver.delete(uri, "display_name=?", new String[]{contactName});
                uri = Uri.parse("content://com.android.contacts/data");
                resolver.delete(uri, "raw_contact_id=?", new String[]{id + ""});
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveContact(String displayName, List<String> phones) {
        if (phones == null) {
            return;
        }

        // Deleting first keeps a single contact under this name rather than adding another on each
        // sync.
        deleteContactByName(displayName);

        insertContact(displayName, phones);


    }

    public void insertContact(String displayName, List<String> phones) {

        // An empty ContentValues creates a bare raw contact; parseId reads its row ID from the
        // returned URI, and each following data row links to it through RAW_CONTACT_ID.
        ContentValues values = new ContentValues();
        long contactId = ContentUris.parseId(context.getContentResolver().insert(
                ContactsContract.RawContacts.CONTENT_URI, values));

        // The same ContentValues is reused, so it is cleared before each row to keep the previous
        // row's keys out.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

        values.put(
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);
        resolver
                .insert(ContactsContract.Data.CONTENT_URI, values);

        for (int i = 0; i < phones.size(); i++) {
            String phone = phones.get(i);
            // Null or empty entries are skipped; for example ["123", "", "456"] yields two phone
            // rows.
            if (!TextUtils.isEmpty(phone)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                values.put(
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);

                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

        }


        // 往data表入头像数据
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The launcher icon is PNG-encoded into a byte array, which is stored as the contact's
        // photo row.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] photo = baos.toByteArray();
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

    }

}
