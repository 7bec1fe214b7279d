package cn.calbefen.common.util;

import java.util.regex.Pattern;

/**
 * Checks account names (up to 32 characters) and passwords (6 to 20 characters) typed at login.
 */
public class AccountUtil {

    public enum AccountType {
        EMAIL, USERNAME
    }

    private static final Pattern EMAIL = Pattern.compile("[\\w.-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{4,32}");
    /**
     * Any non-whitespace characters, 6 to 20 of them; a space anywhere fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,20}");

    /**
     * @return the kind of account, or null when the text is no valid account
     */
    public static AccountType getAccountType(String account) {
        // The 32-character cap applies to emails too.
        if (account == null || account.length() > 32) {
            return null;
        }
        // Usernames are tried first; a username cannot contain @, so no text matches both
        // patterns.
        if (USERNAME.matcher(account).matches()) {
            return AccountType.USERNAME;
        }
        if (EMAIL.matcher(account).matches()) {
            return AccountType.EMAIL;
        }
        return null;
    }

    /**
     * Accepts email accounts as well as usernames.
     */
    public static boolean isAvailableUsername(String account) {
        return getAccountType(account) != null;
    }

    public static boolean isAvailablePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
