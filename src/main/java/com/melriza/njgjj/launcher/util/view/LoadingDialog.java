/*
 * Wraps a Dialog that shows the view_data_loading layout with a text label. Back and outside
 * touches cannot dismiss it, so the caller must call dismissLoadingDialog.
 */
package com.melriza.njgjj.launcher.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melriza.njgjj.launcher.R;

public class LoadingDialog {

	private Context mContext;
	private Dialog mDialog; // 加载中对话框
	private TextView mTvLoading;
	private View view;

	public LoadingDialog(Context context) {
		this.mContext = context;
		mDialog = new Dialog(mContext, R.style.LoadingDialogStyle);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_data_loading, null);
		mTvLoading = (TextView) view.findViewById(R.id.tv_loading);
		mDialog.setContentView(view);
		// 设置点击对话框外不隐藏
		mDialog.setCanceledOnTouchOutside(false);
		// 点击Back键不隐藏
		mDialog.setCancelable(false);
	}

	/**
	 * 设置加载提示文字
	 */
	public void setLoadingTv(String loadingText) {
		// Does nothing if the layout had no tv_loading view.
		if (mTvLoading != null) {
			mTvLoading.setText(loadingText);
		}
	}

	public void showLoadingDialog() {
		// Checking isShowing first makes repeated show calls no-ops; dismissLoadingDialog guards
		// the same way.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public boolean isShowingLoadingDialog() {
		return !(mDialog == null) && mDialog.isShowing();
	}

	public void dismissLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

}
