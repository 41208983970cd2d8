// Stand-in for MultiContactPicker's com.wafflecopter.multicontactpicker.MultiContactPicker: a Builder that starts
// MultiContactPickerActivity for a result, and obtainResult, which reads the picked contacts from that result.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class MultiContactPicker {

    public static final int CHOICE_MODE_MULTIPLE = AbsListView.CHOICE_MODE_MULTIPLE;
    /** Contacts are read on a background thread while the picker shows. */
    public static final int LOAD_ASYNC = 1;

    static final String EXTRA_THEME = "theme";
    static final String EXTRA_SHOW_TRACK = "showTrack";
    static final String EXTRA_CHOICE_MODE = "choiceMode";
    static final String EXTRA_BUBBLE_COLOR = "bubbleColor";
    static final String EXTRA_BUBBLE_TEXT_COLOR = "bubbleTextColor";
    static final String EXTRA_LOADING_TYPE = "loadingType";
    static final String EXTRA_LIMIT_COLUMN = "limitColumn";
    static final String EXTRA_RESULT_SELECTION = "resultSelection";

    private MultiContactPicker() {
    }

    /** The contacts picked, or an empty list when there is no result. */
    public static List<ContactResult> obtainResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESULT_SELECTION)) return new ArrayList<>();
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    public static class Builder {

        private final Activity mActivity;
        private final Intent mIntent;

        public Builder(Activity activity) {
            mActivity = activity;
            mIntent = new Intent(activity, MultiContactPickerActivity.class);
        }

        /** The picker screen's theme. */
        public Builder theme(int themeResId) {
            mIntent.putExtra(EXTRA_THEME, themeResId);
            return this;
        }

        /** Shows the fast-scroll track beside the list. */
        public Builder showTrack(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_TRACK, show);
            return this;
        }

        /** The picker has no search field, so the colour is not used. */
        public Builder searchIconColor(int color) {
            return this;
        }

        /** Single choice unless CHOICE_MODE_MULTIPLE. */
        public Builder setChoiceMode(int choiceMode) {
            mIntent.putExtra(EXTRA_CHOICE_MODE, choiceMode);
            return this;
        }

        /** Background of the button that shows the picked count and submits. */
        public Builder bubbleColor(int color) {
            mIntent.putExtra(EXTRA_BUBBLE_COLOR, color);
            return this;
        }

        /** Text colour of that button. */
        public Builder bubbleTextColor(int color) {
            mIntent.putExtra(EXTRA_BUBBLE_TEXT_COLOR, color);
            return this;
        }

        /** Contacts are read before the picker shows unless LOAD_ASYNC. */
        public Builder setLoadingType(int loadingType) {
            mIntent.putExtra(EXTRA_LOADING_TYPE, loadingType);
            return this;
        }

        /** Without a limit, every contact is listed. */
        public Builder limitToColumn(LimitColumn column) {
            mIntent.putExtra(EXTRA_LIMIT_COLUMN, column);
            return this;
        }

        public void showPickerForResult(int requestCode) {
            mActivity.startActivityForResult(mIntent, requestCode);
        }
    }
}
