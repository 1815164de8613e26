/*
 * Describes a shop item that bundles several foods, each with a quantity, parsed from a JSON
 * "quantities" array whose entries hold a "food" object and a "quantity". launchDownload passes
 * straight to the inherited downloadAndSaveItem. Between them, getAllResourcesToDl supplies one
 * food image per package entry, and saveItemWhenDownloaded adds each entry's quantity to the food
 * stock through FoodItem.add.
 */
package com.bridara.bridara.core;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodPackage extends ItemShoppable {
    public ArrayList<Package> packages;
    public boolean isBait;
    private ResourcesDownloader mDler;

    /**
     * One food kind and how many of it the package gives. The foodId-only constructor leaves
     * foodItem null, while getAllResourcesToDl and saveFoodInDb read foodItem, so those paths
     * expect entries built with the FoodItem constructor.
     */
    public class Package {
        public int foodId;
        public int quantity;
        public FoodItem foodItem;

        public Package(int _quantity, int _foodId) {
            this.foodId = _foodId;
            this.quantity = _quantity;
        }

        public Package(int quantity2, FoodItem item) {
            this.foodId = item.kindId;
            this.quantity = quantity2;
            this.foodItem = item;
        }
    }

    /**
     * Cache name "foodpackage_<id>" for the package's shop icon.
     */
    public String getIconName() {
        return "foodpackage_" + this.getId();
    }

    public FoodPackage() {
        super();
    }

    /**
     * packages is created before parsing, so a failure partway through keeps the entries parsed so
     * far. For example, if the third entry lacks "quantity", the list holds the first two. A food
     * that fromJSON returns as null makes the Package constructor throw on item.kindId, and that
     * is caught here the same way.
     */
    public FoodPackage(JSONObject json) {
        super(json);

        try {
            this.packages = new ArrayList<Package>();
            JSONArray foodsArray = json.getJSONArray("quantities");
            for (int i = 0; i < foodsArray.length(); i++) {
                JSONObject jsonPackage = foodsArray.getJSONObject(i);
                JSONObject foodJSON = jsonPackage.getJSONObject("food");
                FoodItem f = FoodItem.fromJSON(foodJSON);
                int quantity = jsonPackage.getInt("quantity");
                FoodPackage.Package p = new Package(quantity, f);
                packages.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrlIcon() {
        return UrlImage.getUrlFoodPackageIcon(getId());
    }

    /**
     * Lists one image per package entry, with no merging, so a food that appears in two entries is
     * listed twice.
     */
    public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache imageCache) {
        ArrayList<ResourceUrl> list = new ArrayList<>();
        for (Package p : packages) {
            FoodItem foodItem = p.foodItem;
            ResourceUrl resourceUrl = new ResourceUrl(UrlImage.getUrlFood(foodItem.kindId), "food_" + foodItem.kindId);
            list.add(resourceUrl);
        }

        return list;
    }

    public void saveItemWhenDownloaded(Context context) {
        Log.v("food", "saveItemWhenDownloaded");
        saveFoodInDb(context);
    }

    /**
     * Unlike RalrerixSet, nothing is fetched first: the package contents are already in the
     * constructor JSON.
     */
    public void launchDownload(final Context context, final ImageCache imageCache, final ItemsReceiver receiver) {
        downloadAndSaveItem(context, imageCache, receiver);
    }

    /**
     * Copies the package quantity onto the FoodItem before adding it, because fromJSON leaves
     * quantity at 0 and add sums whatever quantity it is given. For example, a package of 3 with 2
     * already stored leaves 5.
     */
    private void saveFoodInDb(Context context) {
        for (Package p : packages) {
            FoodItem f = p.foodItem;
            f.quantity = p.quantity;
            FoodItem.add(context, f);
        }
    }

    public String getTypeName() {
        return "foodPackage";
    }

}
