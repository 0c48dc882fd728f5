/*
 * Supplies five bundled images to an AdapterView, one per position, each shown in an inflated
 * image_item layout. getCount, getItem and getItemId all work from the fixed images array. getView
 * reuses any recycled view it is handed and only changes its image.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private static final String LOG_TAG = "syreto ImageAdapter";
    // 图像数组，本项目中使用本地图片
    private static final int[] images = new int[]{
            R.drawable.about_01,
            R.drawable.about_02,
            R.drawable.about_03,
            R.drawable.about_04,
            R.drawable.about_05
    };

    private LayoutInflater inflater;

    private Activity activity;

    public ImageAdapter(Context context) {
        // The constructor casts the context to Activity, so passing a Context that is not an
        // Activity throws ClassCastException.
        activity = (Activity) context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself, not the drawable id; getItemId does the same, so item
        // ids run from 0 to 4.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得容器
        View container = convertView;
        // 如果容器为空
        if (container == null) {
            // 则实例化容器View
            container = inflater.inflate(R.layout.image_item, null);
        }
        // 设置容器里显示的图像
        ((ImageView) container.findViewById(R.id.imgView))
                .setImageResource(images[position]);
        // 返回容器
        return container;
    }

}
