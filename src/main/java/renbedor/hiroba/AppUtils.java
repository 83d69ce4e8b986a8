/*
 * Gathers Android helpers used across screens: unit conversion, clipboard copy, preference reads
 * and writes, alert and progress dialogs, keyboard hiding and list sizing, plus text handling for
 * server data. Server timestamps go through toLocalTimeString and parseDateTime before
 * formatRelativeTime turns them into short relative labels, and tab- and newline-separated
 * responses are split by parseTabRows and splitTabFields. The only shared state is the progress
 * dialog, which showProgress creates and dismissProgress clears, so each show needs a matching
 * dismiss before another can appear.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.RandomStringUtils;

public class AppUtils {

    /**
     * Non-null means a dialog is held, and showProgress will not build another until
     * dismissProgress resets this to null.
     */
    private static ProgressDialog progressDialog;

    static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over the 160 baseline gives the scale: 100dp at 480dpi becomes 100 × 3 =
        // 300px; the result is not rounded.
        return dp * (metrics.densityDpi / 160f);
    }

    static void copyToClipboard(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clip text", str);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.toastCopy), Toast.LENGTH_SHORT).show();
    }

    private static String shiftCharCodes(String str, int shift) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Subtracts the shift from each UTF-16 code unit, so "b" with shift 1 becomes "a"; a
            // negative shift moves codes up instead.
            char c = (char) (str.charAt(i) - (char) shift);
            builder.append(String.valueOf(c));
        }
        return builder.toString();
    }

    static String yearsSinceDate(String date) throws ParseException {
        // Hyphens are removed so both "1990-06-15" and "19900615" reach the parser; a parse
        // failure propagates as ParseException.
        date = date.replace("-", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        Calendar calendar = Calendar.getInstance();
        Date parseDate = format.parse(date);
        calendar.setTime(parseDate);

        Date today = new Date();
        // A date later than now yields "0" rather than a negative age.
        if (calendar.getTime().after(today)) {
            return "0";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        long now = Long.parseLong(simpleDateFormat.format(today));
        long birthday = Long.parseLong(date);
        // Today 20240614 minus 19900615 is 339999, giving 33; on 20240615 the difference is
        // 340000, giving 34, so the count only rises on the anniversary day.
        long age = now - birthday;
        return String.valueOf(age / 10000); // yyyyMMdd 形式の数値の差を10000で割ると経過年数になる
    }

    private static Calendar parseDateTime(String format) {
        Calendar cal = null;
        // Reads fixed positions without checking separators, so "2024/03/05 14:07:09" and
        // "2024-03-05T14:07:09" both parse; null or under 10 characters yields null, and
        // non-digits at those positions throw NumberFormatException.
        if (format != null && format.length() >= 10) {
            cal = Calendar.getInstance();
            int year = Integer.parseInt(format.substring(0, 4)); // yyyy
            // Calendar months are zero-based, so "03" becomes 2.
            int month = Integer.parseInt(format.substring(5, 7)) - 1; // mm
            int day = Integer.parseInt(format.substring(8, 10)); // dd
            cal.set(year, month, day);
            // Time fields are read only from 19 characters up; a date-only string such as
            // "2024/03/05" is set to midnight.
            if (format.length() >= 19) {
                int hour = Integer.parseInt(format.substring(11, 13)); // hh
                int min = Integer.parseInt(format.substring(14, 16)); // mm
                int sec = Integer.parseInt(format.substring(17, 19)); // ss
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                cal.set(Calendar.SECOND, sec);
            } else {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
            }
        }
        return cal;
    }

    static String formatRelativeTime(String str, Context context) {
        String ret = "";
        if (str != null && str.length() > 0) {
            // The timestamp is first moved into device local time and then parsed back; an empty
            // result from that step makes parseDateTime return null, and the method returns "".
            ret = toLocalTimeString(str);
            Calendar now = Calendar.getInstance();
            Calendar arg = parseDateTime(ret);
            if (arg == null) {
                return ret;
            }
            long time1 = arg.getTimeInMillis();
            long time2 = now.getTimeInMillis();
            if (time2 >= time1) {
                long diff = time2 - time1;
                // Minutes are truncated: a 59.9-minute gap reports 59, and a gap under one minute
                // gets the textNow label.
                long minute = (long) ((diff / 1000.0) / 60.0);
                if (minute < 60) {
                    if (minute <= 0) {
                        ret = context.getString(R.string.textNow);
                    } else {
                        ret = minute + context.getString(R.string.textMinute);
                    }
                } else {
                    // Reached only for gaps of 60 minutes or more; a 90-minute gap truncates to 1
                    // hour.
                    long hour = (long) (((diff / 1000.0) / 60.0) / 60.0);
                    if (hour < 24) {
                        if (hour <= 0) {
                            hour = 1;
                        }
                        ret = hour + context.getString(R.string.textHour);
                    } else {
                        // Days are the truncated count plus one: a 26-hour gap gives 1 + 1 = 2
                        // days; past 30 days the label falls back to the date part.
                        long day = (long) ((((diff / 1000.0) / 60.0) / 60.0) / 24.0) + 1;
                        if (day <= 30) {
                            if (day <= 0) {
                                day = 1;
                            }
                            ret = day + context.getString(R.string.textDay);
                        } else {
                            // Splitting on a space keeps only the date from "yyyy/MM/dd HH:mm:ss";
                            // text with any other number of spaces is returned whole.
                            String[] split = ret.split(" ");
                            if (split.length == 2) {
                                ret = split[0];
                            }
                        }
                    }
                }
            } else {
                // Timestamps later than now get no relative label, only the date part taken the
                // same way.
                String[] split = ret.split(" ");
                if (split.length == 2) {
                    ret = split[0];
                }
            }
        }
        return ret;
    }

    static String getLanguageTag() {
        String language = Locale.getDefault().getLanguage();
        // Japanese stays "ja", Chinese becomes "zh-Hans" for CN and "zh-Hant" for TW, other
        // Chinese regions such as HK keep plain "zh", and every other language becomes "en".
        switch (language) {
            case "ja":
                language = "ja";
                break;
            case "zh":
                String country = Locale.getDefault().getCountry();
                if (country.equals("CN")) {
                    return language + "-Hans";
                } else if (country.equals("TW")) {
                    return language + "-Hant";
                }
                break;
            default:
                language = "en";
                break;
        }
        return language;
    }

    public static ArrayList<ArrayList<String>> parseTabRows(String rows) {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        if (rows == null || rows.length() == 0) {
            return result;
        }
        // Rows split on newline and fields on tab, and "||" inside a field turns back into a line
        // break; String.split drops trailing empty strings, so a row "a\t\t" yields only ["a"] and
        // a trailing newline adds no empty row.
        String[] rowArray = rows.split("\n");
        for (String row : rowArray) {
            ArrayList<String> filedArray = new ArrayList<>();
            for (String str : row.split( "\t")) {
                str = str.replace("||", "\n");
                filedArray.add(str);
            }
            result.add(filedArray);
        }
        return result;
    }

    static String encodeRequestToken(String str, int decimalValue) {
        // The date pattern comes from shifting the literal's characters by decimalValue, so the
        // time text depends entirely on the caller's shift.
        SimpleDateFormat format = new SimpleDateFormat(shiftCharCodes("/}}}}QQhhLLqqww", decimalValue), Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        String number = RandomStringUtils.randomNumeric(1);
        String randMember = RandomStringUtils.random(1, "123456789");
        // Plaintext is one random digit, the input, the formatted time and the digit held in
        // number, which is also spliced into the encoded text below.
        str = RandomStringUtils.randomNumeric(1) + str + time + number;
        String encodeStr = Base64.encodeToString(str.getBytes(), Base64.NO_PADDING);
        // Result is the position digit randMember (1 to 9), the first randMember encoded
        // characters, number, then the rest: randMember 3, number 7 and encoding "QUJDREVG" give
        // "3QUJ7DREVG"; an encoding shorter than randMember makes substring throw.
        str = randMember + encodeStr.substring(0, Integer.valueOf(randMember)) + number + encodeStr.substring(Integer.valueOf(randMember));
        AppLog.debugWithTag("op", str);
        return str;
    }

    public static int getPrefInt(Context context, String pref, String key) {
        // A missing key reads as 0, so a stored 0 and an absent key look the same.
        return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static String getPrefString(Context context, String pref, String key) {
        return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getString(key, "");
    }

    public static ArrayList<String> splitTabFields(String line) {
        ArrayList<String> fields = new ArrayList<>();
        if (line == null || line.length() == 0) {
            return fields;
        }
        // Same field rules as parseTabRows for one line, including the dropping of trailing empty
        // fields.
        for (String str : line.split("\t")) {
            str = str.replace("||", "\n");
            fields.add(str);
        }
        return fields;
    }

    private static String toLocalTimeString(String time) {
        String ret = "";
        if (time != null && time.length() > 0) {
            Calendar cal = parseDateTime(time);
            // Input too short to parse returns "" rather than the original text.
            if (cal == null) {
                return "";
            }
            Date date = cal.getTime();
            TimeZone timeZone = TimeZone.getDefault();
            // The offset is the device zone's offset minus nine hours, so input is read as UTC+9:
            // on a UTC device the offset is −9h and "2024/03/05 14:07:09" becomes "2024/03/05
            // 05:07:09".
            long offset = timeZone.getOffset(date.getTime()) - (9 * 60 * 60 * 1000);
            if (offset == 0) {
                // A device already at UTC+9 gets the input back unchanged, with whatever
                // separators it had, while other zones get the slash format below.
                return time;
            }
            long dateTime = date.getTime();
            dateTime += offset;
            date.setTime(dateTime);
            cal.setTime(date);
            ret = String.format(Locale.getDefault(),
                    "%04d/%02d/%02d %02d:%02d:%02d",
                    cal.get(Calendar.YEAR),
                    (cal.get(Calendar.MONTH) + 1),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    cal.get(Calendar.SECOND));
        }
        return ret;
    }

    static String getUserAgent(Context context) {
        return "RenbedorHiroba/" + getAppVersionName(context) + " Android";
    }

    static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String versionName = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0.0";
        }
        return versionName;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void dismissProgress() {
        // The reference is cleared only after a showing dialog is dismissed, which lets the next
        // showProgress call build a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Height sums padding, each item's measured height and the dividers between items: padding
        // 10, three 50px rows and 2px dividers give 10 + 150 + 2 × 2 = 164.
        int height = (listView.getPaddingTop() + listView.getPaddingBottom());
        int i = 0;
        View listItem = null;
        while (i < listAdapter.getCount()) {
            listItem = listAdapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
            i++;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        height += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        // The total is written into the list's own params, fixing its height, so this must run
        // again after the adapter's content changes.
        params.height = height;
        listView.setLayoutParams(params);
    }

    public static void putPrefInt(Context context, String pref, String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a following read
        // sees the value immediately.
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        AppLog.debugWithTag("SharedPreferences.apply", key + ": " + String.valueOf(value));
    }

    public static void putPrefString(Context context, String pref, String key, String value) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        AppLog.debugWithTag("SharedPreferences.apply", key + ": " + value);
    }

    public static void showAlert(Context context, int title, int message, int buttonLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A title id of 0 means no title; the message and button ids must be real resources or
        // getString throws.
        if (title != 0) {
            builder.setTitle(context.getString(title));
        }
        builder.setMessage(context.getString(message));
        builder.setPositiveButton(context.getString(buttonLabel), null);
        // Not cancelable, so the dialog closes only through its single button, whose null listener
        // simply dismisses it.
        builder.setCancelable(false);
        builder.show();
    }

    public static void showAlertMessage(Context context, int title, String message, int buttonLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) {
            builder.setTitle(context.getString(title));
        }
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(buttonLabel), null);
        builder.setCancelable(false);
        builder.show();
    }

    public static void showProgress(Context context, String message) {
        // Does nothing while a dialog is already held, so a second message is ignored until
        // dismissProgress runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

}
