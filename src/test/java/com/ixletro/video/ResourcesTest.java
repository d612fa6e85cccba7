package com.ixletro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The aapt-linked resources load in Robolectric: a layout inflates through the real R, and pinned ids keep their values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void layoutInflatesThroughTheRealR() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_set_name, null);
        assertTrue(root.findViewById(R.id.bd_et) instanceof EditText);
        assertEquals(2131362437, R.id.ll_coin);
        assertEquals(2131362776, R.id.rv_list);
    }
}
