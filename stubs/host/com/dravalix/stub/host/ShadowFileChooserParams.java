/*
 * Stand-in for the phone's WebView provider in the one call the project makes of it:
 * FileChooserParams.parseResult, which the framework hands to the provider and Robolectric has
 * none of. Reads the picker's answer as a provider does: the data URI, else the URIs of its clip
 * data; nothing when the picker was cancelled. Registered in robolectric.properties.
 */
package com.dravalix.stub.host;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (data.getData() != null) {
            return new Uri[]{data.getData()};
        }
        ClipData clip = data.getClipData();
        if (clip == null) {
            return null;
        }
        Uri[] uris = new Uri[clip.getItemCount()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = clip.getItemAt(i).getUri();
        }
        return uris;
    }
}
