/*
 * Shared helpers: two ready-made Future constants, a dp conversion that accepts a null context, a
 * lookup of the first account name shaped like an email, and eight-digit date formatting.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.TypedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

    /**
     * A Future already complete with a null result. cancel always returns false and get never
     * blocks.
     */
    public static final Future<?> DONE_FUTURE = new Future<Object>() {

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            return null;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return null;
        }
    };

    /**
     * Reports itself as cancelled and done, and both get methods return null without blocking.
     */
    public static final Future<?> CANCELLED_FUTURE = new Future<Object>() {

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return true;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            return null;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return null;
        }
    };

    public static int dpToPx(Context context, int dp) {
        // With a null context, dp is returned unchanged, as if the density were 1.
        return context != null ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) : dp;
    }

    public static String getAccountEmail(Context context) {
        String name = null;
        Account[] accounts;
        try {
            // Reading accounts throws SecurityException without the accounts permission. That case
            // returns null, as does finding no matching name.
            accounts = AccountManager.get(context).getAccounts();
        } catch (SecurityException e) {
            Logger.e(e, "WTF, we don't seem to have GET_ACCOUNTS");
            return null;
        }
        // The whole name must be text, an at sign, text, a dot, then lowercase letters. A name
        // ending in uppercase letters or with no dot after the at sign does not match.
        Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
        for (Account account : accounts) {
            Matcher matcher = emailPattern.matcher(account.name);
            // The first matching account wins, in the order the account manager returns them.
            if (matcher.matches()) {
                name = account.name;
                break;
            }
        }
        return name;
    }

    public static DateFormat getDateFormat() {
        // A new formatter on each call, since SimpleDateFormat keeps mutable state. The output is
        // year, month and day as eight zero-padded digits, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }

    public static String getTodayDate() {
        // Today is taken in the device's default time zone.
        return formatDate(Calendar.getInstance().getTime());
    }

    public static String formatDate(Date date) {
        return getDateFormat().format(date);
    }
}
