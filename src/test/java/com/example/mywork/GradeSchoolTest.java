/*
 * Follows my center's grade switch through its pickers: region in DistrictSelectActivity, grade in
 * AgeSelectActivity, term in TermSettingsActivity and school in SchoolSelectedActivity. Each
 * picker stores its choice in UserManager's ReaderConfig and toasts the server's answer. Before
 * every test, signIn resets the province index, starts MainActivity and signs in through
 * LoginProxyConnector. region() writes the province, city and area ids straight into ReaderConfig,
 * so a test can start from any region. Helpers read toasts, list rows and highlighted backgrounds,
 * and the school tests also check the letter grouping, the side bar and the pinyin sort that order
 * the school list.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.example.manager.comm.PlaceManager;
import com.example.model.ReaderConfig;
import com.example.mywork.district.DistrictSelectActivity;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.school.SchoolSelectedActivity;
import com.example.utils.CharacterParser;
import com.example.utils.PinyinComparator;
import com.example.utils.SideBar;
import com.example.utils.SortModel;

/** Grade and school: region, grade, term and school from my center's grade switch. */
public class GradeSchoolTest extends AppTestCase {
    private MainActivity main;

    /** The app's start (getArea fills the region lists), then a sign-in as LoginActivity makes it. */
    @Before
    public void signIn() {
        // Clears any selected province index an earlier test left in PlaceManager, whose state is
        // reached statically and outlives each test.
        PlaceManager.setSelectedProvinceIndex(-1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signs in through the proxy directly rather than through the login screen; idle() waits
        // for the reply.
        LoginProxyConnector.register(ProxyMark.Default, main).startLogin("13800000000", "123456");
        idle();
        // Drops anything the sign-in started, so that next() in gradeSwitch sees only the grade
        // switch.
        shadowOf(main).clearNextStartedActivities();
    }

    private GradeSwitchActivity gradeSwitch() {
        main.findViewById(R.id.grade_switch_layout).performClick();
        return next(main, GradeSwitchActivity.class);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        // Some toasts carry a custom view for which ShadowToast gives no text; their message is
        // then read from the view's txt_message.
        return text != null ? text : text(toast.getView(), R.id.txt_message);
    }

    private static ListView list(Fragment page) {
        View view = page.getView();
        // A page's view is either the ListView itself or a group whose first child is the list.
        return (ListView) (view instanceof ListView ? view : ((ViewGroup) view).getChildAt(0));
    }

    private static void tap(ListView list, int position) {
        // Builds the row's view and clicks it with the position as both position and id, which
        // goes through the list's item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean highlighted(View row, int id) {
        // A row counts as highlighted when that view's background was created from
        // R.drawable.item_selected.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.item_selected;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void region(String shengId, String shiId, String areaId) {
        // A fresh ReaderConfig, so grade, term and school are unset unless the test sets them
        // afterwards.
        ReaderConfig config = new ReaderConfig();
        config.setShengId(shengId);
        config.setShiId(shiId);
        config.setAreaId(areaId);
        UserManager.getInstance().setReaderConfig(config);
    }

    @Test
    public void gradeSwitchShowsEmptySettingsAndAsksForRegion() {
        GradeSwitchActivity screen = gradeSwitch();
        for (int id : new int[] { R.id.school_value_tv, R.id.district_value_tv, R.id.grade_value_tv, R.id.term_value_tv }) {
            // With no region, all four values are empty.
            assertEquals("", text(screen, id));
        }
        screen.findViewById(R.id.layout_grade).performClick();
        assertEquals("请选省市区", toast());
        ShadowToast.reset();
        screen.findViewById(R.id.sch_layout).performClick();
        assertEquals("请选省市区", toast());
        // Neither tap may start a picker while the region is missing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void regionIsPickedPageByPageAndStored() {
        GradeSwitchActivity screen = gradeSwitch();
        screen.findViewById(R.id.layout_district).performClick();
        DistrictSelectActivity picker = next(screen, DistrictSelectActivity.class);
        ViewPager pager = (ViewPager) picker.findViewById(R.id.view_page);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        ListView provinces = list(pages.getItem(0));
        tap(provinces, 1); // 广东
        idle();
        // The tapped province is marked, and the pager moves on to the city page with its line
        // shown.
        assertTrue(highlighted(provinces.getAdapter().getView(1, null, provinces), R.id.img_selected));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.view_city_hline).getVisibility());
        tap(list(pages.getItem(1)), 1); // 深圳市
        idle();
        // Each pick moves the pager one page on; the area pick on page 2 stores the region, toasts
        // and closes the picker.
        assertEquals(2, pager.getCurrentItem());
        tap(list(pages.getItem(2)), 0); // 南山区
        idle();
        assertEquals(getString(R.string.modify_ok), toast());
        assertTrue(picker.isFinishing());
        ReaderConfig config = UserManager.getInstance().getReaderConfig();
        // The stored ids are those of the three rows picked.
        assertEquals(Arrays.asList("44", "4403", "440305"), Arrays.asList(config.getShengId(), config.getShiId(), config.getAreaId()));
        GradeSwitchActivity again = Robolectric.buildActivity(GradeSwitchActivity.class).setup().get();
        // A new grade switch shows the three names joined with no separator.
        assertEquals("广东深圳市南山区", text(again, R.id.district_value_tv));
    }

    @Test
    public void gradeIsPickedStoredAndPosted() {
        region("11", "1101", "110101");
        ReaderConfig config = UserManager.getInstance().getReaderConfig();
        config.setGradeName("二年级");
        // A region is set so the grade picker opens; the stored grade is the list's second row,
        // which must be marked.
        UserManager.getInstance().setReaderConfig(config);
        GradeSwitchActivity screen = gradeSwitch();
        screen.findViewById(R.id.layout_grade).performClick();
        AgeSelectActivity ages = next(screen, AgeSelectActivity.class);
        ListView list = (ListView) ages.findViewById(R.id.lsv_age);
        assertTrue(highlighted(list.getAdapter().getView(1, null, list), R.id.img_age));
        assertFalse(highlighted(list.getAdapter().getView(2, null, list), R.id.img_age));
        // The click goes to the row's layout_gradeSelect rather than through the list and closes
        // the screen at once; idle() then runs the server's answer.
        list.getAdapter().getView(2, null, list).findViewById(R.id.layout_gradeSelect).performClick();
        assertTrue(ages.isFinishing());
        idle();
        assertEquals(getString(R.string.modify_ok), toast());
        assertEquals("三年级", UserManager.getInstance().getReaderConfig().getGradeName());
    }

    @Test
    public void termIsPickedStoredAndPosted() {
        ReaderConfig config = new ReaderConfig();
        // The last-term string marks the first choice in TermSettingsActivity.
        config.setTermName(getString(R.string.last_term));
        UserManager.getInstance().setReaderConfig(config);
        GradeSwitchActivity screen = gradeSwitch();
        screen.findViewById(R.id.layout_term).performClick();
        TermSettingsActivity term = next(screen, TermSettingsActivity.class);
        View root = term.getWindow().getDecorView();
        assertTrue(highlighted(root, R.id.term_img_last));
        assertFalse(highlighted(root, R.id.term_img_next));
        // rl_tearm_select2 is the next-term row, and choosing it stores the next-term string.
        term.findViewById(R.id.rl_tearm_select2).performClick();
        idle();
        assertEquals(getString(R.string.modify_ok), toast());
        assertTrue(term.isFinishing());
        assertEquals(getString(R.string.next_term), UserManager.getInstance().getReaderConfig().getTermName());
    }

    private SchoolSelectedActivity schools() {
        region("11", "1101", "110101");
        GradeSwitchActivity screen = gradeSwitch();
        screen.findViewById(R.id.sch_layout).performClick();
        SchoolSelectedActivity schools = next(screen, SchoolSelectedActivity.class);
        // idle() waits for the school list reply before any test reads rows.
        idle();
        return schools;
    }

    @Test
    public void schoolIsListedByTypeAndLetterAndPicked() {
        SchoolSelectedActivity schools = schools();
        ListView list = (ListView) schools.findViewById(R.id.country_lvcountry);
        // Rows are grouped under the first letter of their pinyin, and a name starting with a
        // digit goes under # at the end; this is the tab shown first.
        assertEquals(Arrays.asList("D", "东四小学", "S", "史家小学", "#", "101实验小学"), rows(list));
        schools.findViewById(R.id.high_school).performClick();
        assertEquals(Arrays.asList("J", "景山高中"), rows(list));
        schools.findViewById(R.id.middle_school).performClick();
        assertEquals(Arrays.asList("G", "广渠门中学", "H", "汇文中学"), rows(list));
        // Row 1 of the middle-school list, its second school, is picked.
        tap(list, 1);
        idle();
        assertEquals(getString(R.string.modify_ok), toast());
        assertTrue(schools.isFinishing());
        assertEquals("汇文中学", UserManager.getInstance().getReaderConfig().getSchoolName());

        // A region the server does not know: the reply fails, the list stays empty and its tabs still answer.
        region("11", "1101", "000000");
        // A new screen reads the unknown area id from ReaderConfig, and the failed reply toasts
        // modify_failed.
        SchoolSelectedActivity none = Robolectric.buildActivity(SchoolSelectedActivity.class).setup().get();
        idle();
        assertEquals(getString(R.string.modify_failed), toast());
        none.findViewById(R.id.high_school).performClick();
        // Switching tabs over an empty list leaves it empty and raises nothing.
        assertEquals(0, ((ListView) none.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
    }

    @Test
    public void sideBarShowsTheLetterAndJumpsToItsFirstSchool() {
        SchoolSelectedActivity schools = schools();
        SideBar bar = (SideBar) schools.findViewById(R.id.sidrbar);
        ListView list = (ListView) schools.findViewById(R.id.country_lvcountry);
        touch(bar, "#");
        // The dialog view shows the touched letter.
        assertEquals("#", text(schools, R.id.dialog));
        // Positions count schools, not titles: # jumps to row 2 and S to row 1 of the three
        // schools listed in the previous test.
        assertEquals(2, list.getSelectedItemPosition());
        touch(bar, "S");
        assertEquals(1, list.getSelectedItemPosition());
        touch(bar, "A"); // no school: the list stays
        assertEquals("A", text(schools, R.id.dialog));
        assertEquals(1, list.getSelectedItemPosition());
    }

    private static void touch(SideBar bar, String letter) {
        // The y of the letter's middle: for index k of n letters on a bar h high, y = (k + 0.5) *
        // h / n, so on a bar 540 px high with 27 letters index 0 falls at 10 px.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        // Only ACTION_DOWN is sent, so the down alone must show the letter and move the list.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        idle();
    }

    @Test
    public void pinyinKeepsOtherCharactersAndHashSortsAfterZ() {
        // Characters that are not Chinese pass through unchanged, and the syllables are joined in
        // lower case.
        assertEquals("101shiyanxiaoxue", CharacterParser.getInstance().getSelling("101实验小学"));
        assertEquals("huiwen", CharacterParser.getInstance().getSelling("汇文"));
        List<SortModel> models = new ArrayList<SortModel>();
        for (String letter : new String[] { "#", "Z", "#", "A" }) {
            SortModel model = new SortModel();
            model.setSortLetters(letter);
            models.add(model);
        }
        // # ranks after every letter, and equal entries stay side by side.
        Collections.sort(models, new PinyinComparator());
        List<String> letters = new ArrayList<String>();
        for (SortModel model : models) letters.add(model.getSortLetters());
        assertEquals(Arrays.asList("A", "Z", "#", "#"), letters);
    }

    @Test
    public void regionChecks() {
        region("", "", "110101"); // a grade needs the district, a school all three ids
        GradeSwitchActivity screen = gradeSwitch();
        screen.findViewById(R.id.layout_grade).performClick();
        // The grade picker opens with only the area id set.
        next(screen, AgeSelectActivity.class);
        screen.findViewById(R.id.sch_layout).performClick();
        assertEquals("请选省市区", toast());
        screen.findViewById(R.id.layout_district).performClick();
        DistrictSelectActivity picker = next(screen, DistrictSelectActivity.class);
        // Each round blanks one id; the top-left button then names the missing level in a toast
        // and keeps the picker open.
        String[][] ids = { { "", "1101", "110101" }, { "11", "", "110101" }, { "11", "1101", "" } };
        String[] toasts = { "请选择省", "请选择市", "请选择区" };
        for (int i = 0; i < ids.length; i++) {
            region(ids[i][0], ids[i][1], ids[i][2]);
            picker.findViewById(R.id.txt_top_left).performClick();
            assertEquals(toasts[i], toast());
            assertFalse(picker.isFinishing());
        }
        region("11", "1101", "110101");
        // With all three ids set, the same button closes the picker.
        picker.findViewById(R.id.txt_top_left).performClick();
        assertTrue(picker.isFinishing());
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row shows its letter title only when it begins a group, so rows() lists each
            // letter once, before its first school.
            if (row.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE) {
                out.add(text(row, R.id.title_tv));
            }
            out.add(text(row, R.id.school_tv));
        }
        return out;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
