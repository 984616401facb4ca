// Stand-in for the picker's PicturePickerUtils: reads the chosen Uris back from the system picker's result.
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.valuesfeng.picker.Picker;

public class PicturePickerUtils {

    /** The preselected pictures followed by the new ones, up to the requested count. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>(Picker.sResumed);
        List<Uri> chosen = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    chosen.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                chosen.add(data.getData());
            }
        }
        for (Uri uri : chosen) {
            if (uri != null && !uris.contains(uri) && uris.size() < Picker.sMaxCount) {
                uris.add(uri);
            }
        }
        return uris;
    }
}
