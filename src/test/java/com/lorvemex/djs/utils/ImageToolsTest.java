/*
 * Writes a blank 2000 by 1700 PNG and checks that decoding it for display halves both sides once,
 * to 1000 by 850.
 */
package com.lorvemex.djs.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void picturesAreDecodedHalvedWhileBothSidesStayLargeEnough() throws Exception {
        File png = tmp.newFile("big.png");
        // Both sides are even, so halving gives exact numbers to compare.
        ImageIO.write(new BufferedImage(2000, 1700, BufferedImage.TYPE_INT_RGB), "png", png);
        Bitmap small = ImageTools.getSmallBitmap(png.getPath());
        assertEquals(1000, small.getWidth());
        assertEquals(850, small.getHeight());
    }
}
