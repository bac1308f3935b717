/*
 * RxJava pipelines that find a template zip for a ratio, read a zip into TemplateData, and fill
 * that data's SourceBean with the user's edits. The types chain together: loadTemplateZipPath
 * emits a path that loadTemplate can read, and fillTemplateMedia takes loaded TemplateData with a
 * FilmEditSet. fillTemplateMedia renders text overlays and images to PNG files in the template's
 * res dir. It writes file names, sizes, crop, rotation and start times into the matching
 * SourceBean entries, changing templateData in place, and then emits that same object.
 */
package cn.garmevio.video.film.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.film.FilmEditSet;
import cn.garmevio.video.film.TemplateAdapter;
import cn.garmevio.video.film.filmEdit.EditImageItem;
import cn.garmevio.video.film.filmEdit.TextOverlayItem;

import com.elnenor.musictemplate.setvideocover.media.BitmapSaver;
import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.elnenor.videotemplatelibs.template.edit.gesture.GestureUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class TemplateLoader
{
    /**
     * 通过id获取模板在指定比例下的zip路径，获取失败时发出错误
     */
    public static Observable<String> loadTemplateZipPath(final Context context, final int id, final float ratio, final boolean backup_for_study)
    {
        // Runs on the scheduler from io.reactivex.schedulers.Schedulers.io(). A null zip path ends in onError with a
        // message-less Exception. If getItemInfo returns null, the exception thrown inside
        // subscribe also reaches onError through Observable.create.
        return Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception
            {
                // backup_for_study goes straight to the same VideoResMgr lookup that
                // TemplateHelper.getChangedZipPath uses.
                TemplateAdapter.ItemInfo itemInfo = VideoResMgr.getItemInfo(context, id, backup_for_study);
                String zipPath = itemInfo.getTemplateZipPath(ratio);
                if (zipPath != null)
                {
                    emitter.onNext(zipPath);
                    emitter.onComplete();
                }
                else
                {
                    emitter.onError(new Exception());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 根据配置的模板，将数据添加到模板中
     */
    @SuppressLint("CheckResult")
    public static Observable<TemplateData> fillTemplateMedia(final Context context, final TemplateData templateData, final FilmEditSet editSet)
    {
        // Every stage below reads and writes this sourceData, and those stages run on the
        // computation and io schedulers. Each edit finds its entry by searching the texts or
        // images list for an equal srcId.
        final SourceBean sourceData = templateData.sourceData;
        // File names stored in SourceBean are relative to this folder. Save paths are built by
        // plain concatenation, so folderPath must already end with a separator for files to land
        // inside it.
        final String folderPath = sourceData.getResDir();
        // Text pipeline: each TextOverlayItem is rendered to a Bitmap on the computation
        // scheduler, then saved on the io scheduler. Entries are matched by srcId, so emission
        // order does not matter.
        Observable<Pair<String, TextOverlayItem>> textSource = Observable.fromIterable(editSet.getTextItems())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(new Function<TextOverlayItem, ObservableSource<Pair<Bitmap, TextOverlayItem>>>()
                {
                    @Override
                    public ObservableSource<Pair<Bitmap, TextOverlayItem>> apply(TextOverlayItem textOverlayItem) throws Exception
                    {
                        Bitmap bitmap = textOverlayItem.render(context);
                        return Observable.just(new Pair<>(bitmap, textOverlayItem));
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Pair<Bitmap, TextOverlayItem>, ObservableSource<Pair<String, TextOverlayItem>>>()
                {
                    @Override
                    public ObservableSource<Pair<String, TextOverlayItem>> apply(Pair<Bitmap, TextOverlayItem> bitmapData) throws Exception
                    {
                        String fileName = null;
                        // A null bitmap skips saving and emits a null file name, leaving the
                        // matching text entry unchanged.
                        if (bitmapData.first != null)
                        {
                            fileName = GestureUtils.createFileName() + ".png";
                            String path = folderPath + fileName;
                            BitmapSaver.saveBitmap(context, path, bitmapData.first, false);
                            // The entry is updated only if the PNG exists after saving. If the
                            // save fails, text.file keeps its previous value, yet the new name is
                            // still emitted.
                            if (FileUtils2.isFileExist(path))
                            {
                                TextOverlayItem overlayItem = bitmapData.second;
                                // Only the first text with an equal srcId receives the file name
                                // and the overlay's data size; later entries with the same srcId
                                // are not touched.
                                for (int i = 0; i < sourceData.texts.size(); i++)
                                {
                                    SourceBean.Text text = sourceData.texts.get(i);
                                    if (text.srcId.equals(overlayItem.getSrcId()))
                                    {
                                        text.file = fileName;
                                        text.width = overlayItem.data.width;
                                        text.height = overlayItem.data.height;
                                        break;
                                    }
                                }
                            }
                        }
                        return Observable.just(new Pair<>(fileName, bitmapData.second));
                    }
                });

        // Image pipeline: the filter either writes an item straight into SourceBean or lets it
        // through to be rendered and saved, like the texts.
        Observable<Pair<String, EditImageItem>> imageSource = Observable.fromIterable(editSet.getImageItems())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .filter(new Predicate<EditImageItem>()
                {
                    @Override
                    public boolean test(EditImageItem editImageItem) throws Exception
                    {
                        // Items without media are dropped. Items with null mapped values pass on
                        // to be rendered. Items with crop values are written into their source
                        // entry as a reference to the media file (type 2) and then dropped, so
                        // they are never rendered.
                        if (!editImageItem.hasMedia()) return false;
                        float[] crop_values = editImageItem.getMappedValues();
                        if (crop_values == null) return true;

                        for (int i = 0; i < sourceData.images.size(); i++)
                        {
                            SourceBean.Image sourceImage = sourceData.images.get(i);
                            if (sourceImage.srcId.equals(editImageItem.getSrcId()))
                            {
                                // The entry points at the original media path, with the crop taken
                                // as left, top, right, bottom from getMappedValues and the item's
                                // rotation.
                                sourceImage.needRepeat = true;
                                sourceImage.type = 2;
                                sourceImage.file = editImageItem.getMediaPath();
                                sourceImage.cropLeft = crop_values[0];
                                sourceImage.cropTop = crop_values[1];
                                sourceImage.cropRight = crop_values[2];
                                sourceImage.cropBottom = crop_values[3];
                                sourceImage.rotate = editImageItem.getRotation();

                                boolean useCustom = editSet.isUseCustom();
                                // With custom timing, the item's own start time is used. Otherwise
                                // the start is chosen at random so that the image duration fits
                                // inside the media. For example, media of 10000 and duration 3000
                                // give maxStartTime 7000 and a start in [0, 7000). Media no longer
                                // than the duration start at 0.
                                if (useCustom)
                                {
                                    sourceImage.startTime = (int) editImageItem.getStartTime();
                                }
                                else
                                {
                                    if (editImageItem.getMedia().durationMs <= editImageItem.image.duration)
                                    {
                                        sourceImage.startTime = 0;
                                        break;
                                    }
                                    else
                                    {
                                        int maxStartTime = (int) (editImageItem.getMedia().durationMs - editImageItem.image.duration);
                                        sourceImage.startTime = (int) (maxStartTime * Math.random());
                                    }
                                }
                                break;
                            }
                        }

                        // This is false for every item that reaches it, so the only items the
                        // filter keeps are those with media and null mapped values.
                        return false;
                    }
                })
                .concatMap(new Function<EditImageItem, ObservableSource<Pair<Bitmap, EditImageItem>>>()
                {
                    @Override
                    public ObservableSource<Pair<Bitmap, EditImageItem>> apply(EditImageItem editImageItem)
                            throws Exception
                    {
                        Bitmap bitmap = editImageItem.renderBitmap(context);
                        return Observable.just(new Pair<>(bitmap, editImageItem));
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Pair<Bitmap, EditImageItem>, ObservableSource<Pair<String, EditImageItem>>>()
                {
                    @Override
                    public ObservableSource<Pair<String, EditImageItem>> apply(Pair<Bitmap, EditImageItem> bitmapData) throws Exception
                    {
                        // This mirrors the text saver. When the PNG exists, the entry becomes type
                        // 1, pointing at the rendered file with the item's image size. A null
                        // bitmap or a failed save leaves the entry as it was.
                        String fileName = null;
                        if (bitmapData.first != null)
                        {
                            fileName = GestureUtils.createFileName() + ".png";
                            String path = folderPath + fileName;
                            BitmapSaver.saveBitmap(context, path, bitmapData.first, false);
                            if (FileUtils2.isFileExist(path))
                            {
                                EditImageItem overlayItem = bitmapData.second;
                                for (int i = 0; i < sourceData.images.size(); i++)
                                {
                                    SourceBean.Image sourceImage = sourceData.images.get(i);
                                    if (sourceImage.srcId.equals(overlayItem.getSrcId()))
                                    {
                                        sourceImage.type = 1;
                                        sourceImage.file = fileName;
                                        sourceImage.width = overlayItem.image.width;
                                        sourceImage.height = overlayItem.image.height;
                                        break;
                                    }
                                }
                            }
                        }
                        return Observable.just(new Pair<>(fileName, bitmapData.second));
                    }
                });

        // merge subscribes to both pipelines. toList waits until both complete, and the collected
        // pairs are thrown away. The result is the same templateData instance, emitted once after
        // all files are written, and it is emitted even when there are no text or image items. An
        // error in either pipeline ends the result with that error.
        return Observable.<Object>merge(textSource, imageSource)
                .toList()
                .flatMapObservable(new Function<List<Object>, Observable<TemplateData>>()
                {
                    @Override
                    public Observable<TemplateData> apply(List<Object> objects) throws Exception
                    {
                        return Observable.just(templateData);
                    }
                });
    }


    /**
     * 模板读取
     */
    public static Observable<TemplateData> loadTemplate(final Context context, final String zipPath, final String folderPath)
    {
        // Reading is deferred until subscription and runs on the io scheduler. A null result
        // becomes onError with a message-less Exception, and exceptions thrown while reading also
        // reach onError through Observable.create.
        return Observable.create(new ObservableOnSubscribe<TemplateData>()
        {
            @Override
            public void subscribe(ObservableEmitter<TemplateData> emitter) throws Exception
            {
                TemplateData data = readTemplate(context, zipPath, folderPath);
                if (data != null)
                {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
                else
                {
                    emitter.onError(new Exception());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 读取模板数据
     */
    private static TemplateData readTemplate(Context context, String zipPath, String folderPath)
    {
        // The library class is written fully qualified because it has the same simple name as this
        // class, which would otherwise shadow it.
        return com.elnenor.videotemplatelibs.template.utils.TemplateLoader.getInstance().loadTemplate(context, zipPath, folderPath, true);
    }

}
