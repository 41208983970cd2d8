// Stand-in for MultiContactPicker's com.wafflecopter.multicontactpicker.ContactResult: one picked contact, its name and
// its phone numbers.
package com.wafflecopter.multicontactpicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactResult implements Parcelable {

    public static class PhoneNumber implements Parcelable {

        private final String mNumber;

        PhoneNumber(String number) {
            mNumber = number;
        }

        public String getNumber() {
            return mNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mNumber);
        }

        public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
            @Override
            public PhoneNumber createFromParcel(Parcel in) {
                return new PhoneNumber(in.readString());
            }

            @Override
            public PhoneNumber[] newArray(int size) {
                return new PhoneNumber[size];
            }
        };
    }

    private final String mDisplayName;
    private final List<PhoneNumber> mPhoneNumbers;

    ContactResult(String displayName, List<PhoneNumber> phoneNumbers) {
        mDisplayName = displayName;
        mPhoneNumbers = phoneNumbers;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDisplayName);
        dest.writeTypedList(mPhoneNumbers);
    }

    public static final Creator<ContactResult> CREATOR = new Creator<ContactResult>() {
        @Override
        public ContactResult createFromParcel(Parcel in) {
            String name = in.readString();
            ArrayList<PhoneNumber> numbers = new ArrayList<>();
            in.readTypedList(numbers, PhoneNumber.CREATOR);
            return new ContactResult(name, numbers);
        }

        @Override
        public ContactResult[] newArray(int size) {
            return new ContactResult[size];
        }
    };
}
