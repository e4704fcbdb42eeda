/*
 * Groups string constants for the HTTP layer. HTTPConstants holds relative endpoint paths.
 * JSONConstants holds the field names that activities read from parsed responses.
 */
package ge.smartwash.smartwash.core.utils;

/**
 * Used to store constants
 * Currently Contains Http Request Constants
 */

public class Constants {

    public static class HTTPConstants {
        public static final String BASE_URL = "";

        /**
         * Paths have no leading slash, so they are meant to be appended to a base that ends in
         * one.
         */
        public static final String GET_CITY = "city/list";
        public static final String GET_DISTRICT = "city/district";
        public static final String GET_LAUNDRY = "laundry/list";
        public static final String GET_CATEGORIES = "category/list";
        public static final String SAVE_USER = "mobileUser/saveUser";
        public static final String CHANGE_NUMBER = "mobileUser/changeNumber";
        public static final String SAVE_CAR = "mobileUser/saveCar";
        public static final String GET_USER = "mobileUser/list";
        public static final String GET_MY_CARS = "car/list";
        public static final String GET_FAVORITES = "favorites/list";
        public static final String UPDATE_ORDER = "orders/saveOrder";
        public static final String GET_ORDERS = "orders/list";
        public static final String CANCEL_ORDER = "orders/cancel";
        public static final String DELETE_ORDER = "orders/delete";
        public static final String GET_CODE = "mobileUser/generateTempCode";
        public static final String CHECKOUT = "transaction/begin";
        public static final String GET_ORDERS_BY= "orders/by";
        public static final String DELETE_CAR= "car/delete";
        public static final String ADD_FAVORITES= "favorites/put";
        public static final String DELETE_FAVORITES= "favorites/delete";
    }
    public static class JSONConstants {
        // Common
        public static final String JSON_ID = "id";
        /**
         * The shared name key is title. Both a car wash's name and a price category's label are
         * read through it.
         */
        public static final String JSON_NAME = "title";

        /**
         * Key of the list in list responses; the activities cast its value to a List and cache it
         * in HttpManager.
         */
        public static final String JSON_RESULT = "results";

        // Client
        public static final String JSON_USER_CODE = "code";
        public static final String JSON_USER_MOBILE_NUMBER = "mobileNumber";
        public static final String JSON_USER_BALANCE = "balance";

        // Car Wash
        // Car Wash List
        public static final String JSON_CARWASH_ADDRESS = "address";
        public static final String JSON_CARWASH_OFFER_TITLE = "offerTitle";
        /**
         * The details screen reads these coordinates through the literal keys lat and lng and
         * concatenates them into its directions URL.
         */
        public static final String JSON_CARWASH_LAT = "lat";
        public static final String JSON_CARWASH_LNG = "lng";
        public static final String JSON_CARWASH_NUMBER_OF_BOXES = "numberOfBoxes";
        public static final String JSON_CARWASH_WORKING_HOURS = "workingHours";
        public static final String JSON_CARWASH_STARS = "stars";
        /**
         * The details screen turns this value back into text and parses it as a JSON list of image
         * strings.
         */
        public static final String JSON_CARWASH_IMAGES = "images";
        /**
         * Holds a list of maps; each entry carries a category map, whose title is the label, and a
         * price value.
         */
        public static final String JSON_CARWASH_PRICES = "prices";
        public static final String JSON_CARWASH_ENABLED = "enabled";
        public static final String JSON_CARWASH_SERVICES = "services";

        // Car Wash Prices Inner List
        public static final String JSON_CARWASH_PRICES_CATEGORY = "category";
        public static final String JSON_CARWASH_PRICES_PRICE = "price";
    }
}
