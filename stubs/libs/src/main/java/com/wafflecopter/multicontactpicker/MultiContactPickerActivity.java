// Stand-in for MultiContactPicker's com.wafflecopter.multicontactpicker.MultiContactPickerActivity: lists the phone's
// contacts (ContactsContract) with check marks and returns the picked ones as ContactResults.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiContactPickerActivity extends Activity {

    private final List<ContactResult> mContacts = new ArrayList<>();
    private ListView mList;
    private Button mDone;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(MultiContactPicker.EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setTitle("Select contacts");

        int choiceMode = intent.getIntExtra(MultiContactPicker.EXTRA_CHOICE_MODE, AbsListView.CHOICE_MODE_SINGLE);
        final boolean phoneOnly = intent.getSerializableExtra(MultiContactPicker.EXTRA_LIMIT_COLUMN) == LimitColumn.PHONE;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(this);
        mList.setChoiceMode(choiceMode);
        mList.setFastScrollEnabled(intent.getBooleanExtra(MultiContactPicker.EXTRA_SHOW_TRACK, false));
        mAdapter = new ArrayAdapter<>(this, choiceMode == AbsListView.CHOICE_MODE_MULTIPLE
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice);
        mList.setAdapter(mAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mDone = new Button(this);
        if (intent.hasExtra(MultiContactPicker.EXTRA_BUBBLE_COLOR))
            mDone.setBackgroundColor(intent.getIntExtra(MultiContactPicker.EXTRA_BUBBLE_COLOR, Color.WHITE));
        if (intent.hasExtra(MultiContactPicker.EXTRA_BUBBLE_TEXT_COLOR))
            mDone.setTextColor(intent.getIntExtra(MultiContactPicker.EXTRA_BUBBLE_TEXT_COLOR, Color.BLACK));
        root.addView(mDone, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showPickedCount();

        mList.setOnItemClickListener((parent, view, position, id) -> showPickedCount());
        mDone.setOnClickListener(v -> submit());

        if (intent.getIntExtra(MultiContactPicker.EXTRA_LOADING_TYPE, 0) == MultiContactPicker.LOAD_ASYNC) {
            new Thread(() -> {
                final List<ContactResult> contacts = loadContacts(phoneOnly);
                runOnUiThread(() -> show(contacts));
            }).start();
        } else {
            show(loadContacts(phoneOnly));
        }
    }

    /** The contacts by name, each with its phone numbers; with phoneOnly, those without a number are left out. */
    private List<ContactResult> loadContacts(boolean phoneOnly) {
        Map<Long, List<ContactResult.PhoneNumber>> numbers = new LinkedHashMap<>();
        Map<Long, String> names = new LinkedHashMap<>();
        try (Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (phones != null && phones.moveToNext()) {
                long id = phones.getLong(0);
                if (!numbers.containsKey(id)) {
                    numbers.put(id, new ArrayList<ContactResult.PhoneNumber>());
                    names.put(id, phones.getString(1));
                }
                numbers.get(id).add(new ContactResult.PhoneNumber(phones.getString(2)));
            }
        }
        if (!phoneOnly) {
            names.clear();
            try (Cursor contacts = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC")) {
                while (contacts != null && contacts.moveToNext()) names.put(contacts.getLong(0), contacts.getString(1));
            }
        }
        List<ContactResult> result = new ArrayList<>();
        for (Map.Entry<Long, String> contact : names.entrySet()) {
            List<ContactResult.PhoneNumber> phoneNumbers = numbers.get(contact.getKey());
            result.add(new ContactResult(contact.getValue() == null ? "" : contact.getValue(),
                    phoneNumbers == null ? new ArrayList<ContactResult.PhoneNumber>() : phoneNumbers));
        }
        return result;
    }

    private void show(List<ContactResult> contacts) {
        mContacts.clear();
        mContacts.addAll(contacts);
        mAdapter.clear();
        for (ContactResult contact : contacts) mAdapter.add(contact.getDisplayName());
        mAdapter.notifyDataSetChanged();
    }

    private void showPickedCount() {
        mDone.setText("Done (" + mList.getCheckedItemCount() + ")");
    }

    private void submit() {
        ArrayList<ContactResult> picked = new ArrayList<>();
        for (int i = 0; i < mContacts.size(); i++) {
            if (mList.isItemChecked(i)) picked.add(mContacts.get(i));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MultiContactPicker.EXTRA_RESULT_SELECTION, picked));
        finish();
    }
}
