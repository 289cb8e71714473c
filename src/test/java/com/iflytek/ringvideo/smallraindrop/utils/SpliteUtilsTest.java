/*
 * Tests SpliteUtils.SpliteUtils, which cuts text at punctuation into pieces sized by
 * Constant.vrsp_tts_split_char_num. The limit is a static shared with every other test, so a test
 * sets it itself and tearDown puts it back to 0. Empty text is expected to give null rather than
 * an empty list.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpliteUtilsTest {

    @After
    public void tearDown() {
        Constant.vrsp_tts_split_char_num = 0;
    }

    @Test
    public void cutsAtPunctuationAndMergesShortNeighboursWithinTheLimit() {
        Constant.vrsp_tts_split_char_num = 10;
        // "一二三" and "四五六七" merge with their comma (8 chars); "八九十一二三四五" (8) would pass
        // the limit with its neighbour and stays alone; the final empty piece is dropped.
        assertEquals(Arrays.asList("一二三，四五六七", "八九十一二三四五", "好的"),
                SpliteUtils.SpliteUtils("一二三，四五六七。八九十一二三四五！好的。"));
    }

    @Test
    public void emptyTextGivesNoPieces() {
        assertNull(SpliteUtils.SpliteUtils(""));
    }
}
