/*
 * Holds the app's fixed strings, numbers and flags in nested holder classes, which are read as
 * Constants.Group.NAME without creating an instance. Only fields marked final are compile-time
 * constants. The other fields are public static and writable, so any code can change them, and
 * every reader in the process sees the change.
 */
package ge.smartwash.smartwash.ui.helpers;

public class Constants {

    /**
     * This nested class is not static, but its static final String fields are still compile-time
     * constants. They are read through the class name, so no outer instance is needed.
     */
    public class ScreenNames {
        public static final String EXPLORE_SCREEN    = "Explore";
        public static final String LOCATIONS_SCREEN  = "Locations";
        public static final String MAP_SCREEN        = "Map";
        public static final String CARD_SCREEN       = "Card";
        public static final String ADD_CARD_SCREEN   = "Add Card";
        public static final String CARD_INFO_SCREEN   = "Card Info";
        public static final String ABOUT_US_SCREEN   = "About Us";
        public static final String CHANGE_REGION_SCREEN = "Change Region";
        public static final String LOCATION_DETAIL_SCREEN = "Location Details";
        public static final String LOGIN_SCREEN      = "Login";
        public static final String DOWNLOAD_SCREEN   = "Download";
        public static final String BOOKMARK_SCREEN   = "Bookmark";
        public static final String REGISTER_SCREEN      = "Register";
        public static final String FORGOT_PASSWORD_SCREEN      = "Forgot Password";
    }

    public static class ConstValues {
        /**
         * Because this field is final, references to it are inlined where they are compiled,
         * unlike the writable codes below.
         */
        public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS  = 124;
        /**
         * The codes run from 101 to 108 with no repeats. A new code must also be unique, or a
         * handler that matches on the value could not tell two requests apart.
         */
        public static int LOGIN_ACTIVITY_REQUEST_CODE = 101;
        public static int MAPS_ACTIVITY_REQUEST_CODE  = 102;
        public static int REGION_ACTIVITY_REQUEST_CODE  = 103;
        public static int Add_CARD_REQUEST_CODE  = 104;
        public static int REGISTER_ACTIVITY_REQUEST_CODE  = 105;
        public static int DOWNLOAD_ACTIVITY_REQUEST_CODE  = 106;
        public static int BOOKMARK_ACTIVITY_REQUEST_CODE = 107;
        public static int LOCATION_DETAILS_REQUEST_CODE = 108;
        /**
         * These flags start false and live only in memory, so they return to false whenever a new
         * process loads the class.
         */
        public static boolean IS_DOWNLOAD_VIEW = false;
        public static boolean HAVE_CARD = false;
        public static boolean UPDATE_MAP = false;

    }

    public static class MapValues {
        /**
         * Both coordinates and the zoom level are writable, so readers get whatever value was
         * assigned last.
         */
        public static double MAP_VIEW_LAT = 42.315407;
        public static double MAP_VIEW_LNG = 43.356892;
        public static int MAP_ZOOM_LEVEL  = 7;
    }

    public static class AppFonts {
        /**
         * These are relative paths that include file extensions, so renaming a font file means
         * updating its path here.
         */
        public static String FONT_SEMI_BOLD = "fonts/exo2_semi_bold.otf";
        public static String FONT_LIGHT     = "fonts/exo2_light.otf";
        public static String FONT_MEDIUM    = "fonts/exo2_medium.otf";
        public static String FONT_GEORGIAN_NORMAL    = "fonts/bpg_arial_2009.ttf";
        public static String FONT_GEORGIAN_CAPS      = "fonts/bpg_nino_mtavruli_normal.ttf";
        public static String FONT_GEORGIAN_CAPS_BOLD = "fonts/bpg_nino_mtavruli_bold.ttf";
    }

    public static class ConstStrings {
        /**
         * Lookups go by the string value, not the field name, so values such as "UseName" must
         * stay exactly as written to keep matching.
         */
        public static String USER_LOG_IN_STRIING    = "UserLogIn";
        public static String USER_NAME    = "UseName";
        public static String USER_PHOTO    = "UserPhoto";
        public static String USER_ACCESS_TOKEN    = "accessToken";
        public static String USER_REFRESH_TOKEN    = "refreshToken";
        public static String IS_CITY    = "IsCity";
        public static String REGION_NAME    = "RegionName";
        public static String REGION_NAME_EN    = "RegionNameEN";
        public static String REGION_NAME_KA    = "RegionNameKA";
        public static String REGION_NAME_RU    = "RegionNameRU";
        public static String REGION_ID    = "RegionId";
        public static String DOWNLOAD_ID    = "downloadId";
        public static String CATEGORY_ID    = "categoryId";
        public static String SEE_LOCATIONS   = "seeLocations";
        public static String CATEGORY_NAME   = "categoryName";

    }

    public static class Contact {
        public static final String PHONE_NUMBER = "+995 500 00 00 00";
    }

    public static class Language {
        /**
         * These are two-letter ISO 639-1 language codes.
         */
        public static final String ENGLISH = "en";
        public static final String GEORGIAN = "ka";
        public static final String RUSSIAN = "ru";
        /**
         * Unlike the codes above, this value is a key name rather than a language code.
         */
        public static final String LOCALE = "locale";
    }

}
