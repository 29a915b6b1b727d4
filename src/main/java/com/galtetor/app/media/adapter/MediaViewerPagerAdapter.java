/*
 * Turns each page of the inherited pages collection, a list of MediaItem, into a view. The page's
 * first item chooses the view: an ad slot, a PDF viewer, a single image or video view, a vertical
 * list for grouped items, or a plain file view. Views carry their first item as tag, which
 * getItemIndex uses to find the page again after the collection changes. Taps, zoom and PDF events
 * go to the inherited listener. selectPage records the current position and media view and reports
 * page changes. Ad pages are skipped when pages are numbered for titles.
 */
package com.galtetor.app.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.base.view.ViewableMediaView;
import com.galtetor.core.thirdparty.RadaeePdfLayout;
import com.mopub.mobileads.MoPubView;
import com.radaee.pdf.Document;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdMediaFactory;
import unnamed.ClassNameUtils;
import unnamed.CollectionPagerAdapter;
import unnamed.MediaGridAdapter;
import unnamed.MediaItem;
import unnamed.MediaViewerAdapterClickListener;
import unnamed.MediaViewerDeleteClickListener;
import unnamed.MediaViewerShareClickListener;
import unnamed.MimeTypes;
import unnamed.MultiTypeAdapter;
import unnamed.NamedTextAdapter;
import unnamed.PdfDocumentCallback;
import unnamed.PdfHelper;
import unnamed.PhotoViewScaleListener;
import unnamed.PhotoViewTapListener;
import unnamed.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaViewerPagerAdapter extends CollectionPagerAdapter {
  /**
   * Supplies the MoPubView that createAdView moves into ad pages; may be null, in which case ad
   * pages stay empty.
   */
  private final MoPubViewProvider mediaViewProvider;
  /**
   * Set only by selectPage, and only when the selected page is a single image or video; null
   * otherwise.
   */
  ViewableMediaView currentMediaView;

  /**
   * Only selectPage sets this, and only to true, once it receives a non-null page view.
   */
  private boolean pageLoaded = false;

  /**
   * Pager position last passed to selectPage; getCurrentPageItems reads it.
   */
  private int currentPosition = 0;

  public interface MoPubViewProvider {
    MoPubView getMoPubView();
  }

  public class SinglePageViewHolder {
    @Bind(R.id.image)
    public ViewableMediaView image;
    @Bind(2131755650)
    public ImageView playButton;

    public SinglePageViewHolder(View itemView) {
      ButterKnife.bind(this, itemView);
    }
  }

  public class MultiPageViewHolder {
    @Bind(2131755146)
    RecyclerView recyclerView;
    @Bind(2131755696)
    TextView pageIndicator;

    public MultiPageViewHolder(View itemView) {
      ButterKnife.bind(this, itemView);
    }
  }

  public MediaViewerPagerAdapter(Context context, MoPubViewProvider mediaViewProvider) {
    super(context);
    this.mediaViewProvider = mediaViewProvider;
  }

  public void onMediaClick(MediaItem item, View sourceView) {
    if (listener != null) {
      listener.onItemRemoved(item);
    }
  }

  public void onPlayClick(MediaItem item, View sourceView) {
    if (listener != null) {
      listener.onItemSelected(item);
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // A null collection is handled like an empty page and produces a file view without an item.
    List<MediaItem> page = pages == null ? null : pages.get(position);
    View pageView;
    if (page == null || page.size() == 0) {
      pageView = createFileView(container, (MediaItem) null);
    } else {
      MediaItem item = page.get(0);
      // The ad check comes before the MIME checks, so an ad item never reaches the PDF or media
      // branches.
      if (AdMediaFactory.isAdMedia(item)) {
        pageView = createAdView(container, item);
      } else {
        String mimetype = item.getMimetype();
        if (MimeTypes.isPdf(mimetype)) {
          pageView = createPdfView(container, item);
        } else if (MimeTypes.isImage(mimetype) || MimeTypes.isVideo(mimetype)) {
          // Images and videos pass the whole page, letting createPageView pick the single or
          // grouped layout.
          pageView = createPageView(container, page);
        } else {
          // Other types show only the first item, even if the page holds several.
          pageView = createFileView(container, page.get(0));
        }
      }
    }
    return pageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View) {
      View v = (View) object;
      // An ad page is recognised by holding both the ad container and a MoPubView inside it.
      View adContainer = v.findViewById(2131755695);
      View adView = v.findViewById(2131755033);
      if (adView != null && adContainer != null) {

        if (adView instanceof MoPubView) {
          ViewGroup parent = (ViewGroup) adContainer;
          // Emptying the container detaches the MoPubView, so createAdView can later place the
          // same view in another page without a second parent.
          parent.removeAllViews();
        }
      }

    }
    super.destroyItem(container, position, object);
  }

  /**
   * The page is added to the container before the ad is placed, and is tagged with the ad item.
   */
  protected View createAdView(ViewGroup container, MediaItem item) {
    View view = LayoutInflater.from(container.getContext()).inflate(2130968796, null);
    container.addView(view);
    if (mediaViewProvider != null && mediaViewProvider.getMoPubView() != null) {
      FrameLayout adContainer = (FrameLayout) view.findViewById(2131755695);
      MoPubView adView = mediaViewProvider.getMoPubView();
      // A View may have only one parent. If the ad view is still attached elsewhere, it is removed
      // there first, since addView would otherwise throw IllegalStateException.
      if (adView.getParent() != null) {
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
          ViewGroup moPubViewParent = (ViewGroup) parent;
          moPubViewParent.removeView(adView);
          adContainer.addView(adView);
        }
      } else {
        adContainer.addView(adView);
      }
    }

    view.setTag(item);
    return view;
  }

  protected View createFileView(ViewGroup container, MediaItem item) {
    Context context = container.getContext();
    View view = LayoutInflater.from(context).inflate(2130968805, null);

    // Without an item the name text keeps its layout default and the view gets no click listener.
    if (item != null) {
      String filename = ClassNameUtils.simpleName(item.getName());
      TextView nameView = (TextView) view.findViewById(2131755507);
      // The simplified name is formatted into a string resource that takes it as argument.
      nameView.setText(context.getString(2131297148, filename));
    }

    if (item != null) {
      view.setOnClickListener(MediaViewerAdapterClickListener.create(this, item));
    }

    view.setTag(item);
    container.addView(view);
    return view;
  }

  protected View createPdfView(ViewGroup container, MediaItem item) {
    View view = LayoutInflater.from(container.getContext()).inflate(2130968804, null);
    if (item != null) {
      final RadaeePdfLayout pdfLayout = (RadaeePdfLayout) view.findViewById(2131755697);
      // RGB_565 uses two bytes per pixel without alpha, halving bitmap memory compared with
      // ARGB_8888.
      pdfLayout.PDFSetBmpFormat(Bitmap.Config.RGB_565);
      try {
        // If the stream cannot be created, the error is logged and the page stays blank, but it is
        // still tagged and added below.
        PdfHelper.PdfFileStream stream = new PdfHelper.PdfFileStream(item);
        // The document is opened on the IO scheduler, and the callback gets it on the main thread,
        // where the layout may be touched.
        PdfHelper.open(stream)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PdfDocumentCallback.create(this, pdfLayout, item));
      } catch (IOException ex) {
        Logger.error(ex, "Exception while creating PDF view");
      }

      view.setTag(item);
      container.addView(view);
    }
    return view;
  }

  public void openPdf(RadaeePdfLayout pdfLayout, MediaItem item, Document pdfDocument) {
    // Final copies let the anonymous adapter below capture the item and layout.
    final MediaItem imageItem = item;
    final RadaeePdfLayout layout = pdfLayout;
    pdfLayout.PDFOpen(pdfDocument, new PdfHelper.PdfLayoutAdapter() {
      @Override
      public void OnPDFBlankTapped() {
        // A tap on an empty area of the PDF is forwarded as onItemRemoved with the page's item.
        if (listener != null) {
          listener.onItemRemoved(imageItem);
        }
      }

      @Override
      public void OnPDFZoomEnd() {
        if (listener != null) {
          // After a zoom gesture ends, the layout's current zoom level is reported with the item.
          listener.onItemDragged(imageItem, layout.getCurrentZoomLevel());
        }
      }
    });
  }

  @Override
  public View createPageView(ViewGroup container, List<MediaItem> pageItems) {
    // Picks the layout by size: null or empty gives an empty single view; one ordinary item gives
    // a single view; one special item or two or more items give the grouped list. For example,
    // [photo] is single, [special] is grouped, and [a, b] is grouped.
    return pageItems == null
        ? createSinglePageView(container, null)
        : pageItems.size() == 1
            ? (pageItems.get(0).isSpecial()
            ? createMultiPageView(container, pageItems)
            : createSinglePageView(container, pageItems.get(0)))
            : pageItems.size() > 1
                ? createMultiPageView(container, pageItems)
                : createSinglePageView(container, null);
  }

  private View createSinglePageView(ViewGroup container, MediaItem item) {
    View pageView = LayoutInflater.from(container.getContext()).inflate(2130968806, null);

    if (item != null) {
      SinglePageViewHolder holder = new SinglePageViewHolder(pageView);
      // The play button is made visible only for video; for other types it keeps its layout state.
      if (MimeTypes.isVideo(item.getMimetype())) {
        holder.playButton.setVisibility(View.VISIBLE);
      }
      pageView.setOnClickListener(MediaViewerDeleteClickListener.create(this, item));
      holder.image.setViewableMedia(item);
      holder.image.getPhotoViewAttacher().setOnPhotoTapListener(PhotoViewTapListener.create(this, item));
      // The holder is passed so onScale can read the attacher's scale later.
      holder.image.getPhotoViewAttacher().setOnPhotoScaleListener(PhotoViewScaleListener.create(this, item, holder));
      holder.playButton.setOnClickListener(MediaViewerShareClickListener.create(this, item));

      pageView.setTag(item);
      container.addView(pageView);
    }
    return pageView;
  }

  public void onMediaTap(MediaItem item, View targetView) {
    if (listener != null) {
      listener.onItemRemoved(item);
    }
  }

  public void onViewTap(MediaItem item, View view, float x, float y) {
    if (listener != null) {
      listener.onItemRemoved(item);
    }
  }

  public void onScale(MediaItem item, SinglePageViewHolder holder, float scale, float focusX, float focusY) {
    if (listener != null) {
      // Reports the attacher's scale at callback time, not the scale argument.
      listener.onItemDragged(item, holder.image.getPhotoViewAttacher().getScale());
    }
  }

  private View createMultiPageView(ViewGroup container, final List<MediaItem> pageItems) {
    View pageView = LayoutInflater.from(container.getContext()).inflate(2130968803, null);

    final MultiPageViewHolder holder = new MultiPageViewHolder(pageView);
    final MultiTypeAdapter adapter = new MultiTypeAdapter();
    List<MultiTypeAdapter.ItemDelegate> delegates = new ArrayList<>();
    // Adapter row 0 is a header with the first item's name, and each media item follows, so row k
    // holds the k-th item. Three items give four rows, and the indicator's total argument
    // getItemCount() - 1 equals 3.
    delegates.add(new NamedTextAdapter(pageItems.get(0).getName()));
    for (MediaItem item : pageItems) {
      delegates.add(new MediaGridAdapter(item, listener));
    }
    adapter.setItems(delegates);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false);
    // When the RecyclerView leaves the window, its child views are returned to the recycled pool
    // instead of being kept.
    layoutManager.setRecycleChildrenOnDetach(true);
    holder.recyclerView.setLayoutManager(layoutManager);
    holder.recyclerView.setAdapter(adapter);
    holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView rv, int dx, int dy) {
        // The indicator's tag holds the last position shown. Without a tag the text is always
        // refreshed.
        Object existingTag = holder.pageIndicator.getTag();
        int previousMediaItem = existingTag == null ? 1 : (Integer) existingTag;
        int newItem = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when nothing is laid out; that case and an
        // unchanged position leave the text as it is.
        if (newItem != -1 && (previousMediaItem != newItem || existingTag == null)) {
          Context context = rv.getContext();
          holder.pageIndicator.setText(context.getString(2131296660, newItem, adapter.getItemCount() - 1));
          holder.pageIndicator.setTag(newItem);
        }
      }
    });

    // Shows item 1 before any scroll event. The header's own row would be position 0.
    holder.pageIndicator.setText(this.context.getString(2131296660, 1, adapter.getItemCount() - 1));

    pageView.setTag(pageItems.get(0));
    container.addView(pageView);

    // Asks for a fresh layout after the adapter and container are set up.
    holder.recyclerView.requestLayout();
    return pageView;
  }

  @Override
  public int getItemIndex(View view) {
    // With no collection, every view is reported as no longer present.
    if (pages == null) {
      return POSITION_NONE;
    }
    // The page is looked up by the id of the item stored as tag on the page view.
    int index = indexOfPage(((MediaItem) view.getTag()).getId());
    // -1 means the item is no longer in the collection
    return index == -1 ? POSITION_NONE : index;
  }

  @Override
  public void selectPage(int position, final Object object) {
    // The change is suppressed only when a page was already loaded and the position is unchanged.
    // With pageLoaded true and currentPosition 2, selectPage(2, v) sends nothing, while
    // selectPage(3, v) sends.
    boolean needToSendStatusChange = pageLoaded && position == currentPosition ? false : true;
    currentPosition = position;

    // currentMediaView is cleared here and set again below only for a single media page. A null
    // object leaves pageLoaded as it was.
    currentMediaView = null;
    if (object != null) {
      pageLoaded = true;
    }
    List<MediaItem> pageItems = getPage(position);
    if (pageItems != null) {

      // The first item of the page decides the reported media type and is passed to onItemAdded.
      MediaItem item = pageItems.get(0);
      String mimetype = item.getMimetype();

      // These are the conditions under which createPageView built a single-page layout, so the
      // object can be bound as a SinglePageViewHolder.
      if (object != null && pageItems.size() == 1 && !pageItems.get(0).isSpecial()
          && (MimeTypes.isImage(mimetype) || MimeTypes.isVideo(mimetype))) {

        SinglePageViewHolder holder = new SinglePageViewHolder((View) object);
        currentMediaView = holder.image;
        if (listener != null && needToSendStatusChange) {
          // Reports the image's GIF speed factor and whether the item is a GIF.
          listener.onPageScrolled(holder.image.getGifSpeedFactor(), MimeTypes.isGif(item.getMimetype()));
        }
      } else if (listener != null && needToSendStatusChange) {
        // Other pages, including a single media page selected with a null view, report 0 and
        // false.
        listener.onPageScrolled(0.0f, false);
      }
      if (listener != null && needToSendStatusChange) {
        listener.onItemAdded(item);
      }
    }
  }

  @Override
  public CharSequence getPageTitle(int position) {
    List<MediaItem> page = getPage(position);
    // Ad pages get a fixed title and take no page number.
    if (page != null && AdMediaFactory.isAdMedia(page.get(0))) {
      return context.getString(2131297000);
    }

    int page_number = getMediaPosition(position) + 1;
    // The number is one-based among non-ad pages; the total excludes ads.
    return context.getString(2131296660, page_number, getMediaCount());
  }

  public int getMediaPosition(int pagerPosition) {
    if (pages == null)
      return 0;

    int pos = pagerPosition;
    int adCount = 0;

    // Counts ad pages before the given position. For pages [media, ad, media, media], position 3
    // has one ad before it, so it returns 2 and the title number is 3.
    for (int i = 0; i < pagerPosition; i++) {
      adCount = AdMediaFactory.isAdMedia(pages.get(i).get(0))
          ? adCount + 1
          : adCount;
    }

    pos -= adCount;
    return pos;
  }

  private int getMediaCount() {
    int count = 0;
    if (pages != null) {
      int adCount = 0;
      for (List<MediaItem> pageItems : pages) {
        // Same first-item ad test as getMediaPosition; for [media, ad, media, media] the count is
        // 4 - 1 = 3.
        adCount = AdMediaFactory.isAdMedia(pageItems.get(0))
            ? adCount + 1
            : adCount;
      }
      count = pages.size() - adCount;
    }

    return count;
  }

  public ViewableMediaView getCurrentMediaView() {
    return currentMediaView;
  }

  public List<MediaItem> getCurrentPageItems() {
    // Returns the page for the position set by the last selectPage; before any call that is
    // position 0.
    return getPage(currentPosition);
  }
}
