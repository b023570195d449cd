package com.galmeto.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.quararen.toast.ToastFactory;
import com.quararen.toast.builder.IconToastBuilder;
import com.quararen.toast.builder.ViewToastBuilder;
import com.quararen.ut.AppCache;

/**
 * show reuses one shared Toast. showView, showLayout and showIcon each build a new Toast and leave
 * the shared one untouched.
 */
public class MyToastImpl implements ToastFactory.ToastCreator {
	Toast toast;

	@Override
	public Toast show(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
		// The context, gravity and offset arguments are not used here, and the toast is built from
		// AppCache.getContext().
		try {
			// 复用同一个Toast，只显示最后一条消息
			if (toast == null) {
				toast = Toast.makeText(AppCache.getContext(), text, duration);
			} else {
				toast.setText(text);
			}
			toast.setDuration(duration);
			toast.show();
		} catch (Exception e) {
			// This runs when the toast cannot be built or shown, as on a thread without a Looper:
			// the toast is built and shown on the main thread instead, and the toast returned here
			// is the one shown before, if any. The fallback uses LENGTH_SHORT whatever duration was
			// asked for.
			new Handler(Looper.getMainLooper()).post(() -> {
				toast = Toast.makeText(AppCache.getContext(), text, Toast.LENGTH_SHORT);
				toast.show();
			});
		}
		return toast;
	}

	/**
	 * 自定义View
	 *
	 * @param context
	 * @param layout
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 * @param duration
	 */
	@Override
	public Toast showView(Context context, View layout, int gravity, int xOffset, int yOffset, int duration) {
		// This local toast shadows the field, so the shared instance used by show is not replaced.
		Toast toast = new ViewToastBuilder(context)
			.setView(layout)
			.setGravity(gravity)
			.setXOffset(xOffset)
			.setYOffset(yOffset)
			.setDuration(duration)
			.build();
		toast.show();
		return toast;
	}

	/**
	 * @param context  上下文对象
	 * @param layoutId 布局文件id
	 * @param gravity  Toast 在屏幕上对齐的坐标系，
	 *                 Gravity.CENTER Gravity.BOTTOM Gravity.TOP
	 * @param xOffset  x轴的偏移量
	 * @param yOffset  y轴的偏移量
	 * @param duration 设置显示时间
	 */
	@Override
	public Toast showLayout(Context context, int layoutId, int gravity, int xOffset, int yOffset, int duration) {
		//初始化Toast
		Toast toast = new ViewToastBuilder(context)//上下文
			.setLayout(layoutId)// 设置布局
			.setGravity(gravity)
			.setXOffset(xOffset)// x轴的偏移量
			.setYOffset(yOffset)// y轴的偏移量
			.setDuration(duration)// 设置显示时间
			.build();
		toast.show();
		return toast;
	}

	/**
	 * 带有icon的toast
	 *
	 * @param context
	 * @param text     提示文本
	 * @param iconRes  icon资源
	 * @param gravity  Toast 在屏幕上对齐的坐标系，
	 *                 Gravity.CENTER Gravity.BOTTOM Gravity.TOP
	 * @param duration 显示时间
	 */
	@Override
	public Toast showIcon(Context context, CharSequence text, Drawable iconRes, int gravity, int duration) {
		Toast toast = new IconToastBuilder(context)
			.setText(text)
			.setIcon(iconRes)
			.setDuration(duration)
			.setGravity(gravity)
			.build();

		toast.show();
		return toast;

	}
}
