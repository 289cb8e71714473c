package com.iflytek.ringvideo.smallraindrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBaseApplicationTest {

    @Test
    public void startPointsEveryPathAtTheConfiguredServerOnce() {
        String url = System.getProperty("vrsp.url");
        assertEquals(url, Constant.CUREENTURL);
        assertEquals(url + "/v11/home/getHomeInfo", Constant.GETHOMEINFO);
        assertEquals(url + "/v11/config/get", Constant.CONFIG);
        assertSame(RuntimeEnvironment.getApplication(), MyBaseApplication.getContext());
    }
}
