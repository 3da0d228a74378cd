/*
 * Full-screen activity that shows the first image found in the advert folder and closes when its
 * close button is clicked.
 */
package com.raldavia.hifi.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raldavia.hifi.R;

import java.io.File;

/**
 * Shows a downloaded full screen advert
 */
public class DialogForFullScreenAdvert extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_advert);
		findViewById(R.id.close_button).setOnClickListener(this);

		// listFiles returns null when the folder is missing and has no fixed order, so with
		// several files any one may be shown; with none the image view keeps what the layout set.
		File[] files = new File("/data/data/com.raldavia.hifi//pdfreader/643e7759d79b67eedddac5515c5b137f/advertisementImages/BigImages/").listFiles();
		if (files != null && files.length > 0) {
			ImageView advertImage = (ImageView) findViewById(R.id.advertImage);
			advertImage.setImageBitmap(BitmapFactory.decodeFile(files[0].getAbsolutePath()));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
