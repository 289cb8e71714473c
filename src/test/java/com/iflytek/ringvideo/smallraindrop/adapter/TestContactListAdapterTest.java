package com.iflytek.ringvideo.smallraindrop.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestContactListAdapterTest {

    private static ContactBean contact(String name, String letter) {
        return new ContactBean(0, name, "13800000000", letter, "手机", letter.charAt(0));
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // sorted by first letter, as AddressBookAddActivity sorts the service's list
    private final List<ContactBean> contacts = Arrays.asList(contact("#1", "#"), contact("安安", "A"),
            contact("Amy", "A"), contact("白白", "B"), contact("张三", "Z"), contact("赵四", "Z"));

    @Test
    public void groupsContactsByFirstLetterForTheLetterBar() {
        TestContactListAdapter adapter = new TestContactListAdapter(activity, contacts, R.layout.contact_list_item, true, true);
        final Object[] got = new Object[2];
        adapter.setOnGetAlphaIndeserAndSectionListener(new TestContactListAdapter.OnGetAlphaIndexerAndSectionsListener() {
            @Override
            public void getAlphaIndexerAndSectionsListner(Map<String, Integer> alphaIndexer, List<String> sections) {
                got[0] = alphaIndexer;
                got[1] = sections;
            }
        });
        Map<?, ?> alphaIndexer = (Map<?, ?>) got[0];
        assertEquals(Arrays.asList("#", "A", "B", "Z"), got[1]);
        assertEquals(4, alphaIndexer.size());
        assertEquals(1, alphaIndexer.get("A"));
        assertEquals(4, alphaIndexer.get("Z"));
        // only the first row of each letter carries the letter heading
        FrameLayout parent = new FrameLayout(activity);
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < contacts.size(); i++) {
            assertEquals(shown[i], adapter.getView(i, null, parent).findViewById(R.id.contact_letter).getVisibility());
        }
    }

    @Test
    public void tickingRowsCountsTheCheckedContacts() {
        TestContactListAdapter adapter = new TestContactListAdapter(activity, contacts, R.layout.contact_list_item, true, true);
        final StringBuilder heard = new StringBuilder();
        adapter.setOnItemClickListener(new TestContactListAdapter.OnContactItemClickListener() {
            @Override
            public void onItemClick(Boolean checked, int pos) {
                heard.append(pos).append(checked).append(' ');
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        View row1 = adapter.getView(1, null, parent);
        View row3 = adapter.getView(3, null, parent);
        row1.findViewById(R.id.contact_item).performClick();
        row3.findViewById(R.id.contact_item).performClick();
        assertEquals(2, adapter.getMapSize());
        row1.findViewById(R.id.contact_item).performClick();
        assertEquals(1, adapter.getMapSize());
        assertEquals("1true 3true 1false ", heard.toString());
    }
}
