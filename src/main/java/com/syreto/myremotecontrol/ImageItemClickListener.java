/*
 * Opens the image player when an entry of the fragment's picture list is tapped, passing the
 * entry's position as "imageIndex". Unlike the audio and video listeners, it adds no start
 * position.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syreto.myremotecontrol.imageplayer.ImagePlayerActivity;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final MediaResourcesFragment fragment;

    ImageItemClickListener(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int imageIndex,
                            long selectImageID) {
        Bundle bundle = new Bundle();// 新建一个Bundle对象，并将要传递的数据传入
        // The row position is sent; the selectImageID argument is not read.
        bundle.putInt("imageIndex", imageIndex);
        Intent intent = new Intent(fragment.activity,
                ImagePlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);// 将传递对象加到用来传递数据的intent上
        fragment.startActivity(intent);// 启动目标Activity，intent即为原本意图+传递数据。
    }
}
