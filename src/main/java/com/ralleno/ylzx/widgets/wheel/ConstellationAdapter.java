/*
 * Supplies the rows of a wheel with twelve fixed entries, each a name with a date range, paired by
 * index with a drawable. The base adapter builds or reuses each row and fills its text through
 * getItemText; getItem then adds the matching picture to that row, and getItemsCount bounds the
 * indexes the wheel asks for.
 */
package com.ralleno.ylzx.widgets.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.widgets.wheel.adapters.AbstractWheelTextAdapter;

/**
 * 星座滚动条适配器
 */
public class ConstellationAdapter extends AbstractWheelTextAdapter
{
    // 星座
    private String mConstellations[] = { "白羊座(03.21-04.19)",
    									 "金牛座(04.20-05.20)",
    									 "双子座(05.21-06.21)",
    									 "巨蟹座(06.22-07.22)",
			                             "狮子座(07.23-08.22)",
			                             "处女座(08.23-09.22)",
			                             "天秤座(09.23-10.23)",
			                             "天蝎座(10.24-11.22)",
			                             "射手座(11.23-12.21)",
			                             "摩羯座(12.22-01.19)",
			                             "水瓶座(01.20-02.18)",
			                             "双鱼座(02.19-03.20)"};
    
    /**
     * Parallel to mConstellations: the drawable at index i belongs to the text at index i, so both
     * arrays must keep the same order and length.
     */
    private int mConstellationIds[] = {  R.drawable.baiyang, R.drawable.jinniu,
                                         R.drawable.shuangzi, R.drawable.juxie,
                                         R.drawable.shizi, R.drawable.chunv,
                                         R.drawable.tianping, R.drawable.tianxie,
                                         R.drawable.sheshou, R.drawable.mojie,
                                         R.drawable.shuiping, R.drawable.shuangyu };
    
    public ConstellationAdapter(Context context)
    {
        super(context, R.layout.constellation, 0);
        setItemTextResource(R.id.constellation_item_text);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent)
    {
        View view = super.getItem(index, cachedView, parent);
        ImageView img = (ImageView) view.findViewById(R.id.constellation_item_image);
        // index runs from 0 to 11 because getItemsCount returns the text array's length, so this
        // array must be at least as long as the text array.
        img.setImageResource(mConstellationIds[index]);
        return view;
    }
    
    @Override
    public int getItemsCount()
    {
        return mConstellations.length;
    }
    
    @Override
    protected CharSequence getItemText(int index)
    {
        return mConstellations[index];
    }
}
