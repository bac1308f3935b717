/*
 * Feeds a list in which every adapter row is a horizontal strip of three fixed-size tiles, filled
 * from that row's opusInfoListDataX3 entries. getView creates a GridItem or reuses one through the
 * ViewHolder tag, then calls setData. setData hides unused tiles, sets each tile's badge state
 * (private, video, gif or multi-image) and reloads a cover only when its URL changed. Tapping a
 * tile checks privacy against the logged-in user, then loads a CommentPage through PageLoader and
 * pops it up with that entry's art_id. The adapter builds its own ListViewImgLoader, and
 * closeLoader releases it.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;

import java.util.List;

public class UserPageGridViewAdapter extends BaseAdapter{



    private Context mContext = null;
    private List<PageDataInfo.OpusInfo> mInfos = null;
    /**
     * One element per adapter row; each element's opusInfoListDataX3 list supplies the tiles for
     * that row.
     */
    private List<SomeoneOpusPage.OpusInfoListDataX3> datas;

    /**
     * Built in the constructor and handed to every GridItem.setData call, so all rows share one
     * image cache.
     */
    private ListViewImgLoader mLoader;

    private int lineCount = 3;


    public UserPageGridViewAdapter(Context context, List<SomeoneOpusPage.OpusInfoListDataX3> datas , ListViewImgLoader loader) {
        mContext = context;

        mLoader = new ListViewImgLoader();
        // 1 * 1024 * 1024 gives a 1,048,576-byte memory cache.
        mLoader.setMemoryCacheSize(1 * 1024 * 1024);
        mLoader.setVisibleItemCount(10);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // One row per datas element, so 10 elements give 10 rows of up to three tiles each.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position , View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means a fresh row, so the GridItem is built once and its holder is
        // stored as the tag. Recycled rows read the holder back and skip rebuilding the three
        // tiles.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.item = new GridItem(mContext);
            view =  holder.item;
            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }
        // Guards datas.get so an empty list never binds a row.
        if (datas.size()!=0) {
            holder.item.setData(datas.get(position) , mLoader);
        }
        return view;

    }

    public class ViewHolder {

        public GridItem item;

    }




    /**
     * Row view: an inner horizontal LinearLayout holds three square tiles, and the row remembers
     * the last cover URL it requested for each tile.
     */
    public class GridItem extends LinearLayout {
        private LinearLayout llayout;
        private OpusGridItemView item1;
        private OpusGridItemView item2;
        private OpusGridItemView item3;

        private ImageView iv2;

        private ImageView iv3;




        /**
         * Last data bound by setData. The click listeners read it at tap time, so a recycled row
         * opens whatever it currently shows.
         */
        private SomeoneOpusPage.OpusInfoListDataX3 mDX3;

        public GridItem(Context context) {
            super(context);

            initView(context);



        }

        private void initView(Context context){

            llayout = new LinearLayout(context);
            LayoutParams  fParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT) ;
            llayout.setLayoutParams(fParams);
            llayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(llayout);



            item1 = new OpusGridItemView(context);
            // Every tile is Utils.getRealPixel2(224) on each side with a top margin of 4. The
            // first tile has a left margin of 20 and the next two have 4, all passed through
            // getRealPixel2.
            LinearLayout.LayoutParams params2 = new LayoutParams(Utils.getRealPixel2(224), Utils.getRealPixel2(224));
            params2.leftMargin = Utils.getRealPixel2(20);
            params2.topMargin = Utils.getRealPixel2(4);
            llayout.addView(item1 ,params2);

            item2 = new OpusGridItemView(context);
            LayoutParams params3 = new LayoutParams(Utils.getRealPixel2(224), Utils.getRealPixel2(224));
            params3.leftMargin = Utils.getRealPixel2(4);
            params3.topMargin = Utils.getRealPixel2(4);
            llayout.addView(item2 ,params3);

            item3 = new OpusGridItemView(context);
            LayoutParams params4 = new LayoutParams(Utils.getRealPixel2(224), Utils.getRealPixel2(224));
            params4.leftMargin = Utils.getRealPixel2(4);
            params4.topMargin = Utils.getRealPixel2(4);
            llayout.addView(item3 ,params4);

            // Listeners are attached once per GridItem; because they read mDX3 when clicked,
            // rebinding a row needs no new listeners.
            initListener(context);

        }


        /**
         * 监听
         * @param context
         */
        private void initListener(final Context context){
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A private entry opens only for its owner. If is_private is 1 and user_id
                    // differs from Configure.getLoginUid(), a short toast is shown and nothing
                    // opens.
                    if (mDX3.opusInfoListDataX3.get(0).is_private==1&&!mDX3.opusInfoListDataX3.get(0).user_id.equals(Configure.getLoginUid())){
                        DialogUtils.showToast(getContext(),"不能查看别人的私密作品哦~" , Toast.LENGTH_SHORT);
                        return ;
                    }

                    // The page is popped up on CommunityLayout.main before setData receives the
                    // entry's art_id and false.
                    CommentPage page = (CommentPage) PageLoader.loadPage(1280073, getContext());
                    CommunityLayout.main.popupPage(page,true);
                    page.setData(mDX3.opusInfoListDataX3.get(0).art_id,false);
                }
            });

            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second tile is GONE when the row has fewer than two entries, and this
                    // check keeps a tap from reading past the list.
                    if (mDX3.opusInfoListDataX3.size()<2){
                        return;
                    }


                    if (mDX3.opusInfoListDataX3.get(1).is_private==1&&!mDX3.opusInfoListDataX3.get(1).user_id.equals(Configure.getLoginUid())){
                        DialogUtils.showToast(getContext(),"不能查看别人的私密作品哦~" , Toast.LENGTH_SHORT);
                        return ;
                    }

                    CommentPage page = (CommentPage) PageLoader.loadPage(1280073, getContext());
                    CommunityLayout.main.popupPage(page,true);
                    page.setData(mDX3.opusInfoListDataX3.get(1).art_id,false);
                }
            });

            item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same guard for the third tile: the row needs at least three entries.
                    if (mDX3.opusInfoListDataX3.size()<3){
                        return;
                    }

                    if (mDX3.opusInfoListDataX3.get(2).is_private==1&&!mDX3.opusInfoListDataX3.get(2).user_id.equals(Configure.getLoginUid())){
                        DialogUtils.showToast(getContext(),"不能查看别人的私密作品哦~" , Toast.LENGTH_SHORT);
                        return ;
                    }

                    CommentPage page = (CommentPage) PageLoader.loadPage(1280073, getContext());
                    CommunityLayout.main.popupPage(page,true);
                    page.setData(mDX3.opusInfoListDataX3.get(2).art_id,false);
                }
            });
        }
        /**
         * Cover URL last requested for each tile; setData compares against these so a rebind with
         * the same cover does not reload it.
         */
        private String iv1Url = "";

        private String iv2Url = "";

        private String iv3Url = "";




        /**
         * Binds one row's entries to the three tiles, updating visibility, badges and images in
         * that order.
         */
        public void setData(SomeoneOpusPage.OpusInfoListDataX3 dx3 , ListViewImgLoader loader){
            // A null row leaves the tiles showing whatever they last held.
            if(dx3 == null) return;
            mDX3 = dx3;
            // Visibility is reset first because a recycled GridItem may carry tiles hidden for a
            // shorter row. A size of 1 hides tiles 2 and 3, a size of 2 hides tile 3, and any
            // other size leaves all three visible.
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            switch (dx3.opusInfoListDataX3.size()){
                case 1:
                {
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                }
                break;
                case 2:{
                    item3.setVisibility(View.GONE);
                }
                break;
            }


            // Badge precedence is private, then video (type "2"), then gif cover, then
            // multi-image, then plain; each branch clears the other flags. For example, a public
            // entry with 4 source_img_url images gets isMuilt(true, "4").
            if(dx3.opusInfoListDataX3.get(0).is_private == 1){

                item1.isPrivate(true);
                item1.isGif(false);
                item1.isVideo(false);
                item1.isMuilt(false , "1");
            }else {
                item1.isPrivate(false);


                if("2".equals(dx3.opusInfoListDataX3.get(0).type)){
                    item1.isVideo(true);
                    item1.isMuilt(false , "1");
                    item1.isGif(false);
                }else if(Utils.isGif(dx3.opusInfoListDataX3.get(0).cover_img_url)){
                    item1.isVideo(false);
                    item1.isMuilt(false , "1");

                    item1.isGif(true);
                } else if(dx3.opusInfoListDataX3.get(0).source_img_url.size()>1) {
                    item1.isMuilt(true, String.valueOf(dx3.opusInfoListDataX3.get(0).source_img_url.size()));
                    item1.isGif(false);
                    item1.isVideo(false);
                }else {
                    item1.isGif(false);
                    item1.isVideo(false);
                    item1.isMuilt(false , "1");
                }


            }

            // Clearing the bitmap before requesting the new URL keeps the previous row's image
            // from showing while the new one loads.
            if (!dx3.opusInfoListDataX3.get(0).cover_img_url.equals(iv1Url)){
                iv1Url = dx3.opusInfoListDataX3.get(0).cover_img_url;
                item1.setImageBitmap(null);
                item1.setImageUrl(dx3.opusInfoListDataX3.get(0).cover_img_url);
            }



            // The second tile is filled only when the row has at least two entries; otherwise it
            // stays GONE from the reset above.
            if (dx3.opusInfoListDataX3.size() >= 2) {


                if(dx3.opusInfoListDataX3.get(1).is_private == 1){

                    item2.isPrivate(true);
                    item2.isGif(false);
                    item2.isVideo(false);
                    item2.isMuilt(false , "1");
                }else {
                    item2.isPrivate(false);

                    if("2".equals(dx3.opusInfoListDataX3.get(1).type)){
                        item2.isVideo(true);
                        item2.isMuilt(false , "1");
                        item2.isGif(false);
                    }else if(Utils.isGif(dx3.opusInfoListDataX3.get(1).cover_img_url)){
                        item2.isVideo(false);
                        item2.isMuilt(false , "1");
                        item2.isGif(true);
                    }else if(dx3.opusInfoListDataX3.get(1).source_img_url.size()>1) {
                        item2.isMuilt(true, String.valueOf(dx3.opusInfoListDataX3.get(1).source_img_url.size()));
                        item2.isGif(false);
                        item2.isVideo(false);
                    }else {
                        item2.isGif(false);
                        item2.isVideo(false);
                        item2.isMuilt(false , "1");
                    }


                }

                if (!dx3.opusInfoListDataX3.get(1).cover_img_url.equals(iv2Url)){
                    item2.setImageBitmap(null);
                    iv2Url = dx3.opusInfoListDataX3.get(1).cover_img_url;
                    item2.setImageUrl(dx3.opusInfoListDataX3.get(1).cover_img_url);
                }
            }


            // Same rule for the third tile, which needs three or more entries.
            if (dx3.opusInfoListDataX3.size() >= 3) {


                if(dx3.opusInfoListDataX3.get(2).is_private == 1){

                    item3.isPrivate(true);
                    item3.isGif(false);
                    item3.isVideo(false);
                    item3.isMuilt(false , "1");
                }else {
                    item3.isPrivate(false);

                    if("2".equals(dx3.opusInfoListDataX3.get(2).type)){
                        item3.isVideo(true);
                        item3.isMuilt(false , "1");
                        item3.isGif(false);
                    }else if(Utils.isGif(dx3.opusInfoListDataX3.get(2).cover_img_url)){
                        item3.isVideo(false);
                        item3.isMuilt(false , "1");
                        item3.isGif(true);
                    }else if(dx3.opusInfoListDataX3.get(2).source_img_url.size()>1) {
                        item3.isMuilt(true, String.valueOf(dx3.opusInfoListDataX3.get(2).source_img_url.size()));
                        item3.isGif(false);
                        item3.isVideo(false);
                    }else {
                        item3.isGif(false);
                        item3.isVideo(false);
                        item3.isMuilt(false , "1");
                    }


                }

                if (!dx3.opusInfoListDataX3.get(2).cover_img_url.equals(iv3Url)){
                    iv3Url = dx3.opusInfoListDataX3.get(2).cover_img_url;
                    item3.setImageBitmap(null);
                    item3.setImageUrl(dx3.opusInfoListDataX3.get(2).cover_img_url);
                }
            }


        }


    }

    /**
     * Closes the shared loader; call this once the list is discarded, since every row uses this
     * loader.
     */
    public void closeLoader(){

        mLoader.close();

    }

    /**
     * Short aliases for the ViewGroup match-parent and wrap-content size constants.
     */
    public final static int MP = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    public final static int WC = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
}
