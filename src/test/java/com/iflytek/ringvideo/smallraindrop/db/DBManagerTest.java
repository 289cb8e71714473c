/*
 * Exercises DBManager against a database in the Robolectric application. setUp clears the
 * manager's static singleton so that getInstance builds one for the current test. saveDraft writes
 * a draft row, then its material rows keyed by the draft's new id. The tests read rows back
 * through getPage, getTextBeans and getDraftBoxSize, or remove them with delete. Because materials
 * point at their draft by id, the draft insert must come first and must have set that id.
 */
package com.iflytek.ringvideo.smallraindrop.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateTextBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The draft box as the editor (ViedoMakeActivity) writes it and the drafts screen (DragboxActivity)
 * reads and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager db;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test's application and database; each test opens its own.
        Field instance = DBManager.class.getDeclaredField("dbManager");
        instance.setAccessible(true);
        // The receiver is null because dbManager is static; with it cleared, getInstance below
        // cannot hand back the manager left over from an earlier test's application.
        instance.set(null, null);
        db = DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Saves a draft the way the editor does: the draftbox row, then one material row per filled material. */
    private DraftBoxItem saveDraft(String userId, String title, int isDone, String... materials) {
        DraftBoxItem item = new DraftBoxItem();
        item.setIsDone(isDone);
        item.setUserId(userId);
        item.setTemplateId("t-" + title);
        item.setTilte(title);
        item.setComposeTime("2024-05-01");
        item.setTmPath("/tmp/" + title);
        item.setCover("/tmp/" + title + ".png");
        item.setMetadata("{\"materials\":[]}");
        item.setTemplatedubbing("{\"clips\":[]}");
        item.setBgmId("7");
        // insert is expected to write the new row id back onto item; -1 means it did not, and the
        // material rows below would then point at no draft.
        db.insert(item);
        assertNotEquals(-1, item.getId());
        // Materials come in (source, resource) pairs, so ("s1", "a", "s2", "b") gives two rows; an
        // odd count throws at materials[i + 1].
        for (int i = 0; i < materials.length; i += 2) {
            TemplateTextBean text = new TemplateTextBean();
            text.setSource(materials[i]);
            text.setType("text");
            text.setResource(materials[i + 1]);
            text.setDraftBoxId(item.getId());
            db.insert(text);
        }
        return item;
    }

    private static String titles(ArrayList<DraftBoxItem> page) {
        StringBuilder sb = new StringBuilder();
        for (DraftBoxItem item : page) {
            sb.append(item.getTilte()).append(' ');
        }
        // trim drops the space after the last title, and an empty page gives "", so assertions
        // compare plain space-separated title lists.
        return sb.toString().trim();
    }

    @Test
    public void draftSavedWithItsMaterialsComesBackForItsUserOnly() {
        DraftBoxItem mine = saveDraft("u1", "开业", 0, "s1", "欢迎光临", "s2", "八折优惠");
        saveDraft("u2", "别人的", 0, "s1", "别人的字");

        // Offset 0, up to 20 rows, user u1: u2's draft must be left out.
        ArrayList<DraftBoxItem> page = db.getPage(0, 20, "u1");
        assertEquals("开业", titles(page));
        DraftBoxItem back = page.get(0);
        assertEquals(mine.getId(), back.getId());
        assertEquals("u1", back.getUserId());
        assertEquals("t-开业", back.getTemplateId());
        assertEquals("/tmp/开业", back.getTmPath());
        assertEquals("{\"clips\":[]}", back.getTemplatedubbing());
        assertEquals("7", back.getBgmId());
        assertEquals(0, back.getIsDone());

        ArrayList<TemplateTextBean> texts = db.getTextBeans(back.getId());
        assertEquals(2, texts.size());
        // Materials come back newest first: s2 was inserted after s1, yet it is at index 0.
        assertEquals("s2", texts.get(0).getSource());
        assertEquals("八折优惠", texts.get(0).getResource());
        assertEquals("s1", texts.get(1).getSource());
        assertEquals("欢迎光临", texts.get(1).getResource());
        assertEquals(mine.getId(), texts.get(1).getDraftBoxId());

        assertEquals(1, db.getDraftBoxSize("u1"));
        assertEquals(1, db.getDraftBoxSize("u2"));
        // A user with no drafts counts 0 rather than failing.
        assertEquals(0, db.getDraftBoxSize("nobody"));
    }

    @Test
    public void pageIsNewestFirstWithFinishedDraftsMovedToItsFront() {
        // d1 and d3 are finished (isDone 1); the others are not.
        saveDraft("u1", "d1", 1);
        saveDraft("u1", "d2", 0);
        saveDraft("u1", "d3", 1);
        saveDraft("u1", "d4", 0);
        saveDraft("u1", "d5", 0);

        assertEquals(5, db.getDraftBoxSize("u1"));
        // rows come newest first; each finished one goes to the front of its own page
        assertEquals("d1 d3 d5 d4 d2", titles(db.getPage(0, 20, "u1")));
        // The first argument is an offset: rows 0 to 2 are d5 d4 d3, and the finished d3 moves
        // ahead within this page only.
        assertEquals("d3 d5 d4", titles(db.getPage(0, 3, "u1")));
        // Offset 3 leaves only d2 d1, so the limit of 3 is not reached, and d1, being finished,
        // moves ahead of d2.
        assertEquals("d1 d2", titles(db.getPage(3, 3, "u1")));
    }

    @Test
    public void deletingDraftRemovesItsMaterialsOnly() {
        DraftBoxItem gone = saveDraft("u1", "删", 0, "s1", "a", "s2", "b");
        DraftBoxItem kept = saveDraft("u1", "留", 0, "s1", "c");

        // as the drafts screen deletes: the row, and its materials once the row is gone
        assertEquals(1, db.delete(DBSQLHepler.DRAFTBOX_TABLE, gone.getId()));
        // For the material table the id is matched against draftBoxId, so this removes both of
        // gone's materials and leaves kept's one.
        assertEquals(2, db.delete(DBSQLHepler.MATIRAL_TABLE, gone.getId()));

        assertTrue(db.getTextBeans(gone.getId()).isEmpty());
        assertEquals(1, db.getTextBeans(kept.getId()).size());
        assertEquals("留", titles(db.getPage(0, 20, "u1")));
        assertEquals(1, db.getDraftBoxSize("u1"));
    }
}
