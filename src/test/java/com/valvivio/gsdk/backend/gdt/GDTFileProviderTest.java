/*
 * Checks that the manifest registers GDTFileProvider under the app's file-provider authority. It
 * also checks that a file under GDTDOWNLOAD on external storage maps to a content URI through the
 * gdt_sdk_download_path root.
 */
package com.valvivio.gsdk.backend.gdt;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GDTFileProviderTest {
    @Test
    public void givesAContentUriForTheGdtDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        String authority = "com.fennora.lw.islandrp.fileprovider";
        assertEquals(GDTFileProvider.class.getName(), context.getPackageManager().resolveContentProvider(authority, 0).name);

        File apk = new File(Environment.getExternalStorageDirectory(), "GDTDOWNLOAD/ad.apk");
        // The first path segment after the authority is the root's name, followed by the file's
        // path below that root.
        assertEquals("content://" + authority + "/gdt_sdk_download_path/ad.apk",
                GDTFileProvider.getUriForFile(context, authority, apk).toString());
    }
}
