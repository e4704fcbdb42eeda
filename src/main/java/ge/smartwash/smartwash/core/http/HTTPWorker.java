/*
 * Builds asynchronous requests to a backend service and hands them to LMDHttpReqManager, one
 * public method per endpoint. Each method creates an LMDReqObj carrying a name and the listener,
 * appends a path and query to the manager's base URL, sometimes attaches a JSON body built from
 * maps through Utils.getJSONStr, sets a numeric reqCode, and then sends it. Results come back
 * later through the listener, which can tell the calls apart by their reqCode. Many queries carry
 * a hash parameter that md5 computes from one identifying value, such as a mobile number or a
 * record id.
 */
package ge.smartwash.smartwash.core.http;

import android.net.Uri;

import ge.smartwash.smartwash.core.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class HTTPWorker {

    /**
     * Every request built by this instance reports to this one listener.
     */
    private LMDHttpRequestListener listener;

    public HTTPWorker(LMDHttpRequestListener mListener) {
        this.listener = mListener;
    }

    public void getCategories() {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("categories", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "category/list";
        reqObj.setReqUrl(urlStr);
        // The shared listener reads this code on the response to tell which call produced it.
        reqObj.reqCode = 100;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void getCode(String mobileNumber, String newMobile, boolean isUpdate) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("mobile_code", listener);
        // newMobile and isUpdateMode=Y are appended only when isUpdate is true, and newMobile is
        // ignored otherwise. The hash covers only mobileNumber, so with isUpdate false and number
        // 555123456 the query is mNumber=555123456&hash=md5("555123456").
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "mobileUser/generateTempCode/?" + "mNumber=" + mobileNumber + "&hash=" + md5(String.valueOf(mobileNumber)) + (isUpdate?"&newMobile=" + newMobile + "&isUpdateMode=Y" : "");
        reqObj.setReqUrl(urlStr);

        // The same number and hash are sent in a JSON body as well as in the query string.
        Map<String, Object> postJsonBody = new HashMap<>();
        postJsonBody.put("mNumber", mobileNumber);
        postJsonBody.put("hash", md5(String.valueOf(mobileNumber)));

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 101;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void changeNumber(String mobileNumber, String newMobile) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("mobile_code", listener);
        // The hash is computed from the current number only, not from newMobile.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "mobileUser/changeNumber/?" + "mNumber=" + mobileNumber + "&hash=" + md5(String.valueOf(mobileNumber)) + "&newMobile=" + newMobile;
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 122;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void getUser(String mobileNumber) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_user", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "mobileUser/list/?" + "byMobNumber=" + mobileNumber + "&hash=" + md5(String.valueOf(mobileNumber));
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();
        // The body holds fixed values that do not depend on the arguments; the number and hash the
        // method takes go only in the query string.
        postJsonBody.put("byMobNumber", "500000000");
        postJsonBody.put("hash", "");

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 106;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }


    public void getLaundries(int laundryPageSize, int cityId, int disrictId, String txtSearch) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("laundry", listener);
        // Passing -1 for cityId or disrictId leaves that filter out. Only the search text is
        // escaped with Uri.encode. For example, arguments (2, 5, -1, "car wash") give
        // pageNumber=2&cityId=5&searchExpression=car%20wash. The first argument is sent as
        // pageNumber.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "laundry/list/?" + "pageNumber=" + laundryPageSize + (cityId!= -1? "&cityId=" + cityId: "") + (disrictId!= -1? "&districtId=" + disrictId: "") + "&searchExpression=" + Uri.encode(txtSearch);
        reqObj.setReqUrl(urlStr);

        // The body is whatever Utils.getJSONStr makes of an empty map.
        Map<String, Object> postJsonBody = new HashMap<>();

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 107;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }


    public void getCity() {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_city", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "city/list";
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 108;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void getDistrict(int cityId) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_disrtict", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "city/district?" + "cityId=" + cityId;
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 109;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void getMyCars() {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_my_cars", listener);
        // The mobile number is read from the stored "UserMob" value, with "" as the default, and
        // the hash is taken over that same value.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "car/list/?" + "mNumber=" + Utils.getValue("UserMob","")+ "&hash=" + md5(String.valueOf(Utils.getValue("UserMob","")));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 110;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }


    public void saveCar(final String carNumber, final String categoryId, final Object userId) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("save_car", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "mobileUser/saveCar";
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();
        Map<String, Object> category = new HashMap<>();
        Map<String, Object> user = new HashMap<>();
        user.put("id",userId);
        // categoryId must parse as a decimal int, or NumberFormatException is thrown before any
        // request is sent. The resulting body nests the ids:
        // {"category":{"id":..},"mobileUser":{"id":..},"carNumber":..}.
        category.put("id",Integer.parseInt(categoryId));
        postJsonBody.put("category", category);
        postJsonBody.put("mobileUser", user);
        postJsonBody.put("carNumber", carNumber);

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 102;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void saveUser(String userId, String mobileNumber) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("save_user", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "mobileUser/saveUser";
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();
        postJsonBody.put("id",userId);
        postJsonBody.put("mobileNumber",mobileNumber);
        // Every save sends a balance of 0 along with the id and the number.
        postJsonBody.put("balance",0);

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 103;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }


    public void deleteCar(int carId) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("delete_car", listener);
        // The hash is taken over the decimal text of the id, so carId 42 is hashed as md5("42").
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "car/delete?" + "id=" + carId + "&hash=" + md5(String.valueOf(carId));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 111;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void deleteOrder(int orderId) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("delete_order", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "orders/delete?" + "id=" + orderId + "&hash=" + md5(String.valueOf(orderId));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 121;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void getOrders(String mobileNumber) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_orders", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "orders/list/?" + "mNumber=" + mobileNumber + "&hash=" + md5(mobileNumber);
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();
        // As in getUser, the body holds fixed values, and the real number travels only in the
        // query string.
        postJsonBody.put("mNumber", "500000000");
        postJsonBody.put("hash", "");

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 112;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    /**
     * This overload looks up orders by record id at orders/by and reports with code 114.
     */
    public void getOrders(int id) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_orders", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "orders/by/?" + "id=" + id + "&hash=" + md5(String.valueOf(id));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 114;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void cancelOrders(int id) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_orders", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "orders/cancel/?" + "id=" + id + "&hash=" + md5(String.valueOf(id));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 115;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void getFavorites() {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_orders", listener);
        // The mobile number comes from the stored "UserMob" value, as in getMyCars.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "favorites/list/?" + "mNumber=" + Utils.getValue("UserMob","") + "&hash=" + md5(String.valueOf(Utils.getValue("UserMob","")));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 115;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    /**
     * id is a laundry id and userId a mobile user id; each is nested in its own map under
     * "laundry" and "mobileUser".
     */
    public void addFavorites(int id, int userId) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("save_laundry", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "favorites/put";
        reqObj.setReqUrl(urlStr);

        Map<String, Object> postJsonBody = new HashMap<>();
        Map<String, Object> laundry = new HashMap<>();
        Map<String, Object> user = new HashMap<>();

        user.put("id",userId);
        laundry.put("id",id);
        postJsonBody.put("laundry", laundry);
        postJsonBody.put("mobileUser", user);

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        reqObj.reqCode = 116;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void delFavorites(int id) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("delete_laundry", listener);
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "favorites/delete/?" + "id=" + id + "&hash=" + md5(String.valueOf(id));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 117;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void check4BalanceAndPlaceOrder(String mobileNumber) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_balance", listener);
        // Only the balance lookup is sent here; any further step is left to whatever handles code
        // 481.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "/mobileUser/getBalance?" + "mNumber=" + mobileNumber + "&hash=" + md5(mobileNumber);
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 481;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }


    public void checkout(String mobileNumber, int carId, int laundryId, Long orderDate) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("get_orders", listener);
        // All values are path segments in a fixed order: number, car, laundry, date, hash, then a
        // trailing slash. For example, ("555", 3, 7, 1700) gives
        // transaction/begin/555/3/7/1700/md5("555")/.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "transaction/begin/" + mobileNumber + "/" + carId + "/" + laundryId + "/" + orderDate + "/" + md5(mobileNumber) + "/";
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 113;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void updateOrder(int orderId, Long orderDate) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("update_order", listener);
        // The hash covers the order id only, not the new date.
        String urlStr =  LMDHttpReqManager.instance().getBaseUrl() + "orders/saveOrder?" + "id=" + orderId + "&orderDate=" + orderDate + "&hash=" + md5(String.valueOf(orderId));
        reqObj.setReqUrl(urlStr);
        reqObj.reqCode = 546;
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }


    /**
     * Returns true only when the map has a "Message" entry whose string form is exactly "Success".
     * A null map or a missing key gives false.
     */
    public Boolean checkResultMessage(HashMap<String, Object> json) {
        if (json != null) {
            if (json.containsKey("Message") && json.get("Message").toString().equals("Success"))
                return true;
        }

        return false;
    }


    public void sendRequest(String reqName, Map<String, Object> postJsonBody) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig(reqName, listener);
        // No reqCode is set here, and the URL is left empty, so the request depends on what
        // initWithConfig set up for reqName.
        reqObj.setReqUrl("");

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    public void registerRequest(Map<String, Object> postJsonBody) {
        LMDReqObj reqObj = LMDReqObj.initWithConfig("register", listener);
        // Works like sendRequest, with the request name fixed to "register".
        reqObj.setReqUrl("");

        String postJsonString = Utils.getJSONStr(postJsonBody);
        reqObj.setBody(postJsonString);
        LMDHttpReqManager.instance().sendAsyncRequest(reqObj);
    }

    /**
     * Returns the MD5 of the wrapped value as 32 lowercase hex characters. getBytes uses the
     * platform default charset. If MD5 is unavailable, the stack trace is printed and an empty
     * string is returned.
     */
    public final static String md5(final String ss) {
        String s = "";
        // The value is wrapped with the shared hash key on both sides before hashing
        String hash = "HASH_KEY_PLACEHOLDER" + ss + "HASH_KEY_PLACEHOLDER";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(hash.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into a value from 0 to 255: byte -1
                // becomes 255, written "ff", and byte 10 becomes "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            s = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

}
