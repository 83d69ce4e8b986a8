/*
 * Checks AppUtils' text helpers: splitting tab-separated replies into fields and rows, relative
 * time labels, age from a birth date, and the language tag for the default locale. Tests that
 * change the default locale or time zone are undone by restore after each test.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Captured when the test instance is created, before any test changes them.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void tabFieldsAndRows() {
        // "||" inside a field becomes a line break, and the two trailing empty fields are dropped,
        // leaving three fields.
        assertEquals(Arrays.asList("SUCCESS", "line1\nline2", "x"), AppUtils.splitTabFields("SUCCESS\tline1||line2\tx\t\t"));
        assertEquals(0, AppUtils.splitTabFields("").size());
        // Rows split on line breaks; the final newline adds no empty row.
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c||d".replace("||", "\n"))),
                AppUtils.parseTabRows("a\tb\nc||d\n"));
        assertEquals(0, AppUtils.parseTabRows(null).size());
    }

    @Test
    public void relativeTimeInEachBranch() {
        // ago's SimpleDateFormat writes its timestamps in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        assertEquals("たった今", AppUtils.formatRelativeTime(ago(now, 10 * 1000L), context));
        // The extra 5 seconds keeps each age clear of a boundary, since time passes between now
        // and the call.
        assertEquals("5分前", AppUtils.formatRelativeTime(ago(now, 5 * minute + 5000), context));
        assertEquals("3時間前", AppUtils.formatRelativeTime(ago(now, 3 * 60 * minute + 5000), context));
        // Days are counted from one: two whole days show as 3.
        assertEquals("3日前", AppUtils.formatRelativeTime(ago(now, 2 * 24 * 60 * minute + 5000), context));
        // Forty days ago, and two days ahead below, show only the date part before the space.
        String old = ago(now, 40L * 24 * 60 * minute);
        assertEquals(old.split(" ")[0], AppUtils.formatRelativeTime(old, context));
        String future = ago(now, -2 * 24 * 60 * minute);
        assertEquals(future.split(" ")[0], AppUtils.formatRelativeTime(future, context));
    }

    private static String ago(long now, long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(new Date(now - millis));
    }

    @Test
    public void ageFromBirthDate() throws Exception {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd");
        LocalDate today = LocalDate.now();
        assertEquals("30", AppUtils.yearsSinceDate(today.minusYears(30).minusDays(1).format(format)));
        // One day short of thirty years gives 29; the dashed ISO form is accepted too.
        assertEquals("29", AppUtils.yearsSinceDate(today.minusYears(30).plusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE)));
        // A birth date in the future gives 0.
        assertEquals("0", AppUtils.yearsSinceDate(today.plusDays(3).format(format)));
    }

    @Test
    public void languageTag() {
        Locale.setDefault(Locale.JAPAN);
        assertEquals("ja", AppUtils.getLanguageTag());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-Hans", AppUtils.getLanguageTag());
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("zh-Hant", AppUtils.getLanguageTag());
        // Chinese with another region falls back to plain "zh", and French to "en".
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals("zh", AppUtils.getLanguageTag());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("en", AppUtils.getLanguageTag());
    }
}
