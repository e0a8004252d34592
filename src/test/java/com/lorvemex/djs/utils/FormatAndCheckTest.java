/*
 * Checks utility rules by example: the mobile number format, prices formatted to two decimals, the
 * labels chat timestamps get as they age, and the megabyte total of a folder tree.
 */
package com.lorvemex.djs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FormatAndCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(PhoneRoMailVerify.isMobileNum("13800000000"));
        // The padded case shows checkPhone accepts spaces around the number.
        assertTrue(Utils.checkPhone(" 19912345678 "));
        // Prefix 12 falls outside 13 to 19, and the next case has ten digits, one too few.
        assertFalse(PhoneRoMailVerify.isMobileNum("12800000000"));
        assertFalse(PhoneRoMailVerify.isMobileNum("1380000000"));
        assertFalse(PhoneRoMailVerify.isMobileNum(null));
    }

    @Test
    public void pricesShowTwoDecimalsRoundedHalfUp() {
        // 12.5 gains a trailing zero. 0.125 rounds half up to 0.13, where half-even rounding would
        // give 0.12.
        assertEquals("12.50", Utils.switch2Double(12.5f));
        assertEquals("0.13", Utils.switch2Double(0.125));
    }

    @Test
    public void chatDatesSayTimeYesterdayWeekdayOrDate() {
        Calendar c = Calendar.getInstance();
        // One minute past midnight today, the earliest time still shown as a clock time.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        assertEquals("00:01", DateTimeUtils.getChatDateString(c.getTimeInMillis()));
        // Two minutes earlier is 23:59 yesterday, across the day boundary.
        c.add(Calendar.MINUTE, -2);
        assertEquals("昨天", DateTimeUtils.getChatDateString(c.getTimeInMillis()));
        // Three more days back is four days ago, shown as the weekday name in the Chinese locale.
        c.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(c.getTime()),
                DateTimeUtils.getChatDateString(c.getTimeInMillis()));
        // Five more days back is nine days ago, past the weekday range, so the full date is shown.
        c.add(Calendar.DAY_OF_MONTH, -5);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()),
                DateTimeUtils.getChatDateString(c.getTimeInMillis()));
    }

    @Test
    public void cacheSizeAddsUpNestedFilesInMegabytes() throws Exception {
        File dir = tmp.newFolder("cache");
        new File(dir, "pic").mkdirs();
        // The second file sits in a subfolder, so the total counts only if the walk goes into
        // nested folders.
        try (RandomAccessFile a = new RandomAccessFile(new File(dir, "a.dat"), "rw");
             RandomAccessFile b = new RandomAccessFile(new File(dir, "pic/b.jpg"), "rw")) {
            a.setLength(1024 * 1024);
            // 1,048,576 plus 527,288 bytes is 1,575,864 bytes, or about 1.5029 MB. The expected
            // 1.5 shows the small 3000-byte excess is rounded away.
            b.setLength(512 * 1024 + 3000);
        }
        assertEquals(1.5, FileSizeUtil.getFileOrFilesSize(dir.getPath(), 3), 0);
        // A path that does not exist counts as zero rather than failing.
        assertEquals(0.0, FileSizeUtil.getFileOrFilesSize(new File(dir, "gone").getPath(), 3), 0);
    }
}
