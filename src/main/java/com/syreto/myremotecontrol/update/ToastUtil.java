/*
 * Builds three kinds of Toast for a stored Context without showing them; callers call show()
 * themselves. One adds an icon before the standard text, one is a plain short toast, and one uses
 * an inflated layout pinned near the top right.
 */
package com.syreto.myremotecontrol.update;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {
	private Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	// 带图标的Toast
	public Toast makeToastWithIcon(String text, Drawable icon) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		// 通过toast.getView()来获取View对象
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Assumes the default toast view is a LinearLayout. The icon goes in at index 0 so it
		// appears before the text.
		LinearLayout view = (LinearLayout) toast.getView();
		ImageView imageView = new ImageView(context);

		imageView.setBackgroundDrawable(icon);
		view.addView(imageView, 0);
		return toast;
	}

	// 符合风格的Toast
	public Toast makeToast(String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	// 自定义布局文件的Toast
	public Toast makeToastFromLayout(int resource) {
		View toastRoot = LayoutInflater.from(context).inflate(resource, null);
		Toast toast = new Toast(context);
		// The offsets are 12 pixels from the right edge and 40 from the top.
		toast.setGravity(Gravity.TOP | Gravity.RIGHT, 12, 40);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);
		return toast;
	}
}
