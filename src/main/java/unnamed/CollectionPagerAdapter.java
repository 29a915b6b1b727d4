/*
 * Pager adapter whose pages are lists of MediaItem; subclasses build each page's View, map a View
 * back to its position, and react when a page becomes primary. instantiateItem returns the page
 * View itself, so isViewFromObject compares by identity and destroyItem removes that same View
 * from the container. setPages and removePage both call notifyDataSetChanged, after which the
 * pager asks getItemPosition, which defers to the subclass's getItemIndex.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CollectionPagerAdapter extends PagerAdapter {
    public final Context context;
    /**
     * Public and mutable; getCount, getPage and indexOfPage treat a null list as zero pages.
     */
    public List<List<MediaItem>> pages;
    public PageEventListener listener;

    public CollectionPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPages(List<List<MediaItem>> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public List<MediaItem> removePage(int page) {
        List<MediaItem> removed = null;
        // A null list or an index outside 0 to size-1 leaves the pages untouched, sends no
        // notification and returns null.
        if (pages != null && page >= 0 && page < pages.size()) {
            removed = pages.remove(page);
            notifyDataSetChanged();
        }
        return removed;
    }

    public List<MediaItem> getPage(int page) {
        if (pages == null || page < 0 || page >= getCount()) {
            return null;
        }

        return pages.get(page);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, pages == null ? null : pages.get(position));
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Passes a one-based position and the total to the string resource, e.g. position 0 of 4
        // pages passes 1 and 4.
        return context.getString(R.string.media_viewer_title, position + 1, getCount());
    }

    @Override
    public int getItemPosition(Object objectAtPosition) {
        View viewAtPosition = (View) objectAtPosition;
        return getItemIndex(viewAtPosition);
    }

    public int indexOfPage(String pageId) {
        if (pages == null) {
            return -1;
        }

        for (int i = 0; i < pages.size(); i++) {
            // Each page is identified by the id of its first item, so every page must hold at
            // least one item for this lookup.
            if (pages.get(i).get(0).getId().equals(pageId)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        selectPage(position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    public abstract int getItemIndex(View view);

    public abstract View createPageView(ViewGroup parent, List<MediaItem> page);

    public abstract void selectPage(int page, Object view);

    public interface PageEventListener {
        void onPageScrolled(float percent, boolean userDragged);

        void onItemSelected(MediaItem item);

        void onItemDragged(MediaItem item, float dragPercent);

        void onItemRemoved(MediaItem item);

        void onItemAdded(MediaItem item);
    }
}
