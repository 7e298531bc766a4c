/*
 * Shows a loading dialog with a progress bar, a percent label and a restart label that calls back
 * into the activity through a doRestart object. The views are bound in onCreate by initView, so
 * setContent only works after show() has created the dialog. The constructor turns off closing on
 * outside touch and onBackPressed ignores the back key. Together these mean only code can close
 * the dialog.
 */
package com.ed.richman;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog{

	private int count = 0;
	private TextView mLoadingTv,mTvRst;
	private ImageView mImageView;
	private AnimationDrawable mAnimation;
	private String mLoadingTip;
	private String oldLoadingTip;
	private int mResid;
	private LinearLayout mLoadingLL;
	private ProgressBar numberProgressBar;

	private Context mContext;
	private GameActivity.doRestart mDoRestart;
	
	/**
	 * The doRestart passed here is called each time the restart label is tapped.
	 */
	public CustomProgressDialog(Context context,GameActivity.doRestart doRestart) {
		super(context, R.style.sdk_dialog);
		mContext = context;
		mDoRestart = doRestart;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * Writes the same number to the bar and the label, so 37 gives a bar at 37 and the text "37%".
	 * GameActivity's timer only feeds values from 0 to 99. The view fields stay null until
	 * onCreate has run.
	 */
	public void setContent(int progress){
		numberProgressBar.setProgress(progress);
		mLoadingTv.setText(progress+"%");
	}
	
	private void initView(){
		setContentView(R.layout.progress_dialog);
		mLoadingTv = (TextView) findViewById(R.id.loadingTv);
		mLoadingLL = (LinearLayout) findViewById(R.id.progress_dialog_ll);
		numberProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
		mTvRst = (TextView) findViewById(R.id.progress_dialog_restart);
		mTvRst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDoRestart.doRes();
			}
		});

		
	}
	
	
	/**
	 * The empty body swallows the back key, so the dialog stays up until code calls cancel or
	 * dismiss.
	 */
	@Override
	public void onBackPressed(){
		
	}
	

	
	
}
