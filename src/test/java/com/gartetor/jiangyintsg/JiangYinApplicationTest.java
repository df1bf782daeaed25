/*
 * Checks that the application class named in the manifest is the one started, and that it fills
 * the shared constants: package name, shelf content URI, home folder, and the login and reader
 * action names.
 */
package com.gartetor.jiangyintsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.other.util.ConstantModule;
import com.gartetor.ApplicationConfig;
import com.gartetor.imagecache.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JiangYinApplicationTest {

    @Test
    public void applicationFromManifestSetsGlobals() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JiangYinApplication);
        assertEquals("com.gartetor.jiangyintushuguan", ConstantModule.packageName);
        assertEquals("content://com.gartetor.jiangyinshitu.dao/shelf/books",
                ConstantModule.ShlefProviderModel_ALL_BOOKS_URI.toString());
        // Set once, when the class is initialized, under that test's external storage.
        assertEquals(ConstantModule.homeFolder.getAbsolutePath(), PathUtil.homeFolerPath);
        // The home folder is expected under an elnoren folder, in the app's own subfolder.
        assertTrue(PathUtil.homeFolerPath.endsWith("/elnoren/jiangyinshitu"));
        // LoginActivityTest resolves this action to LoginActivity through the manifest.
        assertEquals("com.gartetor.jiangyintushuguan.login", ApplicationConfig.LoginAction);
        assertEquals("com.gartetor.jiangyintushuguan.reader.ReaderEx", ConstantModule.ReaderExAction);
    }
}
