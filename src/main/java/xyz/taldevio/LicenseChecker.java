/*
 * Checks the app at run time by comparing the hex digest of its first signing certificate against
 * two stored strings. checkLicense runs isLicensed on an AsyncTask and then calls showErrorDialog
 * back on the UI thread when the result is false. Nearly every platform call is made by
 * reflection, through helpers that look up public members by name and return null on any failure.
 * Names, expected values and messages are kept as Base64 and decoded right before use. Dismissing
 * the dialog finishes the context when it is an Activity.
 */
package xyz.taldevio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

// Compares the digest of the app's signing certificate with the expected values
// and shows a dialog that closes the activity when it does not match.
public class LicenseChecker {

    /**
     * Looks up a public no-argument method by name and invokes it on o. Any lookup or call
     * exception is caught, including the one from invoking a null method, and the result is then
     * null.
     */
    private static Object invokeMethod(Object o, String m) {
        Class<?> cl = o.getClass();
        Method met = null;
        try {
            met = cl.getMethod(m);
        } catch (Exception e) {
        }
        Object ret = null;
        try {
            ret = met.invoke(o);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same as the no-argument form, for a method with one parameter whose declared type c selects
     * the overload.
     */
    private static Object invokeMethod(Object o, String m, Object a, Class<? extends Object> c) {
        Class<?> cl = o.getClass();
        Method met = null;
        try {
            met = cl.getMethod(m, c);
        } catch (Exception e) {
        }
        Object ret = null;
        try {
            ret = met.invoke(o, a);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Two-parameter form, where c and c2 select the overload and a and a2 are passed in that
     * order.
     */
    private static Object invokeMethod(Object o, String m, Object a, Class<? extends Object> c,
                                       Object a2, Class<? extends Object> c2) {
        Class<?> cl = o.getClass();
        Method met = null;
        try {
            met = cl.getMethod(m, c, c2);
        } catch (Exception e) {
        }
        Object ret = null;
        try {
            ret = met.invoke(o, a, a2);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Loads class c by name and calls its public constructor matching pt with arguments o. It
     * returns null if anything fails.
     */
    private static Object newInstance2(String c, Class<?>[] pt, Object[] o) {
        Object ret = null;
        try {
            Class<?> cl = Class.forName(c);
            Constructor<?> cons = cl.getConstructor(pt);
            ret = cons.newInstance(o);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform's default
     * charset.
     */
    private static final String decodeBase64(String input) {
        return new String(Base64.decode(input, 0));
    }

    private static String digestHex(byte[] data) {
        return toHex(digest(data));
    }

    /**
     * The check runs off the main thread, and onPostExecute shows the dialog on the UI thread.
     */
    public static void checkLicense(final Context context) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... arg0) {
                return isLicensed(context);
            }

            @Override
            protected void onPostExecute(Boolean arg0) {
                if (!arg0) {
                    showErrorDialog(context);
                }
            }
        }.execute();
    }

    /**
     * Reads a public field by name through reflection and returns null on any failure.
     */
    private static Object getFieldValue(Object o, String field) {
        Class<?> res = o.getClass();
        Field f = null;
        try {
            f = res.getField(field);
        } catch (Exception e) {
        }
        Object ret = null;
        try {
            ret = f.get(o);
        } catch (Exception e) {

        }
        return ret;
    }

    private static String toHex(byte[] data) {
        String hDigits = "0123456789abcdef";
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(2 * data.length);
        for (byte b : data) {
            // The mask after the shift cancels sign extension. For b = -91 (0xA5), b >> 4 is -6,
            // and & 0x0f gives 10, which is 'a'. Then b & 0x0f gives 5, so the result is "a5".
            sb.append(hDigits.charAt((b >> 4) & 0x0f)).append(hDigits.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    private static byte[] digest(byte[] data) {
        MessageDigest c = null;
        try {
            // If the requested algorithm is unavailable, c stays null and digest returns null,
            // which toHex passes straight through.
            c = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
        }

        if (c != null) {
            c.update(data);
            return c.digest();
        } else {
            return null;
        }

    }

    private static void showErrorDialog(final Context context) {
        // Builds an object by class name with its no-argument constructor. Each later call names a
        // method whose parameter types come from the Class arguments given.
        final Object dialog = newInstance2(decodeBase64(""), new Class[]{}, new Object[]{});
        invokeMethod(dialog, decodeBase64(""), android.R.string.dialog_alert_title, int.class);
        invokeMethod(dialog, decodeBase64(""), getLanguageMessage(context), CharSequence.class);
        // The second argument is null with a DialogInterface.OnClickListener type, so the button
        // has no click handler of its own.
        invokeMethod(dialog, decodeBase64(""), android.R.string.ok, int.class, null,
                DialogInterface.OnClickListener.class);
        // Closing the dialog finishes the context only when that context is an Activity.
        DialogInterface.OnDismissListener mainListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        };
        invokeMethod(dialog, decodeBase64(""), mainListener,
                DialogInterface.OnDismissListener.class);
        // Gets one object from the dialog and a second object from the first. It passes the
        // transparent colour resource to a method on the second and then calls a no-argument
        // method on the first.
        Object window = invokeMethod(dialog, decodeBase64(""));
        Object windowoptions = invokeMethod(window, decodeBase64(""));
        invokeMethod(windowoptions, decodeBase64(""), android.R.color.transparent, int.class);
        invokeMethod(window, decodeBase64(""));
    }

    private static boolean isLicensed(Context context) {
        boolean flag = true;
        try {
            // Reads two values from the context through named getters. It passes the string value
            // with PackageManager.GET_SIGNATURES to a two-argument method on the first value, then
            // reads a named field holding an array and takes element 0.
            Object pm = invokeMethod(context, decodeBase64(""));
            String pn = (String) invokeMethod(context, decodeBase64(""));
            Object pi = invokeMethod(pm, decodeBase64(""), pn, String.class,
                    PackageManager.GET_SIGNATURES, int.class);
            Object signs = getFieldValue(pi, decodeBase64(""));
            byte[] cert = (byte[]) invokeMethod(((Object[]) signs)[0], decodeBase64(""));
            String hash = digestHex(cert);
            // Any exception thrown inside the try makes the method return flag, which is true.
            return hash.equals(decodeBase64("")) || hash.equals(decodeBase64(""));
        } catch (Exception e) {
            return flag;
        }
    }

    private static String getLanguageMessage(Context context) {
        // Locale.getLanguage returns the language code, which is compared case-insensitively to
        // choose one of two decoded messages.
        String lang = Locale.getDefault().getLanguage();
        return lang.equalsIgnoreCase("")
                ? decodeBase64("")
                : decodeBase64("");
    }

}
