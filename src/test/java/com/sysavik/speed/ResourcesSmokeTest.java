package com.sysavik.speed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesSmokeTest {
    @Test
    public void appResourcesAreLoaded() {
        assertEquals("弈玩加速", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
