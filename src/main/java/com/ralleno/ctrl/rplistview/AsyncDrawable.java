/*
 * A placeholder bitmap drawable that also keeps a weak reference to the image task loading the
 * real picture, so the task can be found from the view's drawable without being kept alive.
 */
package com.ralleno.ctrl.rplistview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * 本类主要是图片下载应用模板方法，对下载任务进行异步处理
 * 图片在加载的过程可以显示临时图片
 */
public class AsyncDrawable extends BitmapDrawable{

  	private final WeakReference<RPImageTask> bitmapWorkerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap,RPImageTask bitmapWorkerTask) {
        super(res, bitmap);
        this.bitmapWorkerTaskReference = new WeakReference<RPImageTask>(bitmapWorkerTask);
    }

   // 下载任务
    public RPImageTask getBitmapWorkerTask() {
        // Returns null once the task has been garbage collected.
        return bitmapWorkerTaskReference.get();
    }
}
