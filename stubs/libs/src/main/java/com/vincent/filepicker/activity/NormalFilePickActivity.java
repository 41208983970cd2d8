// Stand-in for MultiTypeFilePicker's com.vincent.filepicker.activity.NormalFilePickActivity: lets the user pick up to
// "MaxNumber" files whose extension is one of "Suffix" with the system picker and returns them, copied into the app's
// cache, as NormalFiles under "ResultPickFILE".
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NormalFilePickActivity extends Activity {

    private static final int PICK = 1;
    private int mMaxNumber;
    private List<String> mSuffixes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxNumber = getIntent().getIntExtra("MaxNumber", 1);
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        mSuffixes = suffixes == null ? null : Arrays.asList(suffixes);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (mSuffixes != null) {
                ArrayList<String> mimeTypes = new ArrayList<>();
                for (String suffix : mSuffixes) {
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                    if (mime != null) mimeTypes.add(mime);
                }
                pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxNumber > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        ArrayList<NormalFile> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : PickedFiles.uris(data, mMaxNumber)) {
                String name = PickedFiles.displayName(this, uri);
                // Files of other kinds than those asked for are left out.
                if (mSuffixes != null && !mSuffixes.contains(PickedFiles.extension(name).toLowerCase(Locale.ROOT))) continue;
                try {
                    File file = PickedFiles.copyToCache(this, uri, name);
                    files.add(new NormalFile(file.getAbsolutePath(), PickedFiles.baseName(name)));
                } catch (IOException e) {
                    Log.w("NormalFilePickActivity", "Cannot copy " + uri, e);
                }
            }
        }
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));
        }
        finish();
    }
}
