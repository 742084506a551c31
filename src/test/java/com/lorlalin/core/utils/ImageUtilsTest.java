/*
 * Checks how ImageUtils builds full image links. Relative names get a size or language suffix
 * before the extension and are placed under the backend's images/ path. Absolute links keep their
 * own host, and a blank name gives null. The second test puts a file in the app's picture cache
 * and expects the matching variant to resolve to that file's URI, while another variant still
 * points at the server.
 */
package com.lorlalin.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.app.TacitApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private Context context;
    private String images;

    @Before
    public void setUp() {
        TestBackend.connectServices("image-utils");
        context = RuntimeEnvironment.getApplication();
        images = TestBackend.baseUrl() + "images/";
    }

    @Test
    public void imageLinksGetTheirVariantUnderTheImagesBaseUrl() {
        assertEquals(images + "menu/logo_D@2X.png", ImageUtils.getImageD2XFullPath(context, "menu/logo.png"));
        assertEquals(images + "logo_L@2X.png", ImageUtils.getImageL2XFullPath(context, "/logo.png"));
        assertEquals(images + "card_fr@2X.png", ImageUtils.getImage2XFullPath(context, "card.png", "fr"));
        // With no extension, the suffix is simply appended to the end.
        assertEquals(images + "banner@2X", ImageUtils.getImage2XFullPath(context, "banner"));
        // The dot in a.b is not treated as the extension; only the file name in the last segment
        // gets @2X, and the link keeps its own host.
        assertEquals("https://cdn.example.com/a.b/logo@2X.png",
                ImageUtils.getImage2XFullPath(context, "https://cdn.example.com/a.b/logo.png"));
        assertNull(ImageUtils.getImageFullPath(context, " "));
    }

    @Test
    public void downloadedCopyIsUsedInsteadOfTheNetwork() throws Exception {
        // ImageLoaderSource stores each variant under filename(addPrefix(link, suffix)).
        File picDir = TacitApp.getInstance(context).getCacheManager().getPicDir();
        // The cache name is built with the same helpers the loader uses; the ?v=2 query does not
        // appear in the file name, as the next assertion shows.
        File cached = new File(picDir, ImageUtils.filename(ImageUtils.addPrefix("menu/logo.png?v=2", "_D@2X")));
        assertEquals("logo_D@2X.png", cached.getName());
        picDir.mkdirs();
        cached.createNewFile();

        assertEquals(Uri.fromFile(cached).toString(), ImageUtils.getImageD2XFullPath(context, "menu/logo.png"));
        // Only the _D@2X file exists, so the plain @2X variant still resolves to the server link.
        assertEquals(images + "menu/logo@2X.png", ImageUtils.getImage2XFullPath(context, "menu/logo.png"));
    }
}
