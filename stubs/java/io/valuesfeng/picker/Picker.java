// Stand-in for the io.valuesfeng picker: hands picking to the system's ACTION_GET_CONTENT (image/*, several when count > 1).
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.valuesfeng.picker.engine.GlideEngine;

public class Picker {

    /** The last request's limit and preselection, applied when its result is read. */
    public static int sMaxCount = 1;
    public static List<Uri> sResumed = new ArrayList<>();

    private final Activity activity;
    private int count = 1;
    private boolean enableCamera;
    private GlideEngine engine;
    private List<Uri> resumed = new ArrayList<>();

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    public Picker count(int count) {
        this.count = count;
        return this;
    }

    /** The system picker offers its own sources; the flag is kept. */
    public Picker enableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        return this;
    }

    public Picker setEngine(GlideEngine engine) {
        this.engine = engine;
        return this;
    }

    /** Pictures already chosen stay chosen and count toward the limit. */
    public Picker resume(List<Uri> uris) {
        this.resumed = uris == null ? new ArrayList<Uri>() : new ArrayList<>(uris);
        return this;
    }

    public void forResult(int requestCode) {
        sMaxCount = count;
        sResumed = resumed;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count - resumed.size() > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
