package arz.comone.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class UtilRulesTest {

    @Test
    public void md5KeepsLeadingZeroDigits() {
        // bytes 00, 04 and 09 of this digest must keep both hex digits
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StrUtil.md5L32(""));
    }

    @Test
    public void hideByAsteriskKeepsTheTail() {
        assertEquals("********5678", StrUtil.hideByAsterisk("13812345678", 0, 7, 8));
    }

    @Test
    public void sscanfReadsPairsAndKeepsDefaultsForWhatItCannotRead() {
        String fmt = "%i*%i,%i*%i,%i*%i";
        assertArrayEquals(new Object[]{640, 480, 1280, 960, 0, 0}, Sscanf.scan("640*480,1280*960,0*0", fmt, 1, 2, 3, 4, 5, 6));
        assertArrayEquals(new Object[]{640, 360, 3, 4, 5, 6}, Sscanf.scan("640*360,x", fmt, 1, 2, 3, 4, 5, 6));
    }

    @Test
    public void zeroTimeIsUtcMidnight() {
        assertEquals(1699920000000L, DateUtil.getZeroTimeUTC(1700000000000L));
        assertEquals(1699920000000L, DateUtil.getZeroTimeUTC(1699920000000L));
        assertEquals("2023-11-14_22-13-20_", DateUtil.mills2StringUTC(1700000000000L, "yyyy-MM-dd_HH-mm-ss_"));
    }

    @Test
    public void p2pIdIsEightHexDigits() {
        assertEquals("00001A2B", TypeConversion.intToHexString(0x1A2B, 8));
    }
}
