/*
 * Turns taps on the music list into selection, playback or download actions for the MusicSuitView
 * that owns this callback. onItemSelected reads and writes the view's fields directly
 * (clickEnabled, currentSelectId, viewCallback, the pending-download bookkeeping) and decides by
 * the tapped item's m_uri and download state. It either forwards the item to
 * ViewCallback.onItemAction or starts a download. In that case the view's resource observer later
 * updates the row. onItemChosen forwards to ViewCallback.onItemSelected instead, and the two
 * remaining getters report the view's order type and whether random picking is allowed.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.widget.Toast;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.resource.AbsBaseRes;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ResourceManager;
import com.elnenor.videologlibs.resource.ResourceStateHelper;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

class ItemEventCallback extends MusicSuitView.SelectionCallback
{
    final MusicSuitView musicSuitView;

    ItemEventCallback(MusicSuitView view){
        // SelectionCallback is an inner class of MusicSuitView, so its constructor needs an
        // enclosing instance; view.super() supplies the same view that is then stored in
        // musicSuitView.
        view.super();
        this.musicSuitView=view;
    }

    @Override
    public void onItemPressed(AbsAdapter.ItemInfo info, int position) {

    }

    @Override
    public void onItemSelected(AbsAdapter.ItemInfo info, int position, boolean forceNofiyAll) {
        // While the view has clicks disabled every tap is dropped, so no selection id changes and
        // no download starts.
        if(!musicSuitView.clickEnabled){
            return;
        }
        if(info instanceof MusicSuitAdapter.ItemInfo){
            MusicSuitAdapter.ItemInfo itemInfo=(MusicSuitAdapter.ItemInfo)info;
            // For m_uri 0 the tap is ignored when currentSelectId is already 0, unless
            // forceNofiyAll asks for a repeat notification.
            if(itemInfo.m_uri==0){
                if(!forceNofiyAll&&musicSuitView.currentSelectId==itemInfo.m_uri){
                    return;
                }
                musicSuitView.currentSelectId=itemInfo.m_uri;
                if(musicSuitView.viewCallback!=null){
                    musicSuitView.viewCallback.onItemAction(0,position,itemInfo);
                }
            }else if(itemInfo.m_uri==-13){
                // The -13 item is forwarded on every tap, with no duplicate check and without
                // touching currentSelectId.
                if(musicSuitView.viewCallback==null){
                    return;
                }
                musicSuitView.viewCallback.onItemAction(itemInfo.m_uri,position,itemInfo);
            }else if(itemInfo.m_uri==-12){
                // The -12 item is checked for duplicates by the id of the MusicRes it holds, not
                // by its uri, so currentSelectId ends up holding that resource id.
                if(itemInfo.m_ex instanceof MusicRes){
                    int id=((MusicRes)itemInfo.m_ex).getId();
                    if(!forceNofiyAll&&musicSuitView.currentSelectId==id){
                        return;
                    }
                    musicSuitView.currentSelectId=id;
                }
                if(musicSuitView.viewCallback==null){
                    return;
                }
                musicSuitView.viewCallback.onItemAction(itemInfo.m_uri,position,itemInfo);
            }else{
                // Other items act on their download state: start a download, ignore the tap while
                // one is running, or select the item if its file is ready.
                Type.State state=itemInfo.getState();
                if(state==Type.State.Need_download){
                    if(!(itemInfo.m_ex instanceof MusicRes)){
                        return;
                    }else{
                        if(NetworkUtils.isAnyNetworkConnected(musicSuitView.getContext())){
                            AbsBaseRes musicRes=((MusicRes)itemInfo.m_ex);
                            // The dispatcher carries the tapped position as its start index;
                            // MusicSuitView's observer finds the row again through
                            // dispatcher.getStart(), so progress lands on whatever item sits at
                            // this position then.
                            ResourceManager.ResourceDispatcher dispatcher= ResourceManager.ResourceDispatcher.create(ResType.V_Music.getValue(),musicRes.getId(),position,-1);
                            int dNum= ResourceStateHelper.download(musicRes,dispatcher);
                            // The download id and the item are recorded so cancelAllDownloads can
                            // cancel and reset them, and autoSelectedId lets the finished item be
                            // flagged as auto-selected.
                            musicSuitView.addDownloadId(dNum);
                            musicSuitView.addItemInfo(itemInfo);
                            musicSuitView.setAutoSelectedId(itemInfo.m_uri);
                            dispatcher.attach(dNum, musicRes,1);
                            return;
                        }else{
                            // With no network a short toast is shown and the item is dropped from
                            // the view's pending list.
                            Toast.makeText(musicSuitView.getContext().getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                            musicSuitView.removeItemInfo(itemInfo);
                            return;
                        }
                    }
                }else if(state==Type.State.Downloading||state==Type.State.Wait){
                    // Taps on an item that is downloading or waiting are ignored until the state
                    // settles.
                    return;
                }else if(state==Type.State.Normal||state==Type.State.New){
                    // A ready item that is already the current selection is skipped unless
                    // forceNofiyAll is set.
                    if(!forceNofiyAll&&musicSuitView.currentSelectId==itemInfo.m_uri){
                        return;
                    }
                    if(itemInfo.m_ex instanceof MusicRes){
                        MusicRes musicRes=((MusicRes)itemInfo.m_ex);
                        String path;
                        // The resource counts as present if its download path is an asset path or
                        // an existing file.
                        if(ResourceUtils.isAssetPath(path=musicRes.getDownloadRes())||ResourceUtils.isExistingFile(path)){

                        }else{
                            // the downloaded file is gone: mark for download and start it again
                            itemInfo.setState(Type.State.Need_download);
                            itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                            itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                            if(musicSuitView.adapter!=null){
                                musicSuitView.adapter.clearSelection();
                            }
                            // After the reset, this re-entry with forceNofiyAll false reaches the
                            // Need_download branch and starts the download again, or shows the
                            // network toast.
                            onItemSelected(itemInfo,position);
                            return;
                        }
                    }
                    musicSuitView.currentSelectId=itemInfo.m_uri;
                    if(musicSuitView.viewCallback==null){
                        return;
                    }
                    musicSuitView.viewCallback.onItemAction(itemInfo.m_uri,position,itemInfo);
                }else{
                    return;
                }
            }
        }
    }

    @Override
    public void onItemChosen(MusicSuitAdapter.ItemInfo itemInfo, int position) {
        if(!musicSuitView.clickEnabled){
            return;
        }
        if(musicSuitView.viewCallback!=null){
            musicSuitView.viewCallback.onItemSelected(itemInfo.m_uri,position,itemInfo);
        }
    }

    @Override
    public OrderType getOrderType2() {
        return musicSuitView.getOrderType();
    }

    @Override
    public void onItemReleased(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    @Override
    public void onItemSelected(AbsAdapter.ItemInfo itemInfo, int position) {
        // The two-argument form never forces a repeat notification.
        onItemSelected(itemInfo,position,false);
    }

    @Override
    public boolean isRandomEnabled() {
        // Random picking needs clicks enabled plus a viewCallback that reports itself selectable;
        // a null callback gives false.
        boolean selectable=musicSuitView.viewCallback!=null&&musicSuitView.viewCallback.isSelectable();
        return musicSuitView.clickEnabled&&selectable;
    }
}
