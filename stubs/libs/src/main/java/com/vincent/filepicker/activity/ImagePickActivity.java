// Stand-in for MultiTypeFilePicker's com.vincent.filepicker.activity.ImagePickActivity: lets the user pick up to
// "MaxNumber" images with the system picker and returns them, copied into the app's cache, as ImageFiles under
// "ResultPickImage".
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePickActivity extends Activity {

    private static final int PICK = 1;
    private int mMaxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxNumber = getIntent().getIntExtra("MaxNumber", 1);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxNumber > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        ArrayList<ImageFile> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : PickedFiles.uris(data, mMaxNumber)) {
                String name = PickedFiles.displayName(this, uri);
                try {
                    File file = PickedFiles.copyToCache(this, uri, name);
                    files.add(new ImageFile(file.getAbsolutePath(), PickedFiles.baseName(name)));
                } catch (IOException e) {
                    Log.w("ImagePickActivity", "Cannot copy " + uri, e);
                }
            }
        }
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", files));
        }
        finish();
    }
}
