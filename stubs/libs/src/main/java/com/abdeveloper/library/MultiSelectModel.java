// Stand-in for the MultiSelectDialog library's com.abdeveloper.library.MultiSelectModel: one choice, an id and a name.
package com.abdeveloper.library;

public class MultiSelectModel {

    private final Integer mId;
    private final String mName;

    public MultiSelectModel(Integer id, String name) {
        mId = id;
        mName = name;
    }

    Integer getId() {
        return mId;
    }

    String getName() {
        return mName;
    }
}
