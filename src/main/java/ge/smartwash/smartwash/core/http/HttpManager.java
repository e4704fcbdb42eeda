/*
 * Holds server results in memory in one lazily created shared instance: categories, laundries,
 * user, cities, districts, cars and favorites, each stored as maps. Callers save parsed responses
 * through the setters and read them back later. Laundries build up across pages, with
 * laundryPageSize counting pages and laundryTotalCount telling whether more remain. Each
 * favorite's nested "laundry" map has an "id" that links it to a laundry entry.
 */
package ge.smartwash.smartwash.core.http;

import ge.smartwash.smartwash.core.utils.Paging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpManager {

    private static HttpManager instance = null;

    private HTTPWorker httpWorker = null;
    private List<HashMap<String, Object>> categories = new ArrayList<>();
    private List<HashMap<String, Object>> laundries = new ArrayList<>();
    private HashMap<String, Object> user;
    private List<HashMap<String, Object>> cities;
    private List<HashMap<String, Object>> districts;
    private List<HashMap<String, Object>> myCars;
    private List<HashMap<String, Object>> favorites = new ArrayList<>();

    private int laundryPageSize = 0;
    private int laundryTotalCount;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static HttpManager getInstance() {
        if (instance == null)
            instance = new HttpManager();

        return instance;
    }

    /**
     * Returns the cached list itself, or a new empty list when it is null.
     */
    public List<HashMap<String, Object>> getCarWashList(Paging paging) {
        return laundries == null ? new ArrayList<>() : laundries;
    }

    public void setCategories(List<HashMap<String, Object>> categories) {
        this.categories = categories;
    }

    /**
     * With add true the entries are appended to the current list; with add false the passed list
     * replaces it and is kept as given. A null list changes nothing in either case.
     */
    public void setLaundries(List<HashMap<String, Object>> carWashList, boolean add) {
        if (add && carWashList !=null)
            laundries.addAll(carWashList);
        else if (carWashList != null)
            laundries = carWashList;
    }


    public List<HashMap<String, Object>> getCategories() {
        return categories;
    }


    public void setUser(HashMap<String, Object> user) {
        this.user = user;
    }

    public HashMap<String, Object> getUser() {
        return user;
    }


    public void setCities(List<HashMap<String, Object>> mCities) {
        cities = mCities;
    }

    public void setDistricts(List<HashMap<String, Object>> mDistricts) {
        districts = mDistricts;
    }

    public List<HashMap<String, Object>> getDistricts() {
        return districts;
    }

    public List<HashMap<String, Object>> getCities() {
        return cities;
    }


    public void setMyCars(List<HashMap<String, Object>> mCars) {
        myCars = mCars;
    }


    public List<HashMap<String, Object>> getMyCars() {
        return myCars;
    }

    public int getLaundryPageSize() {
        return laundryPageSize;
    }

    public void addPage() {
        laundryPageSize++;
    }

    public void  setLaundryTotalCount(int itemCount) {
        laundryTotalCount = itemCount;
    }

    /**
     * For example, 20 laundries loaded out of a total of 45 gives true; after resetLaundryItems, 0
     * < 0 gives false.
     */
    public boolean isMoreLaundryAvailable() {
        return laundries.size() < laundryTotalCount;
    }

    public void resetLaundryItems() {
        laundryTotalCount = 0;
        laundryPageSize = 0;
        // clear() empties the list in place, even when that list is one a caller passed to
        // setLaundries.
        laundries.clear();
    }

    public void setFavorites(List<HashMap<String, Object>> mCategories) {
        favorites = mCategories;
    }

    public List<HashMap<String, Object>> getFavorites() {
        return favorites;
    }

    public boolean checkIsFavorite(int id) {
        for (HashMap<String, Object> item: favorites) {
            // Each favorite must hold a "laundry" map with an Integer "id"; the id is unboxed
            // before the comparison.
            if ( ((Integer) ((HashMap<String, Object>) item.get("laundry")).get("id")) == id)
                return true;
        }

        return false;
    }

    public int getLaundryPosition(int position) {
        // position must be a valid index into favorites. The method returns the index in laundries
        // of the laundry with the same id, or -1 when that laundry is not loaded.
        int id = ((Integer) ((HashMap<String, Object>) favorites.get(position).get("laundry")).get("id"));
        int index = 0;
        for(HashMap<String, Object> item: laundries) {
            if (id == ((Integer) item.get("id")))
                return index;

            index++;
        }

        return -1;
    }


    /**
     * Returns the favorite entry's own "id", not the laundry id, or 0 when no favorite matches.
     */
    public int getFavoriteId(int id) {
        for (HashMap<String, Object> item: favorites) {
            if ( ((Integer) ((HashMap<String, Object>) item.get("laundry")).get("id")) == id)
                return (int) item.get("id");
        }

        return 0;
    }

}
