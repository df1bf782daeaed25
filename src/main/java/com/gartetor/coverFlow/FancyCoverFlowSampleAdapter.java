/*
 * Feeds a cover-flow widget from a list of books or channels and makes it look endless by wrapping
 * every position onto the list. Each item view is inflated once and reused; its image is a bitmap
 * loaded from a local path built from the item's URL, or a default cover when no bitmap is found.
 * The chnnelType passed to the constructor decides which element class the list is cast to.
 */
package com.gartetor.coverFlow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.util.Md5Util;
import com.gartetor.bookstore.document.BaseBookInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.imagecache.ImageCache;
import com.gartetor.imagecache.util.PathUtil;
import com.superlib.R;

import java.util.List;

public class FancyCoverFlowSampleAdapter<T> extends FancyCoverFlowAdapter{

	private List<T> dataList = null;

	private Context mContext;

    private int chnnelType;        //0: 图书, 1: 频道

    private ImageCache imageCache;

    public static final int BookType = 0;
    public static final int ChnnelType = 1;
    private int itemIndex; //当前封面位置

	public FancyCoverFlowSampleAdapter(Context context,List<T> list,int chnnelType) {
	   this.dataList = list;
       this.chnnelType = chnnelType;

		mContext=context;
        imageCache = ImageCache.getInstance();
        
        itemIndex=0;
	}

	@Override
	public int getCount() {
		// Reports a huge count so the flow can scroll without end; getItem and getCoverFlowItem
		// map positions back with modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int i) {
		// With 3 items, position 7 gives 7 % 3 = 1, the second item; an empty or null list gives
		// null.
		return dataList != null && dataList.size() > 0 ? dataList.get(i % dataList.size()) : null;
	}

	@Override
	public long getItemId(int i) {
		// Returns the raw position, so the same element gets a different id on each pass round the
		// list.
		return i;
	}

    /**
     * Holds the index of the view built last, which can be a neighbour prepared ahead of the one
     * in the centre.
     */
    public int getItemIndex() {
        return itemIndex;
    }

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        
        if (reuseableView == null) {

			reuseableView = LayoutInflater.from(mContext).inflate(R.layout.item_book_coverflow, null);
		}

		ImageView imageView = reuseableView.findViewById(R.id.iv_cover);

        // With a null or empty list the reused view keeps whatever image it showed before.
        if(dataList!=null && dataList.size()>0){

            itemIndex = i % dataList.size();
            Bitmap bm = null;
            if(chnnelType==BookType){
                // Elements must be BaseBookInfo for BookType and RssChannelInfo otherwise, or the
                // cast throws ClassCastException.
                BaseBookInfo bookInfo = (BaseBookInfo) dataList.get(itemIndex);
                String localCoverPath = PathUtil.getLocalOpdsCoverPath(String
                        .valueOf(Md5Util.buildSsidByUrl(bookInfo.getBookCover())));
                // Unlike NewBookView, this loads without a target size.
                bm = imageCache.getLocalImgByPath(localCoverPath);
            }
            else{
                RssChannelInfo npInfo = (RssChannelInfo) dataList.get(itemIndex);
                String localCoverPath = PathUtil.getLocalIconPath(npInfo.getImgUrl());
                bm = imageCache.getLocalImgByPath(localCoverPath);
            }

            if(bm!=null)  imageView.setImageBitmap(bm);
            else imageView.setImageResource(R.drawable.default_cover_bg);

        }
		
		return reuseableView;
	}
}
