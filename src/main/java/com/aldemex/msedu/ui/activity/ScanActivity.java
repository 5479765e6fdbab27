/*
 * Hosts a barcode scanner screen. init builds a CaptureManager around the layout's
 * DecoratedBarcodeView and starts decoding, and the lifecycle overrides forward resume, pause,
 * destroy, permission results and state saving to it. The title bar's right-hand text works as a
 * torch switch, and its state is kept in a view tag. Each forwarder dereferences sCaptureManager,
 * so init must have set it first.
 */
package com.aldemex.msedu.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;

public class ScanActivity extends BaseActivity {

	private CaptureManager sCaptureManager;
	private TextView torchOn;

	@Override
	protected void init(Bundle savedInstanceState) {
		final DecoratedBarcodeView barcodeView = findViewById(R.id.dv_scan);

		int textColor = getResources().getColor(R.color.color_0f1c33);
		TitleBarWidget.injectActivity(this).setBackground(android.R.color.white).setTitle(R.string.title_scan,textColor).setBackButton(R.drawable.icon_back);
		sCaptureManager = new CaptureManager(this, barcodeView);
		// Reads scan options from the launching intent and restores scanner state after the
		// activity is recreated.
		sCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
		sCaptureManager.decode();

		torchOn = findViewById(R.id.tv_right);
		torchOn.setVisibility(View.VISIBLE);
		torchOn.setText(R.string.title_scan_torch_on);
		// Tag 1 means the torch is off and the label offers to turn it on, while 2 means it is on.
		// The tag, not the label text, decides what the next tap does.
		torchOn.setTag(R.id.tag_id_1,1);
		torchOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starting from 1, a first tap stores 2, turns the torch on and shows the off
				// label. A second tap reads 2, stores 1 and turns the torch off again.
				int tag = (Integer) view.getTag(R.id.tag_id_1);
				if(1 == tag){
					torchOn.setTag(R.id.tag_id_1,2);
					barcodeView.setTorchOn();
					torchOn.setText(R.string.title_scan_torch_off);
				}else{
					torchOn.setTag(R.id.tag_id_1,1);
					barcodeView.setTorchOff();
					torchOn.setText(R.string.title_scan_torch_on);
				}
			}
		});

	}



	@Override
	protected void onResume() {
		sCaptureManager.onResume();
		super.onResume();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		sCaptureManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onPause() {
		sCaptureManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		sCaptureManager.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		sCaptureManager.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_scan;
	}
}
