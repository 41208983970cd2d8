// Stand-in for MultiContactPicker's com.wafflecopter.multicontactpicker.LimitColumn: which contacts the picker lists.
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    /** Only contacts that have a phone number. */
    PHONE
}
