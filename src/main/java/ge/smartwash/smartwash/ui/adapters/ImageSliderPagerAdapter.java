/*
 * Feeds a ViewPager with one page per image name; each page is an inflated ImageView whose picture
 * loads asynchronously through the shared ImageLoader, from a fixed upload base plus the name.
 * Pages are added to the container when created and removed when destroyed. The page view itself
 * serves as the key object, so isViewFromObject compares by identity.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ge.smartwash.smartwash.R;

import java.util.List;

public class ImageSliderPagerAdapter
        extends PagerAdapter {
    private final Context context;
    private List<String> mItems;
    private final LayoutInflater inflater;

    public ImageSliderPagerAdapter(Context context,   List<String> listOfImages) {
        this.context = context;
        this.mItems = listOfImages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View page = LayoutInflater.from(container.getContext())
                .inflate(R.layout.images_slider_item,container,false);
        ImageView img = (ImageView)page.findViewById(R.id.img_picture);

        String url = "https://cdn.vehicleclean.example/uploads/"+mItems.get(position);

        ImageLoader.getInstance().displayImage(url, img);

        // Stores the position on the page view as its tag, so code holding the view can tell which
        // image it shows.
        page.setTag(position);

        container.addView(page);

        return page;
    }

    private int getRealCount(){
        return mItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }



    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the pager keeps its current
     * page count until the caller notifies it.
     */
    public void setAdapterList(List<String> listOfImages) {
        this.mItems = listOfImages;
    }
}
